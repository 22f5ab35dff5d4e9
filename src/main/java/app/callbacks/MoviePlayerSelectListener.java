/*
 * Turns a pick from a flat option list into a track selection on the movie player. The list's last
 * entry is treated as the choice that passes -1 as both section and index.
 */
package app.callbacks;

import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;

import java.util.List;

import com.google.android.exoplayer2.source.TrackGroupArray;
import app.ui.browse.OptionListDialog;

public final class MoviePlayerSelectListener implements OptionListDialog.IndexCallback {

    public final XCMoviePlayerActivity playerActivity;
    public final List items;
    public final TrackGroupArray sections;

    public MoviePlayerSelectListener(XCMoviePlayerActivity playerActivity, List items, TrackGroupArray sections) {
        this.playerActivity = playerActivity;
        this.items = items;
        this.sections = sections;
    }

    @Override
    public void onIndexSelected(int index) {
        playerActivity.selectedIndex = index;

        if (index != items.size() - 1) {
            int sectionIndex = 0;
            int localIndex = index;

            // map the flat index to a section and the index inside it
            for (int i = 0; i < sections.length; i++) {
                int itemCount = sections.get(i).length;
                if (localIndex < itemCount) break;
                localIndex -= itemCount;
                sectionIndex++;
            }

            playerActivity.selectTrack(sections, 3, sectionIndex, localIndex);
        } else {
            playerActivity.selectTrack(sections, 3, -1, -1);
        }
    }
}
