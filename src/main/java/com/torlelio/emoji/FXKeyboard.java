/*
 * An Android input method that shows a QWERTY keyboard and a symbols keyboard, and on key code 300
 * opens a popup window holding a paged grid of image emoticons. onInitializeInterface builds both
 * keyboards, and onStartInput picks one from the editor's input class. onCreateInputView then
 * inflates the keyboard and popup views, builds the pager adapter, loads the images and registers
 * a local broadcast receiver that reloads them. onKey commits typed keys through the current
 * InputConnection. A tap in the emoticon grid calls keyClickedIndex, which copies that image's
 * file to a temporary file and passes it to Utils.getSendEmailIntent; listEmojies and listPaths
 * are filled together, so each index matches across both.
 */
package com.torlelio.emoji;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.torlelio.emoji.models.FxSingtone;
import com.torlelio.emoji.models.ShowsModel;
import com.torlelio.emoji.util.Constant;
import com.torlelio.emoji.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance listens for key events from the keyboard view and for emoticon taps from the
 * grid adapter.
 */
public class FXKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, EmoticonsGridAdapter.KeyClickListener,Serializable {
    String[] categories_slug;
    /**
     * Pager adapter built in enablePopUpView over listEmojies; readEmoticons and loadEmojies call
     * notifyDataSetChanged on it, so it must exist before either runs.
     */
    EmoticonsPagerAdapter adapter;

    private LinearLayout bottomPopUp;
    /**
     * Toggled by the Shift key in onKey; while true, letters are upper-cased before they are
     * committed.
     */
    private boolean caps = false;
    private CustomKeyboard mQwertyKeyboard;
    private CustomKeyboard mSymbolsKeyboard;
    /**
     * Chosen in onStartInput and shown by onStartInputView; once onStartInput has run it refers to
     * one of the two keyboards above.
     */
    private CustomKeyboard mCurKeyboard;
    private KeyboardView mInputView;
    /**
     * Width the keyboards were last built for; onInitializeInterface skips a rebuild while
     * getMaxWidth() still returns it.
     */
    private int mLastDisplayWidth;
    /**
     * Holds popUpView at keyboardHeight; created in enablePopUpView, opened by key 300 and
     * dismissed by the back button or by onStartInputView.
     */
    private PopupWindow popupWindow;
    private View popUpView;
    private static final int NO_OF_EMOTICONS = 54;
    /**
     * Set only by changeKeyboardHeight and only to values above 100; otherwise it keeps its
     * default of 0.
     */
    private int keyboardHeight;
    /**
     * Absolute paths of the image files written by readEmoticons; entry i belongs to entry i of
     * listEmojies, which keyClickedIndex relies on.
     */
    private ArrayList<String> listPaths;
    /**
     * Decoded images shown by the adapter, typed as Object; keyClickedIndex branches on whether an
     * entry is a byte[] or a Bitmap.
     */
    private ArrayList<Object> listEmojies;
    /**
     * The stored "data" array of latest shows, replaced in onCreateInputView only when it parses
     * and has entries.
     */
    private JSONArray listShows;

    /**
     * Main initialization of the input method component.  Be sure to call
     * to super class.
     */
    @Override
    public void onCreate() {
        // All keyboard and view fields start null; the framework fills them later through
        // onInitializeInterface and onCreateInputView.
        mQwertyKeyboard = null;
        mInputView=null;
        mSymbolsKeyboard=null;
        mCurKeyboard=null;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removes the local receiver so it does not stay registered after the service ends.
        LocalBroadcastManager.getInstance(ApplicationLoader.appContext).unregisterReceiver(refreshCategory);
        super.onDestroy();
    }

    /**
     * This is the point where you can do all of your UI initialization.  It
     * is called after creation and any configuration change.
     */
    @Override
    public void onInitializeInterface() {
        super.onInitializeInterface();
        // On the first call mQwertyKeyboard is null, so both keyboards are always built; later
        // calls rebuild only when the maximum width has changed, for example from 1080 to 2340
        // pixels after a rotation.
        if (mQwertyKeyboard != null) {
            Log.d("","Changing keyboards if necessary");
            // Configuration changes can happen after the keyboard gets recreated,
            // so we need to be able to re-build the keyboards if the available
            // space has changed.
            int displayWidth = getMaxWidth();
            if (displayWidth == mLastDisplayWidth) return;
            mLastDisplayWidth = displayWidth;
        }
        mQwertyKeyboard = new CustomKeyboard(this, R.xml.qwerty);
        mSymbolsKeyboard = new CustomKeyboard(this, R.xml.symbols);
    }

