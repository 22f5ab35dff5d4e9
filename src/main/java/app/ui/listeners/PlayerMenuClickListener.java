/*
 * Dispatches clicks for settings screens, dialogs and player activities on a kind code fixed at
 * construction, casting the stored target to the class that kind expects. The branches close
 * dialogs, report a sort choice, run a follow-up after an exit dialog, expand text, toggle player
 * controls, apply a language and handle the parental-control switch. Kind 6 switches a second time
 * on the kind of the ActionDispatcher attached to the exit dialog, so the outer and inner codes
 * together pick the screen to update. Any unlisted kind falls into the switch branch, which casts
 * the clicked view to SwitchMaterial.
 */
package app.ui.listeners;

import android.os.Handler;
import android.view.View;

import app.actions.FragmentLanguageAction;
import settings.AppSettings;
import app.dispatch.ActionDispatcher;
import playLayout.TextBuilder;
import app.playlist.AddM3uFragment;
import app.playlist.AddXtreamFragment;
import app.playlist.ParentControlListener;
import app.playlist.SettingsFragment;
import app.ui.browse.ExitDialogFragment;
import app.ui.browse.LanguageDialog;
import app.ui.browse.ParentControlDialog;
import app.ui.browse.PinDialog;
import app.ui.browse.SearchFragment;
import app.ui.browse2.AboutFragment;
import app.ui.browse2.CategorySelectFragment;
import app.ui.browse2.DelayedFragmentAction;
import app.ui.browse2.LanguageFragment;
import app.ui.browse2.LiveChildFragment;
import app.ui.callbacks.LivePlayChildListener;
import app.ui.lists.SortFragment;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.LanguageModel;
import com.weldevel.vplayer.parent.view.ExpandableTextView;
import com.weldevel.vplayer.xc.activities.XCCatchUpPlayerActivity;
import com.weldevel.vplayer.xc.activities.XCChangePlaylistActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileSeriesPlayer;
import com.weldevel.vplayer.xc.mobile.activities.MobileEditPlaylistActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileMoviePlayerActivity;

import java.util.List;

public final class PlayerMenuClickListener implements View.OnClickListener {

    private final int kind;
    private final Object target;

