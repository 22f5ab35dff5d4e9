/*
 * Answers the resume prompt for one movie stream URL. A positive answer dismisses the prompt and
 * reopens the stream at the player's resumePosition; a negative one opens it from position 0. Both
 * then make the controls visible and show them.
 */
package player.listeners;

import android.view.View;

import app.ui.browse.ExitDialogFragment;

import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;

public final class PlaybackResumeCallback implements ExitDialogFragment.AnswerListener {
    public final XCMobileMoviePlayer player;
    public final String streamUrl;

    @Override
    public final void onPositive() {
        this.player.resumeDialog.dismiss();
        player.openStream(streamUrl, player.resumePosition);
        this.player.controlsLayout.setVisibility(View.VISIBLE);
        this.player.showControls();
    }

    @Override
    public final void onNegative() {
        player.openStream(streamUrl, 0L);
        this.player.controlsLayout.setVisibility(View.VISIBLE);
        this.player.showControls();
    }

    public PlaybackResumeCallback(XCMobileMoviePlayer player, String streamUrl) {
        this.player = player;
        this.streamUrl = streamUrl;
    }
}
