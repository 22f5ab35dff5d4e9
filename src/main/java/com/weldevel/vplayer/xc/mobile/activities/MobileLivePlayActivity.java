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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.a1;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.a_2;
import androidx.fragment.app.m_2;
import androidx.fragment.app.w_2;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.f_2;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.CatchUpEpg;

import base.BaseActivity;
import e.j_2;

import h4.e_2;

import io.realm.RealmResults;

import j4.k_2;

import java.io.IOException;
import java.util.List;

import app.dispatch.c2_2;
import app.dispatch.h0_2;
import app.dispatch.m1_2;
import app.dispatch.o1_2;
import app.dispatch.o_2;
import app.dispatch.p1_2;
import app.dispatch.q0_2;
import app.dispatch.q_2;
import app.dispatch.w0_2;
import app.dispatch.x0_2;

import l4.g0_2;

import m4.r_2;

import app.ui.callbacks.LivePlayCallback;
import app.ui.callbacks.LivePlayCallbackOne;

import app.ui.browse.AudioTrackFragment;
import app.ui.browse2.AboutFragment;
import app.ui.browse2.LiveChannelFragment;
import app.ui.browse2.LiveChildFragment;

import app.home.CategoryLoader;

import settings.AppSettings;
import settings.AppSettings2;

import app.data.ChannelRepository;

import playLayout.QueryHelper;
import playLayout.TextBuilder;
import utils.AppUtils;
import utils.GlideRequests;
import utils.LogoTransformation;
import utils.PlayerFactory;

