/*
 * Keeps the pages of a tab pager as two parallel lists, fragments and titles, filled in the same
 * order by addFragment. The pager takes its page count and pages from the fragment list alone, and
 * the titles are only stored.
 */
package app.adapters;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    public ArrayList fragments;
    public ArrayList titles;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragments = new ArrayList();
        this.titles = new ArrayList();
    }

    /**
     * Appending to both lists together keeps title i with fragment i.
     */
    public final void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public final int getCount() {
        // A null fragment list counts as zero pages.
        if (fragments == null) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // A position past the end throws IndexOutOfBoundsException.
        return (Fragment) this.fragments.get(position);
    }
}
