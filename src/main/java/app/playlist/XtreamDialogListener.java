package app.playlist;

import android.content.Intent;

import com.weldevel.vplayer.MainActivity;

import app.ui.browse2.SuccessDialog;

/**
 * Success-dialog callback for an added Xtream playlist; either button makes the entry just added
 * the playlist in use and closes the host activity.
 */
public final class XtreamDialogListener implements SuccessDialog.ConfirmListener {

    public final AddXtreamFragment fragment;

    public XtreamDialogListener(AddXtreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        // Targets the entry onResponse appended last; with an empty list the index is -1.
        fragment.dataManager.setSelectedPosition(fragment.urlList.size() - 1);
        // Only confirm goes on to MainActivity; cancel just finishes the activity.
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
