/*
 * Copies a series resume record onto the first stored series with the same name, flags it recent
 * and stores its season and episode positions; kinds 0, 1 and any other value run the same code.
 */
package app.home;

import com.weldevel.vplayer.xc.model.ResumeSeriesModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * Mark a series as recent and save its season/episode position.
 */
public final class ResumeSeriesTransaction implements Realm.Transaction {
	public final int kind;
	public final ResumeSeriesModel resume;

	public ResumeSeriesTransaction(ResumeSeriesModel resume, int kind) {
		this.kind = kind;
		this.resume = resume;
	}

	@Override
	public void execute(Realm realm) {
		switch (kind) {
			case 0: {
				RealmQuery<SeriesModel> query = realm.where(SeriesModel.class);
				// Lookup is by exact name, so a missing series gets no update and raises no error.
				query.equalTo("name", this.resume.getName());
				SeriesModel model = query.findFirst();

				if (model != null) {
					model.setIs_recent(true);
					// Season and episode positions are copied as given, without checking that they
					// fall within the series' seasons or episodes.
					model.setSeason_pos(this.resume.getSeason_pos());
					model.setEpisode_pos(this.resume.getEpisode_pos());
				}
				break;
			}
			case 1: {
				RealmQuery<SeriesModel> query = realm.where(SeriesModel.class);
				query.equalTo("name", this.resume.getName());
				SeriesModel model = query.findFirst();
				if (model != null) {
					model.setIs_recent(true);
					model.setSeason_pos(this.resume.getSeason_pos());
					model.setEpisode_pos(this.resume.getEpisode_pos());
				}
				break;
			}
			default: {
				RealmQuery<SeriesModel> query = realm.where(SeriesModel.class);
				query.equalTo("name", this.resume.getName());
				SeriesModel model = query.findFirst();
				if (model != null) {
					model.setIs_recent(true);
					model.setSeason_pos(this.resume.getSeason_pos());
					model.setEpisode_pos(this.resume.getEpisode_pos());
				}
				break;
			}
		}
	}
}
