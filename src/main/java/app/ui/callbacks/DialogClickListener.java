package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.weldevel.vplayer.xc.mobile.activities.MobileVodInfoActivity;

import java.util.Objects;

/**
 * Dispatches on kind: 0 targets a MobileVodInfoActivity, and any other value targets the scanner
 * object.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                MobileVodInfoActivity obj = (MobileVodInfoActivity) target;
                int className = MobileVodInfoActivity.ZERO_VALUE;
                Objects.requireNonNull(obj);
                // Opens the store page for the YouTube app through a VIEW intent. The activity
                // must still be able to start activities.
                obj.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube")));
                break;
            }
            default: {
                com.journeyapps.barcodescanner.b_2 obj = (com.journeyapps.barcodescanner.b_2) target;
                int y = com.journeyapps.barcodescanner.b_2.o;
                obj.c();
            }
        }
    }

    public DialogClickListener(Object obj, int y) {
        super();
        this.kind = y;
        this.target = obj;
    }
}
