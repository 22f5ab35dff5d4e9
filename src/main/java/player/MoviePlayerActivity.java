package player;

import android.widget.ImageButton;
import android.widget.Toast;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.MovieModel;

import app.data.ChannelRepository;
import app.data.SubtitleResponseHandler;
import settings.AppSettings;

/**
 * What the three movie players share: the movie (found by its "name", else by the stream id the TV
 * screens hand over) with its saved position, its stream, the favourite star and the aspect-ratio
 * choice; the previous / next / episodes buttons are hidden.
 */
public abstract class MoviePlayerActivity extends BasePlayerActivity {

    public String movieName;
    /** The movie's TMDB id the TV screens hand over ("" on the phone screens). */
    public String tmdbId = "";
    public MovieModel movie;
    public ImageButton favoriteButton;
    public int aspectRatioIndex = 1;

    /** Finds the movie and its saved position; false (after a toast and finish) when it is unknown. */
    protected boolean loadMovie(String streamId) {
        favoriteButton = findViewById(R.id.btn_fav);
        // A movie has no previous, next or episode list.
        hideButtons(R.id.btn_previous, R.id.btn_next, R.id.btn_episodes);
        movieName = getIntent().getStringExtra("name");
        title = movieName;
        // Looked up by name first; the stream id is only tried when the screen handed one over.
        movie = ChannelRepository.getInstance().getMovieByName(movieName);
        if (movie == null && streamId != null) {
            movie = ChannelRepository.getInstance().getMovieById(streamId);
        }
        if (movie == null) {
            Toast.makeText(this, words.getNo_information(), Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        // Any positive time makes startOrOfferResume ask before playing.
        resumePosition = movie.getTime();
        return true;
    }

    /** The stream of a movie: built from the playlist's credentials (Xtream), the row's own URL (M3U). */
    public String movieUrl(MovieModel movie) {
        // The same "xc" test, in any case, as the episode players.
        if (preferences.getPlaylistType().equalsIgnoreCase("xc")) {
            return AppSettings.buildMovieUrl(preferences.getServerUrl(), preferences.getUsername(), preferences.getPassword(),
                    movie.getStream_id(), movie.getExtension());
        }
        return movie.getUrl();
    }

    public void showFavorite() {
        // Shows the movie's stored flag; call it again after the flag changes.
        favoriteButton.setImageResource(movie.isIs_favorite() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @Override
    protected String subtitleSearchUrl() {
        // A movie has no season or episode, so both are passed as 0.
        return SubtitleResponseHandler.searchUrl(tmdbId, movieName, 0, 0);
    }
}
