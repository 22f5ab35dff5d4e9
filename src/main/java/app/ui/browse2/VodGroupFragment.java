/*
 * Category picker dialog for VOD: CategoryAdapter lists groups, marks categoryIndex and passes a
 * pick to ChoiceDispatcher. Shortly after the view is built, a posted call animates the
 * ConstraintLayout guidelines to their open positions; setGuidelinePositions(false) moves them
 * back past the edge. The back button goes to CloseClickListener and keys to
 * ExitKeyListener.otherExitListener.
 */
package app.ui.browse2;

import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CategoryAdapter;
import app.ui.browse.ChoiceDispatcher;
import app.ui.listeners.CloseClickListener;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;

import java.util.List;

/**
 * Dialog fragment listing VOD category groups.
 */
public class VodGroupFragment extends DialogFragment {

    public  static final int DEFAULT_INDEX = 0;
    public ConstraintLayout rootContainer;
    public ImageButton backButton;
    public RecyclerView groupRecycler;

    public List<CategoryModel> groups;
    /**
     * The group marked when the list opens; the first one unless given to the constructor.
     */
    public int categoryIndex = DEFAULT_INDEX;
    public boolean isM3u = false;
    /**
     * Passed to CategoryAdapter; false unless the host changes it before the view is created.
     */
    public boolean countMovies = false;
    public CategoryAdapter groupAdapter;
    public CategorySelectListener groupListener;

    /**
     * No-argument constructor that the framework uses when it recreates the fragment; groups is
     * then null and the other fields keep their defaults.
     */
    public VodGroupFragment() {
    }

    /** The picker of a mobile tab: its categories, the one shown, the "not xc" flag and who gets the pick. */
    public VodGroupFragment(List<CategoryModel> groups, int categoryIndex, boolean isM3u, CategorySelectListener groupListener) {
        this.groups = groups;
        this.categoryIndex = categoryIndex;
        this.isM3u = isM3u;
        this.groupListener = groupListener;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.weldevel.vplayer.R.layout.fragment_vod_group, container, false);
        rootContainer = view.findViewById(com.weldevel.vplayer.R.id.fullContainer);
        ConstraintLayout menuContainer = view.findViewById(com.weldevel.vplayer.R.id.ly_groups);
        backButton = view.findViewById(com.weldevel.vplayer.R.id.btn_back);
        groupRecycler = view.findViewById(com.weldevel.vplayer.R.id.recycler_group);

        backButton.setOnClickListener(new CloseClickListener(this,18));

        // Built from the fields set by the constructor, so they must be set before the view is
        // created.
        groupAdapter = new CategoryAdapter(groups,categoryIndex,isM3u,countMovies,new ChoiceDispatcher(this, 3));
        groupRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        groupRecycler.setHasFixedSize(true);
        groupRecycler.setAdapter(groupAdapter);

        // The 50 ms delay lets the guidelines first take their layout positions, so the transition
        // has a starting layout to animate from.
        new Handler().postDelayed(() -> setGuidelinePositions(true), 50);

        // getDialog() is the dialog of this DialogFragment, and must already exist at this point.
        getDialog().setOnKeyListener(ExitKeyListener.otherExitListener);

        return view;

    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent theme without a title bar, but without the fullscreen variant that the live
        // menus use.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

     /**
      * open puts guideline at 0 and guideline1 at 1.0 of the parent; closed puts them at 1.0 and
      * 2.0, shifting both by one full parent size.
      */
     public final void setGuidelinePositions(boolean open) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootContainer);
        if (open) {
            constraintSet.setGuidelinePercent(com.weldevel.vplayer.R.id.guideline, 0f);
            constraintSet.setGuidelinePercent(com.weldevel.vplayer.R.id.guideline1, 1f);
        } else {
            constraintSet.setGuidelinePercent(com.weldevel.vplayer.R.id.guideline, 1f);
            constraintSet.setGuidelinePercent(com.weldevel.vplayer.R.id.guideline1, 2f);
        }
        // beginDelayedTransition must run before applyTo so the guideline change is animated, not
        // applied at once.
        TransitionManager.beginDelayedTransition(rootContainer);
        constraintSet.applyTo(rootContainer);
    }

    public interface CategorySelectListener {
        /**
         * position is the category's index in the list shown by the adapter.
         */
        void onCategorySelected(CategoryModel category, int position);
    }
}
