/*
 * Holds app-wide static values: the folder name under which saved images are kept, a few mutable
 * shared fields, fixed tables of drawable and color resource ids grouped by kind, and the ItemType
 * enum that adapters take. It also offers two helpers, one that builds a message dialog and one
 * that tests network connectivity.
 */
package com.mirivel;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.widget.TextView;

public class Constants {

    /**
     * CreativeCurveGallery uses this as the folder name under external storage. It is static and
     * not final, so reassigning it at runtime changes the folder the gallery reads.
     */
    public static String APP_NAME = "Photo Text Photo Collage";

    /**
     * These are shared static fields that stay 0 until some code assigns them.
     */
    public static int width, height;
    /**
     * Starts at -1, and any class can overwrite it.
     */
    public static int present_color = -1;
    /**
     * Stays null until it is assigned, so reading it first throws NullPointerException.
     */
    public static int image_array[];
    /**
     * Twenty entries, where index i holds tie(i+1). So tie1 is at index 0 and tie20 is at index
     * 19.
     */
    public static int ties[] = new int[]{R.drawable.tie1, R.drawable.tie2,
            R.drawable.tie3, R.drawable.tie4, R.drawable.tie5, R.drawable.tie6,
            R.drawable.tie7, R.drawable.tie8, R.drawable.tie9, R.drawable.tie10,
            R.drawable.tie11, R.drawable.tie12, R.drawable.tie13,
            R.drawable.tie14, R.drawable.tie15, R.drawable.tie16,
            R.drawable.tie17, R.drawable.tie18, R.drawable.tie19,
            R.drawable.tie20};
    /**
     * Twenty eyeball drawables, using the same index-to-number offset of one.
     */
    public static int eyeballs[] = new int[]{R.drawable.eyeball1,
            R.drawable.eyeball2, R.drawable.eyeball3, R.drawable.eyeball4,
            R.drawable.eyeball5, R.drawable.eyeball6, R.drawable.eyeball7,
            R.drawable.eyeball8, R.drawable.eyeball9, R.drawable.eyeball10,
            R.drawable.eyeball11, R.drawable.eyeball12, R.drawable.eyeball13,
            R.drawable.eyeball14, R.drawable.eyeball15, R.drawable.eyeball16,
            R.drawable.eyeball17, R.drawable.eyeball18, R.drawable.eyeball19,
            R.drawable.eyeball20};
    /**
     * Twenty ring drawables, in numeric order.
     */
    public static int rings[] = new int[]{R.drawable.ring1, R.drawable.ring2,
            R.drawable.ring3, R.drawable.ring4, R.drawable.ring5,
            R.drawable.ring6, R.drawable.ring7, R.drawable.ring8,
            R.drawable.ring9, R.drawable.ring10, R.drawable.ring11,
            R.drawable.ring12, R.drawable.ring13, R.drawable.ring14,
            R.drawable.ring15, R.drawable.ring16, R.drawable.ring17,
            R.drawable.ring18, R.drawable.ring19, R.drawable.ring20};
    /**
     * Twenty tatoo drawables, where index 0 is tatoo1.
     */
    public static int tatoos[] = new int[]{R.drawable.tatoo1,
            R.drawable.tatoo2, R.drawable.tatoo3, R.drawable.tatoo4,
            R.drawable.tatoo5, R.drawable.tatoo6, R.drawable.tatoo7,
            R.drawable.tatoo8, R.drawable.tatoo9, R.drawable.tatoo10,
            R.drawable.tatoo11, R.drawable.tatoo12, R.drawable.tatoo13,
            R.drawable.tatoo14, R.drawable.tatoo15, R.drawable.tatoo16,
            R.drawable.tatoo17, R.drawable.tatoo18, R.drawable.tatoo19,
            R.drawable.tatoo20};
    /**
     * Twenty cap drawables, declared with the array brackets on the type.
     */
    public static int[] caps = new int[]{R.drawable.cap1, R.drawable.cap2,
            R.drawable.cap3, R.drawable.cap4, R.drawable.cap5, R.drawable.cap6,
            R.drawable.cap7, R.drawable.cap8, R.drawable.cap9, R.drawable.cap10,
            R.drawable.cap11, R.drawable.cap12, R.drawable.cap13,
            R.drawable.cap14, R.drawable.cap15, R.drawable.cap16,
            R.drawable.cap17, R.drawable.cap18, R.drawable.cap19,
            R.drawable.cap20};
    /**
     * Twenty chain drawables, in numeric order.
     */
    public static int chains[] = new int[]{R.drawable.chain1,
            R.drawable.chain2, R.drawable.chain3, R.drawable.chain4,
            R.drawable.chain5, R.drawable.chain6, R.drawable.chain7,
            R.drawable.chain8, R.drawable.chain9, R.drawable.chain10,
            R.drawable.chain11, R.drawable.chain12, R.drawable.chain13,
            R.drawable.chain14, R.drawable.chain15, R.drawable.chain16,
            R.drawable.chain17, R.drawable.chain18, R.drawable.chain19,
            R.drawable.chain20};
    /**
     * Twenty scarf drawables, in numeric order.
     */
    public static int scarfs[] = new int[]{R.drawable.scarf1,
            R.drawable.scarf2, R.drawable.scarf3, R.drawable.scarf4,
            R.drawable.scarf5, R.drawable.scarf6, R.drawable.scarf7,
            R.drawable.scarf8, R.drawable.scarf9, R.drawable.scarf10,
            R.drawable.scarf11, R.drawable.scarf12, R.drawable.scarf13,
            R.drawable.scarf14, R.drawable.scarf15, R.drawable.scarf16,
            R.drawable.scarf17, R.drawable.scarf18, R.drawable.scarf19,
            R.drawable.scarf20};
    /**
     * Twenty hair drawables, where index 19 is hair20.
     */
    public static int hairs[] = new int[]{R.drawable.hair1, R.drawable.hair2,
            R.drawable.hair3, R.drawable.hair4, R.drawable.hair5,
            R.drawable.hair6, R.drawable.hair7, R.drawable.hair8,
            R.drawable.hair9, R.drawable.hair10, R.drawable.hair11,
            R.drawable.hair12, R.drawable.hair13, R.drawable.hair14,
            R.drawable.hair15, R.drawable.hair16, R.drawable.hair17,
            R.drawable.hair18, R.drawable.hair19, R.drawable.hair20};
    /**
     * Twenty beard drawables, in numeric order.
     */
    public static int beards[] = new int[]{R.drawable.beard1,
            R.drawable.beard2, R.drawable.beard3, R.drawable.beard4,
            R.drawable.beard5, R.drawable.beard6, R.drawable.beard7,
            R.drawable.beard8, R.drawable.beard9, R.drawable.beard10,
            R.drawable.beard11, R.drawable.beard12, R.drawable.beard13,
            R.drawable.beard14, R.drawable.beard15, R.drawable.beard16,
            R.drawable.beard17, R.drawable.beard18, R.drawable.beard19,
            R.drawable.beard20};
    /**
     * Twenty mustache drawables, in numeric order.
     */
    public static int mustaches[] = new int[]{R.drawable.mustache1,
            R.drawable.mustache2, R.drawable.mustache3, R.drawable.mustache4,
            R.drawable.mustache5, R.drawable.mustache6, R.drawable.mustache7,
            R.drawable.mustache8, R.drawable.mustache9, R.drawable.mustache10,
            R.drawable.mustache11, R.drawable.mustache12,
            R.drawable.mustache13, R.drawable.mustache14,
            R.drawable.mustache15, R.drawable.mustache16,
            R.drawable.mustache17, R.drawable.mustache18,
            R.drawable.mustache19, R.drawable.mustache20};

