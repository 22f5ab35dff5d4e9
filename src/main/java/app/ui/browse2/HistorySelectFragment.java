/*
 * Shows a checkable list of resume-history names, movies for mode 1 and series for mode 2, in the
 * same layout as the category picker. onCreateView loads the list from AppSettings2, builds
 * parallel names and checked arrays for a CheckableAdapter, and wires back, select-all and select
 * handlers. It then posts a DelayedPanelAction that opens the panel with animateLayout(true) 200
 * ms later.
 */
package app.ui.browse2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import settings.AppSettings;
import settings.AppSettings2;
import app.ui.adapter.CheckableAdapter;
import app.ui.callbacks.ButtonTouchListener;
import app.ui.listeners.DialogActionClickListener;
import app.ui.lists.SelectionHandler;
import touch.SelectAllTouchListener;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.ResumeModel;
import com.weldevel.vplayer.xc.model.ResumeSeriesModel;

import java.util.ArrayList;
import java.util.List;

public class HistorySelectFragment extends DialogFragment {
    public static final int MODE_DEFAULT = 0;

    public TextView selectAllText, selectText;
    public ConstraintLayout fullContainer;
    public ConstraintLayout selectLayout;
    public ImageButton backButton;
    public View hoverView;
    public RecyclerView groupList;
    public CheckableAdapter adapter;
    /**
     * Must be set before onCreateView, since both dataSource and the localized words are built
     * from it.
     */
    public Context context;
    public AppSettings2 dataSource;


    /**
     * Indexed like the loaded resume list: position i describes resumeModels.get(i) or
     * seriesModels.get(i), depending on mode.
     */
    public boolean[] checked;
    public String[] names;
    public int mode = MODE_DEFAULT;
    public List<ResumeModel> resumeModels = new ArrayList<>();
    public List<ResumeSeriesModel> seriesModels = new ArrayList<>();
    /**
     * Filled in onCreateView with the same names, in the same order, as the names array.
     */
    public ArrayList displayNames = new ArrayList();
    public WordModels words = new WordModels();

    public HistorySelectFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_hide_mobile_category, container, false);

        fullContainer = layoutView.findViewById(R.id.fullContainer);
        selectAllText = layoutView.findViewById(R.id.txt_select_all);
        selectText = layoutView.findViewById(R.id.str_select);
        backButton = layoutView.findViewById(R.id.btn_back);
        groupList = layoutView.findViewById(R.id.recycler_group);
        selectLayout = layoutView.findViewById(R.id.ly_select);
        hoverView = layoutView.findViewById(R.id.view_hover);

        backButton.setOnClickListener( new DialogActionClickListener( this, 16 ));
        selectAllText.setOnTouchListener( new SelectAllTouchListener( this, 3 ));
        selectLayout.setOnTouchListener( new ButtonTouchListener( this, 1 ));

        // Unlike the category picker, the data source is built from the context field rather than
        // requireContext().
        dataSource = new AppSettings2(context);

        words = AppSettings.getWordModels( context );
        selectAllText.setText( words.getSelect_all());
        selectText.setText( words.getSelect());

        switch( mode )
        {
            case 1:

                resumeModels = new ArrayList<>();
                displayNames = new ArrayList();

                resumeModels = dataSource.getResumeMovies();
                names = new String[ resumeModels.size() ];
                // A new boolean array holds only false, so every entry starts unchecked; e.g.
                // three resume movies give checked {false, false, false}.
                checked = new boolean[ resumeModels.size() ];

                // names[i] and displayNames.get(i) both come from resumeModels.get(i), keeping the
                // three aligned by index.
                for (int i = 0; i < resumeModels.size(); i++) {
                    displayNames.add( resumeModels.get(i).getName());
                    names[ i ] = resumeModels.get(i).getName();
                }

                break;

            case 2:

                seriesModels = new ArrayList<>();
                displayNames = new ArrayList();

                seriesModels = dataSource.getResumeSeries();
                names = new String[ seriesModels.size() ];
                checked = new boolean[ seriesModels.size() ];

                // Same alignment as the movie case, taken from seriesModels.
                for (int i = 0; i < seriesModels.size(); i++) {
                    displayNames.add( seriesModels.get(i).getName());
                    names[ i ] = seriesModels.get(i).getName();
                }

                break;
        }


        adapter = new CheckableAdapter(
                names,
                checked,
                new SelectionHandler( this, 2 )
        );

        // Initialize recycler view with layout manager
        groupList.setLayoutManager(new LinearLayoutManager(requireContext()));
        groupList.setHasFixedSize(true);
        groupList.setAdapter(adapter);

        // Posted to the main thread's looper; after 200 ms the run calls animateLayout(true) to
        // slide the panel into view.
        new Handler().postDelayed( new DelayedPanelAction( this, 0), 200 );

        // Shared listener that marks the back key's press as handled, so the same instance may
        // serve several dialogs.
        getDialog().setOnKeyListener( BackKeyListener.mainBackListener );

        return layoutView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only applies before the dialog is created, hence its place in onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

    }


    /**
     * Open places guideline at 0% and guideline1 at 100% of fullContainer; closed shifts both by
     * one container width to 100% and 200%, past the right edge.
     */
    public final void animateLayout( boolean open )
    {
        ConstraintSet newConstraint = new ConstraintSet();
        newConstraint.clone( fullContainer );

        if( open ) {
            newConstraint.setGuidelinePercent(R.id.guideline, 0.0F);
            newConstraint.setGuidelinePercent(R.id.guideline1, 1.0F);
        } else {
            newConstraint.setGuidelinePercent(R.id.guideline, 1.0F);
            newConstraint.setGuidelinePercent(R.id.guideline1, 2.0F);
        } // else


        // The transition must begin before applyTo so it captures the old layout and animates to
        // the new one.
        TransitionManager.beginDelayedTransition( fullContainer );
        newConstraint.applyTo( fullContainer );
    }

}
