package app.ui.browse;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;

import java.util.ArrayList;
import java.util.List;

import app.adapters.EpgAdapter;
import data.ApiClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import settings.AppSettings;
import settings.AppSettings2;
import utils.AppUtils;

/**
 * The whole EPG of one channel (the provider's EPG table, tag "fragment_full_epg"), a date header
 * row before each day's programmes. Choosing a programme that has an archive closes the dialog
 * and hands the programme list and its index to the listener, which plays it as catch-up.
 */
public class FullEpgFragment extends DialogFragment {

    /**
     * Must be set before the dialog is shown; it serves as the context for settings, layout and
     * toasts.
     */
    public Activity activity;
    public String streamId;
    public String channelName;
    public CatchUpCallback listener;
    public WordModels words = new WordModels();
    public RecyclerView epgList;
    /** The programmes without the date headers, as handed to the listener. */
    public List<CatchUpEpg> programs = new ArrayList<>();

    public interface CatchUpCallback {
        void onCatchUpSelected(List programs, int selectedIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    /** Most of the screen's width, so that each row shows its time and its programme title. */
    @Override
    public void onStart() {
        super.onStart();
        // Width is 4/5 of the screen, for example 1920 px gives 1536 px. Multiplying before
        // dividing keeps integer rounding small.
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_full_epg, container, false);
        // Loaded before the request, so a failure toast has its text.
        words = AppSettings.getWordModels(activity);
        TextView title = root.findViewById(R.id.txt_name);
        title.setText(channelName);
        epgList = root.findViewById(R.id.recycler_epg);
        epgList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        loadEpg();
        return root;
    }

    public void loadEpg() {
        AppSettings2 settings = new AppSettings2(activity);
        try {
            // The catch covers failures raised while building or enqueueing the call; network
            // errors arrive in onFailure.
            ApiClient.getService(settings.getServerUrl()).getCatchUpEpg(settings.getUsername(), settings.getPassword(), streamId).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    // A missing body, a missing list and an empty list all show the no-EPG toast.
                    if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0) {
                        showPrograms(response.body().getEpg_listings());
                    } else {
                        showNoEpg();
                    }
                }

                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    showNoEpg();
                }
            });
        } catch (Exception e) {
            showNoEpg();
        }
    }

    public void showNoEpg() {
        // The dialog may have been dismissed before the answer arrives.
        if (activity != null) Toast.makeText(activity, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
    }

    public void showPrograms(List<CatchUpEpg> listings) {
        // No view to fill, for example when the answer comes after the view is destroyed.
        if (epgList == null) return;
        // Kept without headers: the listener's index points into this list.
        programs = listings;
        List<CatchUpEpg> rows = new ArrayList<>();
        // Starts empty so the first programme always gets a header.
        String day = "";
        int nowRow = 0;
        for (CatchUpEpg epg : listings) {
            // The day is taken after adding PurpleApp.timeOffset, so programmes split by shifted
            // local time. A day that comes back after another day gets a second header.
            String date = AppUtils.formatTime("yyyy-MM-dd", AppUtils.parseDate(epg.getStart()).getTime() + PurpleApp.timeOffset);
            if (!date.equals(day)) {
                day = date;
                CatchUpEpg header = new CatchUpEpg();
                // Integer.MAX_VALUE marks a header row. A real programme with that id would be
                // treated as a header.
                header.setEpg_id(Integer.MAX_VALUE);
                header.setStart(epg.getStart());
                rows.add(header);
            }
            // Taken before the add, so it is the programme's row index counting headers. For
            // example: header 0, programme 1, header 2, programme 3 playing gives 3. With nothing
            // playing the list stays at the top.
            if (epg.getNow_playing() == 1) nowRow = rows.size();
            rows.add(epg);
        }
        epgList.setAdapter(new EpgAdapter(activity, rows, AppSettings.getTimeFormat(activity), new Function2<CatchUpEpg, Integer, Unit>() {
            @Override
            public Unit invoke(CatchUpEpg epg, Integer position) {
                onProgramChosen(epg);
                return Unit.INSTANCE;
            }
        }));
        epgList.scrollToPosition(nowRow);
        // Focus lets a remote move through the rows at once.
        epgList.requestFocus();
    }

    /** Header rows and programmes without an archive do nothing. */
    public void onProgramChosen(CatchUpEpg epg) {
        // The same objects are in rows and in programs, so indexOf finds the chosen programme. If
        // two are equal, it returns the first.
        if (epg.getEpg_id() == Integer.MAX_VALUE || epg.getHas_archive() != 1) return;
        // The dialog closes before the listener starts catch-up.
        dismiss();
        if (listener != null) listener.onCatchUpSelected(programs, programs.indexOf(epg));
    }
}
