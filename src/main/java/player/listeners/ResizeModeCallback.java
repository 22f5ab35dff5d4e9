/*
 * Serves the movie player in two roles. As an action callback it saves either the favourite movies
 * or the watch history into the player's preferences. As a track-selection listener it applies an
 * aspect-ratio choice to the player view.
 */
package player.listeners;

import app.actions.ActionCallback;
import app.data.ChannelRepository;
import app.ui.browse.AudioTrackFragment;
import utils.AppUtils;

import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;

import java.util.ArrayList;

public final class ResizeModeCallback implements ActionCallback, AudioTrackFragment.OnTrackSelectedListener {
    /**
     * 0 makes onComplete save the favourite movies; any other value saves the movie history used
     * for resuming.
     */
    public final int mode;
    public final XCMobileMoviePlayer player;

    @Override
    public final void onComplete() {
        switch (mode) {
            case 0:
                player.preferences.setFavoriteMovies(ChannelRepository.getInstance().getFavoriteMovies());
                return;
            default:
                player.preferences.saveResumeMovies(ChannelRepository.getInstance().getMovieHistory());
                return;
        }
    }

    public ResizeModeCallback(XCMobileMoviePlayer player, int mode) {
        this.mode = mode;
        this.player = player;
    }

    /**
     * Maps the chosen row to a ratio and a resize mode. Index 0 gives mode 3 with ratio 0. Indexes
     * 2 to 5 fix the ratio at 16:9, 16:10, 4:3 and 3:2 with mode 2. Index 1, or anything above 5,
     * gives mode 0 with ratio 0.
     */
    @Override
    public final void onIndexSelected(int index) {
        player.aspectRatioIndex = index;
        String label = (String) ((ArrayList) AppUtils.getAspectRatioNames()).get(index);
        int resizeMode = 3;
        float aspectRatio = 0.0F;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            resizeMode = 0;
                        } else {
                            aspectRatio = 1.5F;
                            resizeMode = 2;
                        }
                    } else {
                        aspectRatio = 1.3333334F;
                        resizeMode = 2;
                    }
                } else {
                    aspectRatio = 1.6F;
                    resizeMode = 2;
                }
            } else {
                aspectRatio = 1.7777778F;
                resizeMode = 2;
            }
        }
        player.aspectRatioLayout.setAspectRatio(aspectRatio);
        player.playerView.setResizeMode(resizeMode);
    }
}
