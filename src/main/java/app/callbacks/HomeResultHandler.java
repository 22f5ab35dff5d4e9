/*
 * Handles the home screen's two inputs: results returned by screens it started, and clicks on its
 * menu items. A result refreshes only the part of the home screen named by its "type" extra. A
 * menu click opens the matching screen, but live, movie and series open only when the local Realm
 * store holds at least one row of that kind, and catch-up only when EPG data exists. Otherwise a
 * localized toast explains why.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.data.ChannelRepository;
import kotlin.jvm.functions.Function3;
import app.home.HomeMenu;
import settings.AppSettings;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.XCCatchUpCategoryActivity;
import com.weldevel.vplayer.xc.activities.XCChangePlaylistActivity;
import com.weldevel.vplayer.xc.activities.XCHomeActivity;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;
import com.weldevel.vplayer.xc.activities.XCMovieActivity;
import com.weldevel.vplayer.xc.activities.XCSearchActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

public final class HomeResultHandler implements ActivityResultCallback<ActivityResult>, Function3 {

    public final XCHomeActivity home;

    public HomeResultHandler(XCHomeActivity home) {
        this.home = home;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Canceled results and results without data are ignored. A result with data must carry a
        // "type" extra, and any type other than the three below changes nothing.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String type = data.getStringExtra("type").toLowerCase();

                switch (type) {
                    case "live":  home.loadFavorites(); break;
                    // A negative y scrolls as far up as the view allows before the last-movie row
                    // is reloaded.
                    case "movie": home.scrollView.smoothScrollTo(0, -100); home.loadLastMovie(); break;
                    // The menu is rebuilt first and the adapter is pointed at the new list, so the
                    // refresh shows the rebuilt items.
                    case "setting": home.buildMenu(); home.homeAdapter.items = home.menuItems; home.homeAdapter.refresh(); break;
                }
            }
        }
    }

    @Override
    public Object invoke(Object item, Object position, Object clicked) {
        HomeMenu model = (HomeMenu) item;
        if ((Boolean) clicked) {
                switch (model.detail) {
                    case "live":
                        // Counting all rows only decides whether any exist, so an empty store
                        // shows the toast. Live picks the TV or the mobile screen by device type
                        // and passes category_pos -1.
                        if (ChannelRepository.getInstance().realm.where(EPGChannel.class).findAll().size() > 0) {
                            home.screenLauncher.launch(new Intent(home, AppSettings.isTvDevice(home) ? XCLiveActivity.class : XCMobileLiveActivity.class).putExtra("category_pos", -1));
                        } else {
                            Toast.makeText(home, home.words.getNo_channels(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "vod":
                        if (ChannelRepository.getInstance().realm.where(MovieModel.class).findAll().size() > 0) {
                            // Live and VOD are started through screenLauncher, while the other
                            // entries use startActivity directly.
                            home.screenLauncher.launch(new Intent(home, XCMovieActivity.class));
                        } else {
                            Toast.makeText(home, home.words.getNo_movies(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "series":
                        if (ChannelRepository.getInstance().realm.where(SeriesModel.class).findAll().size() > 0) {
                            home.startActivity(new Intent(home, XCSeriesActivity.class));
                        } else {
                            Toast.makeText(home, home.words.getNo_series(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "catch_up":
                        if (!home.noEpgAvailable) {
                            home.startActivity(new Intent(home, XCCatchUpCategoryActivity.class));
                        } else {
                            Toast.makeText(home, home.words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "search":  home.startActivity(new Intent(home, XCSearchActivity.class)); break;
                    // The flag is set on the home activity first. The playlist screen then starts
                    // with FLAG_ACTIVITY_CLEAR_TOP and is_home true, and home finishes.
                    case "change_playlist":  home.changingPlaylist = true;
                                Intent changePlaylistIntent = new Intent(home, XCChangePlaylistActivity.class);
                                changePlaylistIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                changePlaylistIntent.putExtra("is_home", true);
                                home.startActivity(changePlaylistIntent);
                                home.finish();
                                break;
                    case "exit": home.confirmExit(); break;
                }
        }
        return null;
    }
}
