/*
 * Runs the live TV playback screen, with category and channel lists beside an embedded video area
 * that can expand to full screen. onCreate wires the views, picks a starting category and channel,
 * and starts the first stream. Channel switches go through playChannel into playStream, which
 * builds a new ExoPlayer for each URL; PlayerListener restarts it when a stream ends or fails.
 * Guide data for the selected channel comes either from the short-guide task or from the catch-up
 * API call, and in both cases ends in showCatchUpList and showEpgInfo. The handler is shared by
 * the clock, the catch-up progress refresh and the control-hiding task, so callers remove a task
 * before replacing it.
 */
package com.weldevel.vplayer.xc.activities.mobile;

import app.home.CategoryLoader;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.browse.AudioTrackFragment;
import app.ui.browse.ExitDialogFragment;
import app.ui.browse.FullEpgFragment;
import app.ui.browse.PinDialog;
import app.ui.browse.SearchFragment;

import settings.AppSettings;
import settings.AppSettings2;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;
import com.weldevel.vplayer.xc.activities.XCCatchUpActivity;
import com.weldevel.vplayer.xc.activities.XCSearchActivity;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;

import data.ApiClient;
import app.data.ChannelRepository;

import base.BaseActivity;
import playLayout.QueryHelper;
import playLayout.TextBuilder;
import utils.AppUtils;
import utils.PlayerFactory;
import android.util.TypedValue;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentTransaction;
import app.dispatch.EventDispatcher;
import base.HideControlsRunnable;
import common.ShortEpgTask;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.EventLogger;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import io.realm.RealmResults;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;

import app.adapters.CategoryAdapter;
import app.adapters.ChannelAdapter;

import app.ui.lists.EpgListAdapter;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.video.VideoSize;

import player.listeners.CategoryTextWatcher;
import player.listeners.ClickListener;
import player.listeners.SearchTextWatcher;
import player.listeners.SelectListener;
import player.listeners.SelectionCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the shared click, focus and seek-bar listener for its own views, so onClick,
 * onFocusChange and onProgressChanged tell the sources apart by view id. Much of its state is
 * public fields that the adapters and listener objects built with this activity are handed.
 */
public class XCMobileLiveActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener{
    public ConstraintLayout surfaceLayout;
    public StyledPlayerView playerView;
    public EditText searchEdit,categorySearchEdit;
    public CategoryAdapter categoryAdapter;
    public ImageView channelImage,defaultImage;
    public TextView groupText,nameText,leftDescription;
    public Button searchButton, favButton, catchUpButton;
    public TextView timeText;
    public ImageButton backButton,exitButton;
    public ConstraintLayout controlLayout,fullContainer;
    public ExoPlayer player;
    /**
     * streamUrl is the URL that playStream last received through playChannel or playCatchUpItem,
     * and PlayerListener replays it after a stream end or an error.
     */
    public String streamUrl,channelName;
    /**
     * Starts empty and is shown as-is by updateChannelInfo, since nothing in this class assigns
     * it.
     */
    public String groupName = "";
    /**
     * Set by playChannel to the current channel's stream id. Used to build live and catch-up URLs
     * and passed to the guide requests.
     */
    public String streamId = "";
    public ConstraintLayout catchControlLayout;
    public List<CategoryModel> categories;

    public View clickView;
    /**
     * Counts back-to-back playback errors for the current stream. It is reset whenever the player
     * reports Player.STATE_READY, so only a run of failures with no recovery in between can reach
     * the limit in PlayerListener.onPlayerError.
     */
    public int retryCount = 0;
    public SeekBar volumeSeekBar, brightnessSeekBar;
    public AudioManager audioManager;
    public int originalVolume;
    public  SeekBar  epgProgressBar;
    public  TextView currentProgramText, nextProgramText, currentTimeText, nextTimeText;
    public boolean writeSettingsPrompted = false;
    public TextView liveGroupText;
    public TextView channelNameText;
    public ImageButton livePlayButton,liveNextButton,livePreviousButton;
    public AppSettings2 settings;
    public WordModels localizedWords;
    /**
     * Index into categories for the list currently shown. The "all_id" check and the
     * adult-category check in toggleFavorite and playChannel both read the category at this index.
     */
    public int categoryPosition = 0;
    /**
     * Index into channels of the playing channel. The next and previous buttons wrap it around,
     * and the exit dialog uses it to resume live playback.
     */
    public int channelPosition = 0;
    /**
     * Row targeted by the windowed favourite button. It is kept apart from channelPosition, which
     * tracks the channel that is playing.
     */
    public int selectedChannelPosition = 0;
    /**
     * True when the playlist type is anything other than "xc". It switches URL building, the adult
     * check and guide loading to their M3U variants.
     */
    public boolean isM3uMode = false;
    /**
     * Chooses between the windowed layout and full screen, and applyScreenMode reads it. Starts
     * from the "is_full" intent extra.
     */
    public boolean fullScreen = false;
    public  SeekBar  programSeekBar;
    public ImageButton catchPreviousButton,rewindButton,catchPlayButton,forwardButton,catchNextButton,
            catchBackButton, catchSubtitleButton,catchAudioButton;
    public TextView programNameText, startTimeText, endTimeText,resolutionText;
    public ImageButton audioButton,subtitleButton,resolutionButton;
    /**
     * Index into AppUtils.getAspectRatioNames(), passed to the resolution dialog as the preselected
     * entry.
     */
    public int aspectRatioIndex = 0;
    public AspectRatioFrameLayout videoSurfaceFrame;

    public RecyclerView epgRecycler;
    public EpgListAdapter epgAdapter;
    public List<CatchUpEpg> catchUpList = new ArrayList<>();
    public boolean isCatchUpPlaying = false;
    public int catchUpIndex = 0;

    public LiveVerticalGridView categoryList, channelList;
    public ChannelAdapter channelAdapter;
    public ExitDialogFragment exitDialog;
    public DefaultTrackSelector trackSelector;
    public TrackSelectionParameters trackParams;
    public View catchClickView;
    public RealmResults<EPGChannel> channels;
    public EPGChannel currentChannel;
    public DataSource.Factory dataSourceFactory;

    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread, so
     * every runnable posted here may touch views.
     */
    public Handler handler = new Handler();

    public HideControlsRunnable hideControlsTask;

    /**
     * Holds seconds to add to the 60-second rewind and forward steps. Both buttons add 60, seek,
     * then reset it to 0, so each press moves exactly one minute.
     */
    public long seekAccumulator = 0L;

    public ShortEpgTask channelLoadTask;
    /**
     * Set to 10 each time scheduleHideControls runs.
     */
    public int hideDelay;
    public List<CatchUpEpg> catchUpEpgList;
    /**
     * Set to 1 by loadChannelEpg before its task is created.
     */
    public int channelLoadMode;

    public ImageButton fullCatchButton,fullFavButton,fullSearchButton;

