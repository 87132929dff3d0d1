/*
 * Lists the saved PNG images from the app folder in a two-column grid. When a network is up and
 * native ads are available, it mixes ad cells into the grid. onCreate starts getData, whose
 * onPostExecute reads the folder on the main thread and picks either the ad-mixing adapter or a
 * plain MoviesAdapter. A tap maps the grid position back to an image index and goes through
 * displayInterstitial, which may show HomeScreenActivity's shared interstitial before passActivity
 * opens Share with that path. A result carrying the deleted flag reloads the list.
 */
package com.mirivel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirivel.unified.NativeAdsUtils;
import com.mirivel.unified.UnifiedRecyclerViewAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CreativeCurveGallery extends AppCompatActivity {

    /**
     * Set from the display width in onCreate. It is public and static, so it outlives this
     * activity instance.
     */
    public static int width;
    private UnifiedRecyclerViewAdapter recyclerViewAdapter;
    int nativeAdCount = 0;
    /**
     * Ads are inserted at indices 6, 13, 20 and so on, so every seventh cell is an ad.
     */
    int adInterval = 7;
    private RecyclerView recyclerView;
    private ArrayList<String> paths = new ArrayList<>();
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();
    private ImageView no_images;
    private boolean isonline;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.appgallery);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        no_images = findViewById(R.id.no_images);
        recyclerView = findViewById(R.id.recyclerView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // The task returns on the main thread, where the folder is read and the adapter is
        // attached.
        new getData().execute();


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int mPos = position;
                if (isonline) {
                    // skip ad cells and map the grid position back to the image index
                    if (position == 6 || (position + 1) % adInterval == 0)
                        return;
                    // Removes the ad cells that come before this position. Example: position 8
                    // gives 8 - 9/7 = 7, which is image index 7 because cell 6 is an ad. Position
                    // 14 gives 14 - 15/7 = 12. Offline grids have no ads, so the position is used
                    // as is.
                    mPos = position - ((position + 1) / adInterval);
                }
                displayInterstitial(mPos);
            }
        }));

        // Loads with the application context rather than this activity and stores the result in
        // the static NativeAdsUtils.shareNativeAd.
        NativeAdsUtils.shareNativeAd = NativeAdsUtils.getInstance().loadSingleNativeAd(getApplicationContext());
    }

    private void displayInterstitial(final int position) {
        // The listener is replaced on every tap, so closing the ad opens the image tapped last.
        // After the close it counts the ad, restarts the shared countdown, requests the next
        // interstitial, and only then navigates.
        if (HomeScreenActivity.interstitial != null)
            HomeScreenActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    HomeScreenActivity.adCount++;
                    HomeScreenActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    HomeScreenActivity.interstitial.loadAd(adRequest);
                    passActivity(position);
                }
            });
        // The ad is shown only in two cases: before the timer completes while no ad has been shown
        // yet, or after it completes once at least one has been shown. In any other case, or when
        // no ad is loaded, it navigates at once. The return stops a second navigation, because
        // onAdClosed will navigate instead.
        if ((!HomeScreenActivity.timeCompleted && HomeScreenActivity.adCount == 0) || (HomeScreenActivity.timeCompleted && HomeScreenActivity.adCount > 0)) {
            if (HomeScreenActivity.interstitial != null && HomeScreenActivity.interstitial.isLoaded()) {
                HomeScreenActivity.interstitial.show();
                return;
            }
        }
        passActivity(position);
    }
    /**
     * First fills both lists with 0..n-1, one entry per image, and then inserts ad objects at 6,
     * 13 and so on. The loop bound rereads the growing size on each pass. Example with 20 paths:
     * count is 20/6 - 2 = 1, so the limit is 21, and ads land at 6, 13 and 20 before 27 ends the
     * loop. With exactly six paths, no ads are inserted.
     */
    private void insertUnifiedAds(boolean isLaunch)
    {
        for (int i = 0;  i < paths.size(); i++) {
            mRecyclerViewItems.add(i);
            mRecyclerViewItems_positions.add(i,i);
        }
        int count = (paths.size()/6)-2 ;
        Random random =new Random();
        for (int i = 6; i <=mRecyclerViewItems.size() ; i=i+adInterval) {
            if(i > paths.size()+count)
                continue;
            if(paths.size()==6)
                continue;

            if(isLaunch)
                mRecyclerViewItems.add(i, NativeAdsUtils.launchNativeAd.getUnifiedNativeAppAd());
            else
                mRecyclerViewItems.add(i, NativeAdsUtils.multipleNativeAds.get(random.nextInt(nativeAdCount)));
            // Ad slots get the marker 0 in the parallel positions list, while image slots hold
            // their own index.
            mRecyclerViewItems_positions.add(i,0);
        }
    }
    /**
     * The plain adapter shows only paths, so grid positions match image indices one to one.
     */
    private void offLineData()
    {
        isonline = false;
        MoviesAdapter mAdapter = new MoviesAdapter(CreativeCurveGallery.this, paths);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }
    private void onlineRecyclerView()
    {
        isonline = true;
        recyclerViewAdapter = new UnifiedRecyclerViewAdapter(getApplicationContext(),mRecyclerViewItems,mRecyclerViewItems_positions,paths);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        // View type 0 takes one column and type 1 takes both, so ad cells span the full row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (recyclerViewAdapter.getItemViewType(position))
                {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1 ;
                }

            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);

    }

    /**
     * The gallerytype extra is forwarded and defaults to 1 when absent. onActivityResult reacts
     * only when the result code, not the request code, is 101.
     */
    private void passActivity(int position)
    {
        Intent intent = new Intent(getApplicationContext(), Share.class);
        intent.putExtra("galleryval", getIntent().getIntExtra("gallerytype",1));
        intent.putExtra("uripath", paths.get(position));
        intent.putExtra("value", 0);
        startActivityForResult(intent, 101);
        overridePendingTransition(R.anim.translate1,
                R.anim.translate2);
    }

    /**
     * Clears all three lists first, so a reload does not duplicate entries. The folder is created
     * if it is missing, and only paths ending in png are kept, with a case-sensitive match.
     */
    public void getFromSdcard() {
        mRecyclerViewItems.clear();
        mRecyclerViewItems_positions.clear();
        paths.removeAll(paths);
        paths.clear();
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.APP_NAME);
        file.mkdirs();
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory. In that case the
        // empty-folder message is skipped and the isDirectory check below decides.
        if ((files != null) && (files.length == 0)) {
            no_images.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "No Saved Videos",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (file.isDirectory()) {
            File[] listFile = file.listFiles();
            for (File aListFile : listFile) {
                if (aListFile.getAbsolutePath().endsWith("png"))
                    paths.add(aListFile.getAbsolutePath());

            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share signals a deletion this way, and the whole list and the ad layout are rebuilt.
        if (resultCode == 101 && data != null) {
            if (data.getBooleanExtra("deleted", false)) {

                new getData().execute();


            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * doInBackground does no work, so the folder scan and the adapter choice both run in
     * onPostExecute on the UI thread.
     */
    private class getData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {
            System.out.println("aaaa Background");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            getFromSdcard();
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            // The adapter is chosen in order: the pool of preloaded ads, then the single launch
            // ad, and otherwise the plain grid, both when no ad is ready and when offline.
            if(isConnected)
            {
                nativeAdCount = NativeAdsUtils.multipleNativeAds.size();
                if(nativeAdCount > 0) {
                    insertUnifiedAds(false);
                    onlineRecyclerView();
                }
                else
                {
                    if(NativeAdsUtils.launchNativeAd.isUnifiedNativeAppAdLoaded()) {
                        insertUnifiedAds(true);
                        onlineRecyclerView();
                    }
                    else
                    {
                        offLineData();
                    }
                }

            }
            else
            {
               offLineData();
            }

            super.onPostExecute(result);

        }
    }

}
