/*
 * Base for full-screen dialog fragments whose window is kept from taking input focus and whose
 * navigation bar is hidden in sticky immersive mode. The flags are set each time the dialog starts
 * and again when it is closed through closeDialog().
 */
package app.ui.browse2;

import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {



    @Override
    public final void onStart() {
        super.onStart();
        // FLAG_NOT_FOCUSABLE is passed as both value and mask, so only that bit changes and other
        // window flags stay as they are.
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


    }

     public final void closeDialog() {
        // The flags are applied again after dismissal, but only while the dialog is still
        // non-null.
        dismiss();
        if (getDialog() != null) {
            getDialog().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
