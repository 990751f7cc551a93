/*
 * Saves through the toolbar's Save item and checks the written JPEG, its media store entry, the
 * toast and the final screen, both with and without a network. It also checks a failed save and
 * the two ways to leave the edit screen.
 */
package com.daltevo.spraypaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    @Test
    public void saveWritesJpegAndOpensFinalScreenOnlineAndOffline() throws Exception {
        // Only the second pass removes the active network before the app starts, so the launcher
        // must then skip creating the ad.
        for (boolean online : new boolean[] {true, false}) {
            if (!online) {
                ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(connectivity).setActiveNetworkInfo(null);
            }
            SprayActivity activity = AppStart.start();
            assertEquals(online, SplashScreen.interstitialAd != null);
            AppStart.stroke(SprayActivity.sprayView, 40, 100, 60, 100, 80, 100);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            Menu menu = toolbar.getMenu();
            assertEquals("Save", menu.findItem(R.id.save).getTitle().toString());
            menu.performIdentifierAction(R.id.save, 0);

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(FinalScreenActivity.class.getName(), next.getComponent().getClassName());
            String path = next.getStringExtra("final_image_path");
            File file = new File(path);
            // The picture goes into a Spray Paint folder at the external storage root and is named
            // Image-, then digits, then .jpg.
            assertEquals(new File(Environment.getExternalStorageDirectory(), "Spray Paint"), file.getParentFile());
            assertTrue(file.getName().matches("Image-\\d+\\.jpg"));
            Bitmap saved = BitmapFactory.decodeFile(path);
            View canvas = activity.findViewById(R.id.canvas_layout);
            assertEquals(canvas.getWidth(), saved.getWidth());
            assertEquals(canvas.getHeight(), saved.getHeight());
            // JPEG may shift colours slightly. OR with 0x030303 sets the two low bits of each
            // channel, so any value from 252 to 255 reads as 255 (0xFC | 0x03 = 0xFF).
            assertEquals(Color.WHITE, saved.getPixel(200, 300) | 0x030303);
            int sprayed = 0;
            for (int x = 40; x < 96; x++) {
                for (int y = 100; y < 116; y++) {
                    int pixel = saved.getPixel(x, y);
                    // A pixel counts as sprayed when blue beats red by more than 40. #293375 has
                    // red 41 and blue 117, a lead of 76, which leaves room for compression
                    // changes.
                    sprayed += Color.blue(pixel) > Color.red(pixel) + 40 ? 1 : 0;
                }
            }
            assertTrue(sprayed > 20);
            // The toast text keeps its leading and trailing spaces.
            assertEquals(" Image saved successfully ", ShadowToast.getTextOfLatestToast());
            List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
            // The newest insert into the media store must carry the file path in its DATA column.
            assertEquals(path, inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DATA));

            FinalScreenActivity finalScreen = Robolectric.buildActivity(FinalScreenActivity.class, next).setup().get();
            ImageView shown = finalScreen.findViewById(R.id.final_image);
            Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            // The final screen decodes the same file, so its bitmap must equal the saved one pixel
            // for pixel.
            assertTrue(bitmap.sameAs(saved));
        }
    }

    @Test
    public void failedSaveOpensNoFinalScreen() throws Exception {
        SprayActivity activity = AppStart.start();
        // A plain file where the save folder goes makes the write fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Spray Paint").createNewFile());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        // After a failed write no activity starts, and the failure toast appears instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(" Image not saved ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExitAndUpArrowCloses() throws Exception {
        SprayActivity activity = AppStart.start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // Cancel must close the exit dialog and keep the activity, while Exit on a second Back
        // finishes it.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());

        activity = AppStart.start();
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's up arrow is an ImageButton child, so clicking every ImageButton child
        // presses it, and that must finish a fresh activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