    public PlayerMenuClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {

            case 3: {
                SortFragment fragment = (SortFragment) target;
                // The choice is reported before dismissing, while the fragment's selectedIndex is
                // still read from the open fragment.
                fragment.listener.onSelected(fragment.selectedIndex);
                fragment.dismiss();
                return;
            }

            case 4: {
                LanguageDialog fragment = (LanguageDialog) target;
                fragment.dismiss();
                return;
            }

            case 5: {
                PinDialog fragment = (PinDialog) target;
                fragment.dismiss();
                // The input is cleared after dismissing, so the field holds no PIN once the dialog
                // has closed.
                fragment.pinInput.setText("");
                return;
            }

            case 6: {
                ExitDialogFragment fragment = (ExitDialogFragment) target;
                // The dialog closes first, then the listener's own kind picks the follow-up: 13
                // resets the playlist activity's pendingIndex to -1, 24 saves the mobile playlist
                // edit, 27 saves the M3U form, and any other kind saves the AddXtreamFragment
                // form.
                fragment.dismiss();
                ActionDispatcher action = (ActionDispatcher) fragment.listener;
                switch (action.kind) {
                    case 13: {
                        XCChangePlaylistActivity activity = (XCChangePlaylistActivity) action.target;
                        activity.pendingIndex = -1;
                        break;
                    }
                    case 24: {
                        MobileEditPlaylistActivity activity = (MobileEditPlaylistActivity) action.target;
                        activity.save();
                        break;
                    }
                    case 27: {
                        AddM3uFragment activity = (AddM3uFragment) action.target;
                        activity.save();
                        break;
                    }
                    default: {
                        AddXtreamFragment activity = (AddXtreamFragment) action.target;
                        activity.save();
                        break;
                    }
                }
                return;
            }

            case 7: {
                ParentControlDialog dialog = (ParentControlDialog) target;
                // onCancelled is sent only in verify mode, so a caller waiting on a password check
                // hears that it was abandoned; change mode just closes.
                if (dialog.verifyOnly) {
                    dialog.listener.onCancelled();
                }
                dialog.dismiss();
                return;
            }

            case 8: {
                ExitDialogFragment dialog = (ExitDialogFragment) target;
                dialog.listener.onConfirm();
                return;
            }

            case 9: {
                SearchFragment fragment = (SearchFragment) target;
                fragment.dismiss();
                return;
            }

            case 10: {
                ExpandableTextView expandableTextView = (ExpandableTextView) target;
                // The expanded flag is flipped before refreshText so the text is redrawn in the
                // new state; focus is then requested from touch.
                expandableTextView.expanded = !expandableTextView.expanded;
                expandableTextView.refreshText();
                expandableTextView.requestFocusFromTouch();
                return;
            }

            case 11: {
                XCCatchUpPlayerActivity activity = (XCCatchUpPlayerActivity) target;
                // Tapping toggles the controls; showing them clears any pending hide runnable
                // before restarting the timer.
                if (activity.controlsView.getVisibility() == View.GONE) {
                    activity.controlsView.setVisibility(View.VISIBLE);
                    activity.handler.removeCallbacks(activity.hideRunnable);
                    activity.startHideTimer();
                } else {
                    activity.controlsView.setVisibility(View.GONE);
                }
                return;
            }

            case 12: {
                XCMobileSeriesPlayer activity = (XCMobileSeriesPlayer) target;
                if (activity.controlsView.getVisibility() == View.GONE) {
                    activity.controlsView.setVisibility(View.VISIBLE);
                    activity.startHideTimer();
                }
                return;
            }

            case 13: {
                MobileMoviePlayerActivity activity = (MobileMoviePlayerActivity) target;
                if (activity.controlsView.getVisibility() == View.GONE) {
                    activity.controlsView.setVisibility(View.VISIBLE);
                    activity.startHideTimer();
                }
                return;
            }

            case 14: {
                CategorySelectFragment fragment = (CategorySelectFragment) target;
                // The layout animates out, then DelayedFragmentAction with code 12 runs 500 ms
                // later.
                fragment.animateLayout(false);
                new Handler().postDelayed(new DelayedFragmentAction(fragment, 12), 500L);
                return;
            }

            case 15: {
                LanguageFragment fragment = (LanguageFragment) target;
                // Same steps as the activity language picker, but for SettingsFragment: the
                // language code is saved, then words are reloaded, stored in settings.words and
                // applied in one expression before the fragment closes.
                FragmentLanguageAction action = (FragmentLanguageAction) fragment.listener;
                int pos = fragment.selectedIndex;
                SettingsFragment settings = (SettingsFragment) action.owner;
                List<LanguageModel> languages = (List<LanguageModel>) action.items;
                settings.settings.setLanguage(languages.get(pos).getCode());
                settings.applyWords(settings.words = AppSettings.getWordModels(settings.requireContext()));
                fragment.dismiss();
                return;
            }

            case 16: {
                AboutFragment fragment = (AboutFragment) target;
                fragment.closeDialog();
                return;
            }

            case 17: {
                LivePlayChildListener listener = (LivePlayChildListener) ((LiveChildFragment) target).childListener;
                // The child dialog is closed through the listener's activity before that activity
                // shows the group dialog with 4.
                listener.activity.childFragment.closeDialog();
                listener.activity.showGroupDialog(4);
                return;
            }

            case 18:
            // A click reaches this point after the switch has already toggled, so isChecked
            // returns the new state.
            default: {
                SettingsFragment fragment = (SettingsFragment) target;
                // Turning the switch off asks for the lock password first.
                if (!((SwitchMaterial) view).isChecked()) {
                    androidx.fragment.app.FragmentManager fm = fragment.getParentFragmentManager();
                    androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                    // If a dialog tagged "fragment_lock" is already attached it is passed to
                    // TextBuilder.removeFragment instead of a second one being shown; otherwise a
                    // verify-only ParentControlDialog is shown with a ParentControlListener tied
                    // to this fragment.
                    androidx.fragment.app.Fragment prev = fm.findFragmentByTag("fragment_lock");
                    if (prev != null) {
                        TextBuilder.removeFragment(ft, prev);
                    } else {
                        ParentControlDialog dialog = new ParentControlDialog();
                        dialog.verifyOnly = true;
                        dialog.listener = new ParentControlListener(fragment);
                        dialog.show(fm, "fragment_lock");
                    }
                } else {
                    // Turning the switch on enables parental control at once with no password
                    // prompt, and the label text is set from the parent_control_off word.
                    fragment.settings.setParentControl(true);
                    fragment.lockLabel.setText(fragment.words.getParent_control_off());
                }
                return;
            }
        }
    }
}
