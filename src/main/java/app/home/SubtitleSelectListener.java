package app.home;

import android.content.Context;
import android.widget.Toast;

import app.ui.browse.OptionListDialog.IndexCallback;

import com.google.android.exoplayer2.C;
import com.weldevel.vplayer.parent.parentmodel.SubtitleModel;
import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;

import base.BaseActivity;

import app.data.SubtitleDownloader;

import app.util.SubtitleUrls;

import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;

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
				// The index is stored before the checks, so it stays recorded even when the last
				// row or an empty row is chosen.
				activity.onlineSubtitleIndex = index;

				// The items list has one more entry than subtitleData: its last row means no
				// subtitle and clears the text track instead of indexing subtitleData.
				if (index == items.size() - 1) {
					activity.selectTrack(null, C.TRACK_TYPE_TEXT, -1, -1);
				} else if (((SubtitleModel.DataModel) subtitleData.get(activity.onlineSubtitleIndex)).getAttributesModel().getFileModels().size() > 0) {
					// Only the first file of the subtitle is downloaded.
					int fileId = ((SubtitleModel.FileModel) ((SubtitleModel.DataModel) subtitleData.get(activity.onlineSubtitleIndex)).getAttributesModel().getFileModels().get(0)).getFile_id();
					// Without a stored subtitle login the selection does nothing further, with no
					// message.
					if (activity.preferences.getSubtitleLogin() != null) {
						String token = activity.preferences.getSubtitleLogin().getToken();
						SubtitleDownloader downloader = new SubtitleDownloader(activity);
						downloader.download(SubtitleUrls.forFile(fileId), CategoryLoader.subtitleApiKey, CategoryLoader.subtitleLanguage.trim(), token);
						// The listener is set after download is called, so whether early results
						// reach the activity depends on the downloader.
						downloader.listener = activity;
					}
				} else {
					Context applicationContext = activity.getApplicationContext();
					QueryHelper.showMessage(activity.words, applicationContext, Toast.LENGTH_LONG);
				}
				break;
			}
			default: {
				XCMobileMoviePlayer activity = (XCMobileMoviePlayer) this.player;
				// Same flow as kind 1, but the index is stored in subtitleIndex.
				activity.subtitleIndex = index;

				if (index == items.size() - 1) {
					activity.selectTrack(null, C.TRACK_TYPE_TEXT, -1, -1);
				} else if (((SubtitleModel.DataModel) subtitleData.get(activity.subtitleIndex)).getAttributesModel().getFileModels().size() > 0) {
					int fileId = ((SubtitleModel.FileModel) ((SubtitleModel.DataModel) subtitleData.get(activity.subtitleIndex)).getAttributesModel().getFileModels().get(0)).getFile_id();
					if (activity.preferences.getSubtitleLogin() != null) {
						String token = activity.preferences.getSubtitleLogin().getToken();
						SubtitleDownloader downloader = new SubtitleDownloader(activity);
						downloader.download(SubtitleUrls.forFile(fileId), CategoryLoader.subtitleApiKey, CategoryLoader.subtitleLanguage.trim(), token);
						downloader.listener = activity;
					}
				} else {
					Context applicationContext = activity.getApplicationContext();
					QueryHelper.showMessage(activity.words, applicationContext, Toast.LENGTH_LONG);
				}
				break;
			}
		}
	}

	// Result callback for loaded live channels
	public SubtitleSelectListener(CatalogController owner, RealmResults storedChannels,
								  List names) {
		// Kind 0 reuses the fields: player holds the controller, subtitleData the stored channels
		// and items the favorite names, so onIndexSelected must never be called on this instance.
		this.kind = 0;
		this.player = owner;
		this.subtitleData = storedChannels;
		this.items = names;
	}

	@Override
	public void onResult(Object result) {
		CatalogController owner = (CatalogController) this.player;
		RealmResults storedChannels = (RealmResults) this.subtitleData;
		List names = this.items;
		List list = (List) result;
		// As with movies, the channels are rewritten only when the count changes, and favorites
		// are then reapplied because the replace clears them.
		if (storedChannels.size() != list.size()) {
			owner.realm.executeTransaction(new ReplaceAllTransaction(list, 0));
			if (names.size() > 0) {
				Iterator<String> iterator = names.iterator();
				while (iterator.hasNext()) {
					String name = iterator.next();
					owner.realm.executeTransaction(new FavoriteChannelTransaction(name, 0));
				}
			}
		}
		if (!owner.destroyed) {
			owner.showChannels(list);
		}
	}
}
