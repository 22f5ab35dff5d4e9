package app.home;

import android.content.Context;

import app.ui.browse.OptionListDialog.IndexCallback;

import com.weldevel.vplayer.parent.parentmodel.SubtitleModel;
import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;

import base.BaseActivity;

import app.data.SubtitleDownloader;

import app.util.SubtitleUrls;

import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import playLayout.QueryHelper;

import loader.Callbacks;

/**
 * Index-selected listener for the subtitle picker dialog of the movie players,
 * and result callback for loaded live channels. Selecting a row downloads
 * that subtitle's file; the last row clears the text track.
 * kind 1 = XCMoviePlayerActivity, otherwise XCMobileMoviePlayer.
 */
public final class SubtitleSelectListener implements Callbacks.ResultCallback, IndexCallback {
	public final int kind;
	public final BaseActivity player;
	public final List items;
	public final List subtitleData;

	public SubtitleSelectListener(BaseActivity player, List items, List subtitleData, int kind) {
		this.kind = kind;
		this.player = player;
		this.items = items;
		this.subtitleData = subtitleData;
	}

	@Override
	public void onIndexSelected(int index) {
		// Only kind 1 casts the player to XCMoviePlayerActivity; any other kind, including 0 used
		// by the channel constructor, expects XCMobileMoviePlayer.
		switch (kind) {
			case 1: {
				XCMoviePlayerActivity activity = (XCMoviePlayerActivity) this.player;
				List rows = this.items;
				List subtitles = (List) this.subtitleData;
				// The index is stored before the checks, so it stays recorded even when the last
				// row or an empty row is chosen.
				activity.onlineSubtitleIndex = index;

				// The rows list has one more entry than subtitleData: its last row means no
				// subtitle and clears the text track instead of indexing subtitleData.
				if (index == rows.size() - 1) {
					activity.selectTrack(null, 3, -1, -1);
				} else if (((SubtitleModel.DataModel) subtitles.get(activity.onlineSubtitleIndex)).getAttributesModel().getFileModels().size() > 0) {
					// Only the first file of the subtitle is downloaded.
					int fId = ((SubtitleModel.FileModel) ((SubtitleModel.DataModel) subtitles.get(activity.onlineSubtitleIndex)).getAttributesModel().getFileModels().get(0)).getFile_id();
					// Without a stored subtitle login the selection does nothing further, with no
					// message.
					if (activity.preferences.getSubtitleLogin() != null) {
						String token = activity.preferences.getSubtitleLogin().getToken();
						SubtitleDownloader downloader = new SubtitleDownloader(activity);
						downloader.download(SubtitleUrls.forFile(fId), CategoryLoader.subtitleApiKey, CategoryLoader.subtitleLanguage.trim(), token);
						// The listener is set after download is called, so whether early results
						// reach the activity depends on the downloader.
						downloader.listener = activity;
					}
				} else {
					Context applicationContext = activity.getApplicationContext();
					QueryHelper.showMessage(activity.subtitleMessage, applicationContext, 1);
				}
				break;
			}
			default: {
				XCMobileMoviePlayer activity = (XCMobileMoviePlayer) this.player;
				List rows = this.items;
				List subtitles = (List) this.subtitleData;
				// Same flow as kind 1, but the index is stored in subtitleIndex.
				activity.subtitleIndex = index;

				if (index == rows.size() - 1) {
					activity.selectTrack(null, 3, -1, -1);
				} else if (((SubtitleModel.DataModel) subtitles.get(activity.subtitleIndex)).getAttributesModel().getFileModels().size() > 0) {
					int fId2 = ((SubtitleModel.FileModel) ((SubtitleModel.DataModel) subtitles.get(activity.subtitleIndex)).getAttributesModel().getFileModels().get(0)).getFile_id();
					if (activity.preferences.getSubtitleLogin() != null) {
						String token2 = activity.preferences.getSubtitleLogin().getToken();
						SubtitleDownloader downloader2 = new SubtitleDownloader(activity);
						downloader2.download(SubtitleUrls.forFile(fId2), CategoryLoader.subtitleApiKey, CategoryLoader.subtitleLanguage.trim(), token2);
						downloader2.listener = activity;
					}
				} else {
					Context applicationContext = activity.getApplicationContext();
					QueryHelper.showMessage(activity.subtitleMessage, applicationContext, 1);
				}
				break;
			}
		}
	}

	// Result callback for loaded live channels
	public SubtitleSelectListener(CatalogController owner, RealmResults realm,
								  List names) {
		// Kind 0 reuses the fields: player holds the controller, subtitleData the stored channels
		// and items the favorite names, so onIndex must never be called on this instance.
		this.kind = 0;
		this.player = owner;
		this.subtitleData = realm;
		this.items = names;
	}

	@Override
	public void onResult(Object result) {
		CatalogController owner = (CatalogController) this.player;
		RealmResults realm = (RealmResults) this.subtitleData;
		List names = this.items;
		List list = (List) result;
		Objects.requireNonNull(owner);
		// As with movies, the channels are rewritten only when the count changes, and favorites
		// are then reapplied because the replace clears them.
		if (realm.size() != list.size()) {
			owner.realm.executeTransaction(new ReplaceAllTransaction(list, 0));
			if (names.size() > 0) {
				Iterator<String> iterator = names.iterator();
				while (iterator.hasNext()) {
					String str = iterator.next();
					owner.realm.executeTransaction(new FavoriteChannelTransaction(str, 0));
				}
			}
		}
		if (!owner.destroyed) {
			owner.showChannels(list);
		}
	}
}
