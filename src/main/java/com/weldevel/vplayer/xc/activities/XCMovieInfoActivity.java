/*
 * Shows the detail screen for one movie taken from ChannelRepository and lets the user play it,
 * watch its trailer or mark it as a favorite. onCreate finds the movie from the intent extras,
 * fills the static parts of the screen, and then either shows placeholder values or asks the
 * server for VOD info. bindMovieInfo copies that info onto the activity's public fields and can
 * start a second request for cast credits, which ends in setCast. Clicks, touches and the back key
 * are all handled by the activity itself, which switches on the view id.
 */
package com.weldevel.vplayer.xc.activities;

import app.home.CategoryLoader;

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

import app.ui.adapter.CastAdapter;

import settings.AppSettings;
import settings.AppSettings2;

import com.bumptech.glide.Glide;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CastModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.LiveHorizontalGridView;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;
import com.weldevel.vplayer.xc.model.MovieInfoResponse;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.makeramen.roundedimageview.RoundedImageView;

import base.BaseActivity;

import data.ApiClient;
import app.data.ChannelRepository;

import utils.AppUtils;

import app.callbacks.CancelDialogListener;
import app.callbacks.CastResponseCallback;
import app.callbacks.DialogCancelListener;
import app.callbacks.InstallPlayerClickListener;
import app.callbacks.MovieInfoCallback;
import app.callbacks.SelectionHighlighter;
import app.ui.callbacks.DialogClickListener;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ActionDispatcher;
import app.dispatch.CallbackDispatcher;

