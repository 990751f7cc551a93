/*
 * Paints through real touch strokes and reads the drawn pixels back to check each tool: spray
 * colour and dot size, the swatch panel with OK and Cancel, the eraser and its size bar, and the
 * clear panel. Every test starts the app afresh through AppStart, so colour, mode and the erasing
 * flag begin from known values.
 */
package com.daltevo.spraypaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {

    static final int WHITE = Color.WHITE;

    SprayActivity activity;

    Bitmap screen() {
        return AppStart.screen(activity);
    }

    /** A stroke along the row y from x0 to x1, a touch point every step pixels. */
    static void row(float y, int x0, int x1, int step) {
        // Points run from x0 in steps of step while they stay at or below x1. For 40 to 280 by 20
        // that is 240 / 20 + 1 = 13 points, or 26 floats, and integer division drops any partial
        // last step.
        float[] xy = new float[((x1 - x0) / step + 1) * 2];
        for (int i = 0; i < xy.length / 2; i++) {
            xy[2 * i] = x0 + i * step;
            xy[2 * i + 1] = y;
        }
        AppStart.stroke(SprayActivity.sprayView, xy);
    }

    @Test
    public void sprayLeavesDotsInCurrentColourAlongTheStroke() throws Exception {
        activity = AppStart.start();
        row(100, 40, 280, 20);

        Bitmap b = screen();
        int blue = Color.parseColor("#293375");
        // Each touch point from x 60 on must leave blue dots in the 16 by 16 box that starts at
        // it.
        for (int x = 60; x <= 260; x += 20) {
            assertTrue("dots at " + x, AppStart.count(b, blue, x, 100, x + 16, 116) > 0);
        }
        int w = b.getWidth(), h = b.getHeight();
        // Rows above 100 and from 120 down stay pure white, so every dot lands in the 20 rows
        // starting at the stroke's line.
        assertEquals(w * 100, AppStart.count(b, WHITE, 0, 0, w, 100));
        assertEquals(w * (h - 120), AppStart.count(b, WHITE, 0, 120, w, h));
    }

    @Test
    public void swatchColourSpraysAfterOkAndNotAfterCancel() throws Exception {
        activity = AppStart.start();
        int red = Color.parseColor("#bf272d"), orange = Color.parseColor("#ef5a24");

        // Opens the swatch panel, and idle runs the queued main-thread work so the list is ready
        // to tap.
        activity.sprayClick(null);
        AppStart.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spray_brush_layout).getVisibility());
        AppStart.tap(activity.findViewById(R.id.spary_recyclerView), 15);
        // The tapped swatch takes effect only after OK, and the row below must then spray more
        // than 100 red pixels.
        activity.findViewById(R.id.ok_button).performClick();
        row(60, 40, 280, 20);
        assertTrue(AppStart.count(screen(), red, 60, 60, 276, 76) > 100);

        activity.sprayClick(null);
        AppStart.idle();
        AppStart.tap(activity.findViewById(R.id.spary_recyclerView), 5);
        // Cancel hides the panel and must discard the tapped swatch: the next row stays red and no
        // orange pixel appears anywhere.
        activity.findViewById(R.id.cancel_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.spray_brush_layout).getVisibility());
        row(200, 40, 280, 20);
        Bitmap b = screen();
        assertTrue(AppStart.count(b, red, 60, 200, 276, 216) > 100);
        assertEquals(0, AppStart.count(b, orange, 0, 0, b.getWidth(), b.getHeight()));
    }

    @Test
    public void spraySizeBarSetsDotSize() throws Exception {
        activity = AppStart.start();
        SeekBar size = activity.findViewById(R.id.spray_brush_size);
        size.setProgress(1);
        row(60, 40, 280, 20);
        size.setProgress(10);
        row(200, 40, 280, 20);

        Bitmap b = screen();
        // Painted pixels are the non-white ones in the 60 rows around each stroke, rows 40 to 99
        // and 180 to 239. The size-10 row must cover more than twice as many as the size-1 row.
        int small = b.getWidth() * 60 - AppStart.count(b, WHITE, 0, 40, b.getWidth(), 100);
        int large = b.getWidth() * 60 - AppStart.count(b, WHITE, 0, 180, b.getWidth(), 240);
        assertTrue(small + " < " + large, 2 * small < large);
    }

    /** Sprays a nearly solid band from y to y + 26. */
    static void band(int y) {
        row(y, 20, 300, 8);
        row(y + 10, 20, 300, 8);
    }

    /** Pixels that differ between two pictures in the box x0..x1, y0..y1 (end exclusive). */
    static int changed(Bitmap a, Bitmap b, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void eraserClearsPaintAndItsSizeBarWidensTheLine() throws Exception {
        activity = AppStart.start();
        ((SeekBar) activity.findViewById(R.id.spray_brush_size)).setProgress(10);
        // Three nearly solid bands at the large dot size, at rows 20, 120 and 220, give the eraser
        // paint to remove.
        band(20);
        band(120);
        band(220);
        Bitmap before = screen();

        activity.eraserClick(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brush_size_layout).getVisibility());
        // With the eraser on, a dense row over the first band clears it. The box checked below is
        // 280 by 16, or 4480 pixels, so more than 4000 white means nearly all of it.
        row(20, 20, 300, 8);
        SeekBar eraserSize = activity.findViewById(R.id.brush_size_eraser);
        eraserSize.setProgress(1);
        // Only two touch points, at x 10 and 300, so the box from x 60 to 260 sees the line
        // between them and neither stamp.
        AppStart.stroke(SprayActivity.sprayView, 10, 130, 300, 130);
        eraserSize.setProgress(10);
        AppStart.stroke(SprayActivity.sprayView, 10, 230, 300, 230);
        Bitmap erased = screen();

        // Touch points erase their stamp back to the background.
        assertTrue(AppStart.count(erased, WHITE, 20, 20, 300, 36) > 4000);
        // Between two far touch points only the eraser's line clears, as wide as the bar says.
        int thin = changed(before, erased, 60, 120, 260, 146);
        int wide = changed(before, erased, 60, 220, 260, 246);
        assertTrue(thin > 0);
        // The size-10 line must change more than three times as many pixels as the size-1 line.
        assertTrue(thin + " < " + wide, 3 * thin < wide);

        // Back to spraying, a long move clears no line.
        activity.sprayClick(null);
        // OK on the swatch panel returns to spraying, so the same two-point stroke only sprays
        // near x 10 and 300 and leaves the box untouched.
        activity.findViewById(R.id.ok_button).performClick();
        AppStart.stroke(SprayActivity.sprayView, 10, 130, 300, 130);
        assertEquals(0, changed(erased, screen(), 60, 120, 260, 146));
    }

    @Test
    public void clearOkEmptiesTheCanvasAndCancelKeepsIt() throws Exception {
        activity = AppStart.start();
        row(100, 40, 280, 20);
        Bitmap sprayed = screen();
        int w = sprayed.getWidth(), h = sprayed.getHeight();

        // Cancel on the clear panel must hide it and keep the spray, so the canvas is not all
        // white.
        activity.clearClick(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clear_layout).getVisibility());
        activity.findViewById(R.id.cancel_image).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.clear_layout).getVisibility());
        assertTrue(AppStart.count(screen(), WHITE, 0, 0, w, h) < w * h);

        activity.bgClick(null);
        AppStart.idle();
        // A tile background is chosen first, so the final all-white check also shows that clearing
        // drops it.
        AppStart.tap(activity.findViewById(R.id.bg_recyclerview), 3);
        View old = SprayActivity.sprayView;
        // OK must replace SprayActivity.sprayView with a new view.
        activity.clearClick(null);
        activity.findViewById(R.id.ok_image).performClick();
        AppStart.idle();
        assertNotSame(old, SprayActivity.sprayView);
        assertEquals(View.GONE, activity.findViewById(R.id.clear_layout).getVisibility());
        assertEquals(w * h, AppStart.count(screen(), WHITE, 0, 0, w, h));
    }
}
