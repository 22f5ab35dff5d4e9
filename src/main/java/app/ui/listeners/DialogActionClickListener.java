/*
 * Routes clicks from many dialogs, fragments and player activities through one listener class. The
 * constructor stores a target object and a kind code, and onClick casts the target to the type
 * that kind expects and runs that screen's action. The kinds dismiss dialogs, confirm or cancel
 * exit, apply a chosen language, check a PIN, validate and submit a parental-control password
 * change, return a catch-up result, toggle player controls, or start a delayed panel action. The
 * password branch hands off to sendPasswordChange, which sends an ApiRequest and attaches a
 * CallbackDispatcher bound to the same dialog. A kind paired with a target of another type fails
 * with ClassCastException.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.ActivityLanguageAction;
import app.data.ApiRequest;
import settings.AppSettings;
import app.dispatch.CallbackDispatcher;
import app.home.HomeMenu;
import app.tasks.DeferredTask;
import app.ui.browse.AudioTrackFragment;
import app.ui.browse.CloseAppDialog;
import app.ui.browse.ExitDialogFragment;
import app.ui.browse.LanguageDialog;
import app.ui.browse.ListPickerDialog;
import app.ui.browse.ParentControlDialog;
import app.ui.browse.PinDialog;
import app.ui.browse2.DelayedPanelAction;
import app.ui.browse2.HistorySelectFragment;
import app.ui.browse2.SeasonFragment;
import utils.AppUtils;
import app.util.SubtitleUrls;

import com.weldevel.vplayer.MainActivity;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.LanguageModel;
import com.weldevel.vplayer.xc.activities.XCCatchUpActivity;
import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;
import com.weldevel.vplayer.xc.activities.XCSettingActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileSeriesPlayer;
import com.weldevel.vplayer.xc.mobile.activities.MobileEpisodePlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DialogActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; each listed value expects one target class, and any value
     * outside 3 to 16 goes to the SeasonFragment default.
     */
    private final int kind;
    private final Object target;

    public DialogActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {

            case 3: {
                AudioTrackFragment fragment = (AudioTrackFragment) target;
                fragment.dismiss();
                return;
            }

            case 4: {
                CloseAppDialog fragment = (CloseAppDialog) target;
                // The dialog's exit listener is cast to ExitConfirmListener to reach its activity;
                // the activity's description fragment is dismissed before MainActivity.closeApp
                // runs.
                listeners.ExitConfirmListener listener = (listeners.ExitConfirmListener) fragment.exitListener;
                listener.activity.descriptionFragment.dismiss();
                MainActivity.closeApp(listener.activity);
                return;
            }

            case 5: {
                ExitDialogFragment dialog = (ExitDialogFragment) target;
                dialog.listener.onConfirm();
                return;
            }

            case 6: {
                ListPickerDialog fragment = (ListPickerDialog) target;
                fragment.dismiss();
                return;
            }

            case 7: {
                LanguageDialog fragment = (LanguageDialog) target;
                LanguageDialog.Listener listener = fragment.listener;
                // The chosen index comes from the dialog, and the language list from the
                // ActivityLanguageAction that listens to it. After the code is saved, words are
                // reloaded before buildSettingItems runs, because the items are built from those
                // words; the adapter then gets the new list and the dialog closes last.
                int pos = fragment.selectedIndex;
                ActivityLanguageAction action = (ActivityLanguageAction) listener;
                XCSettingActivity activity = (XCSettingActivity) action.owner;
                List<LanguageModel> languageList = (List<LanguageModel>) action.items;
                activity.settings.setLanguage(languageList.get(pos).getCode());
                activity.words = AppSettings.getWordModels(activity);
                activity.settingItems = (ArrayList<HomeMenu>) activity.buildSettingItems(activity.words);
                activity.settingsAdapter.setItems(activity.settingItems);
                fragment.dismiss();
                return;
            }

            case 8: {
                PinDialog fragment = (PinDialog) target;
                // An empty entry only calls onEmpty and keeps the dialog open. A case-insensitive
                // match dismisses before onSuccess. A mismatch calls onWrong and clears the field
                // so the user can type again.
                if (fragment.pinInput.getText().toString().isEmpty()) {
                    fragment.callback.onEmpty();
                } else if (fragment.pin.equalsIgnoreCase(fragment.pinInput.getText().toString())) {
                    fragment.dismiss();
                    fragment.callback.onSuccess();
                } else {
                    fragment.callback.onWrong();
                    fragment.pinInput.setText("");
                }
                return;
            }

            case 9: {
                ParentControlDialog dialog = (ParentControlDialog) target;
                String error;

                // In verify mode only the current password is checked; otherwise a new one is set.
                if (dialog.verifyOnly) {
                    if (dialog.passwordInput.getText().toString().isEmpty()) {
                        dialog.passwordInput.setError("Password can't be empty!");
                        return;
                    } else if (dialog.savedPassword.equalsIgnoreCase(dialog.passwordInput.getText().toString())) {
                        dialog.listener.onVerified();
                        dialog.dismiss();
                        return;
                    } else {
                        error = "Password is incorrect!";
                        dialog.passwordInput.setError(error);
                        return;
                    }
                } else if (dialog.passwordInput.getText().toString().isEmpty()) {
                    dialog.passwordInput.setError("Password can't be empty!");
                    return;
                } else if (dialog.newPasswordInput.getText().toString().isEmpty()) {
                    dialog.newPasswordInput.setError("New password can't be empty!");
                    return;
                } else if (dialog.newPasswordInput.getText().toString().length() != 4) {
                    dialog.newPasswordInput.setError("New password length need to be 4!");
                    return;
                } else if (dialog.confirmInput.getText().toString().isEmpty()) {
                    dialog.confirmInput.setError("Confirm password can't be empty!");
                    return;
                } else if (dialog.savedPassword.equalsIgnoreCase(dialog.passwordInput.getText().toString())) {
                    if (dialog.newPasswordInput.getText().toString().equalsIgnoreCase(dialog.confirmInput.getText().toString())) {
                        // pendingPassword is set before the request goes out, so it is already in
                        // place when the response arrives.
                        dialog.pendingPassword = dialog.newPasswordInput.getText().toString().trim();
                        String newKey = dialog.account.getDeviceKey() + "_" + PurpleApp.version;
                        // The payload combines the account's MAC address, the trimmed new
                        // password, the account key and the app-level key suffix through
                        // SubtitleUrls.buildPayload.
                        String payload = SubtitleUrls.buildPayload(dialog.account.getMacAddress(),
                                dialog.newPasswordInput.getText().toString().trim(),
                                dialog.account.getAccountKey(),
                                PurpleApp.keySuffix);
                        // baseId joins the device id, the current time in milliseconds and twice a
                        // second clock reading; with id "abc" and both readings 1000 it becomes
                        // "abc10002000".
                        String baseId = AppUtils.getDeviceId(dialog.requireContext())
                                + System.currentTimeMillis()
                                + (System.currentTimeMillis() * 2L);
                        // Each hash argument calls System.currentTimeMillis again, so the times
                        // mixed into the different hashes can differ by a few milliseconds.
                        sendPasswordChange(SubtitleUrls.hashString(baseId),
                                SubtitleUrls.hash(AppUtils.getDeviceId(dialog.requireContext()) + "___" + newKey),
                                SubtitleUrls.hash(AppUtils.getDeviceId(dialog.requireContext()) + "___" + newKey + "__" + System.currentTimeMillis()),
                                SubtitleUrls.hash(AppUtils.getDeviceId(dialog.requireContext()) + System.currentTimeMillis()),
                                dialog,
                                payload,
                                SubtitleUrls.hash(AppUtils.getDeviceId(dialog.requireContext())),
                                SubtitleUrls.encodeBase(AppUtils.getDeviceId(dialog.requireContext())));
                        return;
                    } else {
                        dialog.confirmInput.setError("Confirm password is not matched!");
                        return;
                    }
                } else {
                    dialog.passwordInput.setError("Password is incorrect!");
                    return;
                }
            }

            // On cancel the listener hears onCancel before the dialog is dismissed; kind 5 calls
            // onConfirm and leaves dismissal to that listener.
            case 10: {
                ExitDialogFragment fragment = (ExitDialogFragment) target;
                fragment.listener.onCancel();
                fragment.dismiss();
                return;
            }

            // Returns a result with an "is_changed" extra so the caller knows to refresh.
            case 11: {
                XCCatchUpActivity activity = (XCCatchUpActivity) target;
                Intent intent = new Intent();
                intent.putExtra("is_changed", "");
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }

            case 12: {
                XCMoviePlayerActivity activity = (XCMoviePlayerActivity) target;
                // On TV devices the tap does nothing. Elsewhere it toggles the controls, and any
                // pending hide is removed before the timer restarts, so an older runnable cannot
                // hide freshly shown controls.
                if (!AppSettings.isTvDevice(activity)) {
                    if (activity.controlsView.getVisibility() == View.GONE) {
                        activity.controlsView.setVisibility(View.VISIBLE);
                        activity.handler.removeCallbacks(activity.hideRunnable);
                        activity.startHideTimer();
                    } else {
                        activity.controlsView.setVisibility(View.GONE);
                    }
                }
                return;
            }

            case 13: {
                XCMobileMoviePlayer activity = (XCMobileMoviePlayer) target;
                // This mobile player only shows hidden controls and starts the hide timer; a tap
                // while they are visible is ignored.
                if (activity.controlsView.getVisibility() == View.GONE) {
                    activity.controlsView.setVisibility(View.VISIBLE);
                    activity.startHideTimer();
                }
                return;
            }

            case 14: {
                XCMobileSeriesPlayer activity = (XCMobileSeriesPlayer) target;
                // Kind 14 does the reverse: it only hides controls that are visible, after first
                // removing the pending hide runnable.
                if (activity.controlsView.getVisibility() == View.VISIBLE) {
                    activity.handler.removeCallbacks(activity.hideRunnable);
                    activity.controlsView.setVisibility(View.GONE);
                }
                return;
            }

            case 15: {
                MobileEpisodePlayerActivity activity = (MobileEpisodePlayerActivity) target;
                if (activity.controlsView.getVisibility() == View.GONE) {
                    activity.controlsView.setVisibility(View.VISIBLE);
                    activity.startHideTimer();
                }
                return;
            }

            case 16: {
                HistorySelectFragment fragment = (HistorySelectFragment) target;
                // The layout animates out first, and DelayedPanelAction with code 1 runs 500 ms
                // later on the clicking thread's looper.
                fragment.animateLayout(false);
                new Handler().postDelayed(new DelayedPanelAction(fragment, 1), 500L);
                return;
            }

            // Every kind not listed above ends here: the SeasonFragment's guidelines are reset,
            // then a DeferredTask with code 19 runs after 500 ms.
            default: {
                SeasonFragment fragment = (SeasonFragment) target;
                fragment.setGuidelinePositions(false);
                new Handler().postDelayed(new DeferredTask(fragment, 19), 500L);
                return;
            }
        }
    }

    /**
     * Builds an ApiRequest from the dialog's context and 1000, and sends the JSON-wrapped payload
     * with the hashes to the base URL chosen by the app-wide index. A CallbackDispatcher of kind
     * 6, bound to the dialog, is assigned as the callback after send returns.
     */
    private void sendPasswordChange(String timeHash, String keyHash, String keyTimeHash, String deviceTimeHash, ParentControlDialog dialog, String payload, String deviceHash, String deviceCode) {
        ApiRequest apiRequest = new ApiRequest(dialog.requireContext(), 1000);
        apiRequest.send(SubtitleUrls.toJson(payload), AppUtils.getBaseUrls().get(PurpleApp.baseUrlIndex), timeHash, keyHash, keyTimeHash, deviceTimeHash, deviceHash, deviceCode);
        apiRequest.callback = new CallbackDispatcher(dialog, 6);
    }
}
