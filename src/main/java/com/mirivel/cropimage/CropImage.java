/*
 * Lets the user choose a rectangle of a photo file, then overwrites the file with only that part.
 * onCreate decodes the file named by the intent extra and finishes at once with RESULT_CANCELED if
 * it does not decode; otherwise it adds a CropView. CropView keeps the crop rectangle in photo
 * pixels and maps touches and drawing through a fit scale and centring offsets. save reads that
 * rectangle, rounds it to whole pixels and cuts it from the decoded bitmap.
 */
package com.mirivel.cropimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mirivel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen. Shows the photo at the "image_backup-path" extra with a free crop rectangle that
 * is moved by dragging inside it and resized by dragging a corner. Save writes the rectangle's
 * part of the photo back to the same file at its original size and returns RESULT_OK; Cancel
 * returns RESULT_CANCELED and leaves the file as it was.
 */
public class CropImage extends Activity {

    /**
     * Decoded once in onCreate; CropView and save both read it, and its width and height bound the
     * crop rectangle.
     */
    private Bitmap bitmap;
    private CropView cropView;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        // The extra must be present: new File with a null path throws NullPointerException.
        file = new File(getIntent().getStringExtra("image_backup-path"));
        bitmap = BitmapFactory.decodeFile(file.getPath());
        // decodeFile returns null for a missing or undecodable file. Returning before the
        // listeners are set means Save can never run without a bitmap or a CropView.
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = new CropView(this);
        ((FrameLayout) findViewById(R.id.crop_frame)).addView(cropView);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        RectF crop = cropView.crop;
        // Each edge is rounded separately, then width and height come from the rounded edges.
        // Example: a crop from 12.4 to 112.6 gives left 12 and width 113 - 12 = 101.
        int left = Math.round(crop.left), top = Math.round(crop.top);
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top,
                Math.round(crop.right) - left, Math.round(crop.bottom) - top);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is written whatever the file's name says, and the quality argument has no effect
            // for PNG.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write still ends the screen, with the same result that Cancel gives.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Draws the photo fitted to the view and the crop rectangle, kept in photo pixels. */
    class CropView extends View {
        /**
         * mode holds a corner number 0 to 3 from cornerAt, MOVE for dragging the whole rectangle,
         * or NONE. MOVE and NONE lie outside 0..3, so the three cases cannot overlap.
         */
        private static final int MOVE = 4, NONE = -1;
        /**
         * MIN_SIDE is in photo pixels. HANDLE is in view pixels and is divided by scale before
         * use.
         */
        private static final float MIN_SIDE = 20, HANDLE = 48;

        final RectF crop;
        private final Paint framePaint = new Paint();
        private final Paint shadePaint = new Paint();
        /**
         * scale and the offsets map photo pixels to view pixels as view = photo * scale + offset.
         * lastX and lastY hold the previous touch in photo pixels, for MOVE deltas.
         */
        private float scale = 1, offsetX, offsetY, lastX, lastY;
        private int mode = NONE;

        CropView(Context context) {
            super(context);
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            // Starts with the middle three quarters of each side; for example, an 800x400 photo
            // gives 100,50 to 700,350.
            crop = new RectF(w / 8, h / 8, w * 7 / 8, h * 7 / 8);
            framePaint.setColor(Color.YELLOW);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4);
            shadePaint.setColor(0x88000000);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The smaller ratio fits the whole photo inside the view. Example: a 1080x1600 view
            // and an 800x400 photo give min(1.35, 4) = 1.35, so the photo is drawn 1080x540 and
            // offsetY = (1600 - 540) / 2 = 530.
            scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            offsetX = (w - bitmap.getWidth() * scale) / 2;
            offsetY = (h - bitmap.getHeight() * scale) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Drawing under the translate and scale lets the shade and the frame use photo pixels
            // directly; restore undoes both.
            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            // The four rects cover everything outside crop without overlapping: full-width bands
            // above and below, then left and right pieces between top and bottom.
            canvas.drawRect(0, 0, w, crop.top, shadePaint);
            canvas.drawRect(0, crop.bottom, w, h, shadePaint);
            canvas.drawRect(0, crop.top, crop.left, crop.bottom, shadePaint);
            canvas.drawRect(crop.right, crop.top, w, crop.bottom, shadePaint);
            canvas.drawRect(crop, framePaint);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event is converted to photo pixels first, so corner tests, clamps and deltas
            // all use the crop rectangle's units.
            float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Corners are tested first, so a touch near a corner resizes rather than
                    // moves.
                    mode = cornerAt(x, y);
                    if (mode == NONE && crop.contains(x, y)) {
                        mode = MOVE;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == MOVE) {
                        // Clamping the delta, not the edges, keeps the rectangle's size while it
                        // stops at the photo's edge. Example: crop.left 5 with a delta of -12
                        // moves the rectangle by -5.
                        float dx = clamp(x - lastX, -crop.left, bitmap.getWidth() - crop.right);
                        float dy = clamp(y - lastY, -crop.top, bitmap.getHeight() - crop.bottom);
                        crop.offset(dx, dy);
                    } else if (mode != NONE) {
                        moveCorner(x, y);
                    }
                    invalidate();
                    break;
                // UP, CANCEL and every other action end the drag.
                default:
                    mode = NONE;
                    break;
            }
            // Stored on every event, DOWN included, so the first MOVE delta is measured from the
            // touch-down point.
            lastX = x;
            lastY = y;
            // Returning true for DOWN is what makes the view receive the MOVE and UP events that
            // follow.
            return true;
        }

        /** Corners are numbered 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
        private int cornerAt(float x, float y) {
            // Dividing by scale keeps the reach the same size on screen at any zoom; for example,
            // scale 0.5 gives a reach of 96 photo pixels.
            float reach = HANDLE / scale;
            boolean left = Math.abs(x - crop.left) <= reach, right = Math.abs(x - crop.right) <= reach;
            boolean top = Math.abs(y - crop.top) <= reach, bottom = Math.abs(y - crop.bottom) <= reach;
            // The order settles ties: when the rectangle is small enough for both edges to be in
            // reach, top-left is checked first.
            if (top && left) return 0;
            if (top && right) return 1;
            if (bottom && right) return 2;
            if (bottom && left) return 3;
            return NONE;
        }

        private void moveCorner(float x, float y) {
            // Corners 0 and 3 own the left edge and 1 and 2 the right; 0 and 1 own the top and 2
            // and 3 the bottom, following cornerAt's numbering.
            if (mode == 0 || mode == 3) {
                // The opposite edge minus MIN_SIDE caps this edge, so a corner dragged past the
                // other side stops 20 photo pixels short instead of turning the rectangle inside
                // out.
                crop.left = clamp(x, 0, crop.right - MIN_SIDE);
            } else {
                crop.right = clamp(x, crop.left + MIN_SIDE, bitmap.getWidth());
            }
            if (mode == 0 || mode == 1) {
                crop.top = clamp(y, 0, crop.bottom - MIN_SIDE);
            } else {
                crop.bottom = clamp(y, crop.top + MIN_SIDE, bitmap.getHeight());
            }
        }

        /**
         * min is applied last, so when min exceeds max the result is min.
         */
        private float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }
    }
}
