package app.playlist;

import android.content.Intent;

import com.weldevel.vplayer.MainActivity;

import app.ui.browse2.SuccessDialog;

/**
 * Success-dialog callback for an added M3U playlist: either button makes the entry just added to
 * the fragment's URL list the playlist in use, then closes the host activity.
 */
public final class M3uDialogListener implements SuccessDialog.ConfirmListener {

    public final AddM3uFragment fragment;

    public M3uDialogListener(AddM3uFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        // Index is the last position of urlList, which onResponse just appended to; an empty list
        // gives -1.
        fragment.dataManager.setSelectedPosition(fragment.urlList.size() - 1);
        // Confirm also opens MainActivity before finishing, so the user lands on the main screen
        // instead of leaving the app.
        Intent intent = new Intent(this.fragment.requireContext(), MainActivity.class);
        this.fragment.startActivity(intent);
        this.fragment.requireActivity().finish();
    }

    @Override
    public final void onCancel() {
        fragment.dataManager.setSelectedPosition(fragment.urlList.size() - 1);
        this.fragment.requireActivity().finish();
    }
}
