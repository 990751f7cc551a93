/*
 * Drives the background picker in the running app. A tile from the list repaints the whole canvas
 * behind existing spray paint and moves the selection mark. The gallery tile asks for a picture
 * and survives a cancel or a result without data.
 */
package com.daltevo.spraypaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    @Test
    public void frameTileBecomesBackgroundKeepsPaintAndIsMarked() throws Exception {
        SprayActivity activity = AppStart.start();
        // Paint is laid first at x 40, 60 and 80 on row 100, so a later check can see that
        // choosing a background keeps it.
        AppStart.stroke(SprayActivity.sprayView, 40, 100, 60, 100, 80, 100);

        activity.bgClick(null);
        AppStart.idle();
        RecyclerView list = activity.findViewById(R.id.bg_recyclerview);
        assertEquals(9, list.getAdapter().getItemCount());
        AppStart.tap(list, 3);

        Bitmap b = AppStart.screen(activity);
        // The same colour at the centre and at the corner shows that the tile fills the whole
        // canvas.
        assertEquals(Color.parseColor("#ffcc80"), b.getPixel(200, 300));
        assertEquals(Color.parseColor("#ffcc80"), b.getPixel(5, 5));
        // Blue must still show in the box from x 60 to 96 and y 100 to 116, so the new background
        // does not cover the paint.
        assertTrue(AppStart.count(b, Color.parseColor("#293375"), 60, 100, 96, 116) > 0);
        // Only card 3 may show its mark, and cards 0 to 2, which are laid out too, must hide it.
        for (int i = 0; i < 4; i++) {
            View mark = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivPic1);
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, mark.getVisibility());
        }
    }

    @Test
    public void galleryTilePicksPictureAndKeepsBackgroundOnCancelOrUnreadable() throws Exception {
        SprayActivity activity = AppStart.start();
        activity.bgClick(null);
        AppStart.idle();
        AppStart.tap(activity.findViewById(R.id.bg_recyclerview), 0);

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // A cancel and then an OK without data must both leave the white background at the corner.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(Color.WHITE, AppStart.screen(activity).getPixel(5, 5));

        // Robolectric's media store answers every picture with a blank (transparent) bitmap.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Bitmap b = AppStart.screen(activity);
        // The canvas matches the size of SprayUtils.bitmap, and transparent pixels at two opposite
        // corners show that the picked picture covers it fully.
        assertEquals(b.getWidth(), SprayUtils.bitmap.getWidth());
        assertEquals(b.getHeight(), SprayUtils.bitmap.getHeight());
        assertEquals(Color.TRANSPARENT, b.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, b.getPixel(b.getWidth() - 5, b.getHeight() - 5));
        // The activity must still be running after all three results.
        assertFalse(activity.isFinishing());
    }
}
