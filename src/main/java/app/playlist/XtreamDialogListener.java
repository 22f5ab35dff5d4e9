package app.playlist;

import android.content.Intent;

import com.weldevel.vplayer.MainActivity;

import app.ui.browse2.SuccessDialog;

/**
 * Success-dialog callback for an added Xtream playlist; either button removes the last URL-list
 * entry from storage and closes the host activity.
 */
public final class XtreamDialogListener implements SuccessDialog.ConfirmListener {

    public final AddXtreamFragment fragment;

    public XtreamDialogListener(AddXtreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        AddXtreamFragment fragment = this.fragment;
        // Targets the entry onResponse appended last; with an empty list the index is -1.
        fragment.dataManager.removeUrl(fragment.urlList.size() - 1);
        // Only confirm goes on to MainActivity; cancel just finishes the activity.
        Intent intent = new Intent(this.fragment.m(), MainActivity.class);
        this.fragment.startActivity(intent);
        this.fragment.h().finish();
    }

    @Override
    public final void onCancel() {
        AddXtreamFragment fragment = this.fragment;
        fragment.dataManager.removeUrl(fragment.urlList.size() - 1);
        this.fragment.h().finish();
    }
}
