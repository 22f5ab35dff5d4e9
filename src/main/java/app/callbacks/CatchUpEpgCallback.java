/*
 * Turns a catch-up EPG response into per-day groups and loads them into the owning catch-up
 * activity's lists, adapters and focus. On success, the listings are walked in order and split
 * into CatchupModel days each time the formatted month-day of a start timestamp changes. The day
 * whose label matches today is selected, and within it the now-playing programme is focused. A
 * missing, empty or failed response gives the activity an empty catchUpList, hides the progress
 * bar and shows the no-EPG message. On failure, focus also moves to the back button.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.weldevel.vplayer.xc.activities.XCCatchUpActivity;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;
import com.weldevel.vplayer.xc.model.CatchupModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles EPG/Catchup response.
 */
public final class CatchUpEpgCallback implements Callback<CatchUpEpgResponse> {
    public final XCCatchUpActivity activity;

    public CatchUpEpgCallback(XCCatchUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
        // Only a present body with a non-null, non-empty listing list is grouped; every other case
        // takes the else branch.
        if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() != 0) {
            List<CatchUpEpg> epgListings = response.body().getEpg_listings();
            // The activity keeps the raw listings, and epgList refers to that same list.
            activity.catchUpList = epgListings;
            List<CatchUpEpg> epgList = activity.catchUpList;
            activity.dates = new ArrayList<>();
            int i = 0;
            Calendar cal;
            String dayWeekday = null;
            String dayDate = null;
            List<CatchUpEpg> dayEpgList = new ArrayList<>();
            for (CatchUpEpg epg : epgList) {
                // i counts the entries handled so far, so the check below can tell when the last
                // entry has been reached.
                i++;
                cal = Calendar.getInstance();
                // The start timestamp is in seconds; the L suffix keeps the multiplication in long
                // arithmetic while converting it to milliseconds.
                cal.setTimeInMillis(epg.getStart_timestamp() * 1000L);
                final String currentDate = activity.monthDayFormat.format(cal.getTime());
                // The first entry opens the first day group.
                if (dayDate == null) {
                    dayDate = currentDate;
                    dayWeekday = activity.weekdayFormat.format(cal.getTime());
                    dayEpgList = new ArrayList<>();
                }
                // A change of day closes the open group before the current entry joins a new one.
                // For example, entries on days A, A, B: at the third entry, day A is added with
                // two events and B starts a fresh list.
                if (!currentDate.equals(dayDate)) {
                    CatchupModel model = new CatchupModel();
                    model.setName(dayDate);
                    model.setDayofweek(dayWeekday);
                    model.setEpgEvents(dayEpgList);
                    activity.dates.add(model);
                    dayDate = currentDate;
                    dayWeekday = activity.weekdayFormat.format(cal.getTime());
                    dayEpgList = new ArrayList<>();
                }
                dayEpgList.add(epg);
                // The last entry closes the open group, because no later change of day will do it.
                if (i == epgList.size()) {
                    CatchupModel model = new CatchupModel();
                    model.setName(dayDate);
                    dayWeekday = activity.weekdayFormat.format(cal.getTime());
                    model.setDayofweek(dayWeekday);
                    model.setEpgEvents(dayEpgList);
                    activity.dates.add(model);
                }
            }
            activity.progressBar.setVisibility(View.GONE);
            if (activity.dates.size() > 0) {
                int index = 0;
                // Looks for the group labelled with today's month-day, compared without regard to
                // case. If none matches, index stays 0 and the first day is shown.
                for (int j = 0; j < activity.dates.size(); j++) {
                    if (activity.monthDayFormat.format(new Date()).equalsIgnoreCase(
                            ((CatchupModel) activity.dates.get(j)).getName())) {
                        index = j;
                        break;
                    }
                }
                activity.dateIndex = index;
                activity.dateAdapter.items = activity.dates;
                activity.dateAdapter.selectedPosition = index;
                activity.dateAdapter.notifyDataSetChanged();
                activity.filteredEpgs = ((CatchupModel) activity.dates.get(activity.dateIndex)).getEpgEvents();
                int playIndex = -1;
                // The loop does not break, so the last entry flagged now_playing == 1 wins;
                // playIndex stays -1 if none is flagged.
                for (int j = 0; j < activity.filteredEpgs.size(); j++) {
                    if (activity.filteredEpgs.get(j).getNow_playing() == 1) {
                        playIndex = j;
                    }
                }
                // With nothing playing, focus falls back to the first programme of the day.
                if (playIndex == -1) {
                    activity.focusedProgramIndex = 0;
                } else {
                    activity.focusedProgramIndex = playIndex;
                }

                activity.epgAdapter.items = activity.filteredEpgs;
                activity.epgAdapter.notifyDataSetChanged();
                activity.epgList
                        .setSelectedPosition( activity.focusedProgramIndex);
                // focusedIndex is the focused row and currentIndex the playing row; each row is
                // redrawn so the adapter can restyle it.
                activity.epgAdapter.focusedIndex = activity.focusedProgramIndex;
                activity.epgAdapter.highlightSelected = false;
                activity.epgAdapter.notifyItemChanged(activity.epgAdapter.focusedIndex);
                activity.epgAdapter.currentIndex = playIndex;
                activity.epgAdapter.notifyItemChanged(activity.epgAdapter.currentIndex);
                // Focus ends on the date list at the chosen day, not on the programme list.
                activity.dateList.requestFocus();
                activity.dateList
                        .setSelectedPosition(activity.dateIndex);
            } else {
                Toast.makeText(activity, activity.words.getNo_epg_avaliable(),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Leaves the activity with an empty list rather than stale or null data.
            activity.catchUpList = new ArrayList<>();
            activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, activity.words.getNo_epg_avaliable(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, activity.words.getNo_epg_avaliable(),
                Toast.LENGTH_SHORT).show();
        activity.catchUpList = new ArrayList<>();
        // The back button is made focusable first, because requestFocus has no effect on a view
        // that cannot take focus.
        activity.backButton.setFocusable(true);
        activity.backButton.requestFocus();
    }
}
