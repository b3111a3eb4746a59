// Stand-in for com.nirhart.parallaxscroll.views.ParallaxScrollView (the nirhart ParallaxScroll
// library, which is not served here): a plain ScrollView inflated from XML. The parallax effect
// is not rebuilt; the content scrolls as in any ScrollView.
package com.nirhart.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView {

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
