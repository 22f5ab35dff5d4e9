/*
 * Turns a picked option index into a stored setting, with type choosing which one: type 0 sets the
 * layout and restarts the main screen, and any other type saves the index as the external player
 * choice. Both dialog listener interfaces arrive at the same onSelected.
 */
package app.playlist;

import android.content.Intent;
import android.content.SharedPreferences;

import app.ui.browse.ListPickerDialog;
import app.ui.lists.SortFragment;

import com.weldevel.vplayer.MainActivity;

public final class OptionSelectListener implements SortFragment.SortListener, ListPickerDialog.Listener {
    public final int type;
    public final SettingsFragment fragment;

    @Override
    public final void onSelected(int value) {
        switch (type) {
            case 0:{
                if(value==0) {
                    fragment.settings.setLayoutType("portrait");


                }
                else {
                    fragment.settings.setLayoutType("horizontal");

                }
                // The new layout takes effect by starting MainActivity again and finishing the
                // current activity, so the setting is written before the restart.
                fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
                fragment.getActivity().finish();
                break;
            }

            default:{
                SharedPreferences.Editor editor = fragment.settings.preferences.edit();
                editor.putInt("external_player", value);
                editor.apply();
                break;
            }
        }
    }

    public OptionSelectListener(SettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
