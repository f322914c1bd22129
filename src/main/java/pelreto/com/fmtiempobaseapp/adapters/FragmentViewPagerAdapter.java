/*
 * Serves a ViewPager its pages from a list the caller builds, position by position, with the page
 * count taken from the list size.
 */
package pelreto.com.fmtiempobaseapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The pager's pages. A state adapter, so a new adapter with a reloaded schedule builds new pages
 * instead of reattaching the old ones.
 */
public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, not copied: getItem and getCount read the list as it is now, so a caller
     * that changes it must also call notifyDataSetChanged.
     */
    private ArrayList<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
