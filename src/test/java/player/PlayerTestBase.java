package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ChannelRepository;
import app.home.CatalogControllerTest;
import app.home.SaveResponseTransaction;
import com.google.android.exoplayer2.Player;
import com.weldevel.vplayer.R;
import data.ApiService;
import data.ApiClient;
import io.realm.Realm;
import java.nio.charset.StandardCharsets;
import com.weldevel.vplayer.xc.model.MovieModel;
import app.ui.browse.AudioTrackFragment;
import app.ui.browse.OptionListDialog;
import app.util.SubtitleUrls;
import com.google.android.exoplayer2.C;
import settings.AppSettings2;
import standin.SubtitleServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.XtreamServer;

/** The provider stand-in's demo playlist, stored as the start-up stores it, and the steps the player tests share. */
public abstract class PlayerTestBase {
    /**
     * Static, so the server starts once and stays up for every test in this JVM. Port 0 lets it
     * pick any free port.
     */
    static String base;
    Context ctx;

    @Before
    public void storePlaylist() throws Exception {
        if (base == null) {
            base = XtreamServer.start(0);
        }
        ctx = RuntimeEnvironment.getApplication();
        // The bundled languages.json is stored as the language_model setting.
        String languages = new String(ctx.getAssets().open("languages.json").readAllBytes(), StandardCharsets.UTF_8);
        prefs().putString("server_url", base).putString("username", "demo").putString("password", "demo123")
                .putString("portal_type", "xc").putString("language_model", languages).commit();
        ApiService api = ApiClient.getService(base);
        Realm realm = ChannelRepository.getInstance().realm;
        // Movies, then series, from the server are saved into the repository's Realm as each
        // response is stored.
        realm.executeTransaction(new SaveResponseTransaction(api.getMovies("demo", "demo123").execute(), 0));
        realm.executeTransaction(new SaveResponseTransaction(api.getSeries("demo", "demo123").execute(), 2));
    }

    SharedPreferences.Editor prefs() {
        // Mode 0 is MODE_PRIVATE. Callers chain their edits and must commit.
        return ctx.getSharedPreferences("PREF", 0).edit();
    }

    /** Runs the main looper (and lets the network and ExoPlayer threads work) until c holds, for at most 20 s. */
    static void waitFor(BooleanSupplier c) {
        waitFor("timed out", c);
    }

    static void waitFor(String what, BooleanSupplier c) {
        // The 20 s limit is wall-clock time. Each pass advances the main looper 50 ms and sleeps 5
        // ms so the background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checks once more after the loop, so a timeout fails with the given message.
        assertTrue(what, c.getAsBoolean());
    }

