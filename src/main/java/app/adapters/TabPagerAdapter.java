package app.adapters;

import androidx.fragment.app.d0_2;
import androidx.fragment.app.m_2;
import androidx.fragment.app.w_2;

import java.util.ArrayList;

/**
 * Pager adapter that keeps fragments and their tab titles in two parallel lists; addFragment keeps
 * them the same length and in the same order.
 */
public final class TabPagerAdapter extends d0_2 {
    public ArrayList fragments;
    public ArrayList titles;

    public TabPagerAdapter(w_2 fragmentManager) {
        super(fragmentManager);
        this.fragments = new ArrayList();
        this.titles = new ArrayList();
    }

    public final void addFragment(m_2 fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public final int c() {
        // Reports zero pages while the fragment list is null.
        ArrayList arrayList = this.fragments;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }
}
