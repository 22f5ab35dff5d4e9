package app.playlist;

import app.ui.browse.ExitDialogFragment;

/**
 * Exit confirmation for SeriesFragment; onCancel does nothing and leaves the dialog to close itself.
 */
public final class SeriesExitListener implements ExitDialogFragment.AnswerListener {

    public final SeriesFragment fragment;

    public SeriesExitListener(SeriesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unlike MovieFragment's own exit dialog, which only finishes the activities, confirming here
     * also ends the process.
     */
    @Override
    public final void onConfirm() {
        // Finishing all activities first, then exiting, ends the whole process rather than just
        // this task.
        fragment.getActivity().finishAffinity();
        System.exit(0);

    }

    @Override
    public final void onCancel() {
    }
}
