/*
 * Wraps AdLoader for three kinds of load, all sharing one ad unit id and one request shape from
 * string resources. loadSingleNativeAd returns a holder at once and fills it from the load
 * callback, so callers poll isUnifiedNativeAppAdLoaded. loadMultipleNativeAds appends to the
 * static multipleNativeAds list, and refreshAd shows its ad straight away through
 * showUnifiedNativeAd. populate binds one ad to a card's views, and UnifiedRecyclerViewAdapter
 * also uses it for its ad rows.
 */
package com.mirivel.unified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mirivel.R;

import java.util.ArrayList;

/**
 * Loads native ads and shows them as cards: one preloaded ad for the launcher and one for the
 * share screen, and a pool of several for the creations grid.
 */
public class NativeAdsUtils {

    /**
     * The number of ads asked for in the single loadAds call.
     */
    private static final int MULTIPLE_ADS_COUNT = 5;
    /**
     * Created only by initInstance; getInstance returns null until that has run.
     */
    private static NativeAdsUtils instance;

    public static SingleNativeAd launchNativeAd;
    public static SingleNativeAd shareNativeAd;
    /**
     * Only ever appended to here, so each loadMultipleNativeAds call adds its ads to whatever
     * earlier calls put in.
     */
    public static ArrayList<UnifiedNativeAd> multipleNativeAds = new ArrayList<>();

    public static void initInstance() {
        if (instance == null) {
            instance = new NativeAdsUtils();
        }
    }

    public static NativeAdsUtils getInstance() {
        return instance;
    }

    private static AdRequest newRequest(Context context) {
        // Every request adds the same test device id, taken from a string resource.
        return new AdRequest.Builder().addTestDevice(context.getString(R.string.device_id)).build();
    }

    private static AdLoader newLoader(Context context, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        return new AdLoader.Builder(context, context.getString(R.string.admob_content_unit_id))
                .forUnifiedNativeAd(listener).build();
    }

    /** Starts loading one ad; the holder answers once it has arrived. */
    public SingleNativeAd loadSingleNativeAd(Context context) {
        // Returned before any ad exists. The callback sets its ad later, so
        // isUnifiedNativeAppAdLoaded stays false until then, and stays false if no ad arrives.
        final SingleNativeAd holder = new SingleNativeAd();
        newLoader(context, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                holder.ad = ad;
            }
        }).loadAd(newRequest(context));
        return holder;
    }

    /** Fills multipleNativeAds as the ads arrive. */
    public void loadMultipleNativeAds(Context context) {
        newLoader(context, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Appended as each ad arrives, so readers can see the list grow after the call has
                // returned.
                multipleNativeAds.add(ad);
            }
        }).loadAds(newRequest(context), MULTIPLE_ADS_COUNT);
    }

    /** Puts the ad as a card into the frame and hides the loading text. */
    public void showUnifiedNativeAd(Context context, FrameLayout frameLayout, TextView adLoad, UnifiedNativeAd ad) {
        // Inflated without attaching, then added after removeAllViews, so the frame holds exactly
        // one card and replaces any earlier one.
        View card = LayoutInflater.from(context).inflate(R.layout.ad_unified_card, frameLayout, false);
        // The card layout must contain a UnifiedNativeAdView with id ad; populate finds the asset
        // views inside it.
        populate(ad, card.findViewById(R.id.ad));
        frameLayout.removeAllViews();
        frameLayout.addView(card);
        adLoad.setVisibility(View.GONE);
    }

    /** Requests a fresh ad and shows it in the frame when it arrives. */
    public void refreshAd(final Context context, final FrameLayout frameLayout, final TextView adLoad) {
        newLoader(context, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Runs in the load callback, which can come long after refreshAd returned.
                showUnifiedNativeAd(context, frameLayout, adLoad, ad);
            }
        }).loadAd(newRequest(context));
    }

    /** Sets each asset on its view; an asset the ad lacks hides its view. */
    static void populate(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        // Registers each asset view on the ad view first; the texts, icon and rating are filled
        // next, and setNativeAd comes last.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        setText(adView.getHeadlineView(), ad.getHeadline());
        setText(adView.getBodyView(), ad.getBody());
        setText(adView.getCallToActionView(), ad.getCallToAction());
        setText(adView.getPriceView(), ad.getPrice());
        setText(adView.getStoreView(), ad.getStore());
        // The icon and the star rating are optional: a null one hides its view and skips the cast
        // and the set.
        adView.getIconView().setVisibility(ad.getIcon() == null ? View.GONE : View.VISIBLE);
        if (ad.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        }
        adView.getStarRatingView().setVisibility(ad.getStarRating() == null ? View.GONE : View.VISIBLE);
        if (ad.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
        }
        // Called only after every asset view is registered and filled.
        adView.setNativeAd(ad);
    }

    private static void setText(View view, String text) {
        // A null text hides the view, and setText(null) leaves it empty, so a reused card shows no
        // stale text.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        ((TextView) view).setText(text);
    }

    /** One ad loaded ahead of the screen that shows it. */
    public static class SingleNativeAd {
        /**
         * Written from the load callback; null until an ad arrives.
         */
        private UnifiedNativeAd ad;

        public boolean isUnifiedNativeAppAdLoaded() {
            return ad != null;
        }

        public UnifiedNativeAd getUnifiedNativeAppAd() {
            return ad;
        }
    }
}
