/*
 * Runs the home screen: it sizes and titles the layout, starts the ad SDKs, preloads a shared
 * interstitial and a native ad, and fills a six-slot grid of promoted apps. The grid is filled
 * from a JSON file on external storage when that file can be read and is non-empty, and from the
 * built-in name and link arrays otherwise. When a network is present, an AdsFunctionality thread
 * is started, and its completion callback re-reads the file and redraws the grid. A pulsing button
 * opens a popup showing the latest loaded native ad, and closing it requests a fresh one; Back
 * goes to ExitActivity1, and a RESULT_OK reply finishes this screen.
 */
package com.mirivel;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.mirivel.activity.LauncherActivity;
import com.mirivel.exit.AdsData;
import com.mirivel.exit.AdsFunctionality;
import com.mirivel.exit.ExitActivity1;
import com.mirivel.exit.ThreadCompleteListener;
import com.mirivel.unified.NativeAdsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenActivity extends Activity {

    /**
     * View ids of the six grid icons; index i here pairs with index i in nms, and mainall builds
     * one MyView per entry, so the grid always has img.length slots.
     */
    private int[] img= {R.id.iapp1,R.id.iapp2,R.id.iapp3,R.id.iapp4,R.id.iapp5,R.id.iapp6};
    private int[] nms= {R.id.app1n,R.id.app2n,R.id.app3n,R.id.app4n,R.id.app5n,R.id.app6n};
    /**
     * Fallback grid data used when no stored ad file is read; mainall walks app_names by index and
     * reads app_links at the same index, so both arrays must keep the same length and order.
     */
    private String[] app_links={
            "market://details?id=com.example.hairstylephotoeditor",
            "market://details?id=com.example.lovelivewallpaper",
            "market://details?id=com.example.photoeditor",
            "market://details?id=com.example.hairstylephotoeditor",
            "market://details?id=com.example.nameartcreator",
            "market://details?id=com.example.twinsphotoeditor",
    };
    private String[] app_names={
            "Smart Hair Style-Photo Editor",
            "Birthday - Photo Frames,Greetings,cake with name",
            "Photo Decorator Editor",
            "Photo Text Photo Collage",
            "Name Art Creator",
            "Twins Photo Editor",
    };

    /**
     * One entry per grid slot, filled once in mainall and then reused by every setGridViewContents
     * call.
     */
    private ArrayList<MyView> views=new ArrayList<>();

    /**
     * Raw text of the stored ad file as read in mainall; stays null when neither storage
     * permission is granted or the read throws.
     */
    private String selectedAdsDataFromPhoneString;
    /**
     * Current grid data; starts empty in mainall and is replaced wholesale, never appended to,
     * each time the file is parsed.
     */
    private ArrayList<AdsData> mainAdsDataFromPhoneArrayList;
    private ThreadCompleteListener listener;
    private AdsFunctionality functionality;
    /**
     * Fixed path of the ad file on shared external storage, so reading it depends on the storage
     * permissions handled below.
     */
    private String pathForStoringMainAdsInPhone = Environment.getExternalStorageDirectory()
            + "/.StudioAds/mainAds.txt";

    /**
     * Set to true only by the listener's exit callback; it is static, so the flag is shared by all
     * instances and outlives this activity.
     */
    static boolean exitThreadCompleted;

    public static boolean isExitThreadCompleted() {
        return exitThreadCompleted;
    }

    /**
     * Static so other screens can reach the timer and the interstitial built in onCreate without
     * holding this activity.
     */
    public static CountDownTimer mCountDownTimer;
    public static boolean timeCompleted = false;
    public static int adCount = 0;
    public static InterstitialAd interstitial;
    public static AdRequest adRequest;
    Animation popUpAnimation;
    RelativeLayout popUpContainer;
    private UnifiedNativeAd adviewNative;
    ImageView popUpImage;
    /**
     * Becomes true on the first successful native ad load and is not reset here, so later popups
     * reuse adviewNative even while a refresh is pending.
     */
    boolean adLoaded;
    private LinearLayout requestPopup;
    /**
     * Guards the popup button so a second tap while the popup is open does nothing; cleared again
     * by the popup's close button and by Back.
     */
    private boolean IsNativeAdVisible = false;
    private TextView ad_hint;


    /**
     * JSON keys read for each entry of the "main_ads" array in getAdsArrayListData.
     */
    public static String KEY_APP_NAME = "app_name_curve";
    public static String KEY_APP_ICON_LINK = "app_icon_link_curve";
    public static String KEY_LOCAL_PATH_FOR_APP_ICON = "local_path_for_app_icon_curve";
    public static String KEY_APP_PLAY_STORE_LINK = "app_play_store_link_curve";
    public static String KEY_VERSION_NUMBER = "version_number_curve";
    /**
     * Server addresses kept as public constants; nothing in this class reads them.
     */
    public static String URL_SERVER = "https://ads.example/" +
            "appAds/" +
            "allapps.txt";
    public static String URL_NUMBERS_SERVER = "https://ads.example/" +
            "appAds/" +
            "main_exit_numbers.txt";


    /**
     * Parses the stored text as an object holding a "main_ads" array and turns each element into
     * an AdsData. Name, icon link, store link and version number are required: if any is missing,
     * getString or getInt throws JSONException, the outer catch ends the loop, and only the
     * entries added before it are returned. For example, with three entries where the second lacks
     * a version number, one item comes back. Bad JSON or a missing array yields an empty list,
     * never null.
     */
    private ArrayList<AdsData> getAdsArrayListData(String stringData) {
        ArrayList<AdsData> adsArray = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(stringData);
            if (jsonObj != JSONObject.NULL) {
                JSONArray jsonadArray = jsonObj.getJSONArray("main_ads");
                if (jsonadArray != null && jsonadArray.length() > 0) {
                    for (int i = 0; i < jsonadArray.length(); i++) {
                        JSONObject jsonData = jsonadArray.getJSONObject(i);
                        if (jsonData != JSONObject.NULL) {
                            AdsData adData = new AdsData();
                            adData.setAppName(jsonData.getString(KEY_APP_NAME));
                            adData.setAppIconServerLink(jsonData
                                    .getString(KEY_APP_ICON_LINK));
                            // The local icon path is optional; its own try keeps a missing key
                            // from dropping the entry, leaving the path unset.
                            try {
                                String phonePathForAppIcon = jsonData
                                        .getString(KEY_LOCAL_PATH_FOR_APP_ICON);
                                if (phonePathForAppIcon != null) {
                                    adData.setPhonePathForAppIcon(phonePathForAppIcon);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adData.setAppPlayStoreLink(jsonData
                                    .getString(KEY_APP_PLAY_STORE_LINK));
                            adData.setVersionNumber(jsonData.getInt(KEY_VERSION_NUMBER));
                            adsArray.add(adData);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return adsArray;
    }


    /**
     * Must run after setContentView, because it looks up the popup views in the inflated layout.
     * It wires the popup button and then starts the first native ad request, whose listener later
     * shows and enables the button.
     */
    private void loadPopUpNativeAd() {

        requestPopup = findViewById(R.id.popupButton);
        popUpAdPlaceholder = findViewById(R.id.popup_adplaceholder);
        popUpContainer = findViewById(R.id.layoutContainer);
        popUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
        popUpImage = findViewById(R.id.popUpImageView);
        ad_hint = findViewById(R.id.ad_hint);
        // An empty click handler on the container consumes taps on the dimmed area, so they do not
        // reach the views underneath while the popup is open.
        popUpContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Start hidden; the button is revealed only once refreshAd's load callback fires.
        popUpContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the pulse and hides and disables the button before showing the container,
                // so the button cannot be tapped again until a new ad loads.
                if (!IsNativeAdVisible) {
                    popUpAnimation.cancel();
                    popUpAnimation.reset();
                    requestPopup.clearAnimation();
                    requestPopup.setVisibility(View.GONE);
                    requestPopup.setEnabled(false);
                    popUpContainer.setVisibility(View.VISIBLE);
                    IsNativeAdVisible = true;
                    if (popUpContainer.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // If no ad has loaded yet, the container opens with an empty placeholder;
                    // otherwise a fresh popup layout is inflated, bound to the stored ad, and
                    // replaces any earlier child.
                    if (adLoaded) {
                        View view;
                        view = getLayoutInflater().inflate(R.layout.ad_unified_popup, null);
                        UnifiedNativeAdView adView = view.findViewById(R.id.ad);
                        populateUnifiedNativeAdView(adviewNative, adView);
                        popUpAdPlaceholder.removeAllViews();
                        popUpAdPlaceholder.addView(view);
                    }
                }

            }
        });

        // INFINITE repeat keeps the button pulsing from the first startAnimation in the load
        // callback until a click cancels it.
        popUpAnimation.setRepeatCount(Animation.INFINITE);
        refreshAd();
    }

    private FrameLayout popUpAdPlaceholder;

    /**
     * Binds one loaded native ad to a freshly inflated UnifiedNativeAdView. The asset views must
     * be registered on adView before setNativeAd is called at the end, so the SDK knows which
     * views carry which assets. Each optional asset (body, call to action, icon, price, store,
     * star rating) is hidden when the ad has no value for it, so a null from the ad never reaches
     * setText or setRating.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // The media view adds its image child itself, so the hierarchy listener is the hook for
        // setting adjustViewBounds, which lets the image keep its aspect ratio inside the media
        // box.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        // Closing empties the placeholder, hides the container, reopens the guard and requests a
        // new ad, whose load callback shows the popup button again.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpAdPlaceholder.removeAllViews();
                popUpContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAd();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Registers the filled view with the ad; this comes after all asset views are set.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // Callbacks are attached only when the ad carries video; the override here just defers to
        // the default onVideoEnd.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Returns the ad's icon as a bitmap, or null when the ad has no icon image or that image has
     * no drawable; refreshAd uses null to choose the animated fallback art.
     */
    private Bitmap getIcon(UnifiedNativeAd icon) {
        NativeAd.Image img = icon.getIcon();
        if (img == null) {
            return null;
        }

        Drawable dr = img.getDrawable();
        if (dr == null) {
            return null;
        }

        return ((BitmapDrawable) dr).getBitmap();
    }

    /**
     * Builds a loader for the content unit and requests one unified native ad. On success it
     * stores the ad, sets adLoaded, and shows and enables the popup button. If the ad has an icon,
     * the button shows it with the pulse animation and hint text; if not, it shows the bundled ad
     * drawable, started as an AnimationDrawable, so that resource must be an animation list. A
     * failed load changes nothing, so the button stays in whatever state it was in.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                adLoaded = true;
                Bitmap icon = getIcon(nativeAd);
                if (icon != null) {
                    popUpImage.setImageBitmap(icon);
                    ad_hint.setVisibility(View.VISIBLE);
                    requestPopup.startAnimation(popUpAnimation);
                } else {
                    popUpImage.setImageResource(R.drawable.ad);
                    requestPopup.clearAnimation();
                    ad_hint.setVisibility(View.GONE);
                    ((AnimationDrawable) popUpImage.getDrawable()).start();
                }

                adviewNative = nativeAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        // Start loading ads here...
        adLoader.loadAd(new AdRequest.Builder().addTestDevice( getString(R.string.device_id)).build());
    }


    /*
    on back press Exit activity
    code start
    */
    @Override
    public void onBackPressed() {
        // The exit screen is started for a result under request code 222; onActivityResult closes
        // this activity only when that screen answers RESULT_OK.
        Intent intent = new Intent(getApplicationContext(), ExitActivity1.class);//go on exit activity
        startActivityForResult(intent, 222);
    }
/*
     on back press Exit activity
   code end
   */

    private Dialog dialog;
    //Permission code start
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermission() {

        // The rationale dialog is shown when either storage permission would show a rationale;
        // otherwise both permissions are requested at once. Both paths use request code 0, which
        // onRequestPermissionsResult handles.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
            //Explain here why you need this permission

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);
            TextView notnowbtn = dialog.findViewById(R.id.notnow);
            TextView dialogtxt = dialog.findViewById(R.id.dialogtext);
            dialogtxt.setText("To Save images and get Photos on your device, allow Photo On Birthday Cake to Access photos");
            TextView continuebtn = dialog.findViewById(R.id.continue1);
            // Not now only closes the dialog; no request is made, so the ad thread is not started
            // on this path.
            notnowbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            continuebtn.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(HomeScreenActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    dialog.dismiss();

                }
            });
            dialog.show();
        } else {
            //Just ask for the permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            // The ad thread starts only when both permissions come back granted. An empty result
            // array, from a cancelled request, or any denial leaves it unstarted.
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    functionality = new AdsFunctionality(getApplicationContext(), listener);
                    functionality.start();

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //Permission code end

    private void setGridViewContents(){
        // Fills the slots in order from the current list; slots past the list's end keep whatever
        // the layout shows, and list entries past the slot count are ignored. For example, with
        // four entries, slots 0 to 3 are filled and slots 4 and 5 stay untouched.
        for (int i = 0; i < views.size() ; i++) {
            MyView myView=views.get(i);
            if(i<mainAdsDataFromPhoneArrayList.size()) {
                try {
                    // Parsing or loading the icon path may fail, or the path may be unset for
                    // fallback entries; the empty catch leaves the slot's current image in place
                    // and carries on to the name.
                    Uri pictureUri = Uri.parse(mainAdsDataFromPhoneArrayList.get(i).getPhonePathForAppIcon());
                    myView.appIcon.setImageURI(pictureUri);
                } catch (Exception ignored) {
                }
                myView.appName.setText(mainAdsDataFromPhoneArrayList.get(i)
                        .getAppName());

                // A final copy of i is needed for the click handler; it reads the list field when
                // clicked, so it uses whatever list is current at click time.
                final int index=i;
                myView.appIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = Uri.parse(mainAdsDataFromPhoneArrayList.get(index).getAppPlayStoreLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            overridePendingTransition(R.anim.translate1, R.anim.translate2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }
    }

    /**
     * Joins the file's lines with no separator between them, which is fine for JSON. A missing
     * file gives an empty string, and an IOException mid-read also clears what was gathered and
     * returns an empty string, so callers only test for length.
     */
    public String getSelectedAdsDataFromPhone() {
        StringBuilder data = new StringBuilder();
        File file = new File(pathForStoringMainAdsInPhone);
        if (file.exists()) {
            BufferedReader buffReader = null;
            try {
                buffReader = new BufferedReader(new FileReader(file));
                String text;
                while ((text = buffReader.readLine()) != null) {
                    data.append(text);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (data.length() > 0) {
                    data.delete(0, data.length());
                }
            } finally {
                if (buffReader != null) {
                    try {
                        buffReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data.toString();
    }

    /**
     * One grid slot: the icon and name views found from matching entries of img and nms.
     */
    private class MyView{
        ImageView appIcon;
        TextView appName;
    }
    /**
     * Builds the grid slots, fills them once from local data, and then, if online, arranges a
     * background refresh. Call it only once per activity, since each call appends another set of
     * slots to views.
     */
    public void mainall(){
        for (int i=0;i<img.length;i++){
            MyView myView=new MyView();
            myView.appIcon=findViewById(img[i]);
            myView.appName=findViewById(nms[i]);
            views.add(myView);
        }

        mainAdsDataFromPhoneArrayList = new ArrayList<>();

        // Reading is attempted if at least one of the two storage permissions is granted.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                selectedAdsDataFromPhoneString = getSelectedAdsDataFromPhone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-empty read wins; otherwise the built-in arrays fill the list. The fallback entries
        // have no icon path, so their icons come from the layout.
        if (selectedAdsDataFromPhoneString != null
                && selectedAdsDataFromPhoneString.length() > 0) {
            mainAdsDataFromPhoneArrayList = getAdsArrayListData(selectedAdsDataFromPhoneString);
        } else {
            for (int i=0;i<app_names.length;i++) {
                AdsData adData=new AdsData();
                adData.setAppName(app_names[i]);
                adData.setAppPlayStoreLink(app_links[i]);
                mainAdsDataFromPhoneArrayList.add(adData);
            }

        }

        setGridViewContents();

        if (isNetworkAvailable()) {

            // The listener is created only when a network is present; without one, no ad thread is
            // started and the grid keeps its first contents.
            listener = new ThreadCompleteListener() {
                @Override
                public void notifyOfExitThreadComplete() {
                    exitThreadCompleted = true;
                }

                @Override
                public void notifyOfMainThreadComplete() {
                    // The main-thread callback can arrive off the UI thread, so it hops to the UI
                    // thread and waits 500 ms before re-reading the file. The grid is redrawn only
                    // if that read is non-empty, so a failed read keeps the current contents.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    String selectedAdsDataFromPhoneString = null;
                                    try {
                                        selectedAdsDataFromPhoneString = getSelectedAdsDataFromPhone();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (selectedAdsDataFromPhoneString != null
                                            && selectedAdsDataFromPhoneString.length() > 0) {
                                        mainAdsDataFromPhoneArrayList = getAdsArrayListData(selectedAdsDataFromPhoneString);
                                        setGridViewContents();
                                    }
                                }
                            }, 500);
                        }
                    });

                }
            };

            // Permission is requested only when neither storage permission is granted; with at
            // least one granted, the thread starts at once. After a request,
            // onRequestPermissionsResult starts it instead.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            } else {
                functionality = new AdsFunctionality(getApplicationContext(), listener);
                functionality.start();
            }
        }

    }

    /**
     * Reports true only when there is an active network that is also connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222) {
            if (resultCode == RESULT_OK) {

                finish();
            }
        }
    }

    /**
     * Order matters here: the layout must be set before loadPopUpNativeAd and mainall look up
     * views, and the ad SDK is initialised before any ad is requested. The interstitial and its
     * request are stored in static fields for use beyond this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_screen);
        Fabric.with(this, new Crashlytics());
        // Init Admob SDK.
        MobileAds.initialize(this,  getString(R.string.admob_app_id));


        loadPopUpNativeAd();

        NativeAdsUtils.initInstance();
        // The single native ad loaded here is parked in a static field of NativeAdsUtils for use
        // elsewhere.
        NativeAdsUtils.launchNativeAd = NativeAdsUtils.getInstance().loadSingleNativeAd(getApplicationContext());


        adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice( getString(R.string.device_id))
                .build();

        interstitial = new InterstitialAd(HomeScreenActivity.this);

        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getString(R.string.interstitial_id));
        interstitial.loadAd(adRequest);

        // Counts down 60 seconds in 50 ms ticks, keeping timeCompleted false while running and
        // setting it true at the end. This method only builds the timer and nothing here calls
        // start.
        mCountDownTimer = new CountDownTimer(60000, 50) {

            public void onTick(long millisUntilFinished) {
                timeCompleted = false;
            }

            public void onFinish() {
                timeCompleted = true;
            }
        };

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        // Screen size is shared through Constants and used just below to size the image area.
        Constants.width = displaymetrics.widthPixels;
        Constants.height = displaymetrics.heightPixels;

        LinearLayout image_layout = findViewById(R.id.image_layout);
        // The image area's height is 0.8125 of the screen width; a 1080 px wide screen gives 1080
        // × 0.8125 = 877.5, which the cast truncates to 877 px.
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(Constants.width, (int) (Constants.width * 0.8125f));
        lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        image_layout.setLayoutParams(lparams);

        //title top
        Spannable sb = new SpannableString("Smart ");
        // The title is built from three spans, each with its own colour, and then concatenated
        // into one styled string.
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.merone)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable sb1 = new SpannableString("Hair ");
        sb1.setSpan(new ForegroundColorSpan(Color.RED), 0, sb1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable sb2 = new SpannableString("Style");
        sb2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.green_progress_color)), 0, sb2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.title)).setText(TextUtils.concat(sb, sb1, sb2));


        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_bounce_infi);
        ImageView startMainActivity = findViewById(R.id.start_main);
        startMainActivity.startAnimation(bounceAnimation);
        startMainActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentr = new Intent(getApplicationContext(), LauncherActivity.class);
                startActivity(intentr);
                overridePendingTransition(R.anim.translate1, R.anim.translate2);
            }
        });

        // Runs last, after the popup and layout setup, because it looks up the grid views and may
        // show the permission dialog.
        mainall();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event of a press is handled; auto-repeats and all other keys return
        // false without reaching the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // close the native ad popup on back if it is shown
            if (popUpContainer != null && popUpContainer.getVisibility() == View.VISIBLE) {
                // With the popup open, Back closes it and asks for a fresh ad instead of going to
                // the superclass, so onBackPressed and the exit screen are not reached.
                refreshAd();
                popUpAdPlaceholder.removeAllViews();
                popUpContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                return false;
            } else {
                // With no popup shown, the superclass handles Back, which leads to onBackPressed
                // and the exit screen.
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }
}
