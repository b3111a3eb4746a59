/*
 * Drives MainActivity under Robolectric the way a user would. launch builds the activity through
 * its full lifecycle and drains the main looper. tap sends a down and up touch pair to the centre
 * of one recycler row and returns the next activity that tap started. The tests check the sizes of
 * the two emoji grids, that the loading dialog is closed, which screen a free or premium emoji
 * opens depending on the saved "subscription" value, the banner pages, and that the options menu
 * swaps the fragment in content_frame.
 */
package com.torlelio.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlelio.emoji.fragments.SettingsFragment;
import com.torlelio.emoji.fragments.dataFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @BeforeClass
    public static void server() {
        // BeforeClass runs once for the class, so every test here shares this one TestServer
        // start.
        TestServer.start();
    }

    static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() runs create, start, resume and visible in order; the idle after it runs work
        // posted during startup, so the grids and the fragment from onCreate exist before a test
        // looks them up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Intent tap(MainActivity activity, int recyclerId, int position) {
        RecyclerView rv = activity.findViewById(recyclerId);
        // findViewByPosition returns only a child that is laid out, so position must be on screen
        // after launch; a row off screen gives null and the next line throws a
        // NullPointerException.
        View child = rv.getLayoutManager().findViewByPosition(position);
        // Child left and top are relative to the recycler, which is the coordinate space
        // dispatchTouchEvent on the recycler expects, so this is the row's centre.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 20 ms apart, read as a tap rather than a scroll or a
        // long press; the last argument of obtain is the meta state.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity hands back the oldest started intent not yet read and removes it,
        // or null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchBuildsBothGridsAndClosesLoadingDialog() {
        MainActivity activity = launch();
        // Both counts are fixed expectations: 9 rows in classic_recycler and 193 in classic_rv.
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.classic_recycler)).getAdapter().getItemCount());
        assertEquals(193, ((RecyclerView) activity.findViewById(R.id.classic_rv)).getAdapter().getItemCount());
        // The dialog shown in MainActivity.onCreate must already be closed once the looper is idle
        // after launch.
        assertFalse(MainActivity.progressDialog.isShowing());
    }

    @Test
    public void freeTapOpensDetailShowingThatEmoji() {
        // Position 2 of the free grid must open the detail screen with colliemoji03 in the
        // "drawable" extra; building EmojiDetailActivity from that same intent checks that the
        // extra yields a picture in slika.
        Intent intent = tap(launch(), R.id.classic_recycler, 2);
        assertEquals(EmojiDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.drawable.colliemoji03, intent.getIntExtra("drawable", 0));
        EmojiDetailActivity detail = Robolectric.buildActivity(EmojiDetailActivity.class, intent).setup().get();
        assertNotNull(((ImageView) detail.findViewById(R.id.slika)).getDrawable());
    }

    @Test
    public void premiumTapNeedsSubscription() {
        MainActivity activity = launch();
        // No subscription has been written yet, so the premium row leads to WelcomeActivity3.
        assertEquals(WelcomeActivity3.class.getName(),
                tap(activity, R.id.classic_rv, 148).getComponent().getClassName());

        // The value is written into the running activity's prefs with no relaunch, so the second
        // tap passing shows that the subscription is read at tap time, not at launch.
        activity.getSharedPreferences("MyPref", 0).edit().putInt("subscription", 1).commit();
        Intent intent = tap(activity, R.id.classic_rv, 148);
        assertEquals(EmojiDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Position 148 is emoji 160 (the list once held emoji 60 there).
        assertEquals(R.drawable.colliemoji160, intent.getIntExtra("drawable", 0));
    }

    @Test
    public void bannersOpenTheirPages() {
        MainActivity activity = launch();
        activity.findViewById(R.id.create_emoji_image).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://emoji-site.example/personalize", intent.getDataString());
        activity.findViewById(R.id.follow_kala).performClick();
        assertEquals("https://www.instagram.com/example_account/",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionsMenuSwitchesScreens() {
        MainActivity activity = launch();
        Menu menu = new RoboMenu(activity);
        // RoboMenu collects what the activity inflates into it; the menu must hold exactly 3
        // items.
        activity.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        // Categories is opened from the menu in CategoriesTest.
        int[] items = {R.id.menu_settings, R.id.menu_emojis};
        Class<?>[] screens = {SettingsFragment.class, dataFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(activity.onOptionsItemSelected(menu.findItem(items[i])));
            // FragmentTransaction.commit is asynchronous, so the looper is drained before
            // content_frame is read.
            ShadowLooper.idleMainLooper();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(screens[i], shown.getClass());
        }
    }
}
