/*
 * Shows the series of one category at a time in a two-column grid. onCreateView reads the playlist
 * type and strings, fills the shared series category list, picks the first category that has
 * series, and queries it with the stored sort order. Touching the category bar toggles a group
 * picker whose answer comes back through a CallbackDispatcher with code 23. Touching the search
 * icon opens the search screen, and Back toggles an exit dialog. Favorite changes report back
 * through an EventDispatcher with code 9 and the item position.
 */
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.mobile.activities.MobileSearchActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.SeriesModel;
import com.jaredrummler.materialspinner.MaterialSpinner;

import io.realm.RealmResults;

import java.util.ArrayList;

import app.dispatch.CallbackDispatcher;
import app.dispatch.EventDispatcher;

import app.home.CategoryLoader;
import app.ui.adapter.SeriesAdapter;
import app.ui.browse.ExitDialogFragment;
import app.ui.browse2.VodGroupFragment;

import settings.AppSettings;
import settings.AppSettings2;
import app.data.ChannelRepository;

public class SeriesFragment extends KeyAwareFragment implements View.OnTouchListener{

    public AppSettings2 settingsStore;
    public WordModels strings=new WordModels();
    public TextView categoryText,chooseCategoryText;
    public LinearLayout categoryLayout;
    public ImageView downArrow, searchIcon;
    public RecyclerView vodRecycler;
    public SeriesAdapter seriesAdapter;
    public RealmResults<SeriesModel> seriesList;
    /**
     * Index into categories of the category on show; the click handler reads it at the moment of
     * the click, so it must stay within the list's bounds.
     */
    public int selectedCategoryIndex =0;
    public MaterialSpinner groupSpinner;
    /**
     * Same list object as PurpleApp.seriesCategories, holding CategoryModel items; changes made
     * through either reference are seen by both.
     */
    public ArrayList categories;
    /**
     * True for any playlist type other than "xc", ignoring case; it is passed to every repository
     * query and to the group picker.
     */
    public boolean notXcMode =false;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vod, container, false);

        settingsStore=new AppSettings2(getContext());
        notXcMode =!settingsStore.getPlaylistType().equalsIgnoreCase("xc");
        strings= AppSettings.getWordModels(getContext());

        categoryLayout=view.findViewById(R.id.ly_choose_category);
        chooseCategoryText=view.findViewById(R.id.txt_choose_category);
        categoryText= view.findViewById(R.id.txt_category);
        downArrow=view.findViewById(R.id.image_down);
        searchIcon=view.findViewById(R.id.image_search);
        vodRecycler=view.findViewById(R.id.recycler_vod);


        chooseCategoryText.setText(strings.getStr_choose_group());

        groupSpinner=view.findViewById(R.id.spinner);
        // Five sort labels; their positions 0 to 4 are what the spinner reports to
        // HomeTabListeners.
        groupSpinner.setItems(strings.getOrder_by_number(),strings.getOrder_by_added(),strings.getOrder_by_rating(),strings.getSort_a_z(),strings.getSort_z_a());
        groupSpinner.setOnItemSelectedListener(new HomeTabListeners(this));

        categoryLayout.setOnTouchListener(this);
        searchIcon.setOnTouchListener(this);

        // Loads categories into the shared PurpleApp.seriesCategories list, which this fragment then
        // reads rather than copying.
        CategoryLoader.loadSeriesCategories(settingsStore.getHiddenSeriesCategoryIds(),getContext());
        categories = PurpleApp.seriesCategories;

        // With no categories only a toast is shown: seriesList and seriesAdapter stay null and the
        // grid gets no adapter, though the category bar still opens the group picker on an empty
        // list.
        if(categories.size()==0){
            Toast.makeText(getContext(), strings.getNo_series(), Toast.LENGTH_SHORT).show();}
        else {
            // first category that holds any series, 0 when none does
            selectedCategoryIndex =0;
            for(int i=0;i<categories.size();i++){
                // Order 0 is used here only to test whether a category is empty. With categories A
                // (no series) and B (three series), the loop stops at index 1; if no category has
                // series, the index stays 0.
                if(ChannelRepository.getInstance().getSeries((CategoryModel) categories.get(i),"", notXcMode,0).size()>0){
                    selectedCategoryIndex =i;
                    break;
                }
            }

            categoryText.setText(((CategoryModel) categories.get(selectedCategoryIndex)).getName());

            // The list on show uses the stored series order, unlike the emptiness probe above.
            seriesList=ChannelRepository.getInstance().getSeries((CategoryModel) categories.get(selectedCategoryIndex),"", notXcMode,settingsStore.getSeriesOrder());

            seriesAdapter = new SeriesAdapter(getContext(),seriesList,1);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            vodRecycler.setLayoutManager(gridLayoutManager);
            vodRecycler.setAdapter(seriesAdapter);

            // Favorite changes pass the adapter position p, with code 9, to the EventDispatcher. A
            // click opens the info screen with the series name and the name of the category
            // selected at that moment.
            seriesAdapter.listener= new SeriesAdapter.OnSeriesActionListener() {
                @Override public void onAddFavorite(SeriesModel s, int p) { ChannelRepository.getInstance().setFavorite(s.getName(),true, new EventDispatcher(SeriesFragment.this,p, 9)); }
                @Override public void onRemoveFavorite(SeriesModel s, int p) { ChannelRepository.getInstance().setFavorite(s.getName(), false,new EventDispatcher(SeriesFragment.this,p, 9)); }
                @Override public void onSeriesClick(SeriesModel s) {
                    Intent intent=new Intent(getContext(), MobileSeriesInfoActivity.class);
                    intent.putExtra("name",s.getName());
                    intent.putExtra("category_name",((CategoryModel)categories.get(selectedCategoryIndex)).getName());
                    startActivity(intent); } };

        }



        return view;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        // Only key-down events count; Back is consumed, and any other key is left to the caller by
        // returning false.
        if(event.getAction()==KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_BACK:
                    showExitDialog();
                    return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // The category bar and the search icon share this listener, so any view other than the bar
        // is taken to be the search icon.
        if(v.getId()==R.id.ly_choose_category){

            if(event.getAction()==MotionEvent.ACTION_CANCEL){
                downArrow.setColorFilter(Color.parseColor("#ffffff"));
                chooseCategoryText.setTextColor(Color.parseColor("#ffffff"));
            }

            // Returning true on down keeps the gesture coming to this listener, so the later up or
            // cancel arrives; those reset the colors and return false.
            if(event.getAction()==MotionEvent.ACTION_DOWN){

                downArrow.setColorFilter(getResources().getColor(R.color.hover_color));
                chooseCategoryText.setTextColor(getResources().getColor(R.color.hover_text_color));
                return true;
            }
            if(event.getAction()==MotionEvent.ACTION_UP) {
                downArrow.setColorFilter(Color.parseColor("#ffffff"));
                chooseCategoryText.setTextColor(Color.parseColor("#ffffff"));

                FragmentManager fm = getParentFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // The tag makes the bar a toggle: an open picker is removed, otherwise a new one
                // is shown under the same tag.
                Fragment existing = fm.findFragmentByTag("series_group");
                if (existing != null) {
                    transaction.remove(existing);
                    transaction.commit();
                } else {
                    VodGroupFragment groups = new VodGroupFragment(categories, selectedCategoryIndex, notXcMode, new CallbackDispatcher(this, 23));
                    groups.show(fm, "series_group");
                }
            }

        }
        else {

            if(event.getAction()==MotionEvent.ACTION_CANCEL){
                searchIcon.setColorFilter(Color.parseColor("#ffffff"));
            }

            if(event.getAction()==MotionEvent.ACTION_DOWN){
                searchIcon.setColorFilter(getResources().getColor(R.color.hover_color));
                return true;
            }

            if(event.getAction()==MotionEvent.ACTION_UP) {
                searchIcon.setColorFilter(Color.parseColor("#ffffff"));
                Intent search=new Intent(getContext(), MobileSearchActivity.class);
                startActivity(search);

            }
        }
        return false;
    }
    /**
     * Toggles the exit dialog by the "fragment_exit" tag, as the group picker is toggled, so
     * pressing Back twice closes an open dialog rather than stacking a second one.
     */
    private void showExitDialog( ){

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment existing = fm.findFragmentByTag("fragment_exit");
        if (existing != null) {
            transaction.remove(existing);
            transaction.commit();
        } else {
            ExitDialogFragment dialog = ExitDialogFragment.newInstance(strings.getExit(), strings.getExit_description(),
                    strings.getOk(),strings.getNo(),false);
            // The listener is set before show, so confirming ends the app through
            // SeriesExitListener.
            dialog.listener=new SeriesExitListener(this);
            dialog.show(fm, "fragment_exit");
        }

    }
    }
