package com.weldevel.vplayer.xc.mobile.activities;

import static app.home.CatalogControllerTest.idleUntil;
import static app.home.CatalogControllerTest.languages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.weldevel.vplayer.MainActivity;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.activities.XCChangePlaylistActivity;
import com.weldevel.vplayer.xc.activities.XCHomeActivity;

import app.playlist.AddM3uFragment;
import app.playlist.AddXtreamFragment;
import io.realm.Realm;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;
import settings.AppSettings2;
import standin.MakerServer;
import standin.XtreamServer;
import utils.AppUtils;

/** Playlists: add Xtream / M3U through the maker's server stand-in, edit, delete, pick. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    static String provider;
    AppSettings2 prefs;
    WordModels words;

    @Before
    public void setUp() throws Exception {
        if (provider == null) {
            // Port 0 takes a free port; the returned base address fills the forms and URLs.
            provider = XtreamServer.start(0);
        }
        // A fresh maker's server for every test, since some tests point makerServer at a dead port
        // or another server.
        AppUtils.makerServer = MakerServer.start(0);
        // A fixed device id, so every run presents the same device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        prefs = new AppSettings2(RuntimeEnvironment.getApplication());
        // The language model is stored before the words are read at the end of setUp.
        prefs.prefs.edit().putString("language_model", languages()).commit();
        prefs.prefs.edit().putString("device_type", "mobile").putString("device_id", "00:1a:79:00:00:01").commit();
        // A protected playlist of the licence (as the maker's server hands them out) and a broken one.
        prefs.saveAppInfo(new Gson().fromJson("{result:[{id:'9',name:'locked',url:'http://127.0.0.1:1/list.m3u',type:'general',is_protected:'1'}],"
                + "expiredDate:'2099-01-01',is_trial:2,parent_synced:1}", AppInfoModel.class));
        words = AppSettings.getWordModels(RuntimeEnvironment.getApplication());
    }

    /**
     * Here down and up carry the same event time.
     */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, int position) {
        // Without a measure and layout the list binds no rows, and the holder lookup would find
        // none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    List<AppInfoModel.UrlModel> stored() {
        // Position 0 is always the protected "locked" playlist from setUp; added ones follow it.
        return prefs.getAppInfo().getResult();
    }

    MobileAddPlaylistActivity addScreen() {
        MobileAddPlaylistActivity add = Robolectric.buildActivity(MobileAddPlaylistActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    /** The add screen's Xtream form, filled in with the demo account's name, server and user (no password). */
    static AddXtreamFragment xtreamForm(MobileAddPlaylistActivity add) {
        // Switches the add screen to the Xtream form; idling commits the fragment swap before it
        // is looked up.
        add.findViewById(R.id.txt_add_xc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddXtreamFragment xc = (AddXtreamFragment) add.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        xc.nameInput.setText("mine");
        xc.hostInput.setText(provider);
        xc.usernameInput.setText("demo");
        return xc;
    }

    MobileEditPlaylistActivity editScreen(Intent intent) {
        MobileEditPlaylistActivity edit = Robolectric.buildActivity(MobileEditPlaylistActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /** The chooser's row edit button: the edit screen's intent, or null (a toast) for a protected playlist. */
    Intent editButton(int position) {
        // A fresh chooser on each call, so it lists the playlists as stored at that moment.
        MobileChangePlaylistActivity chooser = Robolectric.buildActivity(MobileChangePlaylistActivity.class).setup().get();
        row(chooser.playlistsRecycler, position).findViewById(R.id.btn_edit).performClick();
        // Null when the button started nothing.
        return shadowOf(chooser).getNextStartedActivity();
    }

    @Test
    public void addXtreamRefusesAnEmptyFieldStoresTheServersIdThenEditsIt() throws Exception {
        MobileAddPlaylistActivity add = addScreen();
        AddXtreamFragment xc = xtreamForm(add);
        tap(xc.selectLayout);
        // The empty password is reported on its field and nothing is stored.
        assertEquals(words.getPut_password(), xc.passwordInput.getError().toString());
        xc.passwordInput.setText("demo123");
        tap(xc.selectLayout);
        // Two entries: "locked" plus the new one.
        idleUntil(() -> stored().size() == 2);
        AppInfoModel.UrlModel added = stored().get(1);
        // The id is the one the maker's server replied with.
        assertEquals("1", added.getId());
        assertEquals("mine", added.getName());
        // Host, user and password are stored as a single URL.
        assertEquals(AppSettings.buildXcUrl(provider, "demo", "demo123"), added.getUrl());
        // The success dialog's "restart" makes it the current playlist and opens the start screen.
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btn_ok).performClick();
        // Index 1 is the new playlist.
        assertEquals(1, AppSettings.getPlaylistIndex(add));
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // Edit: the chooser's edit button opens it; the server keeps the id.
        MobileEditPlaylistActivity edit = editScreen(editButton(1));
        assertEquals("demo", edit.et_username.getText().toString());
        edit.et_name.requestFocus();
        edit.et_name.setText("renamed");
        tap(edit.ly_select);
        idleUntil(edit::isFinishing);
        assertEquals("renamed", stored().get(1).getName());
        assertEquals("1", stored().get(1).getId());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // A protected playlist is not editable.
        assertNull(editButton(0));
        assertEquals(words.getPlaylist_protected(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addM3uThenDeleteItAfterConfirming() throws Exception {
        // Opened from the chooser, which lists the new playlist when the add screen closes.
        MobileChangePlaylistActivity chooser = Robolectric.buildActivity(MobileChangePlaylistActivity.class).setup().get();
        tap(chooser.addButton);
        // The add screen is started for a result; the same intent builds it and hands its result
        // back below.
        Intent toAdd = shadowOf(chooser).getNextStartedActivityForResult().intent;
        MobileAddPlaylistActivity add = Robolectric.buildActivity(MobileAddPlaylistActivity.class, toAdd).setup().get();
        // The add screen opens on the M3U form, so no switch is needed.
        AddM3uFragment m3u = (AddM3uFragment) add.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        m3u.nameInput.setText("list");
        tap(m3u.selectLayout);
        assertEquals(words.getPut_m3u_url(), m3u.urlInput.getError().toString());
        String url = provider + "/get.php?username=demo&password=demo123&type=m3u_plus";
        m3u.urlInput.setText(url);
        tap(m3u.selectLayout);
        idleUntil(() -> stored().size() == 2);
        assertEquals("1", stored().get(1).getId());
        assertEquals(url, stored().get(1).getUrl());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(add.isFinishing());
        // The separately built add screen's result is passed by hand so the chooser lists the new
        // row.
        shadowOf(chooser).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("list", MobileLiveRouteTest.text(row(chooser.playlistsRecycler, 1), R.id.txt_name));

        // Position 1 is the M3U playlist just added.
        MobileEditPlaylistActivity edit = editScreen(new Intent(add, MobileEditPlaylistActivity.class).putExtra("position", 1));
        tap(edit.ly_delete);
        // Delete only opens the confirmation; nothing is removed yet.
        assertEquals(2, stored().size());
        edit.getSupportFragmentManager().findFragmentByTag("fragment_delete").requireView().findViewById(R.id.btn_ok).performClick();
        idleUntil(edit::isFinishing);
        assertEquals(1, stored().size());
        // The protected playlist stays at position 0.
        assertEquals("locked", stored().get(0).getName());
    }

    @Test
    public void addWithTheMakersServerDownIsReportedAndStoresNothing() throws Exception {
        // Port 1 on loopback has no listener, so the connection fails.
        AppUtils.makerServer = "http://127.0.0.1:1";
        AddM3uFragment m3u = (AddM3uFragment) addScreen().getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        m3u.nameInput.setText("list");
        m3u.urlInput.setText(provider + "/get.php?username=demo&password=demo123&type=m3u_plus");
        tap(m3u.selectLayout);
        idleUntil(() -> m3u.getParentFragmentManager().findFragmentByTag("no_connection") != null);
        assertEquals(words.getPlaylist_is_not_working(), ((TextView) m3u.getParentFragmentManager()
                .findFragmentByTag("no_connection").requireView().findViewById(R.id.txt_description)).getText().toString());
        // Only "locked" is stored.
        assertEquals(1, stored().size());
    }

    /** The "no_connection" message once it shows on the screen. */
    static Fragment message(FragmentActivity screen) throws InterruptedException {
        FragmentManager fm = screen.getSupportFragmentManager();
        // Being found by tag is not enough; the message must also be added.
        idleUntil(() -> fm.findFragmentByTag("no_connection") != null && fm.findFragmentByTag("no_connection").isAdded());
        return fm.findFragmentByTag("no_connection");
    }

    @Test
    public void aReplyWithoutAnIdAndASecondFailureAreReported() throws Exception {
        // The maker's server answers a playlist without its id.
        HttpServer noId = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Drains the request and answers 200 with a status but no id.
        noId.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"status\":true}".getBytes();
            // The declared length matches the bytes written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noId.start();
        AppUtils.makerServer = "http://127.0.0.1:" + noId.getAddress().getPort();
        MobileAddPlaylistActivity add = addScreen();
        AddM3uFragment m3u = (AddM3uFragment) add.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        m3u.nameInput.setText("list");
        m3u.urlInput.setText(provider + "/get.php?username=demo&password=demo123&type=m3u_plus");
        tap(m3u.selectLayout);
        // A reply without an id is a failure: the message shows and nothing is stored.
        Fragment first = message(add);
        assertEquals(words.getPlaylist_is_not_working(), ((TextView) first.requireView().findViewById(R.id.txt_description)).getText().toString());
        assertEquals(1, stored().size());
        // A second failure while it is open shows it anew.
        AppUtils.makerServer = "http://127.0.0.1:1";
        tap(m3u.selectLayout);
        // The first message is removed and a new instance shown in its place.
        idleUntil(() -> !first.isAdded());
        assertNotSame(first, message(add));
        assertTrue(message(add).isAdded());

        // The Xtream form and the edit screen report the reply without an id too.
        AppUtils.makerServer = "http://127.0.0.1:" + noId.getAddress().getPort();
        add = addScreen();
        AddXtreamFragment xc = xtreamForm(add);
        xc.passwordInput.setText("demo123");
        tap(xc.selectLayout);
        assertTrue(message(add).isAdded());
        AppInfoModel info = prefs.getAppInfo();
        // An unprotected entry at position 1 with id '3', so the edit screen has something to
        // save.
        info.getResult().add(new Gson().fromJson("{id:'3',name:'demo',url:'" + provider + "/get.php',type:'general',is_protected:'0'}", AppInfoModel.UrlModel.class));
        prefs.saveAppInfo(info);
        MobileEditPlaylistActivity edit = editScreen(new Intent(add, MobileEditPlaylistActivity.class).putExtra("position", 1));
        edit.et_name.requestFocus();
        edit.et_name.setText("renamed");
        tap(edit.ly_select);
        assertTrue(message(edit).isAdded());
        assertEquals(2, stored().size());
        // The failed edit leaves the stored id untouched.
        assertEquals("3", stored().get(1).getId());
        noId.stop(0);
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void aTabletKeepsItsOrientationOnResume() {
        MobileChangePlaylistActivity chooser = Robolectric.buildActivity(MobileChangePlaylistActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, chooser.getRequestedOrientation());
    }

    @Test
    public void pickingAPlaylistLoadsItAndOpensTheHome() throws Exception {
        AppInfoModel info = prefs.getAppInfo();
        info.getResult().add(new Gson().fromJson("{id:'3',name:'demo',url:'" + provider + "/get.php?username=demo&password=demo123',"
                + "type:'xc',is_protected:'0'}", AppInfoModel.UrlModel.class));
        prefs.saveAppInfo(info);
        // Clears the EPG channels so the count below holds only what loading the picked playlist
        // stored.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(EPGChannel.class).findAll().deleteAllFromRealm());

        // Mobile: a row tap selects, "select" loads.
        MobileChangePlaylistActivity chooser = Robolectric.buildActivity(MobileChangePlaylistActivity.class).setup().get();
        row(chooser.playlistsRecycler, 1).performClick();
        tap(chooser.selectLayout);
        idleUntil(chooser::isFinishing);
        assertEquals(MobileHomeActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AppSettings.getPlaylistIndex(chooser));
        assertEquals(8, Realm.getDefaultInstance().where(EPGChannel.class).count());

        // TV: a playlist that fails is reported and the list stays; a good one opens the TV home.
        prefs.prefs.edit().putString("device_type", "tv").commit();
        // The TV chooser runs with device type "tv" and the leanback feature set.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        XCChangePlaylistActivity tv = Robolectric.buildActivity(XCChangePlaylistActivity.class).setup().get();
        // The open playlist's row hides its address; bound again to the protected one, it shows the label.
        RecyclerView.ViewHolder holder = tv.playlistGrid.getChildViewHolder(row(tv.playlistGrid, 1));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.txt_url).getVisibility());
        tv.adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.txt_url).getVisibility());
        // Row 0 is "locked", whose URL points at port 1, so loading it fails.
        row(tv.playlistGrid, 0).performClick();
        idleUntil(() -> tv.getSupportFragmentManager().findFragmentByTag("no_connection") != null);
        assertEquals(words.getPlaylist_is_not_working(), ((TextView) tv.getSupportFragmentManager()
                .findFragmentByTag("no_connection").requireView().findViewById(R.id.txt_description)).getText().toString());
        row(tv.playlistGrid, 1).performClick();
        idleUntil(tv::isFinishing);
        assertEquals(XCHomeActivity.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
    }
}
