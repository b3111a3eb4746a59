// Stand-in for com.felipecsl.gifimageview.library.GifImageView (the felipecsl GifImageView
// library, which is not served here): an ImageView that shows the GIF's first frame, decoded by
// BitmapFactory. The animation is not rebuilt.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    /**
     * Shows the first frame of the GIF data.
     */
    public void setBytes(byte[] bytes) {
        setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public void startAnimation() {
        // Animation is not rebuilt: the first frame from setBytes() stays shown.
    }
}
