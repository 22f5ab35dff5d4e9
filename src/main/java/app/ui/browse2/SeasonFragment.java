/*
 * Dialog listing the seasons of one series. The host sets title and seasons on the instance before
 * the view is created, and SeasonAdapter marks seasonIndex and passes a pick to ActionDispatcher.
 * The back button goes to DialogActionClickListener, and keys to BackKeyListener.mainBackListener.
 */
package app.ui.browse2;

import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SeasonAdapter;
import app.ui.browse.ActionDispatcher;
import app.ui.listeners.DialogActionClickListener;

import com.weldevel.vplayer.xc.model.Season;

import java.util.List;

public class SeasonFragment extends DialogFragment {


    public static final int DEFAULT_INDEX = 0;
    public ConstraintLayout rootContainer;
    public ImageButton backButton;
    public TextView titleText;
    public RecyclerView seasonRecycler;

    public String title;
    public List<Season> seasons;
    /**
     * The season marked when the list opens; the first one unless the host sets another.
     */
    public int seasonIndex = DEFAULT_INDEX;
    public SeasonAdapter seasonAdapter;
    /**
     * Receives the chosen season and its list position through onSeasonSelected.
     */
    public SeasonActionListener seasonListener;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.weldevel.vplayer.R.layout.fragment_season, container, false);
        rootContainer = view.findViewById(com.weldevel.vplayer.R.id.fullContainer);
        backButton = view.findViewById(com.weldevel.vplayer.R.id.btn_back);
        titleText = view.findViewById(com.weldevel.vplayer.R.id.txt_name);
        seasonRecycler = view.findViewById(com.weldevel.vplayer.R.id.recycler_season);

        backButton.setOnClickListener(new DialogActionClickListener(SeasonFragment.this, 17));
        titleText.setText(title);

        // seasons must be set before the view is created; the adapter is built from it here.
        seasonAdapter = new SeasonAdapter(seasons, seasonIndex, new ActionDispatcher(SeasonFragment.this, 7));

        seasonRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        seasonRecycler.setAdapter(seasonAdapter);

        // getDialog() must be non-null here, which holds while the fragment is shown as a dialog.
        getDialog().setOnKeyListener(BackKeyListener.mainBackListener);

        return view;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment choose its default theme for STYLE_NO_TITLE.
        setStyle(STYLE_NO_TITLE, 0);
    }

     /**
      * clone copies the current constraints so only the two guidelines move: guideline goes to 1.0
      * and guideline1 to 2.0 of the parent, the second past its far edge. beginDelayedTransition
      * before applyTo animates the move.
      */
     public final void setGuidelinePositions(boolean withProgress) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootContainer);
        constraintSet.setGuidelinePercent(com.weldevel.vplayer.R.id.guideline, 1f);
        constraintSet.setGuidelinePercent(com.weldevel.vplayer.R.id.guideline1, 2f);
        TransitionManager.beginDelayedTransition(rootContainer);
        constraintSet.applyTo(rootContainer);
    }

    public interface SeasonActionListener {
        /**
         * position is the season's index in the list shown by the adapter.
         */
        void onSeasonSelected(Season season, int position);
    }

}
