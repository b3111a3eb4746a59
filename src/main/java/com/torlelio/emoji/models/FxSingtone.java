/*
 * Lazily created shared helper that turns three string-array resources and one typed-array
 * resource into a single lookup map. It also converts between bitmaps and Base64, writes images
 * and streams to fixed cache files, loads fonts, keeps a preference store and shares image files
 * through the clipboard. getInstance builds the map once, and getFolderName and getResId rebuild
 * it only when it is empty. Every method that touches resources, files or preferences goes through
 * ApplicationLoader.appContext, so that must be set before any call.
 */
package com.torlelio.emoji.models;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.torlelio.emoji.ApplicationLoader;
import com.torlelio.emoji.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class FxSingtone {
    private static FxSingtone instance;
    public Context context;

    public static String fxResourcePath = "/.fxNow/latest/";
    /**
     * Holds all three kinds of keys written by initAssets: two map to String values and one to an
     * Integer resource id, so callers must cast to the matching type.
     */
    private HashMap<String,Object> emojiesCategories ;
    public static final String PREFIX = "stream2file";
    public static final String SUFFIX = ".tmp";
    public static final String PREFS_NAME = "CollieMoji";
    public final String GOOGLEPLAYURL = "https://play.google.com/store/apps/details?id=com.example.showapp&hl=en";
    public final String FACEBOOKURL = "https://www.facebook.com/examplepage/";
    public static ShowsModel showsModel;


    public FxSingtone() {
        emojiesCategories = new HashMap<>();
    }

    /**
     * Lazily creates one shared instance. A failure in initAssets is only logged, and the
     * instance is still kept and returned.
     */
    public static FxSingtone getInstance() {
        if(instance == null) {
            try {
                // The instance is assigned before initAssets runs, so if initAssets throws, the
                // kept instance may hold a partly filled map, which getFolderName and getResId
                // refill only when it is completely empty.
                instance = new FxSingtone();
                instance.initAssets();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return instance;

    }

    /**
     * Writes to one fixed cache file, so each call overwrites the previous image. PNG ignores the
     * quality value. If the image can't be written, the error is logged and null is returned.
     */
    public File tempFile(Bitmap myBitmap) {
        File f = new File(ApplicationLoader.appContext.getCacheDir(), "cacheFileAppeal.png");

        f.deleteOnExit();
        FileOutputStream fos = null;
        boolean written = false;

        try
        {
            fos = new FileOutputStream(f);

            written = myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try {
                if(fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // A failed close means the bytes may not all have reached disk, so the method
                // returns null even when compress succeeded.
                written = false;
                e.printStackTrace();
            }


        }

        return written ? f : null;
    }

    /**
     * Returns null both when the text isn't valid Base64 (the exception is caught) and when the
     * bytes don't decode to an image; it accepts the line-broken output of encodeTobase64.
     */
    public Bitmap decodeBase64Drawable (String base64Str){
        try {
            byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compresses to JPEG at full quality, so any transparency is lost, and Base64.DEFAULT inserts
     * line breaks into the returned text.
     */
    public String encodeTobase64(Bitmap image){

        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Copies the whole stream into one fixed cache file, replacing its previous contents, and
     * closes the input on every path, including when the output file can't be opened.
     */
    public static File stream2file (InputStream in) throws IOException {

        File cacheFile = new File(ApplicationLoader.appContext.getCacheDir(), "cacheFileAppeal.srl");
        OutputStream out = null;

        try {
            out = new FileOutputStream(cacheFile);
        }
        catch (Throwable e) {
            in.close();
            throw e;
        }

        try {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        }
        finally {
            try {
                // A failing close of the output is only logged, and the nested finally still
                // closes the input; read or write errors propagate only after both are closed.
                out.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                in.close();
            }
        }
        return cacheFile;
    }

    public Typeface getNormalfont() {

        return Typeface.createFromAsset(ApplicationLoader.appContext.getAssets(),"fonts/ProximaNova-Regular.otf");
    }

    public Typeface getBoldfont() {

        return Typeface.createFromAsset(ApplicationLoader.appContext.getAssets(),"fonts/ProximaNova-Black.ttf");
    }


    public void initAssets()
    {

        // Index i in these three arrays and in the typed array describes one category, so the four
        // must be kept in the same order.
        String []emojiCategoryNames = ApplicationLoader.appContext.getResources().getStringArray(R.array.emoji_category);
        String []emojiCategorySubFolder = ApplicationLoader.appContext.getResources().getStringArray(R.array.emoji_category_folder);
        String []emojiCategorySlung = ApplicationLoader.appContext.getResources().getStringArray(R.array.emoji_category_slung);

        TypedArray categoryImages = ApplicationLoader.appContext.getResources().obtainTypedArray(R.array.category_image);

        for (int i=0;i<emojiCategoryNames.length;i++){

            try {

                // Each category adds a chain of three entries: slung to subfolder, subfolder to
                // name, and name to image resource id (-1 if it isn't a resource). All keys share
                // one map, so a string that appears in two arrays gets overwritten by the later
                // put. An index missing from a shorter array is caught, and the remaining puts for
                // that category are skipped.
                emojiesCategories.put(emojiCategorySlung[i], emojiCategorySubFolder[i]);
                emojiesCategories.put(emojiCategorySubFolder[i],emojiCategoryNames[i]);
                emojiesCategories.put(emojiCategoryNames[i],categoryImages.getResourceId(i, -1));

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        categoryImages.recycle();

    }


    /**
     * This is a single lookup, so the result depends on the key kind: a slung gives its subfolder
     * and a subfolder gives its category name. A category name holds an Integer, so the String
     * cast throws ClassCastException.
     */
    public String getFolderName(String key)
    {
        if(emojiesCategories == null || emojiesCategories.size() == 0 ){
            initAssets();
        }

        return (String)emojiesCategories.get(key);

    }

    public int getResId(String key)
    {
        if(emojiesCategories == null || emojiesCategories.size() == 0 ){
            initAssets();
        }
        // Walks the chain: with slung "s", subfolder "f", name "n" and id 7, get("s") is "f",
        // get("f") is "n" and get("n") is 7. The key must therefore be a slung; an unknown key
        // ends in unboxing null, which throws NullPointerException.
        String name = (String)emojiesCategories.get(key);
        String slug = (String)emojiesCategories.get(name);
        return (int)emojiesCategories.get(slug);
    }



    public void setDataIntoPrefrence(String key,String value) {
        SharedPreferences sharedPref = ApplicationLoader.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(key, value);
        editor.commit();

    }



    public String getDataIntoPrefrence(String key)
    {
        SharedPreferences sharedPref = ApplicationLoader.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An absent key yields the string "nil", not null, so callers must test against that.
        return sharedPref.getString(key,"nil");

    }

    public void setBooleanPrefrence(String key,boolean value) {

        SharedPreferences sharedPref = ApplicationLoader.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(key, value);
        editor.commit();

    }

    public boolean getBooleanPrefrence(String key)
    {
        SharedPreferences sharedPref = ApplicationLoader.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key,false);

    }

    /**
     * Reads the same store as getBooleanPrefrence, keyed by category name, so
     * setBooleanPrefrence(name, true) marks a category active and unknown ones read as inactive.
     */
    public boolean isCategoryActive(String categoryName)
    {
        SharedPreferences sharedPref = ApplicationLoader.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(categoryName,false);
    }


    /**
     * Registers the file in the shared image MediaStore as PNG and puts its content URI on the
     * clipboard. A missing file does nothing.
     */
    public void copy(File inFile) {
        if (inFile.exists()) {
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The DATA column points the new media row at the existing file rather than copying
            // its bytes, and each call inserts another row.
            values.put(MediaStore.Images.Media.DATA, inFile.getAbsolutePath());
            Uri uri = ApplicationLoader.appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            ClipData clipData = ClipData.newUri(ApplicationLoader.appContext.getContentResolver(),"image", uri);
            final  ClipboardManager mClipboardManager = (ClipboardManager) ApplicationLoader.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            mClipboardManager.setPrimaryClip(clipData);
        }
    }
}
