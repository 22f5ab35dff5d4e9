/*
 * Live-TV menu shown over the player, with four tabs (channels, EPG, favorites, groups) that share
 * one RecyclerView and swap its adapter. onCreateView loads the channels of the current category
 * or group key, builds the three adapters, then either opens the groups tab or shows the channels
 * scrolled to channelPosition. The host sets categoryIndex, categoryKey, channelPosition,
 * startMode and channelListener before the view is created. Channel taps and favorite toggles
 * reach MobileLivePlayActivity through channelListener cast to LivePlayChannelListener, and the
 * EPG tab fetches listings through EpgCallback.
 */
package app.ui.browse2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;

import io.realm.RealmResults;

import app.dispatch.OverlayFavoriteCallback;

import app.home.CategoryLoader;
import app.ui.adapter.CategoryGroupAdapter;
import app.ui.adapter.ChannelAdapter;
import app.ui.adapter.EpgAdapter;
import app.ui.callbacks.LivePlayChannelListener;
import app.ui.lists.SelectionHandler;

import settings.AppSettings;
import settings.AppSettings2;
import data.ApiClient;
import app.data.ChannelRepository;

import java.util.ArrayList;

public class LiveChannelFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Tab containers; onClick highlights the tapped one and clears the background of the other
     * three.
     */
    public LinearLayout channelsTab, epgTab, favoriteTab, groupsTab;
     public TextView groupLabel;

     public TextView favoriteLabel;

     public TextView epgLabel;

     public TextView channelsLabel;
     public ImageButton closeButton;

     public ImageView channelIcon;

     public ImageView epgIcon;

     public ImageView favoriteIcon;

     public ImageView groupIcon;

     public RecyclerView recyclerView;

     public ChannelAdapter channelAdapter;

     public EpgAdapter epgAdapter;

     public CategoryGroupAdapter groupAdapter;

     public AppSettings2 settings;

     /**
      * categoryKey is only used when categoryIndex is -1. streamId is the stream of the channel at
      * channelPosition and is sent with the EPG request.
      */
     public String categoryKey ="", streamId ="";

     /**
      * startMode 4 opens the groups tab first; channelPosition is both the selected row and the
      * first scroll target.
      */
     public int channelPosition, categoryIndex, startMode;

     /**
      * Set to PurpleApp.liveCategories itself when the groups tab opens, not to a copy.
      */
     public ArrayList groupList;

     /**
      * Realm results for the list on screen; replaced by the channels and favorites tabs.
      */
     public RealmResults<EPGChannel> channelList;

     public ChannelListener channelListener;
     /**
      * True while the favorites tab is shown; a channel tap then reloads the activity's list from
      * the favorites category before playing.
      */
     public boolean favoritesMode = false;
     /**
      * True for any playlist type other than "xc", case ignored; it picks the repository query and
      * stops the EPG tab from sending a request.
      */
     public boolean isM3u = false;
     /**
      * Replaced with the stored word models in onCreateView, before any label is set.
      */
     public WordModels labels=new WordModels();

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.weldevel.vplayer.R.layout.fragment_live_channel, container, false);
        channelsTab = view.findViewById(com.weldevel.vplayer.R.id.ly_channels);
        epgTab = view.findViewById(com.weldevel.vplayer.R.id.ly_epgs);
        favoriteTab = view.findViewById(com.weldevel.vplayer.R.id.ly_fav);
        groupsTab = view.findViewById(com.weldevel.vplayer.R.id.ly_groups);
        closeButton = view.findViewById(com.weldevel.vplayer.R.id.btn_close);
        recyclerView = view.findViewById(com.weldevel.vplayer.R.id.recyclerView);

        channelsLabel = view.findViewById(com.weldevel.vplayer.R.id.str_channels);
        epgLabel = view.findViewById(com.weldevel.vplayer.R.id.str_epg);
        favoriteLabel = view.findViewById(com.weldevel.vplayer.R.id.str_fav);
        groupLabel = view.findViewById(com.weldevel.vplayer.R.id.str_group);
        channelIcon = view.findViewById(com.weldevel.vplayer.R.id.image_channel);
        epgIcon = view.findViewById(com.weldevel.vplayer.R.id.image_epg);
        favoriteIcon = view.findViewById(com.weldevel.vplayer.R.id.image_fav);
        groupIcon = view.findViewById(com.weldevel.vplayer.R.id.image_group);

        channelsTab.setOnClickListener(LiveChannelFragment.this);
        epgTab.setOnClickListener(LiveChannelFragment.this);
        favoriteTab.setOnClickListener(LiveChannelFragment.this);
        groupsTab.setOnClickListener(LiveChannelFragment.this);
        closeButton.setOnClickListener(LiveChannelFragment.this);

        settings = new AppSettings2(requireContext());
        labels= AppSettings.getWordModels(requireContext());
        isM3u = !settings.getPlaylistType().equalsIgnoreCase("xc");

        favoriteLabel.setText(labels.getFavorite());
        epgLabel.setText(labels.getEpg());
        groupLabel.setText(labels.getGroups());
        channelsLabel.setText(labels.getChannels());

        // An index of -1 with a key means the channels are looked up by that key
        if (categoryIndex == -1 && !categoryKey.isEmpty()) {
            channelList = ChannelRepository.getInstance().getChannelsByKey(categoryKey, isM3u);
        } else {
            // Otherwise categoryIndex must be a valid index into PurpleApp.liveCategories, or
            // get() throws.
            channelList = ChannelRepository.getInstance().getChannels(PurpleApp.liveCategories.get(categoryIndex), "", isM3u);
        }

        // Guards get(): with 3 channels and channelPosition 3, streamId stays empty and the EPG
        // request is sent with an empty stream id.
        if (channelList.size() > channelPosition) {
            streamId = channelList.get(channelPosition).getStream_id();
        }

        channelAdapter = new ChannelAdapter(requireContext(), channelList, 4);
        // Marks the playing row as selected before the list is shown.
        channelAdapter.selectPosition(channelPosition);

        channelAdapter.listener = new ChannelAdapter.OnChannelActionListener() {

            @Override
            public void onChannelClick(EPGChannel item, int position) {
                // The menu is closed first, in both branches, before playback changes.
                closeDialog();
                String name = item.getName();
                // The cast assumes the listener set by the host is a LivePlayChannelListener; any
                // other type throws ClassCastException.
                LivePlayChannelListener callback = (LivePlayChannelListener) channelListener;
                // In favorites mode the activity's channel list is swapped for the favorites
                // query, so the tapped position indexes the same list shown here; categoryPos is
                // then set to 2.
                if (favoritesMode) {
                    callback.activity.channels = ChannelRepository.getInstance().getChannels(new CategoryModel("fav_id", "Favorite"), "", callback.activity.isM3u);
                    MobileLivePlayActivity activity = callback.activity;
                    activity.channelPos = position;
                    activity.categoryPos = 2;
                    activity.playChannel(position);
                } else {
                    // Otherwise playback only changes when the tapped row differs from
                    // activity.channelPos, so tapping the playing channel just closes the menu.
                    MobileLivePlayActivity activity = callback.activity;
                    if (activity.channelPos != position) {
                        activity.channelPos = position;
                        activity.channelName = name;
                        activity.playChannel(position);
                    }
                }

            }

            @Override
            public void onAddFavorite(EPGChannel item, int position) {
                // Favorite changes are skipped when the current category id is in
                // CategoryLoader.adultCategoryIds; currentCategory() also answers for categoryIndex -1
                // (a group key).
                if(!CategoryLoader.adultCategoryIds.contains(((LivePlayChannelListener) channelListener).activity.currentCategory().getId()))
                    ChannelRepository.getInstance().setFavorite(item.getName(), true, new OverlayFavoriteCallback(LiveChannelFragment.this, position, 4));
            }

            // Same check as onAddFavorite; only the flag and the callback code differ.
            @Override
            public void onRemoveFavorite(EPGChannel item, int position) {
                if(!CategoryLoader.adultCategoryIds.contains(((LivePlayChannelListener) channelListener).activity.currentCategory().getId()))
                    ChannelRepository.getInstance().setFavorite(item.getName(), false, new OverlayFavoriteCallback(LiveChannelFragment.this, position, 7));
            }
        };

        // Starts empty; EpgCallback fills it when the EPG tab is opened.
        epgAdapter = new EpgAdapter(new ArrayList<>());
        // Holds PurpleApp.liveCategories; the groups tab reassigns its items and refreshes it on
        // every visit.
        groupAdapter =new CategoryGroupAdapter(PurpleApp.liveCategories,4,isM3u, new SelectionHandler(this, 5));

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setHasFixedSize(true);

        // performClick runs the groups case of onClick, so the tab gets the same colors as a user
        // tap; the channel adapter is not attached in this case.
        if (startMode==4) {
            groupsTab.performClick();
        } else {
            recyclerView.setAdapter(channelAdapter);

            recyclerView.scrollToPosition(channelPosition);
        }

        // requireDialog() returns the dialog inherited from DialogFragment; it must already exist when onCreateView
        // runs.
        requireDialog().setOnKeyListener(ExitKeyListener.mainExitListener);

        return view;
    }

    @Override
    public final void onClick(View view) {
        // Each tab case recolors all four labels and icons and moves the underline drawable to the
        // tapped tab.
        switch (view.getId()) {
            case com.weldevel.vplayer.R.id.btn_close:
                closeDialog();
                break;

            case com.weldevel.vplayer.R.id.ly_channels:
                favoritesMode = false;
                colorLabelActive(channelsLabel);
                tintIconActive(channelIcon);
                colorLabelInactive(epgLabel);
                tintIconInactive(epgIcon);
                colorLabelInactive(favoriteLabel);
                tintIconInactive(favoriteIcon);
                highlightTab(channelsTab);
                colorLabelInactive(groupLabel);
                tintIconInactive(groupIcon);
                clearTabBackground(epgTab);
                clearTabBackground(favoriteTab);
                clearTabBackground(groupsTab);

                // Same lookup as onCreateView, so leaving favorites or groups restores the
                // category's channels with channelPosition selected.
                if (categoryIndex == -1 && !categoryKey.isEmpty()) {
                    channelList = ChannelRepository.getInstance().getChannelsByKey(categoryKey, isM3u);
                } else {
                    channelList = ChannelRepository.getInstance().getChannels(PurpleApp.liveCategories.get(categoryIndex), "", isM3u);
                }
                channelAdapter.updateItems(channelList);
                channelAdapter.selectPosition(channelPosition);
                recyclerView.setAdapter(channelAdapter);
                break;


            // EPG tab. For M3U playlists only a toast is shown and the previous adapter stays
            // attached; otherwise the EPG adapter is attached at once and filled later by
            // EpgCallback.
            case com.weldevel.vplayer.R.id.ly_epgs:
                colorLabelActive(epgLabel);
                tintIconActive(epgIcon);

                colorLabelInactive(channelsLabel);
                tintIconInactive(channelIcon);

                colorLabelInactive(favoriteLabel);
                tintIconInactive(favoriteIcon);
                highlightTab(epgTab);
                colorLabelInactive(groupLabel);
                tintIconInactive(groupIcon);
                clearTabBackground(channelsTab);
                clearTabBackground(favoriteTab);
                clearTabBackground(groupsTab);

                if(isM3u)
                    Toast.makeText(requireContext(), "No EPG", Toast.LENGTH_SHORT).show();
                else{
                    try{
                        // streamId is not changed after onCreateView in this class, so listings
                        // are always for the channel that was at channelPosition when the menu
                        // opened.
                        ApiClient.getService(settings.getServerUrl()).getCatchUpEpg(settings.getUsername(),settings.getPassword(), streamId).enqueue(new EpgCallback(LiveChannelFragment.this));
                    }catch (Exception e){
                        Toast.makeText(requireContext(), labels.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                        epgAdapter.setItems(new ArrayList<>());
                    }
                    recyclerView.setAdapter(epgAdapter);
                }
                break;


            case com.weldevel.vplayer.R.id.ly_fav:
                // Set before the size check, so favorites mode is on even when no list is loaded.
                favoritesMode = true;
                colorLabelActive(favoriteLabel);
                tintIconActive(favoriteIcon);

                colorLabelInactive(channelsLabel);
                tintIconInactive(channelIcon);

                colorLabelInactive(epgLabel);
                tintIconInactive(epgIcon);

                colorLabelInactive(groupLabel);
                tintIconInactive(groupIcon);
                highlightTab(favoriteTab);
                clearTabBackground(groupsTab);
                clearTabBackground(channelsTab);
                clearTabBackground(epgTab);

                // Loads only when at least one live category exists; otherwise the adapter that
                // was attached before stays on screen.
                if (PurpleApp.liveCategories.size()>0) {
                    channelList = ChannelRepository.getInstance().getChannels(new CategoryModel("fav_id", "Favorite"), "", isM3u);
                    channelAdapter.updateItems(channelList);
                    // Selection is cleared with -1 because channelPosition indexes the category
                    // list, not the favorites list.
                    channelAdapter.selectPosition(-1);
                    recyclerView.setAdapter(channelAdapter);

                }
                break;


            case com.weldevel.vplayer.R.id.ly_groups:
                // Switch to groups panel
                favoritesMode = false; // Leave favorites mode
                colorLabelActive(groupLabel);
                tintIconActive(groupIcon);

                colorLabelInactive(channelsLabel);
                tintIconInactive(channelIcon);

                colorLabelInactive(epgLabel);
                tintIconInactive(epgIcon);

                colorLabelInactive(favoriteLabel);
                tintIconInactive(favoriteIcon);
                highlightTab(groupsTab);
                clearTabBackground(channelsTab);
                clearTabBackground(epgTab);
                clearTabBackground(favoriteTab);

                // Update groupAdapter with latest liveCategories
                groupList = PurpleApp.liveCategories;
                // groupList is the same list object as PurpleApp.liveCategories, so the adapter
                // sees categories added since the last visit after refresh().
                groupAdapter.items = groupList;
                groupAdapter.refresh();
                recyclerView.setAdapter(groupAdapter);

                break;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent full-screen theme without a title bar, so the menu covers the player and
        // lets it show through.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

     /**
      * Transparent background for a tab that is not selected; highlightTab sets the bottom-line
      * drawable instead.
      */
     public final void clearTabBackground(LinearLayout tab) {
        tab.setBackgroundResource(com.weldevel.vplayer.R.color.trans_parent);
    }

     /**
      * Labels and icons use the same pair of colors: #F50261 when active and #DADADA when
      * inactive.
      */
     public final void colorLabelActive(TextView label) {
        label.setTextColor(Color.parseColor("#F50261"));
    }

     public final void colorLabelInactive(TextView label) {
        label.setTextColor(Color.parseColor("#DADADA"));
    }

     public final void highlightTab(LinearLayout tab) {
        tab.setBackgroundResource(com.weldevel.vplayer.R.drawable.item_bottom_line);
    }

     public final void tintIconActive(ImageView icon) {
        icon.setColorFilter(Color.parseColor("#F50261"));
    }

     public final void tintIconInactive(ImageView icon) {
        icon.setColorFilter(Color.parseColor("#DADADA"));
    }

    /**
     * Marker type only; the host passes an object that is cast to LivePlayChannelListener on click.
     */
    public interface ChannelListener {
    }

}
