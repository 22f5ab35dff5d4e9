/*
 * Copies a resume record onto the first stored movie with the same name, setting recent, pro and
 * time; every kind runs the same code.
 */
package app.home;

import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.ResumeModel;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * Mark a movie as recent and save its resume position.
 */
public final class ResumeMovieTransaction implements Realm.Transaction {
	public final int kind;
	public final ResumeModel resume;

	public ResumeMovieTransaction(ResumeModel resume, int kind) {
		this.kind = kind;
		this.resume = resume;
	}

	@Override
	public void execute(Realm realm) {
		switch (kind) {
			case 0: {
				RealmQuery<MovieModel> query = realm.where(MovieModel.class);
				// The name must match exactly; with no match nothing is written and the resume
				// data is dropped.
				query.equalTo("name", this.resume.getName());
				MovieModel model = query.findFirst();
				if (model != null) {
					model.setIs_recent(true);
					model.setPro(this.resume.getPro());
					// Both values are copied as given, with no range check on pro or the position.
					model.setTime(this.resume.getLast_position());
				}
				break;
			}
			default: {
				RealmQuery<MovieModel> query = realm.where(MovieModel.class);
				query.equalTo("name", this.resume.getName());
				MovieModel model = query.findFirst();
				if (model != null) {
					model.setIs_recent(true);
					model.setPro(this.resume.getPro());
					model.setTime(this.resume.getLast_position());
				}
				break;
			}
		}
	}
}
