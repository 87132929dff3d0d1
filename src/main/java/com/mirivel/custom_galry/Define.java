package com.mirivel.custom_galry;

/**
 * The screen size in pixels, set when the photo picker opens.
 */
public class Define {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
}
