/*
 * Shows a list of image addresses as square tiles. The adapter inflates one item layout per
 * holder, and each holder sizes its root to half the screen width. Each bind asks Glide to load
 * the string at that position into the tile with a bounce animation. The list passed to the
 * constructor is used as it is, so its size sets the item count.
 */
package com.mirivel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

    private ArrayList<String> moviesList;
    private Context context;
    DisplayMetrics screenMetrics;
    private final Animation bounce;

    /**
     * Inner (non-static) so it can read the adapter's context for the display metrics when sizing
     * the tile.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final DisplayMetrics displayMetrics;
        private final LinearLayout rootlayout;
        private ImageView menuItemImage;

        public MyViewHolder(View view) {
            super(view);
            menuItemImage = view.findViewById(R.id.imageee);
            displayMetrics = context.getResources().getDisplayMetrics();

            rootlayout = view.findViewById(R.id.rootlayout);

            // Each item is a square of half the screen width
            int width = displayMetrics.widthPixels / 2;
            int height = displayMetrics.widthPixels / 2;

            // The params object is changed in place, with no setLayoutParams call; on a
            // 1080-pixel-wide screen the tile becomes 540 by 540.
            ViewGroup.LayoutParams layoutParams = rootlayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

        }
    }

    public MoviesAdapter(Context context, ArrayList<String> moviesList) {
        this.moviesList = moviesList;
        this.context = context;
        bounce = AnimationUtils.loadAnimation(context, R.anim.bounce);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_item_container, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        screenMetrics = context.getResources().getDisplayMetrics();

        // Glide treats the string at this position as the image source, and a fresh bounce
        // animation is loaded on each bind.
        Glide.with(context).load(moviesList.get(position)).animate(AnimationUtils.loadAnimation(context,R.anim.bounce)).into(holder.menuItemImage);

    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
