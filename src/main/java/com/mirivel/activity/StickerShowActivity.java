/*
 * Shows Constants.image_array in a three-column grid through Blusher_Color_Adapter, which reports
 * taps back through OnBlusherColorClicked. Picking an item returns its index to the caller as the
 * "position" extra with RESULT_OK. Both picking and the system back press first pass through the
 * same interstitial gate used by the launcher. A banner ad is requested at startup and hidden when
 * offline.
 */
package com.mirivel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mirivel.Constants;
import com.mirivel.HomeScreenActivity;
import com.mirivel.R;
import com.mirivel.adapter.Blusher_Color_Adapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StickerShowActivity extends AppCompatActivity implements Blusher_Color_Adapter.OnBlusherColorClicked {
    /**
     * Kept in a field because passActivity may run only after the interstitial closes.
     */
    private int position;
    /**
     * 1 means an item was picked and 901 a back press. passActivity ignores any other value.
     */
    private int click_type;

    /**
     * Same rule as the launcher: show the shared interstitial only when the timer and ad count
     * allow it and the ad is loaded, otherwise finish straight away. The close listener counts the
     * ad, restarts the timer, reloads and then finishes.
     */
    private void displayInterstitial() {

        if (HomeScreenActivity.interstitial != null) {
            HomeScreenActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    HomeScreenActivity.adCount++;
                    HomeScreenActivity.mCountDownTimer.start();
                    AdRequest adrequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    HomeScreenActivity.interstitial.loadAd(adrequest);
                    passActivity();
                }

            });

        }
        if ((!HomeScreenActivity.timeCompleted && HomeScreenActivity.adCount == 0) || (HomeScreenActivity.timeCompleted && HomeScreenActivity.adCount > 0)) {
            if (HomeScreenActivity.interstitial != null && HomeScreenActivity.interstitial.isLoaded()) {

                HomeScreenActivity.interstitial.show();
            } else {
                passActivity();
            }
        } else {
            passActivity();
        }

    }

    private void passActivity() {
        switch (click_type) {
            case 1:
                Intent intent = new Intent();
                intent.putExtra("position", position);
                // setResult comes before finish so that the caller receives the position.
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.translate3, R.anim.translate4);
                break;
            case 901:

                finish();
                overridePendingTransition(R.anim.translate1, R.anim.translate2);
                break;
        }
    }

    @Override
    public void OnBlusherColorClicked(int position) {

        click_type = 1;
        this.position = position;
        displayInterstitial();

    }

    @Override
    public void onBackPressed() {
        // super is not called, so this screen closes only through passActivity, possibly after an
        // ad has shown.
        click_type = 901;
        displayInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_show);

        AdView mAdView = findViewById(R.id.adView);
        // The banner request is built and loaded even when offline. The view is simply hidden in
        // that case.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.device_id))
                .build();
        mAdView.loadAd(adRequest);
        if (!Constants.isOnline(getApplicationContext())) {

            mAdView.setVisibility(View.GONE);

        }



        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new Blusher_Color_Adapter(StickerShowActivity.this, Constants.image_array));

        ImageView back = findViewById(R.id.back);
        // The on-screen back icon finishes at once, with no interstitial and no setResult, so the
        // caller gets RESULT_CANCELED.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                overridePendingTransition(R.anim.translate3, R.anim.translate4);

            }
        });
    }
}
