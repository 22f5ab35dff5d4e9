package app.ui.callbacks;

import android.widget.Toast;

import app.ui.browse2.SeasonFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldevel.vplayer.xc.mobile.activities.MobileSeriesInfoActivity;

/**
 * Used as the error listener for the raw fallback request; it only shows the no-episode toast.
 */
public final class SeriesInfoErrorHandler implements SeasonFragment.SeasonActionListener, Response.ErrorListener {
    public final MobileSeriesInfoActivity activity;

    public SeriesInfoErrorHandler(MobileSeriesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MobileSeriesInfoActivity activity = this.activity;
        Toast.makeText(activity, activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
    }
}
