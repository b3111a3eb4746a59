/*
 * Shows the detail screen for one emoji category, taken from the shared FxSingtone instance's
 * showsModel. onCreate sets up the toolbar, the header poster with a blurred copy over it, and two
 * install labels. readEmoticons then loads each listed file from external storage into
 * listEmojies, as a Bitmap or, for GIFs, as raw bytes, and EmojiGridAdapter draws that list. Once
 * the slide-in animation ends, the scroll position sets how visible the blurred poster is. Tapping
 * either label flips the category's boolean preference, updates both labels and sends the
 * UPDATEEMOJI local broadcast.
 */
package com.torlelio.emoji.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidquery.AQuery;
import com.torlelio.emoji.R;
import com.torlelio.emoji.models.FxSingtone;
import com.torlelio.emoji.models.ShowsModel;
import com.torlelio.emoji.util.Constant;
import com.torlelio.emoji.widget.Blur;
import com.torlelio.emoji.widget.ExpandableHeightGridView;
import com.torlelio.emoji.widget.ImageUtils;
import com.felipecsl.gifimageview.library.GifImageView;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailActivity extends AppCompatActivity {

    private static final int TOP_HEIGHT = 700;

    private static final String BLURRED_IMG_PATH = "blurred_image.png";


    /**
     * Category being shown. onCreate sets it and the install click listener reads it; the listener
     * does nothing while it is null.
     */
    public ShowsModel model;

    private ExpandableHeightGridView gridView;
    EmojiGridAdapter gridAdapter;
    /**
     * Stays false until the slide-in animation ends, so scroll events during the entry animation
     * do not change the blur overlay.
     */
    boolean isloaded;

    LinearLayout headerView;
    TextView txtViewInstallOne, txtViewInstallTwo;
    AQuery aq;
    ParallaxScrollView scrollView;

    private Context mContext;

    /**
     * Holds a Bitmap, a byte[] for a GIF, or null when a file could not be read, in the same order
     * as model.arrEmojis. The adapter's getCount is this list's size.
     */
    ArrayList<Object> listEmojies;


    ImageView imgView,imgViewBlur;
    Bitmap blurredBitmap,normalBitmap;
    /**
     * Last computed overlay alpha, kept between 0 and 1 by the scroll listener.
     */
    private float alpha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_detail);
        // The adapter uses this context to create GifImageViews and read dimensions.
        this.mContext = this;
        headerView = findViewById(R.id.layout_headerview);

        //Setting custom toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.backicon);

        // The inflater comes from the action bar's themed context, so the custom logo view picks
        // up the bar's theme.
        LayoutInflater li = (LayoutInflater) getSupportActionBar()
                .getThemedContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.logo_title, null);
        // The title is hidden so that only the centred custom logo view shows in the bar.
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setCustomView(view,layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        ImageUtils.getScreenWidth(this);
        scrollView = findViewById(R.id.scrollView);
        txtViewInstallOne = findViewById(R.id.textViewEmojiInstall);
        txtViewInstallOne.setOnClickListener(onInstallUninstallClick);
        txtViewInstallTwo = findViewById(R.id.textViewEmojiInstall_2);
        txtViewInstallTwo.setOnClickListener(onInstallUninstallClick);
        imgView = findViewById(R.id.imageViewDetail);
        imgViewBlur = findViewById(R.id.imageViewDetailDummy);
        // The blurred overlay starts fully transparent; only the scroll listener raises its alpha.
        imgViewBlur.setAlpha(0f);


        // The list and adapter must exist before readEmoticons runs, because it fills the list and
        // then calls notifyDataSetChanged on the adapter.
        listEmojies = new ArrayList<>();
        gridAdapter = new EmojiGridAdapter(mContext);
        gridView = findViewById(R.id.gridViewEmoji);
        gridView.setExpanded(true);
        gridView.setAdapter(gridAdapter);

        isloaded = false;

        // Posting the scroll defers it until after layout, so the screen opens at the top, where
        // the overlay's alpha is 0.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

        Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        a.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                isloaded = true;

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        scrollView.startAnimation(a);


        // Without a selected category nothing below runs: the grid stays empty and no scroll
        // listener is added.
        if (FxSingtone.getInstance().showsModel != null) {
            model = FxSingtone.getInstance().showsModel;
            if (model != null) {
                // Both labels always show the same installed state.
                if (FxSingtone.getInstance().isCategoryActive(model.slug)) {
                    txtViewInstallOne.setSelected(true);
                    txtViewInstallTwo.setSelected(true);

                }


                FxSingtone.getInstance().getFolderName(model.slug);
                // Must run after model is assigned, since it reads model.arrEmojis.
                readEmoticons();

                ((TextView) findViewById(R.id.textViewNameDes)).setText(model.meta_description.toUpperCase());
                ((TextView) findViewById(R.id.textViewNameDes)).setTypeface(FxSingtone.getInstance().getNormalfont());


                ((TextView) findViewById(R.id.textViewAvailablityMessage)).setTypeface(FxSingtone.getInstance().getNormalfont());
                ((TextView) findViewById(R.id.textViewAvailablityMessage)).setText(model.availability_message);


                ((TextView) findViewById(R.id.textViewName)).setTypeface(FxSingtone.getInstance().getBoldfont());
                ((TextView) findViewById(R.id.textViewName)).setText(model.name.toUpperCase());


            }

            if (model.show_detail_poster != null) {
                // The poster path uses the same scheme as the emoji files: the external storage
                // root, then fxResourcePath, then the poster name.
                String path = FxSingtone.fxResourcePath + model.show_detail_poster;
                String savedImgPath = Environment.getExternalStorageDirectory() + path;
                File img = new File(savedImgPath);
                if (img.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(img.getAbsolutePath());
                    imgView.setImageBitmap(myBitmap);
                    // The blurred copy is made from the same decoded bitmap. If fastblur returns
                    // null, the overlay keeps no image.
                    Bitmap blurBitmap = Blur.fastblur(myBitmap,0.25f,25);
                    if (blurBitmap != null)
                    {
                        imgViewBlur.setImageBitmap(blurBitmap);
                    }
                }else
                {
                    System.out.println("no IMAGE IS PRESENT");
                }
            }

            // fade in the blurred image as the content scrolls up
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Exceptions are only printed, so a failure inside the scroll callback does
                    // not escape it.
                    try {
                        if (isloaded) {
                            // The divisor is getMaxScrollAmount. With scrollY 300 and a max of
                            // 600, alpha is 0.5. With scrollY 900, alpha is 1.5 and is clamped to
                            // 1.0.
                            alpha = (float) scrollView.getScrollY() / (float) scrollView.getMaxScrollAmount();
                            if (alpha > 1.0f) alpha = 1.0f;
                            imgViewBlur.setAlpha(alpha);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


        }

    }

    private void updateView(int top, Bitmap image) {
        imgViewBlur.setImageBitmap(image);

    }


    /**
     * Reads each entry's "filename". A JSONException on any entry stops the loop but keeps the
     * items already added, and the adapter is still notified.
     */
    private void readEmoticons() {
        try {
            JSONArray arr = model.arrEmojis;
            if(arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json = arr.getJSONObject(i);
                    String fileName = json.getString("filename");

                    String completeImgPath = Environment.getExternalStorageDirectory() + FxSingtone.fxResourcePath + fileName;
                    // Any name containing ".gif", such as "smile.gif", is kept as raw bytes for
                    // GifImageView. Other files are decoded now; decodeFile returns null when it
                    // cannot decode, and the grid shows that as an empty cell.
                    if(fileName.contains(".gif")){
                        listEmojies.add(getInputStreamOfGIF(completeImgPath));
                    }else {
                        Bitmap myBitmap = BitmapFactory.decodeFile(completeImgPath);
                        listEmojies.add(myBitmap);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gridAdapter.notifyDataSetChanged();
    }


    /**
     * Reads the whole file into memory in 16 KB chunks and returns null if anything throws, for
     * example when the file is missing. A 40000-byte file is typically read as 16384, 16384 and
     * then 7232 bytes.
     */
    private byte[] getInputStreamOfGIF(String path) {
        byte[] byteArray = null;
        try {

            File file = new File(path);
            InputStream iStream = new BufferedInputStream(new FileInputStream(file));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            // read bytes from the input stream and store them in buffer
            int i;
            byte[] data = new byte[16384];

            // read returns the number of bytes read, or -1 at end of file. Only those i bytes are
            // written, because the last chunk fills data only partly.
            while ((i = iStream.read(data, 0, data.length)) != -1) {
                // Writes to this byte array output stream
                buffer.write(data, 0, i);
            }
            iStream.close();

            buffer.flush();
            byteArray =  buffer.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up arrow set in onCreate; it behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Both install labels share this listener, so a tap on either one toggles the same state.
     */
    private View.OnClickListener onInstallUninstallClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (model != null) {
                // The current preference decides the branch, and the preference is then set to the
                // opposite value. For example, an active category becomes false and both labels
                // are deselected.
                if (FxSingtone.getInstance().isCategoryActive(model.slug)) {
                    Map<String, String> data = new HashMap<>();
                    data.put("link.originatingPage", "emoji:emojis:" + model.name + ":emoji page");
                    data.put("link.name", "uninstall emojis");
                    data.put("link.pageLinkName", "emoji:emojis:" + model.name + ":emoji page|uninstall emojis");
                    FxSingtone.getInstance().setBooleanPrefrence(model.slug, false);
                    txtViewInstallOne.setSelected(false);
                    txtViewInstallTwo.setSelected(false);
                } else {
                    FxSingtone.getInstance().setBooleanPrefrence(model.slug, true);
                    Map<String, String> data = new HashMap<>();
                    data.put("link.originatingPage", "emoji:emojis:" + model.name + ":emoji page");
                    data.put("link.name", "install emojis");
                    data.put("link.pageLinkName", "emoji:emojis:" + model.name + ":emoji page|install emojis");
                    txtViewInstallOne.setSelected(true);
                    txtViewInstallTwo.setSelected(true);
                }

                // Sent after either branch so that receivers registered for UPDATEEMOJI in this
                // app can refresh the installed categories.
                LocalBroadcastManager.getInstance(CategoryDetailActivity.this).sendBroadcast(new Intent(Constant.UPDATEEMOJI));
            }

        }
    };

    /**
     * Reads listEmojies directly by position. getItem returns null and getItemId returns 0, so the
     * position is the only way to identify an item.
     */
    private class EmojiGridAdapter extends BaseAdapter {
        public EmojiGridAdapter(Context context) {
            super();

        }

        @Override
        public int getCount() {
            return listEmojies.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           // A recycled row is reused, so each branch below must reset whatever the previous item
           // left in it.
           View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(CategoryDetailActivity.this);
                view = inflater.inflate(R.layout.emoji_grid, null);
            }

            // The grid's padding is set again on every bind, always to the same values.
            parent.setPadding(20, 40, 20, 20);
            ImageView imageView = view.findViewById(R.id.item);
            LinearLayout layoutGif = view.findViewById(R.id.layoutgif);


            Object object = listEmojies.get(position);

            // Both branches set the visibility of both views, so a recycled row that last showed
            // the other kind of item switches over correctly. A file that could not be read
            // (null) shows an empty cell.
            if (object == null || object instanceof Bitmap) {
                // For null, setImageBitmap(null) clears any image left over from a recycled row.
                imageView.setImageBitmap((Bitmap)object);
                imageView.setVisibility(View.VISIBLE);
                layoutGif.setVisibility(View.GONE);
            }

            if (object instanceof byte[]) {
                imageView.setVisibility(View.GONE);
                layoutGif.setVisibility(View.VISIBLE);
                // Clearing the container stops a recycled row from piling up GifImageViews. Each
                // bind adds one new square view sized from gif_imageviewsize.
                layoutGif.removeAllViews();
                GifImageView gifView = new GifImageView(mContext);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.gif_imageviewsize), (int) mContext.getResources().getDimension(R.dimen.gif_imageviewsize));
                gifView.setLayoutParams(params);
                gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                gifView.setAdjustViewBounds(true);
                layoutGif.addView(gifView);
                gifView.setBytes((byte[]) object);
                // Playback starts only after setBytes has given the view its data.
                gifView.startAnimation();
            }

            return view;
        }
    }

}
