package com.weldevel.vplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.mobile.activities.MobileHomeActivity;

import dialogs.DescriptionFragment;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;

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
import standin.XtreamServer;
import utils.AppUtils;

/** Start-up against the maker's server stand-in, which refuses every registration. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a single test, so both are set afresh here.
        AppUtils.makerServer = MakerServer.start(0);
        AppUtils.cachedAppInfo = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // A fixed ANDROID_ID gives every run the same device identity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /**
     * Waits up to 15 s for either a toast or the description notice. Each pass idles the main
     * looper so work posted back to it runs. On timeout it returns anyway, and the caller's
     * assertions report the failure.
     */
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.shownToastCount() == 0 && activity.getSupportFragmentManager().findFragmentByTag("fragment_description") == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void refusedWithNothingStoredEndsInNetworkError() throws Exception {
        MainActivity activity = start();
        // A refused registration with no stored app info shows only the network toast: no notice
        // and no next screen.
        assertEquals("Network Error! Please check your internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_description"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void daysLeftNoticeThenContinueOpensTheStoredPlaylist() throws Exception {
        String provider = XtreamServer.start(0);
        // Sets the expiry three days ahead (86400000 ms is one day) in the stored date format, so
        // the notice counts days remaining.
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        AppInfoModel info = new Gson().fromJson("{result:[{name:'demo',url:'" + provider + "/get.php?username=demo&password=demo123&type=m3u_plus',"
                + "type:'xc'}],expiredDate:'" + expiry + "',is_trial:1,price:'9',testingModel:{is_vu:false}}", AppInfoModel.class);
        new AppSettings2(RuntimeEnvironment.getApplication()).saveAppInfo(info);
        MainActivity activity = start();
        DescriptionFragment notice = (DescriptionFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_description");
        WordModels words = AppSettings.getWordModels(activity);
        // The notice text begins with the remaining-subscription word.
        assertTrue(((TextView) notice.requireView().findViewById(R.id.txt_name)).getText().toString().startsWith(words.getSub_remaining()));
        notice.requireView().findViewById(R.id.btn_ok).performClick();
        Intent next = awaitNext(activity);
        assertEquals(MobileHomeActivity.class.getName(), next.getComponent().getClassName());
        // Eight channels stored means the playlist was fetched and saved before the home screen
        // opened.
        assertEquals(8, Realm.getDefaultInstance().where(EPGChannel.class).count());
    }

    /** The next activity started by activity, waited for up to 15 s. */
    static Intent awaitNext(MainActivity activity) throws InterruptedException {
        Intent next = null;
        long end = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void storedIndexPastTheListOpensTheFirstPlaylist() throws Exception {
        String provider = XtreamServer.start(0);
        AppInfoModel info = new Gson().fromJson("{result:[{name:'demo',url:'" + provider + "/get.php?username=demo&password=demo123&type=m3u_plus',"
                + "type:'xc'}],expiredDate:'2099-01-01',is_trial:2,testingModel:{is_vu:false}}", AppInfoModel.class);
        AppSettings2 prefs = new AppSettings2(RuntimeEnvironment.getApplication());
        prefs.saveAppInfo(info);
        // Index 2 lies past a one-entry list. Start-up must fall back to the first playlist.
        prefs.prefs.edit().putInt("playlist_position", 2).commit();
        // No notice is expected for this licence, so the activity is built without waiting for
        // one.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = awaitNext(activity);
        assertEquals(MobileHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, Realm.getDefaultInstance().where(EPGChannel.class).count());
    }

    @Test
    public void storedExpiredLicenceShowsTheExpiryNotice() throws Exception {
        AppInfoModel info = new Gson().fromJson("{result:[{name:'p',url:'http://127.0.0.1:1/get.php?username=u&password=p',type:'xc'}],"
                + "expiredDate:'2020-01-01',is_trial:0,price:'9',testingModel:{is_vu:false}}", AppInfoModel.class);
        new AppSettings2(RuntimeEnvironment.getApplication()).saveAppInfo(info);
        MainActivity activity = start();
        DescriptionFragment notice = (DescriptionFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_description");
        assertNotNull(notice);
        WordModels words = AppSettings.getWordModels(activity);
        assertEquals(words.getTv_mac_expired(), ((TextView) notice.requireView().findViewById(R.id.txt_name)).getText().toString());
        // No way on past an expired licence: only Exit.
        assertEquals(View.GONE, notice.requireView().findViewById(R.id.btn_ok).getVisibility());
        // Nothing is started past the expiry notice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
