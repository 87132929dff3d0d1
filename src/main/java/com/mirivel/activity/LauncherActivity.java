/*
 * Runs the launcher screen: five buttons animate in, and a tap on any of them plays one shared
 * scale animation whose end decides the action. Start and Creations open the gallery or the
 * creations list, but only with storage write permission; Rate and More apps open links, and Share
 * sends text. Screen changes pass through displayInterstitial, which may first show the
 * interstitial held in HomeScreenActivity's static fields and then calls passActivity, either at
 * once or when the ad closes. Three instance fields carry the flow: clickedEffect picks the
 * action, pendingScreen is the screen to resume after a permission grant, and click_type is where
 * passActivity goes.
 */
package com.mirivel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivel.Constants;
import com.mirivel.CreativeCurveGallery;
import com.mirivel.HomeScreenActivity;
import com.mirivel.R;
import com.mirivel.custom_galry.GalleryActivity;
import com.mirivel.unified.NativeAdsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class LauncherActivity extends Activity {

    private ImageView start, creations, rate, more_apps, share;

    private Animation animScale, move_up_rotate;
    /**
     * Destination read by passActivity: 1 is the creations list and 2 the gallery. It is set just
     * before displayInterstitial, because passActivity may run later from onAdClosed.
     */
    private int click_type;
    /**
     * Stays 0 until Start or Creations is tapped, so a grant for the request made in onCreate
     * opens nothing.
     */
    private int pendingScreen;
    /**
     * Set by the button listeners (1 Start, 2 Creations, 3 Rate, 4 More apps, 5 Share) and read
     * only when animScale ends.
     */
    private int clickedEffect;
    /**
     * Being final with a constant initializer, this is a constant variable, so it can serve as the
     * case label in onRequestPermissionsResult.
     */
    public final int RequestPermissionCode = 1;


    /**
     * Opens the system details screen for this package, so the user can turn on a permission that
     * can no longer be requested in-app; the toast tells them where to tap. A null activity does
     * nothing.
     */
    private static void appPermissionSettings(Activity activity) {
        if (activity == null)
            return;
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recents list once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
        Toast.makeText(activity, "Click on Permissions", Toast.LENGTH_LONG).show();
    }

    /**
     * The close listener is set again on each call, so after an ad it navigates using the
     * click_type current at that moment, counts the shown ad, restarts the shared timer and loads
     * the next ad.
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
        // An ad is eligible only while the timer is running and no ad has been shown yet, or after
        // the timer has finished and at least one ad was shown. For example, timeCompleted false
        // with adCount 0 is eligible, but false with adCount 1 or true with adCount 0 goes
        // straight to passActivity.
        if ((!HomeScreenActivity.timeCompleted && HomeScreenActivity.adCount == 0) || (HomeScreenActivity.timeCompleted && HomeScreenActivity.adCount > 0)) {
            if (HomeScreenActivity.interstitial != null && HomeScreenActivity.interstitial.isLoaded()) {

                // Navigation waits for onAdClosed here. Every other branch calls passActivity
                // directly, so a tap still moves on when no ad is ready.
                HomeScreenActivity.interstitial.show();
            } else {
                passActivity();
            }
        } else {
            passActivity();
        }

    }

    private void gallery() {
        click_type = 2;
        displayInterstitial();
    }

    private void gotocreations() {

        click_type = 1;
        displayInterstitial();
    }

    /**
     * Maps click_type to a target screen. The gallery gets the extra "gallery" = 1, and any other
     * value returns without starting anything.
     */
    private void passActivity() {
        Intent intent;
        switch (click_type) {
            case 2:
                intent = new Intent(LauncherActivity.this, GalleryActivity.class);
                intent.putExtra("gallery", 1);
                break;
            case 1:
                intent = new Intent(getApplicationContext(), CreativeCurveGallery.class);
                break;
            default:
                return;
        }
        startActivity(intent);
        // Replaces the default transition for the activity just started.
        overridePendingTransition(R.anim.translate1, R.anim.translate2);

    }

    /**
     * The answer arrives in onRequestPermissionsResult under RequestPermissionCode.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case RequestPermissionCode:
                // Resumes the action stored in pendingScreen: 2 opens creations and 3 the gallery.
                // Other values do nothing, for example after the request made from onCreate.
                boolean storagePermissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

                if (storagePermissionGranted) {
                    switch (pendingScreen) {

                        case 2:
                            gotocreations();
                            break;
                        case 3:
                            gallery();
                            break;
                    }

                } else {

                    // True when the user denied but may still be asked, so OK re-requests.
                    // Otherwise the request can no longer show a prompt, and OK opens the app's
                    // settings screen instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                        showMessageOKCancel("To Save images and get images on your device, allow" + Constants.APP_NAME+" to Access Storage",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestStoragePermission();
                                    }
                                });

                    } else {
                        showMessageOKCancel("Please Allow Storage Permission in App Settings, To See Images",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        appPermissionSettings(LauncherActivity.this);
                                    }
                                });

                    }
                }
                break;
        }
    }

    /**
     * Sends the prefix and content strings, joined by a newline, as plain text with the share
     * title as subject, through a chooser titled with this activity's title.
     */
    private void shareApplication() {

        String title = getString(R.string.share_title);

        String text1 = getString(R.string.share_text_prefix);
        String text = getString(R.string.share_text_content);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text1 + "\n" + text);
        startActivity(Intent.createChooser(sendIntent, this.getTitle()));

    }

    /**
     * Cancel has no listener, so it only dismisses the dialog, and the pending screen is not
     * opened.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(LauncherActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE, the same permission that requestStoragePermission asks for.
     */
    public boolean checkStoragePermission() {
        return (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView, so the layout is drawn full screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.launcher_activity);

        // Asks at startup without setting pendingScreen, so this grant leads nowhere. Start and
        // Creations check again on each tap.
        if (!checkStoragePermission()) {
            requestStoragePermission();
        }



        CardView halfAdView = findViewById(R.id.half_ad);

        // When offline, both ad containers are hidden. When online, the page turns white and the
        // preloaded launch native ad is shown if it is already loaded; otherwise refreshAd fetches
        // one into the frame, together with the adload text view.
        if (!Constants.isOnline(getApplicationContext())) {
            CardView adLayout = findViewById(R.id.toolbar_layout);
            adLayout.setVisibility(View.GONE);
            halfAdView.setVisibility(View.GONE);

        } else {
            LinearLayout page = findViewById(R.id.main_page);
            page.setBackgroundColor(getResources().getColor(R.color.white));

            NativeAdsUtils ads = NativeAdsUtils.getInstance();
            FrameLayout mFrameLayout = findViewById(R.id.frameLayout);
            TextView adLoad = findViewById(R.id.adload);

            if (NativeAdsUtils.launchNativeAd != null && NativeAdsUtils.launchNativeAd.isUnifiedNativeAppAdLoaded()) {
                ads.showUnifiedNativeAd(getApplicationContext(), mFrameLayout, adLoad, NativeAdsUtils.launchNativeAd.getUnifiedNativeAppAd());
            } else {
                ads.refreshAd(getApplicationContext(), mFrameLayout, adLoad);

            }
        }


        // Starts loading the shared list of native ads only while it is empty, whether or not the
        // device is online.
        if (NativeAdsUtils.multipleNativeAds.size() == 0) {
            NativeAdsUtils.getInstance().loadMultipleNativeAds(getApplicationContext());
        }
        start = findViewById(R.id.start);
        creations = findViewById(R.id.creations);
        rate = findViewById(R.id.rate);
        more_apps = findViewById(R.id.moreapps);
        share = findViewById(R.id.fb);


        move_up_rotate = AnimationUtils.loadAnimation(this, R.anim.move_up_rotate);
        // After 500 ms, each of the five buttons runs the same move_up_rotate animation and is
        // made visible.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start.startAnimation(move_up_rotate);
                start.setVisibility(View.VISIBLE);
                creations.startAnimation(move_up_rotate);
                creations.setVisibility(View.VISIBLE);
                rate.startAnimation(move_up_rotate);
                rate.setVisibility(View.VISIBLE);
                more_apps.startAnimation(move_up_rotate);
                more_apps.setVisibility(View.VISIBLE);
                share.startAnimation(move_up_rotate);
                share.setVisibility(View.VISIBLE);

            }
        }, 500);
        // All five buttons share this one animation. A click only records clickedEffect and starts
        // it, and the action runs in onAnimationEnd, so if taps overlap, the last button tapped
        // decides.
        animScale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clickedEffect = 1;
                start.startAnimation(animScale);
            }
        });
        creations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedEffect = 2;
                creations.startAnimation(animScale);
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedEffect = 3;
                rate.startAnimation(animScale);
            }
        });
        more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedEffect = 4;
                more_apps.startAnimation(animScale);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedEffect = 5;
                share.startAnimation(animScale);

            }
        });


        animScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                Uri uri;
                Intent intent;
                // Cases 1 and 2 go through the permission check. Cases 3 and 4 open the URL string
                // resources app_url and more_apps with ACTION_VIEW, and 5 shares.
                switch (clickedEffect) {

                    // The Start button leads to the gallery (pendingScreen 3) and Creations to
                    // the creations list (pendingScreen 2). pendingScreen is set before asking, so
                    // that a grant in the permission dialog still opens the chosen screen.
                    case 1:
                        pendingScreen = 3;
                        if (checkStoragePermission()) {
                            gallery();
                        } else {
                            requestStoragePermission();
                        }

                        break;
                    case 2:
                        pendingScreen = 2;
                        if (checkStoragePermission()) {
                            gotocreations();
                        } else {
                            requestStoragePermission();
                        }

                        break;
                    case 3:
                        String package_name = getString(R.string.app_url);
                        uri = Uri.parse(package_name);

                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                        break;
                    case 4:

                        String package_name1 = getString(R.string.more_apps);
                        uri = Uri.parse(package_name1);
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                        break;
                    case 5:
                        shareApplication();
                        break;


                }
            }
        });



    }
}
