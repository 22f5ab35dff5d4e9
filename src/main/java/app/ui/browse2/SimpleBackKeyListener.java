/*
 * Stateless dialog key listener whose single shared INSTANCE marks the back key's press as handled
 * and lets the release and every other key pass.
 */
package app.ui.browse2;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class SimpleBackKeyListener implements DialogInterface.OnKeyListener {

    public static final SimpleBackKeyListener INSTANCE = new SimpleBackKeyListener();

    public SimpleBackKeyListener() {
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return( keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK );
    }

}
