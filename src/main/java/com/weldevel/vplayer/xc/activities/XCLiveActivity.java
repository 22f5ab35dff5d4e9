/*
 * Runs the live TV screen: a category list and a channel list beside a video area that can switch
 * to fullscreen, with ExoPlayer playing the chosen channel and remote-control keys driving
 * navigation. onCreate loads categories and channels, picks the starting positions and calls
 * playChannel, which works out the stream URL and hands it to playUrl, which builds a new player
 * each time. Channel switches from keys, the PIN dialog and the surface all share the position
 * fields categoryPos and channelPos, the isFullscreen and catchUpMode flags, and one Handler on
 * which the clock, the progress refresh and the hide-controls tasks are posted. Adult channels in
 * the all category go through checkPinAndPlay before they play. Playback errors and the end of a
 * stream call playUrl again with the same streamUrl.
 */
package com.weldevel.vplayer.xc.activities;

import base.BaseActivity;
import base.HideControlsRunnable;
import app.adapters.CategoryAdapter;
import app.adapters.ChannelAdapter;
import app.callbacks.GridSelectionTracker;
import app.callbacks.ListSelectionTracker;
import app.callbacks.LiveChannelCallback;
import app.callbacks.LiveChannelListener;
import app.callbacks.LiveEpgSearchWatcher;
import app.callbacks.LivePlaybackListener;
import app.callbacks.LiveResultHandler;
import app.callbacks.LiveSearchWatcher;
import playLayout.QueryHelper;
import common.ShortEpgTask;
import playLayout.TextBuilder;
import controls.ControlsState;
import data.ApiClient;
import app.data.ChannelRepository;
import app.home.CategoryLoader;
import settings.AppSettings;
import settings.AppSettings2;
import app.ui.browse.ExitDialogFragment;
import app.ui.browse.FullEpgFragment;
import app.ui.browse.PinDialog;
import app.ui.browse.SearchFragment;
import app.ui.lists.EpgListAdapter;
import utils.AppUtils;
import utils.PlayerFactory;
import android.util.TypedValue;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentTransaction;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.EventLogger;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;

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
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import app.dispatch.EventDispatcher;
import com.google.android.exoplayer2.MediaMetadata;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.video.VideoSize;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is the click, focus and seek bar listener for every control, so onClick,
 * onFocusChange and the seek bar callbacks branch on the view id to tell the sources apart.
 */
