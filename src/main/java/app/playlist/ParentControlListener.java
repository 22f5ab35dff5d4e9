/*
 * Applies the parent control dialog's result to SettingsFragment. Each callback sets the lock
 * label from the word model, sets the switch, and stores the same state in settings, so the switch
 * and the stored flag always agree.
 */
package app.playlist;

import app.ui.browse.ParentControlDialog;

public final class ParentControlListener implements ParentControlDialog.ParentControlCallback {

    public final SettingsFragment fragment;

    public ParentControlListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onParentControlOff() {
        fragment.lockLabel.setText(fragment.words.getParent_control_on());
        fragment.parentSwitch.setChecked(false);
        fragment.settings.setParentControl(false);
    }

    @Override
    public final void onParentControlOn() {
        fragment.parentSwitch.setChecked(true);
        fragment.lockLabel.setText(fragment.words.getParent_control_off());
        fragment.settings.setParentControl(true);
    }
}
