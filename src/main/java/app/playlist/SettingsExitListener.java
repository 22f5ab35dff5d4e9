/*
 * Handles the exit dialog for SettingsFragment: confirming closes every activity in the task and
 * then ends the process, while cancelling does nothing.
 */
package app.playlist;

import app.ui.browse.ExitDialogFragment;

public final class SettingsExitListener implements ExitDialogFragment.AnswerListener {

    public final SettingsFragment fragment;

    public SettingsExitListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        fragment.getActivity().finishAffinity();
        System.exit(0);

    }

    @Override
    public final void onCancel() {
    }
}
