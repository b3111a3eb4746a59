/*
 * Tests the Categories screen and its helpers against the test server. Opening the screen from
 * MainActivity's options menu downloads latest.zip into .fxNow/latest on external storage and
 * extracts it. It then fills a list whose names and banners must match the server's files under
 * stubs/server/data/shows. Other tests cover reopening without a download, a retry after failed
 * extraction, leaving mid-load, being offline or unable to reach the server, the detail screen
 * with its emoji grid and install toggle, HomeFragment's image callback and FxSingtone's helpers.
 * Tests that stop the server restart it in finally.
 */
package com.torlelio.emoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.felipecsl.gifimageview.library.GifImageView;
import com.torlelio.emoji.fragments.CategoryDetailActivity;
import com.torlelio.emoji.fragments.HomeFragment;
import com.torlelio.emoji.models.FxSingtone;
import com.torlelio.emoji.models.ShowsModel;
import com.torlelio.emoji.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoriesTest {
    /**
     * Static, so the server starts once when the class loads; SERVER is its base address, used to
     * build the expected image URLs.
     */
    static final String SERVER = TestServer.start();
    /**
     * The server's own copies of the shows; expected bitmaps and bytes are read straight from
     * here.
     */
    static final File DATA = new File("stubs/server/data/shows");
    /**
     * The shows the list must display, in order; each slug is the name lowercased with spaces
     * turned into hyphens.
     */
    static final String[] NAMES = {"Collie Classics", "Puppy Party", "Winter Walks"};

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Where the app keeps downloaded media; each test gets new storage folders, so it starts
     * empty.
     */
    File media = new File(Environment.getExternalStorageDirectory(), ".fxNow/latest");

    @Test
    public void categoriesListServerShowsAfterDownloadAndAgainWithoutDownload() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        ListView list = openCategories(activity);
        for (int i = 0; i < NAMES.length; i++) {
            View cell = list.getAdapter().getView(i, null, list);
            assertEquals(NAMES[i], ((TextView) cell.findViewById(R.id.textViewShowName)).getText().toString());
            // For example "Puppy Party" becomes puppy-party, the folder holding that show's
            // banner.png.
            String slug = NAMES[i].toLowerCase().replace(' ', '-');
            assertTrue(bitmap((ImageView) cell.findViewById(R.id.imageViewShowPoster)).sameAs(decode(slug + "/banner.png")));
        }
        // A byte-for-byte match with the server's gif shows that the archive was actually
        // extracted.
        assertArrayEquals(Files.readAllBytes(new File(DATA, "winter-walks/emojis/03.gif").toPath()),
                Files.readAllBytes(new File(media, "winter-walks/emojis/03.gif").toPath()));

        // With the archive deleted, a second open still lists three shows and writes no new
        // latest.zip, so the extracted media is reused without another download.
        assertTrue(new File(media, "latest.zip").delete());
        list = openCategories(activity);
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(new File(media, "latest.zip").exists());
    }

    @Test
    public void failedExtractionIsDownloadedAgainOnNextOpen() throws Exception {
        // A plain file sitting where the winter-walks folder must go makes the first extraction
        // fail.
        File blocker = new File(media, "winter-walks");
        assertTrue(media.mkdirs() && blocker.createNewFile());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        openCategories(activity);
        // With the blocker and the archive gone, the next open must download and extract again, so
        // a failed extraction does not count as done.
        assertTrue(blocker.delete() && new File(media, "latest.zip").delete());
        openCategories(activity);
        assertTrue(new File(media, "winter-walks/emojis/03.gif").exists());
    }

    @Test
    public void leavingCategoriesWhileTheyLoadStillFinishesTheDownload() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        // Categories is opened and then replaced at once by Settings; the first fragment's view is
        // kept so its progress bar can still be watched.
        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        ShadowLooper.idleMainLooper();
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        // The old view's progress bar hides and the gif exists, so loading ran to the end after
        // the screen was left.
        waitFor(() -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertTrue(new File(media, "winter-walks/emojis/03.gif").exists());
    }

    @Test
    public void offlineOrUnreachableServerLeavesListEmptyAndSaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected network and a stopped server cover both the offline check and the failed
        // connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        TestServer.stop();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
            shadowOf(activity).clickMenuItem(R.id.menu_categories);
            // No view change can be awaited here, so the test idles the looper for 1.5 s before
            // checking the empty state.
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end);
            View view = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            assertEquals(0, ((ListView) view.findViewById(android.R.id.list)).getAdapter().getCount());
            assertEquals(View.VISIBLE, view.findViewById(R.id.connection_txtview).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());

            // Online again but with no server, the download is tried and fails, and the connection
            // message must still show once loading ends.
            shadowOf(cm).setActiveNetworkInfo(online);
            shadowOf(activity).clickMenuItem(R.id.menu_categories);
            ShadowLooper.idleMainLooper();
            View unreachable = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            waitFor(() -> unreachable.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, unreachable.findViewById(R.id.connection_txtview).getVisibility());
        } finally {
            // The server is static and shared, so it is restarted for the tests that follow.
            TestServer.start();
        }
    }

    @Test
    public void tappedShowOpensDetailWithItsEmojisAndInstallTogglesAndTellsKeyboard() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        ListView list = openCategories(activity);
        // Clicking row 1, Puppy Party, must start CategoryDetailActivity; the recorded intent is
        // then used to build that activity.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();

        // The title is the show's name in capitals.
        assertEquals("PUPPY PARTY", ((TextView) detail.findViewById(R.id.textViewName)).getText().toString());
        assertTrue(bitmap((ImageView) detail.findViewById(R.id.imageViewDetail)).sameAs(decode("puppy-party/detail.png")));
        // The dummy image and the gif frame are checked only by their width, 8 and 16 pixels, not
        // compared with a file.
        assertEquals(8, bitmap((ImageView) detail.findViewById(R.id.imageViewDetailDummy)).getWidth());
        GridView grid = (GridView) detail.findViewById(R.id.gridViewEmoji);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertTrue(bitmap((ImageView) cell.findViewById(R.id.item)).sameAs(decode("puppy-party/emojis/0" + (i + 1) + ".png")));
        }
        // The third emoji is a gif, shown in the visible layoutgif container.
        ViewGroup gif = (ViewGroup) grid.getAdapter().getView(2, null, grid).findViewById(R.id.layoutgif);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertEquals(16, bitmap((GifImageView) gif.getChildAt(0)).getWidth());

        List<Intent> sent = new ArrayList<>();
        // Records every UPDATEEMOJI broadcast so that the install toggles can be counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent i) {
                sent.add(i);
            }
        }, new IntentFilter(Constant.UPDATEEMOJI));
        View one = detail.findViewById(R.id.textViewEmojiInstall);
        View two = detail.findViewById(R.id.textViewEmojiInstall_2);
        // Both install views act on the same state: the first click activates puppy-party and
        // selects both views, and the second click reverses both.
        one.performClick();
        assertTrue(FxSingtone.getInstance().isCategoryActive("puppy-party"));
        assertTrue(one.isSelected() && two.isSelected());
        two.performClick();
        assertFalse(FxSingtone.getInstance().isCategoryActive("puppy-party"));
        assertFalse(one.isSelected() || two.isSelected());
        // Local broadcasts are delivered on the main looper, so it is idled before counting one
        // broadcast per toggle.
        ShadowLooper.idleMainLooper();
        assertEquals(2, sent.size());

        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void categoryImagesReachCallbackOrFailWhenUnknownOrServerUnreachable() throws Exception {
        // Only the name and slug are filled in; the call sets the banner and detail paths from
        // SERVER.
        ShowsModel model = new ShowsModel("C103", "", "", "Winter Walks", "winter-walks");
        List<Object> got = new ArrayList<>();
        FXKeyboard.OnImageCompleteDownload callback = new FXKeyboard.OnImageCompleteDownload() {
            public void onCompleteDownload(ShowsModel m) {
                got.add(m);
            }

            public void onFailed(String message) {
                got.add(message);
            }
        };
        new HomeFragment().getCategoriesEmojies(app, model, callback);
        // Results reach the callback asynchronously, so each one is awaited through the size of
        // got.
        waitFor(() -> got.size() == 1);
        assertSame(model, got.get(0));
        assertEquals(SERVER + "media/winter-walks/banner.png", model.img_path_banner);
        assertEquals(SERVER + "media/winter-walks/detail.png", model.img_path_detail);

        // The unknown slug none reaches onFailed with a message string instead of the model.
        new HomeFragment().getCategoriesEmojies(app, new ShowsModel("C9", "", "", "None", "none"), callback);
        waitFor(() -> got.size() == 2);
        assertTrue(got.get(1) instanceof String);

        TestServer.stop();
        try {
            new HomeFragment().getCategoriesEmojies(app, model, callback);
            waitFor(() -> got.size() == 3);
            // With the server down, the failure message is exactly this text.
            assertEquals("Internet connection offline.", got.get(2));
        } finally {
            TestServer.start();
        }
    }

    @Test
    public void fxSingtoneFollowsArraysAndKeepsBytes() throws Exception {
        // Each slug must map to the folder and the drawable at the same index in the three
        // resource arrays.
        String[] slungs = app.getResources().getStringArray(R.array.emoji_category_slung);
        String[] folders = app.getResources().getStringArray(R.array.emoji_category_folder);
        TypedArray images = app.getResources().obtainTypedArray(R.array.category_image);
        FxSingtone fx = FxSingtone.getInstance();
        for (int i = 0; i < slungs.length; i++) {
            assertEquals(folders[i], fx.getFolderName(slungs[i]));
            assertEquals(images.getResourceId(i, 0), fx.getResId(slungs[i]));
        }
        // puppy-party's drawable is also checked on its own, against main02.
        assertEquals(R.drawable.main02, fx.getResId("puppy-party"));

        // An 8x8 red bitmap must survive the base64 round trip; its colour is checked within a
        // tolerance, not for exact equality.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap back = fx.decodeBase64Drawable(fx.encodeTobase64(red));
        assertEquals(8, back.getWidth());
        assertTrue(Color.red(back.getPixel(4, 4)) > 250 && Color.green(back.getPixel(4, 4)) < 5);

        // 10000 bytes from a seeded Random must come back unchanged from the file that stream2file
        // writes.
        byte[] bytes = new byte[10000];
        new Random(6).nextBytes(bytes);
        File file = FxSingtone.stream2file(new ByteArrayInputStream(bytes));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    /**
     * The package's launch intent, so MainActivity starts as it would from the home screen.
     */
    Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Shows the Categories screen as the options menu does and waits until its list is refreshed. */
    ListView openCategories(MainActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        ShadowLooper.idleMainLooper();
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // The progress bar turning GONE marks the end of loading, whether it succeeded or failed.
        waitFor(() -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ListView list = (ListView) view.findViewById(android.R.id.list);
        // Every open in these tests must end with all three server shows listed.
        assertEquals(3, list.getAdapter().getCount());
        return list;
    }

    /**
     * Expects a BitmapDrawable; any other drawable throws ClassCastException.
     */
    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * BitmapFactory.decodeFile returns null for a file it cannot decode.
     */
    static Bitmap decode(String path) {
        return BitmapFactory.decodeFile(new File(DATA, path).getPath());
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each round so posted
     * callbacks can run, and fails with "timed out" when the time is up.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
