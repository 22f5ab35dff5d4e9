package app.ui.listeners;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.ui.browse2.VodGroupFragment;

/**
 * Close / cancel buttons of the list dialogs; kind picks the owner: 6 AccountFragment (the
 * account panel), 5 SortFragment cancel, 17 LanguageFragment cancel, 18 VodGroupFragment back.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public CloseClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // The group panel slides shut first and is dismissed once the 500 ms animation is
            // over, as SeasonFragment's back does.
            case 18: {
                final VodGroupFragment fragment = (VodGroupFragment) target;
                fragment.setGuidelinePositions(false);
                // new Handler() binds to the calling thread's looper, so this needs the main
                // thread, which click callbacks run on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.dismiss();
                    }
                }, 500L);
                // Returning here keeps the default branch from dismissing at once and cutting off
                // the closing slide.
                return;
            }
            // 5, 6, 17: the dialog closes without changing anything.
            default:
                ((DialogFragment) target).dismiss();
        }
    }
}