    /**
     * Reloads the emoticons when a Constant.UPDATEEMOJI broadcast arrives; it is off the manager
     * while loadEmojies runs and is registered again afterwards with the same filter as in
     * onCreateInputView.
     */
    private BroadcastReceiver refreshCategory = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(ApplicationLoader.appContext).unregisterReceiver(refreshCategory);

            // popUpView is null until onCreateInputView has run, and loadEmojies needs the adapter
            // created there.
            if (popUpView != null) {
                loadEmojies();
            }

            LocalBroadcastManager.getInstance(ApplicationLoader.appContext).registerReceiver(refreshCategory, new IntentFilter(Constant.UPDATEEMOJI));
        }
    };

    @Override
    public View onCreateInputView() {

        // checking last shows from preference

        String json = FxSingtone.getInstance().getDataIntoPrefrence("LatestTVShows");
        try{
            JSONObject j = new JSONObject(json);
            JSONArray data = j.getJSONArray("data");
            if(data.length() > 0){
                listShows = data;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Inflated without a parent; enablePopUpView makes it the content of the popup window.
        popUpView = getLayoutInflater().inflate(R.layout.emoticons_popup, null);
        listPaths = new ArrayList<>();
        listEmojies = new ArrayList<>();


        // Panel that slides in the first time the popup opens (key 300 in onKey) and slides out
        // when the continue button is pressed.
        bottomPopUp = popUpView.findViewById(R.id.popUpView);

        popUpView.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation anim = AnimationUtils.loadAnimation(ApplicationLoader.appContext, R.anim.slide_out);
                bottomPopUp.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // GONE is set only when the slide-out ends, so the panel stays drawn while
                        // it animates.
                        bottomPopUp.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });


        // This keyboard view is what the method returns to the framework as the input view.
        mInputView = (KeyboardView) getLayoutInflater().inflate(
                R.layout.keyboard, null);

        ImageButton btnBack = popUpView.findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any error from dismiss is ignored; the back button only closes the emoticon
                // popup.
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                }

            }
        });


        // Must come before enablePopUpView, which sizes the popup window with keyboardHeight;
        // enablePopUpView must in turn come before loadEmojies, which notifies the adapter that
        // enablePopUpView creates.
        changeKeyboardHeight((int) getResources().getDimension(R.dimen.keyboard_height));
        enablePopUpView();
        loadEmojies();
        // Registered only after the first load, so an early broadcast does not trigger a second
        // reload. A recreated input view takes the earlier registration off first.
        LocalBroadcastManager.getInstance(ApplicationLoader.appContext).unregisterReceiver(refreshCategory);
        LocalBroadcastManager.getInstance(ApplicationLoader.appContext).registerReceiver(refreshCategory, new IntentFilter(Constant.UPDATEEMOJI));
        ApplicationLoader.layoutInflater = getLayoutInflater();
        // Shows the QWERTY instance built in onInitializeInterface(), the one onStartInput() may
        // already have chosen, so Shift and the Enter label act on the keyboard shown.
        mInputView.setKeyboard(mQwertyKeyboard);
        mInputView.setOnKeyboardActionListener(this);

        popUpView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes one character before the cursor, the same as the keyboard's delete key.
                getCurrentInputConnection().deleteSurroundingText(1, 0);
            }
        });

        adapter.notifyDataSetChanged();

        return mInputView;
    }
/**
 * Scratch field holding the resource name being loaded, for example colliemojiwhite7; the file
 * written to external storage gets the same name.
 */