    static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        // setClass overrides any component already in the intent, such as one from startNext.
        // setup() takes the activity through create, start and resume to visible.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
    }

    /** The activity the screen started, started as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one
        // started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    /** The player has opened url and ExoPlayer has reached READY on it. */
    static void assertPlays(BasePlayerActivity p, String url) {
        waitFor("not ready: " + p.streamUrl, () -> p.player != null && p.player.getPlaybackState() == Player.STATE_READY);
        // Compares the address of the media item ExoPlayer holds, not just the activity's own
        // field.
        assertEquals(url, p.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    /** Pauses at ms. */
    static void pauseAt(BasePlayerActivity p, long ms) {
        // Pausing before the seek keeps the position at the point. Being READY there means the
        // seek has finished.
        p.player.setPlayWhenReady(false);
        p.player.seekTo(ms);
        waitFor(() -> p.player.getCurrentPosition() >= ms && p.player.getPlaybackState() == Player.STATE_READY);
    }

    /** A tap (down, up) on a view with a touch listener. */
    static void tap(View v) {
        // A down and an up at (1, 1) with zero times and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static <T extends DialogFragment> T dialog(FragmentActivity a, String tag) {
        // The unchecked cast trusts the caller's T for the fragment under tag. The idle lets its
        // view be created.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        T d = (T) a.getSupportFragmentManager().findFragmentByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /** Clicks a button of the prompt shown under tag (R.id.btn_ok / R.id.btn_cancel). */
    static void answer(FragmentActivity a, String tag, int button) {
        dialog(a, tag).requireView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of a list, laid out. */
    static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        // Two measure/layout/scroll passes, because one pass after scrollToPosition may not yet
        // have bound row i.
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 2000, 2000);
            list.scrollToPosition(i);
        }
        // This can be null if row i is still not laid out.
        return list.findViewHolderForAdapterPosition(i);
    }

    static void clickRow(RecyclerView list, int i) {
        row(list, i).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back, then Yes on the exit prompt. */
    static void back(ActivityController<? extends BasePlayerActivity> c) {
        // Back only shows the exit prompt; nothing is saved until its Yes.
        c.get().onBackPressed();
        yes(c, "fragment_exit");
    }

    /** The prompt's Yes closes the player, which saves on the way out. */
    static void yes(ActivityController<? extends BasePlayerActivity> c, String tag) {
        answer(c.get(), tag, OK);
        assertTrue(c.get().isFinishing());
        // Drives the activity to destroy so its save on the way out runs before the test reads the
        // list.
        c.pause().stop().destroy();
    }


    static List<String> names(List<? extends MovieModel> rows) {
        List<String> names = new ArrayList<>();
        for (MovieModel m : rows) {
            names.add(m.getName());
        }
        return names;
    }

    /** Each aspect choice of the player's Resolution list: resize mode and the frame's ratio (fill, fit, 16:9, 16:10, 4:3, 3:2). */
    static void assertAspectCycles(BasePlayerActivity p) {
        // AspectRatioFrameLayout resize modes: 3 is FILL, 0 is FIT and 2 is FIXED_HEIGHT. The
        // ratios follow from these: 16:10 gives 1.6 and 3:2 gives 1.5, each within 0.01.
        int[] modes = {3, 0, 2, 2, 2, 2};
        float[] ratios = {1, 1, 16 / 9f, 1.6f, 4 / 3f, 1.5f};
        View frame = p.findViewById(R.id.video_surface_frame);
        for (int i = 0; i < modes.length; i++) {
            p.findViewById(R.id.btn_resolution).performClick();
            AudioTrackFragment list = dialog(p, "fragment_resolution");
            clickRow(list.trackList, i);
            assertEquals(modes[i], p.playerView.getResizeMode());
            // The frame gets at most 1000 × 1000 px, and its measured width over height is the
            // ratio checked.
            frame.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
            assertEquals(ratios[i], frame.getMeasuredWidth() / (float) frame.getMeasuredHeight(), 0.01);
        }
    }

    /** Loads the playlist as the app does, opens a screen that logs in to the subtitle stand-in as it starts, and waits for the login it stores. */
    void subtitleLogin(Runnable openScreen) throws Exception {
        // Starts a subtitle server on any free port and points SubtitleUrls at it.
        SubtitleUrls.subtitleServer = SubtitleServer.start(0);
        CatalogControllerTest.load("xc", base + "/get.php?username=demo&password=demo123");
        openScreen.run();
        waitFor("no subtitle login", () -> new AppSettings2(ctx).getSubtitleLogin() != null);
    }

    /** Online subtitles: the first one found is downloaded and played with the stream from where it was; the last row turns them off. */
    static void assertSubtitleApplied(BasePlayerActivity p, String firstRow, String fileId) {
        waitFor(() -> p.player.getPlaybackState() == Player.STATE_READY);
        p.findViewById(R.id.btn_subtitle_search).performClick();
        OptionListDialog list = dialog(p, "fragment_subtitle");
        assertEquals(firstRow, list.items.get(0));
        clickRow(list.optionList, 0);
        waitFor(() -> p.subtitleLink != null && p.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_TEXT));
        // A downloaded subtitle's link is the server address, "/files/", the file id and ".srt".
        assertEquals(SubtitleUrls.subtitleServer + "/files/" + fileId + ".srt", p.subtitleLink);
        assertEquals(p.subtitleLink, p.player.getCurrentMediaItem().localConfiguration.subtitleConfigurations.get(0).uri.toString());
        p.findViewById(R.id.btn_subtitle_search).performClick();
        OptionListDialog again = dialog(p, "fragment_subtitle");
        // The last row is "No", which turns subtitles off.
        clickRow(again.optionList, again.items.size() - 1);
        assertEquals("No", again.items.get(again.items.size() - 1));
        // Off means either that no text track is selected or that the subtitle view is hidden.
        waitFor(() -> !p.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_TEXT) || p.playerView.getSubtitleView().getVisibility() == View.GONE);
    }

    /**
     * The prompts' button ids, as used by answer().
     */
    static final int OK = R.id.btn_ok, CANCEL = R.id.btn_cancel;
}
