/*
 * Applies a subtitle choice from an option list to one of two player activities. playerType 0
 * treats the host as the series player, and any other value treats it as the mobile movie player.
 * A host of the other type makes the cast throw ClassCastException. The last option turns
 * subtitles off. Every other index picks the subtitle model at the same index and downloads the
 * first file of that model through SubtitleDownloader, using the stored login token. If the model
 * has no files, a message is shown instead.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.weldevel.vplayer.parent.parentmodel.SubtitleModel;
import com.weldevel.vplayer.xc.activities.XCSeriesPlayActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileMoviePlayerActivity;

import java.util.List;

import base.BaseActivity;
import app.data.SubtitleDownloader;
import app.util.SubtitleUrls;
import app.home.CategoryLoader;
import app.ui.browse.OptionListDialog.IndexCallback;
import playLayout.QueryHelper;

/**
 * Handles a subtitle choice for the series player or the mobile movie player.
 */
public final class SubtitleSelectionListener implements IndexCallback {
    public final BaseActivity host;
    /**
     * options holds one more entry than the choosable models: with 3 options, indexes 0 and 1 read
     * subtitleModels and 2 is the off choice.
     */
    public final List options;
    public final List subtitleModels;
    public final int playerType;

    public SubtitleSelectionListener(BaseActivity host, List options, List subtitleModels, int playerType) {
        this.host = host;
        this.options = options;
        this.subtitleModels = subtitleModels;
        this.playerType = playerType;
    }

    @Override
    public void onIndexSelected(int index) {
        switch (playerType) {
            case 0:
                XCSeriesPlayActivity seriesPlayActivity = (XCSeriesPlayActivity) host;
                seriesPlayActivity.subtitleIndex = index;
                // For the series player, the off choice calls selectTrack with no track instead of
                // downloading anything.
                if (index == options.size() - 1) {
                    seriesPlayActivity.selectTrack(null, 3, -1, -1);
                } else if (((SubtitleModel.DataModel) subtitleModels.get(seriesPlayActivity.subtitleIndex))
                        .getAttributesModel()
                        .getFileModels()
                        .size() > 0) {
                    int fileId = ((SubtitleModel.FileModel) ((SubtitleModel.DataModel) subtitleModels
                            .get(seriesPlayActivity.subtitleIndex))
                            .getAttributesModel()
                            .getFileModels()
                            .get(0))
                            .getFile_id();
                    // Without a stored subtitle login, no download starts and only the index is
                    // recorded.
                    if (seriesPlayActivity.preferences.getSubtitleLogin() != null) {
                        String token = seriesPlayActivity.preferences.getSubtitleLogin().getToken();
                        SubtitleDownloader downloader = new SubtitleDownloader(seriesPlayActivity);
                        downloader.download(SubtitleUrls.forFile(fileId),
                                CategoryLoader.subtitleClient,
                                CategoryLoader.subtitleKey.trim(), token);
                        // The series player receives the downloader's results as its listener.
                        downloader.listener = seriesPlayActivity;
                    }
                } else {
                    // The message uses the application context and a long toast duration.
                    Context context = seriesPlayActivity.getApplicationContext();
                    QueryHelper.showMessage(seriesPlayActivity.words, context, Toast.LENGTH_LONG);
                }
                break;
            // Every playerType other than 0 falls through to the mobile movie player.
            default:
                MobileMoviePlayerActivity moviePlayerActivity = (MobileMoviePlayerActivity) host;
                moviePlayerActivity.subtitleIndex = index;
                // The last option hides the subtitle view.
                if (index == options.size() - 1) {
                    moviePlayerActivity.subtitleView.setVisibility(View.GONE);
                } else if (((SubtitleModel.DataModel) subtitleModels.get(moviePlayerActivity.subtitleIndex))
                        .getAttributesModel()
                        .getFileModels()
                        .size() > 0) {
                    int fileId = ((SubtitleModel.FileModel) ((SubtitleModel.DataModel) subtitleModels
                            .get(moviePlayerActivity.subtitleIndex))
                            .getAttributesModel()
                            .getFileModels()
                            .get(0))
                            .getFile_id();
                    // As for the series player, a download needs a stored login token.
                    if (moviePlayerActivity.preferences.getSubtitleLogin() != null) {
                        String token = moviePlayerActivity.preferences.getSubtitleLogin().getToken();
                        SubtitleDownloader downloader = new SubtitleDownloader(moviePlayerActivity);
                        downloader.download(SubtitleUrls.forFile(fileId),
                                CategoryLoader.subtitleClient,
                                CategoryLoader.subtitleKey.trim(), token);
                        // The movie player receives the downloader's results as its listener.
                        downloader.listener = moviePlayerActivity;
                    }
                } else {
                    Context context = moviePlayerActivity.getApplicationContext();
                    QueryHelper.showMessage(moviePlayerActivity.words, context, Toast.LENGTH_LONG);
                }
                break;
        }
    }
}
