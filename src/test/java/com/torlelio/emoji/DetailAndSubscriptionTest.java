/*
 * Tests sharing in EmojiDetailActivity and the subscribe button in WelcomeActivity3. Sharing
 * writes the emoji as a PNG into a folder under the public Pictures directory and passes it
 * through the fx_provider FileProvider, either to a chooser or to one fixed package. Without
 * storage permission, the activity asks for it and shares nothing if the answer is a denial.
 * Subscribing stores the subscription preference and closes the screen only when BillingStandIn
 * reports payment, and the paid flag is reset after every test.
 */
package com.torlelio.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;


import com.torlelio.emoji.billing.BillingStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DetailAndSubscriptionTest {
    /**
     * Both storage permissions, granted together and also reported together in the permission
     * result.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @After
    public void unpaid() {
        // Runs after every test, so a payment set in one test cannot carry into the next.
        BillingStandIn.setPaidForTest(false);
    }

    EmojiDetailActivity detail(boolean granted) throws Exception {
        // Must run before the activity starts: it clears FileProvider's cached roots and puts
        // Pictures inside external storage, so shared files get content URIs.
        DeviceStorage.prepare();
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiDetailActivity.class)
                .putExtra("drawable", R.drawable.colliemoji05);
        return Robolectric.buildActivity(EmojiDetailActivity.class, intent).setup().get();
    }

    static File picture(String folder) {
        // Storage is new for each test, so exactly one non-empty PNG in the folder means the share
        // wrote one file.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);
        return files[0];
    }

    @Test
    public void shareWritesPngAndStartsChooser() throws Exception {
        EmojiDetailActivity activity = detail(true);
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.torlelio.emoji.fx_provider", uri.getAuthority());
        // The path ends in Temp1 and the file's name, which ties the shared URI to the file on
        // disk.
        assertTrue(uri.getPath().endsWith("Temp1/" + picture("Temp1").getName()));
    }

    @Test
    public void shareWithoutPermissionAsksAndSharesNothingUnlessGranted() throws Exception {
        EmojiDetailActivity activity = detail(false);
        activity.findViewById(R.id.share).performClick();
        // 102 is the request code the activity uses for the storage request.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Discards anything started so far, so the final check sees only what the results caused.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(102, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // An empty results array, which Android sends when the request is interrupted, must not
        // lead to a share either.
        activity.onRequestPermissionsResult(102, STORAGE, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void messengerShareSendsToMessenger() throws Exception {
        detail(true).findViewById(R.id.fb_messenger_share).performClick();
        // This start is recorded on the application's shadow, so it is read from there.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.orca", send.getPackage());
        picture("Temp");
    }

    @Test
    public void subscribeSetsFlagOnlyWhenPaid() {
        WelcomeActivity3 activity = Robolectric.buildActivity(WelcomeActivity3.class).setup().get();
        // Unpaid, the click stores no subscription key, keeps the activity open and shows a toast.
        activity.findViewById(R.id.main_subscribe).performClick();
        assertFalse(activity.getSharedPreferences("MyPref", 0).contains("subscription"));
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.showedToast("Purchase not completed"));

        BillingStandIn.setPaidForTest(true);
        activity.findViewById(R.id.main_subscribe).performClick();
        assertEquals(1, activity.getSharedPreferences("MyPref", 0).getInt("subscription", 0));
        assertTrue(activity.isFinishing());
    }
}
