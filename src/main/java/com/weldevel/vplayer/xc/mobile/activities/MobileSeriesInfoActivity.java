/*
 * Shows the details of one series, looked up by the "name" extra in the channel repository, and
 * lists the chosen season's episodes in a horizontal list. Non-XC playlists take their seasons
 * straight from the repository and show placeholder metadata. XC playlists fill metadata from the
 * series model and then request series info from the server, passing this activity to the
 * callback. Every tappable view reports to onTouch, which tints the view on press and acts on
 * release. Play, see-all and the season picker all read the shared seasons, episodes and seasonPos
 * fields, and playback always goes through playEpisode.
 */
package com.weldevel.vplayer.xc.mobile.activities;

import playLayout.TextBuilder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.browse.ActionDispatcher;

import app.ui.adapter.EpisodeAdapter;

import base.BaseActivity;

import app.ui.callbacks.SeriesEpisodesParser;
import app.ui.callbacks.SeriesInfoCallback;
import app.ui.callbacks.SeriesInfoErrorHandler;
import app.ui.callbacks.SeriesInfoFetcher;

import com.bumptech.glide.Glide;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.ExpandableTextView;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.Season;
import com.weldevel.vplayer.xc.model.SeriesModel;

import data.ApiClient;
import app.data.ChannelRepository;

import app.callbacks.CancelDialogListener;
import app.callbacks.DialogCancelListener;
import app.callbacks.InstallPlayerClickListener;
import app.ui.callbacks.DialogClickListener;

import app.ui.browse2.SeasonFragment;

