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
		// Kind 1 replaces only movies; every other value wipes both episodes and series.
		switch (kind) {
			case 0: {
				List itemsList = this.items;
				// The delete runs before the insert in the same transaction, so readers never see
				// old and new rows mixed.
				realm.where(EPGChannel.class).e().d();
				realm.R(itemsList);
				break;
			}
			case 1: {
				List itemsList = this.items;
				realm.where(MovieModel.class).e().d();
				realm.R(itemsList);
				break;
			}
			default: {
				List itemsList = this.items;
				// Episodes are cleared along with series even though the insert list may hold only
				// one of the two types.
				realm.where(EpisodeModel.class).e().d();
				realm.where(SeriesModel.class).e().d();
				realm.R(itemsList);
				break;
			}
		}
	}
}
