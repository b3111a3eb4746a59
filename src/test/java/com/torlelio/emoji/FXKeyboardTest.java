/*
 * Runs the FXKeyboard input method against an in-memory editor. It checks typing, shift, delete,
 * enter, switching between letter and symbol layouts, the enter label for each editor action, the
 * emoji popup and its reload on UPDATEEMOJI, the first-launch hint and what a tapped emoji does.
 * start builds the service and runs startInput, onCreateInputView and onStartInputView in that
 * order; every test calls it except the label test, which builds a CustomKeyboard directly. Keys
 * go through onKey by code, so no touch events are needed, and assertions read the editor's text
 * and its recorded key events.
 */
package com.torlelio.emoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.torlelio.emoji.models.FxSingtone;
import com.torlelio.emoji.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FXKeyboardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FXKeyboard kb;
    private KeyboardView view;
    private Editor editor;

    /** The editor's side of the connection: keeps the text, records the key events sent. */
    static class Editor extends BaseInputConnection {
        final List<KeyEvent> keys = new ArrayList<>();

        Editor(Context context) {
            // true makes it a full editor, so getEditable holds everything typed into it.
            super(new View(context), true);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Key events are recorded, not applied, so enter shows up here and not in the text.
            keys.add(event);
            return true;
        }

        String text() {
            return getEditable().toString();
        }
    }

    /** Starts the keyboard on a field as the system does: input first, then the input view. */
    private void start(int inputType) {
        kb = Robolectric.buildService(FXKeyboard.class).create().get();
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        // IME_ACTION_SEARCH is why the tests that use start expect the enter key to read Search.
        info.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        editor = new Editor(app);
        ((InputMethod) kb.onCreateInputMethodInterface()).startInput(editor, info);
        view = (KeyboardView) kb.onCreateInputView();
        kb.onStartInputView(info, false);
    }

    private void type(int... codes) {
        for (int code : codes) {
            // Each key passes its own code as the only entry of codes, like a key with a single
            // code.
            kb.onKey(code, new int[]{code});
        }
    }

    private Keyboard.Key enter(Keyboard keyboard) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            // The enter key is the one whose first code is KEYCODE_DONE; the method returns null
            // if the layout has none.
            if (key.codes[0] == Keyboard.KEYCODE_DONE) {
                return key;
            }
        }
        return null;
    }

    private PopupWindow openEmojis() {
        // With launched already set, the popup opens as on a later launch rather than the first.
        FxSingtone.getInstance().setBooleanPrefrence("launched", true);
        // Typing code 300 opens the popup, which is then read back as the latest popup window.
        type(300);
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getLatestPopupWindow();
    }

    private GridView grid(PopupWindow popup) {
        ViewPager pager = popup.getContentView().findViewById(R.id.emoticons_pager);
        // Only the pager's first page is read.
        return (GridView) pager.getChildAt(0).findViewById(R.id.emoticons_grid);
    }

    @Test
    public void typesLettersShiftDeleteEnterAndSwitchesKeyboards() {
        start(InputType.TYPE_CLASS_TEXT);
        Keyboard qwerty = view.getKeyboard();
        assertEquals('q', qwerty.getKeys().get(0).codes[0]);
        assertEquals("Search", enter(qwerty).label);

        // Shift toggles and stays on until it is pressed again: h, then I, then shift off for x,
        // then a space, giving "hIx ".
        type('h', Keyboard.KEYCODE_SHIFT, 'i', Keyboard.KEYCODE_SHIFT, 'x', ' ');
        assertEquals("hIx ", editor.text());
        type(Keyboard.KEYCODE_SHIFT);
        assertTrue(view.getKeyboard().isShifted());
        // Shift goes off again, then two deletes remove the space and the x, leaving "hI".
        type(Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE);
        assertEquals("hI", editor.text());

        // Enter reaches the editor as a KEYCODE_ENTER key event, not as text.
        type(Keyboard.KEYCODE_DONE);
        assertEquals(KeyEvent.KEYCODE_ENTER, editor.keys.get(0).getKeyCode());

        // Mode change shows the symbol layout, whose first key is 1; the second change returns the
        // same qwerty object, so 7 and k give "hI7k".
        type(Keyboard.KEYCODE_MODE_CHANGE);
        assertEquals('1', view.getKeyboard().getKeys().get(0).codes[0]);
        type('7');
        type(Keyboard.KEYCODE_MODE_CHANGE);
        assertTrue(view.getKeyboard() == qwerty);
        type('k');
        assertEquals("hI7k", editor.text());
    }

    @Test
    public void numberFieldStartsOnSymbols() {
        // A number field opens on the symbol layout, with the same enter label.
        start(InputType.TYPE_CLASS_NUMBER);
        Keyboard shown = view.getKeyboard();
        assertEquals('1', shown.getKeys().get(0).codes[0]);
        assertEquals("Search", enter(shown).label);
    }

    @Test
    public void enterIsLabelledByTheEditorsAction() {
        CustomKeyboard keyboard = new CustomKeyboard(app, R.xml.qwerty);
        // GO, NEXT, SEND and SEARCH each get their own label; SEND with IME_FLAG_NO_ENTER_ACTION
        // and DONE both fall back to Return, and no icon is left in any case.
        int[] actions = {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND,
                EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_ENTER_ACTION,
                EditorInfo.IME_ACTION_DONE};
        String[] labels = {"Go", "Next", "Send", "Search", "Return", "Return"};
        for (int i = 0; i < actions.length; i++) {
            keyboard.setImeOptions(app.getResources(), actions[i]);
            assertEquals(labels[i], enter(keyboard).label);
            assertNull(enter(keyboard).icon);
        }
    }

    @Test
    public void emojiKeyOpensPopupAndReloadsOnUpdate() {
        start(InputType.TYPE_CLASS_TEXT);
        PopupWindow popup = openEmojis();
        assertTrue(popup.isShowing());
        // 9 emojis without a subscription; after subscription is set to 1 and UPDATEEMOJI is sent,
        // the reloaded grid has 204.
        assertEquals(9, grid(popup).getAdapter().getCount());

        type('a');
        // The popup's delete removes the a just typed, leaving the editor empty.
        popup.getContentView().findViewById(R.id.delete).performClick();
        assertEquals("", editor.text());

        app.getSharedPreferences("MyPref", 0).edit().putInt("subscription", 1).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constant.UPDATEEMOJI));
        ShadowLooper.idleMainLooper();
        assertEquals(204, grid(popup).getAdapter().getCount());

        // The back view closes the popup.
        popup.getContentView().findViewById(R.id.back).performClick();
        assertFalse(popup.isShowing());

        // Once the service ends, its recreated input view is no longer reloaded.
        view = (KeyboardView) kb.onCreateInputView();
        popup = openEmojis();
        kb.onDestroy();
        // Dropping the subscription would change the count from 204 if a reload still ran.
        app.getSharedPreferences("MyPref", 0).edit().putInt("subscription", 0).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constant.UPDATEEMOJI));
        ShadowLooper.idleMainLooper();
        assertEquals(204, grid(popup).getAdapter().getCount());
    }

    @Test
    public void firstOpeningSlidesInTheHint() throws Exception {
        start(InputType.TYPE_CLASS_TEXT);
        // FxSingtone's context is set to an activity before the first opening, with launched not
        // yet set.
        FxSingtone.getInstance().context = Robolectric.buildActivity(MainActivity.class).get();
        type(300);
        View hint = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popUpView);
        // The hint starts GONE and turns VISIBLE later, so it is polled for up to 5 s (50 rounds
        // of 100 ms) with the looper idled; the opening also sets launched.
        assertEquals(View.GONE, hint.getVisibility());
        for (int i = 0; i < 50 && hint.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(FxSingtone.getInstance().getBooleanPrefrence("launched"));
    }

    @Test
    public void tappedEmojiIsSentToTheForegroundAppOrTypedAsLink() throws Exception {
        DeviceStorage.prepare();
        start(InputType.TYPE_CLASS_TEXT);
        GridView grid = grid(openEmojis());
        // With no usage stats, tapping position 2 types a link into the field and starts no
        // activity.
        grid.getAdapter().getView(2, null, grid).performClick();
        assertTrue(editor.text().contains("https://"));
        assertNull(shadowOf(app).getNextStartedActivity());

        long now = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        ShadowUsageStatsManager shadowUsage = shadowOf(usage);
        // com.chat was used 2 s ago and this app was used just now; the send goes to com.chat, so
        // the app itself is passed over.
        shadowUsage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName("com.chat").setFirstTimeStamp(now - 5000)
                .setLastTimeStamp(now).setLastTimeUsed(now - 2000).build());
        shadowUsage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(app.getPackageName()).setFirstTimeStamp(now - 5000)
                .setLastTimeStamp(now).setLastTimeUsed(now).build());
        ComponentName chat = new ComponentName("com.chat", "com.chat.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);

        grid.getAdapter().getView(2, null, grid).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.chat", sent.getPackage());
        assertEquals("image/png", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.torlelio.emoji.fx_provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(".png"));
        File storage = Environment.getExternalStorageDirectory();
        // Stripping the /external_files prefix maps the URI back to a file under external storage,
        // whose bytes must equal colliemojiwhite3.
        File copy = new File(storage, uri.getPath().substring("/external_files".length()));
        assertArrayEquals(Files.readAllBytes(new File(storage, "colliemojiwhite3").toPath()),
                Files.readAllBytes(copy.toPath()));

        // An emoji whose file can't be written is typed as the link instead.
        File source = new File(storage, "colliemojiwhite3");
        assertTrue(source.delete() && source.mkdir());
        // The broadcast reloads the grid before the next tap.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constant.UPDATEEMOJI));
        ShadowLooper.idleMainLooper();
        // The field is cleared, so any link found next comes from this tap.
        editor.getEditable().clear();
        grid.getAdapter().getView(2, null, grid).performClick();
        assertTrue(editor.text().contains("https://"));
    }
}
