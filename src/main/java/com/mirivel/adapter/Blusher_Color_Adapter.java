/*
 * Shows an array of drawable resource ids as square image cells for choosing a blusher color, and
 * passes the tapped adapter position back to the hosting activity. The constructor reads the
 * screen width once so each view holder can size its cell from it, and Glide loads each image at
 * 200 by 200 pixels.
 */
package com.mirivel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mirivel.R;
import com.mirivel.activity.StickerShowActivity;

public class Blusher_Color_Adapter extends RecyclerView.Adapter<Blusher_Color_Adapter.MyViewHolder> {

    private Context context;
    private int[] items;
    private OnBlusherColorClicked mClickListener;
    private int lastposition, position1;
    private final int width;

    public Blusher_Color_Adapter(StickerShowActivity activity, int[] strings) {
        context = activity;
        // The activity is also the click listener, so StickerShowActivity must implement
        // OnBlusherColorClicked; setClickListener can replace it later.
        mClickListener = activity;
        items = strings;
        lastposition = 0;
        width = activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.itemLayout.setTag(position - 1);
        Glide.with(context).load(items[position]).override(200,200).into(holder.itemImage);
        // Resource 0 removes any background a recycled holder may still carry.
        holder.itemLayout.setBackgroundResource(0);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time and is the index into items that was
                // loaded above.
                mClickListener.OnBlusherColorClicked(position);
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root gets its layout params from the holder
        // constructor instead.
        View view = LayoutInflater.from(context).inflate(R.layout.makeup_item_reclayout, null);
        return new MyViewHolder(view);
    }

    public void setClickListener(OnBlusherColorClicked mClickListener) {
        this.mClickListener = mClickListener;
    }

    public interface OnBlusherColorClicked {
        void OnBlusherColorClicked(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView itemImage;
        RelativeLayout itemLayout;

        MyViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.rec_rel_layout);
            itemImage = view.findViewById(R.id.rec_img);
            // Each cell is a centered square a third of the screen width, for example 360 by 360
            // on a 1080-pixel-wide screen.
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(width / 3, width / 3);
            l.gravity = Gravity.CENTER;
            itemLayout.setLayoutParams(l);

        }
    }
}
