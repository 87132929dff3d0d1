/*
 * Lets the user decorate a photo passed in the "path" extra with sticker images, change the
 * selected sticker's color, opacity and mirroring, and save the composed area as a PNG. Taps on
 * category and edit buttons mostly record a code in click and start the shared bounce animation.
 * That animation's end listener then acts on the code, either launching StickerShowActivity for a
 * category or switching bars and panels. A picked sticker comes back through onActivityResult to
 * addSticker, which makes it the current sticker in imageSticker and snapshots its bitmap and
 * opacity so the reject button can restore them. Saving captures the view on the UI thread, writes
 * the file in the background, then goes through displayInterstitial to passActivity, which opens
 * the share screen.
 */
package com.mirivel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mirivel.AspectRatio;
import com.mirivel.BgViewRecyclerAdapter;
import com.mirivel.Constants;
import com.mirivel.HomeScreenActivity;
import com.mirivel.ImageSticker;
import com.mirivel.R;
import com.mirivel.Share;
import com.mirivel.unified.NativeAdsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The category bar (bottom_relative1) and the sticker edit bar (bottom_relative2) are meant to be
 * shown one at a time; several handlers here swap them and also hide the color list and the
 * opacity panel.
 */
public class SmartChangerActivity extends Activity implements View.OnClickListener, BgViewRecyclerAdapter.OnColorBgSelectedListener {
    /**
     * The sticker that color, opacity, flip and reject act on; it is null until the first sticker
     * is added, and the delete callback does not reset it.
     */
    private ImageSticker imageSticker;
    /**
     * Size in pixels that the layout listener gives the photo area, written once after the first
     * layout; both stay 0 until then.
     */
    public static int original_width;
    public static int original_height;
    private HorizontalScrollView bottom_relative1;
    private RelativeLayout bottom_relative2, mid_relative, sticker_layout_main;
    private Animation alpha1, alpha2, bounce;
    private SeekBar opacity_seekbar;
    private ImageView save;
    private LinearLayout seekbar_opacity_radius1, aspect;
    /**
     * Counter used as the view id of each added sticker, so the first sticker gets id 1, the next
     * 2, and so on.
     */
    private int count;
    /**
     * Code of the last tapped control, read when the bounce animation ends: 0 save, 1 to 11 the
     * sticker categories, 12 accept, 13 reject, 14 flip, 15 color list, 16 opacity panel.
     */
    private int click = 0;
    /**
     * Tells passActivity what to do once the save and ad sequence ends; only a completed save sets
     * it to 1.
     */
    private int click_type = 0;
    /**
     * Bitmap and opacity of the current sticker as they were when it was added or newly selected;
     * the reject action writes them back, undoing later color and opacity changes.
     */
    private Bitmap current_bitmap;
    private float curr_opacity;
    /**
     * The last saved file, assigned on the worker thread in writePngToFile and read afterwards by
     * onSaveComplete and passActivity.
     */
    private File file;
    /**
     * The decoded, upright source photo; it stays null if decoding failed, and the layout listener
     * then leaves the photo area unsized.
     */
    private Bitmap photo;
    /**
     * Horizontal list of color swatches; a tapped swatch reaches onColorBgSelected with its index
     * into Constants.colors.
     */
    private RecyclerView pick_color;

    /**
     * Builds one swatch for the color list on a 100 by 100 bitmap whose pixels start transparent.
     * A white square covers 0 to 93 and the color fills 3 to 90 inside it, so the swatch has a
     * 3-pixel white frame and the last 7 pixel rows and columns on the right and bottom stay
     * transparent.
     */
    private Bitmap createBitMap(int color) {
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Bitmap bmpOutput = bmp.copy(bmp.getConfig(), true);
        Canvas canvas = new Canvas(bmpOutput);
        // Paint to draw the color square
        Paint paint = new Paint();
        // set square color
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Paint to draw border
        Paint paint1 = new Paint();
        // set border color
        paint1.setColor(Color.WHITE);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setAntiAlias(true);
        // draw border
        canvas.drawRect(0, 0, 93, 93, paint1);
        canvas.drawRect(3, 3, 90, 90, paint);
        return bmpOutput;
    }

