package player;

import android.os.Bundle;
import android.widget.Toast;

import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.ResumeModel;

import java.util.ArrayList;
import java.util.List;

import app.actions.ActionCallback;
import app.data.ChannelRepository;
import app.data.SubtitleResponseHandler;
import app.ui.browse2.EpisodeListFragment;
import settings.AppSettings;
import utils.AppUtils;

/**
 * What the three episode players share. They are started with "series_name", "season_name",
 * "season_pos" and "position" (the episode); the season's episodes come from the settings for
 * Xtream playlists (the series screen hands them over) and from the stored M3U rows otherwise. An
 * episode's position is kept in the settings' resume list under series name + season name +
 * episode title; the series' resume point (season, episode) through saveSeriesProgress.
 */
public abstract class EpisodePlayerActivity extends BasePlayerActivity implements ActionCallback {

    public String seriesName;
    public String seasonName;
    public int seasonPos;
    public int episodeIndex;
    /** The episode in the player (episodeIndex may already name the next one). */
    public int playingIndex = -1;
    public List<EpisodeModel> episodes;
    public boolean isXc;
    /** The season's episode list (the phone players). */
    public EpisodeListFragment episodeDialog;

    /** Starts episode i with its URL and saved position (0 = none). */
    protected abstract void startEpisode(String url, long savedPosition);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seriesName = getIntent().getStringExtra("series_name");
        seasonName = getIntent().getStringExtra("season_name");
        seasonPos = getIntent().getIntExtra("season_pos", 0);
        episodeIndex = getIntent().getIntExtra("position", 0);
        // "xc" in any case means an Xtream playlist; anything else reads the stored M3U rows.
        isXc = preferences.getPlaylistType().equalsIgnoreCase("xc");
        episodes = isXc ? preferences.getEpisodes() : ChannelRepository.getInstance().getEpisodes(seriesName, seasonName);
    }

    /** False (after a toast and finish) when the season has no episode to play. */
    protected boolean hasEpisodes() {
        // Covers a null list or an index past the end. After false the activity is finishing, so
        // the caller must stop.
        if (episodes == null || episodeIndex >= episodes.size()) {
            Toast.makeText(this, words.getNo_episode(), Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    public String getEpisodeUrl(int index) {
        EpisodeModel episode = episodes.get(index);
        if (isXc) {
            return AppSettings.buildStreamUrl(preferences.getServerUrl(), preferences.getUsername(), preferences.getPassword(),
                    episode.getId(), episode.getContainer_extension());
        }
        return episode.getUrl();
    }

    /** The episode's name in the resume list. */
    public String resumeName(int index) {
        // This is plain concatenation without separators: "Show" + "S1" + "Pilot" gives
        // "ShowS1Pilot". Lookups compare it ignoring case.
        return seriesName + seasonName + episodes.get(index).getTitle();
    }

    public long getSavedPosition(int index) {
        for (ResumeModel resume : preferences.getResumeMovies()) {
            // The first entry with the name wins.
            if (resume.getName().equalsIgnoreCase(resumeName(index))) {
                return resume.getLast_position();
            }
        }
        return 0L;
    }

    /** Plays episode index: the one playing keeps its position, the new one may resume. */
    public void playEpisode(int index) {
        // Saved before playingIndex moves, so the old episode's position goes under its own name.
        savePlayerPosition();
        playingIndex = index;
        // The previous episode's downloaded subtitle is not carried over.
        subtitleLink = null;
        EpisodeModel episode = episodes.get(index);
        title = episode.getTitle() != null ? episode.getTitle() : seriesName;
        startEpisode(getEpisodeUrl(index), getSavedPosition(index));
    }

    /** The season's episodes in a list (the phone players); the listener plays the one chosen. */
    public void showEpisodeList(EpisodeListFragment.EpisodeSelectListener listener) {
        episodeDialog = new EpisodeListFragment();
        episodeDialog.episodes = episodes;
        episodeDialog.seasonIndex = seasonPos;
        episodeDialog.selectedIndex = episodeIndex;
        episodeDialog.listener = listener;
        episodeDialog.show(getSupportFragmentManager(), "episode_list");
    }

    /** The series' resume point: this season, this episode. */
    public void saveProgress() {
        // This activity is the callback; its onComplete stores the repository's series history in
        // the settings.
        ChannelRepository.getInstance().saveSeriesProgress(seriesName, true, seasonPos, episodeIndex, this);
    }

    @Override
    public void onComplete() {
        preferences.saveResumeSeries(ChannelRepository.getInstance().getSeriesHistory());
    }

    @Override
    protected void savePosition(long position, long duration, boolean ended) {
        // Nothing is saved before the first episode has started.
        if (playingIndex < 0) {
            return;
        }
        // The list is rebuilt without this episode's entry, so it never holds two. A finished
        // episode is left out altogether.
        List<ResumeModel> resumes = new ArrayList<>();
        for (ResumeModel resume : preferences.getResumeMovies()) {
            if (!resume.getName().equalsIgnoreCase(resumeName(playingIndex))) {
                resumes.add(resume);
            }
        }
        if (!ended) {
            resumes.add(new ResumeModel(resumeName(playingIndex), "", position, AppUtils.getProgressPercent(position, duration)));
        }
        preferences.saveResumeMovies(resumes);
    }

    @Override
    protected String subtitleSearchUrl() {
        // When episode_num is null or not an integer, the 1-based index is used: index 2 gives
        // episode 3.
        int episodeNumber = playingIndex + 1;
        try {
            episodeNumber = Integer.parseInt(episodes.get(playingIndex).getEpisode_num());
        } catch (NumberFormatException e) {
        }
        // Seasons are sent 1-based: seasonPos 0 is season 1.
        return SubtitleResponseHandler.searchUrl("", seriesName, seasonPos + 1, episodeNumber);
    }
}
