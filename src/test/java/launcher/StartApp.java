package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.weldevel.vplayer.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.MakerServer;
import standin.XtreamServer;

/**
 * The README's start command (not a test: surefire runs it only when named):
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}. Starts the stand-ins
 * (the maker's server on the port of the maker_server setting, the IPTV provider on 18430), launches
 * MainActivity under Robolectric, lets it run for up to -Dstart.seconds (20) and prints what the
 * screen shows: the visible texts of the activity and its dialogs, and the toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Fixed ports, so the printed addresses match the maker_server setting and the provider
        // playlist.
        System.out.println("maker's server: " + MakerServer.start(18431));
        System.out.println("IPTV provider:  " + XtreamServer.start(18430) + " (users demo/demo123, trial/trial123)");
        // The storage permission prompt: granted, as a user would (either answer goes on the same way).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The device id a device has (Robolectric has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The start.seconds system property sets the limit; the loop below may end sooner.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000L;
        // Stops at the first toast, at the description fragment, or when the activity finishes,
        // whichever comes first.
        while (System.currentTimeMillis() < end && ShadowToast.shownToastCount() == 0
                && activity.getSupportFragmentManager().findFragmentByTag("fragment_description") == null
                && !activity.isFinishing()) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // For a finishing activity the next started intent shows where the app went.
        System.out.println("---- " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished: "
                + shadowOf(activity).getNextStartedActivity() + ")" : ""));
        print(activity.getWindow().getDecorView(), "");
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only showing dialogs of DialogFragments are printed.
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                System.out.println("---- dialog " + fragment.getTag());
                print(dialog.getWindow().getDecorView(), "");
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("---- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Skips invisible views with their whole subtree. Prints non-empty texts, and id-bearing views
     * that are not groups; the indent never grows.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup) && view.getId() != View.NO_ID) {
            System.out.println(indent + "[" + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + view.getClass().getSimpleName() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