import settings.AppSettings;
import settings.AppSettings2;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileSeriesInfoActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Index of the first item, used both for the first season in the non-XC setup and for the
     * first episode in playFirstEpisode.
     */
    public static final int defaultIndex = 0;
    public ImageView imageSeries, imageTrailer, imagePlay, imageFav, imageDown;
    public LinearLayout lyTrailer, lyPlay, lyFav, lyChooseSeason;
    public RecyclerView recyclerEpisodes;
    public ImageButton btnBack, btnPlay;
    /**
     * Starts as an empty list, but the non-XC branch of onCreate replaces it with whatever the
     * repository returns, so readers still check it for null.
     */
    public ArrayList<Season> seasons = new ArrayList<>();
    /**
     * Stays null until a season's episodes are loaded; the play and see-all paths check it before
     * they use it.
     */
    public List<EpisodeModel> episodes;
    public TextView txtSeason, txtName, txtDuration, txtYear, txtGenre, txtTrailer, txtPlay, txtFav, strCast, strDirector, txtAllEpisode, txtCast, txtDirector, txtSeeAll;
    public ExpandableTextView txtDescription;
    public SimpleRatingBar ratingBar;
    public EpisodeAdapter episodeAdapter;
    /**
     * Index into seasons that is passed to the season picker, the episode screen and the players.
     * No shown code changes it from 0.
     */
    public int seasonPos = 0;
    public String seriesId, seriesName;
    public SeriesModel seriesModel;
    public AppSettings2 settings;
    public WordModels words = new WordModels();
    /**
     * True for any playlist type other than "xc", compared case-insensitively, so "XC" also counts
     * as XC.
     */
    public boolean isNonXc = false;
    /**
     * Set only by loadBackdrop; the backdrop image is shown only when this ends up non-empty.
     */
    public String backdropUrl = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait before the layout is inflated; tablets keep their
        // orientation.
        if (!AppSettings.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The layout must be inflated before any findViewById call below, or every view field
        // would be null.
        setContentView(R.layout.activity_mobile_series_info);
        AppUtils.setupActivity(this);

        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        // getPlaylistType must not return null, since equalsIgnoreCase is called on it directly.
        isNonXc = !settings.getPlaylistType().equalsIgnoreCase("xc");
        imageSeries = findViewById(R.id.image_series);
        imageTrailer = findViewById(R.id.image_trailer);
        imagePlay = findViewById(R.id.image_play);
        imageDown = findViewById(R.id.image_down);
        imageFav = findViewById(R.id.image_fav);
        btnBack = findViewById(R.id.btn_back);
        btnPlay = findViewById(R.id.btn_play);
        txtSeason = findViewById(R.id.txt_season);
        txtName = findViewById(R.id.txt_name);
        txtDuration = findViewById(R.id.txt_duration);
        txtYear = findViewById(R.id.txt_year);
        txtGenre = findViewById(R.id.txt_genre);
        txtTrailer = findViewById(R.id.txt_trailer);
        txtPlay = findViewById(R.id.txt_play);
        txtFav = findViewById(R.id.txt_fav);
        txtDescription = findViewById(R.id.txt_description);
        txtDirector = findViewById(R.id.txt_director);
        txtCast = findViewById(R.id.txt_cast);
        strDirector = findViewById(R.id.str_director);
        txtAllEpisode = findViewById(R.id.txt_all_episode);
        strCast = findViewById(R.id.str_cast);
        ratingBar = findViewById(R.id.rating_bar);
        lyTrailer = findViewById(R.id.ly_trailer);
        lyPlay = findViewById(R.id.ly_play);
        lyFav = findViewById(R.id.ly_fav);
        lyChooseSeason = findViewById(R.id.ly_choose_season);
        recyclerEpisodes = findViewById(R.id.recycler_episodes);
        txtSeeAll = findViewById(R.id.txt_see_all);


        // All seven tappable views share this activity as their touch listener, so onTouch tells
        // them apart by view id.
        btnBack.setOnTouchListener(this);
        btnPlay.setOnTouchListener(this);
        lyTrailer.setOnTouchListener(this);
        lyPlay.setOnTouchListener(this);
        lyFav.setOnTouchListener(this);
        lyChooseSeason.setOnTouchListener(this);
        txtSeeAll.setOnTouchListener(this);
        // Fixed labels come from the localized WordModels loaded above, not from layout strings.
        txtAllEpisode.setText(words.getAll_episodes());
        txtSeeAll.setText(words.getSee_all());
        txtTrailer.setText(words.getTrailer());
        txtPlay.setText(words.getPlay());
        strCast.setText(words.getCast());
        strDirector.setText(words.getDirector());

        seriesName = getIntent().getStringExtra("name");

        // The name must match a series in the repository, because the model is dereferenced on the
        // next line and again throughout the activity.
        this.seriesModel = ChannelRepository.getInstance().getSeriesByName(seriesName);
        this.seriesId = this.seriesModel.getSeries_id();

        // The stored favorite flag picks the starting label and icon tint: a pink tint for a
        // favorite, white otherwise.
        if (seriesModel.isIs_favorite()) {
            txtFav.setText(words.getRemove_favorites());
            imageFav.setColorFilter(Color.parseColor("#FFE91E63"));
        } else {
            txtFav.setText(words.getAdd_to_favorite());
            imageFav.setColorFilter(Color.parseColor("#ffffff"));
        }

        txtName.setText(seriesModel.getName());
        txtName.setSelected(true);

        // The adapter starts with an empty list; episodes are pushed in later through setEpisodes.
        this.episodeAdapter = new EpisodeAdapter(this, new ArrayList<>(), false, seriesName, new ActionDispatcher(this, 5));
        this.recyclerEpisodes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.recyclerEpisodes.setAdapter(this.episodeAdapter);

        // Non-XC playlists carry no series metadata, so fixed placeholders fill every detail field
        // and no server request is made.
        if (isNonXc) {
            ratingBar.setRating(0);
            txtDuration.setText("N/A");
            txtYear.setText("N/A");
            txtGenre.setText(words.getNo_information());
            txtDescription.setText(words.getNo_information());
            txtDirector.setText(words.getNo_information());
            txtCast.setText(words.getNo_information());
            // Raw cast to ArrayList; it succeeds only if the repository's list really is an
            // ArrayList.
            seasons = (ArrayList) ChannelRepository.getInstance().getSeasons(seriesModel.getName());
            // Only the first season's episodes are shown at first, starting from adapter position
            // 0. An empty season list leaves episodes null and the list blank.
            if (seasons.size() > 0) {
                episodes = seasons.get(defaultIndex).getEpisodeModels();
                if (episodes != null && episodes.size() > 0) {
                    episodeAdapter.setEpisodes(episodes, 0);
                }

            }
        } else {
            // XC metadata comes straight from the cached series model before the server reply
            // arrives.
            txtDescription.setText(seriesModel.getPlot());
            String releaseDate = seriesModel.getReleaseDate();
            // Any exception from reformatting the date is swallowed, so the raw release date
            // string is shown as it is.
            try {
                releaseDate = AppUtils.formatDate("yyyy-MM-dd", "yyyy", releaseDate);
            } catch (Exception ignored) {
            }
            txtYear.setText(releaseDate);
            txtCast.setText(seriesModel.getCast());
            txtDirector.setText(seriesModel.getDirector());
            txtGenre.setText(seriesModel.getGenre());
            ratingBar.setRating(seriesModel.getRating());
            // The trailer row is revealed only when the series has a YouTube id. Calling isEmpty
            // here comes after the null check.
            if (seriesModel.getYoutube() != null && !seriesModel.getYoutube().isEmpty()) {
                lyTrailer.setVisibility(View.VISIBLE);
            }


            // The series-info request runs asynchronously. This branch never sets seasons or
            // episodes itself, so until they are filled, the play, see-all and season buttons pass
            // their guards only after data arrives.
            ApiClient.getService(settings.getServerUrl()).getSeriesInfo(settings.getUsername(), settings.getPassword(), seriesId).enqueue(new SeriesInfoCallback(this));

        }

    }

    /**
     * Each case follows the same gesture pattern. ACTION_DOWN applies a hover tint and returns
     * true so the view keeps receiving the gesture, ACTION_UP restores the colours and performs
     * the action, and ACTION_CANCEL only restores the colours. Every path other than DOWN falls
     * through to return false.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {

            case R.id.ly_choose_season:
                // Cancel brings the season row back to red, the same colour that ACTION_UP
                // restores, rather than the gray used by the other rows.
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    imageDown.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.color_red));
                    txtSeason.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.color_red));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    imageDown.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.hover_text_color));
                    txtSeason.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.hover_text_color));

                    // Returning true on DOWN is required: if it returned false, the view would not
                    // be sent the later UP event and the action below would never run.
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    imageDown.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.color_red));
                    txtSeason.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.color_red));
                    // With no seasons loaded, a tap only restores the colours.
                    if (this.seasons != null && this.seasons.size() > 0) {
                        FragmentManager fragmentManager = getSupportFragmentManager();

                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The tag lookup makes the row a toggle: if a season dialog is already
                        // attached, it is removed and no new one is shown on this tap.
                        Fragment prev = fragmentManager.findFragmentByTag("season_group");
                        if (prev != null) {
                            TextBuilder.removeFragment(transaction, prev);
                            return false;
                        }
                        // The picker gets the full season list, the current seasonPos as its
                        // selection, the series name as title and a listener bound to this
                        // activity.
                        SeasonFragment seasonFragment = new SeasonFragment();
                        seasonFragment.seasons = this.seasons;
                        seasonFragment.seasonIndex = this.seasonPos;
                        seasonFragment.title = this.seriesName;
                        seasonFragment.seasonListener = new SeriesInfoErrorHandler(this);
                        // This tag must match the one searched for above, or the toggle would
                        // stack dialogs.
                        seasonFragment.show(fragmentManager, "season_group");
                    }
                }


                break;
            case R.id.ly_play:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    imagePlay.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.trans_parent));
                    txtPlay.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.gray));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    imagePlay.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.hover_color));
                    txtPlay.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.hover_text_color));

                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    imagePlay.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.trans_parent));
                    txtPlay.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.gray));
                    playFirstEpisode();
                }
                break;
            case R.id.ly_fav:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    imageFav.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.trans_parent));
                    txtFav.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.gray));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    imageFav.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.hover_color));
                    txtFav.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.hover_text_color));
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    imageFav.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.trans_parent));
                    txtFav.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.gray));
                    // The model's current flag decides the direction, and each direction gets a
                    // different callback. This method does not change the label or tint itself.
                    if (seriesModel.isIs_favorite()) {
                        ChannelRepository.getInstance().setFavorite(seriesModel.getName(), false, new SeriesEpisodesParser(this, 0));

                    } else {
                        ChannelRepository.getInstance().setFavorite(seriesModel.getName(), true, new SeriesInfoFetcher(this));
                    }
                }
                break;

            case R.id.ly_trailer:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    imageTrailer.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.trans_parent));
                    txtTrailer.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.gray));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    imageTrailer.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.hover_color));
                    txtTrailer.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.hover_text_color));
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    imageTrailer.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.trans_parent));
                    txtTrailer.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.gray));
                    // A trailer needs a non-empty YouTube id. A null or empty id skips the inner
                    // block and falls through to the "no trailer" toast.
                    if (seriesModel.getYoutube() != null) {
                        String youtube = seriesModel.getYoutube();
                        if (youtube != null && !youtube.isEmpty()) {
                            // If a YouTube app is found, the watch URL with the id appended is
                            // opened in that package; otherwise a dialog offers to install one.
                            AppUtils.YoutubeAppInfo youtubeAppInfo = AppUtils.getYoutubeApp(this);
                            if (youtubeAppInfo != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtube));
                                intent.setPackage(youtubeAppInfo.packageName);
                                startActivity(intent);

                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle("Install Youtube Player");
                                builder.setMessage("Do you want to install Youtube Player?");
                                builder.setCancelable(false);
                                builder.setPositiveButton(this.words.getOk(), new DialogClickListener(this, 1));
                                builder.setNegativeButton(this.words.getCancel(), DialogCancelListener.seriesCancel);
                                builder.create().show();

                            }
                            // This break leaves the switch, so the toast below is only reached
                            // when there is no usable id.
                            break;
                        }
                    }
                    Toast.makeText(this, this.words.getNo_trailer(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_play:
                // Unlike the row cases, the play and back buttons have no ACTION_CANCEL branch, so
                // only ACTION_UP clears their hover tint.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnPlay.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.hover_color));
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnPlay.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.trans_parent));
                    playFirstEpisode();
                }
                break;

            case R.id.btn_back:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnBack.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.hover_color));
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnBack.setColorFilter(getResources().getColor(com.weldevel.vplayer.R.color.trans_parent));
                    finish();
                }
                break;

            case R.id.txt_see_all:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    txtSeeAll.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.color_red));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    txtSeeAll.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.hover_text_color));
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    txtSeeAll.setTextColor(getResources().getColor(com.weldevel.vplayer.R.color.color_red));
                    // The episode screen opens only once both seasons and episodes are loaded. XC
                    // episodes are handed over through settings, while non-XC episodes are
                    // found again by series and season name.
                    if (this.seasons != null && this.seasons.size() > 0 && this.episodes != null && this.episodes.size() > 0) {
                        if (!isNonXc) {
                            settings.setEpisodes(episodes);
                        }
                        Intent intent = new Intent(this, EpisodeActivity.class);
                        intent.putExtra("series_name", this.seriesName);
                        // seasonPos must be a valid index into seasons. The guard above only
                        // proves that the list is non-empty.
                        intent.putExtra("season_name", this.seasons.get(this.seasonPos).getName());
                        intent.putExtra("season_pos", this.seasonPos);
                        startActivity(intent);

                    }
                }
                break;
        }
        return false;
    }

    /**
     * Does nothing, and shows no message, unless both seasons and episodes are non-empty. This is
     * the guard that makes the seasons.get call in playEpisode safe for these callers.
     */
    public final void playFirstEpisode() {
        if (this.seasons != null && this.seasons.size() > 0) {
            if (this.episodes != null && this.episodes.size() > 0) {
                playEpisode(defaultIndex);
            }
        }
    }

    /**
     * Progress (series name, seasonPos and episode index) is saved before any player is chosen, so
     * it is recorded even if the external player then turns out to be missing.
     */
    public final void playEpisode(int position) {
        ChannelRepository.getInstance().saveSeriesProgress(this.seriesName, true, this.seasonPos, position, new SeriesEpisodesParser(this, 1));
        // 0: built-in player, 1: VLC, 2: the chosen external player
        int playerType = settings.getPlayerType();
        if (playerType != 0) {


            // The VLC path runs only if AppUtils finds the app installed; otherwise the install
            // dialog is shown for player type 1.
            if (playerType == 1) {
                if (AppUtils.getVlcPlayer(this) != null) {
                    playWithVlc(position);

                } else {
                    showExternalPlayerDialog(1);

                }
            } else if (playerType == 2) {
                // Type 2 aims an explicit intent at the package and class that
                // AppUtils.getMxPlayer reports. Both a missing app and a failed launch lead to the
                // install dialog for type 2.
                AppUtils.PlayerAppInfo playerAppInfo = AppUtils.getMxPlayer(this);
                if (playerAppInfo != null) {
                    String packageName = playerAppInfo.packageName;
                    String className = playerAppInfo.className;
                    // The episode URL is built before the try block, so an invalid position throws
                    // here instead of being caught as ActivityNotFoundException.
                    String episodeUrl = getEpisodeUrl(position);
                    try {
                        Uri uri = Uri.parse(episodeUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage(packageName);
                        intent.setClassName(packageName, className);
                        // The stream is declared as HLS ("application/x-mpegURL") whatever the
                        // episode's container extension. If the chosen activity cannot be found,
                        // the player dialog is shown.
                        intent.setDataAndType(uri, "application/x-mpegURL");
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        showExternalPlayerDialog(2);
                    }

                } else {
                    showExternalPlayerDialog(2);

                }
            }
        } else {
            // The built-in player reads XC episodes from settings, so they must be stored
            // before the activity starts.
            if (!isNonXc) {
                settings.setEpisodes(this.episodes);
            }
            // The built-in player is told the series, season name, season index and episode index.
            // It reads seasons.get(seasonPos), so callers other than playFirstEpisode must make
            // sure seasons is non-empty.
            Intent intent = new Intent(this, MobileEpisodePlayerActivity.class);
            intent.putExtra("season_pos", this.seasonPos);
            intent.putExtra("position", position);
            intent.putExtra("series_name", this.seriesName);
            intent.putExtra("season_name", this.seasons.get(this.seasonPos).getName());
            startActivity(intent);
        }
    }

    /**
     * Shared by the VLC and second external-player paths, which pass 1 and 2 as the player type.
     */
    public final void showExternalPlayerDialog(int playerType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.words.getInstall_external_player());
        builder.setMessage(this.words.getWant_external_player());
        builder.setCancelable(false);
        // The dialog cannot be cancelled by touching outside (setCancelable(false)). OK passes the player
        // type on so the install flow knows which player to fetch.
        builder.setPositiveButton(this.words.getOk(), new InstallPlayerClickListener(this, playerType, 3));
        builder.setNegativeButton(this.words.getCancel(), CancelDialogListener.INSTANCE);
        builder.create().show();
    }

    /**
     * Reads backdrop_path from a JSON string. If it is an array, its first entry is used:
     * {"backdrop_path":["a.jpg","b.jpg"]} gives "a.jpg". If getJSONArray throws, the value is read
     * as a plain string: {"backdrop_path":"c.jpg"} gives "c.jpg".
     */
    public final void loadBackdrop(String backdrops) {
        try {
            JSONObject json = new JSONObject(backdrops);
            // When the key is absent, backdropUrl keeps whatever value it already had.
            if (json.has("backdrop_path")) {
                try {
                    JSONArray backdropArray = json.getJSONArray("backdrop_path");
                    this.backdropUrl = backdropArray.getString(0);
                } catch (Exception e) {
                    this.backdropUrl = json.getString("backdrop_path");
                }
            }
        } catch (Exception e) {
            this.backdropUrl = "";
        }

        if (this.backdropUrl != null && !this.backdropUrl.isEmpty()) {
            this.imageSeries.setVisibility(View.VISIBLE);
            // Glide is given the application context, so the load is tied to the app's lifecycle
            // rather than this activity's.
            Glide.with(getApplicationContext()).load(this.backdropUrl).into(this.imageSeries);
        }
    }

    /**
     * position must be a valid index into episodes. Non-XC episodes carry their own URL, while XC
     * URLs are built from the server address, credentials, episode id and container extension.
     */
    public final String getEpisodeUrl(int position) {
        if (isNonXc) {
            return episodes.get(position).getUrl();
        }
        return AppSettings.buildStreamUrl(settings.getServerUrl(), settings.getUsername(), settings.getPassword(), episodes.get(position).getId(), episodes.get(position).getContainer_extension());

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Portrait is forced on every resume on phones only, as onCreate skips
        // this for tablets.
        if (AppSettings.isTablet(this)) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Sends the URL to the VLC package with a generic video MIME type. setDataAndTypeAndNormalize
     * lowercases the URI scheme and the MIME type before the intent is sent.
     */
    private void playWithVlc(int position) {
        String episodeUrl = getEpisodeUrl(position);

        Uri uri = Uri.parse(episodeUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("org.videolan.vlc");
        intent.setDataAndTypeAndNormalize(uri, "video/*");
        // VLC opens in its own task rather than on top of this activity's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Linear search that compares the given text with each season's number turned into a string.
     * When nothing matches, a new Season is returned and is not added to the list. For example,
     * "2" against seasons numbered 1 and 3 gives a Season with the label "Season  2" (two spaces)
     * and the number 2.
     */
    public final Season findSeason(List<Season> existingSeasons, String seasonNumber) {
        for (Season season : existingSeasons) {
            if (seasonNumber.equals(String.valueOf(season.getSeason_number()))) {
                return season;
            }
        }
        // A seasonNumber that is not an integer makes parseInt throw NumberFormatException, but
        // only when no existing season matched first.
        return new Season("Season  " + seasonNumber, Integer.parseInt(seasonNumber), "");
    }

}
