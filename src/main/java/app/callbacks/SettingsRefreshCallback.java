/*
 * Applies the answer from the parent-control dialog. Each answer stores the new flag in settings,
 * then rebuilds the settings item list from the activity's words and hands it to the adapter.
 */
package app.callbacks;

import com.weldevel.vplayer.xc.activities.XCSettingActivity;

import java.util.ArrayList;

import app.ui.browse.ParentControlDialog;

public final class SettingsRefreshCallback implements ParentControlDialog.ParentControlCallback {

    public final XCSettingActivity activity;

    public SettingsRefreshCallback(XCSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onParentControlOff() {
        activity.settings.setParentControl(false);
        // The flag is written before the rebuild, so the list is built after the change.
        activity.settingItems = (ArrayList) activity.buildSettingItems(activity.words);
        activity.settingsAdapter.setItems(activity.settingItems);
    }

    @Override
    public void onParentControlOn() {
        activity.settings.setParentControl(true);
        activity.settingItems = (ArrayList) activity.buildSettingItems(activity.words);
        activity.settingsAdapter.setItems(activity.settingItems);
    }
}