public class MobileLivePlayActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    public static final int defaultIndex = 0;
    public h0_2 player;

    public h4.l_2 trackParameters;
    public k_2.a_2 dataSourceFactory;

    public j_2 hideControlsTask;
    public int hideCountdown;
    public a1 retryTask;
    public int retryCount;
    public int errorRetries = 0;

    public LiveChannelFragment liveGroupFragment;
    public LiveChildFragment infoFragment;

    public StyledPlayerView playerView;
    public AspectRatioFrameLayout videoSurfaceFrame;
    public ConstraintLayout controlLayout;
    public ImageButton backButton, favButton, groupButton, infoButton,airplayButton,rewindButton, playButton,forwardButton,audioTrackButton,subtitleTrackButton;
    public TextView nameText, groupText, currentTimeText, nextTimeText, resolutionText, programText, nextProgramText,liveText;
    public ImageView channelImage, definitionImage;
    public SeekBar progressSeekBar, brightnessSeekBar, volumeSeekBar;
    public int currentVolume;
    public AudioManager audioManager;
    public View clickOverlay;

    public RealmResults<EPGChannel> channels;
    public int channelPos, categoryPos;
    public EPGChannel currentChannel;
    public String groupKey = "";
    public String channelName, streamUrl,streamId;

    public int videoWidth = 1920, videoHeight = 1080;
    public e_2 trackSelector;
    public AppSettings2 settings;
    public WordModels words;
    public boolean writeSettingsPrompted = false;
    public Handler handler = new Handler();
    public boolean firstResume = true;
    public boolean isM3u = false;
    public int selectedQuality = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_live_play);

        AppUtils.enterPlayerMode(this);
        settings = new AppSettings2(MobileLivePlayActivity.this);
        words = AppSettings.getWordModels(this);

        videoSurfaceFrame = findViewById(R.id.video_surface_frame);
        playerView = findViewById(R.id.player_view);

        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        i4.b_2 style = new i4.b_2(Color.parseColor(settings.getSubtitleColor()),
                Color.parseColor(settings.getSubtitleBackground()), 0, 0, 0, null);
        playerView.getSubtitleView().a(settings.getSubtitleSize());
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

        backButton.setOnTouchListener(this);
        groupButton.setOnTouchListener(this);
        infoButton.setOnTouchListener(this);
        airplayButton.setOnTouchListener(this);
        rewindButton.setOnTouchListener(this);
        playButton.setOnTouchListener(this);
        forwardButton.setOnTouchListener(this);
        audioTrackButton.setOnTouchListener(this);
        subtitleTrackButton.setOnTouchListener(this);
        playerView.getVideoSurfaceView().setOnClickListener(new i4.e_2(this, 16));
        favButton.setOnClickListener(this);
        clickOverlay.setOnClickListener(this);

        progressSeekBar = findViewById(R.id.seekBar);
        progressSeekBar.setMax(100);
        progressSeekBar.setProgress(100);

        volumeSeekBar = findViewById(R.id.volume_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        volumeSeekBar.setMax(100);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Converts the stream volume to a percentage for a bar whose max is 100. For example,
        // volume 7 of 15 gives 0.466, which is shown as progress 46.
        float percentage = currentVolume/(float)maxVolume;
        int progress = (int)(percentage*100);
        volumeSeekBar.setProgress(progress);

        brightnessSeekBar = findViewById(R.id.bright_seekbar);
        // The brightness bar spans 0 to 255, the range of the system SCREEN_BRIGHTNESS setting, so
        // progress can be written back without scaling.
        brightnessSeekBar.setMax(255);
        int currentBrightness = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        brightnessSeekBar.setProgress(currentBrightness);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        liveText.setText(words.getLive_tv());

        // Any playlist type other than "xc", compared ignoring case, is treated as M3U.
        isM3u = !settings.getPlaylistType().equalsIgnoreCase("xc");
        channelName = getIntent().getStringExtra("name");
        channelPos = getIntent().getIntExtra("channel_pos",0);
        categoryPos = getIntent().getIntExtra("category_pos",0);
        groupKey = getIntent().getStringExtra("key");

        // categoryPos is used as an index here before the -1 check below. With categoryPos equal
        // to -1, this get call comes first.
        groupText.setText(PurpleApp.liveCategories.get(categoryPos).getName());

        // A position of -1 with a non-empty key loads the channels by group key. Any other case
        // loads the channels of the category at categoryPos.
        if (categoryPos == -1 && !groupKey.isEmpty()) {
            channels = ChannelRepository.getInstance().getChannelsByKey(groupKey,isM3u);
        }else {
            channels = ChannelRepository
                    .getInstance()
                    .getChannels(PurpleApp.liveCategories.get(categoryPos), "",
                            isM3u);
        }

        dataSourceFactory = PlayerFactory.buildDataSourceFactory(this);
        h4.l_2.a_2 trackParametersBuilder = new h4.l_2.a_2(this);
        // 3: text track type
        trackParametersBuilder.i(3, !settings.isSubtitleEnabled());
        trackParameters = new h4.l_2(trackParametersBuilder);

        if (channels.size() > 0) {
            playChannel(channelPos);
        }

    }



    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Each button follows the same touch pattern. DOWN shows the hover tint and
                // returns true so that UP is delivered. UP or CANCEL clears the tint, and only UP
                // performs the action.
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
                    w_2 fm = s();
                    a_2 trs = new a_2(fm);
                    String tag = "live_about";
                    m_2 fragment = fm.F(tag);
                    // If the dialog with this tag is already showing, the press removes it instead
                    // of opening a second copy, so the button works as a toggle.
                    if (fragment != null) {
                        TextBuilder.removeFragment(trs, fragment);
                        return false;
                    }
                    AboutFragment aboutFragment = new AboutFragment();
                    aboutFragment.streamId = streamId;
                    aboutFragment.videoWidth = videoWidth;
                    aboutFragment.videoHeight = videoHeight;
                    aboutFragment.j0(fm, tag);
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
                    w_2 fm = s();
                    a_2 trs = new a_2(fm);
                    String tag = "fragment_resolution";
                    m_2 fragment = fm.F(tag);
                    if (fragment != null) {
                        TextBuilder.removeFragment(trs, fragment);
                        return false;
                    }
                    AudioTrackFragment.newInstance(this, AppUtils.getAspectRatioNames(),selectedQuality,new LivePlayCallback(this)).j0(fm,tag);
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
                    if(trackSelector == null) return false;
                    h4.i_2.a_2 mappedTrackInfo = trackSelector.c;
                    if (mappedTrackInfo == null) {
                        Toast.makeText(getApplicationContext(), words.getNo_audio(),Toast.LENGTH_LONG).show();
                    } else {
                        // Audio is offered as disabled when the mapped support value at index 1 is
                        // 2, or when it is 1 and a() returns 0.
                        boolean disableAudio = mappedTrackInfo.b[1] == 2 ||
                                (mappedTrackInfo.b[1] == 1 && mappedTrackInfo.a() == 0)
                                ;
                        f_2 audioTrackDialog = new f_2(this,
                                words.getAudio_track(), player, 1);
                        audioTrackDialog.e = disableAudio;
                        audioTrackDialog.f = false;
                        audioTrackDialog.a().show();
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
                    h4.i_2.a_2 mappedTrackInfo = trackSelector.c;
                    if (mappedTrackInfo == null) {
                        Context applicationContext = getApplicationContext();
                        QueryHelper.showMessage(words, applicationContext, 1);
                    } else {
                        boolean disableSubtitle = mappedTrackInfo.b[3] == 2 ||
                                (
                                        mappedTrackInfo.b[3] == 3
                                                && mappedTrackInfo.a() == 0);
                        f_2 subtitleTrackDialog = new f_2(
                                this, words.getSubtitle(), player,
                                3);
                        subtitleTrackDialog.e = disableSubtitle;
                        subtitleTrackDialog.a().show();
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
                    // Channel moves stop at both ends of the list and never wrap around.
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
                    if (player != null) {
                        if (player.p()) {
                            player.z0(false);
                            playButton.setImageResource(R.drawable.ic_play);
                        } else {
                            player.z0(true);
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
                    if (channelPos < channels.size() - 1) playChannel(++channelPos);
                }
                return false;
        }
        return false;
    }




    public final void playChannel(int pos) {
        // Only the upper bound is checked. A negative pos is never passed from the rewind button
        // because it decrements only while channelPos is above 0.
        if (pos >= channels.size()) return;

        currentChannel = channels.get(pos);
        streamId = currentChannel.getStream_id();
        channelName = currentChannel.getName();

        // Recents are written only when the current category's id is not in cachedItemsA. For M3U
        // playlists the category name is matched for adult keywords. For other playlist types
        // category_id is looked up in cachedItemsA.
        if(!CategoryLoader.cachedItemsA.contains(PurpleApp.liveCategories.get(categoryPos).getId()))  {
            String category_id = currentChannel.getCategory_id();
            String category_name = currentChannel.getCategory_name();
            boolean isAdult = isM3u ? category_name.contains("adult") ||
                    category_name.contains("xxx") || category_name.contains("porn") :
                    (CategoryLoader.cachedItemsA.contains(category_id));
            if(!isAdult) ChannelRepository.getInstance().setRecent(currentChannel.getName(), true, o_2.G);
        }

        updateFavoriteIcon(currentChannel.isIs_favorite());
        // An M3U channel carries its own URL. Otherwise the live URL is built from the server, the
        // credentials, streamId and the live format setting.
        streamUrl = isM3u ? currentChannel.getUrl() :
                AppSettings.buildLiveUrl(settings.getServerUrl(),
                        settings.getUsername(), settings.getPassword(),
                        streamId,settings.getStreamFormat());

        startPlayback(streamUrl);

        nameText.setText(channelName);

        ((GlideRequests) com.bumptech.glide.c_2.e(this))
                .q(currentChannel.getStream_icon().trim())
                .p(R.drawable.no_tv_logo)
                .o(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .F(new LogoTransformation())
                .E(channelImage);

        controlLayout.setVisibility(View.VISIBLE);
        // Sets the countdown for the hide task to five before the task first runs.
        hideCountdown = 5;
        hideControlsTask = new j_2(this,18);
        hideControlsTask.run();
        // The old retry task is removed before the new one is created. If it were not, each
        // channel change would leave another retry loop posted on the handler.
        handler.removeCallbacks(retryTask);
        retryCount = 0;
        retryTask = new a1(this,16);
        retryTask.run();
    }



    public final void startPlayback(String uri) {

        // Calling t0 on the previous player here leaves the field pointing at it until it is
        // reassigned below. releasePlayer is the path that also clears playerView and sets the
        // field to null.
        if (player != null) {
            player.t0();
        }
        if (definitionImage.getVisibility() == View.VISIBLE)
            definitionImage.setVisibility(View.GONE);

        String type = g0_2.p(g0_2.M(Uri.parse(uri)));


        w0_2.b_2 wb = new w0_2.b_2();
        wb.b = Uri.parse(uri);
        x0_2.a_2 metadataBuilder = new x0_2.a_2();
        metadataBuilder.a = "title";
        wb.j = new x0_2(metadataBuilder);
        wb.c = type;

        w0_2 mediaItem = wb.a();

        // A new track selector is made for every player, so the audio and subtitle dialogs always
        // read the mapped track info of the current stream. That info stays null until tracks are
        // mapped.
        trackSelector = new e_2(this);
        trackSelector.f(trackParameters);

        q_2.b_2 mediaSourceBuilder = new q_2.b_2(this);

        q2.c_2 extractorsFactory = new q2.c_2();
        extractorsFactory.d_3 = PlayerFactory.getExtractorFlags(this);
        q3.j_2 mediaSourceFactory = new q3.j_2(this);
        mediaSourceFactory.e(dataSourceFactory);
        mediaSourceFactory.f(extractorsFactory);
        mediaSourceBuilder.b(mediaSourceFactory);
        mediaSourceBuilder.d(trackSelector);
        mediaSourceBuilder.c(PlayerFactory.buildRenderersFactory(this, true));

        player = (h0_2) mediaSourceBuilder.a();

        // The same trackParameters built in onCreate are reapplied to every new player, so the
        // subtitle on or off choice carries across channel changes.
        player.l(trackParameters);

        player.r.l0(new m2.b_2() {
            @Override
            public void A0(m2.b_2.a_2 eventTime, m1_2 error) {

            }

            @Override
            public void B0(m2.b_2.a_2 eventTime, Object output) {

            }

            @Override
            public void C() {

            }

            @Override
            public void C0(m2.b_2.a_2 eventTime, String decoderName) {

            }

            @Override
            public void D(m2.b_2.a_2 eventTime, boolean value) {

            }

            @Override
            public void D0(m2.b_2.a_2 eventTime) {

            }

            @Override
            public void E() {

            }

            @Override
            public void E0(m2.b_2.a_2 eventTime, q0_2 format) {

            }

            @Override
            public void F(m2.b_2.a_2 eventTime, int state) {

            }

            @Override
            public void F0() {

            }

            @Override
            public void G(m2.b_2.a_2 eventTime, int width, int height) {

            }

            @Override
            public void G0(m2.b_2.a_2 eventTime) {

            }

            @Override
            public void H(m2.b_2.a_2 eventTime, String decoderName) {

            }

            @Override
            public void H0(m2.b_2.a_2 eventTime, n2.d audioAttributes) {

            }

            @Override
            public void I(m2.b_2.a_2 eventTime, int count, long first, long second) {

            }

            @Override
            public void I0(m2.b_2.a_2 eventTime, c2_2 tracks) {

            }

            @Override
            public void J() {

            }

            @Override
            public void J0(m2.b_2.a_2 eventTime, q0_2 format) {

            }

            @Override
            public void K(m2.b_2.a_2 eventTime) {

            }

            @Override
            public void K0(m2.b_2.a_2 eventTime, int playbackState) {

            }

            @Override
            public void L(m2.b_2.a_2 eventTime) {

            }

            @Override
            public void L0(m2.b_2.a_2 eventTime, p1_2.d oldPosition, p1_2.d newPosition, int reason) {

            }

            @Override
            public void M(m2.b_2.a_2 eventTime, p2.e_2 decoderCounters) {

            }

            @Override
            public void M0() {

            }

            @Override
            public void N() {

            }

            @Override
            public void N0() {

            }

            @Override
            public void O(m2.b_2.a_2 eventTime, boolean isLoading, int playbackState) {

            }

            @Override
            public void O0(m2.b_2.a_2 eventTime, int windowIndex, long mediaTimeMs) {

            }

            @Override
            public void P(m2.b_2.a_2 eventTime, q3.q_2 loadEventInfo) {

            }

            @Override
            public void P0() {

            }

            @Override
            public void Q(m2.b_2.a_2 eventTime, q3.q_2 loadEventInfo) {

            }

            @Override
            public void Q0() {

            }

            @Override
            public void R(m2.b_2.a_2 eventTime, g3.a_2 metadata) {

            }

            @Override
            public void R0() {

            }

            @Override
            public void S() {

            }

            @Override
            public void S0(m2.b_2.a_2 eventTime, String label) {

            }

            @Override
            public void T(m2.b_2.a_2 eventTime, boolean playWhenReady) {

            }

            @Override
            public void U(m2.b_2.a_2 eventTime, Exception error) {

            }

            @Override
            public void V(m2.b_2.a_2 eventTime, int playbackSuppressionReason) {

            }

            @Override
            public void W(m2.b_2.a_2 eventTime, boolean shuffleModeEnabled) {

            }

            @Override
            public void X() {

            }

            @Override
            public void Y() {

            }

            @Override
            public void Z() {

            }

            @Override
            public void a() {

            }

            @Override
            public void a0(m2.b_2.a_2 eventTime, r_2 videoSize) {
                resolutionText.setText(videoSize.k + "x" + videoSize.l);
            }

            @Override
            public void b0() {

            }

            @Override
            public void c0() {

            }

            @Override
            public void d() {

            }

            @Override
            public void d0() {

            }

            @Override
            public void e0() {

            }

            @Override
            public void f0(m2.b_2.a_2 eventTime, o1_2 playbackParameters) {

            }

            @Override
            public void g0(m2.b_2.a_2 eventTime) {

            }

            @Override
            public void h0() {

            }

            @Override
            public void i() {

            }

            @Override
            public void i0(m2.b_2.a_2 eventTime) {

            }

            @Override
            public void j0() {

            }

            @Override
            public void k0() {

            }

            @Override
            public void l0(m2.b_2.a_2 eventTime) {

            }

            @Override
            public void m0(m2.b_2.a_2 eventTime, int value) {

            }

            @Override
            public void n() {

            }

            @Override
            public void n0(m2.b_2.a_2 eventTime, int reason) {

            }

            @Override
            public void o0(m2.b_2.a_2 eventTime, boolean isPlaying) {

            }

            @Override
            public void p0() {

            }

            @Override
            public void q0(m2.b_2.a_2 eventTime, String audioCodec) {

            }

            @Override
            public void r0() {

            }

            @Override
            public void s0() {

            }

            @Override
            public void t0() {

            }

            @Override
            public void u0(m2.b_2.a_2 eventTime, int value) {

            }

            @Override
            public void v0() {

            }

            @Override
            public void w0(m2.b_2.a_2 eventTime, q3.q_2 loadEventInfo, IOException error) {

            }

            @Override
            public void x0(p1_2 player, m2.b_2.b_3 events) {

            }

            @Override
            public void y() {

            }

            @Override
            public void y0(m2.b_2.a_2 eventTime, int repeatMode) {

            }

            @Override
            public void z0() {

            }

        });


        player.l.a(new PlayerEventListener());

        player.r.l0(new l4.i_2());

        // Listeners are attached before the media item is set, so no state change or error from
        // the first load is missed.
        player.x0();
        player.z0(true);
        playerView.setPlayer(player);

        player.f0(mediaItem);
        player.g();
        player.h();
    }


    /**
     * B0 is called before t0, and the view is detached afterward. Setting the field to null makes
     * later calls no-ops until startPlayback creates a new player.
     */
    public final void releasePlayer() {
        if (player == null) {
            return;
        }
        player.B0();
        player.t0();
        player = null;
        playerView.setPlayer(null);
    }

    public final void updateEpg(List<CatchUpEpg> cats) {
        if (cats == null) {
            progressSeekBar.setProgress(100);
            programText.setText(words.getNo_information());
            nextProgramText.setText(words.getNo_information());
            currentTimeText.setText("");
            nextTimeText.setText("");
        } else {
            // Only the first entry drives the progress bar and the current title. A null list
            // shows 100 and the no-information text. The start times are shifted by
            // PurpleApp.timeOffset before formatting.
            progressSeekBar.setProgress(cats.get(0).getProgress());
            programText.setText(AppUtils.decodeText(cats.get(0).getTitle()));
            currentTimeText.setText(AppUtils.formatTime(AppSettings.getTimeFormat(this), AppUtils.parseDate(cats.get(0).getStart()).getTime()+PurpleApp.timeOffset));

            // With a single entry, the next slot falls back to the no-information text.
            if (cats.size() > 1) {
                nextProgramText.setText(AppUtils.decodeText(cats.get(1).getTitle()));
                nextTimeText.setText(AppUtils.formatTime(AppSettings.getTimeFormat(this), AppUtils.parseDate(cats.get(1).getStart()).getTime()+PurpleApp.timeOffset));
            } else {
                nextTimeText.setText("");
                nextProgramText.setText(words.getNo_information());
            }
        }
    }

    public final void updateFavoriteIcon(boolean isFavourite) {
        if (isFavourite) {
            favButton.setColorFilter(getResources().getColor(R.color.original_color));
        } else {
            favButton.setColorFilter(getResources().getColor(R.color.gray));
        }
    }

    /**
     * mode is passed to the group fragment unchanged. Like the other dialogs, a second press while
     * it is showing removes it.
     */
    public final void showGroupDialog(int mode) {
        w_2 fm = s();
        a_2 trs = new a_2(fm);
        String tag = "live_group";
        m_2 fragment = fm.F(tag);
        if (fragment != null) {
            TextBuilder.removeFragment(trs, fragment);
            return;
        }
        liveGroupFragment = new LiveChannelFragment();
        liveGroupFragment.categoryPos = categoryPos;
        liveGroupFragment.channelPos = channelPos;
        liveGroupFragment.groupKey = groupKey;
        liveGroupFragment.mode = mode;
        liveGroupFragment.channelListener = new LivePlayCallbackOne(this);
        liveGroupFragment.j0(fm, tag);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fav:
                if (currentChannel != null) {
                    // Favorites cannot be changed while the current category's id is in
                    // cachedItemsA, the same rule that blocks recents.
                    if (!CategoryLoader.cachedItemsA.contains(PurpleApp.liveCategories.get(categoryPos).getId())) {
                        if (currentChannel.isIs_favorite())
                            ChannelRepository.getInstance().setFavorite(currentChannel.getName(), false, new LivePlayCallback(this));
                        else
                            ChannelRepository.getInstance().setFavorite(currentChannel.getName(), true, new l0.b_2(this, 18));
                    }
                }
                break;
            case R.id.view_click:
                // Tapping the overlay hides the controls and cancels the pending auto-hide task so
                // that it does not act on them later.
                if (controlLayout.getVisibility() == View.VISIBLE) {
                    handler.removeCallbacks(hideControlsTask);
                    controlLayout.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //Hide player controls if necessary
                if (controlLayout.getVisibility() == View.VISIBLE) {
                    handler.removeCallbacks(hideControlsTask);
                    controlLayout.setVisibility(View.GONE);
                    return true;
                }
                releasePlayer();
                AppUtils.exitPlayerMode(this);
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void finish() {
        // releasePlayer returns early when the player is already null, so calling it again after
        // the back paths have released it does nothing.
        releasePlayer();
        AppUtils.exitPlayerMode(this);
        super.finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first onResume follows onCreate, which has already started playback, so it is
        // skipped. Every later resume replays channelPos because onPause or onStop released the
        // player.
        if (firstResume) firstResume = false;
        else playChannel(channelPos);
    }


    @Override
    public final void onPause() {
        super.onPause();
        // Playback stops in onPause on API 23 and lower and in onStop above it, so each device
        // tears the player down in exactly one of the two callbacks. A later onResume rebuilds
        // playback through playChannel.
        if (g0_2.a <= 23) {
            if (playerView != null) {
                playerView.g();
            }
            releasePlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (g0_2.a > 23) {
            if (playerView != null) {
                playerView.g();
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
                // Maps progress from 0 to 100 back to stream volume steps using integer division.
                // For example, 46 × 15 / 100 = 6, so one step can be lost on each round trip.
                int vol = (progress * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                break;

            case R.id.bright_seekbar:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(MobileLivePlayActivity.this)) {
                        // The write-settings screen opens at most once per activity instance.
                        // After that, slider moves without permission are ignored.
                        if (!writeSettingsPrompted) {
                            writeSettingsPrompted = true;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse(TextBuilder.start("package:").append(getPackageName()).toString()));
                            startActivity(intent);
                        }
                        return;
                    }
                    // Mode is set to manual before the value is written, because automatic
                    // brightness would otherwise override it.
                    Settings.System.putInt(MobileLivePlayActivity.this.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    Settings.System.putInt(MobileLivePlayActivity.this.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, progress);

                    Window window = getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // Window brightness takes a value from 0 to 1. For example, 128 / 255 gives
                    // about 0.50.
                    float brightness = progress / (float) 255;
                    layoutParams.screenBrightness = brightness;
                    window.setAttributes(layoutParams);
                }
                break;
        }
    }

    /**
     * Restarts the same stream on end or error, with a limited number of retries for errors in a
     * row.
     */
    public final class PlayerEventListener implements p1_2.c_2 {

        @Override
        public void S(int state) {
            // 4: playback ended, 3: ready
            if (state == 4) {
                releasePlayer();
                startPlayback(streamUrl);
            } else if (state == 3) {
                errorRetries = 0;
            }
        }

        @Override
        public void m0(m1_2 error) {
            // 1002: playback fell behind the live window
            if (error.k == 1002) {
                releasePlayer();
            } else {
                // The check runs before the increment, so four failures in a row are retried and
                // the fifth stops playback and shows definitionImage instead. A ready state resets
                // the count to zero.
                if (errorRetries > 3) {
                    releasePlayer();
                    definitionImage.setVisibility(View.VISIBLE);
                    return;
                }
                errorRetries++;
                // The old player is released before startPlayback builds a new one, so two players
                // never run for the same stream.
                releasePlayer();
            }
            startPlayback(streamUrl);
        }

        @Override
        public void D(boolean playWhenReady, int reason) {

        }

        @Override
        public void F(int state) {

        }

        @Override
        public void I(w0_2 mediaItem, int reason) {

        }

        @Override
        public void K(m1_2 error) {

        }

        @Override
        public void L(o1_2 playbackParameters) {

        }

        @Override
        public void M(int repeatMode) {

        }

        @Override
        public void O(boolean isLoading) {

        }

        @Override
        public void P() {

        }

        @Override
        public void Q(p1_2.d oldPosition, p1_2.d newPosition, int reason) {

        }

        @Override
        public void R(x0_2 mediaMetadata) {

        }

        @Override
        public void U(boolean playWhenReady, int reason) {

        }

        @Override
        public void W(h4.l_2 parameters) {

        }

        @Override
        public void X(c2_2 tracks) {

        }

        @Override
        public void a0(p1_2.a_2 commands) {

        }

        @Override
        public void b(boolean muted) {

        }

        @Override
        public void b0(p1_2.b_2 events) {

        }

        @Override
        public void d() {

        }

        @Override
        public void f(x3.c_2 cueGroup) {

        }

        @Override
        public void f0(boolean shuffleModeEnabled) {

        }

        @Override
        public void g0(int width, int height) {

        }

        @Override
        public void h(r_2 videoSize) {

        }

        @Override
        public void h0(n2.d audioAttributes) {

        }

        @Override
        public void i() {

        }

        @Override
        public void n() {

        }

        @Override
        public void n0(int reason, boolean playWhenReady) {

        }

        @Override
        public void o0(boolean isPlaying) {

        }

        @Override
        public void p(List cues) {

        }

        @Override
        public void p0(l2.n_2 deviceInfo) {

        }

        @Override
        public void s(g3.a_2 metadata) {

        }

        @Override
        public void y(int state) {

        }

    }
}
