package app.ui.browse;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

/**
 * Key listener of a dialog; kind 2 = EpisodeListFragment: Back closes the episode strip.
 */
public final class KeyHandler implements DialogInterface.OnKeyListener {
    public final DialogFragment owner;
    public final int kind;

    public KeyHandler(DialogFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the down press closes. The Back key-up that follows is not taken as a second Back.
        // Returning true stops the dialog's own Back handling. Other keys pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            owner.dismiss();
            return true;
        }
        return false;
    }
}
