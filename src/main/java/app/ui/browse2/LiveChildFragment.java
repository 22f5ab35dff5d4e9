/*
 * Shows the channels of the category at categoryIndex in PurpleApp.liveCategories, loaded from
 * ChannelRepository for the playlist type in settings. A channel tap closes the dialog through the
 * host activity, gives the activity the same category's channel list and plays the tapped
 * position. Favorite toggles go through ChannelRepository with an OverlayFavoriteCallback. The
 * host sets categoryIndex and childListener before the view is created.
 */
package app.ui.browse2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;

import io.realm.RealmResults;

import app.dispatch.OverlayFavoriteCallback;

import app.home.CategoryLoader;
import app.ui.adapter.ChannelAdapter;
import app.ui.callbacks.LivePlayChildListener;
import app.ui.listeners.PlayerMenuClickListener;

import settings.AppSettings2;
import app.data.ChannelRepository;

import java.util.ArrayList;

/**
 * Dialog fragment listing the channels of one live category.
 * Supports channel selection and favorite toggles.
 */
public class LiveChildFragment extends BaseDialogFragment {

    public AppSettings2 settings;
    /**
     * True for any playlist type other than "xc", case ignored; it picks which repository query
     * runs.
     */
    public boolean isM3u = false;
    public TextView categoryLabel;
    public RecyclerView recyclerView;
    public ChannelAdapter childAdapter;
    /**
     * Holds the same list object as PurpleApp.liveCategories, not a copy.
     */
    public ArrayList categories;
    public RealmResults<EPGChannel> channelList;
    /**
     * Index into PurpleApp.liveCategories; 0 unless the host sets another value.
     */
    public int categoryIndex = 0;
    /**
     * Must be a LivePlayChildListener, since channel taps cast it to that type.
     */
    public ChildActionListener childListener;

    public LiveChildFragment() {
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.weldevel.vplayer.R.layout.fragment_live_child, container, false);
        categoryLabel = view.findViewById(com.weldevel.vplayer.R.id.txt_category);
        recyclerView = view.findViewById(com.weldevel.vplayer.R.id.recyclerView);
        ImageButton backButton = view.findViewById(com.weldevel.vplayer.R.id.btn_close);
        backButton.setOnClickListener(new PlayerMenuClickListener(LiveChildFragment.this, 17));

        settings = new AppSettings2(requireContext());
        isM3u = !settings.getPlaylistType().equalsIgnoreCase("xc");

        categories = PurpleApp.liveCategories;
        // categoryIndex must be a valid index into PurpleApp.liveCategories, or get() throws.
        categoryLabel.setText(((CategoryModel) categories.get(categoryIndex)).getName());
          // The label and the channel list come from the same category, so the title matches the
          // rows.
          channelList= ChannelRepository.getInstance().getChannels((CategoryModel) categories.get(categoryIndex),"",isM3u);
        childAdapter = new ChannelAdapter(requireContext(), channelList,4);
        childAdapter.listener = new ChannelAdapter.OnChannelActionListener() {
            @Override
            public void onChannelClick(EPGChannel item, int position) {
                // The cast assumes the host set a LivePlayChildListener; the dialog is then closed
                // through the activity's own childFragment reference.
                LivePlayChildListener callback = (LivePlayChildListener) childListener;
                callback.activity.childFragment.closeDialog();
                // The activity gets the same query as this list, so the tapped position indexes
                // the list it plays from.
                callback.activity.channels = ChannelRepository.getInstance().getChannels(PurpleApp.liveCategories.get(categoryIndex), "", callback.activity.isM3u);
                MobileLivePlayActivity activity = callback.activity;
                activity.channelPos = position;
                // categoryPos is set to categoryIndex so the activity's current category matches
                // the list it was just given.
                activity.categoryPos = categoryIndex;
                activity.playChannel(position);

            }

            @Override
            public void onAddFavorite(EPGChannel item, int position) {
                // Favorite changes are skipped for categories whose id is in
                // CategoryLoader.adultCategoryIds.
                if(!CategoryLoader.adultCategoryIds.contains(PurpleApp.liveCategories.get(categoryIndex).getId()))
                    ChannelRepository.getInstance().setFavorite(item.getName(), true, new OverlayFavoriteCallback(LiveChildFragment.this, position, 5));
            }

            @Override
            public void onRemoveFavorite(EPGChannel item, int position) {
                // Same check as onAddFavorite; only the flag and the callback code differ.
                if(!CategoryLoader.adultCategoryIds.contains(PurpleApp.liveCategories.get(categoryIndex).getId()))
                    ChannelRepository.getInstance().setFavorite(item.getName(), false, new OverlayFavoriteCallback(LiveChildFragment.this, position, 8));
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(childAdapter);

        return view;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent full-screen theme without a title bar, as in LiveChannelFragment.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * Marker type; childListener is cast to LivePlayChildListener when a channel is tapped.
     */
    public interface ChildActionListener {
    }

}
