package app.adapters;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabPagerAdapterTest {
    @Test
    public void pagerShowsTheAddedFragment() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ViewPager pager = new ViewPager(activity);
        // The adapter places its fragments into the pager's container by id, so the pager needs
        // one.
        pager.setId(1);
        activity.setContentView(pager);
        TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager());
        Fragment first = new Fragment();
        adapter.addFragment(first, "first");
        adapter.addFragment(new Fragment(), "second");
        pager.setAdapter(adapter);
        // Fragment transactions run on the main looper; idling it lets first be added before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isAdded());
    }
}
