package app.ui.callbacks;

import android.content.DialogInterface;

import com.weldevel.vplayer.xc.mobile.activities.MobileVodInfoActivity;

/**
 * A shared stateless instance that just cancels the dialog.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE;

    static {
        INSTANCE = new CancelClickListener();
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int zeroValue = MobileVodInfoActivity.ZERO_VALUE;
        dialog.cancel();
    }
}
