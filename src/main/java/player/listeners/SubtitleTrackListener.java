/*
 * Applies a subtitle choice from a flat option list to the player's track groups. The last option
 * in names passes -1, -1 to selectTrack. Any other position is first converted into a group index
 * and an index inside that group.
 */
package player.listeners;

import app.ui.browse.OptionListDialog;

import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;

import java.util.List;

import com.google.android.exoplayer2.source.TrackGroupArray;

public final class SubtitleTrackListener implements OptionListDialog.IndexCallback {
    public final XCMobileMoviePlayer player;
    public final List names;
    public final TrackGroupArray mediaTrack;

    public SubtitleTrackListener(XCMobileMoviePlayer player, List names, TrackGroupArray mediaTrack) {
        this.player = player;
        this.names = names;
        this.mediaTrack = mediaTrack;
    }

    @Override
    public final void onIndexSelected(int index) {
        player.subtitleIndex = index;
        if (index != names.size() - 1) {
            // Convert the flat list position into a group index and a position inside that group
            int chapterIndex = 0;
            for (int j = 0; j < mediaTrack.length; j++) {
                int chapterLength = mediaTrack.get(j).length;
                // Walks the groups, subtracting each length until the position fits; with group
                // lengths 2 and 3, position 3 becomes group 1, index 1.
                if (index < chapterLength) {
                    break;
                }
                index -= chapterLength;
                chapterIndex++;
            }
            player.selectTrack(mediaTrack, 3, chapterIndex, index);
            return;
        }
        player.selectTrack(mediaTrack, 3, -1, -1);
    }
}
