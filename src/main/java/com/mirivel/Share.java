/*
 * Displays a saved image file whose path arrives in the launching intent, and lets the user share
 * it, delete it, or go home. onCreate turns the file into a shareable URI, wires the animated
 * buttons, and loads a native ad when online; each share icon sets the click code, and ShareBitmap
 * routes on it. Deleting plays an animation, then asks for confirmation in a dialog, then removes
 * the file and returns a result to the caller. A back press may first show the interstitial held
 * in HomeScreenActivity's static fields, whose listener updates the shared ad count and timer
 * before closing this screen.
 */
package com.mirivel;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivel.unified.NativeAdsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

/**
 * Also serves as the listener for the fadeout animation, so its onAnimationEnd callback hides the
 * share panel once the closing animation finishes.
 */
public class Share extends AppCompatActivity implements Animation.AnimationListener {


    private LinearLayout open_share,right_share, left_share, shareimageslayout;
    private ImageView close_share,delete,home;
    private Animation ltr_share, rtl_share,zoomin, zoomout,fadein, fadeout, rtl, ltr,bounce,bounce2;
    /**
     * Created in onCreate and replaced by displayDialog each time the confirmation is built; the
     * cancel and delete handlers read this field when dismissing.
     */
    private Dialog dialog;
    /**
     * Content or file URI for the image, attached as EXTRA_STREAM by the share intents.
     */
    private Uri mainimageuri;
    private File file;
    /**
     * Share target code set by each icon before ShareBitmap runs: 1 to 5 pick a specific path (2
     * being the email chooser), and 6 opens the generic chooser.
     */
    private int click;

