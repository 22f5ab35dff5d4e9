package tasks;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.model.Season;

import app.ui.browse2.SeasonFragment;
import app.ui.browse2.VodGroupFragment;

/**
 * The pick of a slide-out picker, run once its closing animation has had time to start: the
 * picker is dismissed and its listener gets the chosen group (kind 1) or season (kind 5).
 */
public final class PendingAction implements Runnable {
    public final Object fragment;
    public final Object item;
    public final int position;
    public final int kind;

    public PendingAction(Object fragment, Object item, int position, int kind) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1 takes the season branch, so the fragment must then be a
        // SeasonFragment or the cast throws ClassCastException.
        if (kind == 1) {
            VodGroupFragment groups = (VodGroupFragment) fragment;
            // The picker is dismissed before its listener is told of the pick.
            groups.dismiss();
            groups.groupListener.onCategorySelected((CategoryModel) item, position);
        } else {
            SeasonFragment seasons = (SeasonFragment) fragment;
            seasons.dismiss();
            seasons.seasonListener.onSeasonSelected((Season) item, position);
        }
    }
}