public class XCLiveActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

    public TextView leftText;
    public TextView rightText;
    public ImageView channelImage;
    public AppSettings2 settings;
    public WordModels words;
    public ConstraintLayout fullContainer;
    public EditText channelSearchEdit;
    public EditText categorySearchEdit;
    public TextView groupLabel;
    public TextView timeText;
    public TextView channelNumberText;
    public TextView channelNameText;
    public LiveVerticalGridView channelList;
    public LiveVerticalGridView categoryList;
    /**
     * Name of the playing or pending channel, copied into channelNameText after each switch.
     */
    public String currentChannelName;
    public ExitDialogFragment exitDialog;
    public RecyclerView epgRecycler;
    /**
     * URL last given to playUrl from playChannel or playCatchUpProgram. Error retries, the
     * end-of-stream restart and the onStart and onResume rebuilds all play this value again.
     */
    public String streamUrl;
    public Button searchButton;
    public Button favButton;
    public List<CategoryModel> categories;
    public Button catchUpButton;
    /**
     * Channels of the category at categoryPos. channelPos indexes the one playing and channelIndex
     * the list cursor, so both must stay below its size.
     */
    public RealmResults<EPGChannel> channels;
    public StyledPlayerView playerView;
    public List<CatchUpEpg> catchUpListings;
    public ImageView defaultImage;
    /**
     * Set only by playChannel, so it stays null until the first channel plays; the favourite key,
     * the EPG button and the catch-up button read it.
     */
    public EPGChannel currentChannel;
    public ExoPlayer player;
    /**
     * Channel that checkPinAndPlay plays in mode 2 once the PIN is accepted; here it is only read.
     */
    public EPGChannel pendingChannel;
    /**
     * Built once in onCreate and applied to every new track selector and player, so the
     * subtitle-off setting survives each player rebuild.
     */
    public TrackSelectionParameters trackParameters;
    public CategoryAdapter categoryAdapter;
    /**
     * Created once in onCreate and shared by every media source factory that playUrl builds.
     */
    public DataSource.Factory dataSourceFactory;
    public ChannelAdapter channelAdapter;
    /**
     * Replaced on every playUrl call and null before the first one; the subtitle and audio dialogs
     * read the current mapped track info from it.
     */
    public DefaultTrackSelector trackSelector;
    public EpgListAdapter epgAdapter;
    public ConstraintLayout controlLayout;
    /**
     * Replaced by scheduleHideControls. Callers remove the previous instance from the handler
     * first, so only the newest timer stays posted.
     */
    public HideControlsRunnable hideControlsRunnable;
    public ConstraintLayout buttonsLayout;
    /**
     * Replaced by each fetchStreamInfo call; callers remove the old one from the handler before
     * fetching for a new channel.
     */
    public ShortEpgTask streamLoadTask;
    public ConstraintLayout actionsLayout;
    /**
     * Task created by commitChannelNumber for a typed channel number; any earlier one is removed
     * from the handler first.
     */
    public HideControlsRunnable channelNumberTask;
    public ImageButton epgButton;
    public ConstraintLayout catchUpControl;
    public ImageButton vodButton;
    public TextView programNameText;
    public ImageButton seriesButton;
    public TextView startTimeText;
    public ImageButton favImageButton;
    public TextView endTimeText;
    public ImageButton searchImageButton;
    public ImageButton previousButton;
    public ImageButton subtitleButton;
    public ImageButton rewindButton;
    public ImageButton audioButton;
    public ImageButton playButton;
    public SeekBar seekBar;
    public ImageButton forwardButton;
    public TextView currentTimeText;
    public ImageButton nextButton;
    public TextView currentProgramText;
    public ImageButton catchBackButton;
    public TextView nextProgramText;
    public ImageButton catchSubtitleButton;
    public TextView nextTimeText;
    public ImageButton catchAudioButton;
    public TextView groupText;
    public SeekBar programSeekBar;
    public TextView channelTitleText;
    public TextView resolutionText;
    public TextView epgLabel;
    public TextView vodLabel;
    public TextView seriesLabel;
    public TextView favLabel;
    /**
     * Set to 10 each time scheduleHideControls runs.
     */
    public int hideDelaySeconds;
    public TextView searchLabel;
    /**
     * Set to 1 by fetchStreamInfo before its task runs.
     */
    public int loadMode;
    public TextView subtitleLabel;
    /**
     * Set to 2 by commitChannelNumber before its task runs.
     */
    public int pendingMode;
    public TextView audioLabel;
    public String groupName = "";
    /**
     * Raw value that the D-pad handlers pass to ControlsState.indexOf. This class assigns only 2,
     * as the default and on every reset, and 3 when DPAD_DOWN shows the action buttons row.
     */
    public int controlsFocusMode = 2;
    /**
     * Starts from the "is_full" intent extra; the centre key, the back key and taps on the surface
     * change it, and updateLayoutForMode must run after each change.
     */
    public boolean isFullscreen = false;
    /**
     * True when the playlist type is anything other than "xc" in any case. It picks where the
     * stream URL comes from, which adult rule applies and whether EPG requests are sent.
     */
    public boolean isM3uPlaylist = false;
    /**
     * Position of the selected category in categories. The favourite, recent and PIN checks read
     * the category id through it.
     */
    public int categoryPos = 0;
    /**
     * Position of the playing channel in channels; it is -1 when the category has no channels, and
     * next and previous wrap it around the list.
     */
    public int channelPos = 0;
    /**
     * List cursors that rewind and fast forward move in steps of ten, separate from the positions
     * of what is playing.
     */
    public int categoryIndex = 0;
    public int channelIndex = 0;
    public int numberInput = 0;
    /**
     * Count of playback errors retried in a row; onPlayerError reads and bumps it, and reaching
     * STATE_READY clears it.
     */
    public int retryCount = 0;
    /**
     * Stream id of the playing channel, used to fetch its EPG, to build catch-up URLs and to open
     * the full EPG.
     */
    public String currentStreamId = "";
    /**
     * Digits typed so far for a direct channel jump; commitChannelNumber clears it when the number
     * is too large.
     */
    public String typedNumber = "";
    /**
     * Created with no looper argument while the activity is constructed, so it runs its tasks on
     * the main thread, where touching the views is allowed.
     */
    public Handler handler = new Handler();
    /**
     * Programmes stepped through by nextCatchUp and previousCatchUp, with catchUpIndex as the
     * cursor.
     */
    public List<CatchUpEpg> catchUpPrograms = new ArrayList<>();
    /**
     * When true, channel up and down step through programmes, digit keys are ignored and the back
     * key asks before stopping playback.
     */
    public boolean catchUpMode = false;
    public int catchUpIndex = 0;
    /**
     * Each rewind or forward click adds 60 to it and resets it to 0 after the seek, so every click
     * moves exactly sixty seconds.
     */
    public long seekAccumulator = 0L; // skipped seconds

    /**
     * Refreshes the catch-up position labels and the programme seek bar about once a second while
     * posted; playCatchUpProgram and the seek buttons start it through scheduleProgressUpdate.
     */
    public Runnable progressTask = new Runnable() {
        @Override
        public final void run() {
            try {
                if (player != null) {
                    // Read on every tick, so the labels follow a duration that is still growing or
                    // only becomes known after loading.
                    long duration = player.getDuration();
                    long current = player.getCurrentPosition();
                    endTimeText.setText("" + AppUtils.formatDuration(duration));
                    startTimeText.setText("" + AppUtils.formatDuration(current));
                    int progress = AppUtils.getProgressPercent(current, duration);
                    programSeekBar.setProgress(progress);
                    // The loop ends only when the percentage equals 99 exactly; any other value,
                    // 100 included, posts the next tick.
                    if (progress == 99) {
                        handler.removeCallbacks(progressTask);
                        return;
                    }
                }
            } catch (Exception e) {
                // A failure while reading the player or formatting resets the bar to zero, and the
                // task is still reposted below.
                programSeekBar.setProgress(0);
            }

            // Reached after both the normal and the exception path, so the refresh keeps going
            // until the 99 check or the removeCallbacks calls stop it.
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Registered in a field initializer so it exists before the activity starts, as the result API
     * requires. Search and catch-up are launched through it, and their results go to
     * LiveResultHandler.
     */
    public ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new LiveResultHandler(this));

    /**
     * Writes the current time into timeText; onCreate posts it first and onDestroy removes it.
     */
    public Runnable clockTask = new Runnable() {
        @Override
        public final void run() {
            Date date = Calendar.getInstance().getTime();
            // The format is read from settings on each tick, so a change of time format shows
            // within a second.
            SimpleDateFormat dateFormat = new SimpleDateFormat(AppSettings.getTimeFormat(XCLiveActivity.this), Locale.getDefault());
            String strDate = dateFormat.format(date);
            timeText.setText(strDate);
            handler.postDelayed(this, 1000L); // refresh every 1 second
        }
    };

    /**
     * Called after each digit key, once numberInput holds the parsed typedNumber; it either
     * rejects the number or hands it to a fresh channelNumberTask.
     */
    public final void commitChannelNumber() {
        // The typed number is a channel's number as the list shows it: 1 up to the EPGChannel count.
        // With 120 channels, typing 121 or more clears the entry and cancels any pending jump.
        if (numberInput > ChannelRepository.getInstance().realm.where(EPGChannel.class).findAll().size()) {
            channelNumberText.setText("");
            typedNumber = "";
            numberInput = 0;
            // Removing the pending task means a rejected number cannot also fire an earlier jump.
            handler.removeCallbacks(channelNumberTask);
        } else {
            channelNumberText.setText(typedNumber);
            // Only the newest entry keeps a pending task; the new one is created and run at once,
            // on the calling thread.
            handler.removeCallbacks(channelNumberTask);
            pendingMode = 2;
            channelNumberTask = new HideControlsRunnable(this, 9);
            channelNumberTask.run();
        }
    }

    /**
     * Builds a new player for one URL every time instead of reusing the old one, with a fresh
     * track selector, an extractor factory, a renderers factory and the shared data source
     * factory, then starts playback straight away.
     */
    public final void playUrl(String url) {
        // The released instance is dropped when player is reassigned below.
        if (player != null) {
            player.release();
        }
        if (defaultImage.getVisibility() == View.VISIBLE)
            defaultImage.setVisibility(View.GONE);

        // The content type is guessed from the URL; when it is not an adaptive format (DASH, HLS,
        // SmoothStreaming) the lookup returns null and the media source factory works out the
        // format itself.
        String type = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(url)));
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(url));
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        metadataBuilder.setTitle("title");
        builder.setMediaMetadata(metadataBuilder.build());
        builder.setMimeType(type);
        MediaItem mediaItem = builder.build();
        // Each player gets its own selector, seeded with trackParameters, because a selector
        // cannot be moved to a new player.
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackParameters);
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        // Flags for the MPEG-TS extractor come from PlayerFactory, since live streams are often
        // transport streams.
        defaultExtractorsFactory.setTsExtractorFlags(PlayerFactory.getExtractorFlags(this));
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this, defaultExtractorsFactory);
        mediaSourceFactory.setDataSourceFactory(dataSourceFactory);
        playerBuilder.setMediaSourceFactory(mediaSourceFactory);
        playerBuilder.setTrackSelector(trackSelector);
        playerBuilder.setRenderersFactory(PlayerFactory.buildRenderersFactory(this, true));
        player = playerBuilder.build();
        // Applied to the player as well, so the subtitle setting holds from the first track
        // selection.
        player.setTrackSelectionParameters(trackParameters);
        // Only onVideoSizeChanged does anything in this listener: it writes the decoded size, such
        // as "1920x1080", into resolutionText. Every other callback is empty.
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public final void onPlayerError(EventTime eventTime, PlaybackException error) {}

            @Override
            public final void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {}

            @Override
            public final void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {}

            @Override
            public final void onAudioDecoderInitialized(EventTime eventTime, String name, long initializedTimestampMs, long initializationDurationMs) {}

            @Override
            public final void onIsPlayingChanged(EventTime eventTime, boolean flag) {}

            @Override
            public final void onSeekStarted(EventTime eventTime) {}

            @Override
            public final void onSeekBackIncrementChanged(EventTime eventTime, long seekBackIncrementMs) {}

            @Override
            public final void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {}

            @Override
            public final void onPlaybackStateChanged(EventTime eventTime, int value) {}

            @Override
            public final void onSeekForwardIncrementChanged(EventTime eventTime, long seekForwardIncrementMs) {}

            @Override
            public final void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {}

            @Override
            public final void onDrmSessionAcquired(EventTime eventTime) {}

            @Override
            public final void onVideoDecoderInitialized(EventTime eventTime, String name, long initializedTimestampMs, long initializationDurationMs) {}

            @Override
            public final void onAudioAttributesChanged(EventTime eventTime, AudioAttributes audioAttributes) {}

            @Override
            public final void onBandwidthEstimate(EventTime eventTime, int value, long first, long second) {}

            @Override
            public final void onTracksChanged(EventTime eventTime, Tracks tracks) {}

            @Override
            public final void onMaxSeekToPreviousPositionChanged(EventTime eventTime, long maxSeekToPreviousPositionMs) {}

            @Override
            public final void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {}

            @Override
            public final void onDrmKeysLoaded(EventTime eventTime) {}

            @Override
            public final void onPlaybackSuppressionReasonChanged(EventTime eventTime, int value) {}

            @Override
            public final void onDrmKeysRestored(EventTime eventTime) {}

            @Override
            public final void onPositionDiscontinuity(EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

            @Override
            public final void onAudioEnabled(EventTime eventTime, DecoderCounters counters) {}

            @Override
            public final void onLoadingChanged(EventTime eventTime, boolean isLoading) {}

            @Override
            public final void onAvailableCommandsChanged(EventTime eventTime, Player.Commands availableCommands) {}

            @Override
            public final void onPlayerErrorChanged(EventTime eventTime, PlaybackException error) {}

            @Override
            public final void onPlayWhenReadyChanged(EventTime eventTime, boolean flag, int value) {}

            @Override
            public final void onDroppedVideoFrames(EventTime eventTime, int value, long time) {}

            @Override
            public final void onLoadStarted(EventTime eventTime, LoadEventInfo loadData, MediaLoadData mediaLoadData) {}

            @Override
            public final void onTrackSelectionParametersChanged(EventTime eventTime, TrackSelectionParameters trackSelectionParameters) {}

            @Override
            public final void onLoadCompleted(EventTime eventTime, LoadEventInfo loadData, MediaLoadData mediaLoadData) {}

            @Override
            public final void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {}

            @Override
            public final void onMetadata(EventTime eventTime, Metadata metadata) {}

            @Override
            public final void onPlaylistMetadataChanged(EventTime eventTime, MediaMetadata playlistMetadata) {}

            @Override
            public final void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

            @Override
            public final void onAudioDecoderReleased(EventTime eventTime, String name) {}

            @Override
            public final void onShuffleModeChanged(EventTime eventTime, boolean flag) {}

            @Override
            public final void onAudioSinkError(EventTime eventTime, Exception exception) {}

            @Override
            public final void onTimelineChanged(EventTime eventTime, int value) {}

            @Override
            public final void onIsLoadingChanged(EventTime eventTime, boolean flag) {}

            @Override
            public final void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {}

            @Override
            public final void onUpstreamDiscarded(EventTime eventTime, MediaLoadData mediaLoadData) {}

            @Override
            public final void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {}

            @Override
            public final void onCues(EventTime eventTime, List<Cue> cues) {}

            @Override
            public final void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
                // Width and height are joined with an "x", so a 1280 by 720 stream shows
                // "1280x720".
                resolutionText.setText(videoSize.width + "x" + videoSize.height);
            }

            @Override
            public final void onCues(EventTime eventTime, CueGroup cueGroup) {}

            @Override
            public final void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {}

            @Override
            public final void onAudioInputFormatChanged(EventTime eventTime, Format format) {}

            @Override
            public final void onAudioPositionAdvancing(EventTime eventTime, long playoutStartSystemTimeMs) {}

            @Override
            public final void onAudioDisabled(EventTime eventTime, DecoderCounters decoderCounters) {}

            @Override
            public final void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {}

            @Override
            public final void onDrmKeysRemoved(EventTime eventTime) {}

            @Override
            public final void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {}

            @Override
            public final void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters) {}

            @Override
            public final void onDrmSessionReleased(EventTime eventTime) {}

            @Override
            public final void onAudioCodecError(EventTime eventTime, Exception audioCodecError) {}

            @Override
            public final void onVideoCodecError(EventTime eventTime, Exception videoCodecError) {}

            @Override
            public final void onPlayerReleased(EventTime eventTime) {}

            @Override
            public final void onPositionDiscontinuity(EventTime eventTime, int value) {}

            @Override
            public final void onDrmSessionManagerError(EventTime eventTime, Exception error) {}

            @Override
            public final void onRepeatModeChanged(EventTime eventTime, int value) {}

            @Override
            public final void onSkipSilenceEnabledChanged(EventTime eventTime, boolean flag) {}

            @Override
            public final void onVolumeChanged(EventTime eventTime, float volume) {}

            @Override
            public final void onVideoDecoderReleased(EventTime eventTime, String name) {}

            @Override
            public final void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo) {}

            @Override
            public final void onDeviceVolumeChanged(EventTime eventTime, int volume, boolean muted) {}

            @Override
            public final void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {}

            @Override
            public final void onAudioSessionIdChanged(EventTime eventTime, int value) {}

            @Override
            public final void onVideoInputFormatChanged(EventTime eventTime, Format format) {}

            @Override
            public final void onLoadError(EventTime eventTime, LoadEventInfo loadData, MediaLoadData mediaLoadData, IOException exception, boolean wasCanceled) {}

            @Override
            public final void onEvents(Player player, AnalyticsListener.Events events) {}

            @Override
            public final void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {}

            @Override
            public final void onDrmSessionAcquired(EventTime eventTime, int value) {}

            @Override
            public final void onMediaItemTransition(EventTime eventTime, MediaItem mediaItem, int reason) {}
        });
        // This listener handles the end of a stream and playback errors, both of which lead back
        // into playUrl.
        player.addListener(new PlayerEventListener());
        // Logs player events to logcat, for debugging only.
        player.addAnalyticsListener(new EventLogger());
        AudioAttributes audioAttributes = AudioAttributes.DEFAULT;
        // Passing true makes the player manage audio focus, so it ducks or pauses when another app
        // takes audio.
        player.setAudioAttributes(audioAttributes, true);
        // Play-when-ready is set before prepare, so playback starts as soon as enough data has
        // buffered.
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }

    /**
     * Shows the PIN dialog and, once the PIN is right, plays in one of three ways. Mode 0 plays
     * epgChannel and stores its position; mode 1 replays channels at channelPos and refreshes the
     * EPG, logo, controls and list selection; mode 2 plays pendingChannel and loads the catch-up
     * EPG.
     */
    public final void checkPinAndPlay(EPGChannel epgChannel, int position, int mode) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // If the PIN dialog is already showing, it and the transaction go to TextBuilder.remove
        // and no second dialog opens, so a repeat call closes the prompt instead of stacking one.
        Fragment prev = fm.findFragmentByTag("fragment_channel_lock");
        if (prev != null) {
            TextBuilder.remove(ft, prev);
            return;
        }
        // The expected PIN comes from settings and is given to the dialog, which calls back with
        // the outcome below.
        PinDialog dialog = PinDialog.newInstance(settings.getPinCode());
        dialog.callback = new PinDialog.PinPromptCallback() {
            @Override
            public final void onPinCorrect() {
                if (mode == 0) {
                    channelPos = position;
                    playChannel(epgChannel);
                } else if (mode == 1) {
                    // Mode 1 ignores the epgChannel argument and plays the channel at channelPos,
                    // which nextChannel, previousChannel and onCreate have already set.
                    playChannel(channels.get(channelPos));
                    if (!isM3uPlaylist) {
                        handler.removeCallbacks(streamLoadTask);
                        fetchStreamInfo(currentStreamId);
                    } else showCatchUpList(null);
                    loadChannelLogo(channelPos);
                    if (controlLayout.getVisibility() == View.GONE)
                        controlLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideControlsRunnable);
                    scheduleHideControls();
                    channelNameText.setText(currentChannelName);
                    channelList.setSelectedPosition(channelPos);
                } else if (mode == 2) {
                    playChannel(pendingChannel);
                    channelList.setSelectedPosition(channelPos);
                    handler.removeCallbacks(streamLoadTask);
                    if (isM3uPlaylist) {
                        showCatchUpList(null);
                    } else {
                        fetchCatchUpEpg(currentStreamId);
                    }
                    loadChannelLogo(channelPos);
                    if (controlLayout.getVisibility() == View.GONE && isFullscreen) {
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                    handler.removeCallbacks(hideControlsRunnable);
                    scheduleHideControls();
                }
            }

            @Override
            public final void onPinNeeded() {
                // Called when the dialog is confirmed with no PIN entered.
                Toast.makeText(XCLiveActivity.this, words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public final void onPinNotCorrect() {
                Toast.makeText(XCLiveActivity.this, words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
            }
        };
        dialog.show(fm, "fragment_channel_lock");
    }

    /**
     * Acts only on key-down events. Cases that return true consume the key; any case that breaks
     * passes the event on to the default handling at the end.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    if (!isFullscreen) {
                        if (categoryList.hasFocus()) {
                            // Rewind pages up ten rows only while the index is above ten. For
                            // example, 15 moves to 5, while 10 stays because one more page would
                            // reach zero or below.
                            if (categoryIndex > 10) {
                                categoryIndex -= 10;
                                categoryList.setSelectedPosition(categoryIndex);
                            }
                        } else if (channelList.hasFocus()) {
                            if (channelIndex > 10) {
                                channelIndex -= 10;
                                channelList.setSelectedPosition(channelIndex);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (!isFullscreen) {
                        if (categoryList.hasFocus()) {
                            // Fast-forward pages down ten rows only while at least ten rows
                            // remain after the current one. For example, with 50 items the index
                            // can advance only while it is below 40.
                            if (categoryIndex < categories.size() - 10) {
                                categoryIndex += 10;
                                categoryList.setSelectedPosition(categoryIndex);
                            }
                        } else if (channelList.hasFocus()) {
                            if (channelIndex < channels.size() - 10) {
                                channelIndex += 10;
                                channelList.setSelectedPosition(channelIndex);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_F5:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    // In fullscreen the favourite key works on the playing channel and does
                    // nothing during catch-up. In list mode it works on the row under the cursor,
                    // and the bounds check gives null when channelIndex is past the end.
                    if (isFullscreen) {
                        EPGChannel epgChannel = currentChannel;
                        if (epgChannel != null) {
                            if (!catchUpMode) {
                                updateFavIcon(!currentChannel.isIs_favorite());
                                toggleFavorite(epgChannel, channelPos); // synchronous: the icon above reads the flag before it, the toast after
                                Toast.makeText(this, (!currentChannel.isIs_favorite() ? words.getChannel_removed_from_fav() : words.getChannel_added_to_fav()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        EPGChannel epgChannel = channelIndex < channels.size() ? channels.get(channelIndex) : null;
                        if (epgChannel != null) {
                            updateFavIcon(!epgChannel.isIs_favorite());
                            toggleFavorite(epgChannel, channelPos); // synchronous: the icon above reads the flag before it, the toast after
                            Toast.makeText(this, (!epgChannel.isIs_favorite() ? words.getChannel_removed_from_fav() : words.getChannel_added_to_fav()), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_F6:
                case KeyEvent.KEYCODE_PROG_BLUE:
                    // openSearch releases the player before the search screen opens.
                    openSearch();
                    break;
                // Channel up and down work only in fullscreen, on programmes during catch-up and
                // on channels otherwise.
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (isFullscreen) {
                        if (catchUpMode) {
                            nextCatchUp();
                        } else {
                            nextChannel();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (isFullscreen) {
                        if (catchUpMode) {
                            previousCatchUp();
                        } else {
                            previousChannel();
                        }
                    }
                    break;
                // A leading zero is ignored because zero is appended only after another digit.
                // Typing 1 then 2 gives typedNumber "12" and numberInput 12; with 120 channels a
                // further 1 gives 121, which commitChannelNumber rejects and clears.
                case KeyEvent.KEYCODE_0:
                    if (!catchUpMode) {
                        if (channelNumberText.getVisibility() == View.GONE)
                            channelNumberText.setVisibility(View.VISIBLE);
                        if (!typedNumber.isEmpty()) {
                            typedNumber = typedNumber + "0";
                            numberInput = Integer.parseInt(typedNumber);
                            commitChannelNumber();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_1:
                    if (!catchUpMode) {
                        if (channelNumberText.getVisibility() == View.GONE)
                            channelNumberText.setVisibility(View.VISIBLE);
                        // Every digit case does the same steps: show the number label, append the
                        // digit, parse the whole entry and hand it to commitChannelNumber. During
                        // catch-up the digits are ignored.
                        typedNumber = typedNumber + "1";
                        numberInput = Integer.parseInt(typedNumber);
                        commitChannelNumber();
                    }
                    break;
                case KeyEvent.KEYCODE_2:
                    if (!catchUpMode) {
                        if (channelNumberText.getVisibility() == View.GONE)
                            channelNumberText.setVisibility(View.VISIBLE);
                        typedNumber = typedNumber + "2";
                        numberInput = Integer.parseInt(typedNumber);
                        commitChannelNumber();
                    }
                    break;
                case KeyEvent.KEYCODE_3:
                    if (!catchUpMode) {
                        if (channelNumberText.getVisibility() == View.GONE)
                            channelNumberText.setVisibility(View.VISIBLE);
                        typedNumber = typedNumber + "3";
                        numberInput = Integer.parseInt(typedNumber);
                        commitChannelNumber();
                    }
                    break;
                case KeyEvent.KEYCODE_4:
                    if (!catchUpMode) {
                        if (channelNumberText.getVisibility() == View.GONE)
                            channelNumberText.setVisibility(View.VISIBLE);
                        typedNumber = typedNumber + "4";
                        numberInput = Integer.parseInt(typedNumber);
                        commitChannelNumber();
                    }
                    break;
                case KeyEvent.KEYCODE_5:
                    if (!catchUpMode) {
                        if (channelNumberText.getVisibility() == View.GONE)
                            channelNumberText.setVisibility(View.VISIBLE);
                        typedNumber = typedNumber + "5";
                        numberInput = Integer.parseInt(typedNumber);
                        commitChannelNumber();
                    }
                    break;
                case KeyEvent.KEYCODE_6:
                    if (!catchUpMode) {
                        if (channelNumberText.getVisibility() == View.GONE)
                            channelNumberText.setVisibility(View.VISIBLE);
                        typedNumber = typedNumber + "6";
                        numberInput = Integer.parseInt(typedNumber);
                        commitChannelNumber();
                    }
                    break;
                case KeyEvent.KEYCODE_7:
                    if (!catchUpMode) {
                        if (channelNumberText.getVisibility() == View.GONE)
                            channelNumberText.setVisibility(View.VISIBLE);
                        typedNumber = typedNumber + "7";
                        numberInput = Integer.parseInt(typedNumber);
                        commitChannelNumber();
                    }
                    break;
                case KeyEvent.KEYCODE_8:
                    if (!catchUpMode) {
                        if (channelNumberText.getVisibility() == View.GONE)
                            channelNumberText.setVisibility(View.VISIBLE);
                        typedNumber = typedNumber + "8";
                        numberInput = Integer.parseInt(typedNumber);
                        commitChannelNumber();
                    }
                    break;
                case KeyEvent.KEYCODE_9:
                    if (!catchUpMode) {
                        if (channelNumberText.getVisibility() == View.GONE)
                            channelNumberText.setVisibility(View.VISIBLE);
                        typedNumber = typedNumber + "9";
                        numberInput = Integer.parseInt(typedNumber);
                        commitChannelNumber();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (isFullscreen) {
                        if (!catchUpMode) {
                            // In fullscreen, index 0 or 1 hides the control bar and consumes the
                            // key. Index 2 resets the mode and hides the action buttons row, then
                            // lets the key pass on.
                            int controlsIndex = ControlsState.indexOf(controlsFocusMode);
                            if (controlsIndex == 0 || controlsIndex == 1) {
                                controlLayout.setVisibility(View.GONE);
                                return true;
                            } else if (controlsIndex == 2) {
                                controlsFocusMode = 2;
                                setActionsVisible(false);
                            }
                        }
                    } else {
                        // In list mode, Up on the first row of either list moves focus into the
                        // search field above that list; the side buttons consume Up so focus stays
                        // among them.
                        if (categoryList.hasFocus()) {
                            if (categoryIndex == 0) {
                                categorySearchEdit.setFocusable(true);
                                categorySearchEdit.requestFocus();
                                return true;
                            }
                        }
                        if (channelList.hasFocus()) {
                            if (channelIndex == 0) {
                                channelSearchEdit.setFocusable(true);
                                channelSearchEdit.requestFocus();
                                return true;
                            }
                        }
                        if (catchUpButton.hasFocus() || favButton.hasFocus() || searchButton.hasFocus()) {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (isFullscreen) {
                        if (!catchUpMode) {
                            // The first Down in fullscreen only reveals the controls and restarts
                            // the hide timer. The key is not consumed, so the default handling
                            // still sees it.
                            if (controlLayout.getVisibility() == View.GONE) {
                                controlLayout.setVisibility(View.VISIBLE);
                                handler.removeCallbacks(hideControlsRunnable);
                                scheduleHideControls();
                            } else {
                                int controlsIndex = ControlsState.indexOf(controlsFocusMode);
                                // With the controls visible, index 1 moves to mode 3 and shows the
                                // buttons row with the EPG button focused; indexes 0 and 2 consume
                                // the key without changing the row.
                                if (controlsIndex == 0) {
                                    controlsFocusMode = 2;
                                    return true;
                                } else if (controlsIndex == 1) {
                                    controlsFocusMode = 3;
                                    setActionsVisible(true);
                                    return true;
                                } else if (controlsIndex == 2) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        // The search field is made unfocusable again on the way out, so ordinary
                        // D-pad moves between the lists cannot land in it.
                        if (channelSearchEdit.hasFocus()) {
                            channelSearchEdit.setFocusable(false);
                            channelList.requestFocus();
                            return true;
                        }
                        if (categorySearchEdit.hasFocus()) {
                            categorySearchEdit.setFocusable(false);
                            categoryList.requestFocus();
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!isFullscreen) {
                        // In list mode, Left walks from the buttons to the channel list and then
                        // to the category list; the buttons lose focusability when left, and the
                        // category list reselects categoryPos.
                        if (catchUpButton.hasFocus()) {
                            setButtonsFocusable(false);
                            channelList.requestFocus();
                            return true;
                        }
                        if (channelList.hasFocus()) {
                            categoryList.requestFocus();
                            categoryList.setSelectedPosition(categoryPos);
                            return true;
                        }
                    } else {
                        if (!catchUpMode) {
                            // In fullscreen with the default mode, Left switches to the previous
                            // channel and the key still passes on; with the EPG button, the
                            // leftmost action, focused it is consumed so focus cannot leave the
                            // row.
                            if (controlsFocusMode == 2) {
                                previousChannel();
                            } else if (epgButton.hasFocus())
                                return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!isFullscreen) {
                        // Right leaves the category search only while the field is empty, so the
                        // cursor can still move inside typed text.
                        if (categorySearchEdit.hasFocus() && categorySearchEdit.getText().toString().isEmpty()) {
                            categorySearchEdit.setFocusable(false);
                            channelList.requestFocus();
                            return true;
                        }
                        if (categoryList.hasFocus()) {
                            categorySearchEdit.setFocusable(false);
                            channelList.requestFocus();
                            return true;
                        }
                        // From the channel list, Right makes the side buttons focusable and
                        // focuses the catch-up button; Left makes them unfocusable again.
                        if (channelList.hasFocus()) {
                            setButtonsFocusable(true);
                            catchUpButton.requestFocus();
                            return true;
                        }
                    } else {
                        if (!catchUpMode) {
                            // In fullscreen Right mirrors Left: next channel in the default mode,
                            // and the audio button, the rightmost action, consumes the key.
                            if (controlsFocusMode == 2) {
                                nextChannel();
                            } else if (audioButton.hasFocus())
                                return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (isFullscreen) {
                        if (!catchUpMode) {
                            // Centre with the controls hidden leaves fullscreen; during catch-up
                            // it first reveals the catch-up controls with the play button focused.
                            if (controlLayout.getVisibility() == View.GONE) {
                                isFullscreen = false;
                                updateLayoutForMode();
                                return true;
                            }

                        } else if (catchUpControl.getVisibility() == View.GONE) {
                            catchUpControl.setVisibility(View.VISIBLE);
                            playButton.requestFocus();
                            handler.removeCallbacks(hideControlsRunnable);
                            scheduleHideControls();
                            return true;
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_PROG_RED:
                    openMovies();
                    break;
                case KeyEvent.KEYCODE_PROG_GREEN:
                    openSeries();
                    break;
                case KeyEvent.KEYCODE_BACK:

                    // Back closes the first thing that applies, in this order: the control bar,
                    // the catch-up controls, catch-up playback (through a confirmation dialog),
                    // fullscreen, and finally the activity itself.
                    if (controlLayout.getVisibility() == View.VISIBLE) {
                        controlLayout.setVisibility(View.GONE);
                        controlsFocusMode = 2;
                        return true;
                    } else if (catchUpControl.getVisibility() == View.VISIBLE) {
                        catchUpControl.setVisibility(View.GONE);
                        return true;
                    } else if (catchUpMode) {

                        // As with the PIN dialog, an exit dialog that is already open is removed
                        // instead of a second one opening; LivePlaybackListener receives the yes
                        // or no answer.
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Fragment prev = fm.findFragmentByTag("fragment_exit");
                        if (prev != null) {
                            TextBuilder.remove(ft, prev);
                        } else {
                            ExitDialogFragment dialog = ExitDialogFragment.newInstance(words.getStop_playback(), words.getPlayback_description(), words.getStr_yes(), words.getNo(), true);
                            exitDialog = dialog;
                            dialog.listener = new LivePlaybackListener(this);
                            dialog.show(fm, "fragment_exit");
                        }
                        return true;
                    } else if (isFullscreen) {
                        isFullscreen = false;
                        updateLayoutForMode();
                        return true;
                    } else {
                        // The player is freed before finish, and the result tells the caller that
                        // the live section closed. The key then still reaches the default handling
                        // below.
                        releasePlayer();
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("type", "live");
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Moves to the next channel and wraps to the first after the last; with 5 channels, position 4
     * goes to 0. Callers need channels to be non-empty.
     */
    public final void nextChannel() {
        if (channelPos < channels.size() - 1) channelPos++;
        else channelPos = 0;
        // The PIN is asked only when the selected category id is "all_id" in any case and the
        // channel is adult; mode 1 then plays the channel at channelPos.
        if (categories.get(categoryPos).getId().equalsIgnoreCase("all_id") && isAdultChannel(channels.get(channelPos).getCategory_id(), channels.get(channelPos).getCategory_name())) {
            checkPinAndPlay(channels.get(channelPos), channelPos, 1);
        } else {
            playChannel(channels.get(channelPos));
            // XC playlists fetch stream info for the new stream id; M3U playlists have no EPG, so
            // the list is cleared instead.
            if (!isM3uPlaylist) {
                handler.removeCallbacks(streamLoadTask);
                fetchStreamInfo(currentStreamId);
            } else showCatchUpList(null);
            loadChannelLogo(channelPos);
            if (controlLayout.getVisibility() == View.GONE) controlLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            scheduleHideControls();
            channelNameText.setText(currentChannelName);
            channelList.setSelectedPosition(channelPos);
        }
    }

    /**
     * The index moves even when the new programme has no archive, so that press plays nothing and
     * the next press goes one further. For example, index 2 moves to 3 with no archive, and the
     * following press plays 4.
     */
    public final void nextCatchUp() {
        if (catchUpMode) {
            if (catchUpIndex < catchUpPrograms.size() - 1) {
                catchUpIndex++;
                if (catchUpPrograms.get(catchUpIndex).getHas_archive() == 1) {
                    playCatchUpProgram(catchUpIndex);
                }
            }
        }
    }

    /**
     * Wraps backwards by first lifting the position to the list size. With 5 channels, 0 becomes 5
     * and then 4; a position of -1 also ends on the last channel.
     */
    public final void previousChannel() {
        if (channelPos <= 0) channelPos = channels.size();
        channelPos = channelPos - 1;
        if (categories.get(categoryPos).getId().equalsIgnoreCase("all_id") && isAdultChannel(channels.get(channelPos).getCategory_id(), channels.get(channelPos).getCategory_name())) {
            checkPinAndPlay(channels.get(channelPos), channelPos, 1);
        } else {
            playChannel(channels.get(channelPos));
            if (!isM3uPlaylist) {
                handler.removeCallbacks(streamLoadTask);
                fetchStreamInfo(currentStreamId);
            } else showCatchUpList(null);
            loadChannelLogo(channelPos);
            channelNameText.setText(currentChannelName);
            if (controlLayout.getVisibility() == View.GONE) controlLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            scheduleHideControls();
            channelList.setSelectedPosition(channelPos);
        }
    }

    /**
     * Mirrors nextCatchUp: it stops at the first programme and skips playback for a programme with
     * no archive.
     */
    public final void previousCatchUp() {
        if (catchUpMode) {
            if (catchUpIndex > 0) {
                catchUpIndex--;
                if (catchUpPrograms.get(catchUpIndex).getHas_archive() == 1) {
                    playCatchUpProgram(catchUpIndex);
                }
            }
        }
    }

    /**
     * Makes epgChannel the current one and starts it; null is ignored. It also updates
     * currentStreamId, which the EPG fetch after it in each caller reads.
     */
    public final void playChannel(EPGChannel epgChannel) {
        if (epgChannel != null) {
            currentChannel = epgChannel;
            currentStreamId = epgChannel.getStream_id();
            currentChannelName = currentChannel.getName();
            updateFavIcon(currentChannel.isIs_favorite());
            // M3U channels carry their own URL; XC URLs are built from the server, the account and
            // the stream id in the chosen stream format.
            streamUrl = isM3uPlaylist ? currentChannel.getUrl() : AppSettings.buildLiveUrl(settings.getServerUrl(), settings.getUsername(), settings.getPassword(), currentStreamId, settings.getStreamFormat());
            // The channel is marked as recently watched only when the selected category is not in
            // adultCategoryIds and the channel itself is not adult.
            if (!CategoryLoader.adultCategoryIds.contains(categories.get(categoryPos).getId()) && !isAdultChannel(epgChannel.getCategory_id(), epgChannel.getCategory_name()))
                ChannelRepository.getInstance().setRecent(currentChannel.getName(), true, new LiveChannelListener(this));
            // The old player is released before playUrl builds the new one.
            releasePlayer();
            playUrl(streamUrl);
        }
    }

    /**
     * Plays catch-up programme number position and shows the catch-up controls with their progress
     * refresh. Nothing happens when the list is empty, and position must be inside it.
     */
    public final void playCatchUpProgram(int position) {
        if (catchUpPrograms.size() > 0) {
            programNameText.setText(AppUtils.decodeText(catchUpPrograms.get(position).getTitle()));
            // The programme builds its archive URL from the server, the account and the current
            // channel's stream id.
            streamUrl = catchUpPrograms.get(position).getUrl(settings.getServerUrl(), settings.getUsername(), settings.getPassword(), currentStreamId, settings.getStreamFormat());
            releasePlayer();
            playUrl(streamUrl);
            catchUpControl.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            scheduleHideControls();
            playButton.requestFocus();
            // The old refresh chain is removed before a new one starts, so only one copy keeps
            // posting.
            handler.removeCallbacks(progressTask);
            scheduleProgressUpdate();
        }
    }

    /**
     * Can be called again safely on a released player, because the null check returns early. The
     * view is detached so it stops drawing the freed player.
     */
    public final void releasePlayer() {
        if (player == null) return;
        player.stop();
        player.release();
        player = null;
        playerView.setPlayer(null);
    }

    /**
     * Shows the first listing as the current programme and the second as the next one, with start
     * times shifted by PurpleApp.timeOffset.
     */
    public final void showEpgInfo(List<CatchUpEpg> listings) {
        if (listings == null || listings.size() <= 0) {
            currentTimeText.setText(words.getNo_information());
            currentProgramText.setText("");
            seekBar.setProgress(0);
        } else {
            currentProgramText.setText(AppUtils.decodeText(listings.get(0).getTitle()));
            // Start time = parsed start in milliseconds + PurpleApp.timeOffset, formatted with the
            // time format from settings.
            long startTimeMillis = AppUtils.parseDate(listings.get(0).getStart()).getTime();
            String time = AppUtils.formatTime(AppSettings.getTimeFormat(this), startTimeMillis + PurpleApp.timeOffset);
            currentTimeText.setText(time);
            int progress = listings.get(0).getProgress();
            seekBar.setProgress(progress);
            // With two or more listings the method returns here; with a single listing it falls
            // through, so the next-programme labels say there is no information.
            if (listings.size() > 1) {
                nextProgramText.setText(AppUtils.decodeText(listings.get(1).getTitle()));
                startTimeMillis = AppUtils.parseDate(listings.get(1).getStart()).getTime();
                time = AppUtils.formatTime(AppSettings.getTimeFormat(this), startTimeMillis + PurpleApp.timeOffset);
                nextTimeText.setText(time);
                return;
            }
        }
        nextTimeText.setText("");
        nextProgramText.setText(words.getNo_information());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    /**
     * Only a drag by the user on the catch-up programme bar seeks. The live EPG bar shares this
     * listener but its id is filtered out, and changes made by code have fromUser false.
     */
    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        if (seekbar.getId() == R.id.program_seekbar && player != null && fromUser) {
            handler.removeCallbacks(progressTask);
            seekbar.setProgress(progress);
            // Target = duration × progress / 100. For a one-hour programme (3,600,000 ms),
            // progress 25 gives 900,000 ms; the result is cast to int.
            int position = (int) (player.getDuration() * progress / 100L);
            player.seekTo(position);
            startTimeText.setText(TextBuilder.start("").append(AppUtils.formatDuration(position)).toString());
        }
    }

    public final void setButtonsFocusable(boolean focus) {
        catchUpButton.setFocusable(focus);
        favButton.setFocusable(focus);
        searchButton.setFocusable(focus);
    }

    /**
     * Switches between the list layout and fullscreen by moving four guidelines, and shows or
     * hides the lists and side buttons to match.
     */
    public final void updateLayoutForMode() {
        if (isFullscreen) {
            catchUpButton.setVisibility(View.GONE);
            favButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            channelList.setVisibility(View.GONE);
            categoryList.setVisibility(View.GONE);
            if (controlLayout.getVisibility() == View.GONE) controlLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            scheduleHideControls();
        } else {
            catchUpButton.setVisibility(View.VISIBLE);
            favButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            // Leaving fullscreen also hides the controls and puts focus back on the playing
            // channel's row.
            controlLayout.setVisibility(View.GONE);
            setActionsVisible(false);
            controlsFocusMode = 2;
            channelList.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.VISIBLE);
            channelAdapter.setSelectedPosition(channelPos);
            channelList.requestFocus();
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(fullContainer);
        // In fullscreen the guidelines go to the screen edges, the first one to -0.45, past the
        // left edge; in list mode they sit at 23% and 55% across and 11% and 58% down.
        set.setGuidelinePercent(R.id.vertical_line1, isFullscreen ? -0.45f : 0.23f);
        set.setGuidelinePercent(R.id.vertical_line2, isFullscreen ? 0.0f : 0.55f);
        set.setGuidelinePercent(R.id.horizontal_line1, isFullscreen ? 0.0f : 0.11f);
        set.setGuidelinePercent(R.id.horizontal_line2, isFullscreen ? 1.0f : 0.58f);
        set.applyTo(fullContainer);
    }

    /**
     * Exactly one of the two rows is visible after each call: the buttons row, with the EPG button
     * focused, or the actions row.
     */
    public final void setActionsVisible(boolean visible) {
        if (visible) {
            buttonsLayout.setVisibility(View.VISIBLE);
            actionsLayout.setVisibility(View.GONE);
            epgButton.requestFocus();
        } else {
            buttonsLayout.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets loadMode to 1 and runs a ShortEpgTask for streamId at once, on the calling thread;
     * callers remove the previous task from the handler before calling.
     */
    public final void fetchStreamInfo(String streamId) {
        loadMode = 1;
        streamLoadTask = new ShortEpgTask(this, streamId, 6);
        streamLoadTask.run();
    }

    /**
     * Null and empty lists both give the adapter a new empty list and make the info panel show its
     * no-information text.
     */
    public final void showCatchUpList(List<CatchUpEpg> list) {
        if (list == null || list.size() == 0) {
            epgAdapter.setItems(new ArrayList<>());
            list = new ArrayList<>();
        } else epgAdapter.setItems(list);
        showEpgInfo(list);
    }

    /**
     * Replaces this screen with the movies screen only when movie categories exist; finish means
     * back will not return here.
     */
    public final void openMovies() {
        if (PurpleApp.movieCategories.size() > 0) {
            releasePlayer();
            startActivity(new Intent(this, XCMovieActivity.class));
            finish();
        } else {
            Toast.makeText(this, words.getNo_movies(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releases the player and opens search for live channels through activityLauncher. When this
     * activity is in the foreground again, onStart (onResume on API 23 and below) rebuilds the
     * player from streamUrl, because player is null.
     */
    public final void openSearch() {
        releasePlayer();
        Intent intent = new Intent(this, XCSearchActivity.class);
        intent.putExtra("is_live", true);
        activityLauncher.launch(intent);

    }

    /**
     * Mirrors openMovies, using the series categories and screen.
     */
    public final void openSeries() {
        if (PurpleApp.seriesCategories.size() > 0) {
            releasePlayer();
            startActivity(new Intent(this, XCSeriesActivity.class));
            finish();
        } else {
            Toast.makeText(this, words.getNo_series(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the favourite button text and the favourite icon tint; callers pass the state the
     * channel is about to have, before toggleFavorite writes it.
     */
    public final void updateFavIcon(boolean isFavourite) {
        if (isFavourite) {
            favButton.setText(words.getRemove_favorites());
            favImageButton.setColorFilter(getResources().getColor(R.color.yellow));
        } else {
            favButton.setText(words.getAdd_to_favorite());
            favImageButton.setColorFilter(getResources().getColor(R.color.text_color));
        }
    }

    /**
     * For M3U playlists, adult detection is a case-sensitive substring match on the category name,
     * so "Adult" in capitals does not match. For XC playlists it is membership of the category id
     * in adultCategoryIds.
     */
    public final boolean isAdultChannel(String catId, String catName) {
        if (isM3uPlaylist) {
            return catName.contains("adult") || catName.contains("xxx") || catName.contains("porn");
        } else return CategoryLoader.adultCategoryIds.contains(catId);
    }

    /**
     * Shared click handler; the branches are chosen by the view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ly_surface) {
            // Tapping the surface toggles fullscreen unless this is a TV device.
            if (!AppSettings.isTvDevice(this)) {
                isFullscreen = !isFullscreen;
                updateLayoutForMode();
            }
        } else if (id == R.id.image_search) {
            // Hides the controls before the search dialog opens for the selected category;
            // LiveChannelListener receives the channel picked there.
            controlLayout.setVisibility(View.GONE);
            controlsFocusMode = 2;
            setActionsVisible(false);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("fragment_search");
            if (prev != null) {
                TextBuilder.remove(ft, prev);
            } else {
                CategoryModel categoryModel = categories.get(categoryPos);
                SearchFragment searchFragment = new SearchFragment();
                searchFragment.context = this;
                searchFragment.categoryModel = categoryModel;
                searchFragment.isM3u = isM3uPlaylist;
                searchFragment.channelListener = new LiveChannelListener(this);
                searchFragment.show(fm, "fragment_search");
            }
        } else if (id == R.id.image_epg) {
            // The full EPG exists only for XC playlists; it opens for the current stream with
            // LiveChannelCallback as its listener. If that dialog is already open, it is removed
            // instead.
            if (!isM3uPlaylist) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("fragment_full_epg");
                if (prev != null) {
                    TextBuilder.remove(ft, prev);
                } else {
                    controlsFocusMode = 2;
                    setActionsVisible(false);
                    controlLayout.setVisibility(View.GONE);
                    FullEpgFragment epgFragment = new FullEpgFragment();
                    epgFragment.activity = this;
                    epgFragment.streamId = currentStreamId;
                    epgFragment.channelName = currentChannel.getName();
                    epgFragment.listener = new LiveChannelCallback(this);
                    epgFragment.show(fm, "fragment_full_epg");
                }
            } else
                Toast.makeText(this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.image_vod) {
            openMovies();
        } else if (id == R.id.image_series) {
            openSeries();
        } else if (id == R.id.image_fav) {
            if (currentChannel != null) {
                updateFavIcon(!currentChannel.isIs_favorite());
                // The toast reads the flag before toggleFavorite changes it, so a channel that is
                // a favourite now reports its removal.
                Toast.makeText(this, (currentChannel.isIs_favorite() ? words.getChannel_removed_from_fav() : words.getChannel_added_to_fav()), Toast.LENGTH_SHORT).show();
                toggleFavorite(currentChannel, channelPos); // the write is synchronous: the flag is read before it
            }
        } else if (id == R.id.image_subtitle || id == R.id.btn_catch_subtitle) {
            // Before the first playUrl there is no track selector, so the click is ignored.
            if (trackSelector == null)
                return;
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                String title = words.getSubtitle();
                // Renderer index 3 is the one looked at for subtitles here, as index 1 is for
                // audio below.
                int rendererType = mappedTrackInfo.getRendererType(3);
                // The disable option is offered for subtitles when renderer 3 is a video renderer,
                // or when it is a text renderer and getTypeSupport finds no video tracks.
                boolean showDisable = rendererType == C.TRACK_TYPE_VIDEO || (rendererType == C.TRACK_TYPE_TEXT && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
                // The flag worked out above sets whether the dialog allows adaptive selections;
                // the subtitle dialog keeps the builder's default for the disable option.
                TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, title, player, C.TRACK_TYPE_TEXT);
                builder.setAllowAdaptiveSelections(showDisable);
                builder.build().show();
            } else {
                // With no track info yet, for example before the stream has loaded, a message is
                // shown instead of the dialog.
                QueryHelper.showMessage(words, getApplicationContext(), Toast.LENGTH_LONG);
            }
        } else if (id == R.id.image_audio || id == R.id.btn_catch_audio) {
            if (trackSelector == null)
                return;
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                String title = words.getAudio_track();
                int rendererType = mappedTrackInfo.getRendererType(1);
                // The disable option is offered for audio when renderer 1 is a video renderer, or
                // when it is an audio renderer and getTypeSupport finds no video tracks.
                boolean showDisable = rendererType == C.TRACK_TYPE_VIDEO || rendererType == C.TRACK_TYPE_AUDIO && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS;
                TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, title, player, C.TRACK_TYPE_AUDIO);
                builder.setAllowAdaptiveSelections(showDisable);
                // The audio dialog never offers to turn audio off.
                builder.setShowDisableOption(false);
                builder.build().show();
            } else Toast.makeText(getApplicationContext(), words.getNo_audio(), Toast.LENGTH_LONG).show();

        } else if (id == R.id.btn_previous) {
            previousCatchUp();
        } else if (id == R.id.btn_next) {
            nextCatchUp();
        } else if (id == R.id.btn_catch_up) {
            // Catch-up needs an XC playlist and a playing channel. Its name is stored in the
            // shared PurpleApp field, and the player is released before the catch-up screen opens.
            if (isM3uPlaylist || currentChannel == null) {
                Toast.makeText(this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
            } else {
                releasePlayer();
                PurpleApp.catchUpChannelName = currentChannel.getName();
                Intent intent = new Intent(this, XCCatchUpActivity.class);
                activityLauncher.launch(intent);
            }
        } else if (id == R.id.btn_search) {
            controlLayout.setVisibility(View.GONE);
            controlsFocusMode = 2;
            setActionsVisible(false);
            openSearch();
        } else if (id == R.id.btn_fav) {
            // Works on the row under the list cursor (channelIndex) rather than the playing
            // channel; the size check only guards against an empty list.
            if (channels.size() > 0) {
                EPGChannel epgChannel = channels.get(channelIndex);
                if (epgChannel != null) {
                    updateFavIcon(!epgChannel.isIs_favorite());
                    Toast.makeText(this, (epgChannel.isIs_favorite() ? words.getChannel_removed_from_fav() : words.getChannel_added_to_fav()), Toast.LENGTH_SHORT).show();
                    toggleFavorite(epgChannel, channelIndex); // the write is synchronous: the flag is read before it
                }
            }
        } else if (id == R.id.btn_rewind) {
            // Each click restarts the hide timer, so the controls stay up while the user seeks.
            handler.removeCallbacks(hideControlsRunnable);
            scheduleHideControls();
            if (player != null) {
                long position = player.getCurrentPosition();
                seekAccumulator += 60;
                long seekMs = seekAccumulator * 1000;
                // A seek that would go below zero clamps to 1 ms. Position 45,000 ms minus 60,000
                // goes to 1 ms; position 300,000 ms goes to 240,000 ms.
                if (position < seekMs) player.seekTo(1L);
                else {
                    long backMs = position - seekMs;
                    player.seekTo(backMs);
                }
                seekAccumulator = 0;
                scheduleProgressUpdate();
            }
        } else if (id == R.id.btn_forward) {
            handler.removeCallbacks(hideControlsRunnable);
            scheduleHideControls();
            if (player != null) {
                long position = player.getCurrentPosition();
                long duration = player.getDuration();
                seekAccumulator += 60;
                long seekMs = seekAccumulator * 1000;
                // The clamp compares the duration, not the target, with the sixty seconds: a
                // 45,000 ms programme seeks to 44,990 ms (duration − 10), while a longer one goes
                // to position + 60,000.
                if (duration < seekMs) player.seekTo(duration - 10);
                else {
                    long forwardMs = seekMs + position;
                    player.seekTo(forwardMs);
                }
                seekAccumulator = 0;
                scheduleProgressUpdate();
            }
        } else if (id == R.id.btn_play) {
            // Play and pause work only during catch-up, flipping play-when-ready and swapping the
            // icon to match.
            if (catchUpMode && player != null) {
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                    playButton.setImageResource(R.drawable.ic_play);
                } else {
                    player.setPlayWhenReady(true);
                    playButton.setImageResource(R.drawable.ic_pause);
                }
            }
        }
    }


    /**
     * Builds the screen in a fixed order: settings and strings, the views and their listeners, the
     * player factories and track parameters, the categories and channels, and last the first
     * channel's playback. Nothing may play before dataSourceFactory and trackParameters exist.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xclive);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(XCLiveActivity.this);
        words = AppSettings.getWordModels(this);
        fullContainer = findViewById(R.id.fullContainer);
        findViewById(R.id.view3);
        playerView = findViewById(R.id.player_view);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Embedded subtitle styles are turned off so the colours and size from settings apply.
        // Both colour strings must parse with Color.parseColor, or it throws.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        CaptionStyleCompat style = new CaptionStyleCompat(Color.parseColor(settings.getSubtitleColor()), Color.parseColor(settings.getSubtitleBackground()), Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null);
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getSubtitleSize());
        playerView.getSubtitleView().setStyle(style);
        channelSearchEdit = findViewById(R.id.et_search);
        categorySearchEdit = findViewById(R.id.et_category_search);
        groupLabel = findViewById(R.id.str_group);
        groupText = findViewById(R.id.txt_group);
        TextView epgText = findViewById(R.id.str_epg);
        timeText = findViewById(R.id.txt_time);
        ConstraintLayout surfaceLayout = findViewById(R.id.ly_surface);
        defaultImage = findViewById(R.id.image_def);
        channelNumberText = findViewById(R.id.txt_num);
        channelNameText = findViewById(R.id.txt_name);
        searchButton = findViewById(R.id.btn_search);
        favButton = findViewById(R.id.btn_fav);
        catchUpButton = findViewById(R.id.btn_catch_up);
        ConstraintLayout mainSearchLayout = findViewById(R.id.ly_main_search);
        ConstraintLayout categorySearchLayout = findViewById(R.id.ly_category_search);
        searchButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        controlLayout = findViewById(R.id.ly_control);
        actionsLayout = findViewById(R.id.ly_actions);
        buttonsLayout = findViewById(R.id.ly_buttons);
        LinearLayout epgLayout = findViewById(R.id.ly_epg);
        LinearLayout vodLayout = findViewById(R.id.ly_vod);
        LinearLayout seriesLayout = findViewById(R.id.ly_series);
        LinearLayout favLayout = findViewById(R.id.ly_fav);
        LinearLayout searchLayout = findViewById(R.id.ly_search);
        LinearLayout subtitleLayout = findViewById(R.id.ly_subtitle);
        LinearLayout audioLayout = findViewById(R.id.ly_audio);
        epgButton = findViewById(R.id.image_epg);
        vodButton = findViewById(R.id.image_vod);
        seriesButton = findViewById(R.id.image_series);
        favImageButton = findViewById(R.id.image_fav);
        searchImageButton = findViewById(R.id.image_search);
        subtitleButton = findViewById(R.id.image_subtitle);
        audioButton = findViewById(R.id.image_audio);
        epgButton.setOnClickListener(this);
        vodButton.setOnClickListener(this);
        seriesButton.setOnClickListener(this);
        favImageButton.setOnClickListener(this);
        searchImageButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        epgButton.setOnFocusChangeListener(this);
        vodButton.setOnFocusChangeListener(this);
        seriesButton.setOnFocusChangeListener(this);
        favImageButton.setOnFocusChangeListener(this);
        searchImageButton.setOnFocusChangeListener(this);
        subtitleButton.setOnFocusChangeListener(this);
        audioButton.setOnFocusChangeListener(this);
        epgLabel = findViewById(R.id.txt_epg);
        vodLabel = findViewById(R.id.txt_vod);
        seriesLabel = findViewById(R.id.txt_series);
        favLabel = findViewById(R.id.txt_fav);
        searchLabel = findViewById(R.id.txt_search);
        subtitleLabel = findViewById(R.id.txt_subtitle);
        audioLabel = findViewById(R.id.txt_audio);
        leftText = findViewById(R.id.txt_left);
        rightText = findViewById(R.id.txt_right);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(100);
        currentTimeText = findViewById(R.id.txt_current_time);
        currentProgramText = findViewById(R.id.txt_current_program);
        nextTimeText = findViewById(R.id.txt_next_time);
        nextProgramText = findViewById(R.id.txt_next_program);
        TextView liveGroupText = findViewById(R.id.txt_live_group);
        channelTitleText = findViewById(R.id.txt_channel_name);
        resolutionText = findViewById(R.id.txt_resolution);
        channelImage = findViewById(R.id.channel_image);
        categoryList = findViewById(R.id.category_list);
        channelList = findViewById(R.id.channel_list);
        categoryList.setNumColumns(1);
        categoryList.setLoop(false);
        categoryList.setPreserveFocusAfterLayout(true);
        // One-element arrays give each selection tracker a mutable slot for the last focused row
        // view.
        View[] lastFocusedCategory = {null};
        categoryList.setOnChildViewHolderSelectedListener(new GridSelectionTracker(lastFocusedCategory));
        channelList.setNumColumns(1);
        channelList.setLoop(false);
        channelList.setPreserveFocusAfterLayout(true);
        View[] lastFocusedChannel = {null};
        channelList.setOnChildViewHolderSelectedListener(new ListSelectionTracker(lastFocusedChannel));
        epgRecycler = findViewById(R.id.recycler_epg);
        epgRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        leftText.setText(words.getPrevious_channel());
        rightText.setText(words.getNext_channel());
        seriesLabel.setText(words.getSeries());
        audioLabel.setText(words.getAudio_track());
        catchUpButton.setText(words.getCatch_up());
        searchButton.setText(words.getSearch());
        favButton.setText(words.getAdd_to_favorite());
        epgLabel.setText(words.getEpg());
        vodLabel.setText(words.getMovies());
        searchLabel.setText(words.getSearch());
        favLabel.setText(words.getFavorite());
        groupLabel.setText(words.getLive_tv());
        subtitleLabel.setText(words.getSubtitle());
        channelSearchEdit.setHint(words.getSearchChannels());
        categorySearchEdit.setHint(words.getSearchCategory());

        // Starts the once-a-second clock refresh.
        handler.post(clockTask);
        channelSearchEdit.addTextChangedListener(new LiveEpgSearchWatcher(this));
        categorySearchEdit.addTextChangedListener(new LiveSearchWatcher(this));

        catchUpControl = findViewById(R.id.ly_catch_control);
        programNameText = findViewById(R.id.txt_program_name);
        startTimeText = findViewById(R.id.txt_start_time);
        endTimeText = findViewById(R.id.txt_end_time);
        previousButton = findViewById(R.id.btn_previous);
        rewindButton = findViewById(R.id.btn_rewind);
        playButton = findViewById(R.id.btn_play);
        forwardButton = findViewById(R.id.btn_forward);
        nextButton = findViewById(R.id.btn_next);
        catchBackButton = findViewById(R.id.btn_catch_back);
        catchAudioButton = findViewById(R.id.btn_catch_audio);
        catchSubtitleButton = findViewById(R.id.btn_catch_subtitle);
        catchBackButton.setVisibility(View.GONE);
        catchAudioButton.setOnClickListener(this);
        catchSubtitleButton.setOnClickListener(this);
        catchSubtitleButton.setOnFocusChangeListener(this);
        catchAudioButton.setOnFocusChangeListener(this);
        programSeekBar = findViewById(R.id.program_seekbar);
        programSeekBar.setMax(100);
        programSeekBar.setOnSeekBarChangeListener(this);
        previousButton.setOnFocusChangeListener(this);
        rewindButton.setOnFocusChangeListener(this);
        playButton.setOnFocusChangeListener(this);
        forwardButton.setOnFocusChangeListener(this);
        nextButton.setOnFocusChangeListener(this);
        previousButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        dataSourceFactory = PlayerFactory.buildDataSourceFactory(this);
        TrackSelectionParameters.Builder parametersBuilder = new TrackSelectionParameters.Builder(this);
        // Text tracks start disabled when subtitles are switched off in settings.
        parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !settings.isSubtitleEnabled());
        trackParameters = parametersBuilder.build();
        // The caller can open this screen directly in fullscreen.
        isFullscreen = getIntent().getBooleanExtra("is_full", false);
        isM3uPlaylist = !settings.getPlaylistType().equalsIgnoreCase("xc");

        // Runs before categories is taken from PurpleApp.liveCategories, with the hidden live
        // category ids from settings.
        CategoryLoader.loadLiveCategories(settings.getHiddenLiveCategoryIds(), this);
        categories = PurpleApp.liveCategories;

        categoryPos = getIntent().getIntExtra("category_pos", -1);
        channelPos = getIntent().getIntExtra("channel_pos", 0);
        // no category passed in: pick the first one that has channels
        if (categoryPos == -1) {
            categoryPos = 0;
            for (int i = 0; i < categories.size(); i++) {
                RealmResults<EPGChannel> categoryChannels = ChannelRepository.getInstance().getChannels(categories.get(i), "", isM3uPlaylist);
                if (categoryChannels.size() > 0) {
                    categoryPos = i;
                    break;
                }
            }
            channelPos = 0;
        }

        categoryAdapter = new CategoryAdapter(XCLiveActivity.this, categories, false, isM3uPlaylist, false, categoryPos, new LiveResultHandler(this));
        categoryList.setAdapter(categoryAdapter);

        channels = ChannelRepository.getInstance().getChannels(categories.get(categoryPos), "", isM3uPlaylist);
        if (channels.size() > 0) {
            // A channel position beyond the list falls back to the first channel (position 50 with
            // 20 channels gives 0), and an empty category gives -1.
            if (channelPos > channels.size() - 1) channelPos = 0;
        } else channelPos = -1;

        channelAdapter = new ChannelAdapter(XCLiveActivity.this, channels, channelPos, false, new LiveChannelCallback(XCLiveActivity.this));
        channelList.setAdapter(channelAdapter);
        // The side buttons and both search fields start unfocusable; the D-pad handlers turn them
        // on when focus is moved to them.
        setButtonsFocusable(false);
        channelSearchEdit.setFocusable(false);
        categorySearchEdit.setFocusable(false);

        epgAdapter = new EpgListAdapter(this, new ArrayList<>());
        epgRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        epgRecycler.setAdapter(epgAdapter);
        epgRecycler.setFocusable(false);

        // Playback starts only when the category has channels; otherwise focus goes to the
        // category list so another can be picked.
        if (channels.size() > 0) {
            updateLayoutForMode();
            // Same PIN rule as nextChannel: an adult channel in the all category waits for the PIN
            // before it plays.
            if (categories.get(categoryPos).getId().equalsIgnoreCase("all_id") && isAdultChannel(channels.get(channelPos).getCategory_id(), channels.get(channelPos).getCategory_name())) {
                currentChannelName = channels.get(channelPos).getName();
                checkPinAndPlay(channels.get(channelPos), channelPos, 1);
            } else {
                playChannel(channels.get(channelPos));
                currentStreamId = channels.get(channelPos).getStream_id();
                if (!isM3uPlaylist) {
                    handler.removeCallbacks(streamLoadTask);
                    fetchStreamInfo(currentStreamId);
                } else showCatchUpList(null);
                currentChannelName = channels.get(channelPos).getName();
                channelNameText.setText(currentChannelName);
                updateFavIcon(channels.get(channelPos).isIs_favorite());
                loadChannelLogo(channelPos);
            }

            channelList.requestFocus();
            channelList.setSelectedPosition(channelPos);
            channelList.scrollToPosition(channelPos);

        } else {
            categoryList.requestFocus();
            categoryList.setSelectedPosition(categoryPos);
        }
    }

    /**
     * When the drag ends the position is worked out again with AppUtils.getSeekPosition, the
     * helper used here for the final seek.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
        if (player != null) {
            if (seekbar.getId() == R.id.program_seekbar) {
                handler.removeCallbacks(progressTask);
                long duration = player.getDuration();
                int position = AppUtils.getSeekPosition(seekbar.getProgress(), duration);
                player.seekTo(position);
                startTimeText.setText(TextBuilder.start("").append(AppUtils.formatDuration(position)).toString());
            }
        }
    }

    /**
     * Fills the group, number-and-name and logo views for the channel at pos, which must index
     * channels.
     */
    public final void loadChannelLogo(int pos) {
        groupText.setText(groupName);
        channelTitleText.setText(channels.get(pos).getNum() + " " + channels.get(pos).getName());
        String channelIcon = channels.get(pos).getStream_icon();
        // Glide shows the no_tv_logo drawable both when the icon is missing or empty and when
        // loading the icon fails.
        if (channelIcon != null && !channelIcon.isEmpty()) {
            Glide.with(XCLiveActivity.this).load(channelIcon).error(R.drawable.no_tv_logo).into(channelImage);
        } else {
            Glide.with(XCLiveActivity.this).load(R.drawable.no_tv_logo).error(R.drawable.no_tv_logo).into(channelImage);
        }
    }

    /**
     * Writes the flipped favourite flag for the channel, looked up by name, through
     * ChannelRepository; EventDispatcher gets position and code 2 for the callback.
     */
    public final void toggleFavorite(EPGChannel epgChannel, int position) {
        // Favourites cannot be changed while the selected category is one of the adultCategoryIds
        // categories.
        if (epgChannel != null && !CategoryLoader.adultCategoryIds.contains(categories.get(categoryPos).getId())) {
            ChannelRepository.getInstance().setFavorite(epgChannel.getName(), !epgChannel.isIs_favorite(), new EventDispatcher(this, position, 2));
        }
    }

    /**
     * Requests the catch-up EPG for channelId from the XC server; Retrofit runs these callbacks on
     * the main thread, so they update the list directly.
     */
    public final void fetchCatchUpEpg(String channelId) {
        try {
            Call<CatchUpEpgResponse> call = ApiClient.getService(settings.getServerUrl()).getCatchUpEpg(settings.getUsername(), settings.getPassword(), channelId);
            call.enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public final void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {

                    // Only a non-empty listing is shown and kept in catchUpListings; an empty
                    // body, a failed call or a failure to build it all clear the list.
                    if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0) {
                        showCatchUpList(response.body().getEpg_listings());
                        catchUpListings = response.body().getEpg_listings();
                    } else showCatchUpList(null);
                }

                @Override
                public final void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    showCatchUpList(null);
                }
            });
        } catch (Exception e) {
            showCatchUpList(null);
        }
    }

    /**
     * Resets the countdown to ten and runs a fresh HideControlsRunnable with code 12 at once;
     * callers remove the previous instance from the handler first.
     */
    public final void scheduleHideControls() {
        hideDelaySeconds = 10;
        hideControlsRunnable = new HideControlsRunnable(XCLiveActivity.this, 12);
        hideControlsRunnable.run();
    }

    /**
     * Focus landing on any control that uses this listener restarts the hide timer, so the
     * controls stay up while the user moves among them.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            handler.removeCallbacks(hideControlsRunnable);
            scheduleHideControls();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // onStop releases only when Util.SDK_INT is above 23, and onPause only when it is 23 or below.
        // For any value exactly one of the two paths frees the player.
        if (Util.SDK_INT > 23) {
            if (playerView != null)
                playerView.onPause();
            releasePlayer();
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        // The player released in onStop is built again for the same stream.
        if (Util.SDK_INT > 23 && player == null && streamUrl != null) {
            playerView.onResume();
            playUrl(streamUrl);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The player released in onPause is built again for the same stream.
        if (Util.SDK_INT <= 23 && player == null && streamUrl != null) {
            playerView.onResume();
            playUrl(streamUrl);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the clock and the other tasks that repost themselves on the handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Counterpart of the release in onStop for API 23 and below.
        if (Util.SDK_INT <= 23) {
            if (playerView != null)
                playerView.onPause();
            releasePlayer();
        }

    }


    /**
     * Added to each new player by playUrl; it restarts the stream when it ends or fails and leaves
     * every other callback empty.
     */
    public final class PlayerEventListener implements Player.Listener {

        @Override
        public final void onPlaybackStateChanged(int playbackState) {
            // The end replays the same streamUrl from scratch, so a live stream that ends is
            // reopened rather than left stopped.
            if (playbackState == Player.STATE_ENDED) {
                releasePlayer();
                playUrl(streamUrl);
            } else if (playbackState == Player.STATE_READY) {
                // Reaching the ready state clears the failure count, so later errors get the full set of
                // retries again.
                retryCount = 0;
            }
        }

        @Override
        public final void onPlayerError(PlaybackException error) {
            // Behind the live window the same URL restarts without touching retryCount, so this case
            // never reaches the give-up branch.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releasePlayer();
            } else {
                // Retries are counted from zero: errors one to four bump retryCount up to 4 and
                // replay, and the fifth sees 4 > 3, releases the player and shows the default
                // image. playUrl hides that image again on the next play.
                if (retryCount > 3) {
                    releasePlayer();
                    defaultImage.setVisibility(View.VISIBLE);
                    return;
                }
                retryCount += 1;
                releasePlayer();
            }
            playUrl(streamUrl);
        }

        @Override
        public final void onPlayWhenReadyChanged(boolean flag, int reason) {
        }

        @Override
        public final void onTimelineChanged(Timeline timeline, int reason) {
        }

        @Override
        public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }

        @Override
        public final void onPlayerErrorChanged(PlaybackException error) {
        }

        @Override
        public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public final void onPlaybackSuppressionReasonChanged(int value) {
        }

        @Override
        public final void onIsLoadingChanged(boolean flag) {
        }

        @Override
        public final void onRenderedFirstFrame() {
        }

        @Override
        public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        }

        @Override
        public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        @Override
        public final void onPlayerStateChanged(boolean flag, int reason) {
        }

        @Override
        public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        }

        @Override
        public final void onTracksChanged(Tracks tracks) {
        }

        @Override
        public final void onAvailableCommandsChanged(Player.Commands availableCommands) {
        }

        @Override
        public final void onIsPlayingChanged(boolean flag) {
        }

        @Override
        public final void onEvents(Player player, Player.Events events) {
        }

        @Override
        public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        }

        @Override
        public final void onCues(CueGroup cues) {
        }

        @Override
        public final void onShuffleModeEnabledChanged(boolean flag) {
        }

        @Override
        public final void onSurfaceSizeChanged(int width, int height) {
        }

        @Override
        public final void onVideoSizeChanged(VideoSize videoSize) {
        }

        @Override
        public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        }

        @Override
        public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        }

        @Override
        public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        }

        @Override
        public final void onDeviceVolumeChanged(int volume, boolean muted) {
        }

        @Override
        public final void onSkipSilenceEnabledChanged(boolean flag) {
        }

        @Override
        public final void onCues(List<Cue> cues) {
        }

        @Override
        public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        }

        @Override
        public final void onMetadata(Metadata metadata) {
        }

        @Override
        public final void onRepeatModeChanged(int value) {
        }

    }


    /**
     * The first refresh comes 100 ms later, and progressTask then reposts itself every second.
     */
    public final void scheduleProgressUpdate() {
        handler.postDelayed(progressTask, 100L);
    }
}
