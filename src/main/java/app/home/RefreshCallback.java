/*
 * Handles a freshly loaded movie list: if its size differs from the stored movies, it replaces
 * them and reapplies saved favorites and resume entries, then shows the list if the owner is
 * alive.
 */
package app.home;

import com.weldevel.vplayer.xc.model.ResumeModel;

import ime.bridge.EventDispatcher;

import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;

import loader.Callbacks;

public final class RefreshCallback implements Callbacks.ResultCallback {
	public final CatalogController owner;
	public final RealmResults storedMovies;
	public final List names;
	public final List resumes;

	public RefreshCallback(CatalogController owner, RealmResults storedMovies, List names, List resumes) {
		this.owner = owner;
		this.storedMovies = storedMovies;
		this.names = names;
		this.resumes = resumes;
	}

	@Override
	public void onResult(Object result) {
		List list = (List) result;
		// Only a size difference triggers the rewrite; a list of equal size with changed entries
		// is shown but not saved.
		if (storedMovies.size() != list.size()) {
			owner.realm.executeTransaction(new ReplaceAllTransaction(list, 1));
			if (names.size() > 0) {
				Iterator<String> iterator = names.iterator();
				while (iterator.hasNext()) {
					String name = iterator.next();
					// Favorites are restored after the replace, because the delete-and-insert
					// discards the old rows and their flags.
					owner.realm.executeTransaction(new FavoriteChannelTransaction(name, 1));
				}
			}
			if (resumes.size() > 0) {
				Iterator<ResumeModel> iterator = resumes.iterator();
				while (iterator.hasNext()) {
					ResumeModel resumeModel = iterator.next();
					owner.realm.executeTransaction(new EventDispatcher(resumeModel, 8));
				}
			}
		}
		if (!owner.destroyed) {
			owner.showMovies(list);
		}
	}
}
