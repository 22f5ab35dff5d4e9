/*
 * Shows the details page for one movie, found by the "name" intent extra in the shared channel
 * repository. For "xc" playlists it loads extended info from the server. The info callback is
 * expected to store movieInfo and then call showMovieInfo, which fills the text, rating and poster
 * and may start a TMDB credits request that ends in updateCast. Other playlist types get
 * placeholder text. Touch handling highlights a control on press and acts on release, with play
 * routed by the stored player preference and favorites toggled through the repository.
 */
package com.weldevel.vplayer.xc.mobile.activities;

import app.home.CategoryLoader;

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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import settings.AppSettings;
import settings.AppSettings2;

import com.weldevel.vplayer.R;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.weldevel.vplayer.parent.parentmodel.CastModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.ExpandableTextView;
import com.weldevel.vplayer.xc.model.MovieInfoResponse;
import com.weldevel.vplayer.xc.model.MovieModel;

import base.BaseActivity;

import data.ApiClient;
import app.data.ChannelRepository;

import utils.AppUtils;

import images.ImageLoader;

import app.callbacks.InstallPlayerClickListener;
import app.callbacks.CancelDialogListener;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ActionDispatcher;
import app.dispatch.CallbackDispatcher;

import app.ui.callbacks.DialogClickListener;
import app.ui.callbacks.CancelClickListener;
import app.ui.callbacks.VodInfoCallback;
import app.ui.callbacks.CastCallback;

import app.ui.adapter.CastAdapter;

/**
 * Each clickable control uses the activity itself as its touch listener, and all on-screen state
 * lives in the public fields below so the static showMovieInfo and the callbacks can reach it.
 */
