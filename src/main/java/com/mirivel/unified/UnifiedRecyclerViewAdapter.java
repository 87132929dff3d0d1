/*
 * Drives a grid whose items list mixes Integer indexes into paths with UnifiedNativeAd objects.
 * getItemViewType chooses the type from the object's class, and onCreateViewHolder inflates either
 * an ad card or a square image cell. onBindViewHolder either fills the card through
 * NativeAdsUtils.populate or loads the path at that index with Glide. The lists are kept as passed
 * in, not copied, so a caller that changes them must notify the adapter.
 */
package com.mirivel.unified;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mirivel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved images and native ads in one grid. An item is either the index of an image in paths
 * (view type 0, a square cell) or a UnifiedNativeAd (view type 1, a card).
 */
public class UnifiedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int IMAGE_TYPE = 0;
    private static final int AD_TYPE = 1;

    private final Context context;
    private final List<Object> items;
    private final ArrayList<String> paths;

    public UnifiedRecyclerViewAdapter(Context context, List<Object> items, List<Object> positions, ArrayList<String> paths) {
        this.context = context;
        this.items = items;
        this.paths = paths;
    }

    @Override
    public int getItemViewType(int position) {
        // Every object that is not an ad counts as an image, so items must hold only ads and
        // Integers for the cast in onBindViewHolder to succeed.
        return items.get(position) instanceof UnifiedNativeAd ? AD_TYPE : IMAGE_TYPE;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == AD_TYPE) {
            // Anonymous holders are enough because onBindViewHolder finds its views again through
            // itemView every time.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.ad_unified_card, parent, false)) {
            };
        }
        View cell = inflater.inflate(R.layout.menu_item_container, parent, false);
        // Each image cell is a square of half the screen width, as in MoviesAdapter.
        int side = context.getResources().getDisplayMetrics().widthPixels / 2;
        ViewGroup.LayoutParams params = cell.findViewById(R.id.rootlayout).getLayoutParams();
        // Sizes are set on the rootlayout inside the cell; for example, a screen 1080 px wide
        // gives 540 x 540.
        params.width = side;
        params.height = side;
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof UnifiedNativeAd) {
            NativeAdsUtils.populate((UnifiedNativeAd) item,
                    (UnifiedNativeAdView) holder.itemView.findViewById(R.id.ad));
        } else {
            ImageView image = holder.itemView.findViewById(R.id.imageee);
            // The Integer is an index into paths, not a position in items, so ads placed between
            // images do not change which image a cell shows.
            Glide.with(context).load(paths.get((Integer) item)).into(image);
        }
    }
}
