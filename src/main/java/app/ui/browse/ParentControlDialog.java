package app.ui.browse;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import app.ui.listeners.DialogActionClickListener;
import app.ui.listeners.PlayerMenuClickListener;
import settings.AppSettings;
import settings.AppSettings2;

/**
 * The parental password dialog. Normally it changes the password: current, new (4 characters) and
 * confirmation; OK (DialogActionClickListener kind 9) sends the new one to the maker's server and
 * the reply (CallbackDispatcher kind 6) stores it. With verifyOnly it only asks for the current
 * password: right → listener.onVerified(), Cancel (PlayerMenuClickListener kind 7) →
 * listener.onCancelled().
 */
public class ParentControlDialog extends DialogFragment {

    /**
     * Told when parental control is switched off or on. A verification that succeeded switches it
     * off; a cancelled one leaves it on.
     */
    public interface ParentControlCallback {
        void onParentControlOff();

        void onParentControlOn();

        /**
         * Implementers need only the two on/off methods; verifying and cancelling reach them
         * through these defaults.
         */
        default void onVerified() {
            onParentControlOff();
        }

        default void onCancelled() {
            onParentControlOn();
        }
    }

    /**
     * Read in onCreate (whether the dialog can be cancelled) and in onCreateView (which fields
     * show), so it must be set before the dialog is shown.
     */
    public boolean verifyOnly = false;
    public ParentControlCallback listener;
    public AppSettings2 appSettings;
    /** The same store as appSettings: the device's MAC address and key go into the request. */
    public AppSettings2 account;
    public WordModels strings = new WordModels();
    /**
     * Read again from the stored PIN each time the view is built, so it holds the value stored
     * when the dialog opened.
     */
    public String savedPassword = "";
    /** The new password while its request is on the way; stored when the server accepts it. */
    public String pendingPassword;
    public EditText passwordInput, newPasswordInput, confirmInput;
    public TextView titleText;
    public Button okButton, cancelButton;

    public ParentControlDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // A verification ends only through OK or Cancel, so the caller always hears the outcome.
        setCancelable(!verifyOnly);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_parent_control, container, false);
        // A new store object is made on every view creation; account is the same object, not a
        // second store.
        appSettings = new AppSettings2(requireContext());
        account = appSettings;
        strings = AppSettings.getWordModels(requireContext());
        savedPassword = appSettings.getPinCode();

        titleText = root.findViewById(R.id.txt_title);
        passwordInput = root.findViewById(R.id.et_password);
        newPasswordInput = root.findViewById(R.id.et_new_password);
        confirmInput = root.findViewById(R.id.et_confirm_password);
        okButton = root.findViewById(R.id.btn_ok);
        cancelButton = root.findViewById(R.id.btn_cancel);

        titleText.setText(strings.getParent_control());
        passwordInput.setHint(strings.getPassword());
        newPasswordInput.setHint(strings.getPut_pin_code());
        confirmInput.setHint(strings.getPut_pin_code());
        // Numeric keypad with masked digits on all three fields.
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        newPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        confirmInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        okButton.setText(strings.getOk());
        cancelButton.setText(strings.getCancel());
        // In verify mode only the current-password field is left. GONE rather than hidden, so the
        // two fields also take no space.
        if (verifyOnly) {
            newPasswordInput.setVisibility(View.GONE);
            confirmInput.setVisibility(View.GONE);
        }

        okButton.setOnClickListener(new DialogActionClickListener(this, 9));
        cancelButton.setOnClickListener(new PlayerMenuClickListener(this, 7));
        // The current password is always the first field to be filled.
        passwordInput.requestFocus();
        return root;
    }
}
