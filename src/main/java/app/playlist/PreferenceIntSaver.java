/*
 * Stores a picked index as an int preference: type 0 writes "update_period" and any other type
 * writes "time_format". For example, type 1 with value 2 leaves time_format at 2.
 */
package app.playlist;

import android.content.SharedPreferences;

import app.ui.browse.ListPickerDialog;
import app.ui.lists.SortFragment;

public final class PreferenceIntSaver implements ListPickerDialog.Listener, SortFragment.SortListener {
    public final int type;
    public final SettingsFragment fragment;

    @Override
    public final void onSelected(int value) {
        switch (type) {
            case 0:{
                SharedPreferences.Editor editor = fragment.settings.preferences.edit();
                editor.putInt("update_period", value);
                // apply() commits asynchronously, so the value is readable from the preferences at
                // once but may reach disk later.
                editor.apply();
                break;
            }

            default:{
                SharedPreferences.Editor editor = fragment.settings.preferences.edit();
                editor.putInt("time_format", value);
                editor.apply();
                break;
            }

        }
    }

    public PreferenceIntSaver(SettingsFragment fragment, int type ) {
        this.type = type;
        this.fragment = fragment;
    }
}
