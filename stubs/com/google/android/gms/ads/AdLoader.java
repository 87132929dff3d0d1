// Stand-in for Google Mobile Ads (not served by any registry here): no ad service, no network.
// Each requested ad is a plain test ad (headline, body, call to action) delivered to the
// listener on the main thread after loadAd or loadAds.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
    private final AdListener adListener;
    private int pending;

    private AdLoader(Builder builder) {
        unifiedListener = builder.unifiedListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    public void loadAds(AdRequest request, int count) {
        for (int i = 0; i < count; i++) {
            pending++;
            final int number = i + 1;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pending--;
                    if (unifiedListener != null) {
                        unifiedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(
                                "Test ad " + number, "A test ad body", "Install"));
                    }
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            });
        }
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unifiedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
