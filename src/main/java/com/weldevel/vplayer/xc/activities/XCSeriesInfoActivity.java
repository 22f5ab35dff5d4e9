/*
 * Shows one series (poster, name, year and genre, added date, plot, cast, rating, trailer button
 * and favorite state) with its seasons and episodes, and starts playback of an episode. onCreate
 * finds the series in the ChannelRepository, fills the views and then loads seasons in one of two
 * ways. For non-XC playlists it reads them from the repository at once. For XC playlists it
 * enqueues an API request whose SeriesInfoCallback receives this activity. The public lists,
 * indices and flags are shared with the listener and callback objects, each of which is built with
 * `this`. dispatchKeyEvent moves D-pad focus between the button row, the seasons grid and the
 * episodes grid, and playEpisode saves the resume point before launching the chosen player.
 */
package com.weldevel.vplayer.xc.activities;

import playLayout.QueryHelper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.EpisodeProgressAdapter;
import app.adapters.SeasonAdapter;
import app.callbacks.CancelDialogListener;
import callbacks.EpisodeActionListener;
import app.callbacks.EpisodeSelectionTracker;
import app.callbacks.InstallPlayerClickListener;
import callbacks.SeasonSelectListener;
import app.callbacks.SeasonSelectionTracker;
import callbacks.SeriesInfoCallback;
import app.callbacks.SeriesInfoResponder;
import app.ui.callbacks.DialogClickListener;

import settings.AppSettings;
import settings.AppSettings2;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.LiveHorizontalGridView;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.Season;
import com.weldevel.vplayer.xc.model.SeriesModel;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bumptech.glide.Glide;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileSeriesPlayer;

import base.BaseActivity;

import data.ApiClient;
import app.data.ChannelRepository;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Click handling serves the play, trailer and favorite buttons, while touch handling serves only
 * the back button.
 */
