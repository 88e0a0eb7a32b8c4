/*
 * Builds the about screen: a ViewPager of three child pages joined to a TabLayout, plus a settings
 * button handled by MainActivity. The pages are a store page, a course page, and one of two
 * teacher pages chosen by AppConfig.useNewAboutTabs. Tab titles come from a string array by
 * position. Each tab selection or reselection is matched back to its page by comparing the title
 * text with separate string resources, then sent to analytics. getTabLayout returns null until
 * onCreateView has run.
 */
package com.galdetia.doraemon.fragment.about;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.recycler.FragmentListPagerAdapter;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.fragment.about.course.CourseFragment;
import com.galdetia.doraemon.fragment.about.store.StoreFragment;
import com.galdetia.doraemon.fragment.about.teacher.NewTeacherFragment;
import com.galdetia.doraemon.fragment.about.teacher.TeacherFragment;
import com.galdetia.doraemon.tracking.analytics.Analytics;
import com.galdetia.doraemon.tracking.analytics.AnalyticsEvent;
import com.repaas.fitness.sevenfitness.R;

public class AboutFragment extends BaseFragment {

    private TabLayout tabLayout;
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            trackTab(tab, true);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            trackTab(tab, false);
        }

        // Matches tabs by title text against three string resources, so the fragment_about_tabs
        // array entries must equal them exactly; a tab matching none is not tracked. A reselection
        // sends the NoChange event for the same page.
        private void trackTab(TabLayout.Tab tab, boolean reselected) {
            if (tab.getText().equals(getString(R.string.fragment_about_tab_store_title))) {
                Analytics.getInstance().getTracker().track(!reselected ? AnalyticsEvent.About_Tab_Store : AnalyticsEvent.About_Tab_Store_NoChange);
            } else if (tab.getText().equals(getString(R.string.fragment_about_tab_course_title))) {
                Analytics.getInstance().getTracker().track(!reselected ? AnalyticsEvent.About_Tab_Class : AnalyticsEvent.About_Tab_Class_NoChange);
            } else if (tab.getText().equals(getString(R.string.fragment_about_tab_teacher_title))) {
                Analytics.getInstance().getTracker().track(!reselected ? AnalyticsEvent.About_Tab_Teacher : AnalyticsEvent.About_Tab_Teacher_NoChange);
            }
        }
    };

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        view.findViewById(R.id.img_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openSettings();
            }
        });

        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // position indexes the string array directly, so the array needs at least one
                // entry per page added below, in the same order.
                return getContext().getResources().getStringArray(R.array.fragment_about_tabs)[position];
            }
        };

        pagerAdapter.addFragment(new StoreFragment());
        pagerAdapter.addFragment(new CourseFragment());
        if(AppConfig.useNewAboutTabs){
            pagerAdapter.addFragment(new NewTeacherFragment());
        } else {
            pagerAdapter.addFragment(new TeacherFragment());
        }

        ViewPager viewPager = view.findViewById(R.id.layout_pager);
        // With three pages, a limit of 2 keeps every page created from any tab, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = view.findViewById(R.id.layout_tab);
        // Color.parseColor throws IllegalArgumentException if themeColor is not a colour string it
        // accepts.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.themeColor));
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.themeColor));

        // Builds one tab per adapter page, titled by getPageTitle, and keeps tab and page
        // selection in step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        return view;
    }

}
