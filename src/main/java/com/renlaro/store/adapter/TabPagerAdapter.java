package com.renlaro.store.adapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends androidx.f.a.m {

        private final List<androidx.f.a.d_2> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(androidx.f.a.i fm) {
            super(fm);
        }

        // Fragment shown on the given page.
        @Override
        public androidx.f.a.d_2 a(int position) {
            return fragments.get(position);
        }

        /**
         * Fragments and titles are appended together, so index i in both lists belongs to the same
         * page; the page count comes from fragments.
         */
        public void addFragment(androidx.f.a.d_2 fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // Number of pages.
        @Override
        public int b() {
            return fragments.size();
        }

        // Title of the given page.
        @Override
        public CharSequence c(int position) {
            return titles.get(position);
        }
    }
