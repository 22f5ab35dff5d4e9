/*
 * Shared, stateless dialog button listener that cancels whichever dialog sent the click, whatever
 * button was pressed.
 */
package app.ui.callbacks;

import android.content.DialogInterface;


public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE;

    static {
        INSTANCE = new CancelClickListener();
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
