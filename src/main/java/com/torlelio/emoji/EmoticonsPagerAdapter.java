/*
 * Presents all emoticons as a single ViewPager page holding one GridView. instantiateItem inflates
 * the page with ApplicationLoader's static inflater and gives the grid an EmoticonsGridAdapter
 * built on the application context. That adapter receives the full list, the page position and the
 * shared listener. Returning POSITION_NONE makes notifyDataSetChanged rebuild the page from the
 * current list.
 */
package com.torlelio.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class EmoticonsPagerAdapter extends PagerAdapter {
    Context mContext;
    EmoticonsGridAdapter.KeyClickListener mListener;
    ArrayList<Object> emoticons;
    private static final int NO_OF_EMOTICONS_PER_PAGE = 20;

    public EmoticonsPagerAdapter(Context context, ArrayList<Object> emoticons, EmoticonsGridAdapter.KeyClickListener listener) {
        this.emoticons = emoticons;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // Always one page, whatever the list size, so every item lands in the same grid.
        return 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as stale, so the ViewPager destroys and re-instantiates it on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(View collection, int position, Object o) {
        ((ViewPager) collection).removeView((View) o);
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        LayoutInflater inflater = ApplicationLoader.layoutInflater;
        View view = inflater.inflate(R.layout.emoticons_grid, null);
        GridView gridview = view.findViewById(R.id.emoticons_grid);
        // With a count of 1, position is always 0, so the grid's page number is 0.
        gridview.setAdapter(new EmoticonsGridAdapter(ApplicationLoader.appContext, emoticons, position, mListener));
        ((ViewPager) collection).addView(view);
        return view;
    }
}
