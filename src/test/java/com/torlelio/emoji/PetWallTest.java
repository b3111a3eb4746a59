/*
 * Checks the pet wall tab against TestServer. openPetWall clicks the tab's radio button and then
 * polls for a result. It stops when the list has an adapter or the message view is visible, after
 * at most 100 rounds 50 ms apart, which is about five seconds. The first test expects two rows
 * from the running server. The second expects the message and no adapter once the server is down.
 */
package com.torlelio.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PetWallTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    static ListView openPetWall(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.main_pet_wall_radio).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.main_pet_list);
        View message = activity.findViewById(R.id.main_pet_message);
        // Real sleeps between looper drains give work outside the main looper time to post its
        // result; if neither condition is met in time, the caller's assertions fail on whatever
        // state is there.
        for (int i = 0; i < 100 && list.getAdapter() == null && message.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    @Test
    public void petWallTabListsPostsFromServer() throws InterruptedException {
        MainActivity activity = MainScreenTest.launch();
        ListView list = openPetWall(activity);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, so the date text and the decoded
        // bitmap come straight from the adapter.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2026-01-12", ((TextView) first.findViewById(R.id.main_pet_date)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) first.findViewById(R.id.main_pet_image)).getDrawable()).getBitmap());
        assertEquals(View.GONE, activity.findViewById(R.id.main_pet_message).getVisibility());
    }

    @Test
    public void unreachableServerShowsMessage() throws InterruptedException {
        MainActivity activity = MainScreenTest.launch();
        // The server is stopped after launch, so only the pet wall request meets it down.
        TestServer.stop();
        try {
            assertNull(openPetWall(activity).getAdapter());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.main_pet_message).getVisibility());
        } finally {
            // The server was started only once for the class, so a test that stops it must start
            // it again, even on failure, or later tests in the class would find it down.
            TestServer.start();
        }
    }
}
