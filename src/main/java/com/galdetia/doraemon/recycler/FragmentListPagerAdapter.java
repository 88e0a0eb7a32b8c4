/*
 * Feeds a ViewPager from a list of fragments kept in insertion order: addFragment appends and
 * getItem returns the fragment at the index. Saved state is dropped, and a failed restore is
 * ignored.
 */
package com.galdetia.doraemon.recycler;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 应用于ViewPager的adapter
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (NullPointerException npe) {
            // 恢复状态失败时忽略
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public Parcelable saveState() {
        // Null means nothing is written to the saved state.
        return null;
    }
}
