/*
 * Shows a row of square preview images, one per drawable resource ID, loading each through Glide
 * with a placeholder. The constructor copies the screen size from SprayActivity's static fields,
 * so those must be set before the adapter is built. onCreateViewHolder inflates a cell and its
 * holder caches the ImageView, then onBindViewHolder sizes and fills that cell for each position.
 */
package com.daltevo.spraypaint;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {

    Context context;
    int[] imageIds;
    int screenHeight, screenWidth;

    public PreviewAdapter(Context context, int[] imageIds){

        this.context=context;
        this.imageIds=imageIds;

        // Screen size is read only once here, so later changes to SprayActivity's fields do not
        // reach this adapter.
        screenHeight = SprayActivity.screenHeight;
        screenWidth = SprayActivity.screenWidth;

    }


    public class PreviewViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public PreviewViewHolder(View v) {

            super(v);
            // The lookup runs once per holder, so binds reuse the cached view instead of searching
            // the tree.
            image = v.findViewById(R.id.image1);

        }
    }

    @Override
    public int getItemCount() {
        // One item per resource ID, so an empty array shows nothing.
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {

        // Size is reapplied on every bind, a square of screenWidth/8, e.g. 1080 gives 135 px.
        holder.image.getLayoutParams().width = screenWidth/8;
        holder.image.getLayoutParams().height = screenWidth/8;
        holder.image.setPadding(4,0,4,0);
        // Boxing the ID makes Glide load it as a resource, and the stub shows until loading
        // finishes.
        Glide.with(context).load(Integer.valueOf(imageIds[position])).placeholder(R.drawable.ic_stub).into(holder.image);
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.child_recyclerview, null);

        PreviewViewHolder vh = new PreviewViewHolder(v);
        return vh;

    }
}
