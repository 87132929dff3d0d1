/*
 * Shows a bitmap as an on-screen sticker that the user can drag, rotate, scale, stretch, flip,
 * tint or delete. Each gesture works by rewriting this view's RelativeLayout.LayoutParams
 * (margins, width, height) or its rotation, so the parent must be a RelativeLayout. The touch
 * listeners share the touch-start and start-geometry fields: each records them on ACTION_DOWN and
 * reads them on ACTION_MOVE, so a move is only meaningful after its own down. The frozen flag
 * makes the editing paths return without changes, and most edits fire a click or long-click on the
 * parent or container.
 */
package com.mirivel;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirivel.activity.SmartChangerActivity;

@SuppressLint("ViewConstructor")
public class ImageSticker extends RelativeLayout {

	RelativeLayout.LayoutParams layoutParams;
	Context context;
	/**
	 * Only stored and returned here; setting it also invalidates the view.
	 */
	boolean isInTouch = false;
	ImageView stickerView,imageFrame;
	ImageView deleteButton,rotateButton,scaleButton;
	Bitmap cachedBitmap;
	RelativeLayout parentLayout;
	/**
	 * Geometry captured on ACTION_DOWN by the resize listeners and used as the base for every
	 * following ACTION_MOVE.
	 */
	int startLeftMargin,startTopMargin,startRightMargin,startBottomMargin,startWidth,startHeight;
	/**
	 * Shared by all touch listeners, so the meaning depends on which one wrote last: the raw touch
	 * point for resizing, the finger-to-margin offset for dragging, the vector from the centre for
	 * rotation.
	 */
	int touchStartX,touchStartY,centerX,centerY;
	float startRotation;
	/**
	 * Bumped on each setImageId call, so every call yields a new id.
	 */
	int idCounter,imageId;
	RelativeLayout container,hScaleLayout,vScaleLayout,hScaleLayout2,vScaleLayout2;
	/**
	 * When true, the touch listeners, delete and the flips return without changing anything.
	 */
	boolean frozen = false;
	/**
	 * Toggled by flipHorizontally and set by setFlip; flipVertically leaves it alone.
	 */
	private boolean flip;
	public LayoutInflater mInflater;
    /**
     * bitmap is what is currently shown and is replaced by flips and changeBitmap; rootBitmap
     * keeps the bitmap passed to the constructor.
     */
    Bitmap bitmap,rootBitmap;
    private OperationListener operationListener;

	@SuppressLint({ "WrongConstant", "ClickableViewAccessibility" })
	public ImageSticker(Context context,Bitmap bitmap) {
		super(context);
		this.context = context;
		container = this;

		touchStartX = touchStartY = centerX = centerY = 0;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view puts the layout's children inside it, which the findViewById
		// calls below depend on.
		mInflater.inflate(R.layout.image_sticker, this, true);

		deleteButton = findViewById(R.id.del);
		rotateButton = findViewById(R.id.rotate);
		scaleButton = findViewById(R.id.sacle);
		imageFrame = findViewById(R.id.image);
		hScaleLayout = findViewById(R.id.h_scale);
		vScaleLayout = findViewById(R.id.v_scale);
		hScaleLayout2 = findViewById(R.id.h_scale2);
		vScaleLayout2 = findViewById(R.id.v_scale2);

		// Width is Constants.width / 2.5 and height keeps the bitmap's aspect ratio; with
		// Constants.width 1000 and a 200x300 bitmap, width is 400 and height 400*300/200 = 600
		// (multiplying first keeps integer division exact here).
		int width = (int) (Constants.width/2.5f);
		System.out.println("hjcdsj    "+width);
		int height = width*bitmap.getHeight()/bitmap.getWidth();

		// Constants.width/5 is half the sticker width, so the left margin centres it horizontally;
		// the top margin uses the same half-width, so it is vertically centred only for a square
		// sticker. With original_width 1080 and Constants.width 1000, marginLeft = 540 - 200 =
		// 340.
		int marginLeft =(int) (SmartChangerActivity.original_width/2.0f-Constants.width/5.0f);
		int marginTop =(int) (SmartChangerActivity.original_height/2.0f-Constants.width/5.0f);
		layoutParams = new RelativeLayout.LayoutParams(width, height);
		int radius = bitmap.getWidth()/2;
		System.out.println("ckjddsf      "+marginLeft+"------"+marginTop);
		layoutParams.setMargins(marginLeft,marginTop, 0,0);
		container.setLayoutParams(layoutParams);
		stickerView = findViewById(R.id.clipart);
        this.bitmap = bitmap;
        rootBitmap = bitmap;
		stickerView.setImageBitmap(this.bitmap);
		// The tag holds the tint colour from setColor; 0 means no tint applied yet.
		stickerView.setTag(0);
		setOnTouchListener(new ImageStickerTouchListener());
		scaleButton.setOnTouchListener(new ScaleTouchListener());
		rotateButton.setOnTouchListener(new RotateTouchListener());
		deleteButton.setOnClickListener(new DeleteClickListener());
		hScaleLayout.setOnTouchListener(new HorizontalScaleListener());
		vScaleLayout.setOnTouchListener(new VerticalScaleListener());
		hScaleLayout2.setOnTouchListener(new HorizontalScale2Listener());
		vScaleLayout2.setOnTouchListener(new VerticalScale2Listener());
	}



