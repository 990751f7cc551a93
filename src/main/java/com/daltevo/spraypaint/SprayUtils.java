/*
 * Keeps painting state in static fields that every caller shares, including stroke and redo lists,
 * and converts dp to pixels.
 */
package com.daltevo.spraypaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Date;

public class SprayUtils {

    /**
     * Set once when the class loads.
     */
    public static long startTime = new Date().getTime();
    public static int brushSize=1;
    public static Bitmap bitmap;
    public static boolean sprayEnabled = false;
    public static Boolean isPainting = false;
    public static Boolean isErasing = false;
    public static ArrayList<PaintStroke>strokes = new ArrayList<PaintStroke>();
    public static ArrayList<PaintStroke>redoStrokes = new ArrayList<PaintStroke>();
    public static int colorIndex = 0;
    public static int shapeIndex = 0;

    static public int dpToPx(int dp, Context context) {
        // Uses the physical horizontal dpi over 160, not the density bucket, e.g. 20 dp at xdpi
        // 320 gives 40 px.
        float px = dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }
}
