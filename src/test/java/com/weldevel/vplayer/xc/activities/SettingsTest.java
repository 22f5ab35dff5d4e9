package com.weldevel.vplayer.xc.activities;

import static com.weldevel.vplayer.xc.activities.CatchUpTest.await;
import static com.weldevel.vplayer.xc.activities.CatchUpTest.click;
import static com.weldevel.vplayer.xc.activities.CatchUpTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.weldevel.vplayer.MainActivity;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.ChannelRepository;
import app.dispatch.MovieProgressMode;
import app.home.HomeMenu;
import app.ui.browse.ParentControlDialog;
import app.ui.browse.PinDialog;
import app.ui.lists.SortFragment;
import settings.AppSettings;
import settings.AppSettings2;
import standin.MakerServer;
import utils.AppUtils;

/** The TV settings tiles, each choice read back by the screen that uses it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    AppSettings2 store;
    XCSettingActivity screen;

    @Before
    public void setUp() throws Exception {
        CatchUpTest.loadPlaylist();
        AppUtils.makerServer = MakerServer.start(0);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        store = new AppSettings2(RuntimeEnvironment.getApplication());
        // Every test starts with PIN 1234 and parental control on. The tests below type 1234 as
        // the old PIN and expect the off switch to ask for it. commit() writes at once, so the
        // screen built next reads these values.
        store.prefs.edit().putString("parent_control", "1234").putBoolean("parent_control_on", true).commit();
        screen = Robolectric.buildActivity(XCSettingActivity.class).setup().get();
    }

    /** Clicks the tile of key; returns the dialog it opened under tag (null for none). */
    <T> T tile(String key, String tag) throws InterruptedException {
        int position = 0;
        // Looks the tile up by its detail key, not by position. A key that is not in the menu runs
        // past the end of settingItems and fails there instead of returning null.
        while (!((HomeMenu) screen.settingItems.get(position)).detail.equals(key)) {
            position++;
        }
        click(screen.settingsGrid, position);
        // DialogFragment.show() commits its transaction on the main looper, so the looper must run
        // before the tag can be found.
        idle();
        // Unchecked cast: a dialog of another type fails only where the caller assigns it. A tile
        // that opens no dialog gives null.
        return (T) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Clicks the row and confirms it. Only after idle() is the choice stored and the dialog
     * closed.
     */
    static void pick(SortFragment list, int row) throws InterruptedException {
        click(list.groupsList, row);
        list.okButton.performClick();
        idle();
    }

    /**
     * A fresh live screen, so it reads the settings as they are now.
     */
    static XCLiveActivity live() {
        return Robolectric.buildActivity(XCLiveActivity.class).setup().get();
    }

    @Test
    public void newPinGoesToTheServerAndGatesTheLockedCategory() throws Exception {
        ParentControlDialog dialog = tile("parental_control", "fragment_parent");
        dialog.passwordInput.setText("9999");
        dialog.newPasswordInput.setText("5678");
        dialog.confirmInput.setText("5678");
        dialog.okButton.performClick();
        assertEquals("Password is incorrect!", dialog.passwordInput.getError().toString());
        dialog.passwordInput.setText("1234");
        dialog.okButton.performClick();
        // The change is applied asynchronously, so this polls until the store holds 5678.
        // Asserting straight away could run before the answer arrives.
        await(() -> store.getPinCode().equals("5678"));
        assertEquals("5678", store.getPinCode());
        assertEquals(screen.words.getParent_pass_changed(), ShadowToast.getTextOfLatestToast());

        XCLiveActivity live = live();
        // The locked category is expected last in the list; the next line checks its name.
        int adult = live.categories.size() - 1;
        assertEquals("Adult XXX", ((CategoryModel) live.categories.get(adult)).getName());
        live.categoryAdapter.onItemClick.invoke((CategoryModel) live.categories.get(adult), adult, true);
        idle();
        PinDialog pin = (PinDialog) live.getSupportFragmentManager().findFragmentByTag("fragment_lock");
        pin.pinInput.setText("1234");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        // After the change the old PIN 1234 no longer opens the category, and only 5678 does.
        assertFalse(live.categoryPos == adult);
        pin.pinInput.setText("5678");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        assertEquals(adult, live.categoryPos);
    }

    @Test
    public void switchingParentalControlOffAsksThePassword() throws Exception {
        ParentControlDialog dialog = tile("parent_control_setting", "fragment_lock");
        dialog.passwordInput.setText("1111");
        dialog.okButton.performClick();
        assertTrue(store.isParentControlOn());
        dialog.passwordInput.setText("1234");
        dialog.okButton.performClick();
        assertFalse(store.isParentControlOn());
        // The second-to-last tile now shows the "turn on" wording, because the switch is off.
        assertEquals(screen.words.getParent_control_on(), ((HomeMenu) screen.settingItems.get(screen.settingItems.size() - 2)).name);
        // Off: the locked category opens without a PIN.
        XCLiveActivity live = live();
        int adult = live.categories.size() - 1;
        live.categoryAdapter.onItemClick.invoke((CategoryModel) live.categories.get(adult), adult, true);
        assertEquals(adult, live.categoryPos);
        // On again: no password asked.
        assertNull(tile("parent_control_setting", "fragment_lock"));
        assertTrue(store.isParentControlOn());
    }

    @Test
    public void hiddenLiveCategoryVanishesFromTheLists() throws Exception {
        DialogFragment panel = tile("hide_live_category", "fragment_hide_category");
        dialogs.HideCategoryFragment hide = (dialogs.HideCategoryFragment) panel;
        int sports = Arrays.asList(hide.names).indexOf("Sports");
        click(hide.groupList, sports);
        hide.selectLayout.performClick();
        idle();
        // Hidden categories are stored by id: Sports is "2", not its name.
        assertEquals(Collections.singletonList("2"), store.getHiddenLiveCategoryIds());
        XCCatchUpCategoryActivity catchUp = Robolectric.buildActivity(XCCatchUpCategoryActivity.class).setup().get();
        for (CategoryModel category : catchUp.categories) {
            assertFalse(category.getName().equals("Sports"));
        }
        // The catch-up list is the live list minus the one hidden category.
        assertEquals(store.getLiveCategories().size() - 1, catchUp.categories.size());
    }

    @Test
    public void listTilesStoreWhatTheirReadersUse() throws Exception {
        // Row 1 of the live format list is m3u8, as the stream URL's extension shows.
        pick(tile("live_stream_format", "fragment_live_format"), 1);
        assertTrue(live().streamUrl.endsWith("/live/demo/demo123/101.m3u8"));
        pick(tile("external_player", "fragment_external_player"), 2);
        assertEquals(2, store.getPlayerType());
        pick(tile("automatic", "fragment_automation"), 2);
        assertEquals(2, store.getAutoUpdateIndex());
        pick(tile("time_format", "fragment_time_format"), 1);
        // Row 1 of the time format list stores the 24-hour pattern "HH:mm".
        assertEquals("HH:mm", AppSettings.getTimeFormat(screen));
        // Not a TV: the layout can change, and the app starts again in it.
        pick(tile("change_theme", "fragment_theme"), 1);
        assertTrue(AppSettings.isHorizontalTheme(screen));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageChangesTheWordsShown() throws Exception {
        // Opened from the home as the app does; the home relabels its tiles when the settings close.
        store.saveAppInfo(new Gson().fromJson("{result:[{name:'Home TV',url:'u',type:'xc'}],expiredDate:'2030-01-01',is_trial:2,parent_synced:1}", AppInfoModel.class));
        XCHomeActivity home = Robolectric.buildActivity(XCHomeActivity.class).setup().get();
        home.settingButton.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Built from the intent the home started, so the result at the back press goes to the
        // home.
        screen = Robolectric.buildActivity(XCSettingActivity.class, opened).setup().get();
        app.ui.browse.LanguageDialog dialog = tile("change_language", "fragment_language");
        // Two languages come from the language model stored at load: English at row 0, Deutsch at
        // row 1.
        assertEquals(2, dialog.recycler.getAdapter().getItemCount());
        assertEquals("English", CatchUpTest.text(dialog.recycler, 0, R.id.txt_name));
        assertEquals("Deutsch", CatchUpTest.text(dialog.recycler, 1, R.id.txt_name));
        click(dialog.recycler, 1);
        dialog.okButton.performClick();
        assertEquals("de", store.getLanguage());
        assertEquals("Einstellungen", screen.settingsTitle.getText().toString());
        assertEquals("Kindersicherung", CatchUpTest.text(screen.settingsGrid, 0, R.id.txt_home));
        screen.backButton.performClick();
        // Hands the settings' result back to the home as if it had finished; the home relabels its
        // tiles from it.
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("Live-Fernsehen", CatchUpTest.text(home.homeGrid, 0, R.id.txt_home));
    }

    @Test
    public void selectAllAfterUncheckingOneChecksAndHidesEveryCategory() throws Exception {
        dialogs.HideCategoryFragment hide = tile("hide_live_category", "fragment_hide_category");
        hide.selectAllText.performClick();
        click(hide.groupList, Arrays.asList(hide.names).indexOf("News"));
        // The second select-all must check every row again, not toggle them all off. One row was
        // unchecked in between.
        hide.selectAllText.performClick();
        for (boolean checked : hide.checked) {
            assertTrue(checked);
        }
        hide.selectLayout.performClick();
        idle();
        // Every id is hidden, in the list's order.
        assertEquals(Arrays.asList(hide.ids), store.getHiddenLiveCategoryIds());
    }

    @Test
    public void clearHistoryEmptiesTheRecents() throws Exception {
        // Two resume entries; clearing row 0 must remove only the first, Iron Harbor.
        store.prefs.edit().putString("resume_movies", "[{\"name\":\"Iron Harbor\",\"last_position\":5,\"pro\":10},{\"name\":\"Other\",\"last_position\":5,\"pro\":10}]").commit();
        ChannelRepository.getInstance().setRecent("City News", true, MovieProgressMode.CLEAR);
        DialogFragment panel = tile("clear_movie", "fragment_clear_history");
        dialogs.ClearHistoryFragment clear = (dialogs.ClearHistoryFragment) panel;
        click(clear.groupList, 0);
        clear.selectLayout.performClick();
        idle();
        assertEquals(1, store.getResumeMovies().size());
        assertEquals("Other", store.getResumeMovies().get(0).getName());
        // clear_live acts at once with no dialog. The tag matches nothing and the return value is
        // ignored.
        tile("clear_live", "none");
        assertTrue(ChannelRepository.getInstance().getRecentChannels().isEmpty());
        // The recent flag is cleared in Realm too, not only in the repository's list.
        assertEquals(0, Realm.getDefaultInstance().where(EPGChannel.class).equalTo("is_recent", true).count());
        assertEquals(screen.words.getRecent_channels_removed(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subtitleSizeAndColourAreStoredForThePlayers() throws Exception {
        app.ui.browse.SubtitleSettingsDialog dialog = tile("subtitle_setting", "fragment_subtitle_setting");
        float size = store.getSubtitleSize();
        dialog.plusButton.performClick();
        assertEquals(size + 1, store.getSubtitleSize(), 0f);
        // The size shown is the stored float rounded, for example 16.0 + 1 shows "17".
        assertEquals(String.valueOf(Math.round(size + 1)), dialog.sizeText.getText().toString());
        dialog.topBar.performClick();
        idle();
        // The colour dialog is opened by the subtitle dialog, so it sits in that dialog's child
        // fragment manager.
        app.ui.browse.SubtitleColorDialog colours = (app.ui.browse.SubtitleColorDialog) dialog.getChildFragmentManager().findFragmentByTag("fragment_subtitle_color");
        click(colours.colorList, 1);
        colours.okButton.performClick();
        // Comparing parsed values lets "#FFEB3B" and its alpha form "#FFFFEB3B" match; both give
        // 0xFFFFEB3B.
        assertEquals(android.graphics.Color.parseColor("#FFEB3B"), android.graphics.Color.parseColor(store.getSubtitleColor()));
    }
}