public class XCSeriesInfoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    public ImageView seriesBackground, favImage;
    public RoundedImageView logoImage;
    public TextView nameText, ratingText, yearText, genreText, castText, addedText, descriptionText, playText, castLabel, addedLabel, trailerText;
    public RelativeLayout playLayout, favLayout, trailerLayout;
    public LiveHorizontalGridView seasonsGrid;
    public LiveVerticalGridView episodesGrid;
    public ImageButton backButton;
    public SeasonAdapter seasonAdapter;
    public EpisodeProgressAdapter episodeAdapter;
    public WordModels words;
    public SeriesModel series;
    /**
     * Starts empty and is replaced in onCreate for non-XC playlists; playEpisode indexes it with
     * selectedSeasonIndex.
     */
    public ArrayList<Season> seasons = new ArrayList<>();
    /**
     * Episodes of the season shown; playEpisode and getEpisodeUrl index it by position, and an
     * empty list makes Play do nothing.
     */
    public List<EpisodeModel> episodes = new ArrayList();
    public String seriesId = "";
    public String extraText = "";
    public String seriesName = "";
    public String currentSeasonName = "";
    public ImageView imageBackground;
    public String backdropUrl;
    public SimpleRatingBar ratingBar;
    public AppSettings2 settings;
    public int selectedSeasonIndex = 0;
    public int selectedEpisodeIndex = 0;
    /**
     * dispatchKeyEvent reads these two indices and treats 0 as the first item of its grid, where
     * UP or LEFT stops at the grid edge.
     */
    public int seasonFocusIndex = 0;
    public int episodeFocusIndex = 0;
    public boolean isFavorite = false;
    /**
     * True when the playlist type is anything other than "xc", compared without case. It selects
     * lookup by name, seasons read from the repository and episode URLs taken as stored.
     */
    public boolean notXtreamCode = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcseries_info);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        notXtreamCode = !settings.getPlaylistType().equalsIgnoreCase("xc");


        seriesBackground = findViewById(R.id.series_bg);
        imageBackground = findViewById(R.id.image_bg);
        favImage = findViewById(R.id.image_fav);
        logoImage = findViewById(R.id.image_logo);
        nameText = findViewById(R.id.txt_name);
        ratingText = findViewById(R.id.txt_rating);
        yearText = findViewById(R.id.txt_year);
        genreText = findViewById(R.id.txt_genre);
        castText = findViewById(R.id.txt_cast);
        addedText = findViewById(R.id.txt_added);
        descriptionText = findViewById(R.id.txt_description);
        playText = findViewById(R.id.txt_play);
        trailerText = findViewById(R.id.txt_trailer);
        castLabel = findViewById(R.id.str_cast);
        addedLabel = findViewById(R.id.str_added);
        ratingBar = findViewById(R.id.rating_bar);
        playLayout = findViewById(R.id.btn_play);
        favLayout = findViewById(R.id.btn_fav);
        trailerLayout = findViewById(R.id.btn_trailer);
        backButton = findViewById(R.id.btn_back);
        // A touch listener rather than a click listener lets the icon tint on press and the
        // activity close on release.
        backButton.setOnTouchListener(this);

        seasonsGrid = findViewById(R.id.recycler_seasons);
        episodesGrid = findViewById(R.id.recycler_episodes);

        if (AppSettings.isTvDevice(this)) {
            backButton.setVisibility(View.GONE);

            seasonsGrid.setLoop(false);
            seasonsGrid.setPreserveFocusAfterLayout(true);

            // One-element array used as a mutable holder, so the tracker can remember the
            // previously selected view between callbacks.
            final View[] lastSelectedView = new View[1];
            seasonsGrid.setOnChildViewHolderSelectedListener(new SeasonSelectionTracker(lastSelectedView));

            // A single column turns the episodes grid into a vertical list.
            episodesGrid.setNumColumns(1);
            episodesGrid.setLoop(false);
            episodesGrid.setPreserveFocusAfterLayout(true);

            final View[] lastSelectedEpisode = new View[1];
            episodesGrid.setOnChildViewHolderSelectedListener(new EpisodeSelectionTracker(lastSelectedEpisode));

        } else {
            backButton.setVisibility(View.VISIBLE);

            seasonsGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            episodesGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        }
        addedLabel.setText(words.getDate_added());
        castLabel.setText(words.getCast());
        playText.setText(words.getPlay());
        trailerText.setText(words.getTrailer());


        playLayout.setOnClickListener(this);
        trailerLayout.setOnClickListener(this);
        favLayout.setOnClickListener(this);

        // Get series ID from intent
        seriesId = getIntent().getStringExtra("series_id");

        // Fetch series details from database
        if (notXtreamCode || seriesId.isEmpty()) {
            // Lookup by the "name" extra is used for non-XC playlists or when no id was passed;
            // otherwise the first SeriesModel whose series_id matches is taken.
            series = ChannelRepository.getInstance().getSeriesByName(getIntent().getStringExtra("name"));
        } else {
            series = QueryHelper.findFirst(ChannelRepository.getInstance().realm, SeriesModel.class, "series_id", seriesId);
        }
        // Both values are taken from the stored record, so later steps use them even when the
        // lookup went by name.
        seriesId = series.getSeries_id();
        seriesName = series.getName();
        // Both adapters start empty and are filled later through setItems and setEpisodes;
        // currentSeasonName is still "" at this point.
        seasonAdapter = new SeasonAdapter(this, new ArrayList<>(), new SeasonSelectListener(this));
        seasonsGrid.setAdapter(seasonAdapter);
        episodeAdapter = new EpisodeProgressAdapter(this,new ArrayList<>(),seriesName,currentSeasonName,new EpisodeActionListener(this));
        episodesGrid.setAdapter(episodeAdapter);
        // Both branches set the same heart icon, and only the tint differs: yellow for a favorite,
        // white otherwise.
        if (series.isIs_favorite()) {
            isFavorite = true;
            favImage.setImageResource(R.drawable.ic_heart);
            favImage.setColorFilter(getResources().getColor(R.color.yellow));

        } else {
            isFavorite = false;
            favImage.setImageResource(R.drawable.ic_heart);
            favImage.setColorFilter(getResources().getColor(R.color.white));

        }


        // Set series name
        nameText.setText(seriesName);

        // Set release date and genre
        String releaseDate = series.getReleaseDate();
        String genre = series.getGenre();
        // If getYear returns "2019" and the genre is "Drama", the text is "2019, Drama"; an empty
        // genre leaves just "2019".
        yearText.setText(
                AppUtils.getYear(releaseDate) +
                        (genre.isEmpty() ? "" : ", " + genre)
        );

        // Set added date (from last_modified)
        try {
            // last_modified is parsed as a number and formatted. Any failure, such as a
            // non-numeric or null value, shows the raw string instead.
            addedText.setText(AppUtils.formatTimestamp(Long.parseLong(series.getLast_modified())));
        } catch (Exception e) {
            addedText.setText(series.getLast_modified());
        }

        // Load series poster
        try {
            // default_bg is both placeholder and error image, and the catch branch loads
            // default_bg directly if the request itself throws.
            Glide.with(this)
                    .load(series.getStream_icon())
                    .error(R.drawable.default_bg)
                    .placeholder(R.drawable.default_bg)
                    .into(logoImage);
        } catch (Exception e) {
            Glide.with(this)
                    .load(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(logoImage);
        }

        // Set plot/description
        descriptionText.setText(series.getPlot());

        // Set genre and cast
        genreText.setText(series.getGenre());
        castText.setText(series.getCast());

        // Set rating
        try {
            // Any exception while reading the rating shows "0.0" and an empty bar.
            ratingText.setText(String.valueOf(series.getRating()));
            ratingBar.setRating(series.getRating());
        } catch (Exception e) {
            ratingText.setText("0.0");
            ratingBar.setRating(0.0f);
        }

        // The trailer button is only shown when a YouTube id is present (a null one hides it).
        if (series.getYoutube() != null && !series.getYoutube().isEmpty()) {
            trailerLayout.setVisibility(View.VISIBLE);
        } else {
            trailerLayout.setVisibility(View.GONE);
        }


        // For non-XC playlists, the saved season_pos and episode_pos restore the last selection,
        // and each is reset to 0 when past the end of its list. For example, season_pos 5 with 3
        // seasons becomes 0. When no seasons exist, nothing is selected and episodes stays empty.
        if (notXtreamCode) {
            seasons = (ArrayList) ChannelRepository.getInstance().getSeasons(seriesName);
            if (seasons.size() > 0) {
                selectedSeasonIndex = series.getSeason_pos();
                if (selectedSeasonIndex > seasons.size() - 1) {
                    selectedSeasonIndex = 0;
                }
                seasonAdapter.setItems(seasons);
                episodes = seasons.get(selectedSeasonIndex).getEpisodeModels();
                episodeAdapter.setEpisodes(episodes, seasons.get(selectedSeasonIndex).getName());

                selectedEpisodeIndex = series.getEpisode_pos();

                if (selectedEpisodeIndex > episodes.size() - 1) {
                    selectedEpisodeIndex = 0;
                }
                // This only scrolls the grid; the restored index stays in selectedEpisodeIndex,
                // which Play uses.
                episodesGrid.scrollToPosition(selectedEpisodeIndex);
                seasonAdapter.setSelectedPosition(selectedSeasonIndex);
                seasonsGrid.setSelectedPosition(selectedSeasonIndex);
                seasonsGrid.requestFocus();
            }
        } else {
            // The request carries the stored server URL, credentials and series id, and its
            // response goes to a SeriesInfoCallback holding this activity.
            ApiClient.getService(settings.getServerUrl()).getSeriesInfo(settings.getUsername(), settings.getPassword(), seriesId).enqueue(new SeriesInfoCallback(this));
        }

        // Runs after the seasons-grid request, so this later request wins whenever the Play button
        // can take focus.
        playLayout.requestFocus();


    }

    /**
     * Linear search comparing the given text with each season_number turned into a string. When
     * nothing matches, a new Season is built, named "Season  " plus the number (two spaces), with
     * an empty third argument. It is not added to the list. For example, "3" with no match gives
     * Season("Season  3", 3, ""). A non-numeric string makes Integer.parseInt throw.
     */
    public final Season findSeason(List<Season> seasons, String seasonNumber) {
        for (Season season : seasons) {
            if (seasonNumber.equals(String.valueOf(season.getSeason_number()))) {
                return season;
            }
        }
        return new Season("Season  " + seasonNumber, Integer.parseInt(seasonNumber), "");
    }


    /**
     * Only key-down events are examined, and a consumed event returns true without reaching super,
     * so default focus search does not run. UP is blocked on the button row and jumps from the
     * first episode to the seasons grid. DOWN goes from the buttons to the seasons grid, then to
     * the episodes grid. RIGHT on the trailer button and LEFT on the favorite button are
     * swallowed, as is LEFT on the first season. Every other key falls through to super.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (playLayout.hasFocus() || trailerLayout.hasFocus() || favLayout.hasFocus()) {
                        return true; // Block default
                    } else if (episodesGrid.hasFocus() && episodeFocusIndex == 0) {
                        // Move focus from episodesGrid to seasonsGrid
                        seasonsGrid.requestFocus();
                        return true;
                    } else {
                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (playLayout.hasFocus() || trailerLayout.hasFocus() || favLayout.hasFocus()) {
                        // Move focus from the buttons to seasonsGrid
                        seasonsGrid.requestFocus();
                        return true;
                    } else if (seasonsGrid.hasFocus()) {
                        // Move focus from seasonsGrid to episodesGrid
                        episodesGrid.requestFocus();
                        return true;
                    } else {
                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (trailerLayout.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (favLayout.hasFocus()) {
                        return true;
                    } else if (seasonsGrid.hasFocus() && seasonFocusIndex == 0) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN must return true; otherwise the view would not receive the rest of the
        // gesture, and the release that closes the screen would never arrive. On release, the tint
        // is cleared, RESULT_OK with type "movie" is set and the activity finishes.
        if (v.getId() == R.id.btn_back) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                return true; // intercept
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // restore icon and close on release
                backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                Intent intent = new Intent();
                intent.putExtra("type", "movie");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return false; // let system handle other events
    }


    /**
     * Parses the given JSON text. backdrop_path may be an array, whose first element is taken, or
     * a plain string. For example, {"backdrop_path":["a.jpg"]} and {"backdrop_path":"b.jpg"} give
     * "a.jpg" and "b.jpg". Parse failures give "". When the key is absent, backdropUrl keeps its
     * earlier value, which starts as null.
     */
    public final void loadBackdrop(String backdrop) {
        try {
            JSONObject jsonObject = new JSONObject(backdrop);
            if (jsonObject.has("backdrop_path")){
                try {
                    backdropUrl = jsonObject.getJSONArray("backdrop_path").getString(0);
                } catch (Exception e) {
                    try {
                        backdropUrl = jsonObject.getString("backdrop_path");
                    } catch (Exception e1) {
                        backdropUrl = "";
                    }
                }
            }
        } catch (Exception e) {
            backdropUrl = "";
        }
        // imageBackground's visibility is toggled here, while the picture itself is loaded into
        // seriesBackground using the application context.
        if (backdropUrl != null && !backdropUrl.isEmpty()) {
            imageBackground.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(backdropUrl).into(seriesBackground);
        } else {
            imageBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        // The state and tint change before the repository call. Removal passes an
        // EpisodeActionListener and adding passes SeriesInfoResponder with code 0, both keyed by
        // series name.
        if (itemId == R.id.btn_fav) {
            if (isFavorite) {
                isFavorite = false;
                favImage.setImageResource(R.drawable.ic_heart);
                favImage.setColorFilter(getResources().getColor(R.color.white));
                ChannelRepository.getInstance().setFavorite(series.getName(), false, new EpisodeActionListener(this));

            } else {
                isFavorite = true;
                favImage.setImageResource(R.drawable.ic_heart);
                favImage.setColorFilter(getResources().getColor(R.color.yellow));
                ChannelRepository.getInstance().setFavorite(series.getName(), true, new SeriesInfoResponder(this, 0));
            }
        } else if (itemId == R.id.btn_play) {
            // Play goes on with the series: the episode picked last in the season shown, which
            // starts as the saved resume point. Nothing is played before the seasons have loaded.
            if (episodes != null && episodes.size() > 0) {
                playEpisode(selectedEpisodeIndex);
            }
        } else if (itemId == R.id.btn_trailer) {
            // A null or empty id falls through to the "no trailer" toast. When the YouTube app is
            // found, a watch URL for the id is opened in that app's package; otherwise an install
            // prompt is shown, and both branches return before the toast.
            if (series.getYoutube() != null) {
                String youtubeId = series.getYoutube();
                if (youtubeId != null && !youtubeId.isEmpty()) {
                    AppUtils.YoutubeAppInfo youtubeAppInfo = AppUtils.getYoutubeApp(this);
                    if (youtubeAppInfo != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtubeId));
                        intent.setPackage(youtubeAppInfo.packageName);
                        startActivity(intent);
                    } else {
                        // Non-cancelable, so the prompt closes only through its OK or Cancel
                        // button; OK uses DialogClickListener with code 2.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Install Youtube Player");
                        builder.setMessage("Do you want to install Youtube Player?");
                        builder.setCancelable(false);
                        builder.setPositiveButton(words.getOk(), new DialogClickListener(this, 2));
                        builder.setNegativeButton(words.getCancel(), CancelDialogListener.YOUTUBE_INSTALL_CANCEL);
                        builder.create().show();
                        return;
                    }

                    return;
                }
            }
            Toast.makeText(this, words.getNo_trailer(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Non-cancelable prompt whose OK button gets the player type (1 for VLC, 2 for MX Player)
     * through InstallPlayerClickListener.
     */
    public final void showExternalPlayerDialog(int playerType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(words.getInstall_external_player());
        builder.setMessage(words.getWant_external_player());
        builder.setCancelable(false);
        builder.setPositiveButton(words.getOk(), new InstallPlayerClickListener(this, playerType, 2));
        builder.setNegativeButton(words.getCancel(), CancelDialogListener.EXTERNAL_PLAYER_CANCEL);
        builder.create().show();
    }

    /**
     * Starts episode {@code position} of the season shown. The series' resume point (season and
     * episode) is saved first. Player type 0 is the built-in episode player (the TV one on TV
     * devices, the phone one otherwise), 1 is VLC and 2 is MX Player; a missing external player
     * opens the install prompt.
     */
    public final void playEpisode(int position) {
        Season season = seasons.get(selectedSeasonIndex);
        // The saved episode is the requested position, not selectedEpisodeIndex, so the resume
        // point is the episode actually started. This save happens for every player type,
        // including ones that launch nothing.
        ChannelRepository.getInstance().saveSeriesProgress(seriesName, true, selectedSeasonIndex, position, new SeriesInfoResponder(this, 1));
        switch (settings.getPlayerType()) {
            case 0: {
                // The built-in players read XC episodes from the preferences; M3U episodes they
                // find again by series and season name.
                if (!notXtreamCode) {
                    settings.setEpisodes(episodes);
                }
                // The built-in player gets series name, season name, season index and episode
                // position as extras.
                Intent intent = new Intent(this, AppSettings.isTvDevice(this) ? XCSeriesPlayActivity.class : XCMobileSeriesPlayer.class);
                intent.putExtra("series_name", seriesName);
                intent.putExtra("season_name", season.getName());
                intent.putExtra("season_pos", selectedSeasonIndex);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            }
            case 1:
                if (AppUtils.getVlcPlayer(this) != null) {
                    Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                    vlcIntent.setPackage("org.videolan.vlc");
                    vlcIntent.setDataAndTypeAndNormalize(Uri.parse(getEpisodeUrl(position)), "video/*");
                    vlcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(vlcIntent);
                } else {
                    showExternalPlayerDialog(1);
                }
                break;
            case 2: {
                // MX Player is addressed by its exact package and class, with the HLS MIME type.
                // If the launch throws ActivityNotFoundException, the install prompt is shown as
                // if the app were absent.
                AppUtils.PlayerAppInfo mxPlayer = AppUtils.getMxPlayer(this);
                if (mxPlayer != null) {
                    try {
                        Intent mxIntent = new Intent(Intent.ACTION_VIEW);
                        mxIntent.setPackage(mxPlayer.packageName);
                        mxIntent.setClassName(mxPlayer.packageName, mxPlayer.className);
                        mxIntent.setDataAndType(Uri.parse(getEpisodeUrl(position)), "application/x-mpegURL");
                        startActivity(mxIntent);
                    } catch (ActivityNotFoundException ignored) {
                        showExternalPlayerDialog(2);
                    }
                } else {
                    showExternalPlayerDialog(2);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * M3U episodes carry their own URL; XC URLs are built from the stored server and credentials
     * with the episode id and container extension.
     */
    public final String getEpisodeUrl(int position) {
        // position must index episodes, the list of the season shown, as playEpisode passes it.
        EpisodeModel episode = episodes.get(position);
        if (notXtreamCode) {
            return episode.getUrl();
        }
        return AppSettings.buildStreamUrl(settings.getServerUrl(), settings.getUsername(), settings.getPassword(), episode.getId(), episode.getContainer_extension());
    }

}
