/*
 * Handles a dialog button press by opening an app store page. onClick casts the host to the
 * activity class picked by activityType, then openStorePage picks the store URL from action and
 * starts an ACTION_VIEW intent from that activity.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.weldevel.vplayer.xc.activities.XCMovieActivity;
import com.weldevel.vplayer.xc.activities.XCMovieInfoActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesInfoActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileSeriesInfoActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileVodInfoActivity;
import base.BaseActivity;

public final class InstallPlayerClickListener implements DialogInterface.OnClickListener {

    /**
     * Picks the class that host is cast to: 0 to 3 each name one class, and any other value is
     * treated as the mobile movie info screen.
     */
    private final int activityType;
    private final BaseActivity host;
    /**
     * Picks the store page that is opened; see openStorePage.
     */
    private final int action;

    public InstallPlayerClickListener(BaseActivity host, int action, int activityType) {
        this.activityType = activityType;
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each cast throws ClassCastException if host is not an instance of the class for its
        // activityType, so the constructor arguments must agree.
        switch (activityType) {
            case 0:
                XCMovieActivity movieActivity = (XCMovieActivity) host;
                openStorePage(movieActivity);
                break;
            case 1:
                XCMovieInfoActivity movieInfoActivity = (XCMovieInfoActivity) host;
                openStorePage(movieInfoActivity);
                break;
            case 2:
                XCSeriesInfoActivity episodeActivity = (XCSeriesInfoActivity) host;
                openStorePage(episodeActivity);
                break;
            case 3:
                MobileSeriesInfoActivity mobileEpisodesActivity = (MobileSeriesInfoActivity) host;
                openStorePage(mobileEpisodesActivity);
                break;
            default:
                MobileVodInfoActivity mobileMovieInfoActivity = (MobileVodInfoActivity) host;
                openStorePage(mobileMovieInfoActivity);
                break;
        }
    }

    // Action 1 opens the VLC store page, action 2 the MX Player store page.
    private void openStorePage(Context context) {
        Intent intent = null;
        String url = "https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad";
        // The URL starts as the action 2 page and is replaced only when action is 1.
        if (action != 1) {
            if (action == 2) {
                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            }
        } else {
            url = "https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US";
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        context.startActivity(intent);
    }
}
