/*
 * Fills grid cells from a shared list in which each element is either a Bitmap, shown in a plain
 * ImageView, or a byte array, played as an animated GIF in a GifImageView. getView reuses cells
 * through a ViewHolder stored in the view tag. It reports taps by list position through
 * KeyClickListener. pageNumber is only stored and returned by getPageNumber.
 */
package com.torlelio.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.InputStream;
import java.util.ArrayList;

public class EmoticonsGridAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; it must be non-null, because the constructor and getCount
     * call size on it.
     */
    private ArrayList<Object> paths;
    private int pageNumber;
    Context mContext;
    KeyClickListener mListener;

    public interface KeyClickListener {
        public void keyClickedIndex(int index);
    }

    public EmoticonsGridAdapter(Context context, ArrayList<Object> paths, int pageNumber, KeyClickListener listener) {
        this.mContext=context;
        this.paths = paths;
        this.pageNumber = pageNumber;
        this.mListener = listener;
        System.out.println("paths.size():" + paths.size());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A new cell gets a GifImageView built in code and sized to key_boardemoji in both
        // directions. It stays in the holder and is added to the layout only when a GIF item is
        // shown.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.emoticons_item, null);

            holder.gifImage = new GifImageView(mContext);
            holder.gifImage.setLayoutParams(new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.key_boardemoji),
                    (int) mContext.getResources().getDimension(R.dimen.key_boardemoji)));
            holder.gifImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

            holder.imgView = view.findViewById(R.id.item_keyboard);
            holder.layoutGif = view.findViewById(R.id.layoutgif_keyboard);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Object imagePath = paths.get(position);


        // The listener is replaced on each bind, so a recycled cell reports its current position,
        // not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("clicked","yes");
                if (mListener != null) {
                    mListener.keyClickedIndex(position);
                }
            }
        });

        // Only Bitmap and byte[] are handled; any other element leaves the recycled cell's
        // previous image and visibility in place.
        if (imagePath instanceof Bitmap){
            holder.imgView.setImageBitmap((Bitmap)imagePath);
            holder.imgView.setVisibility(View.VISIBLE);
            holder.layoutGif.setVisibility(View.GONE);
        }
        if (imagePath instanceof byte[]){
            holder.imgView.setVisibility(View.GONE);
            holder.layoutGif.setVisibility(View.VISIBLE);

            // A view can have only one parent, so the layout is cleared before the same
            // GifImageView is added back on rebind; without this, addView would throw
            // IllegalStateException.
            holder.layoutGif.removeAllViews();

            holder.layoutGif.addView(holder.gifImage);
            holder.gifImage.setBytes((byte[]) imagePath);
            holder.gifImage.startAnimation();
        }


        return view;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Opens "emoticons/" plus path from the app assets and decodes it; a failure to open is only
     * printed.
     */
    private Bitmap getImage(String path) {
        AssetManager mngr = mContext.getAssets();
        InputStream in = null;
        try {
            in = mngr.open("emoticons/" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(in, null, null);
    }

    class ViewHolder {
        ImageView imgView;
        LinearLayout layoutGif;
        GifImageView gifImage;
    }
}
