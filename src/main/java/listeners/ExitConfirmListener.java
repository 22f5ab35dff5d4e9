package listeners;

import app.ui.browse.ExitDialogFragment;

import com.weldevel.vplayer.MainActivity;

/** MainActivity's "exit the app?" answer (its exit dialog, and CloseAppDialog over the notice): yes closes the app. */
public final class ExitConfirmListener implements ExitDialogFragment.AnswerListener {

    public final MainActivity activity;

    public ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        MainActivity.closeApp(activity);
    }

    /**
     * A no does nothing here, so the app stays open.
     */
    @Override
    public void onCancel() {
    }
}
