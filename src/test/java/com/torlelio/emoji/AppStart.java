/*
 * Runs the app once under Robolectric and saves screenshots instead of checking anything. It
 * starts the test server, launches whichever activity the package's launch intent names, then
 * creates the FXKeyboard service and calls its input-method callbacks in the system's order. The
 * activity's decor view and the keyboard's input view are each drawn into a bitmap and written as
 * a PNG under target/screens, and each path is printed. The keyboard is measured at the activity's
 * width, so the activity must be laid out first.
 */
package com.torlelio.emoji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on Robolectric (not a test): starts the media server stand-in, launches the
 * launcher activity and the keyboard as the system does, and saves a screenshot of each under
 * target/screens. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The server is already running when the activity is created, so setup finds it up.
        System.out.println("media server stand-in at " + TestServer.start());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent's component gives the main activity's class, so no class is
        // hard-coded; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().visible().get();
        // Runs the work posted to the main looper, so the screenshot shows the screen after
        // startup.
        ShadowLooper.idleMainLooper();
        save(activity.getWindow().getDecorView(), "main");

        FXKeyboard keyboard = Robolectric.buildService(FXKeyboard.class).create().get();
        // The view is created before onStartInput and onStartInputView, which is the order the
        // system uses.
        keyboard.onInitializeInterface();
        View input = keyboard.onCreateInputView();
        EditorInfo field = new EditorInfo();
        field.inputType = InputType.TYPE_CLASS_TEXT;
        keyboard.onStartInput(field, false);
        keyboard.onStartInputView(field, false);
        int width = activity.getWindow().getDecorView().getWidth();
        // EXACTLY at the screen width with an UNSPECIFIED height lets the keyboard choose its own
        // height.
        input.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
        save(input, "keyboard");
    }

    private static void save(View view, String name) throws Exception {
        // Bitmap.createBitmap throws on a zero width or height, so save needs a view that is
        // already measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first run; its result is ignored because the folder
        // may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
