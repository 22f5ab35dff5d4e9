package app.playlist;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.SubTitleUserModel;
import com.jaredrummler.materialspinner.MaterialSpinner;

import app.data.ChannelRepository;
import data.JsonRequest;

import org.json.JSONObject;

/**
 * A shared callback object. Which methods are valid depends on the type of fragment that was
 * passed in, because each callback casts to the fragment type it expects.
 */
public final class HomeTabListeners implements JsonRequest.Listener, MaterialSpinner.OnItemSelectedListener {

    /**
     * Held as the base type; each callback casts it to the one fragment type it serves.
     */
    public final KeyAwareFragment fragment;

    public HomeTabListeners(KeyAwareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginReply(JSONObject jsonObject) {
        // This throws ClassCastException unless the fragment is a MovieFragment.
        MovieFragment movieFragment = (MovieFragment) this.fragment;

        // A null response keeps the current user subtitle settings unchanged.
        if (jsonObject != null) {
            Gson gson = new Gson();
            // Gson maps the reply by field name onto SubTitleUserModel; JSON keys with no matching
            // field are ignored.
            SubTitleUserModel subTitleUserModel = gson.fromJson(jsonObject.toString(),
                    SubTitleUserModel.class);

            movieFragment.appSettings.setSubtitleUser(subTitleUserModel);
        }
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int order, long id, Object item) {
        // This is only valid when the fragment is a SeriesFragment. The order is saved first, and
        // then the series list is reloaded.
        SeriesFragment vodFragment = (SeriesFragment) this.fragment;
        SharedPreferences.Editor edit = vodFragment.settingsStore.prefs.edit();
        edit.putInt("series_order", order);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new order when apply returns.
        edit.apply();
        // With no categories there is no list to reload; the order applies at the next load.
        if (vodFragment.categories.size() == 0) {
            return;
        }
        // The list is reloaded for the selected category using an empty filter string, and the
        // adapter is then given the new list.
        vodFragment.seriesList = ChannelRepository.getInstance().getSeries((CategoryModel) vodFragment.categories.get(vodFragment.selectedCategoryIndex), "", vodFragment.notXcMode, order);
        // The adapter is handed the new results; replacing only the field would leave the grid
        // showing the old list.
        vodFragment.seriesAdapter.setItems(vodFragment.seriesList);
    }
}
