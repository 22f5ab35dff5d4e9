/*
 * Answers the exit dialog. Confirming finishes the activity and those below it in its task with
 * the same affinity, then ends the process; cancelling does nothing.
 */
package app.playlist;

import app.ui.browse.ExitDialogFragment;

public final class LiveGroupExitListener implements ExitDialogFragment.AnswerListener {

    public final LiveGroupFragment fragment;

    public LiveGroupExitListener(LiveGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        this.fragment.requireActivity().finishAffinity();
        System.exit(0);
    }

    @Override
    public final void onCancel() {
    }
}
