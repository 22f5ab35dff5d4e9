package app.ui.browse;

import androidx.fragment.app.DialogFragment;

/** A dialog that Back closes (ViewKeyHandler kind 1). */
public class DismissibleDialog extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists by onStart, so the key listener is attached here.
        getDialog().setOnKeyListener(new ViewKeyHandler(this, 1));
    }
}
