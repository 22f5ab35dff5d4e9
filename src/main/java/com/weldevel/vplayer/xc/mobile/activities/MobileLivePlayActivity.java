/*
 * Plays live TV channels full screen with ExoPlayer and lays a control bar over the video showing
 * the channel name, logo, now and next EPG entries, resolution, and volume and brightness sliders.
 * onCreate resolves the channel list, either from the intent's category position or from a search
 * key, and then calls playChannel. playChannel selects a channel, records it as recent, builds its
 * stream URL and passes it to startPlayback, which builds a new player on every call. The buttons,
 * the PlayerEventListener retry logic and the lifecycle methods all read the same shared fields:
 * channels, channelPos, currentChannel, streamId and streamUrl. releasePlayer is the only method
 * that sets the player to null, and onResume replays channelPos on every resume after the first.
 */
package com.weldevel.vplayer.xc.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.callbacks.LiveEpgLoader;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;

import base.BaseActivity;
import base.HideControlsRunnable;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import io.realm.RealmResults;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.List;

import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import app.dispatch.MovieProgressMode;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.video.VideoSize;
import android.util.TypedValue;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.Timeline;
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
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.util.EventLogger;
import app.ui.callbacks.LivePlayFavoriteCallback;

import app.ui.callbacks.LivePlayCallback;
import app.ui.callbacks.LivePlayChannelListener;

import app.ui.browse.AudioTrackFragment;
import app.ui.browse2.AboutFragment;
import app.ui.browse2.LiveChannelFragment;
import app.ui.browse2.LiveChildFragment;

import app.home.CategoryLoader;
import data.ApiClient;
import fragments.CatchUpFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import settings.AppSettings;
import settings.AppSettings2;

import app.data.ChannelRepository;

import playLayout.QueryHelper;
import playLayout.TextBuilder;
import utils.AppUtils;
import com.bumptech.glide.Glide;
import utils.LogoTransformation;
import utils.PlayerFactory;

