package app.callbacks;

import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;

import java.util.List;

import app.player.SectionList;
import app.ui.browse.OptionListDialog;

/**
 * Turns a flat index picked in a list into a section and an index within that section.
 */
public final class MoviePlayerSelectListener implements OptionListDialog.IndexCallback {

    public final XCMoviePlayerActivity playerActivity;
    public final List items;
    public final SectionList sections;

    public MoviePlayerSelectListener(XCMoviePlayerActivity playerActivity, List items, SectionList sections) {
        this.playerActivity = playerActivity;
        this.items = items;
        this.sections = sections;
    }

    @Override
    public void onIndexSelected(int index) {
        XCMoviePlayerActivity playerActivity = this.playerActivity;
        List items = this.items;
        SectionList sections = this.sections;

        playerActivity.selectedIndex = index;

        // The last item in the list plays with section and item set to -1.
        if (index != items.size() - 1) {
            int sectionIndex = 0;
            int localIndex = index;

            // map the flat index to a section and the index inside it
            for (int i = 0; i < sections.count; i++) {
                int itemCount = sections.get(i).count;
                if (localIndex < itemCount) break;
                localIndex -= itemCount;
                sectionIndex++;
            }

            playerActivity.playItem(sections, 3, sectionIndex, localIndex);
        } else {
            playerActivity.playItem(sections, 3, -1, -1);
        }
    }
}
