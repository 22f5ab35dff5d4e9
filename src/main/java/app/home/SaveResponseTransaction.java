/*
 * Delete and insert share one Realm transaction, so the collection is swapped in a single commit.
 */
package app.home;

import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import io.realm.Realm;

import java.util.Collection;

import retrofit2.Response;

/**
 * Replace-all + save the body of a Retrofit Response into a Realm collection.
 * kind 0 and 1 = movies, otherwise series.
 */
public final class SaveResponseTransaction implements Realm.Transaction {
	public final int kind;
	public final Response response;

	public SaveResponseTransaction(Response response, int kind) {
		this.kind = kind;
		this.response = response;
	}

	@Override
	public void execute(Realm realm) {
		switch (kind) {
			case 0: {
				realm.where(MovieModel.class).findAll().deleteAllFromRealm();
				// The body must be a collection of the model just deleted; the response's success
				// is not tested here, so only a successful response should be passed in.
				realm.insert((Collection) response.body());
				break;
			}
			case 1: {
				realm.where(MovieModel.class).findAll().deleteAllFromRealm();
				realm.insert((Collection) response.body());
				break;
			}
			case 2: {
				// Kinds 2, 3 and others clear only series rows and leave stored episodes
				// untouched, unlike the series branch of the replace-all transaction.
				realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
				realm.insert((Collection) response.body());
				break;
			}
			default: {
				realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
				realm.insert((Collection) response.body());
				break;
			}
		}
	}
}
