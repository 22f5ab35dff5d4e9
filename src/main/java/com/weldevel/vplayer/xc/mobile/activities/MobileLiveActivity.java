package com.weldevel.vplayer.xc.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;

import app.data.ChannelRepository;
import app.dispatch.EventDispatcher;
import app.home.CategoryLoader;
import app.ui.adapter.ChannelAdapter;
import base.BaseActivity;
import io.realm.RealmResults;
import settings.AppSettings2;

/**
 * The channels of one live category on the mobile route (extra "category_pos", an index into
 * PurpleApp.liveCategories). A row opens MobileLivePlayActivity on that channel; the heart adds or
 * removes the channel from the favourites.
 */
public class MobileLiveActivity extends BaseActivity implements View.OnClickListener {

    public ImageButton backButton;
    public TextView categoryText;
    public RecyclerView channelList;
    public ChannelAdapter channelAdapter;
    public RealmResults<EPGChannel> channels;
    public AppSettings2 preferences;
    public CategoryModel category;
    public int categoryPos;
    /** Any playlist type other than "xc" (case ignored) is M3U, as in the player. */
    public boolean isM3u;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_live);

        backButton = findViewById(R.id.btn_back);
        categoryText = findViewById(R.id.txt_category);
        channelList = findViewById(R.id.recycler_channel);
        backButton.setOnClickListener(this);

        preferences = new AppSettings2(this);
        isM3u = !preferences.getPlaylistType().equalsIgnoreCase("xc");
        // A missing extra falls back to the first live category.
        categoryPos = getIntent().getIntExtra("category_pos", 0);
        category = PurpleApp.liveCategories.get(categoryPos);
        channels = ChannelRepository.getInstance().getChannels(category, "", isM3u);
        // For example, "Sports" with 12 channels shows "Sports(12)", with no space before the
        // count.
        categoryText.setText(category.getName() + "(" + channels.size() + ")");

        // View type 1 = the list row (item_channel_list).
        channelAdapter = new ChannelAdapter(this, channels, 1);
        // The listener is attached before the adapter is set on the list.
        channelAdapter.listener = new AdapterListener(this);
        channelList.setLayoutManager(new LinearLayoutManager(this));
        channelList.setAdapter(channelAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Row actions of the channel list. Favourite writes report back through EventDispatcher kind 6,
     * which refreshes the row and saves the favourite names ({@code activity} is the screen).
     */
    public static final class AdapterListener implements ChannelAdapter.OnChannelActionListener {
        public final MobileLiveActivity activity;

        public AdapterListener(MobileLiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChannelClick(EPGChannel channel, int position) {
            Intent intent = new Intent(activity, MobileLivePlayActivity.class);
            intent.putExtra("name", channel.getName());
            // The player gets this row's position in the category list, not a channel id. Both
            // screens must list the category in the same order.
            intent.putExtra("channel_pos", position);
            intent.putExtra("category_pos", activity.categoryPos);
            intent.putExtra("is_example", false);
            // The key is empty because this list comes from the category. The search screen passes
            // its text here instead.
            intent.putExtra("key", "");
            activity.startActivity(intent);
        }

        @Override
        public void onAddFavorite(EPGChannel channel, int position) {
            // The adult categories (CategoryLoader.adultCategoryIds) never enter the favourites, as in
            // the player's overlays.
            if (!CategoryLoader.adultCategoryIds.contains(activity.category.getId())) {
                // The EventDispatcher gets this listener and the row position, so kind 6 can
                // refresh that row. In an adult category the tap does nothing and nothing is
                // reported.
                ChannelRepository.getInstance().setFavorite(channel.getName(), true, new EventDispatcher(this, position, 6));
            }
        }

        @Override
        public void onRemoveFavorite(EPGChannel channel, int position) {
            // Removal has no adult-category check, so any listed channel can be removed.
            ChannelRepository.getInstance().setFavorite(channel.getName(), false, new EventDispatcher(this, position, 6));
        }
    }
}
