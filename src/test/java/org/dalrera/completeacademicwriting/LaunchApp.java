/*
 * Builds the chosen activity from an intent, runs it through setup and lets the main looper run
 * for one second. It then draws the window's decor view into an ARGB bitmap and writes that bitmap
 * out as a PNG, printing the absolute path of the file.
 */
package org.dalrera.completeacademicwriting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.dalrera.completeacademicwriting.WT1.MainWT1Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, its host here, as a device would, and saves the screen as a PNG.
 * No test: the README's start command runs it alone. -Dactivity=wt1 starts MainWT1Activity,
 * -Dextra=VALUE passes the "EXTRA" string.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Class<? extends Activity> activityClass =
                "wt1".equals(System.getProperty("activity")) ? MainWT1Activity.class : MainActivity.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        // Without the property the intent carries no "EXTRA" at all, the same as a plain launch.
        if (System.getProperty("extra") != null) {
            intent.putExtra("EXTRA", System.getProperty("extra"));
        }
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Work posted during setup, such as fragment transactions, runs only once the paused main
        // looper is idled, including delayed tasks due within the second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, and NATIVE graphics mode makes draw paint
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The quality of 100 has no effect for PNG,
        // which is lossless.
        File png = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
