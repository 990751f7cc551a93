/*
 * Binds one background card per drawable resource id: Glide loads each card's main picture with
 * ic_stub as a placeholder. Only the card whose position equals the static
 * SprayActivity.selectedBgIndex shows its two mark views, and every other card hides them.
 */
package com.daltevo.spraypaint;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

/**
 * Adapter of the background list, one card per drawable; the card at SprayActivity.selectedBgIndex
 * is marked.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<SprayCardHolder> {

    Context context;
    int[] drawables;
    int screenWidth, screenHeight;

    /**
     * Callers pass the screen height before the width, while onCreateViewHolder hands them to each
     * holder width first.
     */
    public BackgroundAdapter(Context context, int[] drawables, int screenHeight, int screenWidth) {
        this.context = context;
        this.drawables = drawables;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    @Override
    public void onBindViewHolder(SprayCardHolder holder, int position) {
        Glide.with(context).load(Integer.valueOf(drawables[position])).placeholder(R.drawable.ic_stub).into(holder.mainPic);
        // The index is read only at bind time, so a changed selection shows only on cards that are
        // bound again.
        int mark = position == SprayActivity.selectedBgIndex ? View.VISIBLE : View.GONE;
        holder.secondPic.setVisibility(mark);
        holder.thirdPic.setVisibility(mark);
    }

    @Override
    public SprayCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.background_card, parent, false);
        return new SprayCardHolder(v, screenWidth, screenHeight);
    }
}
