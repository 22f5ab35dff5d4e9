package app.ui.browse;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ui.listeners.DialogActionClickListener;
import app.ui.listeners.PlayerMenuClickListener;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import settings.AppSettings;

/**
 * The two-button confirm (exit the app, stop playback, delete a playlist, leave the player…).
 * <ul>
 * <li>{@link #newInstance(String, String, String, String, boolean)}: OK calls
 * {@code listener.onConfirm()} (DialogActionClickListener kind 5), which decides whether the
 * dialog closes.</li>
 * <li>{@link #newInstance(Context, String)}: a message with a retry (no connection while saving a
 * playlist); the callback is an app.dispatch.ActionDispatcher whose kind names the retry: OK
 * closes the dialog and runs it (PlayerMenuClickListener kind 6).</li>
 * </ul>
 * Cancel calls {@code listener.onCancel()} and closes the dialog (DialogActionClickListener kind 10).
 */
public class ExitDialogFragment extends DialogFragment {

    /**
     * The answer of the dialog: the dialog calls onConfirm / onCancel. The screens' callbacks
     * name the two answers in several ways (exit / continue, resume / start over, …): each
     * implementer overrides one name of each chain below, the others pass the call on.
     */
    public interface AnswerListener {
        /**
         * Confirm chain: onConfirm, onPositive, onExit, onResumeChosen, onPlaybackReady.
         * Overriding one link stops the chain there, so overriding a later link as well has no
         * effect unless the earlier override calls it.
         */
        default void onConfirm() {
            onPositive();
        }

        default void onPositive() {
            onExit();
        }

        default void onExit() {
            onResumeChosen();
        }

        default void onResumeChosen() {
            onPlaybackReady();
        }

        /**
         * End of the confirm chain: an implementer that overrides none of its links ignores OK.
         */
        default void onPlaybackReady() {
        }

        /**
         * Cancel chain: onCancel, onNegative, onDecline, onContinue, onNext, onStartChosen,
         * onPlaybackIdle.
         */
        default void onCancel() {
            onNegative();
        }

        default void onNegative() {
            onDecline();
        }

        default void onDecline() {
            onContinue();
        }

        default void onContinue() {
            onNext();
        }

        default void onNext() {
            onStartChosen();
        }

        default void onStartChosen() {
            onPlaybackIdle();
        }

        default void onPlaybackIdle() {
        }
    }

    /** The answer's receiver. */
    public AnswerListener listener;

    /**
     * Texts and flags go into the arguments Bundle, which is restored when the fragment is
     * recreated. The listener field is not kept.
     */
    public static ExitDialogFragment newInstance(String title, String message, String okText, String cancelText, boolean tv) {
        ExitDialogFragment fragment = new ExitDialogFragment();
        Bundle args = new Bundle();
        // Defaults to the plain confirm; the retry factory switches this on afterwards.
        args.putBoolean("retry", false);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("ok", okText);
        args.putString("cancel", cancelText);
        args.putBoolean("tv", tv);
        fragment.setArguments(args);
        return fragment;
    }

    /** The message-and-retry form; OK / Cancel read WordModels' ok / cancel. */
    public static ExitDialogFragment newInstance(Context context, String message) {
        WordModels words = AppSettings.getWordModels(context);
        // An empty title hides the header row.
        ExitDialogFragment fragment = newInstance("", message, words.getOk(), words.getCancel(), false);
        // Changes the same Bundle that newInstance has just set, so requireArguments cannot fail
        // here.
        fragment.requireArguments().putBoolean("retry", true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dlg_confirm, container, false);
        Bundle args = requireArguments();
        TextView title = root.findViewById(R.id.txt_name);
        title.setText(args.getString("title"));
        // A null or empty title hides the header instead of leaving a blank line.
        if (TextUtils.isEmpty(args.getString("title"))) {
            title.setVisibility(View.GONE);
        }
        ((TextView) root.findViewById(R.id.txt_description)).setText(args.getString("message"));
        Button ok = root.findViewById(R.id.btn_ok);
        Button cancel = root.findViewById(R.id.btn_cancel);
        ok.setText(args.getString("ok"));
        cancel.setText(args.getString("cancel"));
        // Retry: OK closes and runs the retry (kind 6). Plain confirm: onConfirm decides whether
        // the dialog closes (kind 5).
        if (args.getBoolean("retry")) {
            ok.setOnClickListener(new PlayerMenuClickListener(this, 6));
        } else {
            ok.setOnClickListener(new DialogActionClickListener(this, 5));
        }
        // Cancel behaves the same in both forms.
        cancel.setOnClickListener(new DialogActionClickListener(this, 10));
        // On a TV the remote starts on the confirm button.
        if (args.getBoolean("tv")) {
            ok.requestFocus();
        }
        return root;
    }
}
