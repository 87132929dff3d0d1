package com.mirivel.custom_galry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.mirivel.R;
import com.mirivel.activity.SmartChangerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The photo picker: hosts GalleryView, which copies the chosen photo into mFileTemp and opens the
 * crop screen; a saved crop opens the editor on that file.
 */
public class GalleryActivity extends Activity {

    /** The "gallery" extra of the latest pick; 1 lets a tap go on to the crop screen. */
    public static int value;
    /** Holds the chosen photo, resized, then cropped. */
    public static File mFileTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Define.SCREEN_WIDTH = metrics.widthPixels;
        Define.SCREEN_HEIGHT = metrics.heightPixels;
        mFileTemp = new File(getFilesDir(), "temp_photo.png");
        // The album list binds before any grid cell, and only grid cells initialise the loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        new GalleryView(this, findViewById(R.id.gallery_layout), false, getIntent());
    }

    /** The picker takes one photo at a time, so the count of photos left changes nothing here. */
    public void onPhotoSelection(int count) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, SmartChangerActivity.class);
            intent.putExtra("path", mFileTemp.getPath());
            startActivity(intent);
        }
    }
}
