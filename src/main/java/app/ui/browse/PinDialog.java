package app.ui.browse;

import android.os.Bundle;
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

/**
 * The parental PIN prompt of locked categories, channels and movies (one dialog; callers show it
 * under the tags "fragment_lock" / "fragment_channel_lock"). OK is DialogActionClickListener#8:
 * empty field → onEmpty, the saved PIN (case ignored) → dismiss + onSuccess, else onWrong and the
 * field is cleared. Cancel is PlayerMenuClickListener#5: dismiss and clear the field.
 */
public class PinDialog extends DialogFragment {

    /**
     * Kept only in this field and not in the arguments, so only newInstance sets it.
     */
    public String pin;
    public EditText pinInput;
    public PinPromptCallback callback;
    public WordModels words = new WordModels();

    /**
     * Use this rather than the empty constructor, which leaves pin null.
     */
    public static PinDialog newInstance(String pin) {
        PinDialog dialog = new PinDialog();
        dialog.pin = pin;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pin, container, false);
        words = AppSettings.getWordModels(requireContext());
        TextView title = root.findViewById(R.id.txt_title);
        pinInput = root.findViewById(R.id.et_pin);
        Button okButton = root.findViewById(R.id.btn_ok);
        Button cancelButton = root.findViewById(R.id.btn_cancel);
        title.setText(words.getPut_pin_code());
        okButton.setText(words.getOk());
        cancelButton.setText(words.getCancel());
        okButton.setOnClickListener(new DialogActionClickListener(this, 8));
        cancelButton.setOnClickListener(new PlayerMenuClickListener(this, 5));
        pinInput.requestFocus();
        return root;
    }

    /**
     * The three outcomes of the OK button. The dialog calls onEmpty / onWrong / onSuccess;
     * implementers override the name they use (each default passes on to the next name).
     */
    public interface PinPromptCallback {
        /**
         * Empty chain: onEmpty → onPinRequired → onPinRequested → onPinNeeded → onDismiss.
         * Overriding any name ends the chain there. This onDismiss is the callback's own method,
         * not the fragment's.
         */
        default void onEmpty() { onPinRequired(); }
        default void onPinRequired() { onPinRequested(); }
        default void onPinRequested() { onPinNeeded(); }
        default void onPinNeeded() { onDismiss(); }
        default void onDismiss() {}

        /**
         * Wrong chain: onWrong → onPinIncorrect → onPinNotCorrect → onWrongPin, which does nothing
         * unless overridden.
         */
        default void onWrong() { onPinIncorrect(); }
        default void onPinIncorrect() { onPinNotCorrect(); }
        default void onPinNotCorrect() { onWrongPin(); }
        default void onWrongPin() {}

        /**
         * Success chain: five names ending in onCorrectPin. An implementer that overrides none of
         * them gets no reaction to a right PIN.
         */
        default void onSuccess() { onPinVerified(); }
        default void onPinVerified() { onPinAccepted(); }
        default void onPinAccepted() { onPinCorrect(); }
        default void onPinCorrect() { onCorrectPin(); }
        default void onCorrectPin() {}
    }
}
