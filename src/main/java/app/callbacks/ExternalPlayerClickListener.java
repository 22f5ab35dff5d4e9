package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK button of the "install an external player?" dialog: opens the store page of the player that
 * was not found (playerType 1 = VLC, 2 = MX Player). kind names the host: 0 XCHomeActivity (play
 * card), 1 EpisodeActivity.
 */
public final class ExternalPlayerClickListener implements DialogInterface.OnClickListener {

    public final Activity host;
    public final int playerType;
    /**
     * Kept as given; onClick chooses the page from playerType alone.
     */
    public final int kind;

    public ExternalPlayerClickListener(Activity host, int playerType, int kind) {
        this.host = host;
        this.playerType = playerType;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url;
        // Any playerType other than 1 or 2 opens nothing.
        if (playerType == 1) {
            url = "https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US";
        } else if (playerType == 2) {
            url = "https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad";
        } else {
            return;
        }
        // ACTION_VIEW with a web address lets the system choose the store app or a browser to open
        // it.
        host.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }
}