    /**
     * Only request 100, the sticker picker, is handled. Its position extra indexes
     * Constants.image_array, which the bounce listener pointed at the chosen category before
     * launching, so the same index names a different drawable in each category. A missing extra
     * gives -1 and adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                int pos = data.getIntExtra("position", -1);
                if (pos != -1) {
                    addSticker(Constants.image_array[pos]);
                }
            }
        }
    }

    /**
     * While the edit bar is shown, back returns to the category bar instead of leaving: stickers
     * are deselected, the bars swap, and an open color list or opacity panel fades out. Only when
     * the edit bar is hidden does back close the activity.
     */
    @Override
    public void onBackPressed() {
        if (bottom_relative2.getVisibility() == View.VISIBLE) {
            disableall();
            toggleBottomBars();
            if (pick_color.getVisibility() == View.VISIBLE) {
                pick_color.setVisibility(View.INVISIBLE);
                pick_color.startAnimation(alpha2);
            }
            if (seekbar_opacity_radius1.getVisibility() == View.VISIBLE) {
                seekbar_opacity_radius1.setVisibility(View.INVISIBLE);
                seekbar_opacity_radius1.startAnimation(alpha2);
            }
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Serves the sticker category buttons and the flip, color, opacity, accept and reject buttons.
     * Apart from flip, each case only stores its code and starts bounce; click is read when the
     * animation ends, not at the tap, so it holds whichever code was set last.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.hair:
                click = 1;
                v.startAnimation(bounce);
                break;
            case R.id.beard:
                click = 2;
                v.startAnimation(bounce);
                break;
            case R.id.mustache:
                click = 3;
                v.startAnimation(bounce);
                break;
            case R.id.glasses:
                click = 4;
                v.startAnimation(bounce);
                break;
            case R.id.cap:
                click = 5;
                v.startAnimation(bounce);
                break;
            case R.id.ring:
                click = 6;
                v.startAnimation(bounce);
                break;
            case R.id.tatoo:
                click = 7;
                v.startAnimation(bounce);
                break;
            case R.id.scarf:
                click = 8;
                v.startAnimation(bounce);
                break;
            case R.id.chain:
                click = 9;
                v.startAnimation(bounce);
                break;
            case R.id.tie:
                click = 10;
                v.startAnimation(bounce);
                break;
            case R.id.eyeballs:
                click = 11;
                v.startAnimation(bounce);
                break;
            case R.id.yes:
                click = 12;
                v.startAnimation(bounce);
                break;
            case R.id.no:
                click = 13;
                v.startAnimation(bounce);
                break;
            // Flip acts at once rather than at the animation end, where code 14 does nothing: it
            // mirrors the current sticker and shows the edit bar in place of the category bar.
            // With no sticker yet, only the animation plays.
            case R.id.flip:
                click = 14;
                v.startAnimation(bounce);
                System.out.println("cbdsjchsd    11111111");
                if (imageSticker != null) {
                    System.out.println("cbdsjchsd    2222222");
                    imageSticker.flipHorizontally();
                    if (bottom_relative1.getVisibility() == View.VISIBLE) {
                        bottom_relative1.setVisibility(View.INVISIBLE);
                    }
                    if (bottom_relative2.getVisibility() == View.INVISIBLE) {
                        bottom_relative2.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.color:
                click = 15;
                v.startAnimation(bounce);
                break;
            case R.id.opacity:
                click = 16;
                v.startAnimation(bounce);
                break;
        }
    }

    /**
     * Applies the tapped swatch to the current sticker; bgColorIndex is a position in
     * Constants.colors, and the image view is not used.
     */
    public void onColorBgSelected(int bgColorIndex, ImageView imageView) {
        setColors(bgColorIndex);
    }

    /**
     * Wires up the screen. Order matters near the end: createPhoto fills photo before it is set on
     * the image view and before the layout listener, which runs later, reads its size.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.smart_changer_lay);
        alpha1 = AnimationUtils.loadAnimation(this, R.anim.alpha1);
        alpha2 = AnimationUtils.loadAnimation(this, R.anim.alpha2);
        bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // One bounce animation is shared by every button, and this listener is where their actions
        // run; it dispatches on click, which the tap handler set just before starting the
        // animation.
        bounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                switch (click) {
                    // Code 0 comes from the save button, so saving starts only after its bounce
                    // finishes.
                    case 0:
                        saveimage();
                        break;
                    case 1:
                        // Each category stores its drawable array in Constants.image_array before
                        // opening the picker, because onActivityResult resolves the returned
                        // position against that same array.
                        Constants.image_array = Constants.hairs;
                        startActivityForResult(new Intent(SmartChangerActivity.this, StickerShowActivity.class), 100);
                        overridePendingTransition(R.anim.translate1, R.anim.translate2);
                        break;
                    case 2:
                        Constants.image_array = Constants.beards;
                        startActivityForResult(new Intent(SmartChangerActivity.this, StickerShowActivity.class), 100);
                        overridePendingTransition(R.anim.translate1, R.anim.translate2);
                        break;
                    case 3:
                        Constants.image_array = Constants.mustaches;
                        startActivityForResult(new Intent(SmartChangerActivity.this, StickerShowActivity.class), 100);
                        overridePendingTransition(R.anim.translate1, R.anim.translate2);
                        break;
                    case 4:
                        Constants.image_array = Constants.spectacles;
                        startActivityForResult(new Intent(SmartChangerActivity.this, StickerShowActivity.class), 100);
                        overridePendingTransition(R.anim.translate1, R.anim.translate2);
                        break;
                    case 5:
                        Constants.image_array = Constants.caps;
                        startActivityForResult(new Intent(SmartChangerActivity.this, StickerShowActivity.class), 100);
                        overridePendingTransition(R.anim.translate1, R.anim.translate2);
                        break;
                    case 6:
                        Constants.image_array = Constants.rings;
                        startActivityForResult(new Intent(SmartChangerActivity.this, StickerShowActivity.class), 100);
                        overridePendingTransition(R.anim.translate1, R.anim.translate2);
                        break;
                    case 7:
                        Constants.image_array = Constants.tatoos;
                        startActivityForResult(new Intent(SmartChangerActivity.this, StickerShowActivity.class), 100);
                        break;
                    case 8:
                        Constants.image_array = Constants.scarfs;
                        startActivityForResult(new Intent(SmartChangerActivity.this, StickerShowActivity.class), 100);
                        overridePendingTransition(R.anim.translate1, R.anim.translate2);
                        break;
                    case 9:
                        Constants.image_array = Constants.chains;
                        startActivityForResult(new Intent(SmartChangerActivity.this, StickerShowActivity.class), 100);
                        overridePendingTransition(R.anim.translate1, R.anim.translate2);
                        break;
                    case 10:
                        Constants.image_array = Constants.ties;
                        startActivityForResult(new Intent(SmartChangerActivity.this, StickerShowActivity.class), 100);
                        overridePendingTransition(R.anim.translate1, R.anim.translate2);
                        break;
                    case 11:
                        Constants.image_array = Constants.eyeballs;
                        startActivityForResult(new Intent(SmartChangerActivity.this, StickerShowActivity.class), 100);
                        overridePendingTransition(R.anim.translate1, R.anim.translate2);
                        break;
                    // Accept keeps the sticker's current edits: stickers are deselected, the bars
                    // swap back to the category bar, and open panels fade out.
                    case 12:
                        disableall();
                        toggleBottomBars();
                        if (pick_color.getVisibility() == View.VISIBLE) {
                            pick_color.setVisibility(View.INVISIBLE);
                            pick_color.startAnimation(alpha2);
                        }
                        if (seekbar_opacity_radius1.getVisibility() == View.VISIBLE) {
                            seekbar_opacity_radius1.setVisibility(View.INVISIBLE);
                            seekbar_opacity_radius1.startAnimation(alpha2);
                        }
                        break;
                    // Reject writes back the bitmap and opacity saved when the current sticker was
                    // added or last selected, then shows the category bar. The try has no catch,
                    // so an exception from the sticker still propagates after the finally block
                    // prints.
                    case 13:
                        try {
                            if (imageSticker != null) {
                                imageSticker.changeBitmap(current_bitmap);
                                imageSticker.setOpacity(curr_opacity);
                                System.out.println("mmmmmmmmmmmmmmm " + curr_opacity);
                            }
                        } finally {
                            System.out.println("ssss");
                        }
                        disableall();
                        if (pick_color.getVisibility() == View.VISIBLE) {
                            pick_color.setVisibility(View.INVISIBLE);
                            pick_color.startAnimation(alpha2);
                        }
                        if (seekbar_opacity_radius1.getVisibility() == View.VISIBLE) {
                            seekbar_opacity_radius1.setVisibility(View.INVISIBLE);
                            seekbar_opacity_radius1.startAnimation(alpha2);
                        }
                        if (bottom_relative1.getVisibility() == View.INVISIBLE) {
                            bottom_relative1.setVisibility(View.VISIBLE);
                        }
                        if (bottom_relative2.getVisibility() == View.VISIBLE) {
                            bottom_relative2.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 14:

                        break;
                    // Toggles the color list and also closes the opacity panel; code 16 does the
                    // reverse, so at most one of the two is ever left open.
                    case 15:
                        if (pick_color.getVisibility() == View.INVISIBLE) {
                            pick_color.setVisibility(View.VISIBLE);
                            pick_color.startAnimation(alpha1);
                        } else {
                            pick_color.setVisibility(View.INVISIBLE);
                            pick_color.startAnimation(alpha2);
                        }
                        if (seekbar_opacity_radius1.getVisibility() == View.VISIBLE) {
                            seekbar_opacity_radius1.setVisibility(View.INVISIBLE);
                            seekbar_opacity_radius1.startAnimation(alpha2);
                        }
                        break;
                    case 16:
                        if (seekbar_opacity_radius1.getVisibility() == View.INVISIBLE) {
                            seekbar_opacity_radius1.setVisibility(View.VISIBLE);
                            seekbar_opacity_radius1.startAnimation(alpha1);
                            if (imageSticker != null) {
                                // Opacity in 0 to 1 maps back to the seek bar's scale by
                                // multiplying by 255 and truncating; opacity 0.5 gives 127.5,
                                // stored as 127.
                                int progress = (int) (imageSticker.getOpacity() * 255.0F);
                                if (progress >= 0)
                                    opacity_seekbar.setProgress(progress);
                            }
                        } else {
                            seekbar_opacity_radius1.setVisibility(View.INVISIBLE);
                            seekbar_opacity_radius1.startAnimation(alpha2);
                        }
                        if (pick_color.getVisibility() == View.VISIBLE) {
                            pick_color.setVisibility(View.INVISIBLE);
                            pick_color.startAnimation(alpha2);
                        }
                        break;
                }
            }
        });
        // Save only sets code 0 and bounces; saveimage runs from the animation end listener.
        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = 0;
                save.startAnimation(bounce);
            }
        });

        // The back arrow matches onBackPressed, except that leaving plays the translate3 and
        // translate4 exit transition.
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (bottom_relative2.getVisibility() == View.VISIBLE) {
                    disableall();
                    toggleBottomBars();
                    if (pick_color.getVisibility() == View.VISIBLE) {
                        pick_color.setVisibility(View.INVISIBLE);
                        pick_color.startAnimation(alpha2);
                    }
                    if (seekbar_opacity_radius1.getVisibility() == View.VISIBLE) {
                        seekbar_opacity_radius1.setVisibility(View.INVISIBLE);
                        seekbar_opacity_radius1.startAnimation(alpha2);
                    }
                } else {
                    finish();
                    overridePendingTransition(R.anim.translate3, R.anim.translate4);
                }
            }
        });
        final ImageView image = findViewById(R.id.image);
        bottom_relative1 = findViewById(R.id.bottom_relative1);
        bottom_relative2 = findViewById(R.id.bottom_relative2);
        mid_relative = findViewById(R.id.mid_relative);
        opacity_seekbar = findViewById(R.id.opacity_seekbar);
        opacity_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                try {
                    float op = ((float) progress) / 255.0f;
                    if (op >= 0.0f) {
                        imageSticker.setOpacity(op);
                        System.out.println("mmmmmmmmmmmmmmm " + op);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pick_color = findViewById(R.id.pick_color);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(SmartChangerActivity.this, LinearLayoutManager.HORIZONTAL, false);
        pick_color.setLayoutManager(horizontalLayoutManager);
        // The 20 swatch bitmaps are drawn off the UI thread; only the adapter is created and
        // attached through runOnUiThread, since views may be touched only on the UI thread.
        // Constants.colors needs at least 20 entries.
        Thread th=new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Bitmap> bitmaps = new ArrayList<>();
                for (int i = 0; i < 20; i++) {
                    bitmaps.add(createBitMap(ContextCompat.getColor(SmartChangerActivity.this, Constants.colors[i])));
                }
                SmartChangerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BgViewRecyclerAdapter adapter = new BgViewRecyclerAdapter(SmartChangerActivity.this, bitmaps, Constants.ItemType.STICKER_COLOR);
                        pick_color.setAdapter(adapter);
                    }
                });
            }
        });
        th.start();
        seekbar_opacity_radius1 = findViewById(R.id.seekbar_opacity_radius1);
        // The empty click listener makes the opacity panel clickable, so taps on it are consumed
        // by the panel rather than reaching the views behind it.
        seekbar_opacity_radius1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        sticker_layout_main = findViewById(R.id.sticker_layout_main);
        ImageButton flip = findViewById(R.id.flip);
        ImageButton color = findViewById(R.id.color);
        ImageButton opacity = findViewById(R.id.opacity);

        flip.setOnClickListener(this);
        color.setOnClickListener(this);
        opacity.setOnClickListener(this);

        LinearLayout hair = findViewById(R.id.hair);
        LinearLayout beard = findViewById(R.id.beard);
        LinearLayout mustache = findViewById(R.id.mustache);
        LinearLayout glasses = findViewById(R.id.glasses);
        LinearLayout cap = findViewById(R.id.cap);
        LinearLayout ring = findViewById(R.id.ring);
        LinearLayout tatoo = findViewById(R.id.tatoo);
        LinearLayout scarf = findViewById(R.id.scarf);
        LinearLayout chain = findViewById(R.id.chain);
        LinearLayout tie = findViewById(R.id.tie);
        LinearLayout eyeball = findViewById(R.id.eyeballs);

        hair.setOnClickListener(this);
        beard.setOnClickListener(this);
        mustache.setOnClickListener(this);
        glasses.setOnClickListener(this);
        cap.setOnClickListener(this);
        ring.setOnClickListener(this);
        tatoo.setOnClickListener(this);
        scarf.setOnClickListener(this);
        chain.setOnClickListener(this);
        tie.setOnClickListener(this);
        eyeball.setOnClickListener(this);

        String path = getIntent().getStringExtra("path");
        System.out.println("lllll" + path);
        // photo must be decoded here, before it is shown and before the layout listener
        // below reads its size.
        createPhoto(path);
        ImageButton yes = findViewById(R.id.yes);
        ImageButton no = findViewById(R.id.no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        image.setImageBitmap(photo);
        aspect = findViewById(R.id.aspect);
        ViewTreeObserver vto = aspect.getViewTreeObserver();
        // Runs on the first global layout: once aspect is measured, it sizes mid_relative to the
        // photo's aspect ratio fitted inside aspect. Setting the size lays the screen out again,
        // so the listener removes itself rather than run on every layout after that.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                aspect.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A photo that did not decode leaves the area at its layout size.
                if (photo == null)
                    return;
                int linearheight = aspect.getMeasuredHeight();
                int linearwidth = aspect.getMeasuredWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(linearwidth, linearheight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                Point pp = AspectRatio.checkAspectRatio(photo.getWidth(), photo.getHeight(), aspect.getWidth(), aspect.getHeight());
                LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(pp.x, pp.y);
                mid_relative.setLayoutParams(layout_param);
                original_width = pp.x;
                original_height = pp.y;
            }
        });

        // Any touch on the photo area deselects all stickers, hides the edit bar, color list and
        // opacity panel, and shows the category bar. Returning false leaves the event unconsumed
        // for other handlers.
        findViewById(R.id.mid_relative).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                disableall();
                if (bottom_relative2.getVisibility() == View.VISIBLE) {
                    bottom_relative2.setVisibility(View.INVISIBLE);
                }
                if (pick_color.getVisibility() == View.VISIBLE) {
                    pick_color.setVisibility(View.INVISIBLE);
                    pick_color.startAnimation(alpha2);
                }
                if (seekbar_opacity_radius1.getVisibility() == View.VISIBLE) {
                    seekbar_opacity_radius1.setVisibility(View.INVISIBLE);
                    seekbar_opacity_radius1.startAnimation(alpha2);
                }
                bottom_relative1.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Loads a native ad through NativeAdsUtils and keeps it in the static shareNativeAd field.
        NativeAdsUtils.shareNativeAd = NativeAdsUtils.getInstance().loadSingleNativeAd(getApplicationContext());
    }

    /**
     * Saves what the photo area shows through an AsyncTask. The capture happens on the UI thread
     * in onPreExecute and the file write in doInBackground. The media scan, dialog dismissal and
     * the ad and share step follow in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveimage() {
        (new AsyncTask<Void, Void, Void>() {
            // Created in onPreExecute and dismissed in onSaveComplete, both on the UI thread.
            public Dialog dialog;
            // The captured image of the photo area with its stickers, handed from onPreExecute to
            // the background write.
            public Bitmap finalgreeting;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Stickers are deselected first, so the capture shows none of them in the selected
                // state.
                disableall();
                dialog = Constants.getDialog(SmartChangerActivity.this, "Loading");
                dialog.show();
                // The drawing cache is enabled only for this capture; createBitmap copies it so
                // the saved image does not depend on the cache once it is disabled on the next
                // line.
                mid_relative.setDrawingCacheEnabled(true);
                finalgreeting = Bitmap.createBitmap(mid_relative.getDrawingCache());
                mid_relative.setDrawingCacheEnabled(false);
            }

            // Runs on the worker thread from doInBackground. It creates the app folder under
            // external storage if needed, picks an unused name and writes the capture as PNG.
            // Write failures are only printed and file is still set, so later steps use the chosen
            // path whether or not the write succeeded.
            protected Void writePngToFile(Void... voids) {
                File root = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.APP_NAME);
                root.mkdirs();
                Random gen = new Random();
                int n = 10000;
                // The name carries a random number 0..9999, such as SmartHairStyle-42.png. A
                // number whose file already exists is drawn again, so no older image is replaced.
                n = gen.nextInt(n);
                String fname = "SmartHairStyle-" + n + ".png";
                file = new File(root, fname);
                while (file.exists()) {
                    file = new File(root, "SmartHairStyle-" + gen.nextInt(10000) + ".png");
                }
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument 100 does not change the output.
                    finalgreeting.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


            // Called from onPostExecute on the UI thread. The media scan adds the new file to the
            // media store so gallery apps list it; its callback only logs. Setting click_type to 1
            // before displayInterstitial makes passActivity, reached directly or after the ad
            // closes, open the share screen.
            protected void onSaveComplete(Void unused) {
                super.onPostExecute(unused);
                MediaScannerConnection.scanFile(SmartChangerActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                click_type = 1;

                displayInterstitial();
            }

            // doInBackground and onPostExecute only forward to writePngToFile and onSaveComplete.
            @Override
            protected Void doInBackground(Void... voids) {
                return writePngToFile(voids);
            }

            @Override
            protected void onPostExecute(Void unused) {
                onSaveComplete(unused);
            }
        }).execute();
    }

    /**
     * Tints the current sticker's root bitmap with the color at index color in Constants.colors,
     * also stored in Constants.present_color. The bitmap is copied into a mutable ARGB_8888 bitmap
     * and redrawn with a MULTIPLY filter, which multiplies each channel by the color's channel
     * divided by 255. With red 0xFF0000, an opaque gray pixel (128,128,128) becomes (128,0,0),
     * white becomes pure red and black stays black. A null root bitmap leaves the sticker
     * unchanged.
     */
    public void setColors(int color) {
        Bitmap b = imageSticker.getRootBitmap();
        if (b != null) {
            Constants.present_color = ContextCompat.getColor(getApplicationContext(),Constants.colors[color]);
            Bitmap dest = b.copy(Bitmap.Config.ARGB_8888, true);
            Paint p = new Paint();
            Canvas c = new Canvas(dest);
            p.setColorFilter(new PorterDuffColorFilter(Constants.present_color, PorterDuff.Mode.MULTIPLY));
            c.drawBitmap(b, 0, 0, p);
            imageSticker.changeBitmap(dest);
            if (imageSticker.getFlip())
                imageSticker.setFlip(true);
        }
    }


    /**
     * Deselects every sticker: each ImageSticker child of the sticker layout gets disableAll and
     * loses its in-touch flag, which the sticker's click handler checks before taking a new undo
     * snapshot. Other child views are skipped.
     */
    public void disableall() {
        for (int i = 0; i < sticker_layout_main.getChildCount(); i++) {
            if (sticker_layout_main.getChildAt(i) instanceof ImageSticker) {
                ImageSticker sticker = (ImageSticker) sticker_layout_main.getChildAt(i);
                sticker.disableAll();
                sticker.setisIntouch(false);
            }
        }
    }

    /**
     * Flips each bar on its own rather than swapping them, so it moves between category and edit
     * bar only when exactly one is visible beforehand; if both were visible, both end hidden.
     */
    private void toggleBottomBars() {
        if (bottom_relative1.getVisibility() == View.VISIBLE) {
            bottom_relative1.setVisibility(View.INVISIBLE);
        } else {
            bottom_relative1.setVisibility(View.VISIBLE);
        }
        if (bottom_relative2.getVisibility() == View.VISIBLE) {
            bottom_relative2.setVisibility(View.INVISIBLE);
        } else {
            bottom_relative2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes the photo at path at full resolution and rotates it upright from its EXIF
     * orientation. If decoding runs out of memory, photo is left as it was.
     */
    private void createPhoto(String path) {
        // The intent is never started; it only supplies the external images content URI, which
        // getCameraPhotoOrientation passes to notifyChange.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri uri = i.getData();
        int rotationAngle = getCameraPhotoOrientation(this, uri, path);
        // The first decode reads only the dimensions into options. The sample size of 1 then makes
        // the second decode full size, so a 4000 by 3000 photo becomes a 12-million-pixel bitmap,
        // about 48 MB at 4 bytes per pixel.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int inSampleSize = 1;
        options.inSampleSize = inSampleSize;
        try {
            photo = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        // Rotating through a matrix swaps width and height for 90 and 270 degrees, so 4000 by 3000
        // becomes 3000 by 4000. If creating the rotated copy fails, the unrotated photo is kept.
        if (photo != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            try {
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("lll " + photo);
    }

    /**
     * Maps the EXIF orientation tag of the file at imagePath to degrees for createPhoto:
     * ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180 and 270. Every other value, including
     * mirrored orientations and a missing tag, gives 0, and any exception while reading also
     * returns 0.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Adds a sticker from a drawable resource and makes it the selected sticker. The toggleBottomBars
     * call switches from the category bar to the edit bar.
     */
    public void addSticker(int thumb) {
        toggleBottomBars();
        disableall();
        // The drawable is wrapped in a new sticker view and added to the sticker layout. The
        // layout is then brought in front of its siblings.
        Bitmap b = getbitmapfromsticker(getApplicationContext(), thumb);
        final ImageSticker sticker = new ImageSticker(getApplicationContext(), b);
        sticker_layout_main.addView(sticker);
        sticker_layout_main.bringToFront();
        // Ids start at 1 and grow with each added sticker, so no two stickers on this screen share
        // an id.
        count++;
        sticker.setId(count);
        setCurrentEdit(sticker);
        sticker_layout_main.invalidate();
        sticker_layout_main.requestLayout();
        sticker_layout_main.postInvalidate();
        imageSticker = sticker;
        // Deleting a sticker returns the screen to the category bar and closes the color list and
        // the opacity panel.
        sticker.setOperationListener(new ImageSticker.OperationListener() {
            @Override
            public void onDeleteClick() {

                disableall();
                if (pick_color.getVisibility() == View.VISIBLE) {
                    pick_color.setVisibility(View.INVISIBLE);
                    pick_color.startAnimation(alpha2);
                }
                if (seekbar_opacity_radius1.getVisibility() == View.VISIBLE) {
                    seekbar_opacity_radius1.setVisibility(View.INVISIBLE);
                    seekbar_opacity_radius1.startAnimation(alpha2);
                }
                if (bottom_relative1.getVisibility() == View.INVISIBLE) {
                    bottom_relative1.setVisibility(View.VISIBLE);
                }
                if (bottom_relative2.getVisibility() == View.VISIBLE) {
                    bottom_relative2.setVisibility(View.INVISIBLE);
                }
            }
        });

        // This snapshot, taken right after adding, is what reject restores, so rejecting edits to
        // a new sticker gives back its original look.
        current_bitmap = sticker.getMainBitmap();
        curr_opacity = sticker.getOpacity();

        sticker.setisIntouch(true);
        // A tap on a sticker selects it for editing. The undo snapshot is retaken only when the
        // sticker was not already selected, so repeated taps during an edit keep the state from
        // before it. The seek bar then moves to the sticker's opacity, and the edit bar replaces
        // the category bar.
        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sticker.getIsInTouch()) {
                    disableall();
                    sticker.setisIntouch(true);
                    current_bitmap = sticker.getMainBitmap();
                    curr_opacity = sticker.getOpacity();
                }
                imageSticker = sticker;
                if (sticker != null) {
                    int progress = (int) (sticker.getOpacity() * 255.0F);
                    if (progress >= 0)
                        opacity_seekbar.setProgress(progress);
                }

                if (bottom_relative1.getVisibility() == View.VISIBLE) {
                    bottom_relative1.setVisibility(View.INVISIBLE);
                }
                if (bottom_relative2.getVisibility() == View.INVISIBLE) {
                    bottom_relative2.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Decodes a drawable resource into a bitmap, scaled by decodeResource for the screen density.
     */
    private Bitmap getbitmapfromsticker(Context context, int resid) {
        return BitmapFactory.decodeResource(context.getResources(), resid);
    }

    /**
     * Ends the save flow. If the shared interstitial in HomeScreenActivity exists, its close
     * listener counts the view, restarts the countdown timer, loads the next ad and then calls
     * passActivity. When the ad is shown this method returns, so passActivity waits for the close;
     * otherwise it runs at once.
     */
    private void displayInterstitial() {

        // Show the interstitial when allowed and loaded, otherwise continue directly.
        if (HomeScreenActivity.interstitial != null) {
            HomeScreenActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    HomeScreenActivity.adCount++;
                    HomeScreenActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    // Begin loading your interstitial.
                    HomeScreenActivity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });
        }

        // && binds tighter than ||, so this reads (timer not finished and count 0) or (timer
        // finished and count above 0), and the ad must also be loaded. Trace: a first save before
        // the timer ends, with adCount 0, shows the ad; after it closes adCount is 1, so later
        // saves skip the ad until timeCompleted is true.
        if (!HomeScreenActivity.timeCompleted && HomeScreenActivity.adCount == 0
                || HomeScreenActivity.timeCompleted && HomeScreenActivity.adCount > 0) {
            if (HomeScreenActivity.interstitial != null && HomeScreenActivity.interstitial.isLoaded()) {
                HomeScreenActivity.interstitial.show();
                return;
            }
        }
        passActivity();
    }

    /**
     * Makes the given sticker the one that edit actions apply to.
     */
    private void setCurrentEdit(ImageSticker imageSticker) {
        this.imageSticker = imageSticker;
    }

    /**
     * Acts on click_type: 1, set after a save, opens Share with the saved file's absolute path and
     * value 1, then closes this screen. 901 only closes it with the exit transition, and 0 or any
     * other value does nothing.
     */
    private void passActivity() {
        switch (click_type) {
            case 0:
                break;
            case 1:

                disableall();

                Intent intent = new Intent(SmartChangerActivity.this, Share.class);
                intent.putExtra("uripath", file.getAbsolutePath());
                intent.putExtra("value", 1);
                Toast.makeText(getApplicationContext(), "Imaged Saved to Gallery", Toast.LENGTH_SHORT).show();
                startActivityForResult(intent, 470);
                overridePendingTransition(R.anim.translate1, R.anim.translate2);
                // Finishing right after starting Share removes this screen, so leaving Share does
                // not come back here.
                finish();
                break;
            case 901:
                finish();
                overridePendingTransition(R.anim.translate3, R.anim.translate4);
                break;
            default:
                break;
        }
    }

}