private String imageName = "";
    /**
     * Rebuilds listPaths and listEmojies from drawables named colliemojiwhite plus an index. Each
     * one is found by reflection on R.drawable, decoded, written as a quality-100 JPEG to the
     * external storage root, and its path and Bitmap are then appended together. A name that
     * cannot be resolved is logged and skipped, so both lists lose that entry and stay aligned.
     */
    private void readEmoticons() {
        try {
            listPaths.clear();
            listEmojies.clear();
            // Notifying right after the clear makes the pager drop the old entries before the
            // reload starts.
            adapter.notifyDataSetChanged();
            List<Integer> listImages = new ArrayList<>();

            SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            try {

                for (int i = 1; i <= 9; i++) {

                    try {
                        imageName = "colliemojiwhite" + i;

                        // getField throws for a name that does not exist, and the catch below logs
                        // it and moves to the next index; getInt(null) reads the static resource
                        // id.
                        Field idField = R.drawable.class.getField(imageName);
                        int result = idField.getInt(null);
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), result);

                        File file = new File(Environment.getExternalStorageDirectory(), imageName);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(file);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        listPaths.add(file.getAbsolutePath());
                        listEmojies.add(bmp);
                        listImages.add(result);
                    } catch (Exception e) {
                        Log.e("MyTag", "Error para conseguir la id del dibujable", e);
                    }
                }

                // Indexes 10 to 204 load only when the stored subscription value is non-zero; when
                // it is 0 or missing, the grid holds at most the nine images from 1 to 9.
                if (prefs.getInt("subscription", 0) != 0) {
                    for (int i = 10; i <= 204; i++) {
                        try {
                            imageName = "colliemojiwhite" + i;
                            Field idField = R.drawable.class.getField(imageName);
                            int result = idField.getInt(null);
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), result);

                            File file = new File(Environment.getExternalStorageDirectory(), imageName);
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(file);
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                                out.flush();
                                out.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                            listPaths.add(file.getAbsolutePath());
                            listEmojies.add(bmp);
                            listImages.add(result);

                        } catch (Exception e) {
                            Log.e("MyTag", "Error para conseguir la id del dibujable", e);
                        }
                    }
                }
            } catch (Exception e) {
                // keep the emojis loaded so far
            }

            // A single notify after both loops covers every appended entry.
            adapter.notifyDataSetChanged();
        }catch (Throwable  e){
            e.printStackTrace();
        }

    }

    private void enablePopUpView() {
        ViewPager emoticonsPager = popUpView.findViewById(R.id.emoticons_pager);
        // Keeps three pages on each side of the current page alive in the pager.
        emoticonsPager.setOffscreenPageLimit(3);
        adapter = new EmoticonsPagerAdapter(ApplicationLoader.appContext, listEmojies, this);
        emoticonsPager.setAdapter(adapter);
        // The popup is full width, keyboardHeight tall and not focusable (the last argument is
        // false).
        popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.FILL_PARENT, keyboardHeight, false);
    }

    private void loadEmojies() {
        readEmoticons();

        // readEmoticons notifies only if it reaches its end; this call still runs when it stopped
        // part way.
        adapter.notifyDataSetChanged();
    }

    private void changeKeyboardHeight(int height) {
        // Heights of 100 pixels or less leave keyboardHeight unchanged. getDimension returns
        // pixels, so a 250dp dimension on a screen with density 3 gives 750.
        if (height > 100) {
            keyboardHeight = height;
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
        }
    }

    /**
     * This is the main point where we do our initialization of the input method
     * to begin operating on an application.  At this point we have been
     * bound to the client, and are now receiving all of the detailed information
     * about the target of our edits.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

        // Only the class bits of inputType choose the keyboard; for example, a text field with the
        // email variation masks to TYPE_CLASS_TEXT and gets QWERTY.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                // Numbers and dates default to the symbols keyboard, with
                // no extra features.
                mCurKeyboard= mSymbolsKeyboard;
                break;

            case InputType.TYPE_CLASS_PHONE:
                // Phones will also default to the symbols keyboard, though
                // often you will want to have a dedicated phone keyboard.
                mCurKeyboard = mSymbolsKeyboard;
                break;

            case InputType.TYPE_CLASS_TEXT:
                // This is general text editing.  We will default to the
                // normal alphabetic keyboard.
                mCurKeyboard = mQwertyKeyboard;
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                }
                updateShiftKeyState(attribute);
                break;

            default:
                // For all unknown input types, default to the alphabetic
                // keyboard with no special features.
                mCurKeyboard = mQwertyKeyboard;
                updateShiftKeyState(attribute);
        }



        // Runs on every input start, so the chosen keyboard takes the imeOptions of the editor
        // that has just gained focus.
        mCurKeyboard.setImeOptions(getResources(), attribute.imeOptions);
    }

    /**
     * Queries the cursor caps mode of the current editor while the qwerty
     * keyboard is shown.
     */
    private void updateShiftKeyState(EditorInfo attr) {
        Log.d("","updateKeyShiftState");
        // Acts only while the QWERTY keyboard is on screen; before onCreateInputView, mInputView
        // is null and nothing happens.
        if (attr != null
                && mInputView != null && mQwertyKeyboard == mInputView.getKeyboard()) {
            int caps = 0;
            EditorInfo ei = getCurrentInputEditorInfo();
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                caps = getCurrentInputConnection().getCursorCapsMode(attr.inputType);
            }
        }
    }

    /**
     * This is called when the user first starts editing a field.
     */
    @Override public void onStartInputView(EditorInfo attribute, boolean restarting) {
        Log.d("","onStartInputView with params "+attribute.toString()+" restarting :"+restarting);
        super.onStartInputView(attribute, restarting);
        Log.d("","onStartInputView just called super.onStartInputView");

        // Switches to the keyboard chosen in onStartInput, and the steps below close any open
        // popups, so each new field starts on a plain keyboard.
        mInputView.setKeyboard(mCurKeyboard);

        Log.d("","just after setKeyboard");

        if(mInputView.isShown()){
            // closing() dismisses the view's key-preview and popup-keyboard windows.
            mInputView.closing();
        }

        // popupWindow exists here because the framework creates the input view before it calls
        // onStartInputView.
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }

        Log.d("","Quitting onStartInputView");
    }

    /**
     * Plays a sound for the key and then acts on its code: delete, shift, done, 300 for the
     * emoticon popup, cancel and mode change each have their own case, and any other code is
     * committed as one character.
     */
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        playClick(primaryCode);
        switch (primaryCode) {
            case CustomKeyboard.KEYCODE_DELETE:
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_SHIFT:
                // Only the QWERTY keyboard's shift state is changed; invalidateAllKeys redraws
                // every key so the new labels appear.
                caps = !caps;
                mQwertyKeyboard.setShifted(caps);
                mInputView.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_DONE:
                // Sends Enter as a press and a release.
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                break;
            // Opens the emoticon popup over the keyboard at keyboardHeight; pressing the key again
            // while the popup is open does nothing.
            case 300:
                if (!popupWindow.isShowing()) {
                    popupWindow.setHeight(keyboardHeight);

                    popupWindow.showAtLocation(mInputView, Gravity.BOTTOM, 0, 0);

                    // The "launched" flag is set before the panel is scheduled, so the slide-in
                    // panel appears only while the flag is still unset, 500 ms after the popup
                    // opens.
                    boolean doesLoadEmojiList = FxSingtone.getInstance().getBooleanPrefrence("launched");
                    if(!doesLoadEmojiList){
                        FxSingtone.getInstance().setBooleanPrefrence("launched",true);

                        // A Timer runs its task on a background thread, so the animation is posted
                        // back to the UI thread of the activity that FxSingtone holds.
                        Timer timer = new Timer();
                        TimerTask action = new TimerTask() {

                            @Override
                            public void run() {
                                ((Activity) FxSingtone.getInstance().context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Animation anim = AnimationUtils.loadAnimation(ApplicationLoader.appContext, R.anim.slide_in);
                                        bottomPopUp.startAnimation(anim);
                                        anim.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                // VISIBLE is set when the slide-in starts, so the
                                                // panel is drawn while it animates.
                                                bottomPopUp.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }
                                });

                            }
                        };
                        timer.schedule(action, 500);
                    }
                }
                break;
            default:
                // Cancel hides the whole input method.
                if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    handleClose();
                    break;
                } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && mInputView != null) {
                    // Moves from symbols back to QWERTY and from any other keyboard to symbols;
                    // the symbols keyboard is always shown unshifted.
                    Keyboard current = mInputView.getKeyboard();
                    if (current == mSymbolsKeyboard) {
                        current = mQwertyKeyboard;
                    } else {
                        current = mSymbolsKeyboard;
                    }
                    mInputView.setKeyboard(current);
                    if (current == mSymbolsKeyboard) {
                        current.setShifted(false);
                    }
                } else {
                    // Any other code is taken as one UTF-16 character; for example, 97 commits
                    // "a", or "A" while caps is on. The isLetter check leaves digits and
                    // punctuation unchanged.
                    char code = (char) primaryCode;
                    if (Character.isLetter(code) && caps) {
                        code = Character.toUpperCase(code);
                    }
                    ic.commitText(String.valueOf(code), 1);
                }
                break;
        }
    }

    private void commitTyped(InputConnection inputConnection) {

    }

    @Override
    public void onPress(int primaryCode) {

    }

    private void handleClose() {
        // Asks the system to hide the input method with no flags; closing() then dismisses the
        // view's own popups.
        requestHideSelf(0);
        mInputView.closing();
    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Maps key codes to system sound effects: 32 (space) plays the spacebar sound, KEYCODE_DONE
     * and 10 (newline) play the return sound, delete plays the delete sound, and every other code
     * plays the standard click.
     */
    private void playClick(int keyCode) {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case 32:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case CustomKeyboard.KEYCODE_DONE:
            case 10:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case CustomKeyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            default:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    /**
     * Replaces only the last occurrence of old by running one replaceFirst on the tail that starts
     * there, and returns str unchanged when old is absent. replaceFirst treats old as a regex and
     * replace as a replacement string. Example: ("a.b.c", "b", "X") finds index 2, the tail "b.c"
     * becomes "X.c", and the result is "a.X.c".
     */
    private String replaceLast(String str, String old, String replace) {
        int index = str.lastIndexOf(old);
        if (index < 0) return str;
        String tail = str.substring(index).replaceFirst(old, replace);
        return str.substring(0, index) + tail;
    }
    /**
     * Callback pair for downloading images: the first method receives the ShowsModel on success,
     * the second the response text on failure.
     */
    public interface OnImageCompleteDownload {
        void onCompleteDownload(ShowsModel mModel);


        void onFailed(String respondString);
    }

    /**
     * Handles a tap on the emoticon at index; an index past the end of listEmojies is ignored. The
     * entry's file from listPaths is copied to a randomly named .png under the public
     * Pictures/Temp folder and passed to Utils.getSendEmailIntent. When that returns false, the
     * fallback link text is set as composing text instead.
     */
    @Override
    public void keyClickedIndex(int index) {
        if (index < listEmojies.size()) {
            Object data = listEmojies.get(index);
            String imagePath = listPaths.get(index);
            System.out.println("imagePath "+imagePath);
            if (data instanceof byte[]) {
                byte[] byteData = (byte[]) data;
                try {

                    File sourceFile = new File(imagePath);

                    // copy the emoji into a temporary file in the pictures folder
                    String rootDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Temp";
                    File tempDirectory = new File(rootDirectory);
                    if (!tempDirectory.exists()) {
                        tempDirectory.mkdirs();
                    }

                    // nextInt(10000) gives 0 to 9999, so names run from temp0.png to temp9999.png;
                    // a name that already exists is reused and overwritten by the copy.
                    String filePath = rootDirectory + "/" + "temp" + new Random().nextInt(10000) + ".png";

                    final File tempFile = new File(filePath);

                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }

                    FileChannel src = new FileInputStream(sourceFile).getChannel();
                    FileChannel dst = new FileOutputStream(tempFile).getChannel();
                    try {
                        // transferTo is asked for the full source size in one call; the finally
                        // block closes both channels even if the copy throws.
                        src.transferTo(0, src.size(), dst);
                    } finally {
                        if (src != null)
                            src.close();
                        if (dst != null)
                            dst.close();
                    }

                    if (tempFile.isFile()) {
                        // For byte data, the folder's path and the folder itself are passed, with
                        // the type image/gif.
                        boolean temp = Utils.getSendEmailIntent(this, tempDirectory.getAbsolutePath(), "", "image/gif", tempDirectory);
                        if (!temp) {
                            getCurrentInputConnection().setComposingText("Sticker Keys App https://www.social.example/stickerkeys/", 1);
                        }
                    } else {
                        System.out.println("File Gifs not found ");
                    }

                    try {
                        // deleteOnExit removes the file only when the VM ends, so the copy stays
                        // on disk while the service is running.
                        tempFile.deleteOnExit();
                    } catch (Exception e) {
                        Log.e("", "keyClickedIndex: ", e.fillInStackTrace());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Bitmap entries, which are what readEmoticons adds, go through the same copy steps.
            if (data instanceof Bitmap) {
                try {
                    File sourceFile = new File(imagePath);

                    String rootDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Temp";
                    File tempDirectory = new File(rootDirectory);
                    if (!tempDirectory.exists()) {
                        tempDirectory.mkdirs();
                    }

                    String filePath = rootDirectory + "/" + "temp" + new Random().nextInt(10000) + ".png";

                    final File tempFile = new File(filePath);

                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }

                    System.out.println("Destination  : " + tempFile.getPath());
                    FileChannel src = new FileInputStream(sourceFile).getChannel();
                    FileChannel dst = new FileOutputStream(tempFile).getChannel();
                    try {
                        src.transferTo(0, src.size(), dst);
                    } finally {
                        if (src != null)
                            src.close();
                        if (dst != null)
                            dst.close();
                    }

                    if (tempFile.isFile()) {
                        // Passes the source image path and the new copy, with the type image/png.
                        boolean temp = Utils.getSendEmailIntent(this, imagePath, "", "image/png", tempFile);
                        if (!temp) {
                            getCurrentInputConnection().setComposingText("Sticker Keys App https://www.social.example/stickerkeys/", 1);
                        }
                    } else {
                        System.out.println("File png not found ");
                    }

                    try {
                        tempFile.deleteOnExit();
                    } catch (Exception e) {
                        Log.e("", "keyClickedIndex: ", e.fillInStackTrace());
                    }

                } catch (Exception e) {
                    // The emoji's file could not be copied (for example, it was never written),
                    // so the link is typed instead.
                    e.printStackTrace();
                    getCurrentInputConnection().setComposingText("Sticker Keys App https://www.social.example/stickerkeys/", 1);
                }
            }
        }
    }
}