    /**
     * Takes a package name, not a URI; returns true when the package manager has info for it and
     * false when the lookup throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Builds and shows the delete confirmation. Once the image view is first laid out, it places
     * the card and text from the image's measured position. The delete button then removes the
     * file, reports result 101 with deleted=true, and finishes.
     */
    private void displayDialog() {

        // Acts only when a dialog already exists and is not showing, which is why onCreate creates
        // one in advance; a second tap while the dialog is up does nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog = new Dialog(Share.this, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.deletornot);

            ColorDrawable colorDrawable = new ColorDrawable(
                    ContextCompat.getColor(this, R.color.transparentDeep));
            dialog.getWindow().setBackgroundDrawable(colorDrawable);

            final ImageView imageView = dialog.findViewById(R.id.imageview);
            final LinearLayout cardViewLayout = dialog.findViewById(R.id.cardviewlayout);
            final TextView dialogText = dialog.findViewById(R.id.textview_dialog);

            ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Setting the layout params lays the dialog out again, so place the card once.
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    float x = imageView.getX();
                    float y = imageView.getY();
                    int width = imageView.getWidth();
                    int height = imageView.getHeight();

                    // Place the card below the vertical centre of the image
                    int margin = (int) (y + height / 2);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // For example, an image at y = 200 with height 600 gives a top margin of 200 +
                    // 300 = 500 for the card and 510 for the text.
                    layoutParams.setMargins(0, margin, 0, 0);
                    cardViewLayout.setLayoutParams(layoutParams);

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.setMargins(0, margin + 10, 0, 0);
                    dialogText.setLayoutParams(param);

                }
            });

            Button cancel = dialog.findViewById(R.id.cancel);
            Button delete = dialog.findViewById(R.id.delete);


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The file is removed only if it still exists, but the result is reported as
                    // deleted and the screen finishes either way.
                    if (file.exists()) {
                        file.delete();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("deleted", true);
                    // Result code 101 plus the deleted extra is what goes back to the activity
                    // that started this one for a result.
                    setResult(101, intent);
                    finish();

                }
            });

            dialog.show();

        }
    }

    /**
     * Decides whether a back press first shows the interstitial ad kept in HomeScreenActivity's
     * static fields; when no ad is shown, it closes this screen at once.
     */
    private void displayInterstitial() {

        if (HomeScreenActivity.interstitial != null) {
            // A new listener is set on every call, replacing the previous one. Closing the ad then
            // raises the shared ad count, restarts the shared countdown timer, requests the next
            // ad, and only then finishes this screen.
            HomeScreenActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    HomeScreenActivity.adCount = HomeScreenActivity.adCount + 1;
                    HomeScreenActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    HomeScreenActivity.interstitial.loadAd(adRequest);
                    passActivity();
                }

            });
        }

        // && binds before ||, so the ad is eligible in two cases: timer not completed with no ads
        // shown yet, or timer completed with at least one shown. For example, timeCompleted false
        // with adCount 0 qualifies, while timeCompleted false with adCount 1 falls through to
        // passActivity.
        if (!HomeScreenActivity.timeCompleted && HomeScreenActivity.adCount == 0 ||
                HomeScreenActivity.timeCompleted && HomeScreenActivity.adCount > 0) {

            if (HomeScreenActivity.interstitial != null && HomeScreenActivity.interstitial.isLoaded()) {
                HomeScreenActivity.interstitial.show();
                // Returning here leaves the finishing to the listener's onAdClosed.
                return;
            }
        }

        passActivity();
    }

    private void passActivity() {
        finish();
    }


    @Override
    public void onBackPressed() {

        // The default back behaviour is not called; finishing happens through displayInterstitial,
        // possibly after an ad is closed.
        displayInterstitial();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.name_art_share);
        final CardView cardView = findViewById(R.id.half_ad);

        // Offline, the ad card is removed from the layout. Online, a native ad already loaded in
        // NativeAdsUtils.shareNativeAd is shown if ready; otherwise refreshAd loads one into the
        // same frame and label.
        if (!Constants.isOnline(getApplicationContext())) {
            cardView.setVisibility(View.GONE);
        } else {

            NativeAdsUtils nativeAdsUtils = NativeAdsUtils.getInstance();
            FrameLayout frameLayout = findViewById(R.id.frameLayout);
            TextView textView = findViewById(R.id.adload);

            if (NativeAdsUtils.shareNativeAd != null && NativeAdsUtils.shareNativeAd.isUnifiedNativeAppAdLoaded()) {
                nativeAdsUtils.showUnifiedNativeAd(getApplicationContext(), frameLayout, textView, NativeAdsUtils.shareNativeAd.getUnifiedNativeAppAd());
            } else {
                nativeAdsUtils.refreshAd(getApplicationContext(), frameLayout, textView);
            }
        }

        delete = findViewById(R.id.delete);
        home = findViewById(R.id.home);
        // Created here so that displayDialog's non-null guard passes on the first delete.
        dialog = new Dialog(Share.this, R.style.CustomDialog);

        Intent intent = getIntent();
        // The uripath extra is a file system path, not a URI; the File built from it backs the
        // preview, the share URI, and deletion.
        file = new File(intent.getStringExtra("uripath"));

        // When the value extra is 1, the delete button is hidden but keeps its space in the
        // layout.
        if(getIntent().getIntExtra("value",0)==1){
            delete.setVisibility(View.INVISIBLE);
        }

        bounce2 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // The home button plays this bounce first; only when it ends does the screen return to
        // HomeScreenActivity, clearing activities above it, and finish.
        bounce2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Intent intent = new Intent(Share.this, HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // A separate instance from bounce2, so the delete button's listener opens the confirmation
        // dialog while the home button's listener goes home.
        bounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (file != null) {
                    displayDialog();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home.startAnimation(bounce2);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete.startAnimation(bounce);
            }
        });

        // From API 23 upward the file is shared as a content URI through FileProvider, whose
        // authority string must match a provider declared for the app; older versions pass a plain
        // file URI.
        if (Build.VERSION.SDK_INT > 22) {
            mainimageuri = FileProvider.getUriForFile(getApplicationContext(), "com.mirivel.fileprovider", file);
        } else {
            mainimageuri = Uri.fromFile(file);
        }

        // Decoded at full size for the preview; a null bitmap leaves the image view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

        ltr_share = AnimationUtils.loadAnimation(this, R.anim.ltr_share);
        rtl_share = AnimationUtils.loadAnimation(this, R.anim.rtl_share);
        zoomin = AnimationUtils.loadAnimation(this, R.anim.zoominfade);
        zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomoutfade);
        fadein = AnimationUtils.loadAnimation(this, R.anim.fade_rm);
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeoutt);
        ltr = AnimationUtils.loadAnimation(this, R.anim.ltr_rshare);
        rtl = AnimationUtils.loadAnimation(this, R.anim.rtl_rshare);

        ImageView imageView = findViewById(R.id.savedimage);
        open_share = findViewById(R.id.open_share);
        right_share = findViewById(R.id.right_share);

        left_share = findViewById(R.id.left_share);
        shareimageslayout = findViewById(R.id.shareimageslayout);
        close_share = findViewById(R.id.close_share);

        ImageView fb_share = findViewById(R.id.facebook_share);

        ImageView email_share = findViewById(R.id.mail_share);

        ImageView whatsapp_share = findViewById(R.id.whatsapp_share);

        ImageView twitter_share = findViewById(R.id.twitter_share);


        ImageView insta_share = findViewById(R.id.instagram_share);

        ImageView moreoptions_share = findViewById(R.id.more_share);

        // Only fadeout reports to this activity's listener, so the panel is hidden after the
        // closing fade rather than before it.
        fadeout.setAnimationListener(this);

        imageView.setImageBitmap(bitmap);
        // Opening swaps the share button for the icon panel and animates the close button and both
        // side groups in.
        open_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                open_share.setVisibility(View.INVISIBLE);
                shareimageslayout.setVisibility(View.VISIBLE);
                shareimageslayout.startAnimation(fadein);
                close_share.startAnimation(zoomin);

                right_share.startAnimation(rtl_share);
                left_share.startAnimation(ltr_share);

            }
        });

        // Closing keeps the panel visible during its fade; onAnimationEnd hides it afterwards.
        close_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                open_share.setVisibility(View.VISIBLE);
                open_share.startAnimation(zoomin);
                close_share.startAnimation(zoomout);
                shareimageslayout.startAnimation(fadeout);

                right_share.startAnimation(rtl);
                left_share.startAnimation(ltr);

            }
        });

        // Each icon stores its code in click and then calls ShareBitmap, which reads the field
        // rather than a parameter.
        fb_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click = 1;
                ShareBitmap();

            }
        });

        email_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click = 2;
                ShareBitmap();

            }
        });
        whatsapp_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click = 3;
                ShareBitmap();
            }
        });

        twitter_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click = 4;
                ShareBitmap();
            }
        });


        insta_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click = 5;
                ShareBitmap();
            }
        });


        moreoptions_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click = 6;
                ShareBitmap();
            }
        });


    }

    /**
     * Routes on the click field; a value outside 1 to 6 matches no case and does nothing.
     */
    public void ShareBitmap() {

        Intent in;

        switch (click) {
            case 1:
                // When the app is present, its launcher intent starts first, then a chooser
                // limited to that package with the image as JPEG; when it is absent, a toast is
                // shown.
                if (appInstalledOrNot("com.facebook.katana")) {
                    PackageManager packageManager = getPackageManager();
                    Intent i = packageManager.getLaunchIntentForPackage("com.facebook.katana");
                    startActivity(i);
                    System.out.println("App is already installed on your phone");


                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, mainimageuri);
                    share.setType("image/jpeg");

                    String packageName = "com.facebook.katana";
                    share.setPackage(packageName);
                    Intent chooser = Intent.createChooser(share, "Share Image");
                    startActivity(chooser);
                } else {
                    Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    System.out.println("App is not installed om your phone");
                }
                break;

            case 2:
                try {


                    // Sends the image under a plain/text type through a chooser; any Throwable
                    // while starting it is caught and shown as a toast with its text.
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    if (mainimageuri != null) {
                        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, mainimageuri);
                    }
                    startActivity(Intent.createChooser(emailIntent, "Sending email..."));
                } catch (Throwable t) {
                    Toast.makeText(getApplicationContext(), "Request failed try again: " + t.toString(), Toast.LENGTH_LONG).show();

                }


                break;

            case 3:
                if (appInstalledOrNot("com.whatsapp")) {
                    in = new Intent();
                    in.setAction(Intent.ACTION_SEND);
                    in.setPackage("com.whatsapp");
                    in.putExtra(Intent.EXTRA_STREAM, mainimageuri);
                    in.setType("image/jpeg");
                    // The read grant lets the receiving app open a FileProvider content URI;
                    // unlike the launcher-first paths, this one starts the send intent directly,
                    // with no chooser.
                    in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(in);


                } else {

                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    System.out.println("App is not currently installed on your phone");
                }

                break;

            case 4:
                // Same sequence as case 1 with a different package: launcher intent, then a
                // package-restricted JPEG chooser.
                if (appInstalledOrNot("com.twitter.android")) {
                    PackageManager packageManager = getPackageManager();
                    Intent i = packageManager.getLaunchIntentForPackage("com.twitter.android");
                    startActivity(i);
                    System.out.println("App is already installed on your phone");


                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, mainimageuri);
                    share.setType("image/jpeg");

                    String packageName = "com.twitter.android";
                    share.setPackage(packageName);
                    Intent chooser = Intent.createChooser(share, "Share Image");
                    startActivity(chooser);
                } else {

                    Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    System.out.println("App is not currently installed on your phone");
                }
                break;

            case 5:
                if (appInstalledOrNot("com.instagram.android")) {
                    PackageManager packageManager = getPackageManager();
                    Intent i = packageManager.getLaunchIntentForPackage("com.instagram.android");
                    startActivity(i);


                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, mainimageuri);
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } else {

                    System.out.println("App is not currently installed on your phone");
                    Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }

                break;

            case 6:

                // Generic chooser with an empty text extra.
                share("image/*", "");

                break;
        }
    }

    /**
     * Builds an ACTION_SEND with the given MIME type, the image URI as the stream and filename as
     * EXTRA_TEXT, then offers a chooser titled Share to.
     */
    public void share(String filetype, String filename) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType(filetype);
        shareIntent.putExtra(Intent.EXTRA_STREAM, mainimageuri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, filename);

        startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the panel once the closing fade finishes; clearAnimation detaches the finished
        // fade from the view.
        shareimageslayout.setVisibility(View.INVISIBLE);
        shareimageslayout.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
