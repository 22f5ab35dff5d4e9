package dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ui.listeners.PlayerMenuClickListener;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import settings.AppSettings;

/**
 * A message with a retry (e.g. "no connection" while saving a playlist). OK closes it and runs
 * the retry that {@link #callback} (an app.dispatch.ActionDispatcher) names by its kind
 * (PlayerMenuClickListener kind 6); Cancel only closes it.
 */
public class MessageDialogFragment extends DialogFragment {

    /** app.dispatch.ActionDispatcher: kind 13, 24, 27 or 28; callers set it as {@code callback} or {@code listener}. */
    public Object callback;
    public Object listener;

    public static MessageDialogFragment newInstance(Context context, String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (callback == null) {
            callback = listener;
        }
        View root = inflater.inflate(R.layout.dlg_confirm, container, false);
        WordModels words = AppSettings.getWordModels(requireContext());
        root.findViewById(R.id.txt_name).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.txt_description)).setText(requireArguments().getString("message"));
        Button ok = root.findViewById(R.id.btn_ok);
        Button cancel = root.findViewById(R.id.btn_cancel);
        ok.setText(words.getOk());
        cancel.setText(words.getCancel());
        ok.setOnClickListener(new PlayerMenuClickListener(this, 6));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