public class MobileVodInfoActivity extends BaseActivity implements View.OnTouchListener {
    public ImageView posterImage,logoImage,trailerImage,playImage,favImage;
    public TextView nameText,durationText,yearText,genreText,trailerText,playText,favText,directorText,directorLabel,castLabel;
    public ExpandableTextView descriptionText;
    public String movieName,streamId;
    public ImageButton backButton,playButton;
    public LinearLayout trailerLayout,playLayout,favLayout;
    public SimpleRatingBar ratingBar;
    /**
     * firstResume lets onResume skip its favorite refresh once, because onCreate has just set
     * those views; isNotXtream picks between server info and placeholders and between the two
     * stream URL forms.
     */
    public boolean firstResume = true,isNotXtream = false;
    public MovieModel movie;
    public MovieInfoResponse movieInfo;
    /**
     * Stays empty until showMovieInfo finds a non-empty TMDB id in the server info.
     */
    public String tmdbId = "";
    public List<CastModel> castList = new ArrayList<>();
    /**
     * Replaced in onCreate by the localized word set; every label and dialog text below reads from
     * it.
     */
    public WordModels strings = new WordModels();
    public AppSettings2 userPrefs;
    public RecyclerView castRecycler;
    public CastAdapter castAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppSettings.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_mobile_vod_info);
        AppUtils.setupActivity(this);
        userPrefs = new AppSettings2(this);
        strings = AppSettings.getWordModels(this);
        // The playlist type is compared ignoring case, so both "xc" and "XC" count as Xtream; any
        // other value, including an empty one, selects the non-Xtream path.
        isNotXtream = !userPrefs.getPlaylistType().equalsIgnoreCase("xc");
        posterImage = findViewById(R.id.image_movie);
        logoImage = findViewById(R.id.image_logo);
        trailerImage = findViewById(R.id.image_trailer);
        playImage = findViewById(R.id.image_play);
        favImage = findViewById(R.id.image_fav);
        backButton = findViewById(R.id.btn_back);
        playButton = findViewById(R.id.btn_play);
        nameText = findViewById(R.id.txt_name);
        durationText = findViewById(R.id.txt_duration);
        yearText = findViewById(R.id.txt_year);
        genreText = findViewById(R.id.txt_genre);
        trailerText = findViewById(R.id.txt_trailer);
        playText = findViewById(R.id.txt_play);
        favText = findViewById(R.id.txt_fav);
        descriptionText = findViewById(R.id.txt_description);
        directorText = findViewById(R.id.txt_director);
        directorLabel = findViewById(R.id.str_director);
        castLabel = findViewById(R.id.str_cast);
        ratingBar = findViewById(R.id.rating_bar);
        trailerLayout = findViewById(R.id.ly_trailer);
        playLayout = findViewById(R.id.ly_play);
        favLayout = findViewById(R.id.ly_fav);
        castRecycler = findViewById(R.id.recycler_cast);
        // Four cast entries per row; the adapter starts empty and is filled only through
        // updateCast.
        castRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        castAdapter = new CastAdapter(this, new ArrayList<>());
        castRecycler.setAdapter(castAdapter);
        backButton.setOnTouchListener(this);
        playButton.setOnTouchListener(this);
        trailerLayout.setOnTouchListener(this);
        playLayout.setOnTouchListener(this);
        favLayout.setOnTouchListener(this);
        trailerText.setText(strings.getTrailer());
        playText.setText(strings.getPlay());
        directorLabel.setText(strings.getDirector());
        castLabel.setText(strings.getCast());

        movieName = getIntent().getStringExtra("name");

        // The rest of onCreate dereferences movie without a check, so the extra must name a movie
        // the repository can return.
        movie = ChannelRepository.getInstance().getMovieByName(movieName);

        // Pink tint and "remove" text mark a favorite, white and "add" mark a non-favorite;
        // onResume repeats this same mapping.
        if (movie.isIs_favorite()) {
            favText.setText(strings.getRemove_favorites());
            favImage.setColorFilter(Color.parseColor("#FFE91E63"));
        }else {
            favText.setText(strings.getAdd_to_favorite());
            favImage.setColorFilter(Color.parseColor("#ffffff"));
        }
        nameText.setText(movie.getName());
        nameText.setSelected(true);
        streamId = movie.getStream_id();

        // Only Xtream playlists have a VOD info endpoint; the request is asynchronous, so the
        // views keep their layout defaults until the callback runs.
        if (isNotXtream) {
            showNoInformation();
        } else {
            ApiClient.getService(userPrefs.getServerUrl()).getVodInfo(userPrefs.getUsername(),userPrefs.getPassword(),streamId).enqueue(new VodInfoCallback(this));
        }

    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN returns true so the view keeps receiving the gesture and later gets
        // ACTION_UP; every other event falls through to return false.
        switch (view.getId()) {
            case R.id.btn_back:
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
                    backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                }else if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    finish();
                }
                break;

            case R.id.btn_play:
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
                    playButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                }else if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    playButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    playMovie();
                }
                break;

            case R.id.ly_trailer:
                // A cancelled gesture only clears the highlight, so dragging off or an
                // intercepting parent never starts the trailer.
                if (motionEvent.getAction()==MotionEvent.ACTION_CANCEL) {
                    trailerImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    trailerText.setTextColor(getResources().getColor(R.color.gray));
                }
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
                    trailerImage.setColorFilter(getResources().getColor(R.color.hover_color));
                    trailerText.setTextColor(getResources().getColor(R.color.hover_text_color));
                    return true;
                }else if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    trailerImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    trailerText.setTextColor(getResources().getColor(R.color.gray));
                    // A tap before the info has arrived, or with an empty trailer id, only shows
                    // the "no trailer" toast.
                    if (movieInfo != null) {
                        String youtubeTrailer = movieInfo.getInfo().getYoutube_trailer();
                        if (youtubeTrailer != null && !youtubeTrailer.isEmpty()) {
                            AppUtils.YoutubeAppInfo youtubeApp = AppUtils.getYoutubeApp(this);
                            if (youtubeApp != null) {
                                // The trailer id is appended to a watch URL, and the intent is
                                // pinned to the package AppUtils found, so no chooser appears.
                                Uri vidUri = Uri.parse("http://www.youtube.com/watch?v=" + youtubeTrailer);
                                Intent vidIntent = new Intent(Intent.ACTION_VIEW, vidUri);
                                vidIntent.setPackage(youtubeApp.packageName);
                                startActivity(vidIntent);
                            }else {
                                // When no YouTube app is found, the user is asked to install one;
                                // the OK listener receives code 0 to tell it which install this
                                // is.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                                alertDialog.setTitle("Install Youtube Player");
                                alertDialog.setMessage("Do you want to install Youtube Player?");
                                alertDialog.setCancelable(false);
                                alertDialog.setPositiveButton(strings.getOk(), new DialogClickListener(this,0));
                                alertDialog.setNegativeButton(strings.getCancel(), CancelClickListener.INSTANCE);
                                alertDialog.create().show();
                            }
                        }else {
                            Toast.makeText(this, strings.getNo_trailer(), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this, strings.getNo_trailer(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.ly_play:
                if (motionEvent.getAction()==MotionEvent.ACTION_CANCEL) {
                    playImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    playText.setTextColor(getResources().getColor(R.color.gray));
                }
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
                    playImage.setColorFilter(getResources().getColor(R.color.hover_color));
                    playText.setTextColor(getResources().getColor(R.color.hover_text_color));
                    return true;
                }else if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    playImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    playText.setTextColor(getResources().getColor(R.color.gray));
                    playMovie();
                }
                break;

            case R.id.ly_fav:
                if (motionEvent.getAction()==MotionEvent.ACTION_CANCEL) {
                    favImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    favText.setTextColor(getResources().getColor(R.color.gray));
                }
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
                    favImage.setColorFilter(getResources().getColor(R.color.hover_color));
                    favText.setTextColor(getResources().getColor(R.color.hover_text_color));
                    return true;
                }else if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    favImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    favText.setTextColor(getResources().getColor(R.color.gray));

                    // Removing and adding use different dispatchers with different codes (22 and
                    // 26); this branch does not update favText or favImage itself.
                    if (movie.isIs_favorite()) {
                        ChannelRepository.getInstance().setFavorite(movie.getName(), false, new CallbackDispatcher(this, 22));
                    } else {
                        ChannelRepository.getInstance().setFavorite(movie.getName(), true, new ActionDispatcher(this, 26));
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Start index for the cast sublist in updateCast.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * Keeps at most the first 15 entries: 40 credits show 15, 3 show all 3, and an empty list
     * clears the grid. subList returns a view backed by the list passed in, not a copy.
     */
    public final void updateCast(List<CastModel> castList) {
        this.castList = castList.subList(ZERO_VALUE, Math.min(castList.size(), 15));

        castAdapter.items = this.castList;
        // The adapter's items field is swapped directly, so a full data-set refresh is needed for
        // the grid to redraw.
        castAdapter.notifyDataSetChanged();
    }

    /**
     * Static and reads activity.movieInfo and its info object without null checks, so both must be
     * set before this is called.
     */
    public static void showMovieInfo(MobileVodInfoActivity activity) {
        activity.descriptionText.setText( activity.movieInfo.getInfo().getDescription());
        activity.genreText.setText(activity.movieInfo.getInfo().getGenre());
        activity.directorText.setText(activity.movieInfo.getInfo().getDirector());

        String durationFormatted = activity.movieInfo.getInfo().getDuration();
        String durationSecs = activity.movieInfo.getInfo().getDuration_secs();
        // Seconds take priority over the server's preformatted duration: "5430" gives 90 minutes,
        // so 1 hour and 30 minutes, shown as "01h 30min". Leftover seconds are dropped, and 100
        // hours or more print three digits. A non-numeric value is caught, and the preformatted
        // string stays.
        if (!durationSecs.isEmpty()){
            try {
                int duration = Integer.parseInt(durationSecs);
                int minutes = duration / 60;
                int hours = minutes / 60;
                minutes = minutes % 60;

                StringBuilder sb = new StringBuilder();
                if (hours < 10)
                    sb.append("0");
                sb.append(hours);
                sb.append("h");
                sb.append(" ");
                if (minutes < 10)
                    sb.append("0");
                sb.append(minutes);
                sb.append("min");
                durationFormatted = sb.toString();
            } catch (Exception ignored) {}
        }
        activity.durationText.setText(durationFormatted);

        String yearFormatted = activity.movieInfo.getInfo().getReleasedate();
        try {
            // Keeps only the year, so "2019-05-03" becomes "2019"; a date in any other shape
            // throws, is caught, and the raw string is shown.
            yearFormatted = AppUtils.formatDate("yyyy-MM-dd","yyyy", yearFormatted);
        } catch (Exception ignored) {}
        activity.yearText.setText(yearFormatted);

        activity.ratingBar.setRating(activity.movieInfo.getInfo().getRating());
        // The trailer row is only ever made visible here, never hidden, so its starting visibility
        // comes from the layout.
        if (activity.movieInfo.getInfo().getYoutube_trailer() != null && !activity.movieInfo.getInfo().getYoutube_trailer().isEmpty())
            activity.trailerLayout.setVisibility(View.VISIBLE);

        // An empty big cover falls back to the stream icon from the playlist entry.
        String url = activity.movieInfo.getInfo().getCover_big().isEmpty() ? activity.movie.getStream_icon() : activity.movieInfo.getInfo().getCover_big();
        ImageLoader.load(activity, activity.posterImage, url, activity.logoImage);

        // A non-empty TMDB id starts an asynchronous credits request built as id + "/credits" with
        // an api_key query on the TMDB base URL, and its callback is expected to feed updateCast.
        // Without an id, the cast grid is cleared at once.
        if (!activity.movieInfo.getInfo().getTmdb_id().isEmpty()) {
            activity.tmdbId = activity.movieInfo.getInfo().getTmdb_id();
            String creditsPath = activity.tmdbId + "/credits?api_key=YOUR_TMDB_API_KEY";

            ApiClient.create(CategoryLoader.tmdbBaseUrl).getCredits(creditsPath).enqueue(new CastCallback(activity));
        } else {
            activity.updateCast(new ArrayList<>());
        }
    }

    // 0: built-in player, 1: VLC, 2: other external player
    public final void playMovie() {
        // Any player type other than 0, 1 or 2 falls through every case, and the tap does nothing.
        switch (userPrefs.getPlayerType()) {
            case 1:
                // VLC is launched only if AppUtils detects it; otherwise the install dialog is
                // shown for type 1.
                if (AppUtils.getVlcPlayer(this) != null) {
                    String url = getStreamUrl();

                    Uri vlcUri = Uri.parse(url);
                    Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                    vlcIntent.setPackage("org.videolan.vlc");
                    // setDataAndTypeAndNormalize lowercases the URI scheme and MIME type before
                    // VLC receives them, and the new-task flag starts VLC in its own task.
                    vlcIntent.setDataAndTypeAndNormalize(vlcUri, "video/*");
                    vlcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(vlcIntent);
                }else
                    showExternalPlayerDialog(1);
                break;
            case 2:
                // The detected app's package and class are both set, so the intent goes straight
                // to that activity with the HLS MIME type. If it can't be resolved, the exception
                // is caught and the tap has no visible effect.
                AppUtils.PlayerAppInfo externalPlayer = AppUtils.getMxPlayer(this);
                if (externalPlayer != null) {
                    String packageName = externalPlayer.packageName;
                    String className = externalPlayer.className;
                    String url = getStreamUrl();

                    try
                    {
                        Uri uri = Uri.parse(url);
                        Intent playerIntent = new Intent(Intent.ACTION_VIEW);
                        playerIntent.setPackage(packageName);
                        playerIntent.setClassName(packageName, className);
                        playerIntent.setDataAndType(uri, "application/x-mpegURL");
                        startActivity(playerIntent);
                    }
                    catch (ActivityNotFoundException ex)
                    {

                    }
                }else
                    showExternalPlayerDialog(2);

                break;
            case 0:
                // The built-in player receives only the movie name, the same key this screen was
                // opened with.
                Intent intent = new Intent(this, MobileMoviePlayerActivity.class);
                intent.putExtra("name", movieName);
                startActivity(intent);
        }
    }

    /**
     * The chosen player type is passed on to the install listener together with the fixed code 4,
     * so its OK handler knows which player to offer.
     */
    public final void showExternalPlayerDialog(int playerType) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(strings.getInstall_external_player());
        alertDialog.setMessage(strings.getWant_external_player());
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(strings.getOk(), new InstallPlayerClickListener(this,playerType,4));
        alertDialog.setNegativeButton(strings.getCancel(), CancelDialogListener.INSTANCE);
        alertDialog.create().show();
    }

    /**
     * Used for non-Xtream playlists. Duration and year get a literal "N/A", while the other fields
     * use the localized "no information" text.
     */
    public final void showNoInformation() {
        ratingBar.setRating(0);
        durationText.setText("N/A");
        yearText.setText("N/A");

        genreText.setText(strings.getNo_information());
        descriptionText.setText(strings.getNo_information());
        directorText.setText(strings.getNo_information());
    }

    @Override
    public final void onResume() {
        // Portrait is forced on every resume on phones only, which keeps the tablet
        // exemption applied in onCreate.
        if (!AppSettings.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every resume after the first re-reads movie.isIs_favorite(), so the labels follow any
        // favorite change made while this screen was in the background.
        if (firstResume)
            firstResume = false;
        else {
            if (movie.isIs_favorite()) {
                favText.setText(strings.getRemove_favorites());
                favImage.setColorFilter(Color.parseColor("#FFE91E63"));
            }else {
                favText.setText(strings.getAdd_to_favorite());
                favImage.setColorFilter(Color.parseColor("#ffffff"));
            }
        }
        super.onResume();
    }

    /**
     * Non-Xtream entries carry a complete URL. Xtream URLs are assembled from the saved server URL
     * and credentials plus the movie's stream id and file extension.
     */
    public final String getStreamUrl() {
        String url;
        if (isNotXtream)
            url = movie.getUrl();
        else
            url = AppSettings.buildMovieUrl(userPrefs.getServerUrl(), userPrefs.getUsername(), userPrefs.getPassword(), movie.getStream_id(), movie.getExtension());
        return url;
    }
}
