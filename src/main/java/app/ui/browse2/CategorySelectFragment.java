/*
 * Shows a checkable list of live, movie or series categories, chosen by mode, with the ids stored
 * as hidden in AppSettings2 pre-checked. onCreateView loads the categories, fills three parallel
 * arrays for the CheckableAdapter, wires touch and click handlers, and posts a
 * DelayedFragmentAction that slides the panel open with animateLayout(true) 200 ms later. mode and
 * context have to be assigned before the view is created, since both are read there.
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
import app.ui.browse.ActionDispatcher;
import app.ui.browse.TouchHandler;
import app.ui.callbacks.ButtonTouchListener;
import app.ui.listeners.PlayerMenuClickListener;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectFragment extends DialogFragment {

    public static final int MODE_DEFAULT = 0;

    public TextView selectAllText, selectText;
    public ConstraintLayout fullContainer;
    public ConstraintLayout selectLayout;
    public ImageButton backButton;
    public View hoverView;
    public RecyclerView groupList;
    public CheckableAdapter adapter;
    /**
     * Only read for the localized strings; HideCategoryFragment, for one, assigns it in onCreate.
     */
    public Context context;
    public AppSettings2 dataSource;
    public WordModels words = new WordModels();

    public List<CategoryModel> categories;
    /**
     * checked, names and ids share indexes with categories: position i in each array describes
     * categories.get(i).
     */
    public boolean[] checked;
    public String[] names;
    public String [] ids;
    /**
     * Replaced in onCreateView by the hidden-id list for the current mode.
     */
    public List<String> selectedIds = new ArrayList<>();
    /**
     * Selects the lists loaded in onCreateView: 0 live, 1 movie, 2 series.
     */
    public int mode = MODE_DEFAULT;


    public CategorySelectFragment() {
    } // Constructor()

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

        backButton.setOnClickListener( new PlayerMenuClickListener( this, 14 ));
        selectAllText.setOnTouchListener( new ButtonTouchListener( this, 3 ));
        selectLayout.setOnTouchListener( new TouchHandler( this, 2 ));


        dataSource = new AppSettings2( requireContext() );

        // Strings come from the context field, while the data source uses requireContext(), so a context field
        // left null only affects this call.
        words = AppSettings.getWordModels( context );
        selectAllText.setText( words.getSelect_all());
        selectText.setText( words.getSelect());

        switch( mode )
        {
            case 0: categories = dataSource.getLiveCategories();
                selectedIds = dataSource.getHiddenLiveCategoryIds(); break;

            case 1: categories = dataSource.getMovieCategories();
                selectedIds = dataSource.getHiddenMovieCategoryIds(); break;

            case 2: categories = dataSource.getSeriesCategories();
                selectedIds = dataSource.getHiddenSeriesCategoryIds(); break;
        }


        // Sized from categories, so an empty category list gives zero-length arrays.
        names = new String[ categories.size() ];
        ids = new String[ categories.size() ];
        checked = new boolean[ names.length ];

        for( int i = 0; i < categories.size(); i++ )
        {
            CategoryModel model = categories.get( i );

            names[ i ] = model.getName();
            ids[ i ] = model.getId();
            // A category starts checked when its id is among the hidden ids, e.g. ids {"5","9"}
            // with hidden ids {"9"} give checked {false, true}.
            checked[ i ] = selectedIds.contains( model.getId());
        }


        adapter = new CheckableAdapter(
                names,
                checked,
                new ActionDispatcher( this, 6 )
        );

        // Initialize recycler view with layout manager
        groupList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout for them.
        groupList.setHasFixedSize(true);
        groupList.setAdapter(adapter);

        // The no-argument Handler posts to the looper of the thread running onCreateView, here the
        // main thread, so animateLayout runs there once the 200 ms pass.
        new Handler().postDelayed( new DelayedFragmentAction( this, 0), 200 );

        // Shared listener that marks the back key's press as handled.
        getDialog().setOnKeyListener( SimpleBackKeyListener.INSTANCE );

        return layoutView;
    } // onCreateView()

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

    } // onCreate()


    /**
     * Open puts guideline at 0% and guideline1 at 100% of fullContainer; closed moves both one
     * container width right, to 100% and 200%, so the span between them lies past the right edge.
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


        // beginDelayedTransition must come before applyTo so the transition records the current
        // layout and animates into the new one; the reverse order would change the layout without
        // animation.
        TransitionManager.beginDelayedTransition( fullContainer );
        newConstraint.applyTo( fullContainer );
    } // animateLayout()

}
