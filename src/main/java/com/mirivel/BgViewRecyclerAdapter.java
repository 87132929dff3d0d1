/*
 * Shows a list of tappable images, backed either by a Bitmap list or by an array of drawable
 * resource ids, with each row inflated from the color_item layout. The flag set by the constructor
 * picks which source feeds both the item count and the binding. The last tapped index is kept in
 * position, and binding scales that row to 1.2. A tap stores the index, reports it to the Context
 * through OnColorBgSelectedListener, and rebinds all rows so the highlight moves.
 */
package com.mirivel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class BgViewRecyclerAdapter extends RecyclerView.Adapter<BgViewRecyclerAdapter.BgViewHolder> {

    private ImageView lastClicked = null;
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Starts at 0 because it is an int field, so the first item is enlarged before any tap.
     */
    private int position;
    private LayoutInflater inflater;
    private int layout;
    /**
     * The click handler casts this Context to OnColorBgSelectedListener, so a Context that does
     * not implement it throws ClassCastException on the first tap.
     */
    private Context listener;
    private int[] array;
    private Constants.ItemType frameType;
    private final boolean isBitmapBased;

    public BgViewRecyclerAdapter(Context context, ArrayList<Bitmap> bitmaps, Constants.ItemType itemType) {
        this.bitmaps = bitmaps;
        isBitmapBased = true;
        init(context, itemType);
    }

    public BgViewRecyclerAdapter(Context context, int[] array, Constants.ItemType itemType) {
        this.array = array;
        isBitmapBased = false;
        init(context, itemType);
    }

    /**
     * Shared by both constructors, so the inflater, listener and layout are set whichever data
     * source is used.
     */
    private void init(Context context, Constants.ItemType itemType) {

        inflater = LayoutInflater.from(context);
        this.listener = context;
        frameType = itemType;
        layout = R.layout.color_item;
    }

    @Override
    public int getItemCount() {
        // Only the source chosen by the constructor is read, since the unused one keeps its
        // initial value.
        if (isBitmapBased) {
            return bitmaps.size();
        }
        return array.length;
    }

    @Override
    public void onBindViewHolder(final BgViewHolder holder, final int position1) {

        // Holders are recycled, so the scale must be reset in the else branch, or a reused view
        // would keep the enlarged look.
        if (position == position1) {
            holder.iv.setScaleX(1.2f);
            holder.iv.setScaleY(1.2f);

        } else {
            holder.iv.setScaleX(1);
            holder.iv.setScaleY(1);
        }

        if (isBitmapBased) {
            holder.iv.setImageBitmap(bitmaps.get(position1));
        } else {
            holder.iv.setImageResource(array[position1]);
        }
        // The index is captured when the row is bound, and a new listener replaces the old one on
        // each bind.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = position1;
                ((OnColorBgSelectedListener) listener).onColorBgSelected(position1, holder.iv);
                System.gc();
                // Rebinding every row shrinks the previous pick and enlarges the new one.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public BgViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(layout, parent, false);
        return new BgViewHolder(view);
    }

    class BgViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder keeps the ImageView with id iv so binding does not search the layout again.
         */
        private final ImageView iv;

        BgViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);

        }
    }

    public interface OnColorBgSelectedListener {
        void onColorBgSelected(int position, ImageView imageView);
    }
}