    /**
     * Twenty drawables named spects, which is the field name spectacles shortened.
     */
    public static int spectacles[] = new int[]{R.drawable.spects1,
            R.drawable.spects2, R.drawable.spects3, R.drawable.spects4,
            R.drawable.spects5, R.drawable.spects6, R.drawable.spects7,
            R.drawable.spects8, R.drawable.spects9, R.drawable.spects10,
            R.drawable.spects11, R.drawable.spects12, R.drawable.spects13,
            R.drawable.spects14, R.drawable.spects15, R.drawable.spects16,
            R.drawable.spects17, R.drawable.spects18, R.drawable.spects19,
            R.drawable.spects20};

    /**
     * These are twenty color resource ids, not color values. Each one must be resolved through a
     * Context before it can be drawn, and meterial0 sits at index 0.
     */
    public static int[] colors = new int[]{R.color.meterial0, R.color.meterial1, R.color.meterial2,
            R.color.meterial3, R.color.meterial4, R.color.meterial5, R.color.meterial6, R.color.meterial7, R.color.meterial8,
            R.color.meterial9, R.color.meterial10, R.color.meterial11, R.color.meterial12, R.color.meterial13, R.color.meterial14,
            R.color.meterial15, R.color.meterial16, R.color.meterial17, R.color.meterial18, R.color.meterial19};


    /**
     * Builds the dialog but does not show it, so the caller must call show and later dismiss.
     * Because it is not cancelable, the back key and outside touches do not close it.
     */
    public static Dialog getDialog(Context context, String text) {

        final Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout);
        dialog.setCancelable(false);

        // The lookup runs on the dialog's own content, so it works only after setContentView has
        // run.
        TextView textView = dialog.findViewById(R.id.textview);
        textView.setText(text);

        return dialog;

    }
    /**
     * Counts a network that is still connecting as online. When there is no active network,
     * getActiveNetworkInfo returns null and the method returns false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    /**
     * Passed to BgViewRecyclerAdapter as its itemType.
     */
    public enum ItemType {HAIR_RECYCLER, STICKER_COLOR, BEARDS_RECYCLER, MUSTACHE_RECYCLER, SPECTACLES_RECYCLER, DOTS_RECYCLER}

}
