/*
 * Finds a card cell's views once per holder and sizes them from the screen height passed in. The
 * main and second images and the card get a square of screenHeight/5, the third image
 * screenHeight/8, e.g. 1920 gives 384 and 240 px.
 */
package com.daltevo.spraypaint;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class SprayCardHolder extends  RecyclerView.ViewHolder {

    ImageView mainPic, secondPic, thirdPic;
    CardView card;
    public SprayCardHolder(View v, int screenWidth, int screenHeight) {
        super(v);
        // Logs width, then height.
        Log.i("height",""+screenWidth+"===>"+screenHeight);
        mainPic = v.findViewById(R.id.ivPic);
        secondPic = v.findViewById(R.id.ivPic1);
        thirdPic = v.findViewById(R.id.ivPic2);
        card = v.findViewById(R.id.card_view);
        mainPic.getLayoutParams().width = screenHeight/5;
        mainPic.getLayoutParams().height = screenHeight/5;
        secondPic.getLayoutParams().width = screenHeight/5;
        secondPic.getLayoutParams().height = screenHeight/5;
        // Alpha 100 of 255 leaves this background partly see-through.
        secondPic.getBackground().setAlpha(100);
        thirdPic.getLayoutParams().width = screenHeight/8;
        thirdPic.getLayoutParams().height = screenHeight/8;
        card.getLayoutParams().width = screenHeight/5;
        card.getLayoutParams().height = screenHeight/5;
        // Alpha 1 of 255 makes the card background nearly invisible.
        card.getBackground().setAlpha(0x01);
    }

}
