/*
 * Walks the Settings screen as a user would. openSettings writes the subscription flag into
 * MyPref, launches MainActivity and picks the settings menu item, so the screen is built with that
 * flag. Settings rows are MaterialRippleLayout wrappers, so click presses the wrapped child and
 * then drains the looper. The tests cover which intent each row starts, the page counts of the
 * guide sliders, admin access refusal, and the Gboard picker saving its choice. They also cover
 * saving PNG copies of the emojis into CollieMoji under external storage, with the storage
 * permission granted at once or only after being asked.
 */
package com.torlelio.emoji;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.torlelio.emoji.fragments.FragmentAdminAccess;
import com.torlelio.emoji.fragments.GboardSelectFragment;
import com.torlelio.emoji.models.FxSingtone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Holds the activity from the latest openSettings; screen, clickForIntent and saveAndWait read
     * it, so openSettings must run first in each test.
     */
    private MainActivity main;

    /** Launches the app and opens Settings from the options menu, as a user does. */
    private Fragment openSettings(boolean subscribed) {
        // The flag is written before the activity is built, so the settings screen built
        // afterwards reads the intended value.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putInt("subscription", subscribed ? 1 : 0).commit();
        // The package's launch intent is the one the launcher would send, resolved from the
        // manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torlelio.emoji");
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // clickMenuItem goes through the activity's options item handling; the idle then runs the
        // asynchronous fragment commit.
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_settings);
        ShadowLooper.idleMainLooper();
        return screen();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void click(Activity activity, int id) {
        ((MaterialRippleLayout) activity.findViewById(id)).getChildView().performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent clickForIntent(int id) {
        click(main, id);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /**
     * Polls for up to 30 seconds, draining the main looper and sleeping 20 ms between checks so
     * background work can post its results; the final assert makes a timeout fail the test instead
     * of returning quietly.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the intent's activity and returns its slider's pager. */
    @SuppressWarnings("unchecked")
    private static ViewPager guide(Intent intent) throws ClassNotFoundException {
        // The started activity's class is loaded by the name in the intent and built fully; the
        // slider's first child is taken as its ViewPager.
        Activity guide = Robolectric.buildActivity((Class<? extends Activity>)
                Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        return (ViewPager) ((android.view.ViewGroup) guide.findViewById(R.id.slider)).getChildAt(0);
    }

    @Test
    public void rowsOpenGuidesPagesAndMail() throws Exception {
        openSettings(false);
        // The install guide must have 2 pages and the Facebook guide 3.
        assertEquals(2, guide(clickForIntent(R.id.install_keyboard)).getAdapter().getCount());
        assertEquals(3, guide(clickForIntent(R.id.use_facebook)).getAdapter().getCount());
        assertEquals("https://helpdesk.example", clickForIntent(R.id.faqs).getDataString());
        Intent rate = clickForIntent(R.id.rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(FxSingtone.getInstance().GOOGLEPLAYURL, rate.getDataString());
        for (int id : new int[]{R.id.mollymoji_suggestion, R.id.mollymoji_bug}) {
            // The mail rows start a wrapper intent whose EXTRA_INTENT carries the SENDTO intent,
            // so the test unwraps it before checking the action and the address.
            Intent mail = clickForIntent(id).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:support@helpdesk.example", mail.getDataString());
        }
    }

    @Test
    public void installGuideSecondSlideRows() throws Exception {
        openSettings(false);
        ViewPager pager = guide(clickForIntent(R.id.install_keyboard));
        Activity guide = (Activity) pager.getContext();
        // The rows being tested sit on the second slide, so the pager moves there and the looper
        // is drained to lay that page out before the clicks.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // textViewKeyabord is clicked with no check of its own; only the rows after it have their
        // effects asserted.
        click(guide, R.id.textViewKeyabord);
        click(guide, R.id.imageView);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, Shadows.shadowOf(guide).getNextStartedActivity().getAction());
        click(guide, R.id.step2ImageView);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, Shadows.shadowOf(guide).getNextStartedActivity().getAction());
        click(guide, R.id.storage_permission);
        assertTrue(Arrays.asList(Shadows.shadowOf(guide).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void adminAccessRefusesEveryCode() {
        openSettings(false);
        // Opening admin access must replace the settings screen with FragmentAdminAccess.
        click(main, R.id.admin_access);
        assertTrue(screen() instanceof FragmentAdminAccess);
        // An empty code and the code "admin" are both refused with their own toasts, and the
        // subscription value stays 0.
        main.findViewById(R.id.access_submit).performClick();
        assertEquals("Please enter the access code", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.access_code)).setText("admin");
        main.findViewById(R.id.access_submit).performClick();
        assertEquals("Access denied", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.getSharedPreferences("MyPref", 0).getInt("subscription", 0));
    }

    @Test
    public void gboardRowIsForSubscribersOnly() {
        openSettings(false);
        assertEquals(View.GONE, main.findViewById(R.id.install_gboard).getVisibility());
        // Each openSettings builds a new activity and replaces main, so the second check sees the
        // screen built with the flag set to 1.
        openSettings(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.install_gboard).getVisibility());
    }

    @Test
    public void gboardChoiceIsSavedOnExport() {
        openSettings(true);
        click(main, R.id.install_gboard);
        assertTrue(screen() instanceof GboardSelectFragment);
        RecyclerView grid = main.findViewById(R.id.classic_rv);
        // Taps go 0, 11, 0: the first selects position 0, the second selects position 11, and the
        // third removes position 0 because GboardSelectAdapter drops a name it already holds,
        // leaving only colliemoji12 to be exported.
        for (int position : new int[]{0, 11, 0}) {
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
            ShadowLooper.idleMainLooper();
        }
        click(main, R.id.export_btn);
        assertEquals(Collections.singletonList("colliemoji12"), MainActivity.getArrayList(main, "gboard"));
        // After export, the app must return to MainActivity.
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * For each i from from to to, colliemojiwhitei.png must exist exactly when saved is true; a
     * saved file must have "PNG" in bytes 1 to 3, the letters that follow the first byte of the
     * PNG signature.
     */
    private static void assertSaved(int from, int to, boolean saved) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "CollieMoji");
        for (int i = from; i <= to; i++) {
            File png = new File(dir, "colliemojiwhite" + i + ".png");
            assertEquals(png.getName(), saved, png.exists());
            if (saved) {
                byte[] head = new byte[4];
                try (FileInputStream in = new FileInputStream(png)) {
                    in.read(head);
                }
                assertEquals("PNG", new String(head, 1, 3));
            }
        }
    }

    private void saveAndWait(int row) throws InterruptedException {
        click(main, row);
        // String.valueOf turns a missing toast into "null", so the check can run before any toast
        // has been shown.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Images are saved"));
    }

    @Test
    public void savesTheFreeEmojisWithPermission() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openSettings(false);
        saveAndWait(R.id.download_mollymoji);
        // Without a subscription, emojis 1 to 9 are saved and emoji 10 is not.
        assertSaved(1, 9, true);
        assertSaved(10, 10, false);
    }

    @Test
    public void savesTheSubscriberEmojisToo() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openSettings(true);
        saveAndWait(R.id.download_mollymoji);
        // With a subscription, emojis 1 to 195 are saved and emoji 196 is not.
        assertSaved(1, 195, true);
        assertSaved(196, 196, false);
    }

    @Test
    public void saveFinishesWhenSettingsAreLeft() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment settings = openSettings(false);
        ((MaterialRippleLayout) main.findViewById(R.id.download_mollymoji)).getChildView().performClick();
        // commitNow removes the settings screen at once, right after the click and before any
        // looper drain; its dialog must close while the save still finishes and writes files 1 to
        // 9.
        main.getSupportFragmentManager().beginTransaction().remove(settings).commitNow();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Images are saved"));
        assertSaved(1, 9, true);
    }

    @Test
    public void asksForStorageFirstThenSavesOnceGranted() throws Exception {
        Fragment settings = openSettings(false);
        click(main, R.id.download_mollymoji);
        // Without the permission, the click only asks for it, so no file exists yet.
        String[] asked = Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertSaved(1, 1, false);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Once the permission is granted, the test calls the fragment's result handler directly
        // with request code 1221 and both results 0, which is PERMISSION_GRANTED, and the save
        // then runs as if the user had accepted.
        settings.onRequestPermissionsResult(1221, asked, new int[]{0, 0});
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Images are saved"));
        assertSaved(1, 9, true);
    }
}