    // refreshes the catch-up position texts and seek bar every second
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The catch block keeps the loop alive when reading from the player or formatting
            // fails: it zeroes the bar and still posts the next tick.
            try {
                if (player != null) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();
                    endTimeText.setText("" + AppUtils.formatDuration(duration));
                    startTimeText.setText("" + AppUtils.formatDuration(position));
                    int progress = AppUtils.progressPercent(position, duration);
                    programSeekBar.setProgress(progress);
                    // Returning without postDelayed ends the loop. scheduleProgressUpdate restarts
                    // it for the next catch-up item.
                    if (progress == 99) {
                        handler.removeCallbacks(progressUpdater);
                        return;
                    }
                }
            } catch (Exception e) {
                programSeekBar.setProgress(0);
            }
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * AndroidX requires. Results from the search and catch-up screens launched here go to this
     * SelectionCallback.
     */
    public ActivityResultLauncher activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SelectionCallback(this));

    // updates the clock text every second
    public Runnable clockUpdater = new Runnable() {
        @Override
        public void run() {
            Date time = Calendar.getInstance().getTime();
            String formattedTime = new SimpleDateFormat(AppSettings.getTimeFormat(XCMobileLiveActivity.this), Locale.getDefault()).format(time);
            timeText.setText(formattedTime);
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies setup from AppUtils to this activity right after the layout is inflated, before
        // any views are looked up.
        setContentView(R.layout.activity_xclive_mobile);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        localizedWords = AppSettings.getWordModels(this);

        fullContainer = findViewById(R.id.fullContainer);
        videoSurfaceFrame = findViewById(R.id.video_surface_frame);
        playerView = findViewById(R.id.player_view);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Turning off embedded styles makes the caption style built from the user's colour and
        // size settings win over the styling inside the stream.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so the
        // stored subtitle colours must be in a form it accepts.
        CaptionStyleCompat captionStyle = new CaptionStyleCompat(Color.parseColor(settings.getSubtitleColor()), Color.parseColor(settings.getSubtitleBackground()), Color.TRANSPARENT, 0, Color.TRANSPARENT, null);
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getSubtitleSize());
        playerView.getSubtitleView().setStyle(captionStyle);

        searchEdit = findViewById(R.id.et_search);
        categorySearchEdit = findViewById(R.id.et_category_search);
        groupText = findViewById(R.id.txt_group);
        leftDescription = findViewById(R.id.left_description);
        timeText = findViewById(R.id.txt_time);
        surfaceLayout = findViewById(R.id.ly_surface);
        defaultImage = findViewById(R.id.image_def);
        nameText = findViewById(R.id.txt_name);
        searchButton = findViewById(R.id.btn_search);
        favButton = findViewById(R.id.btn_fav);
        catchUpButton = findViewById(R.id.btn_catch_up);
        backButton = findViewById(R.id.btn_back);
        catchBackButton = findViewById(R.id.btn_catch_back);
        catchSubtitleButton = findViewById(R.id.btn_catch_subtitle);
        catchAudioButton = findViewById(R.id.btn_catch_audio);

        // The surface, the buttons and the two click-catcher views all report to onClick, which
        // tells them apart by view id.
        surfaceLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        catchBackButton.setOnClickListener(this);
        catchAudioButton.setOnClickListener(this);
        catchSubtitleButton.setOnClickListener(this);

        controlLayout = findViewById(R.id.ly_control);
        audioButton = findViewById(R.id.btn_audio);
        subtitleButton = findViewById(R.id.btn_subtitle);
        fullCatchButton = findViewById(R.id.btn_full_catch);
        fullFavButton = findViewById(R.id.btn_full_fav);
        fullSearchButton = findViewById(R.id.btn_full_search);
        resolutionButton = findViewById(R.id.btn_resolution);
        resolutionText = findViewById(R.id.txt_resolution);
        exitButton = findViewById(R.id.btn_exit);
        clickView = findViewById(R.id.view_click);
        catchClickView = findViewById(R.id.view_catch_click);
        liveNextButton = findViewById(R.id.btn_live_next);
        livePlayButton = findViewById(R.id.btn_live_play);
        livePreviousButton = findViewById(R.id.btn_live_previous);

        fullCatchButton.setOnClickListener(this);
        fullSearchButton.setOnClickListener(this);
        fullFavButton.setOnClickListener(this);
        resolutionButton.setOnClickListener(this);
        liveNextButton.setOnClickListener(this);
        livePlayButton.setOnClickListener(this);
        livePreviousButton.setOnClickListener(this);
        clickView.setOnClickListener(this);
        catchClickView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);

        volumeSeekBar = findViewById(R.id.volume_seekbar);
        brightnessSeekBar = findViewById(R.id.bright_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The bar uses 0 to 100 as a percentage, while the stream volume runs from 0 to the device
        // maximum. onProgressChanged converts back.
        volumeSeekBar.setMax(100);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Converts the current music volume to a percentage. For example, volume 7 of a maximum 15
        // gives 7 / 15 × 100 = 46.67, and the cast truncates that to 46.
        int volumePercentage = (int) ((originalVolume / (float) maxVolume) * 100);

        volumeSeekBar.setProgress(volumePercentage);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        // 255 matches the range of the system brightness value, so the stored setting is used as
        // progress with no scaling. getInt falls back to 0 if the setting is missing.
        brightnessSeekBar.setMax(255);
        int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        brightnessSeekBar.setProgress(brightness);

        epgProgressBar = findViewById(R.id.seekBar);
        epgProgressBar.setOnSeekBarChangeListener(this);
        // Shows how far the current programme has run, as 0 to 100, filled from the first guide
        // entry in showEpgInfo.
        epgProgressBar.setMax(100);
        currentTimeText = findViewById(R.id.txt_current_time);
        currentProgramText = findViewById(R.id.txt_current_program);
        nextTimeText = findViewById(R.id.txt_next_time);
        nextProgramText = findViewById(R.id.txt_next_program);
        liveGroupText = findViewById(R.id.txt_live_group);
        channelNameText = findViewById(R.id.txt_channel_name);
        resolutionText = findViewById(R.id.txt_resolution);
        channelImage = findViewById(R.id.channel_image);
        categoryList = findViewById(R.id.category_list);
        channelList = findViewById(R.id.channel_list);

        leftDescription.setVisibility(View.GONE);
        categoryList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        channelList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        epgRecycler = findViewById(R.id.recycler_epg);
        epgRecycler.setLayoutManager(new LinearLayoutManager(this));

        catchUpButton.setText(localizedWords.getCatch_up());
        searchButton.setText(localizedWords.getSearch());
        favButton.setText(localizedWords.getAdd_to_favorite());
        liveGroupText.setText(localizedWords.getLive_tv());

        searchEdit.setHint(localizedWords.getSearchChannels());
        categorySearchEdit.setHint(localizedWords.getSearchCategory());

        // Starts the clock loop, which keeps reposting until onDestroy removes it.
        handler.post(clockUpdater);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        categorySearchEdit.addTextChangedListener(new CategoryTextWatcher(this));

        catchControlLayout = findViewById(R.id.ly_catch_control);
        programNameText = findViewById(R.id.txt_program_name);
        startTimeText = findViewById(R.id.txt_start_time);
        endTimeText = findViewById(R.id.txt_end_time);
        catchPreviousButton = findViewById(R.id.btn_previous);
        rewindButton = findViewById(R.id.btn_rewind);
        catchPlayButton = findViewById(R.id.btn_play);
        forwardButton = findViewById(R.id.btn_forward);
        catchNextButton = findViewById(R.id.btn_next);
        programSeekBar = findViewById(R.id.program_seekbar);
        programSeekBar.setMax(100);
        programSeekBar.setOnSeekBarChangeListener(this);
        // Focus changes on these five catch-up buttons restart the hide timer through
        // onFocusChange, so the controls stay up while the user moves between them.
        catchPreviousButton.setOnFocusChangeListener(this);
        rewindButton.setOnFocusChangeListener(this);
        catchPlayButton.setOnFocusChangeListener(this);
        forwardButton.setOnFocusChangeListener(this);
        catchNextButton.setOnFocusChangeListener(this);
        catchPreviousButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        catchPlayButton.setOnClickListener(this);
        catchNextButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);

        volumeSeekBar = findViewById(R.id.volume_seekbar);
        brightnessSeekBar = findViewById(R.id.bright_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volumeSeekBar.setMax(100);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumePercentage = (int) ((originalVolume / (float) maxVolume) * 100);

        volumeSeekBar.setProgress(volumePercentage);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setMax(255);
        brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        brightnessSeekBar.setProgress(brightness);

        // One data source factory is built here and reused by every player that playStream
        // creates.
        dataSourceFactory = PlayerFactory.buildDataSourceFactory(this);
        TrackSelectionParameters.Builder builder = new TrackSelectionParameters.Builder(this);

        builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !settings.isSubtitleEnabled()); // text tracks are disabled when subtitles are turned off

        // trackParams is kept in a field and applied to each new track selector and player, so the
        // subtitle setting carries over every stream restart.
        trackParams = builder.build();

        fullScreen = getIntent().getBooleanExtra("is_full", false);
        // The comparison ignores case, and any type other than "xc", including an empty one,
        // selects M3U mode.
        isM3uMode = !settings.getPlaylistType().equalsIgnoreCase("xc");

        // The category list used below comes from the static PurpleApp.liveCategories, read after
        // this loader call made with the hidden category ids.
        CategoryLoader.loadLiveCategories(settings.getHiddenLiveCategoryIds(), this);
        categories = PurpleApp.liveCategories;

        // -1 is the default for a missing extra and means no category was requested, which
        // triggers the automatic choice below.
        categoryPosition = getIntent().getIntExtra("category_pos", -1);
        channelPosition = getIntent().getIntExtra("channel_pos", 0);
        // Picks the first category that has at least one channel. For example, if categories 0 and
        // 1 are empty and category 2 has five channels, categoryPosition becomes 2 and
        // channelPosition 0. If none has channels, the loop ends at size and index falls back to
        // 0.
        if (categoryPosition == -1) {
            int index;
            for (index = 0; index < categories.size(); ++index) {
                if (ChannelRepository.getInstance().getChannels(categories.get(index), "", isM3uMode).size() > 0) {
                    break;
                }
            }
            if (index >= categories.size()) {
                index = 0;
            }
            categoryPosition = index;
            channelPosition = 0;
        }

        categoryAdapter = new CategoryAdapter(this, categories, false, isM3uMode, false, categoryPosition, new ClickListener(this));
        categoryList.setAdapter(categoryAdapter);
        channels = ChannelRepository.getInstance().getChannels(categories.get(categoryPosition), "", isM3uMode);
        // A saved channel index past the end of a shorter list is reset to 0. An empty list gives
        // -1, so the adapter starts with no row selected.
        if (channels.size() > 0) {
            if (channelPosition > channels.size() - 1) {
                channelPosition = 0;
            }
        } else {
            channelPosition = -1;
        }
        channelAdapter = new ChannelAdapter(this, channels, channelPosition, false, new SelectionCallback(this));
        channelList.setAdapter(channelAdapter);

        epgAdapter = new EpgListAdapter(this, new ArrayList<>());
        epgRecycler.setLayoutManager(new LinearLayoutManager(this));
        epgRecycler.setAdapter(epgAdapter);
        epgRecycler.setFocusable(false);

        if (channels.size() > 0) {
            // The layout is applied only after channelAdapter exists, because the windowed branch
            // of applyScreenMode calls channelAdapter.setSelectedPosition.
            applyScreenMode();
            // Only the aggregate "all_id" category asks for a PIN here, and only when the
            // channel's own category counts as adult. Mode 1 then plays the channel at
            // channelPosition once the PIN is accepted.
            if (categories.get(categoryPosition).getId().equalsIgnoreCase("all_id") && isAdultChannel(channels.get(channelPosition).getCategory_id(), channels.get(channelPosition).getCategory_name())) {
                // channelName is set before the prompt because no channel has been played yet.
                channelName = channels.get(channelPosition).getName();
                playChannelWithPin(channels.get(channelPosition), channelPosition, 1);
            } else {
                playChannel(channels.get(channelPosition));
                streamId = channels.get(channelPosition).getStream_id();

                if (!isM3uMode) {
                    // Drops any pending short-guide task before loadChannelEpg replaces the field,
                    // while the old reference can still be matched.
                    handler.removeCallbacks(channelLoadTask);
                    loadChannelEpg(streamId);
                } else {
                    showCatchUpList(null);
                }

                channelName = channels.get(channelPosition).getName();
                nameText.setText(channelName);
                updateFavoriteButton(channels.get(channelPosition).isIs_favorite());
                updateChannelInfo(channelPosition);
            }
            // Focus and scroll go to the starting channel only when channels exist. Otherwise the
            // category list takes focus so the user can pick another.
            channelList.requestFocus();
            channelList.setSelectedPosition(channelPosition);
            channelList.scrollToPosition(channelPosition);
        } else {
            categoryList.requestFocus();
            categoryList.setSelectedPosition(categoryPosition);
        }
    }

    /**
     * Shows the PIN dialog and, once the PIN is accepted, runs one of three follow-ups chosen by
     * mode. If a dialog with the same tag already exists, that dialog is removed and nothing new
     * is shown, so a second call dismisses the first. Mode 0 stores channelPos and plays the given
     * channel. Mode 1 ignores the channel argument and plays channels at channelPosition, so the
     * caller must set channelPosition first. Mode 2 starts no playback; it refreshes the
     * selection, the guide and the channel info.
     */
    public final void playChannelWithPin(EPGChannel channel, int channelPos, int mode) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_channel_lock");
        if (prev != null) {
            TextBuilder.removeFragment(ft, prev);
            return;
        }
        PinDialog pinDialog = PinDialog.newInstance(settings.getPinCode());
        pinDialog.callback = new PinDialog.PinPromptCallback() {
            @Override
            public void onPinAccepted() {
                switch (mode) {
                    case 0:
                        channelPosition = channelPos;
                        playChannel(channel);
                        break;
                    case 1:
                        // playChannel runs first because it sets streamId and channelName, which
                        // loadChannelEpg and nameText use in the next lines.
                        playChannel(channels.get(channelPosition));
                        if (!isM3uMode) {
                            handler.removeCallbacks(channelLoadTask);
                            loadChannelEpg(streamId);
                        } else {
                            showCatchUpList(null);
                        }
                        updateChannelInfo(channelPosition);
                        if (controlLayout.getVisibility() == View.GONE) {
                            controlLayout.setVisibility(View.VISIBLE);
                        }
                        handler.removeCallbacks(hideControlsTask);
                        scheduleHideControls();
                        nameText.setText(channelName);
                        channelList.setSelectedPosition(channelPosition);
                        break;
                    case 2:
                        channelList.setSelectedPosition(channelPosition);
                        handler.removeCallbacks(channelLoadTask);
                        if (isM3uMode) {
                            showCatchUpList(null);
                        } else {
                            fetchCatchUpEpg(streamId);
                        }
                        updateChannelInfo(channelPosition);
                        // Unlike mode 1, the control bar is shown again only in full screen.
                        if (controlLayout.getVisibility() == View.GONE && fullScreen) {
                            controlLayout.setVisibility(View.VISIBLE);
                        }
                        handler.removeCallbacks(hideControlsTask);
                        scheduleHideControls();
                        break;
                }
            }

            @Override
            public void onPinRequired() {
                // Shows a toast only. The dialog decides when each callback runs.
                Toast.makeText(XCMobileLiveActivity.this, localizedWords.getPut_pin_code(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPinIncorrect() {
                Toast.makeText(XCMobileLiveActivity.this, localizedWords.getPin_incorrect(), Toast.LENGTH_SHORT).show();
            }
        };
        pinDialog.show(fm, "fragment_channel_lock");
    }

    /**
     * Shows the channel number and name for the given index in channels, and loads its icon with
     * Glide. A null or empty icon URL loads the built-in no_tv_logo, and error() shows that same
     * drawable if a real URL fails to load. The position must be a valid index into channels.
     */
    public final void updateChannelInfo(int position) {
        groupText.setText(groupName);
        channelNameText.setText(channels.get(position).getNum() + " " + channels.get(position).getName());
        String imageUrl = channels.get(position).getStream_icon();
        RequestBuilder<Drawable> requestBuilder;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            requestBuilder = Glide.with(this).load(imageUrl);
        } else {
            requestBuilder = Glide.with(this).load(R.drawable.no_tv_logo);
        }
        requestBuilder.error(R.drawable.no_tv_logo).into(channelImage);
    }

    /**
     * The null check lets callers call this before every playStream without tracking state.
     * Clearing the field and detaching the view keeps later code from using a released player.
     */
    public final void releasePlayer() {
        if (player == null) return;
        player.stop();
        player.release();
        player = null;
        playerView.setPlayer(null);
    }

    /**
     * Drives the automatic restarts; every other callback is an empty override. playStream
     * attaches a new instance to each player it builds.
     */
    public final class PlayerListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(int state) {
            // The end rebuilds the player on the same URL, so the live stream restarts instead of
            // stopping. Ready clears the error counter.
            if (state == Player.STATE_ENDED) {
                releasePlayer();
                playStream(streamUrl);
            } else if (state == Player.STATE_READY) {
                retryCount = 0;
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Falling behind the live window is retried at once without counting toward the limit,
            // since the stream is reloaded at its live edge.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releasePlayer();
            } else if (retryCount > 3) {
                releasePlayer();
                defaultImage.setVisibility(View.VISIBLE);
                return;
            } else {
                ++retryCount;
                releasePlayer();
            }
            playStream(streamUrl);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

        @Override
        public void onTimelineChanged(Timeline timeline, int value) {}

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {}

        @Override
        public void onPlayerErrorChanged(PlaybackException error) {}

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {}

        @Override
        public void onPlaybackSuppressionReasonChanged(int value) {}

        @Override
        public void onIsLoadingChanged(boolean value) {}

        @Override
        public void onRenderedFirstFrame() {}

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

        @Override
        public void onMediaMetadataChanged(MediaMetadata metadata) {}

        @Override
        public void onPlayerStateChanged(boolean value, int reason) {}

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}

        @Override
        public void onTracksChanged(Tracks tracks) {}

        @Override
        public void onAvailableCommandsChanged(Player.Commands commands) {}

        @Override
        public void onIsPlayingChanged(boolean value) {}

        @Override
        public void onEvents(Player player, Player.Events events) {}

        @Override
        public void onSeekBackIncrementChanged(long seekBackIncrementMs) {}

        @Override
        public void onCues(CueGroup cues) {}

        @Override
        public void onShuffleModeEnabledChanged(boolean value) {}

        @Override
        public void onSurfaceSizeChanged(int width, int height) {}

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {}

        @Override
        public void onAudioAttributesChanged(AudioAttributes attributes) {}

        @Override
        public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {}

        @Override
        public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {}

        @Override
        public void onDeviceVolumeChanged(int value, boolean flag) {}

        @Override
        public void onSkipSilenceEnabledChanged(boolean value) {}

        @Override
        public void onCues(List<Cue> list) {}

        @Override
        public void onDeviceInfoChanged(DeviceInfo deviceInfo) {}

        @Override
        public void onMetadata(Metadata metadata) {}

        @Override
        public void onRepeatModeChanged(int value) {}
    }

    /**
     * M3U mode checks the category name with String.contains, which is case-sensitive. "adult
     * movies" matches, but "Adult Movies" does not. XC mode instead checks whether the category id
     * is in CategoryLoader.adultCategoryIds.
     */
    public final boolean isAdultChannel(String categoryId, String categoryName) {
        if (isM3uMode) {
            return categoryName.contains("adult") || categoryName.contains("xxx") || categoryName.contains("porn");
        } else {
            return CategoryLoader.adultCategoryIds.contains(categoryId);
        }
    }

    /**
     * Builds a new HideControlsRunnable and runs it right away on the calling thread. Callers
     * first call handler.removeCallbacks(hideControlsTask) while the field still points at the old
     * task; after this method replaces the field, the old task can no longer be removed by
     * reference.
     */
    public final void scheduleHideControls() {
        hideDelay = 10;
        hideControlsTask = new HideControlsRunnable(this, 14);
        hideControlsTask.run();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Both play buttons toggle the same player flag and update both icons, so the live and
            // catch-up bars always show the same state.
            case R.id.btn_live_play:
            case R.id.btn_play:
                if (player != null) {
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                        catchPlayButton.setImageResource(R.drawable.ic_play);
                        livePlayButton.setImageResource(R.drawable.ic_play);
                    } else {
                        player.setPlayWhenReady(true);
                        catchPlayButton.setImageResource(R.drawable.ic_pause);
                        livePlayButton.setImageResource(R.drawable.ic_pause);
                    }
                }
                break;

            case R.id.btn_back:
                // Leaving through this button returns RESULT_OK with type "live", the same result
                // the back key gives in dispatchKeyEvent.
                releasePlayer();
                Intent intent = new Intent();
                intent.putExtra("type", "live");
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.btn_search:
                controlLayout.setVisibility(View.GONE);
                // Playback is released before launching search. Any channel picked there comes
                // back through activityLauncher's SelectionCallback.
                releasePlayer();
                Intent searchIntent = new Intent(this, XCSearchActivity.class);
                searchIntent.putExtra("is_live", true);
                activityLauncher.launch(searchIntent);
                break;

            case R.id.btn_exit:
                fullScreen = false;
                applyScreenMode();
                break;

            case R.id.btn_fav:
                if (channels.size() > 0) {
                    // Edits the row at selectedChannelPosition, which may differ from the channel
                    // that is playing.
                    EPGChannel editingChannel = channels.get(selectedChannelPosition);
                    if (editingChannel != null) {
                        boolean isFavorite = !editingChannel.isIs_favorite();
                        toggleFavorite(editingChannel, selectedChannelPosition); // the write is synchronous: the flag is read before it
                        updateFavoriteButton(isFavorite);
                        Toast.makeText(this, isFavorite ? localizedWords.getChannel_added_to_fav() : localizedWords.getChannel_removed_from_fav(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.btn_full_fav:
                if (currentChannel != null) {
                    updateFavoriteButton(!currentChannel.isIs_favorite());
                    // The toast reads the flag before toggleFavorite changes it. A channel that is
                    // a favourite now therefore shows the "removed" message.
                    Toast.makeText(this, currentChannel.isIs_favorite() ? localizedWords.getChannel_removed_from_fav() : localizedWords.getChannel_added_to_fav(), Toast.LENGTH_SHORT).show();
                    toggleFavorite(currentChannel, channelPosition); // the write is synchronous: the flag is read before it
                }
                break;

            case R.id.btn_full_catch:
                // M3U playlists have no guide to show, so only a toast appears.
                if (isM3uMode) {
                    Toast.makeText(this, localizedWords.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment prev = fm.findFragmentByTag("fragment_full_epg");
                    // Pressing the button while the guide dialog is open closes it instead of
                    // opening a second one.
                    if (prev != null) {
                        TextBuilder.removeFragment(ft, prev);
                        return;
                    } else {
                        controlLayout.setVisibility(View.GONE);
                        FullEpgFragment epgDialog = new FullEpgFragment();
                        epgDialog.activity = this;
                        epgDialog.streamId = streamId;
                        // Needs currentChannel to be set, which only happens once playChannel has
                        // run for some channel.
                        epgDialog.channelName = currentChannel.getName();
                        epgDialog.listener = new SelectListener(this);
                        epgDialog.show(fm, "fragment_full_epg");
                    }
                }
                break;

            case R.id.btn_full_search: {
                controlLayout.setVisibility(View.GONE);

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("fragment_search");
                if (prev != null) {
                    TextBuilder.removeFragment(ft, prev);
                } else {
                    // The search dialog is limited to the current category and reports a picked
                    // channel through a SelectListener.
                    CategoryModel category = categories.get(categoryPosition);
                    SearchFragment searchDialog = new SearchFragment();
                    searchDialog.context = this;
                    searchDialog.categoryModel = category;
                    searchDialog.isM3u = isM3uMode;
                    searchDialog.channelListener = new SelectListener(this);
                    searchDialog.show(fm, "fragment_search");
                }
                break;
            }

            case R.id.btn_rewind:
                handler.removeCallbacks(hideControlsTask);
                scheduleHideControls();
                if (player != null) {

                    long position = player.getCurrentPosition();
                    // Rewinds one minute. For example, at position 200,000 ms it seeks to 200,000
                    // − 60,000 = 140,000. At 30,000 ms, less than 60,000, it seeks to 1 ms
                    // instead, because the result would be negative.
                    seekAccumulator += 60L;

                    if (position < seekAccumulator * 1000) {
                        player.seekTo(1);
                    } else {
                        player.seekTo((position - (seekAccumulator * 1000)));
                    }
                    seekAccumulator = 0;
                    scheduleProgressUpdate();
                }
                break;

            case R.id.btn_forward:
                handler.removeCallbacks(hideControlsTask);
                scheduleHideControls();
                if (player != null) {

                    long position = player.getCurrentPosition();
                    long duration = player.getDuration();
                    // For example, at position 100,000 ms with duration 130,000 ms, the target
                    // 160,000 is past the end, so it seeks to 129,990.
                    seekAccumulator += 60;
                    // Jumps ahead 60 s from the current position. If the end is nearer than 60
                    // s, it seeks to 10 ms before the end value instead.
                    if (duration < position + (seekAccumulator * 1000L)) {
                        player.seekTo(duration - 10);
                    } else {
                        player.seekTo(position + (seekAccumulator * 1000L));
                    }
                    seekAccumulator = 0;
                    scheduleProgressUpdate();
                }
                break;

            case R.id.btn_catch_up:
                if (isM3uMode || currentChannel == null) {
                    Toast.makeText(this, localizedWords.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                } else {
                    // Playback is released before the catch-up screen opens. The channel name is
                    // stored in a static field of PurpleApp before launch.
                    releasePlayer();
                    PurpleApp.catchUpChannelName = currentChannel.getName();
                    Intent catchUpIntent = new Intent(this, XCCatchUpActivity.class);
                    activityLauncher.launch(catchUpIntent);
                }
                break;

            case R.id.btn_catch_back:
                // The stop-playback dialog only applies while a catch-up item is playing.
                if (isCatchUpPlaying) {
                    showExitDialog();
                }
                break;

            // In windowed mode a tap on the video switches to full screen. In full screen it shows
            // the relevant control bar if it is hidden and starts the hide timer; a tap while the
            // bar is visible does nothing. The catch-up bar takes priority while catch-up plays.
            case R.id.ly_surface:
                if (fullScreen) {
                    if (isCatchUpPlaying) {
                        if (catchControlLayout.getVisibility() == View.GONE) {
                            catchControlLayout.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(hideControlsTask);
                            scheduleHideControls();
                        } else {
                            return;
                        }
                    } else if (controlLayout.getVisibility() == View.GONE) {
                        controlLayout.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideControlsTask);
                        scheduleHideControls();
                    } else {
                        return;
                    }
                } else {
                    fullScreen = true;
                    applyScreenMode();
                }
                break;

            case R.id.view_click:
                // These overlay views dismiss their bar at once and cancel its pending hide task.
                if (controlLayout.getVisibility() == View.VISIBLE) {
                    handler.removeCallbacks(hideControlsTask);
                    controlLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.view_catch_click:
                if (catchControlLayout.getVisibility() == View.VISIBLE) {
                    handler.removeCallbacks(hideControlsTask);
                    catchControlLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_audio:
            case R.id.btn_catch_audio:
                // trackSelector stays null until playStream has built a player, so there is
                // nothing to choose from before the first stream.
                if (trackSelector == null) {
                    return;
                }
                MappingTrackSelector.MappedTrackInfo audioTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (audioTrackInfo != null) {
                    String audioTrack = localizedWords.getAudio_track();
                    // Renderer index 1 is the one checked here. The mapped info is null until
                    // tracks have been mapped for the current media, which leads to the no-audio
                    // toast.
                    int trackType = audioTrackInfo.getRendererType(1);
                    // Adaptive selection is allowed when renderer 1 plays video, or plays audio while
                    // the stream has no video tracks.
                    boolean allowAdaptive = (trackType == C.TRACK_TYPE_VIDEO || (trackType == C.TRACK_TYPE_AUDIO && audioTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS));
                    TrackSelectionDialogBuilder audioDialog = new TrackSelectionDialogBuilder(this, audioTrack, player, C.TRACK_TYPE_AUDIO);
                    audioDialog.setAllowAdaptiveSelections(allowAdaptive);
                    // Without the disable option the user can switch audio tracks but cannot turn
                    // audio off from this dialog.
                    audioDialog.setShowDisableOption(false);
                    audioDialog.build().show();
                } else {
                    Toast.makeText(getApplicationContext(), localizedWords.getNo_audio(), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btn_subtitle:
            case R.id.btn_catch_subtitle:
                if (trackSelector == null) {
                    return;
                }
                MappingTrackSelector.MappedTrackInfo textTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (textTrackInfo != null) {
                    String subtitle = localizedWords.getSubtitle();
                    // Renderer index 3 is the one checked here. Unlike the audio dialog, this one
                    // keeps the library's default for the disable option.
                    int trackType = textTrackInfo.getRendererType(3);
                    boolean allowAdaptive = (trackType == C.TRACK_TYPE_VIDEO || (trackType == C.TRACK_TYPE_TEXT && textTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS));
                    TrackSelectionDialogBuilder subtitleDialog = new TrackSelectionDialogBuilder(this, subtitle, player, C.TRACK_TYPE_TEXT);
                    subtitleDialog.setAllowAdaptiveSelections(allowAdaptive);
                    subtitleDialog.build().show();
                } else {
                    QueryHelper.showMessage(localizedWords, getApplicationContext(), Toast.LENGTH_LONG);
                }
                break;

            case R.id.btn_live_next:
                // Moves to the next channel and wraps from the last to the first. With five
                // channels, position 4 goes to 0. The PIN rule from onCreate applies to the new
                // channel.
                if (channels.isEmpty()) break;
                if (channelPosition < channels.size() - 1) {
                    channelPosition = channelPosition + 1;
                } else {
                    channelPosition = 0;
                }
                if (categories.get(categoryPosition).getId().equalsIgnoreCase("all_id") && isAdultChannel(channels.get(channelPosition).getCategory_id(), channels.get(channelPosition).getCategory_name())) {
                    playChannelWithPin(channels.get(channelPosition), channelPosition, 1);
                } else {
                    playChannel(channels.get(channelPosition));
                    if (!isM3uMode) {
                        handler.removeCallbacks(channelLoadTask);
                        loadChannelEpg(streamId);
                    } else {
                        showCatchUpList(null);
                    }
                    updateChannelInfo(channelPosition);
                    if (controlLayout.getVisibility() == View.GONE) {
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                    handler.removeCallbacks(hideControlsTask);
                    scheduleHideControls();
                    nameText.setText(channelName);
                    channelList.setSelectedPosition(channelPosition);
                }
                break;

            case R.id.btn_live_previous:
                if (channels.isEmpty()) break;
                // Wraps from the first channel to the last. With five channels, position 0 becomes
                // 5 and then 4 after the decrement.
                if (channelPosition <= 0) {
                    channelPosition = channels.size();
                }
                channelPosition = channelPosition - 1;
                if (categories.get(categoryPosition).getId().equalsIgnoreCase("all_id") && isAdultChannel(channels.get(channelPosition).getCategory_id(), channels.get(channelPosition).getCategory_name())) {
                    playChannelWithPin(channels.get(channelPosition), channelPosition, 1);
                } else {
                    playChannel(channels.get(channelPosition));
                    if (!isM3uMode) {
                        handler.removeCallbacks(channelLoadTask);
                        loadChannelEpg(streamId);
                    } else {
                        showCatchUpList(null);
                    }
                    updateChannelInfo(channelPosition);
                    nameText.setText(channelName);
                    if (controlLayout.getVisibility() == View.GONE) {
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                    handler.removeCallbacks(hideControlsTask);
                    scheduleHideControls();
                    channelList.setSelectedPosition(channelPosition);
                }
                break;

            case R.id.btn_resolution: {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("fragment_resolution");
                if (prev != null) {
                    TextBuilder.removeFragment(ft, prev);
                } else {
                    // The dialog lists the names from AppUtils.getAspectRatioNames() with
                    // aspectRatioIndex preselected. The choice is reported through a ClickListener
                    // built on this activity.
                    AudioTrackFragment aspectRatioDialog = AudioTrackFragment.newInstance(this, AppUtils.getAspectRatioNames(), aspectRatioIndex, new ClickListener(this));
                    aspectRatioDialog.show(fm, "fragment_resolution");
                }
                break;
            }

            case R.id.btn_next:
                // The index moves even when the item has no archive and nothing plays, so the next
                // press continues past it. For example, if item 3 has no archive, next moves to 3
                // and plays nothing, and the following press moves to 4.
                if (isCatchUpPlaying && catchUpIndex < catchUpList.size() - 1) {
                    // move to the next item and play it if it has an archive
                    catchUpIndex++;
                    if (catchUpList.get(catchUpIndex).getHas_archive() == 1) {
                        playCatchUpItem(catchUpIndex);
                    }
                }
                break;

            case R.id.btn_previous:
                if (isCatchUpPlaying && catchUpIndex > 0) {
                    // move to the previous item and play it if it has an archive
                    catchUpIndex--;
                    if (catchUpList.get(catchUpIndex).getHas_archive() == 1) {
                        playCatchUpItem(catchUpIndex);
                    }
                }
                break;
        }
    }

    /**
     * Null and empty input are handled alike: the adapter gets a fresh empty list and showEpgInfo
     * gets an empty list, which displays the no-information texts.
     */
    public final void showCatchUpList(List<CatchUpEpg> epgItems) {
        if (epgItems != null && epgItems.size() != 0) {
            epgAdapter.setItems(epgItems);
        } else {
            epgAdapter.setItems(new ArrayList<>());
            epgItems = new ArrayList<>();
        }
        showEpgInfo(epgItems);
    }

    /**
     * Sets the windowed button's text and the full-screen star's tint together, yellow for a
     * favourite and white otherwise, so both views stay in step.
     */
    public final void updateFavoriteButton(boolean isFavorite) {
        if (isFavorite) {
            favButton.setText(localizedWords.getRemove_favorites());
            fullFavButton.setColorFilter(getResources().getColor(R.color.yellow));
        } else {
            favButton.setText(localizedWords.getAdd_to_favorite());
            fullFavButton.setColorFilter(getResources().getColor(R.color.white));
        }
    }

    /**
     * Requests the catch-up guide for one stream through Retrofit's async enqueue. On Android,
     * Retrofit delivers its callbacks on the main thread, so they may update views directly. Each
     * outcome, whether an empty body, a network failure or an exception thrown while building the
     * call, ends in showCatchUpList with either the listings or null.
     */
    public final void fetchCatchUpEpg(String streamId) {
        try {
            ApiClient.getService(settings.getServerUrl()).getCatchUpEpg(settings.getUsername(), settings.getPassword(), streamId).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0) {
                        showCatchUpList(response.body().getEpg_listings());
                        // The list is stored only after it has been shown, and only when it is
                        // non-empty, so a failed request leaves the earlier list in place.
                        catchUpEpgList = response.body().getEpg_listings();
                    } else {
                        showCatchUpList(null);
                    }
                }

                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    showCatchUpList(null);
                }
            });
        } catch (Exception e) {
            showCatchUpList(null);
        }
    }

    /**
     * Treats entry 0 as the current programme and entry 1 as the next one. A list with one entry
     * shows it as current and "no information" for next.
     */
    public final void showEpgInfo(List<CatchUpEpg> catchUpEpgList) {
        if (catchUpEpgList == null || catchUpEpgList.size() <= 0) {
            currentTimeText.setText(localizedWords.getNo_information());
            currentProgramText.setText("");
            epgProgressBar.setProgress(0);
            nextTimeText.setText("");
            nextProgramText.setText(localizedWords.getNo_information());
        } else {
            currentProgramText.setText(AppUtils.decodeText(catchUpEpgList.get(0).getTitle()));
            // Start times are parsed to epoch milliseconds and shifted by PurpleApp.timeOffset
            // before formatting, so that offset is added as milliseconds.
            currentTimeText.setText(AppUtils.formatTime(AppSettings.getTimeFormat(this), AppUtils.parseDate(catchUpEpgList.get(0).getStart()).getTime() + PurpleApp.timeOffset));
            epgProgressBar.setProgress(catchUpEpgList.get(0).getProgress());
            if (catchUpEpgList.size() > 1) {
                nextProgramText.setText(AppUtils.decodeText(catchUpEpgList.get(1).getTitle()));
                nextTimeText.setText(AppUtils.formatTime(AppSettings.getTimeFormat(this), AppUtils.parseDate(catchUpEpgList.get(1).getStart()).getTime() + PurpleApp.timeOffset));
            } else {
                nextTimeText.setText("");
                nextProgramText.setText(localizedWords.getNo_information());
            }
        }
    }

    /**
     * Writes the opposite of the channel's current flag, keyed by channel name. The write is
     * skipped for a null channel or when the current category is in adultCategoryIds. The position
     * and the constant 5 are passed on to the EventDispatcher.
     */
    public final void toggleFavorite(EPGChannel channel, int position) {
        if (channel != null && !CategoryLoader.adultCategoryIds.contains(categories.get(categoryPosition).getId())) {
            ChannelRepository.getInstance().setFavorite(channel.getName(), !channel.isIs_favorite(), new EventDispatcher(this, position, 5));
        }
    }

    /**
     * The first refresh runs 100 ms later, and progressUpdater then reposts itself every second.
     */
    public final void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 100);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes set from code, such as those made by progressUpdater, are ignored, so only user
        // drags seek, change volume or change brightness.
        if (!fromUser) {
            return;
        }
        int id = seekBar.getId();
        if (id != R.id.bright_seekbar) {
            if (id != R.id.program_seekbar) {
                if (id == R.id.volume_seekbar) {
                    // Converts the percentage back to a device volume with integer division. For
                    // example, 50 % with a maximum of 15 gives 750 / 100 = 7. Flag 0 changes the
                    // volume without showing the system volume UI.
                    int volumePercentage = (progress * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumePercentage, 0);
                }
            } else if (player != null) {
                // The refresh loop is stopped while dragging so it does not move the thumb back.
                // For example, 50 % of a 3,600,000 ms programme seeks to 1,800,000 ms.
                handler.removeCallbacks(progressUpdater);
                seekBar.setProgress(progress);
                int seekPosition = (int) ((progress * player.getDuration()) / 100L);
                player.seekTo(seekPosition);

                startTimeText.setText("" + AppUtils.formatDuration(seekPosition));
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        } else {
            // Writing system brightness needs the user to grant WRITE_SETTINGS. The settings
            // screen opens at most once per activity instance, and until permission is granted
            // each drag returns without changing anything.
            if (!Settings.System.canWrite(this)) {
                if (!writeSettingsPrompted) {
                    writeSettingsPrompted = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
                return;
            }
            // Switching to manual mode first stops automatic brightness from overriding the value
            // written next.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
            // Sets this window's brightness too, as a 0 to 1 fraction. For example, progress 128
            // gives 128 / 255 ≈ 0.50. The attributes are set back on the window for the change to
            // take effect.
            getWindow().getAttributes().screenBrightness = (float) progress / 255.0f;
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null) {
            int id = seekBar.getId();
            if (id == R.id.program_seekbar) {
                handler.removeCallbacks(progressUpdater);
                long duration = player.getDuration();
                // The final seek uses AppUtils.getSeekPosition. The refresh loop is not restarted
                // here; it resumes only through scheduleProgressUpdate.
                int seekPosition = AppUtils.getSeekPosition(seekBar.getProgress(), duration);
                player.seekTo(seekPosition);

                startTimeText.setText("" + AppUtils.formatDuration(seekPosition));
            }
        }
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Focus moving onto a catch-up button counts as activity and restarts the hide timer;
        // losing focus does nothing.
        if (hasFocus) {
            handler.removeCallbacks(hideControlsTask);
            scheduleHideControls();
        }
    }

    /**
     * Plays the catch-up item at index, built from the server settings and the current streamId.
     * It does nothing when catchUpList is empty, and callers keep index inside the list. Playback
     * is released and rebuilt, the catch-up bar is shown with the hide timer restarted, and the
     * progress loop starts over from the new player's position.
     */
    public final void playCatchUpItem(int index) {
        if (catchUpList.size() > 0) {
            programNameText.setText(AppUtils.decodeText(catchUpList.get(index).getTitle()));
            streamUrl = catchUpList.get(index).getUrl(settings.getServerUrl(), settings.getUsername(), settings.getPassword(), streamId, settings.getStreamFormat());
            releasePlayer();
            playStream(streamUrl);
            catchControlLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsTask);
            scheduleHideControls();
            catchPlayButton.requestFocus();
            handler.removeCallbacks(progressUpdater);
            scheduleProgressUpdate();
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back presses are handled in priority order: hide the control bar, hide the catch-up bar,
        // offer to stop catch-up, leave full screen, and finally leave the screen with a "live"
        // result. Each earlier step consumes the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (controlLayout.getVisibility() == View.VISIBLE) {
                controlLayout.setVisibility(View.GONE);
                return true;
            }
            if (catchControlLayout.getVisibility() == View.VISIBLE) {
                catchControlLayout.setVisibility(View.GONE);
                return true;
            }
            if (isCatchUpPlaying) {
                showExitDialog();
                return true;
            }
            if (fullScreen) {
                fullScreen = false;
                applyScreenMode();
                return true;
            }
            // The final case still falls through to super after finish(), so the event is also
            // passed on to the default handling.
            releasePlayer();
            Intent intent = new Intent();
            intent.putExtra("type", "live");
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Switches between windowed and full-screen layouts by toggling the side lists and buttons and
     * then moving four guidelines of fullContainer. Full screen shows the control bar and starts
     * its hide timer. Windowed mode hides the bar and gives focus back to the channel list with
     * the playing channel selected.
     */
    public final void applyScreenMode() {
        if (fullScreen) {
            catchUpButton.setVisibility(View.GONE);
            favButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            channelList.setVisibility(View.GONE);
            categoryList.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            leftDescription.setVisibility(View.GONE);
            if (controlLayout.getVisibility() == View.GONE) {
                controlLayout.setVisibility(View.VISIBLE);
            }
            handler.removeCallbacks(hideControlsTask);
            scheduleHideControls();
        } else {
            catchUpButton.setVisibility(View.VISIBLE);
            favButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsTask);
            controlLayout.setVisibility(View.GONE);
            channelList.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.VISIBLE);
            // The description is hidden only on small screens; otherwise its visibility is left as
            // it was.
            if (AppUtils.isSmallScreen(this)) {
                leftDescription.setVisibility(View.GONE);
            }
            channelAdapter.setSelectedPosition(channelPosition);
            channelList.requestFocus();
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(fullContainer);
        if (fullScreen) {

            // In full screen the guidelines move to the container edges, with vertical_line1 at
            // −23 %, beyond the left edge, so whatever is bound to it sits off-screen.
            float left = -0.23f;
            float mid = 0f;
            float top = 0f;
            float bottom = 1f;

            constraintSet.setGuidelinePercent(R.id.vertical_line1, left);
            constraintSet.setGuidelinePercent(R.id.vertical_line2, mid);
            constraintSet.setGuidelinePercent(R.id.horizontal_line1, top);
            constraintSet.setGuidelinePercent(R.id.horizontal_line2, bottom);
        } else {
            // Windowed percentages. On a 1000 px wide container, vertical_line1 sits at 230 px and
            // vertical_line2 at 550 px; on a 600 px tall one, the horizontal lines sit at 54 px
            // and 330 px.
            float left = 0.23f;
            float mid = 0.55f;
            float top = 0.09f;
            float bottom = 0.55f;

            constraintSet.setGuidelinePercent(R.id.vertical_line1, left);
            constraintSet.setGuidelinePercent(R.id.vertical_line2, mid);
            constraintSet.setGuidelinePercent(R.id.horizontal_line1, top);
            constraintSet.setGuidelinePercent(R.id.horizontal_line2, bottom);
        }
        constraintSet.applyTo(fullContainer);
    }

    /**
     * Builds and starts a new ExoPlayer for url. Most callers have already called releasePlayer,
     * so the release here only matters when a player is still set. Each call makes a fresh track
     * selector with the saved trackParams, a media source using the shared data source factory and
     * TS extractor flags from PlayerFactory, and the listeners that handle restarts and resolution
     * text.
     */
    public final void playStream(String url) {
        if (player != null) {
            player.release();
        }
        // Hides the placeholder that PlayerListener shows after giving up, since a new attempt is
        // starting.
        if (defaultImage.getVisibility() == View.VISIBLE) {
            defaultImage.setVisibility(View.GONE);
        }
        // The MIME type is inferred from the URL. For example, a path ending in .m3u8 is taken as
        // HLS. For URLs that give no adaptive type the result is null and the builder leaves the
        // type unset, so detection happens later.
        String type = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(url)));
        MediaItem.Builder itemBuilder = new MediaItem.Builder();
        itemBuilder.setUri(Uri.parse(url));
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        metadataBuilder.setTitle("title");
        itemBuilder.setMediaMetadata(metadataBuilder.build());
        itemBuilder.setMimeType(type);
        MediaItem mediaItem = itemBuilder.build();
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackParams);
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        extractorsFactory.setTsExtractorFlags(PlayerFactory.getExtractorFlags(this));
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this, extractorsFactory);
        mediaSourceFactory.setDataSourceFactory(dataSourceFactory);
        playerBuilder.setMediaSourceFactory(mediaSourceFactory);

        playerBuilder.setTrackSelector(trackSelector);
        playerBuilder.setRenderersFactory(PlayerFactory.buildRenderersFactory(this, true));
        player = playerBuilder.build();
        player.setTrackSelectionParameters(trackParams);

        // Of all these analytics callbacks only onVideoSizeChanged does anything: it writes the
        // video's width × height, for example "1920x1080", into resolutionText.
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerError(EventTime eventTime, PlaybackException error) {}

            @Override
            public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {}

            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {}

            @Override
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

            @Override
            public void onIsPlayingChanged(EventTime eventTime, boolean value) {}

            @Override
            public void onSeekStarted(EventTime eventTime) {}

            @Override
            public void onSeekBackIncrementChanged(EventTime eventTime, long seekBackIncrementMs) {}

            @Override
            public void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {}

            @Override
            public void onPlaybackStateChanged(EventTime eventTime, int value) {}

            @Override
            public void onSeekForwardIncrementChanged(EventTime eventTime, long seekForwardIncrementMs) {}

            @Override
            public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {}

            @Override
            public void onDrmSessionAcquired(EventTime eventTime) {}

            @Override
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

            @Override
            public void onAudioAttributesChanged(EventTime eventTime, AudioAttributes attributes) {}

            @Override
            public void onBandwidthEstimate(EventTime eventTime, int value, long first, long second) {}

            @Override
            public void onTracksChanged(EventTime eventTime, Tracks tracks) {}

            @Override
            public void onMaxSeekToPreviousPositionChanged(EventTime eventTime, long maxSeekToPreviousPositionMs) {}

            @Override
            public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {}

            @Override
            public void onDrmKeysLoaded(EventTime eventTime) {}

            @Override
            public void onPlaybackSuppressionReasonChanged(EventTime eventTime, int value) {}

            @Override
            public void onDrmKeysRestored(EventTime eventTime) {}

            @Override
            public void onPositionDiscontinuity(EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

            @Override
            public void onAudioEnabled(EventTime eventTime, DecoderCounters counters) {}

            @Override
            public void onLoadingChanged(EventTime eventTime, boolean isLoading) {}

            @Override
            public void onAvailableCommandsChanged(EventTime eventTime, Player.Commands availableCommands) {}

            @Override
            public void onPlayerErrorChanged(EventTime eventTime, PlaybackException error) {}

            @Override
            public void onPlayWhenReadyChanged(EventTime eventTime, boolean value, int reason) {}

            @Override
            public void onDroppedVideoFrames(EventTime eventTime, int value, long time) {}

            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadData, MediaLoadData mediaLoadData) {}

            @Override
            public void onTrackSelectionParametersChanged(EventTime eventTime, TrackSelectionParameters trackSelectionParameters) {}

            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadData, MediaLoadData mediaLoadData) {}

            @Override
            public void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {}

            @Override
            public void onMetadata(EventTime eventTime, Metadata metadata) {}

            @Override
            public void onPlaylistMetadataChanged(EventTime eventTime, MediaMetadata playlistMetadata) {}

            @Override
            public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

            @Override
            public void onAudioDecoderReleased(EventTime eventTime, String decoderName) {}

            @Override
            public void onShuffleModeChanged(EventTime eventTime, boolean value) {}

            @Override
            public void onAudioSinkError(EventTime eventTime, Exception error) {}

            @Override
            public void onTimelineChanged(EventTime eventTime, int value) {}

            @Override
            public void onIsLoadingChanged(EventTime eventTime, boolean value) {}

            @Override
            public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {}

            @Override
            public void onUpstreamDiscarded(EventTime eventTime, MediaLoadData mediaLoadData) {}

            @Override
            public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {}

            @Override
            public void onCues(EventTime eventTime, List<Cue> cues) {}

            @Override
            public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
                resolutionText.setText(videoSize.width + "x" + videoSize.height);
            }

            @Override
            public void onCues(EventTime eventTime, CueGroup cueGroup) {}

            @Override
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {}

            @Override
            public void onAudioInputFormatChanged(EventTime eventTime, Format format) {}

            @Override
            public void onAudioPositionAdvancing(EventTime eventTime, long playoutStartSystemTimeMs) {}

            @Override
            public void onAudioDisabled(EventTime eventTime, DecoderCounters decoderCounters) {}

            @Override
            public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters parameters) {}

            @Override
            public void onDrmKeysRemoved(EventTime eventTime) {}

            @Override
            public void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {}

            @Override
            public void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters) {}

            @Override
            public void onDrmSessionReleased(EventTime eventTime) {}

            @Override
            public void onAudioCodecError(EventTime eventTime, Exception audioCodecError) {}

            @Override
            public void onVideoCodecError(EventTime eventTime, Exception videoCodecError) {}

            @Override
            public void onPlayerReleased(EventTime eventTime) {}

            @Override
            public void onPositionDiscontinuity(EventTime eventTime, int value) {}

            @Override
            public void onDrmSessionManagerError(EventTime eventTime, Exception error) {}

            @Override
            public void onRepeatModeChanged(EventTime eventTime, int value) {}

            @Override
            public void onSkipSilenceEnabledChanged(EventTime eventTime, boolean value) {}

            @Override
            public void onVolumeChanged(EventTime eventTime, float volume) {}

            @Override
            public void onVideoDecoderReleased(EventTime eventTime, String decoderName) {}

            @Override
            public void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo) {}

            @Override
            public void onDeviceVolumeChanged(EventTime eventTime, int volume, boolean muted) {}

            @Override
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {}

            @Override
            public void onAudioSessionIdChanged(EventTime eventTime, int value) {}

            @Override
            public void onVideoInputFormatChanged(EventTime eventTime, Format format) {}

            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadData, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {}

            @Override
            public void onEvents(Player eventPlayer, AnalyticsListener.Events events) {}

            @Override
            public void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {}

            @Override
            public void onDrmSessionAcquired(EventTime eventTime, int value) {}

            @Override
            public void onMediaItemTransition(EventTime eventTime, MediaItem mediaItem, int reason) {}
        });
        player.addListener(new PlayerListener());
        player.addAnalyticsListener(new EventLogger());
        // Passing true lets the player manage audio focus for these default attributes.
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        // Playback is set to start on its own, then the view is attached before the media item is
        // set and prepared.
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }

    /**
     * Asks whether to stop catch-up playback. A second call while the dialog is open removes it
     * instead. Confirming clears the catch-up state, hides its bar and resumes the live channel at
     * channelPosition with the control bar shown.
     */
    public final void showExitDialog() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_exit");
        if (prev != null) {
            TextBuilder.removeFragment(ft, prev);
            return;
        } else {
            exitDialog = ExitDialogFragment.newInstance(localizedWords.getStop_playback(), localizedWords.getPlayback_description(), localizedWords.getStr_yes(), localizedWords.getNo(), true);
            exitDialog.listener = new ExitDialogFragment.AnswerListener() {
                @Override
                public void onConfirm() {
                    exitDialog.dismiss();
                    isCatchUpPlaying = false;
                    handler.removeCallbacks(hideControlsTask);
                    catchControlLayout.setVisibility(View.GONE);
                    releasePlayer();
                    playChannel(channels.get(channelPosition));
                    controlLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideControlsTask);
                    scheduleHideControls();
                }

                @Override
                public void onCancel() {
                }
            };
            exitDialog.show(fm, "fragment_exit");
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // On API 23 and below the player is released in onPause, and on newer versions in onStop,
        // following ExoPlayer's usual lifecycle split, since from API 24 a paused activity can
        // still be visible in multi-window mode.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(clockUpdater);
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Replaces channelLoadTask with a new short-guide task for streamId and runs it right away on
     * the calling thread. Callers remove the previous task from the handler first, while the field
     * still refers to it.
     */
    public final void loadChannelEpg(String streamId) {
        channelLoadMode = 1;
        channelLoadTask = new ShortEpgTask(this, streamId, 7);
        channelLoadTask.run();
    }

    /**
     * Makes the channel current and starts its stream. A null channel is ignored. streamId,
     * channelName, the favourite button and streamUrl are updated first because the callers' guide
     * requests and labels read them right after this returns. M3U channels play their own URL; XC
     * channels get a URL built from the server settings and stream id.
     */
    public final void playChannel(EPGChannel channel) {
        if (channel != null) {
            currentChannel = channel;
            streamId = channel.getStream_id();
            channelName = currentChannel.getName();
            updateFavoriteButton(currentChannel.isIs_favorite());
            streamUrl = isM3uMode ? currentChannel.getUrl() : AppSettings.buildLiveUrl(settings.getServerUrl(), settings.getUsername(), settings.getPassword(), streamId, settings.getStreamFormat());
            // locked and adult channels are not recorded
            if (!CategoryLoader.adultCategoryIds.contains(categories.get(categoryPosition).getId())
                    && !isAdultChannel(channel.getCategory_id(), channel.getCategory_name())) {
                ChannelRepository.getInstance().setRecent(currentChannel.getName(), true, new SelectionCallback(this));
            }
            // Releasing first means the new stream never plays alongside the old one, and
            // playStream then finds no player to release.
            releasePlayer();
            playStream(streamUrl);
        }
    }

}
