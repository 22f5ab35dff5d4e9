/*
 * Saves a settings picker choice to shared preferences, with the choice field selecting the key.
 * Choice 0 writes the live stream format, and any other value writes the picked index as the
 * external player.
 */
package app.callbacks;

import android.content.SharedPreferences;

import app.ui.browse.ListPickerDialog;
import app.ui.lists.SortFragment;
import com.weldevel.vplayer.xc.activities.XCSettingActivity;

public final class SettingsChoiceListener implements SortFragment.SortListener, ListPickerDialog.SelectionListener {

    public final XCSettingActivity settingsActivity;
    public final int choice;

    public SettingsChoiceListener(XCSettingActivity settingsActivity, int choice) {
        this.settingsActivity = settingsActivity;
        this.choice = choice;
    }

    @Override
    public void onChoiceSelected(int which) {
        switch (choice) {
            case 0: {
                // Option 0 means "ts", and every other option means "m3u8".
                String format = which == 0 ? "ts" : "m3u8";
                SharedPreferences.Editor editor = settingsActivity.settings.prefs.edit();
                editor.putString("live_stream_format", format);
                // apply updates the in-memory values at once and writes to disk in the background.
                editor.apply();
                break;
            }
            default: {
                SharedPreferences.Editor editor = settingsActivity.settings.prefs.edit();
                editor.putInt("external_player", which);
                editor.apply();
                break;
            }
        }
    }
}
