package com.weldevel.vplayer.stalker.activities;

import static app.home.CatalogControllerTest.idleUntil;
import static app.home.CatalogControllerTest.languages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.Gson;
import com.weldevel.vplayer.MainActivity;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileChangePlaylistActivity;

import io.realm.Realm;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;
import settings.AppSettings2;
import standin.MakerServer;
import standin.PortalServer;
import utils.AppUtils;

/** A portal (Stalker / MAC) playlist from the start-up flow to its home. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    static String portal;
    AppSettings2 prefs;
    WordModels words;

    @Before
    public void setUp() throws Exception {
        // The portal server is started once and kept in a static. The maker server is started for
        // every test.
        if (portal == null) {
            portal = PortalServer.start(0);
        }
        AppUtils.makerServer = MakerServer.start(0);
        AppUtils.cachedAppInfo = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Clears the channels so each test's count of 8 or 0 comes from its own load.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(EPGChannel.class).findAll().deleteAllFromRealm());
        prefs = new AppSettings2(RuntimeEnvironment.getApplication());
        // The stored language model is where getWordModels finds the words asserted on.
        prefs.prefs.edit().putString("language_model", languages()).commit();
        // A single portal playlist whose URL ends in /c/, with an expiry far ahead.
        prefs.saveAppInfo(new Gson().fromJson("{result:[{id:'4',name:'portal',url:'" + portal + "/c/',type:'portal',is_protected:'0'}],"
                + "expiredDate:'2099-01-01',is_trial:2,parent_synced:1}", AppInfoModel.class));
        words = AppSettings.getWordModels(RuntimeEnvironment.getApplication());
    }

    /** Starts the app (MainActivity) with the device's MAC and returns the screen it opens. */
    Intent startUp(String mac) throws InterruptedException {
        // The MAC goes in as device_id, and the device type is tv. This returns null if
        // MainActivity finishes without starting anything.
        prefs.prefs.edit().putString("device_type", "tv").putString("device_id", mac).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(main::isFinishing);
        return shadowOf(main).getNextStartedActivity();
    }

    static View row(StalkerHomeActivity home, int position) {
        // RecyclerView creates no row views until measured and laid out. Without this pass,
        // findViewHolderForAdapterPosition returns null.
        home.channelGrid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        home.channelGrid.layout(0, 0, 1920, 1080);
        return home.channelGrid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void knownMacLoadsTheChannelsAndTheHomeListsThem() throws Exception {
        Intent next = startUp("00:1A:79:00:00:01");
        assertEquals(StalkerHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, Realm.getDefaultInstance().where(EPGChannel.class).count());

        StalkerHomeActivity home = Robolectric.buildActivity(StalkerHomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, home.channelAdapter.getItemCount());
        View third = row(home, 2);
        assertEquals(home.channels.get(2).getName(), ((TextView) third.findViewById(R.id.txt_name)).getText().toString());
        // The portal's relative logo is fetched from its logo folder and shown.
        Request logo = new DrawableImageViewTarget((ImageView) third.findViewById(R.id.image_logo)).getRequest();
        idleUntil(logo::isComplete);
        // The relative logo resolves under the portal's /stalker_portal/misc/logos/120/ folder.
        // Glide's request text names that model.
        assertTrue(logo.toString().contains("[model=" + portal + "/stalker_portal/misc/logos/120/103.png,"));
        assertTrue(logo.isComplete());

        third.performClick();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(XCLiveActivity.class.getName(), live.getComponent().getClassName());
        // The live screen gets the clicked row as channel position 2.
        assertEquals(1, live.getIntExtra("category_pos", -1));
        assertEquals(2, live.getIntExtra("channel_pos", -1));

        home.reloadButton.performClick();
        idleUntil(() -> ShadowToast.showedToast(words.getPlaylist_reloaded_successfully()));
        assertTrue(ShadowToast.showedToast(words.getPlaylist_reloaded_successfully()));
        // After a reload the count is still 8: the channels are replaced, not appended.
        assertEquals(8, home.channelAdapter.getItemCount());
    }

    @Test
    public void unknownMacReportsFailure() throws Exception {
        // An unknown MAC gives a failure toast and opens the chooser with no channels stored.
        Intent next = startUp("00:1A:79:00:00:99");
        assertTrue(ShadowToast.showedToast(words.getPlaylist_is_not_working()));
        assertEquals(MobileChangePlaylistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, Realm.getDefaultInstance().where(EPGChannel.class).count());
    }

    @Test
    public void mobileChooserOpensThePortalHome() throws Exception {
        prefs.prefs.edit().putString("device_type", "mobile").putString("device_id", "00:1A:79:00:00:01").commit();
        MobileChangePlaylistActivity chooser = Robolectric.buildActivity(MobileChangePlaylistActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        // A down and an up at (1, 1), sharing one time stamp, make a tap inside the layout.
        chooser.selectLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        chooser.selectLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idleUntil(chooser::isFinishing);
        assertEquals(StalkerHomeActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertEquals(8, Realm.getDefaultInstance().where(EPGChannel.class).count());
    }
}
