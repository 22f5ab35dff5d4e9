package app.playlist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.mobile.activities.MobileSearchActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileVodInfoActivity;
import com.weldevel.vplayer.xc.model.MovieModel;

import java.util.ArrayList;

import app.data.ChannelRepository;
import app.dispatch.CallbackDispatcher;
import app.dispatch.EventDispatcher;
import app.home.CategoryLoader;
import app.ui.adapter.MovieAdapter;
import app.ui.browse.ExitDialogFragment;
import app.ui.browse2.VodGroupFragment;
import data.JsonRequest;
import settings.AppSettings;
import settings.AppSettings2;
import app.util.SubtitleUrls;

/**
 * The Movies tab of the mobile home (pages.MoviePage): the movie twin of SeriesFragment. It opens on
 * the first category that holds movies, shows them in a two-column grid in the saved order
 * ("vod_order"), lets the user pick another category (VodGroupFragment), another order (the spinner)
 * or search, and opens a movie's info screen. A tile's heart toggles the favourite.
 */
public class MovieFragment extends KeyAwareFragment implements View.OnTouchListener {

    public AppSettings2 appSettings;
    public WordModels strings = new WordModels();
    public TextView titleText, chooseCategoryText;
    public LinearLayout categoryLayout;
    public ImageView downArrow, searchIcon;
    public RecyclerView itemList;
    public MovieAdapter adapter;
    public MaterialSpinner sortSpinner;
    /**
     * This is the shared PurpleApp.movieCategories list itself, not a copy, so a later category
     * load changes what this fragment sees.
     */
    public ArrayList categoryList;
    public int selectedIndex = 0;
    /** Any playlist type other than "xc": passed to the repository queries. */
    public boolean notXcMode = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod, container, false);
        appSettings = new AppSettings2(getContext());
        notXcMode = !appSettings.getPlaylistType().equalsIgnoreCase("xc");
        strings = AppSettings.getWordModels(getContext());

        categoryLayout = view.findViewById(R.id.ly_choose_category);
        chooseCategoryText = view.findViewById(R.id.txt_choose_category);
        titleText = view.findViewById(R.id.txt_category);
        downArrow = view.findViewById(R.id.image_down);
        searchIcon = view.findViewById(R.id.image_search);
        itemList = view.findViewById(R.id.recycler_vod);
        chooseCategoryText.setText(strings.getStr_choose_group());

        sortSpinner = view.findViewById(R.id.spinner);
        sortSpinner.setItems(AppSettings.getSortOptions(strings));
        // The saved sort order is used directly as the spinner index, and the same value is passed
        // to getMovies, so the option list must stay in that numbering.
        sortSpinner.setSelectedIndex(appSettings.getSortOrder());
        // The spinner's listener saves "vod_order" and re-sorts the list (CallbackDispatcher.onOrderChanged).
        sortSpinner.setOnItemSelectedListener(new CallbackDispatcher(this, 24));

        categoryLayout.setOnTouchListener(this);
        searchIcon.setOnTouchListener(this);

        CategoryLoader.loadMovieCategories(appSettings.getHiddenMovieCategoryIds(), getContext());
        categoryList = PurpleApp.movieCategories;
        // With no categories, no adapter is created and the tile listeners are never set, so
        // adapter stays null.
        if (categoryList.size() == 0) {
            Toast.makeText(getContext(), strings.getNo_movies(), Toast.LENGTH_SHORT).show();
        } else {
            selectedIndex = 0;
            // Probing uses sort order 0 and stops at the first non-empty category; if none has
            // movies, index 0 is shown empty.
            for (int i = 0; i < categoryList.size(); i++) {
                if (ChannelRepository.getInstance().getMovies((CategoryModel) categoryList.get(i), "", notXcMode, 0).size() > 0) {
                    selectedIndex = i;
                    break;
                }
            }
            titleText.setText(((CategoryModel) categoryList.get(selectedIndex)).getName());
            adapter = new MovieAdapter(getContext(), ChannelRepository.getInstance().getMovies(
                    (CategoryModel) categoryList.get(selectedIndex), "", notXcMode, appSettings.getSortOrder()), 1);
            itemList.setLayoutManager(new GridLayoutManager(getContext(), 2));
            itemList.setAdapter(adapter);
            // This is set after the adapter is attached. The favourite callbacks go through
            // EventDispatcher with the row position and tag 10.
            adapter.listener = new MovieAdapter.OnMovieActionListener() {
                @Override
                public void onMovieClick(MovieModel movie) {
                    Intent intent = new Intent(getContext(), MobileVodInfoActivity.class);
                    intent.putExtra("name", movie.getName());
                    // selectedIndex is read at click time, so it names the category picked most
                    // recently.
                    intent.putExtra("category_name", ((CategoryModel) categoryList.get(selectedIndex)).getName());
                    startActivity(intent);
                }

                @Override
                public void onAddFavorite(MovieModel movie, int position) {
                    ChannelRepository.getInstance().setFavorite(movie.getName(), true, new EventDispatcher(MovieFragment.this, position, 10));
                }

                @Override
                public void onRemoveFavorite(MovieModel movie, int position) {
                    ChannelRepository.getInstance().setFavorite(movie.getName(), false, new EventDispatcher(MovieFragment.this, position, 10));
                }
            };
        }

        // The subtitle site's login (token kept in the settings for the players), as the TV movie screen does.
        JsonRequest login = new JsonRequest(getContext());
        // HomeTabListeners casts its fragment to MovieFragment in onLoginReply, so this reply path
        // needs this fragment type.
        login.listener = new HomeTabListeners(this);
        login.load(SubtitleUrls.forLogin(), CategoryLoader.textJ, CategoryLoader.textD);
        return view;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        // Only key-down is acted on, so one back press opens or closes the dialog once.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only the category layout and the search icon get this listener, so any other id means
        // the search icon.
        ImageView icon = v.getId() == R.id.ly_choose_category ? downArrow : searchIcon;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            icon.setColorFilter(getResources().getColor(R.color.hover_color));
            // Returning true on down is what lets this view receive the later UP.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            // CANCEL gets no UP, so the tint is restored here for both.
            icon.setColorFilter(Color.parseColor("#ffffff"));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v.getId() == R.id.ly_choose_category) {
                FragmentManager fm = getParentFragmentManager();
                Fragment open = fm.findFragmentByTag("movie_group");
                // A tap while the picker is open closes it rather than stacking a second one.
                if (open != null) {
                    fm.beginTransaction().remove(open).commit();
                } else if (categoryList.size() > 0) {
                    // The pick comes back through ime.bridge.EventDispatcher.onCategorySelected.
                    VodGroupFragment groups = new VodGroupFragment(categoryList, selectedIndex, notXcMode,
                            new ime.bridge.EventDispatcher(this, 20));
                    groups.countMovies = true;
                    groups.show(fm, "movie_group");
                }
            } else {
                startActivity(new Intent(getContext(), MobileSearchActivity.class));
            }
        }
        // UP and CANCEL return false even after acting on them.
        return false;
    }

    private void showExitDialog() {
        // Unlike SeriesExitListener, confirming here only finishes the activities and does not end
        // the process.
        FragmentManager fm = getParentFragmentManager();
        Fragment open = fm.findFragmentByTag("fragment_exit");
        // A second back press while the dialog is open dismisses it.
        if (open != null) {
            fm.beginTransaction().remove(open).commit();
        } else {
            ExitDialogFragment dialog = ExitDialogFragment.newInstance(strings.getExit(), strings.getExit_description(),
                    strings.getOk(), strings.getNo(), false);
            dialog.listener = new ExitDialogFragment.AnswerListener() {
                @Override
                public void onConfirm() {
                    requireActivity().finishAffinity();
                }

                @Override
                public void onCancel() {
                }
            };
            dialog.show(fm, "fragment_exit");
        }
    }
}
