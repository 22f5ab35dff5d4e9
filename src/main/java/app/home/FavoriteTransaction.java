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
		// Kinds 0, 3 and any other value mark a series; only 1 and 2 mark a movie.
		switch (kind) {
			case 0: {
				// Lookup is by name, so two titles with the same name cannot be told apart here.
				SeriesModel sm = QueryHelper.findFirst(realm, SeriesModel.class, "name", this.name);
				// A name with no stored row is ignored; nothing is inserted.
				if (sm != null) {
					sm.setIs_favorite(true);
				}
				break;
			}
			case 1: {
				MovieModel am = QueryHelper.findFirst(realm, MovieModel.class, "name", this.name);
				if (am != null) {
					am.setIs_favorite(true);
				}
				break;
			}
			case 2: {
				MovieModel bm = QueryHelper.findFirst(realm, MovieModel.class, "name", this.name);
				if (bm != null) {
					bm.setIs_favorite(true);
				}
				break;
			}
			case 3: {
				SeriesModel am2 = QueryHelper.findFirst(realm, SeriesModel.class, "name", this.name);
				if (am2 != null) {
					am2.setIs_favorite(true);
				}
				break;
			}
			default: {
				SeriesModel bm2 = QueryHelper.findFirst(realm, SeriesModel.class, "name", this.name);
				if (bm2 != null) {
					bm2.setIs_favorite(true);
				}
				break;
			}
		}
	}
}
