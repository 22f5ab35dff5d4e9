package com.weldevel.vplayer.xc.activities;

import static com.weldevel.vplayer.xc.activities.CatchUpTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.mobile.activities.MobileAccountActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileClearHistoryActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileHideCategoryActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.ChannelRepository;
import app.dispatch.MovieProgressMode;
import app.playlist.SettingsFragment;
import app.ui.browse.ParentControlDialog;
import app.ui.browse2.CategorySelectFragment;
import app.ui.browse2.LanguageFragment;
import settings.AppSettings;
import app.ui.lists.SortFragment;
import settings.AppSettings2;

/** The phone settings tab and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MobileSettingsTest {

    AppSettings2 store;
    SettingsFragment settings;

    @Before
    public void setUp() throws Exception {
        CatchUpTest.loadPlaylist();
        store = new AppSettings2(RuntimeEnvironment.getApplication());
        // "1234" is the password the switch accepts; any other entry must leave parental control
        // on.
        store.prefs.edit().putString("parent_control", "1234").putBoolean("parent_control_on", true).commit();
        // The licence and playlist list the start-up screen keeps.
        store.saveAppInfo(new Gson().fromJson("{result:[{name:'Home TV',url:'u',type:'xc'}],expiredDate:'2030-01-01',is_trial:2,parent_synced:1}", AppInfoModel.class));
        MobileHomeActivity home = Robolectric.buildActivity(MobileHomeActivity.class).setup().get();
        home.findViewById(R.id.ly_settings).performClick();
        idle();
        settings = (SettingsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * The touch pair goes through the row's touch listeners, which performClick would skip.
     */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0));
        idle();
    }

    /** Taps a row of the settings tab; returns the screen it starts, built. */
    <T extends FragmentActivity> T open(int row, Class<T> screen) {
        tap(settings.requireView().findViewById(row));
        Intent intent = shadowOf(settings.requireActivity()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built with the started intent so the screen receives its extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    ParentControlDialog flipSwitch() {
        settings.parentSwitch.performClick();
        idle();
        // Null when flipping the switch shows no dialog, as when turning control back on.
        return (ParentControlDialog) settings.getParentFragmentManager().findFragmentByTag("fragment_lock");
    }

    @Test
    public void parentalSwitchOffAsksThePasswordAndCancelKeepsItOn() throws Exception {
        ParentControlDialog dialog = flipSwitch();
        dialog.passwordInput.setText("1111");
        // A wrong password keeps control on and leaves the same dialog open, so its cancel button
        // is pressed next.
        dialog.okButton.performClick();
        assertTrue(store.isParentControlOn());
        dialog.cancelButton.performClick();
        idle();
        assertTrue(settings.parentSwitch.isChecked());
        assertTrue(store.isParentControlOn());
        dialog = flipSwitch();
        dialog.passwordInput.setText("1234");
        dialog.okButton.performClick();
        assertFalse(store.isParentControlOn());
        assertFalse(settings.parentSwitch.isChecked());
        assertEquals(settings.words.getParent_control_on(), settings.lockLabel.getText().toString());
        // On again: no password.
        assertNull(flipSwitch());
        assertTrue(store.isParentControlOn());

        tap(settings.liveFormatLayout);
        SortFragment format = (SortFragment) settings.getParentFragmentManager().findFragmentByTag("fragment_live_format");
        // Row 1 of the format picker stores "m3u8".
        CatchUpTest.click(format.groupsList, 1);
        format.okButton.performClick();
        assertEquals("m3u8", store.getStreamFormat());
    }

    @Test
    public void hideCategoriesClearHistoryAndAccount() throws Exception {
        MobileHideCategoryActivity hide = open(R.id.ly_hide, MobileHideCategoryActivity.class);
        tap(hide.findViewById(R.id.ly_vod));
        CategorySelectFragment picker = (CategorySelectFragment) hide.getSupportFragmentManager().findFragmentByTag("hide_group");
        tap(picker.selectAllText);
        // Select all marks every movie category; selectLayout confirms, so all their ids become
        // hidden.
        tap(picker.selectLayout);
        List<String> ids = new ArrayList<>();
        for (CategoryModel category : store.getMovieCategories()) {
            ids.add(category.getId());
        }
        assertEquals(ids, store.getHiddenMovieCategoryIds());

        // A recent channel gives the live row something to clear.
        ChannelRepository.getInstance().setRecent("City News", true, MovieProgressMode.CLEAR);
        MobileClearHistoryActivity clear = open(R.id.ly_clear, MobileClearHistoryActivity.class);
        tap(clear.findViewById(R.id.ly_live));
        assertTrue(ChannelRepository.getInstance().getRecentChannels().isEmpty());
        tap(clear.findViewById(R.id.ly_vod));
        // No movie was marked recent, so the movie row only reports that there is nothing to
        // clear.
        assertEquals(clear.words.getNo_recently_movies(), ShadowToast.getTextOfLatestToast());

        MobileAccountActivity account = open(R.id.ly_account, MobileAccountActivity.class);
        assertEquals("Home TV", account.accountText.getText().toString());
        assertEquals("2030-01-01", account.expiryText.getText().toString());
        assertEquals("Activate", account.stateText.getText().toString());
        assertFalse(((TextView) account.urlExpiryText).getText().toString().isEmpty());
    }

    /** The rows' pickers store what their readers use; the language row changes the words shown. */
    @Test
    public void languageAndChoiceRowsStoreWhatTheirReadersUse() throws Exception {
        tap(settings.languageLayout);
        LanguageFragment language = (LanguageFragment) settings.getParentFragmentManager().findFragmentByTag("fragment_language");
        // Row 1 gets a view holder only after the scroll has been laid out, hence the wait.
        language.recycler.scrollToPosition(1);
        CatchUpTest.await(() -> language.recycler.findViewHolderForAdapterPosition(1) != null);
        tap(language.recycler.findViewHolderForAdapterPosition(1).itemView);
        language.okButton.performClick();
        idle();
        // Row 1 of the language list stores "de", and the labels switch to German at once.
        assertEquals("de", store.getLanguage());
        assertEquals("Konto", settings.accountLabel.getText().toString());

        choose(settings.playerLayout, "fragment_external_player", 2);
        assertEquals(2, store.getPlayerType());
        choose(settings.autoLayout, "fragment_automation", 2);
        assertEquals(2, store.getAutoUpdateIndex());
        choose(settings.timeFormatLayout, "fragment_live_sort", 1);
        assertEquals("HH:mm", AppSettings.getTimeFormat(settings.requireContext()));
        choose(settings.themeLayout, "fragment_theme", 1);
        assertTrue(AppSettings.isHorizontalTheme(settings.requireContext()));
    }

    /**
     * Opens the row's picker by its tag and picks the choice at that index.
     */
    void choose(View row, String tag, int choice) throws Exception {
        tap(row);
        SettingsTest.pick((SortFragment) settings.getParentFragmentManager().findFragmentByTag(tag), choice);
    }
}
