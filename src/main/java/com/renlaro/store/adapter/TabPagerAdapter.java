/*
 * Backs a ViewPager with fragments and tab titles that are added in order through addFragment.
 * Both lists grow together, so one page index finds both its fragment and its title.
 */
package com.renlaro.store.adapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        // Fragment shown on the given page.
        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Appends to both lists in one call, so the fragment and its title share an index; for
         * example, the third call fills index 2 of each.
         */
        public void addFragment(androidx.fragment.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // Number of pages.
        @Override
        public int getCount() {
            return fragments.size();
        }

        // Title of the given page.
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
