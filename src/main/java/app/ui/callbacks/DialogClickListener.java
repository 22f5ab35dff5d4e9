package app.ui.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;



/**
 * The OK button of the "install YouTube" prompts of the info screens (kind 0 MobileVodInfoActivity and
 * XCMovieInfoActivity, 1 MobileSeriesInfoActivity, 2 XCSeriesInfoActivity): every kind opens the YouTube
 * app's store page from the activity given.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            default: {
                Activity activity = (Activity) target;
                // Opens the store page for the YouTube app through a VIEW intent. The activity
                // must still be able to start activities.
                activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube")));
                break;
            }
        }
    }

    public DialogClickListener(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }
}
