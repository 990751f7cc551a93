/*
 * Starts the app from its launcher, checks that the edit screen opens titled Edit, and writes a
 * PNG of the whole window.
 */
package com.daltevo.spraypaint;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Also the README's start command: writes what the screen shows to target/edit-screen.png. */
    @Test
    public void launcherOpensEditScreen() throws Exception {
        SprayActivity activity = AppStart.start();
        assertEquals("Edit", activity.getSupportActionBar().getTitle().toString());

        // The decor view covers the whole window, toolbar included, not only the canvas.
        Bitmap screen = AppStart.draw(activity.getWindow().getDecorView());
        // The target folder must already exist, or FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/edit-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
