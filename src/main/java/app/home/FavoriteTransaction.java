/*
 * Realm transaction that flags as favorite the first series or movie whose name equals the given
 * name, and does nothing when no row matches.
 */
package app.home;

import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import io.realm.Realm;

import playLayout.QueryHelper;

/**
 * Mark a series or a movie as favorite by name.
 * kind 1 and 2 = movie, otherwise series.
 */
public final class FavoriteTransaction implements Realm.Transaction {
	public final int kind;
	public final String name;

	public FavoriteTransaction(String name, int kind) {
		this.kind = kind;
		this.name = name;
	}

	@Override
	public void execute(Realm realm) {
		// Kinds 1 and 2 look up movies; 0, 3 and any other value look up series, so the cases
		// differ only in which model is queried.
		switch (kind) {
			case 0: {
				SeriesModel series = QueryHelper.findFirst(realm, SeriesModel.class, "name", this.name);
				// A null result means no stored series has this exact name, so the call is a
				// no-op.
				if (series != null) {
					series.setIs_favorite(true);
				}
				break;
			}
			case 1: {
				MovieModel movie = QueryHelper.findFirst(realm, MovieModel.class, "name", this.name);
				if (movie != null) {
					movie.setIs_favorite(true);
				}
				break;
			}
			case 2: {
				MovieModel movie = QueryHelper.findFirst(realm, MovieModel.class, "name", this.name);
				if (movie != null) {
					movie.setIs_favorite(true);
				}
				break;
			}
			case 3: {
				SeriesModel series = QueryHelper.findFirst(realm, SeriesModel.class, "name", this.name);
				if (series != null) {
					series.setIs_favorite(true);
				}
				break;
			}
			default: {
				SeriesModel series = QueryHelper.findFirst(realm, SeriesModel.class, "name", this.name);
				if (series != null) {
					series.setIs_favorite(true);
				}
				break;
			}
		}
	}
}