public class MobileLivePlayActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    /**
     * The active player. It is null after releasePlayer and is replaced by startPlayback on each
     * channel start, end-of-stream restart or error retry, so code that uses it between those
     * points must check for null.
     */
    public ExoPlayer player;

    /**
     * Built once in onCreate and applied to each new track selector and player in startPlayback,
     * so the subtitle on or off choice carries over to every channel and retry.
     */
    public TrackSelectionParameters trackParameters;
    /**
     * Created once in onCreate from PlayerFactory and passed to every media source factory that
     * startPlayback builds.
     */
    public DataSource.Factory dataSourceFactory;

    /**
     * The control-hide task currently running. showControls, the overlay tap and the back key
     * remove it from handler before they replace it or hide the controls.
     */
    public HideControlsRunnable hideControlsTask;
    /**
     * Reset to 5 by playChannel and showControls each time the control bar is made visible.
     */
    public int hideCountdown;
    /**
     * The EPG task for the current channel. playChannel removes the previous one from handler
     * before it creates and runs a new one.
     */
    public LiveEpgLoader epgLoader;
    /**
     * Reset to 0 by playChannel before each new EPG loader starts.
     */
    public int epgLoadCount;
    /**
     * Counts consecutive playback errors other than falling behind the live window. STATE_READY
     * resets it to 0, and once it is above 3 the listener stops retrying.
     */
    public int errorRetries = 0;

    /**
     * Set by showGroupDialog each time the channel list dialog is opened.
     */
    public LiveChannelFragment channelFragment;
    public LiveChildFragment childFragment;

    public StyledPlayerView playerView;
    public AspectRatioFrameLayout videoSurfaceFrame;
    public ConstraintLayout controlLayout;
    /**
     * Every button except favButton gets a touch listener that tints it while pressed. favButton
     * uses a click listener instead.
     */
    public ImageButton backButton, favButton, groupButton, infoButton,airplayButton,rewindButton, playButton,forwardButton,audioTrackButton,subtitleTrackButton;
    /** Shown for a channel with an archive: its catch-up list. */
    public Button catchUpButton;
    public TextView nameText, groupText, currentTimeText, nextTimeText, resolutionText, programText, nextProgramText,liveText;
    public ImageView channelImage, definitionImage;
    public SeekBar progressSeekBar, brightnessSeekBar, volumeSeekBar;
    /**
     * Read once in onCreate to place the volume slider. After that the slider writes to the stream
     * directly and this field is not read again here.
     */
    public int currentVolume;
    public AudioManager audioManager;
    public View clickOverlay;

    /**
     * The channels that the rewind and forward buttons step through. It comes from
     * ChannelRepository, either by category or by search key.
     */
    public RealmResults<EPGChannel> channels;
    /**
     * channelPos indexes channels. categoryPos indexes PurpleApp.liveCategories, or is -1 when the
     * activity was started from a search.
     */
    public int channelPos, categoryPos;
    public EPGChannel currentChannel;
    /**
     * The search text from the "key" extra. It is used for the search lookup, as the synthetic
     * category name and in the channel list dialog.
     */
    public String groupKey = "";
    /**
     * streamUrl holds the last URL passed to startPlayback. The end-of-stream restart and the
     * error retries replay it.
     */
    public String channelName, streamUrl,streamId;

    /**
     * Passed to AboutFragment as its screen size.
     */
    public int videoWidth = 1920, videoHeight = 1080;
    /**
     * Recreated by each startPlayback call, so it is null until the first playback. The audio and
     * subtitle buttons check for that.
     */
    public DefaultTrackSelector trackSelector;
    public AppSettings2 settings;
    public WordModels words;
    /**
     * Ensures the system write-settings screen opens at most once for this activity instance,
     * however often the brightness slider moves.
     */
    public boolean writeSettingsPrompted = false;
    /**
     * Created with the looper of the thread that constructs the activity. The hide and EPG tasks
     * are removed from this handler.
     */
    public Handler handler = new Handler();
    /**
     * The first onResume comes right after onCreate has already started playback. This flag skips
     * the replay that later resumes do.
     */
    public boolean firstResume = true;
    /**
     * True for any playlist type other than "xc" (compared case-insensitively). It switches
     * between the channel's direct URL and a URL built from the server settings, and it changes
     * the adult check in playChannel.
     */
    public boolean isM3u = false;
    /**
     * Passed as the selected index to the aspect ratio picker opened by the airplay button.
     */
    public int aspectRatioIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_live_play);

        // Player mode is entered before the views are set up. Every exit path calls
        // AppUtils.exitPlayerMode to leave it.
        AppUtils.enterPlayerMode(this);
        settings = new AppSettings2(MobileLivePlayActivity.this);
        words = AppSettings.getWordModels(this);

        videoSurfaceFrame = findViewById(R.id.video_surface_frame);
        playerView = findViewById(R.id.player_view);

        // RESIZE_MODE_FILL stretches the video to fill the view in both directions, ignoring the
        // video's own aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Embedded styles are turned off so that the colours and size from settings apply to every
        // subtitle track.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // Color.parseColor throws IllegalArgumentException if either saved colour string cannot be
        // parsed. The three zeros give a transparent window colour, no edge type and no edge
        // colour, and the null typeface keeps the default font.
        CaptionStyleCompat style = new CaptionStyleCompat(Color.parseColor(settings.getSubtitleColor()),
                Color.parseColor(settings.getSubtitleBackground()), 0, 0, 0, null);
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getSubtitleSize());
        playerView.getSubtitleView().setStyle(style);

        backButton = findViewById(R.id.btn_back);
        favButton = findViewById(R.id.btn_fav);
        groupButton = findViewById(R.id.btn_group);
        infoButton = findViewById(R.id.btn_info);
        airplayButton = findViewById(R.id.btn_airplay);
        audioTrackButton = findViewById(R.id.btn_audio_track);
        subtitleTrackButton = findViewById(R.id.btn_subtitle_track);
        rewindButton = findViewById(R.id.btn_rewind);
        playButton = findViewById(R.id.btn_play);
        forwardButton = findViewById(R.id.btn_forward);

        nameText = findViewById(R.id.txt_name);
        groupText = findViewById(R.id.txt_group);
        currentTimeText = findViewById(R.id.txt_current_time);
        nextTimeText = findViewById(R.id.txt_next_time);
        resolutionText = findViewById(R.id.txt_resolution);
        programText = findViewById(R.id.txt_program);
        nextProgramText = findViewById(R.id.txt_next_program);
        liveText = findViewById(R.id.str_live);

        channelImage = findViewById(R.id.image_channel);
        definitionImage = findViewById(R.id.image_def);

        clickOverlay = findViewById(R.id.view_click);
        controlLayout = findViewById(R.id.ly_control);

        // These buttons use onTouch so they can show a hover tint while pressed. The favourite,
        // catch-up and overlay views and the video surface go through onClick.
        backButton.setOnTouchListener(this);
        groupButton.setOnTouchListener(this);
        infoButton.setOnTouchListener(this);
        airplayButton.setOnTouchListener(this);
        rewindButton.setOnTouchListener(this);
        playButton.setOnTouchListener(this);
        forwardButton.setOnTouchListener(this);
        audioTrackButton.setOnTouchListener(this);
        subtitleTrackButton.setOnTouchListener(this);
        // Taps on the video surface have no matching case in onClick, so they reach its default
        // branch.
        playerView.getVideoSurfaceView().setOnClickListener(this);
        favButton.setOnClickListener(this);
        clickOverlay.setOnClickListener(this);
        catchUpButton = findViewById(R.id.btn_catch_up);
        catchUpButton.setText(words.getCatch_up());
        catchUpButton.setOnClickListener(this);

        progressSeekBar = findViewById(R.id.seekBar);
        // This bar shows how far the current programme has run, as a percentage. It starts full at
        // 100, the same value updateEpg uses when there is no EPG.
        progressSeekBar.setMax(100);
        progressSeekBar.setProgress(100);

        volumeSeekBar = findViewById(R.id.volume_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        volumeSeekBar.setMax(100);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Worked example: a stream volume of 7 out of a maximum of 15 gives 0.466, which truncates
        // to 46 on the 0 to 100 slider.
        float percentage = currentVolume/(float)maxVolume;
        int progress = (int)(percentage*100);
        volumeSeekBar.setProgress(progress);

        brightnessSeekBar = findViewById(R.id.bright_seekbar);
        // The range 0 to 255 matches the system SCREEN_BRIGHTNESS setting. If that setting cannot
        // be read, the slider starts at 0.
        brightnessSeekBar.setMax(255);
        int currentBrightness = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        brightnessSeekBar.setProgress(currentBrightness);
        // The listener is attached after setProgress, so setting the start position does not
        // trigger a brightness write.
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        liveText.setText(words.getLive_tv());

        isM3u = !settings.getPlaylistType().equalsIgnoreCase("xc");
        channelName = getIntent().getStringExtra("name");
        // Both positions default to 0 when the extras are absent.
        channelPos = getIntent().getIntExtra("channel_pos",0);
        categoryPos = getIntent().getIntExtra("category_pos",0);
        groupKey = getIntent().getStringExtra("key");

        // currentCategory() checks categoryPos for -1 itself, so the name is shown before the
        // channels below are loaded.
        groupText.setText(currentCategory().getName());

        // The search path: category -1 together with a non-empty key loads the channels that match
        // the key.
        if (categoryPos == -1 && !groupKey.isEmpty()) {
            channels = ChannelRepository.getInstance().getChannelsByKey(groupKey,isM3u);
        }else {
            // Otherwise the channels of the category at categoryPos are loaded from
            // PurpleApp.liveCategories.
            channels = ChannelRepository
                    .getInstance()
                    .getChannels(PurpleApp.liveCategories.get(categoryPos), "",
                            isM3u);
        }

        dataSourceFactory = PlayerFactory.buildDataSourceFactory(this);
        TrackSelectionParameters.Builder trackParametersBuilder = new TrackSelectionParameters.Builder(this);
        // Disables text tracks when subtitles are off in settings. The subtitle dialog can still
        // change the selection later on a live player.
        trackParametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !settings.isSubtitleEnabled());
        trackParameters = trackParametersBuilder.build();

        // With an empty list nothing plays, so player and trackSelector stay null and the buttons
        // that depend on them do nothing.
        if (channels.size() > 0) {
            playChannel(channelPos);
        }

    }



    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    backButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setColorFilter(getResources()
                            .getColor(R.color.hover_color));
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                    // finish is overridden to release the player and exit player mode again. The
                    // second releasePlayer call returns at once because the player is already
                    // null.
                    releasePlayer();
                    AppUtils.exitPlayerMode(this);
                    finish();
                }
                return false;

            case R.id.btn_group:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    groupButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    groupButton.setColorFilter(getResources()
                            .getColor(R.color.hover_color));
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    groupButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                    // Mode 1 is passed to LiveChannelFragment as its startMode.
                    showGroupDialog(1);
                }
                return false;

            case R.id.btn_info:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    infoButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    infoButton.setColorFilter(getResources()
                            .getColor(R.color.hover_color));
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    infoButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    String tag = "live_about";
                    // The button toggles the dialog: if a "live_about" fragment already exists, it
                    // is handed to TextBuilder.removeFragment and no new dialog is shown.
                    Fragment fragment = fm.findFragmentByTag(tag);
                    if (fragment != null) {
                        TextBuilder.removeFragment(transaction, fragment);
                        return false;
                    }
                    AboutFragment aboutFragment = new AboutFragment();
                    // AboutFragment receives the current stream id and the videoWidth and
                    // videoHeight fields.
                    aboutFragment.streamId = streamId;
                    aboutFragment.screenWidth = videoWidth;
                    aboutFragment.screenHeight = videoHeight;
                    aboutFragment.show(fm, tag);
                }
                return false;

            case R.id.btn_airplay:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    airplayButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    airplayButton.setColorFilter(getResources()
                            .getColor(R.color.hover_color));
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    airplayButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    String tag = "fragment_resolution";
                    // The same toggle as the info button, using the "fragment_resolution" tag.
                    Fragment fragment = fm.findFragmentByTag(tag);
                    if (fragment != null) {
                        TextBuilder.removeFragment(transaction, fragment);
                        return false;
                    }
                    // Opens a picker listing AppUtils.getAspectRatioNames with aspectRatioIndex
                    // selected. The choice is delivered to a LivePlayCallback bound to this
                    // activity.
                    AudioTrackFragment.newInstance(this, AppUtils.getAspectRatioNames(),aspectRatioIndex,new LivePlayCallback(this)).show(fm,tag);
                }
                return false;

            case R.id.btn_audio_track:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    audioTrackButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    audioTrackButton.setColorFilter(getResources()
                            .getColor(R.color.hover_color));
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    audioTrackButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                    // trackSelector is null before the first playback, for example when the
                    // channel list was empty.
                    if(trackSelector == null) return false;
                    // getCurrentMappedTrackInfo returns null until the player has mapped tracks to
                    // renderers, which makes the toast the normal result right after a channel
                    // change.
                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                    if (mappedTrackInfo == null) {
                        Toast.makeText(getApplicationContext(), words.getNo_audio(),Toast.LENGTH_LONG).show();
                    } else {
                        // Adaptive selection is allowed when renderer 1 plays video, or plays audio
                        // while the stream has no video tracks.
                        boolean allowAdaptive = mappedTrackInfo.getRendererType(1) == C.TRACK_TYPE_VIDEO ||
                                (mappedTrackInfo.getRendererType(1) == C.TRACK_TYPE_AUDIO && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS)
                                ;
                        TrackSelectionDialogBuilder audioTrackDialog = new TrackSelectionDialogBuilder(this,
                                words.getAudio_track(), player, C.TRACK_TYPE_AUDIO);
                        // The dialog hides the option to disable audio, so one audio track always
                        // stays selected.
                        audioTrackDialog.setAllowAdaptiveSelections(allowAdaptive);
                        audioTrackDialog.setShowDisableOption(false);
                        audioTrackDialog.build().show();
                    }
                }
                return false;

            case R.id.btn_subtitle_track:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    subtitleTrackButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    subtitleTrackButton.setColorFilter(getResources()
                            .getColor(R.color.hover_color));
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    subtitleTrackButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                    if(trackSelector == null) return false;
                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                    if (mappedTrackInfo == null) {
                        QueryHelper.showMessage(words, getApplicationContext(), Toast.LENGTH_LONG);
                    } else {
                        // Applies the same rule as the audio button, but checks renderer index 3
                        // for a text renderer.
                        boolean allowAdaptive = mappedTrackInfo.getRendererType(3) == C.TRACK_TYPE_VIDEO ||
                                (
                                        mappedTrackInfo.getRendererType(3) == C.TRACK_TYPE_TEXT
                                                && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
                        TrackSelectionDialogBuilder subtitleTrackDialog = new TrackSelectionDialogBuilder(
                                this, words.getSubtitle(), player,
                                C.TRACK_TYPE_TEXT);
                        subtitleTrackDialog.setAllowAdaptiveSelections(allowAdaptive);
                        subtitleTrackDialog.build().show();
                    }
                }
                return false;

            case R.id.btn_rewind:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    rewindButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rewindButton.setColorFilter(getResources()
                            .getColor(R.color.hover_color));
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rewindButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                    // At position 0 nothing happens, so the list does not wrap. Pre-decrementing
                    // channelPos keeps it in step with the channel that plays, which onResume
                    // relies on.
                    if (channelPos > 0) playChannel(--channelPos);
                }
                return false;

            case R.id.btn_play:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    playButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playButton.setColorFilter(getResources()
                            .getColor(R.color.hover_color));
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    playButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                    // Toggles playWhenReady and swaps the icon to match. When there is no player,
                    // for example after retries run out, the tap does nothing.
                    if (player != null) {
                        if (player.getPlayWhenReady()) {
                            player.setPlayWhenReady(false);
                            playButton.setImageResource(R.drawable.ic_play);
                        } else {
                            player.setPlayWhenReady(true);
                            playButton.setImageResource(R.drawable.ic_pause);
                        }
                    }
                }
                return false;

            case R.id.btn_forward:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    forwardButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    forwardButton.setColorFilter(getResources()
                            .getColor(R.color.hover_color));
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    forwardButton.setColorFilter(getResources()
                            .getColor(R.color.trans_parent));
                    // The last channel is at channels.size() - 1. At that position nothing
                    // happens, so forward does not wrap either.
                    if (channelPos < channels.size() - 1) playChannel(++channelPos);
                }
                return false;
        }
        return false;
    }




    public final void playChannel(int pos) {
        // Only the upper bound is checked. A position past the end returns without changing the
        // channel, the controls or the EPG.
        if (pos >= channels.size()) return;

        // currentChannel is assigned before currentCategory() is called below. For a search
        // launch, that gives the synthetic category this channel's category id.
        currentChannel = channels.get(pos);
        streamId = currentChannel.getStream_id();
        channelName = currentChannel.getName();

        // Recents are written only when the current category's id is not in adultCategoryIds. For M3U
        // playlists the category name is matched for adult keywords. For other playlist types
        // category_id is looked up in adultCategoryIds.
        if(!CategoryLoader.adultCategoryIds.contains(currentCategory().getId()))  {
            String category_id = currentChannel.getCategory_id();
            String category_name = currentChannel.getCategory_name();
            // Worked example: for an M3U playlist, the category "adult movies" contains "adult",
            // so the channel is not saved as recent. String.contains is case-sensitive, so "Adult
            // Movies" does not match.
            boolean isAdult = isM3u ? category_name.contains("adult") ||
                    category_name.contains("xxx") || category_name.contains("porn") :
                    (CategoryLoader.adultCategoryIds.contains(category_id));
            if(!isAdult) ChannelRepository.getInstance().setRecent(currentChannel.getName(), true, MovieProgressMode.CLEAR);
        }

        updateFavoriteIcon(currentChannel.isIs_favorite());
        // Only a tv_archive value of exactly 1 shows the catch-up button. Any other value hides
        // it.
        catchUpButton.setVisibility(currentChannel.getTv_archive() == 1 ? View.VISIBLE : View.GONE);
        // For XC playlists, the URL is built from the saved server, username, password, this
        // channel's stream id and the chosen stream format.
        streamUrl = isM3u ? currentChannel.getUrl() :
                AppSettings.buildLiveUrl(settings.getServerUrl(),
                        settings.getUsername(), settings.getPassword(),
                        streamId,settings.getStreamFormat());

        // Playback starts before the name, logo and controls are updated. A slow logo load
        // therefore does not delay the stream.
        startPlayback(streamUrl);

        nameText.setText(channelName);

        // The icon URL is trimmed before loading, and no_tv_logo is shown while it loads or if it
        // fails. Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the logo is decoded at full size
        // before LogoTransformation runs.
        Glide.with(this)
                .load(currentChannel.getStream_icon().trim())
                .placeholder(R.drawable.no_tv_logo)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .transform(new LogoTransformation())
                .into(channelImage);

        // Each channel change makes the control bar visible and starts a fresh hide task, as
        // showControls does.
        controlLayout.setVisibility(View.VISIBLE);
        hideCountdown = 5;
        hideControlsTask = new HideControlsRunnable(this, 18);
        hideControlsTask.run();
        // The old EPG loader is removed before the new one is created. If it were not, each
        // channel change would leave another EPG loop posted on the handler.
        handler.removeCallbacks(epgLoader);
        // The EPG loader receives this activity, and with it the new streamId and currentChannel
        // set above.
        epgLoadCount = 0;
        epgLoader = new LiveEpgLoader(this);
        epgLoader.run();
    }



    /**
     * Builds a completely new player for the given URL on each call: new track selector, new
     * extractor and media source factories, listeners, then prepare and play.
     */
    public final void startPlayback(String uri) {

        // Releasing the previous player here leaves the field pointing at it until it is
        // reassigned below. releasePlayer is the path that also clears playerView and sets the
        // field to null.
        if (player != null) {
            player.release();
        }
        // Hides the icon that a run of failed retries shows, so each new attempt starts without
        // it.
        if (definitionImage.getVisibility() == View.VISIBLE)
            definitionImage.setVisibility(View.GONE);

        // The content type is inferred from the URI. For example, a path ending in .m3u8 maps to
        // the HLS MIME type. Types that are not adaptive give null, which leaves the choice of
        // format to the media source factory.
        String type = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(uri)));


        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        mediaItemBuilder.setUri(Uri.parse(uri));
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        metadataBuilder.setTitle("title");
        mediaItemBuilder.setMediaMetadata(metadataBuilder.build());
        mediaItemBuilder.setMimeType(type);

        MediaItem mediaItem = mediaItemBuilder.build();

        // A track selector can serve only one player, so each new player gets a new selector
        // loaded with the shared parameters.
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackParameters);

        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The TS extractor flags come from PlayerFactory and apply to MPEG-TS streams that this
        // player extracts.
        extractorsFactory.setTsExtractorFlags(PlayerFactory.getExtractorFlags(this));
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this, extractorsFactory);
        // The data source factory shared since onCreate is used for every load this player makes.
        mediaSourceFactory.setDataSourceFactory(dataSourceFactory);
        playerBuilder.setMediaSourceFactory(mediaSourceFactory);
        playerBuilder.setTrackSelector(trackSelector);
        playerBuilder.setRenderersFactory(PlayerFactory.buildRenderersFactory(this, true));

        player = playerBuilder.build();

        // The parameters are also set on the player itself, so its track selection state matches
        // the selector's from the start.
        player.setTrackSelectionParameters(trackParameters);

        // Only onVideoSizeChanged acts; the other callbacks are empty.
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerError(EventTime eventTime, PlaybackException error) {

            }

            @Override
            public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {

            }

            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {

            }

            @Override
            public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {

            }

            @Override
            public void onSeekStarted(EventTime eventTime) {

            }

            @Override
            public void onSeekBackIncrementChanged(EventTime eventTime, long seekBackIncrementMs) {

            }

            @Override
            public void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {

            }

            @Override
            public void onPlaybackStateChanged(EventTime eventTime, int state) {

            }

            @Override
            public void onSeekForwardIncrementChanged(EventTime eventTime, long seekForwardIncrementMs) {

            }

            @Override
            public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {

            }

            @Override
            public void onDrmSessionAcquired(EventTime eventTime) {

            }

            @Override
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {

            }

            @Override
            public void onAudioAttributesChanged(EventTime eventTime, AudioAttributes audioAttributes) {

            }

            @Override
            public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {

            }

            @Override
            public void onTracksChanged(EventTime eventTime, Tracks tracks) {

            }

            @Override
            public void onMaxSeekToPreviousPositionChanged(EventTime eventTime, long maxSeekToPreviousPositionMs) {

            }

            @Override
            public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {

            }

            @Override
            public void onDrmKeysLoaded(EventTime eventTime) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(EventTime eventTime, int playbackSuppressionReason) {

            }

            @Override
            public void onDrmKeysRestored(EventTime eventTime) {

            }

            @Override
            public void onPositionDiscontinuity(EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

            }

            @Override
            public void onAudioEnabled(EventTime eventTime, DecoderCounters decoderCounters) {

            }

            @Override
            public void onLoadingChanged(EventTime eventTime, boolean isLoading) {

            }

            @Override
            public void onAvailableCommandsChanged(EventTime eventTime, Player.Commands availableCommands) {

            }

            @Override
            public void onPlayerErrorChanged(EventTime eventTime, PlaybackException error) {

            }

            @Override
            public void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason) {

            }

            @Override
            public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {

            }

            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onTrackSelectionParametersChanged(EventTime eventTime, TrackSelectionParameters trackSelectionParameters) {

            }

            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {

            }

            @Override
            public void onMetadata(EventTime eventTime, Metadata metadata) {

            }

            @Override
            public void onPlaylistMetadataChanged(EventTime eventTime, MediaMetadata playlistMetadata) {

            }

            @Override
            public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onAudioDecoderReleased(EventTime eventTime, String decoderName) {

            }

            @Override
            public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {

            }

            @Override
            public void onAudioSinkError(EventTime eventTime, Exception error) {

            }

            @Override
            public void onTimelineChanged(EventTime eventTime, int reason) {

            }

            @Override
            public void onIsLoadingChanged(EventTime eventTime, boolean isLoading) {

            }

            @Override
            public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onUpstreamDiscarded(EventTime eventTime, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

            }

            @Override
            public void onCues(EventTime eventTime, List<Cue> cues) {

            }

            @Override
            public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
                resolutionText.setText(videoSize.width + "x" + videoSize.height);
            }

            @Override
            public void onCues(EventTime eventTime, CueGroup cueGroup) {

            }

            @Override
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {

            }

            @Override
            public void onAudioInputFormatChanged(EventTime eventTime, Format format) {

            }

            @Override
            public void onAudioPositionAdvancing(EventTime eventTime, long playoutStartSystemTimeMs) {

            }

            @Override
            public void onAudioDisabled(EventTime eventTime, DecoderCounters decoderCounters) {

            }

            @Override
            public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {

            }

            @Override
            public void onDrmKeysRemoved(EventTime eventTime) {

            }

            @Override
            public void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {

            }

            @Override
            public void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters) {

            }

            @Override
            public void onDrmSessionReleased(EventTime eventTime) {

            }

            @Override
            public void onAudioCodecError(EventTime eventTime, Exception audioCodecError) {

            }

            @Override
            public void onVideoCodecError(EventTime eventTime, Exception videoCodecError) {

            }

            @Override
            public void onPlayerReleased(EventTime eventTime) {

            }

            @Override
            public void onPositionDiscontinuity(EventTime eventTime, int reason) {

            }

            @Override
            public void onDrmSessionManagerError(EventTime eventTime, Exception error) {

            }

            @Override
            public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {

            }

            @Override
            public void onSkipSilenceEnabledChanged(EventTime eventTime, boolean skipSilenceEnabled) {

            }

            @Override
            public void onVolumeChanged(EventTime eventTime, float volume) {

            }

            @Override
            public void onVideoDecoderReleased(EventTime eventTime, String decoderName) {

            }

            @Override
            public void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo) {

            }

            @Override
            public void onDeviceVolumeChanged(EventTime eventTime, int volume, boolean muted) {

            }

            @Override
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {

            }

            @Override
            public void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {

            }

            @Override
            public void onVideoInputFormatChanged(EventTime eventTime, Format format) {

            }

            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

            }

            @Override
            public void onEvents(Player player, AnalyticsListener.Events events) {

            }

            @Override
            public void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {

            }

            @Override
            public void onDrmSessionAcquired(EventTime eventTime, int state) {

            }

            @Override
            public void onMediaItemTransition(EventTime eventTime, MediaItem mediaItem, int reason) {

            }

        });


        // PlayerEventListener handles the end of the stream and playback errors by restarting
        // streamUrl on a new player.
        player.addListener(new PlayerEventListener());

        // EventLogger writes the player's events to logcat.
        player.addAnalyticsListener(new EventLogger());

        // Passing true makes the player handle audio focus: it requests focus and reacts when
        // focus is lost.
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        // playWhenReady is set before prepare so the stream starts as soon as enough data is
        // buffered.
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);

        // The media item must be set before prepare. Otherwise prepare has nothing to load.
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }


    /**
     * stop is called before release, and the view is detached afterward. Setting the field to null makes
     * later calls no-ops until startPlayback creates a new player.
     */
    public final void releasePlayer() {
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        player = null;
        playerView.setPlayer(null);
    }

    public final void updateEpg(List<CatchUpEpg> epgList) {
        // A null list resets every EPG view to its no-information state: a full progress bar,
        // placeholder text for both programmes and blank times.
        if (epgList == null) {
            progressSeekBar.setProgress(100);
            programText.setText(words.getNo_information());
            nextProgramText.setText(words.getNo_information());
            currentTimeText.setText("");
            nextTimeText.setText("");
        } else {
            // A non-null list must hold at least one entry. Entry 0 is the current programme, and
            // its progress value goes straight to the 0 to 100 bar.
            progressSeekBar.setProgress(epgList.get(0).getProgress());
            programText.setText(AppUtils.decodeText(epgList.get(0).getTitle()));
            // The start time is parsed to milliseconds and PurpleApp.timeOffset is added before
            // formatting. For example, a start of 1,000,000 ms with an offset of 3,600,000 is
            // formatted as 4,600,000 ms in the user's time format.
            currentTimeText.setText(AppUtils.formatTime(AppSettings.getTimeFormat(this), AppUtils.parseDate(epgList.get(0).getStart()).getTime()+PurpleApp.timeOffset));

            // Entry 1, if present, is the next programme. A one-entry list leaves the next time
            // blank and shows the no-information text.
            if (epgList.size() > 1) {
                nextProgramText.setText(AppUtils.decodeText(epgList.get(1).getTitle()));
                nextTimeText.setText(AppUtils.formatTime(AppSettings.getTimeFormat(this), AppUtils.parseDate(epgList.get(1).getStart()).getTime()+PurpleApp.timeOffset));
            } else {
                nextTimeText.setText("");
                nextProgramText.setText(words.getNo_information());
            }
        }
    }

    /**
     * The category the channels play from. A launch from search (category_pos -1, the search text in
     * "key") has none: its list is the search results, shown under the search text, and the adult
     * rule of the favourites and recents looks at the playing channel's own category.
     */
    public final CategoryModel currentCategory() {
        // A normal launch returns the shared category object at categoryPos.
        if (categoryPos != -1) return PurpleApp.liveCategories.get(categoryPos);
        // Before the first playChannel call, currentChannel is null, so the synthetic category has
        // an empty id. Its name is always the search key.
        return new CategoryModel(currentChannel == null ? "" : currentChannel.getCategory_id(), groupKey);
    }

    public final void updateFavoriteIcon(boolean isFavourite) {
        // Favourites keep the icon's original colour. Other channels are tinted gray.
        if (isFavourite) {
            favButton.setColorFilter(getResources().getColor(R.color.original_color));
        } else {
            favButton.setColorFilter(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Shows the control bar and restarts its five-second hide countdown (as playChannel does).
     */
    public final void showControls() {
        // Any pending run of the previous hide task is removed from handler before a new task
        // starts. Repeated taps therefore restart the countdown.
        handler.removeCallbacks(hideControlsTask);
        controlLayout.setVisibility(View.VISIBLE);
        hideCountdown = 5;
        hideControlsTask = new HideControlsRunnable(this, 18);
        hideControlsTask.run();
    }

    public final void showGroupDialog(int mode) {
        // The same toggle as the info button: a second press removes an open "live_group" dialog
        // instead of opening another.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        String tag = "live_group";
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            TextBuilder.removeFragment(transaction, fragment);
            return;
        }
        // The dialog receives the current category, channel position, search key and mode, plus a
        // LivePlayChannelListener bound to this activity to report what the user picks.
        channelFragment = new LiveChannelFragment();
        channelFragment.categoryIndex = categoryPos;
        channelFragment.channelPosition = channelPos;
        channelFragment.categoryKey = groupKey;
        channelFragment.startMode = mode;
        channelFragment.channelListener = new LivePlayChannelListener(this);
        channelFragment.show(fm, tag);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fav:
                // Does nothing until a channel has been played.
                if (currentChannel != null) {
                    // Favorites cannot be changed while the current category's id is in
                    // adultCategoryIds, the same rule that blocks recents.
                    if (!CategoryLoader.adultCategoryIds.contains(currentCategory().getId())) {
                        // Removing a favourite reports through LivePlayCallback, and adding one
                        // reports through LivePlayFavoriteCallback. Both calls pass the channel's
                        // name.
                        if (currentChannel.isIs_favorite())
                            ChannelRepository.getInstance().setFavorite(currentChannel.getName(), false, new LivePlayCallback(this));
                        else
                            ChannelRepository.getInstance().setFavorite(currentChannel.getName(), true, new LivePlayFavoriteCallback(this));
                    }
                }
                break;
            case R.id.btn_catch_up:
                showCatchUp();
                break;
            case R.id.view_click:
                // A tap on the overlay hides the controls and cancels the pending hide task. If
                // the controls are already hidden, the tap does nothing.
                if (controlLayout.getVisibility() == View.VISIBLE) {
                    handler.removeCallbacks(hideControlsTask);
                    controlLayout.setVisibility(View.GONE);
                }
                break;
            default:
                // The video surface: a tap shows the controls again for five seconds.
                showControls();
                break;
        }
    }


    /**
     * The channel's catch-up list: its EPG table from the provider, as XCCatchUpActivity loads it;
     * a picked programme with an archive plays in XCCatchUpPlayerActivity.
     */
    public final void showCatchUp() {
        // Requests the channel's catch-up EPG from the saved server using the saved username and
        // password. The result arrives asynchronously in the callback below.
        ApiClient.getService(settings.getServerUrl()).getCatchUpEpg(settings.getUsername(), settings.getPassword(), streamId).enqueue(new Callback<CatchUpEpgResponse>() {
            @Override
            public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                // A missing body or an empty listing is treated like a network failure, by calling
                // onFailure directly with a null throwable. onFailure only shows the no-EPG toast
                // and does not read the throwable.
                if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().isEmpty()) {
                    onFailure(call, null);
                    return;
                }
                CatchUpFragment fragment = new CatchUpFragment();
                fragment.context = MobileLivePlayActivity.this;
                // Integer.parseInt throws NumberFormatException if streamId is not a decimal
                // integer.
                fragment.streamId = Integer.parseInt(streamId);
                fragment.channel = currentChannel;
                fragment.epgList = response.body().getEpg_listings();
                // The fragment receives this activity, the numeric stream id, the current channel
                // and the listings from the response.
                fragment.show(getSupportFragmentManager(), "fragment_catch_up");
            }

            @Override
            public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                Toast.makeText(MobileLivePlayActivity.this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, so each back press acts once rather than once for down and
        // once for up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //Hide player controls if necessary
                if (controlLayout.getVisibility() == View.VISIBLE) {
                    handler.removeCallbacks(hideControlsTask);
                    controlLayout.setVisibility(View.GONE);
                    return true;
                }
                // A back press while the controls are hidden releases the player, leaves player
                // mode and finishes. The event is then still passed to super.
                releasePlayer();
                AppUtils.exitPlayerMode(this);
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void finish() {
        // Every way of finishing goes through here, so the player is always released and player
        // mode always exited. A second releasePlayer call returns early because the player is
        // already null.
        releasePlayer();
        AppUtils.exitPlayerMode(this);
        super.finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has already started playback. Later resumes
        // replay channelPos on a new player, because onPause or onStop released the old one.
        if (firstResume) firstResume = false;
        else playChannel(channelPos);
    }


    @Override
    public final void onPause() {
        super.onPause();
        // On API 23 and below, the player is released in onPause. On newer versions it is released
        // in onStop, because from API 24 a paused activity can still be visible in multi-window
        // mode.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                // Passes the pause on to the player view before the player is released.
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
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.volume_seekbar:
                // Volume is written only for user drags. Worked example: progress 50 with a stream
                // maximum of 15 gives 750 / 100 = 7 after integer division. Flag 0 means no system
                // volume UI and no sound.
                if (!fromUser) break;
                int volume = (progress * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                break;

            case R.id.bright_seekbar:
                // Below API 23 (M), the brightness slider does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without permission to write system settings, the first move opens the system
                    // permission screen for this package. Every later move returns without writing
                    // until permission is granted.
                    if (!Settings.System.canWrite(MobileLivePlayActivity.this)) {
                        if (!writeSettingsPrompted) {
                            writeSettingsPrompted = true;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse(TextBuilder.start("package:").append(getPackageName()).toString()));
                            startActivity(intent);
                        }
                        return;
                    }
                    // Brightness mode is switched to manual first, so the SCREEN_BRIGHTNESS value
                    // written next takes effect instead of being overridden by automatic
                    // brightness.
                    Settings.System.putInt(MobileLivePlayActivity.this.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    Settings.System.putInt(MobileLivePlayActivity.this.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, progress);

                    Window window = getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // The window's brightness is set as well, scaled to 0..1. For example,
                    // progress 128 gives 128 / 255, about 0.50, so the change shows at once in
                    // this window.
                    layoutParams.screenBrightness = progress / (float) 255;
                    window.setAttributes(layoutParams);
                }
                break;
        }
    }

    /**
     * Listens to each player that startPlayback creates. Its two active callbacks restart the
     * stream and manage errorRetries; the other callbacks do nothing.
     */
    public final class PlayerEventListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(int state) {
            // When a live stream ends, the player is released and the same streamUrl is started
            // again on a new player.
            if (state == Player.STATE_ENDED) {
                releasePlayer();
                startPlayback(streamUrl);
            } else if (state == Player.STATE_READY) {
                // Reaching STATE_READY means the stream is playing, so the retry count starts
                // again from zero.
                errorRetries = 0;
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // 1002: playback fell behind the live window
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                // Falling behind the live window is restarted without adding to errorRetries, so
                // it never uses up the retry limit.
                releasePlayer();
            } else {
                // Worked trace: errors seen at counts 0, 1, 2 and 3 each increment the count and
                // retry, which makes four retries. The fifth error sees 4 > 3, releases the player
                // and shows definitionImage instead.
                if (errorRetries > 3) {
                    releasePlayer();
                    // The player stays null after this point until a channel change, resume or
                    // other call to startPlayback, which hides this icon again.
                    definitionImage.setVisibility(View.VISIBLE);
                    return;
                }
                errorRetries++;
                releasePlayer();
            }
            // Both paths that reach this line have released the player first. The same URL is then
            // tried on a fresh player.
            startPlayback(streamUrl);
        }

        /**
         * This and the remaining overrides are empty and leave the library's default behaviour
         * unchanged.
         */
        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {

        }

        @Override
        public void onPlayerErrorChanged(PlaybackException error) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onRenderedFirstFrame() {

        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

        }

        @Override
        public void onTracksChanged(Tracks tracks) {

        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands commands) {

        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

        }

        @Override
        public void onEvents(Player player, Player.Events events) {

        }

        @Override
        public void onSeekBackIncrementChanged(long seekBackIncrementMs) {

        }

        @Override
        public void onCues(CueGroup cueGroup) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {

        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {

        }

        @Override
        public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

        }

        @Override
        public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {

        }

        @Override
        public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

        }

        @Override
        public void onDeviceVolumeChanged(int volume, boolean muted) {

        }

        @Override
        public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

        }

        @Override
        public void onCues(List<Cue> cues) {

        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

        }

        @Override
        public void onMetadata(Metadata metadata) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

    }
}
