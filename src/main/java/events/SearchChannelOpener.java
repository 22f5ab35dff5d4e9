package events;

import android.content.Intent;
import android.content.SharedPreferences;

import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;
import com.weldevel.vplayer.xc.activities.XCSearchActivity;

import java.util.List;

import app.actions.ActionCallback;
import app.data.ChannelRepository;
import app.home.CategoryLoader;

/**
 * Kind 7: a channel picked in the TV search (app.dispatch.ActionDispatcher kind 18), once its
 * database write is done. The channel's position is found in live TV's lists (its own category,
 * hidden categories left out, then its row there); opened from live TV, the positions are saved
 * ("category_pos" / "channel_pos") and the result "is_changed" = "from_search" goes back; opened
 * from the home, live TV starts on that channel.
 */
public final class SearchChannelOpener implements ActionCallback {
    public final XCSearchActivity search;
    public final EPGChannel channel;
    public final int kind;

    public SearchChannelOpener(XCSearchActivity search, EPGChannel channel, int kind) {
        this.search = search;
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public void onComplete() {
        // Reloads PurpleApp.liveCategories without the hidden categories, so the positions found
        // match the lists live TV shows.
        CategoryLoader.loadLiveCategories(search.settings.getHiddenLiveCategoryIds(), search);
        List<CategoryModel> categories = PurpleApp.liveCategories;
        int categoryPos = -1;
        int channelPos = 0;
        // The search stops at the first category holding the channel, taking the first row there
        // with the same name.
        for (int i = 0; i < categories.size() && categoryPos == -1; i++) {
            CategoryModel category = categories.get(i);
            // An M3U playlist (isNotXc) matches the category by name, and an Xtream Codes one by
            // category id. Both comparisons ignore case.
            boolean own = search.isNotXc ? category.getName().equalsIgnoreCase(channel.getCategory_name())
                    : category.getId().equalsIgnoreCase(channel.getCategory_id());
            if (own) {
                List<EPGChannel> channels = ChannelRepository.getInstance().getChannels(category, "", search.isNotXc);
                for (int j = 0; j < channels.size(); j++) {
                    // Names must match exactly, so of two channels with one name the first wins.
                    if (channels.get(j).getName().equals(channel.getName())) {
                        categoryPos = i;
                        channelPos = j;
                        break;
                    }
                }
            }
        }
        // This fallback covers a channel whose category is hidden. Here the last matching row
        // wins, unlike in the loop above.
        if (categoryPos == -1) {
            // Not in a shown category: the "all" list, when the playlist has one.
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId().equalsIgnoreCase("all_id")) {
                    List<EPGChannel> channels = ChannelRepository.getInstance().getChannels(categories.get(i), "", search.isNotXc);
                    for (int j = 0; j < channels.size(); j++) {
                        if (channels.get(j).getName().equals(channel.getName())) {
                            categoryPos = i;
                            channelPos = j;
                        }
                    }
                }
            }
        }
        if (search.isLive) {
            SharedPreferences.Editor editor = search.settings.prefs.edit();
            // On a miss, category_pos is stored as 0 and channel_pos stays 0.
            editor.putInt("category_pos", Math.max(categoryPos, 0));
            editor.putInt("channel_pos", channelPos);
            editor.apply();
            Intent result = new Intent();
            result.putExtra("is_changed", "from_search");
            search.setResult(android.app.Activity.RESULT_OK, result);
        } else {
            Intent live = new Intent(search, XCLiveActivity.class);
            // From the home, -1 is passed on unchanged when no list holds the channel.
            live.putExtra("category_pos", categoryPos);
            live.putExtra("channel_pos", channelPos);
            search.startActivity(live);
        }
        // Both paths close the search screen once the channel is chosen.
        search.finish();
    }
}
