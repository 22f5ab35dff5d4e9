/*
 * Lists live categories in a RecyclerView, either as a two-column grid or as a vertical list. The
 * choice is stored in preferences under "live_group_grid" and switched by the toggle image.
 * Categories are loaded with the hidden ids from AppSettings2, and the header shows their count.
 * The search and plus buttons open their activities. Back toggles an exit dialog, and every resume
 * after the first refreshes the adapter.
 */
package app.playlist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.mobile.activities.MobileAddPlaylistActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileSearchActivity;

import java.util.ArrayList;

import app.ui.adapter.CategoryGroupAdapter;
import app.home.CategoryLoader;
import playLayout.TextBuilder;
import app.ui.browse.ExitDialogFragment;
import app.ui.browse.ActionDispatcher;
import settings.AppSettings;
import settings.AppSettings2;

public class LiveGroupFragment extends KeyAwareFragment implements View.OnClickListener {

    public RecyclerView groupList;

    public TextView groupTitle;

    /**
     * Points to the shared live category list filled by CategoryLoader; the header count is read
     * from it only once, in onCreateView.
     */
    public ArrayList groups;

    public ImageButton searchButton;


    public ImageButton addButton;
    public CategoryGroupAdapter groupAdapter;

    /**
     * Set to 1 for grid or 2 for list when the adapter is created; later toggles change the
     * adapter's viewType directly and leave this field unchanged.
     */
    public int layoutMode;

    public ImageView gridToggle;
    public AppSettings2 dataManager;
    public boolean gridMode = true;
    /**
     * The adapter is built in onCreateView, so the first onResume skips refreshing it.
     */
    public boolean firstResume = true;
    /**
     * True for any playlist type other than "xc", compared without regard to case.
     */
    public boolean nonXtream = false;
    public WordModels words = new WordModels();

    public LiveGroupFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_live_group, container, false);

        gridToggle = (ImageView) rootView.findViewById(R.id.image_list);
        groupTitle = (TextView) rootView.findViewById(R.id.txt_group);
        groupList = (RecyclerView) rootView.findViewById(R.id.recycler_group);
        searchButton = (ImageButton) rootView.findViewById(R.id.btn_search);
        addButton = (ImageButton) rootView.findViewById(R.id.btn_plus);

        gridToggle.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        dataManager = new AppSettings2(requireContext());
        dataManager.getAppInfo();
        this.words = AppSettings.getWordModels(requireContext());

        nonXtream = !dataManager.getPlaylistType().equalsIgnoreCase("xc");

        // Loading fills PurpleApp.liveCategories, which is read as the adapter's data right after, so
        // this order matters.
        CategoryLoader.loadLiveCategories(dataManager.getHiddenLiveCategoryIds(), requireContext());
        this.groups = PurpleApp.liveCategories;

        // If reading the stored preference throws, the grid layout is used.
        boolean grid = true;
        try {
            grid = dataManager.preferences.getBoolean("live_group_grid", true);
        } catch (Exception e) {
        }
        this.gridMode = grid;

        if (gridMode) {
            groupList.setLayoutManager(new GridLayoutManager(requireContext(), 2));
            layoutMode = 1;
            gridToggle.setImageResource(R.drawable.list);
        } else {
            groupList.setLayoutManager(new LinearLayoutManager(requireContext(),
                    LinearLayoutManager.VERTICAL, false));
            layoutMode = 2;
            gridToggle.setImageResource(R.drawable.grid);
        }


        groupAdapter = new CategoryGroupAdapter(groups, layoutMode, nonXtream, new ActionDispatcher(this, 8));
        groupList.setAdapter(groupAdapter);

        // If getAll() returns "All" and there are 12 groups, this shows "All(12)".
        groupTitle.setText(this.words.getAll() + "(" + groups.size() + ")");

        return rootView;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        // Only key-down is handled, so the key-up of back returns false, as any other key does.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    FragmentManager fm = getParentFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    Fragment prev = fm.findFragmentByTag("fragment_exit");

                    // A second back press while the exit dialog exists removes it instead of
                    // opening another, so back toggles the dialog.
                    if (prev != null) {
                        TextBuilder.removeFragment(fragmentTransaction, prev);
                    } else {
                        ExitDialogFragment df = ExitDialogFragment.newInstance(this.words.getExit(),
                                this.words.getExit_description(), this.words.getOk(), this.words.getNo(), false);
                        df.listener = new LiveGroupExitListener(this);
                        df.show(fm, "fragment_exit");
                    }

                    return true;
            }
        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_search:
                intent = new Intent(this.requireContext(), MobileSearchActivity.class);
                this.startActivity(intent);
                break;

            case R.id.image_list:
                // Each toggle swaps the layout manager and the adapter's view type, refreshes and
                // reattaches the adapter, and shows the icon of the other mode.
                if (gridMode) {
                    gridMode = false;
                    groupList.setLayoutManager(new LinearLayoutManager(requireContext(),
                            LinearLayoutManager.VERTICAL, false));
                    groupAdapter.viewType = 2;
                    groupAdapter.refresh();
                    groupList.setAdapter(groupAdapter);
                    gridToggle.setImageResource(R.drawable.grid);
                } else {
                    gridMode = true;
                    groupList.setLayoutManager(new GridLayoutManager(requireContext(),
                            2));
                    groupAdapter.viewType = 1;
                    groupAdapter.refresh();
                    groupList.setAdapter(groupAdapter);
                    gridToggle.setImageResource(R.drawable.list);
                }

                // apply() writes the choice in the background, and onCreateView reads it back the
                // next time the view is built.
                SharedPreferences.Editor editor = dataManager.preferences.edit();
                editor.putBoolean("live_group_grid", gridMode);
                editor.apply();
                break;

            case R.id.btn_plus:
                intent = new Intent(this.requireContext(), MobileAddPlaylistActivity.class);
                this.startActivity(intent);
                break;
        }
    }

    @Override
    public final void onResume() {
        // The first resume follows creation straight away, so only later resumes refresh the
        // adapter.
        if (firstResume) {
            firstResume = false;
        } else {
            groupAdapter.refresh();
        }
        super.onResume();
    }
}
