/*
 * Stand-in for me.aungkooo.slider.BarIndicator (the slider library can't be had here): one bar a
 * page, the current page's bar in another colour.
 */
package me.aungkooo.slider;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.torlelio.emoji.R;

public class BarIndicator extends LinearLayout {

    public BarIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    void setViewPager(ViewPager pager) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            LayoutParams params = new LayoutParams((int) (24 * density), (int) (4 * density));
            params.setMargins((int) (4 * density), (int) (8 * density), (int) (4 * density), (int) (8 * density));
            addView(new View(getContext()), params);
        }
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.button : R.color.panel));
        }
    }
}