public class XCMovieInfoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    public RoundedImageView logoImage;

    public ImageButton backButton;
    public TextView nameText, ratingText, yearText, genreText, durationText, addedText, descriptionText, playText, trailerText, durationLabel,addedLabel, castLabel;
    public RelativeLayout playLayout, trailerLayout, favLayout;
    public ImageView favIcon, backgroundImage;
    public SimpleRatingBar ratingBar;

    public LiveHorizontalGridView castList;
    public CastAdapter castAdapter;

    /**
     * Holds the same list object that setCast hands to castAdapter.items.
     */
    public List<CastModel> castModels;
    public MovieInfoResponse movieInfo;
    /**
     * Stays empty until bindMovieInfo finds a TMDB id, and is passed as is to the built-in player.
     */
    public String tmdbId = "";

    public String categoryName = "";

    public AppSettings2 settings;
    public MovieModel movie;
    /**
     * Starts as the intent extra, but onCreate replaces it with the stream id of the movie that
     * was found.
     */
    public String streamId = "";
    public String playUrl = "";
    public boolean isFavorite = false;
    /**
     * True when the playlist type is anything other than "xc", compared case-insensitively. It
     * chooses lookup by name, skips the server info request and makes playback use the movie's own
     * URL.
     */
    public boolean notXtreamCode = false;
    public WordModels words = new WordModels();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcmovie_info);

        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        notXtreamCode = !settings.getPlaylistType().equalsIgnoreCase("xc");

        // REFERENCES
        logoImage = findViewById(R.id.image_logo);
        backgroundImage = findViewById(R.id.movie_bg);
        nameText = findViewById(R.id.txt_name);
        ratingText = findViewById(R.id.txt_rating);
        yearText = findViewById(R.id.txt_year);
        genreText = findViewById(R.id.txt_genre);
        durationText = findViewById(R.id.txt_duration);
        addedText = findViewById(R.id.txt_added);
        descriptionText = findViewById(R.id.txt_description);
        playText = findViewById(R.id.txt_play);
        trailerText = findViewById(R.id.txt_trailer);
        favIcon = findViewById(R.id.image_fav);
        durationLabel = findViewById(R.id.str_duration);
        addedLabel = findViewById(R.id.str_added);
        castLabel = findViewById(R.id.str_cast);
        playLayout = findViewById(R.id.btn_play);
        trailerLayout = findViewById(R.id.btn_trailer);
        favLayout = findViewById(R.id.btn_fav);
        backButton = findViewById(R.id.btn_back);
        playLayout.setOnClickListener(this);
        trailerLayout.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        backButton.setOnTouchListener(this);

        ratingBar = findViewById(R.id.rating_bar);
        castList = findViewById(R.id.cast_list);

        castAdapter = new CastAdapter(this, new ArrayList<>());
        castList.setAdapter(castAdapter);

        // On TV the on-screen back button is hidden, and the back key is handled in
        // dispatchKeyEvent. The one-element array lets SelectionHighlighter keep and replace a
        // reference to the last highlighted cast item.
        if(AppSettings.isTvDevice(this)){
            backButton.setVisibility(View.GONE);
            castList.setPreserveFocusAfterLayout(true);
            View[] lastSelectedItem = { null };
            castList.setOnChildViewHolderSelectedListener(new SelectionHighlighter(lastSelectedItem));

        }else{
            backButton.setVisibility(View.VISIBLE);
            // A horizontal LinearLayoutManager is set only on non-TV devices.
            castList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }

        addedLabel.setText(words.getDate_added()+":");
        castLabel.setText(words.getCast());
        playText.setText(words.getPlay());
        durationLabel.setText(words.getDuration());
        trailerText.setText(words.getTrailer());

        streamId = getIntent().getStringExtra("stream_id");
        // Non-"xc" playlists, and an empty stream_id, look the movie up by its "name" extra.
        // Otherwise the lookup uses the stream id.
        if (notXtreamCode || streamId.isEmpty()) {
            movie = ChannelRepository.getInstance().getMovieByName(getIntent().getStringExtra("name"));
        } else {
            movie = ChannelRepository.getInstance().getMovieById(streamId);
        }
        categoryName = getIntent().getStringExtra("category_name");

        // Reassigned from the movie so that the info request and the player intent use the
        // repository's id, including when the movie was found by name.
        streamId = movie.getStream_id();

        isFavorite = movie.isIs_favorite();
        // Both branches use the same heart drawable, and only the tint differs: yellow means
        // favorite and white means not.
        if (isFavorite) {
            favIcon.setImageResource(R.drawable.ic_heart);
            favIcon.setColorFilter(getResources().getColor(R.color.yellow));
        } else {
            favIcon.setImageResource(R.drawable.ic_heart);
            favIcon.setColorFilter(getResources().getColor(R.color.white));
        }

        nameText.setText(movie.getName());

        try {
            Glide.with(this)
                    .load(movie.getStream_icon())
                    .error(R.drawable.default_bg)
                    .into(logoImage);
        } catch (Exception e) {
            Glide.with(getApplicationContext())
                    .load(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(logoImage);
        }

        if(notXtreamCode){
            showNoInfo();
        }else getMovieInfo();

        // Gives the play button initial focus for D-pad navigation.
        playLayout.requestFocus();
    }

    /**
     * Fills every info field with "N/A" or the no-information text, hides the trailer button and
     * shows an empty cast row.
     */
    public final void showNoInfo() {
        ratingText.setText("N/A");
        genreText.setText("N/A");
        ratingBar.setRating(0);
        yearText.setText("N/A");
        durationText.setText("N/A");
        descriptionText.setText(words.getNo_information());
        addedText.setText("N/A");
        trailerLayout.setVisibility(View.GONE);
        // With the trailer button gone, play and favorite are linked directly so D-pad left and
        // right skip the hidden slot.
        playLayout.setNextFocusRightId(R.id.btn_fav);
        favLayout.setNextFocusLeftId(R.id.btn_play);
        setCast(new ArrayList<>());
    }

    /**
     * Sends an asynchronous VOD info request with the stored server URL, username, password and
     * current streamId. MovieInfoCallback receives the result.
     */
    private void getMovieInfo() {
        ApiClient.getService(settings.getServerUrl())
                 .getVodInfo(settings.getUsername(),
                         settings.getPassword(),
                         streamId)
                  .enqueue(new MovieInfoCallback(this));
    }

    /**
     * Static, and writes straight into the activity's public fields. The activity's movieInfo must
     * already be set, because it is read with no null check. The added value must parse as a long,
     * since that parse sits outside the try block.
     */
    public static void bindMovieInfo(XCMovieInfoActivity activity) {
        activity.addedText.setText(AppUtils.formatTimestamp(Long.parseLong(activity.movie.getAdded())));
        activity.descriptionText.setText(activity.movieInfo.getInfo().getDescription());
        // Rating comes from the repository movie, not from movieInfo. "7.5" shows "7.5" and fills
        // the bar to 7.5. A null or non-numeric rating throws, and the catch shows "N/A" with an
        // empty bar.
        try {
            activity.ratingText.setText("" + Float.parseFloat(activity.movie.getRating()));
            activity.ratingBar.setRating(Float.parseFloat(activity.movie.getRating()));
        } catch (Exception e) {
            activity.ratingText.setText("N/A");
            activity.ratingBar.setRating(0);
        }
        activity.yearText.setText(AppUtils.getYear(activity.movieInfo.getInfo().getReleasedate()));
        activity.durationText.setText(activity.movieInfo.getInfo().getDuration());
        activity.genreText.setText(activity.movieInfo.getInfo().getGenre());

        // The background image is loaded only when a big cover URL is present. Otherwise the
        // layout's own background stays.
        if (!activity.movieInfo.getInfo().getCover_big().isEmpty()) {
                    Glide.with(activity.getApplicationContext())
                    .load(activity.movieInfo.getInfo().getCover_big())
                    .into(activity.backgroundImage);
        }

        if (!activity.movieInfo.getInfo().getYoutube_trailer().isEmpty()){
            activity.trailerLayout.setVisibility(View.VISIBLE);
        }else {
            // Same focus rewiring as in showNoInfo, so D-pad navigation skips the hidden trailer
            // button.
            activity.trailerLayout.setVisibility(View.GONE);
            activity.favLayout.setNextFocusLeftId(R.id.btn_play);
            activity.playLayout.setNextFocusRightId(R.id.btn_fav);
        }

        // Cast is only requested when a TMDB id is present. The credits path is the id followed by
        // "/credits" and the key query, sent to the base URL in CategoryLoader.tmdbBaseUrl; without an id the
        // cast row is shown empty.
        if (!activity.movieInfo.getInfo().getTmdb_id().isEmpty()) {
            // Stored before the request is sent, so the player intent gets the id even if the
            // credits call fails.
            activity.tmdbId = activity.movieInfo.getInfo().getTmdb_id();
            String creditsPath = activity.tmdbId + "/credits?api_key=YOUR_TMDB_API_KEY";
             ApiClient.getService(CategoryLoader.tmdbBaseUrl)
                     .getCredits(creditsPath)
                    .enqueue(new CastResponseCallback(activity));
        }else activity.setCast(new ArrayList<>());
    }

    /**
     * Replaces the adapter's list and redraws every row. The cast row and its label are made
     * visible even when the list is empty.
     */
    public final void setCast(List<CastModel> cast) {
        castModels = cast;
        castList.setVisibility(View.VISIBLE);
        castLabel.setVisibility(View.VISIBLE);
        castAdapter.items = cast;
        castAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        Toast toast;
        int id = view.getId();
        if (id == R.id.btn_back) {
            Intent intent = new Intent();
            intent.putExtra("type", "movie");
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btn_fav) {
            // Lowercases the category name and matches it anywhere in the string. For example,
            // "XXX Movies" becomes "xxx movies", which matches, so a toast is shown and nothing
            // changes.
            boolean isAdultCategory = categoryName.toLowerCase().matches(".*(xxx|porn|adult).*")
                    || categoryName.contains("porn") ||
                     categoryName.contains("adult");
            if(isAdultCategory){
                toast = Toast.makeText(this, words.getCant_add_this_movie(), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }else if (isFavorite) {
                isFavorite = false;
                favIcon.setImageResource(R.drawable.ic_heart);
                favIcon.setColorFilter(getResources().getColor(R.color.white));
                ChannelRepository.getInstance().setFavorite(movie.getName(), isFavorite, new CallbackDispatcher(this, 16));
            } else {
                isFavorite = true;
                favIcon.setImageResource(R.drawable.ic_heart);
                favIcon.setColorFilter(getResources().getColor(R.color.yellow));
                ChannelRepository.getInstance().setFavorite(movie.getName(), isFavorite, new ActionDispatcher(this, 16));
            }
        } else if (id == R.id.btn_play) {
            // Player type 0 opens the built-in player, 1 and 2 hand playUrl to an external app,
            // and any other value does nothing.
            int playerType = settings.getPlayerType();
            if (notXtreamCode) {
                // Non-"xc" movies carry their own URL. "xc" URLs are built from the server
                // settings, the stream id and the file extension.
                playUrl = movie.getUrl();
            } else
                playUrl = AppSettings.buildMovieUrl(settings.getServerUrl(),settings.getUsername(), settings.getPassword(), movie.getStream_id(), movie.getExtension());

            switch (playerType) {
                case 0:
                    Intent intent;
                    if (AppSettings.isTvDevice(this)) {
                         intent = new Intent(this, XCMoviePlayerActivity.class);
                    } else { // Start for mobile version
                        intent = new Intent(this, XCMobileMoviePlayer.class);
                    }
                    // playUrl is not passed here. The description is whatever the text view shows
                    // at that moment, so it may be "N/A" or the no-information text.
                    intent.putExtra("name", movie.getName());
                    intent.putExtra("description", descriptionText.getText().toString());
                    intent.putExtra("category_name", categoryName);
                    intent.putExtra("tmdb_id", tmdbId);
                    intent.putExtra("stream_id", streamId);
                    startActivity(intent);
                    break;
                case 1:
                    // Opens the player package set by setPackage with a generic video MIME type.
                    // setDataAndTypeAndNormalize lowercases the URI scheme and the MIME type. If
                    // the app is not found, the install dialog is shown for player type 1.
                    if (AppUtils.getVlcPlayer(this) != null) {
                        Uri uri = Uri.parse(playUrl);
                        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                        vlcIntent.setPackage("org.videolan.vlc");
                        vlcIntent.setDataAndTypeAndNormalize(uri, "video/*");
                        vlcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(vlcIntent);
                    } else {
                        showExternalPlayerDialog(1);
                    }
                    break;
                case 2:
                    // Targets the exact package and activity returned by AppUtils.getMxPlayer,
                    // with an HLS playlist MIME type.
                    AppUtils.PlayerAppInfo mxPlayerInfo = AppUtils.getMxPlayer(this);
                    if (mxPlayerInfo != null) {
                        String mxPackage = mxPlayerInfo.packageName;
                        String mxActivity = mxPlayerInfo.className;

                        try {
                            Uri uri = Uri.parse(playUrl);
                            Intent mx = new Intent(Intent.ACTION_VIEW);
                            mx.setPackage(mxPackage);
                            mx.setClassName(mxPackage, mxActivity);
                            mx.setDataAndType(uri, "application/x-mpegURL");
                            startActivity(mx);
                        } catch (ActivityNotFoundException e) {
                            // player could not be started; nothing else to do
                        }
                    } else {
                        showExternalPlayerDialog(2);
                    }
                    break;
            }

        } else if (id == R.id.btn_trailer) {
            // movieInfo is still null when the screen was filled by showNoInfo or before the
            // server reply arrives. In that case, and when the trailer id is empty, the no-trailer
            // toast is shown.
            if (movieInfo != null) {
                String youtubeId = movieInfo.getInfo().getYoutube_trailer();
                if (youtubeId != null && !youtubeId.isEmpty()) {
                    AppUtils.YoutubeAppInfo youtubeAppInfo = AppUtils.getYoutubeApp(this);
                    if (youtubeAppInfo != null) {
                        // Builds a watch URL from the trailer id and sends it to the package found
                        // by AppUtils.getYoutubeApp. If no such app is found, a non-cancelable
                        // dialog offers to install one.
                        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.youtube.com/watch?v=" + youtubeId));
                        youtubeIntent.setPackage(youtubeAppInfo.packageName);
                        startActivity(youtubeIntent);
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(XCMovieInfoActivity.this);
                        alertDialog.setTitle("Install Youtube Player");
                        alertDialog.setMessage("Do you want to install Youtube Player?");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton(words.getOk(), new DialogClickListener(this,0));
                        alertDialog.setNegativeButton(words.getCancel(), DialogCancelListener.movieCancel);
                        alertDialog.create().show();
                    }
                } else {
                    toast = Toast.makeText(this, words.getNo_trailer(), Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                toast = Toast.makeText(this, words.getNo_trailer(), Toast.LENGTH_SHORT);
                toast.show();
            }

        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // On key-down of the back key, sets the same RESULT_OK result with type "movie" that the
        // back button uses, and finishes. The event is still passed to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent();
                intent.putExtra("type", "movie");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Non-cancelable, so only its two buttons close it. playerType is passed to the install
     * listener so it knows which player to offer.
     */
    public final void showExternalPlayerDialog(int playerType) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(XCMovieInfoActivity.this);
        alertDialog.setTitle(words.getInstall_external_player());
        alertDialog.setMessage(words.getWant_external_player());
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(words.getOk(), new InstallPlayerClickListener(XCMovieInfoActivity.this, playerType, 1));
        alertDialog.setNegativeButton(words.getCancel(), CancelDialogListener.INSTANCE);

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }


    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.btn_back) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                Intent intent = new Intent();
                intent.putExtra("type", "movie");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return false;
    }
}
