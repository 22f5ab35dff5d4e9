package app.ui.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ui.listeners.DialogActionClickListener;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import settings.AppSettings;

/**
 * "Close the app?" asked over the start-up notice (DescriptionFragment). Yes closes the notice
 * and the app (DialogActionClickListener kind 4, through {@link #exitListener}); No closes this
 * dialog only.
 */
public class CloseAppDialog extends DialogFragment {

    /** listeners.ExitConfirmListener of MainActivity. */
    public ExitDialogFragment.AnswerListener exitListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as ExitDialogFragment, with fixed exit texts instead of arguments.
        View root = inflater.inflate(R.layout.dlg_confirm, container, false);
        WordModels words = AppSettings.getWordModels(requireContext());
        ((TextView) root.findViewById(R.id.txt_name)).setText(words.getExit());
        ((TextView) root.findViewById(R.id.txt_description)).setText(words.getExit_description());
        Button yes = root.findViewById(R.id.btn_ok);
        Button no = root.findViewById(R.id.btn_cancel);
        yes.setText(words.getStr_yes());
        no.setText(words.getNo());
        // Yes goes through kind 4, which answers through exitListener. That field must be set
        // before the dialog is shown.
        yes.setOnClickListener(new DialogActionClickListener(this, 4));
        // No leaves the start-up notice open underneath.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
