/*
 * Holds one mark's bitmap, paint and drawing position.
 */
package com.daltevo.spraypaint;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class SprayPoint {

    Bitmap bitmap;
    Paint paint;
    float posX, posY;
}
