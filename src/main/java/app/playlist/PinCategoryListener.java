/*
 * Answers a PIN prompt for one live category. A correct PIN opens MobileLiveActivity with the
 * position given at construction in the "category_pos" extra. A wrong PIN shows a short toast, and
 * dismissing the prompt does nothing.
 */
package app.playlist;

import android.content.Intent;
import android.widget.Toast;

import com.weldevel.vplayer.xc.mobile.activities.MobileLiveActivity;

import app.ui.browse.PinDialog;

public final class PinCategoryListener implements PinDialog.PinPromptCallback {

    public final LiveGroupFragment fragment;

    public final int pos;

    public PinCategoryListener(LiveGroupFragment fragment, int pos) {
        this.fragment = fragment;
        this.pos = pos;
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onWrongPin() {
        Toast.makeText(this.fragment.requireContext(), "Pin Incorrect!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onCorrectPin() {
        Intent intent = new Intent(this.fragment.requireContext(), MobileLiveActivity.class);
        intent.putExtra("category_pos", this.pos);
        this.fragment.startActivity(intent);
    }
}
