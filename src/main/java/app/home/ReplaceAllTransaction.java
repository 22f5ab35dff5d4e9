/*
 * Delete and insert run inside one Realm transaction, so they are committed together.
 */
package app.home;

import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import io.realm.Realm;

import java.util.List;

/**
 * Delete all rows of a collection and bulk-insert the supplied items.
 * kind 0 = live channels, 1 = movies, otherwise series + episodes.
 */
public final class ReplaceAllTransaction implements Realm.Transaction {
	public final int kind;
	public final List items;

	public ReplaceAllTransaction(List items, int kind) {
		this.kind = kind;
		this.items = items;
	}

	@Override
	public void execute(Realm realm) {
		switch (kind) {
			case 0: {
				// Every row of the class is removed before the insert, so items must hold the
				// complete set; an empty list leaves the collection empty.
				realm.where(EPGChannel.class).findAll().deleteAllFromRealm();
				realm.insert(items);
				break;
			}
			case 1: {
				realm.where(MovieModel.class).findAll().deleteAllFromRealm();
				realm.insert(items);
				break;
			}
			default: {
				// For series, episodes are cleared too, while only items is inserted; episodes
				// come back only if items includes them.
				realm.where(EpisodeModel.class).findAll().deleteAllFromRealm();
				realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
				realm.insert(items);
				break;
			}
		}
	}
}
