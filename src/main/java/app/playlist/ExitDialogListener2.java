package app.playlist;

import app.ui.browse.ExitDialogFragment;

/**
 * Exit confirmation for VodFragment; onCancel does nothing and leaves the dialog to close itself.
 */
public final class ExitDialogListener2 implements ExitDialogFragment.AnswerListener {

    public final VodFragment fragment;

    public ExitDialogListener2(VodFragment fragment) {
        this.fragment = fragment;
    }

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
