/*
 * Computes the width and height, as an android Point, at which an image of size imgwidth by
 * imgheight is shown inside a box of width by height. It picks a branch by comparing each image
 * side with the matching box side, then scales the other side from the image's proportions. There
 * is no state, and every float result is truncated to int by its cast.
 */
package com.mirivel;

import android.graphics.Point;

public final class AspectRatio {

	public static Point checkAspectRatio(float imgwidth, float imgheight,
			int width, int height) {
		// Exactly one image side is larger than the box. Example: a 400x200 image in a 300x500 box
		// is wider than tall, so it returns (300, 300*0.5 = 150).
		if ((imgwidth > width && imgheight < height)
				|| (imgwidth < width && imgheight > height)) {

			float ratio = imgwidth / imgheight;

			if (imgwidth > imgheight) {

				return new Point(width, (int) (width * (imgheight / imgwidth)));

			} else if ((imgwidth > width)) {

				float test = ratio;
				if (imgheight > imgwidth)
					test = imgheight / imgwidth;

				return new Point((int) (width), (int) (width * test));

			} else {

				return new Point((int) (height * ratio), (int) (height));
			}

		} else if (imgwidth < width && imgheight < height) {

			// Each ratio says how much of its box side the image fills, and the side that fills
			// more is stretched to the box. Example: a 100x50 image in a 200x200 box gives 0.5
			// against 0.25, so the result is (200, 200*0.5 = 100).
			float widthRatio = imgwidth / width, heightRatio = imgheight
					/ height;

			if (widthRatio > heightRatio) {
				return new Point(width, (int) (width * (imgheight / imgwidth)));
			} else if (heightRatio > widthRatio)

				return new Point((int) (height * (imgwidth / imgheight)), height);
			else {
				// With equal ratios, the result is a square sized by the smaller box side.
				if (width < height) {
					return new Point(width, width);
				} else {
					return new Point(height, height);
				}
			}

		} else if (imgwidth == width && imgheight == height) {

			return new Point(width, height);

		} else if (imgwidth == width || imgheight == height) {
			// One side already matches the box. If the other side is under its bound, that side
			// keeps its own size unscaled.
			if (imgwidth == width) {
				float ratio = imgwidth / imgheight;
				float test = ratio;
				if (imgheight > imgwidth)
					test = imgwidth / imgheight;

				if (imgheight < height) {
					return new Point(width, (int) imgheight);
				} else {
					return new Point((int) (height * test), height);
				}
			} else {
				float ratio = imgheight / imgwidth;

				if (imgwidth < width) {
					return new Point((int) imgwidth, height);
				} else {
					return new Point(width, (int) (width * ratio));
				}
			}
		}

		else if (imgwidth > width && imgheight > height) {

			// These are shrink factors, and the smaller one decides which side limits the fit.
			// Example: 800x400 into 400x400 gives 0.5 against 1.0, so the result is (400, 400*0.5
			// = 200).
			float widthRatio = width / imgwidth, heightRatio = height
					/ imgheight;
			if (widthRatio < heightRatio) {
				return new Point(width, (int) (width * (imgheight / imgwidth)));
			} else if (heightRatio < widthRatio) {
				return new Point((int) (height * (imgwidth / imgheight)), height);
			} else {
				if (width < height) {
					return new Point(width, width);
				} else {
					return new Point(height, height);
				}
			}
		} else {
			if (imgwidth < imgheight) {
				if (width < height) {
					return new Point(width, (int) (width * (imgheight / imgwidth)));
				} else {
					return new Point((int) (height * (imgheight / imgwidth)), height);
				}
			} else if (imgwidth > imgheight) {
				if (width < height) {
					return new Point(width, (int) (width * (imgheight / imgwidth)));
				} else {
					return new Point((int) (height * (imgheight / imgwidth)), height);
				}
			} else {
				if (width < height) {
					return new Point(width, width);
				} else {
					return new Point(height, height);
				}
			}
		}

	}
}
