/*
 * Realm transaction that sets the favorite flag on the first live channel or movie whose name
 * equals the given name; when no row matches, the database is left unchanged.
 */
package app.home;

import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.MovieModel;

import io.realm.Realm;

import playLayout.QueryHelper;

/**
 * Mark a live channel or a movie as favorite by name.
 * kind 1 = movie, otherwise live channel.
 */
public final class FavoriteChannelTransaction implements Realm.Transaction {
	public final int kind;
	public final String name;

	public FavoriteChannelTransaction(String name, int kind) {
		this.kind = kind;
		this.name = name;
	}

	@Override
	public void execute(Realm realm) {
		// Kind 1 targets movies; 0 and any other value target live channels, so those two branches
		// do the same lookup.
		switch (kind) {
			case 0: {
				EPGChannel channel = QueryHelper.findFirst(realm, EPGChannel.class, "name", this.name);
				if (channel != null) {
					channel.setIs_favorite(true);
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
			default: {
				EPGChannel channel = QueryHelper.findFirst(realm, EPGChannel.class, "name", this.name);
				if (channel != null) {
					channel.setIs_favorite(true);
				}
				break;
			}
		}
	}
}
