/*
 * Re-queries the series of the selected category on each edit of the search box. It uses the typed
 * text together with the activity's source type and sort order, and shows the result from the
 * first item.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldevel.vplayer.xc.activities.XCSeriesActivity;
import app.data.ChannelRepository;

public final class SeriesSearchWatcher implements TextWatcher {

    private final XCSeriesActivity activity;

    public SeriesSearchWatcher(XCSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing.
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String filter = editable.toString();
        // The filter goes to ChannelRepository instead of trimming the current list, so shortening
        // the text brings series back.
        activity.seriesModels = ChannelRepository.getInstance().getSeries(activity.categories.get(activity.selectedCategory), filter, activity.notXtreamCode, activity.sortOrder);
        activity.seriesAdapter.setItems(activity.seriesModels);
        activity.recyclerSeries.setSelectedPosition(0);
    }
}
