/*
 * Stand-in for me.aungkooo.slider.Slider (the slider library can't be had here): swipeable pages
 * in a ViewPager, with an optional indicator below them.
 */
package me.aungkooo.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class Slider extends LinearLayout {
    private ViewPager pager;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        // A ViewPager showing fragments needs an id: the fragments are added to it by id.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setFragmentAdapter(FragmentAdapter adapter) {
        pager.setAdapter(adapter);
    }

    public void setIndicator(BarIndicator indicator) {
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        indicator.setViewPager(pager);
    }
}
