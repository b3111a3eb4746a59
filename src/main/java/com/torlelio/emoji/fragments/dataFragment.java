/*
 * Hosts a single-page tab screen: a ViewPager whose only page is a ContentFragment, with a
 * TabLayout bound to that pager.
 */
package com.torlelio.emoji.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlelio.emoji.R;
import com.torlelio.emoji.util.MarshMallowPermission;
import com.google.android.material.tabs.TabLayout;

public class dataFragment extends Fragment {

    TabLayout tabLayout;
    View view;
    ViewPager viewPager;
    private MarshMallowPermission permission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permission = new MarshMallowPermission(getActivity().getApplicationContext(),
                this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.sample, container, false);

        viewPager = view.findViewById(R.id.pager);
        // The child fragment manager nests the pages inside this fragment, so they are kept and
        // destroyed with it rather than with the activity.
        viewPager.setAdapter(new slideAdapter(getChildFragmentManager()));


        tabLayout = view.findViewById(R.id.sliding_tabs);
        // setupWithViewPager is posted to the tab layout's message queue, so it runs after
        // onCreateView returns rather than during inflation.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        return view;
    }

    /*
    ViewPager Adapter Inner Class
     */

    private class slideAdapter extends FragmentPagerAdapter {

        public slideAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // getCount returns 1, so only position 0 is ever requested. A fresh ContentFragment is
            // returned whenever the adapter asks for that page.
            return new ContentFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