	/**
	 * Replaces only the shown bitmap; rootBitmap and any earlier flip are not reapplied.
	 */
	public void changeBitmap(final Bitmap bitmap){
		this.bitmap = bitmap;
        stickerView.setImageBitmap(this.bitmap);
        invalidate();
    }
    /**
     * Requires the sticker to be attached to a RelativeLayout parent; the parent's click fires
     * before removal and the listener is told after it.
     */
    public void delete(){
		if (!frozen) {
			parentLayout = (RelativeLayout) this.getParent();
			parentLayout.performClick();
			parentLayout.removeView(container);
			if (operationListener != null)
            {
                operationListener.onDeleteClick();
            }
		}
	}
	/**
	 * Hides the frame and all handles so only the image shows; enableAll reverses this.
	 */
	public void disableAll(){
		deleteButton.setVisibility(INVISIBLE);
		rotateButton.setVisibility(INVISIBLE);
		scaleButton.setVisibility(INVISIBLE);
		imageFrame.setVisibility(INVISIBLE);
		hScaleLayout.setVisibility(INVISIBLE);
		vScaleLayout.setVisibility(INVISIBLE);
		hScaleLayout2.setVisibility(INVISIBLE);
		vScaleLayout2.setVisibility(INVISIBLE);

	}
	/**
	 * A -1 x scale mirrors the current bitmap, so two calls restore the first image; the result
	 * replaces bitmap while rootBitmap stays untouched.
	 */
	public void flipHorizontally(){
		if (!frozen) {
			flip = !flip;
			parentLayout = (RelativeLayout) this.getParent();
			parentLayout.performClick();
			Matrix matrix = new Matrix();
			matrix.preScale(-1,1);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, this.bitmap.getWidth(),this.bitmap.getHeight(), matrix, true);
			stickerView.setImageBitmap(bitmap);
			enableAll();
			invalidate();
		}
	}
	/**
	 * Mirrors top to bottom without touching the flip flag or showing the handles.
	 */
	public void flipVertically(){
		if (!frozen) {
			parentLayout = (RelativeLayout) this.getParent();
			parentLayout.performClick();
			Matrix matrix = new Matrix();
			matrix.preScale(1,-1);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, this.bitmap.getWidth(),this.bitmap.getHeight(), matrix, true);
			stickerView.setImageBitmap(bitmap);
			invalidate();
		}
	}
	public boolean getFlip(){
		return this.flip;
	}
	/**
	 * Calls setImageId on each call, so with container id 100 the first call returns 100 and the
	 * next returns 101.
	 */
	public int getImageID(){
		setImageId();
		return this.imageId;
	}
	public ImageView getImageView(){
		return stickerView;
	}

	public boolean getIsInTouch(){
		return isInTouch;
	}
	public Bitmap getMainBitmap(){
		return bitmap;
	}
	public float getOpacity(){
		return stickerView.getAlpha();
	}
	public Bitmap getRootBitmap(){
		return rootBitmap;
	}
	public void resetImage(){
		cachedBitmap =  null;
		container.performLongClick();
	}
	/**
	 * The matrix sets each output of R, G and B to 0.33 of the input R+G+B plus that channel of
	 * color, keeping alpha. A pixel (90,60,30) tinted with (100,0,0) becomes about (159,59,59).
	 */
	public void setColor(int color) {
		stickerView.getDrawable().setColorFilter(null);
		stickerView.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[] { 0.33f, 0.33f, 0.33f, 0, Color.red(color), 0.33f, 0.33f, 0.33f, 0, Color.green(color), 0.33f, 0.33f, 0.33f, 0, Color.blue(color), 0, 0, 0, 1, 0}));
		stickerView.setTag(color);
		container.performLongClick();
	}
	/**
	 * The flag is stored even when frozen. When true, the current bitmap is mirrored; when false,
	 * the identity matrix copies it unchanged. The mirror is applied to the current bitmap, not to
	 * rootBitmap.
	 */
	public void setFlip(boolean flip){
		this.flip = flip;
		if (!frozen) {
			parentLayout = (RelativeLayout) this.getParent();
			parentLayout.performClick();
			Matrix matrix = new Matrix();
			if (this.flip) {
				matrix.preScale(-1,1);
			}
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, this.bitmap.getWidth(),this.bitmap.getHeight(), matrix, true);
			stickerView.setImageBitmap(bitmap);
			enableAll();
			invalidate();
		}
	}
	public void setFreeze(boolean frozen){
		this.frozen = frozen;
	}
	public void setImageId(){
		imageId = container.getId()+idCounter;
		stickerView.setId(container.getId()+idCounter);
		idCounter++;
	}

	/**
	 * Picks random margins in [0, parent size - 400); with a 1000x800 parent, left falls in
	 * [0,600) and top in [0,400). The parent must already be attached and laid out.
	 */
	public void setLocation(){
		parentLayout = (RelativeLayout) this.getParent();
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
		layoutParams.topMargin = (int) (Math.random()*((parentLayout.getHeight()-400)));
		layoutParams.leftMargin = (int) (Math.random()*((parentLayout.getWidth()-400)));
		container.setLayoutParams(layoutParams);
	}
	public void setOpacity(float opacity){
		stickerView.setAlpha(opacity);
	}
	public void setOperationListener(OperationListener operationListener){
		this.operationListener = operationListener;
	}
	public void setisIntouch(boolean isInTouch){
		this.isInTouch = isInTouch;
		invalidate();
	}

	public void enableAll(){
		deleteButton.setVisibility(VISIBLE);
		rotateButton.setVisibility(VISIBLE);
		scaleButton.setVisibility(VISIBLE);
		imageFrame.setVisibility(VISIBLE);
		hScaleLayout.setVisibility(VISIBLE);
		hScaleLayout2.setVisibility(VISIBLE);
		vScaleLayout2.setVisibility(VISIBLE);
		vScaleLayout.setVisibility(VISIBLE);
	}

    /**
     * Same path as delete(): parent click, removal, then the listener.
     */
    class DeleteClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (!frozen) {
				parentLayout = (RelativeLayout) ImageSticker.this.getParent();
				parentLayout.performClick();
				parentLayout.removeView(container);
                if (operationListener != null)
                {
                    operationListener.onDeleteClick();
                }
			}
		}
	}
	/**
	 * Stretches width to the right along the sticker's own rotated x-axis while the left edge
	 * stays fixed.
	 */
	class HorizontalScaleListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (frozen) {
				return frozen;
			}

			float diffAngle;
			double AB;
			int OA,OB;
			int diffX =0,diffY=0;
			int rawX = (int) event.getRawX();
			int rawY = (int) event.getRawY();
			layoutParams = (LayoutParams) container.getLayoutParams();
			int[] location = new int[2];
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				container.invalidate();
				touchStartX = rawX;
				touchStartY = rawY;
				startWidth = container.getWidth();
				startHeight = container.getHeight();
				container.getLocationOnScreen(location);
				startLeftMargin = layoutParams.leftMargin;
				startTopMargin = layoutParams.topMargin;
				startRightMargin = layoutParams.rightMargin;
				startBottomMargin = layoutParams.bottomMargin;
				break;
			case MotionEvent.ACTION_MOVE:
				// Drag direction in degrees, moved into 0 to 360.
				diffAngle = (float) toDegrees(atan2(rawY-touchStartY, rawX-touchStartX));
				if (diffAngle < 0) {
					diffAngle += 360;
				}
				diffX = rawX - touchStartX;
				diffY = rawY - touchStartY;
				AB = Math.sqrt(diffX*diffX+diffY*diffY);
				// OA is the drag length projected onto the rotated x-axis, for example 50 for a 50
				// px drag to the right at rotation 0.
				OA = (int) (AB*cos(toRadians(diffAngle-container.getRotation())));
				OB = (int) (sqrt(OA*OA+diffY*diffY)*sin(toRadians(diffAngle-container.getRotation())));
				// The 140 px floor is tested on startWidth+2*OA while the width is set to
				// startWidth+OA. With startWidth 200, a 50 px drag to the left gives 100 and is
				// ignored, so shrinking stops near 170.
				float finalWidth = 2*OA+startWidth;
				if (finalWidth>140) {
					layoutParams.width = (int) (finalWidth-OA);
				}
				container.setLayoutParams(layoutParams);
				container.performLongClick();
				break;

			default:
				break;
			}
			return true;
		}

	}
	/**
	 * Stretches from the left edge: raw coordinates are negated, so a drag to the left gives a
	 * positive OA.
	 */
	class HorizontalScale2Listener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (frozen) {
				return frozen;
			}

			float diffAngle;
			double AB;
			int OA,OB;
			int diffX =0,diffY=0;
			int rawX = -(int) event.getRawX();
			int rawY = -(int) event.getRawY();
			layoutParams = (LayoutParams) container.getLayoutParams();
			int[] location = new int[2];
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				container.invalidate();
				touchStartX = rawX;
				touchStartY = rawY;
				startWidth = container.getWidth();
				startHeight = container.getHeight();
				container.getLocationOnScreen(location);
				startLeftMargin = layoutParams.leftMargin;
				startTopMargin = layoutParams.topMargin;
				startRightMargin = layoutParams.rightMargin;
				startBottomMargin = layoutParams.bottomMargin;
				break;
			case MotionEvent.ACTION_MOVE:
				diffAngle = (float) toDegrees(atan2(rawY-touchStartY, rawX-touchStartX));
				if (diffAngle < 0) {
					diffAngle += 360;
				}
				diffX = rawX - touchStartX;
				diffY = rawY - touchStartY;
				AB = Math.sqrt(diffX*diffX+diffY*diffY);
				OA = (int) (AB*cos(toRadians(diffAngle-container.getRotation())));
				OB = (int) (sqrt(OA*OA+diffY*diffY)*sin(toRadians(diffAngle-container.getRotation())));
				float finalWidth = 2*OA+startWidth;
				if (finalWidth>140) {
					layoutParams.width = (int) (finalWidth-OA);
					// Moving the left margin by OA while the width grows by OA keeps the right
					// edge still. A 30 px drag to the left at rotation 0 widens the sticker by 30
					// and shifts it left by 30.
					layoutParams.leftMargin = startLeftMargin-OA;
					layoutParams.rightMargin = startRightMargin;
				}
				container.setLayoutParams(layoutParams);
				container.performLongClick();
				break;

			default:
				break;
			}
			return true;
		}

	}
	/**
	 * Drags the whole sticker and brings it to the front.
	 */
	class ImageStickerTouchListener implements OnTouchListener
	{

		/**
		 * The detector is fed only on ACTION_DOWN; its double-tap handler returns false.
		 */
		final GestureDetector gestureDetector = new GestureDetector(context, new GestureListener());

		class GestureListener extends GestureDetector.SimpleOnGestureListener {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}

		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Runs before the frozen check, so the handles appear even on a frozen sticker.
			enableAll();

			if (frozen) {
				return true;
			}
			int  x_cord, y_cord;

			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				container.invalidate();
				gestureDetector.onTouchEvent(event);
				container.bringToFront();
				container.performClick();

				// Stores the finger's offset from the current margins, so each move sets margin =
				// raw - offset and the grabbed point stays under the finger.
				touchStartX = (int) (event.getRawX() - layoutParams.leftMargin);
				touchStartY = (int) (event.getRawY() - layoutParams.topMargin);

				break;

			case MotionEvent.ACTION_UP:
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_UP:
				break;

			case MotionEvent.ACTION_MOVE:
				x_cord = (int) event.getRawX();
				y_cord = (int) event.getRawY();

				parentLayout = (RelativeLayout) ImageSticker.this.getParent();

				// A new left margin is accepted only between -2/3 of the width and parent width
				// minus 1/3 of the width, so at least a third stays inside. With width 300 and
				// parent 1080, the range is (-200, 980).
				if (x_cord - touchStartX > -(container.getWidth()*2/3) && x_cord - touchStartX < (parentLayout.getWidth()-container.getWidth()/3)) {
					layoutParams.leftMargin = x_cord - touchStartX;
				}
				if (y_cord - touchStartY > -(container.getHeight()*2/3) && y_cord - touchStartY < (parentLayout.getHeight()-container.getHeight()/3)) {
					layoutParams.topMargin = y_cord - touchStartY;
				}
				// Large negative right and bottom margins let the view extend past the parent's
				// right and bottom edges without RelativeLayout squeezing it.
				layoutParams.rightMargin = -9999999;
				layoutParams.bottomMargin = -9999999;

				container.setLayoutParams(layoutParams);
				break;

			default:
				break;
			}

			return true;
		}
	}
	/**
	 * Rotates the sticker around its centre by the angle the finger sweeps.
	 */
	class RotateTouchListener implements OnTouchListener {
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (frozen) {
				return frozen;
			}

			float angle = 0;
			int x;
			int y;

			int action = event.getAction();
			layoutParams = (LayoutParams) container.getLayoutParams();

			parentLayout = (RelativeLayout) ImageSticker.this.getParent();
			int[] parentlocation = new int[2];
			parentLayout.getLocationOnScreen(parentlocation);

			// The touch is made relative to the parent so it matches the margins used for the
			// centre.
			x = (int) event.getRawX() - parentlocation[0];
			y = (int) event.getRawY() - parentlocation[1];

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				container.invalidate();
				startRotation = container.getRotation();
				centerX = layoutParams.leftMargin + getWidth()/2;
				centerY = layoutParams.topMargin + getHeight()/2;
				// The y axis is flipped so up is positive, as atan2 expects.
				touchStartX = x - centerX;
				touchStartY = centerY - y;
				break;

			case MotionEvent.ACTION_MOVE:
				int finalX = x - centerX;
				int finalY = centerY - y;
				double p1 = Math.toDegrees(atan2(touchStartY, touchStartX));
				double p2 = Math.toDegrees(atan2(finalY, finalX));
				// p1 - p2 is the clockwise sweep, matching View rotation. Moving from right of the
				// centre (0°) to below it (-90°) gives 90, turning the sticker 90° clockwise. The
				// result is truncated to whole degrees.
				int diffAngle = (int) (p1 - p2);
				angle =  diffAngle < 0 ? diffAngle + 360 : diffAngle;
				container.setRotation((startRotation+angle)%360);
				break;
			default:
				break;
			}

			return true;
		}
	}
	/**
	 * Scales width and height by the same amount about the centre.
	 */
	class ScaleTouchListener implements OnTouchListener {
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (frozen) {
				return frozen;
			}

			float diffAngle;
			double AB;
			int OA,OB;
			int diffX =0,diffY=0;
			int rawX = (int) event.getRawX();
			int rawY = (int) event.getRawY();
			layoutParams = (LayoutParams) container.getLayoutParams();
			int[] location = new int[2];

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				container.invalidate();
				touchStartX = rawX;
				touchStartY = rawY;
				startWidth = container.getWidth();
				startHeight = container.getHeight();
				container.getLocationOnScreen(location);
				startLeftMargin = layoutParams.leftMargin;
				startTopMargin = layoutParams.topMargin;
				startRightMargin = layoutParams.rightMargin;
				startBottomMargin = layoutParams.bottomMargin;
				break;

			case MotionEvent.ACTION_MOVE:
				diffAngle = (float) Math.toDegrees(atan2(rawY-touchStartY, rawX-touchStartX));
				if (diffAngle < 0) {
					diffAngle += 360;
				}
				diffX = rawX - touchStartX;
				diffY = rawY - touchStartY;
				AB = Math.sqrt(diffX*diffX+diffY*diffY);
				OA = (int) (AB*cos(toRadians(diffAngle-container.getRotation())));
				// OB is the drag component across the rotated x-axis. At rotation 0, a 40 px drag
				// straight down gives angle 90, OA 0 and OB 40.
				OB = (int) (sqrt(OA*OA+diffY*diffY)*sin(toRadians(diffAngle-container.getRotation())));
				// Both sides grow by 2*OB and the left and top margins move by OB, so the centre
				// stays put. In the example above, 200x200 becomes 280x280.
				float growth = 2*OB;
				int finalWidth  = (int) (startWidth+growth);
				float finalHeight = growth+startHeight;
				if (finalWidth>140) {
					layoutParams.width = finalWidth;
					layoutParams.leftMargin = startLeftMargin-OB;
				}
				// Each axis is checked against 140 on its own, so one can stop shrinking while the
				// other keeps changing.
				if (finalHeight>140) {
					layoutParams.height = (int)finalHeight;
					layoutParams.topMargin = startTopMargin-OB;
				}

				container.setLayoutParams(layoutParams);
				container.performLongClick();
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Stretches from the top edge: negated coordinates make an upward drag give a positive OB.
	 */
	class VerticalScale2Listener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (frozen) {
				return frozen;
			}

			int rawX = -(int) event.getRawX();
			int rawY = -(int) event.getRawY();
			layoutParams = (LayoutParams) container.getLayoutParams();
			int[] location = new int[2];
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				container.invalidate();
				touchStartX = rawX;
				touchStartY = rawY;
				startWidth = container.getWidth();
				startHeight = container.getHeight();
				container.getLocationOnScreen(location);
				startLeftMargin = layoutParams.leftMargin;
				startTopMargin = layoutParams.topMargin;
				startRightMargin = layoutParams.rightMargin;
				startBottomMargin = layoutParams.bottomMargin;
				break;
			case MotionEvent.ACTION_MOVE:
				float diffAngle = (float) toDegrees(atan2((rawY-touchStartY), rawX-touchStartX));
				if (diffAngle < 0) {
					diffAngle += 360;
				}
				int diffX = rawX - touchStartX;
				int diffY = rawY - touchStartY;
				double AB = Math.sqrt(diffX*diffX+diffY*diffY);
				int OA = (int) (AB*cos(toRadians(diffAngle-container.getRotation())));
				int OB = (int) (sqrt(OA*OA+diffY*diffY)*sin(toRadians(diffAngle-container.getRotation())));
				float finalHeight = 2*OB+startHeight;
				if (finalHeight>140) {
					// Height grows by OB and the top margin rises by OB, so the bottom edge stays
					// still. A 30 px drag upward at rotation 0 adds 30 to the height.
					layoutParams.height = (int) (finalHeight-OB);
					layoutParams.topMargin = startTopMargin-OB;
					layoutParams.bottomMargin = startBottomMargin;
				}
				container.setLayoutParams(layoutParams);
				container.performLongClick();
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Stretches the height downward with the top edge fixed; the floor check uses
	 * startHeight+2*OB, as in the horizontal case.
	 */
	class VerticalScaleListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (frozen) {
				return frozen;
			}

			int rawX = (int) event.getRawX();
			int rawY = (int) event.getRawY();
			layoutParams = (LayoutParams) container.getLayoutParams();
			int[] location = new int[2];
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				container.invalidate();
				touchStartX = rawX;
				touchStartY = rawY;
				startWidth = container.getWidth();
				startHeight = container.getHeight();
				container.getLocationOnScreen(location);
				startLeftMargin = layoutParams.leftMargin;
				startTopMargin = layoutParams.topMargin;
				startRightMargin = layoutParams.rightMargin;
				startBottomMargin = layoutParams.bottomMargin;
				break;
			case MotionEvent.ACTION_MOVE:
				float diffAngle = (float) toDegrees(atan2(rawY-touchStartY, rawX-touchStartX));
				if (diffAngle < 0) {
					diffAngle += 360;
				}
				int diffX = rawX - touchStartX;
				int diffY = rawY - touchStartY;
				double AB = Math.sqrt(diffX*diffX+diffY*diffY);
				int OA = (int) (AB*cos(toRadians(diffAngle-container.getRotation())));
				int OB = (int) (sqrt(OA*OA+diffY*diffY)*sin(toRadians(diffAngle-container.getRotation())));
				float finalHeight = 2*OB+startHeight;
				if (finalHeight>140) {
					layoutParams.height = (int) (finalHeight-OB);
				}
				container.setLayoutParams(layoutParams);
				container.performLongClick();
				break;
			default:
				break;
			}
			return true;
		}
	}
    /**
     * Told after the sticker has removed itself from its parent.
     */
    public interface OperationListener
    {
        void onDeleteClick();
    }
    public interface DoubleTapListener
    {
        void onDoubleTap();
    }
}
