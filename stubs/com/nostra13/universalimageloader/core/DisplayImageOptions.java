// Stand-in for Universal Image Loader (the author's modified copy, not served by any registry):
// core.DisplayImageOptions with the copy's factories (circle, rounded corners, scaled to a width).
package com.nostra13.universalimageloader.core;

public class DisplayImageOptions {

	/** Shape of the shown picture. */
	enum Shape {
		PLAIN, CIRCLE, ROUNDED
	}

	final Shape shape;
	/** Border width of a circle, or corner radius of a rounded picture, in pixels. */
	final int radius;
	/** false for addresses whose picture changes (such as a user's avatar by id): always loaded afresh. */
	final boolean cacheInMemory;
	/** Target size (0: keep the picture's own); with one side 0 the picture keeps its proportions. */
	final int targetWidth;
	final int targetHeight;

	private DisplayImageOptions(Shape shape, int radius, boolean cacheInMemory, int targetWidth, int targetHeight) {
		this.shape = shape;
		this.radius = radius;
		this.cacheInMemory = cacheInMemory;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}

	public static DisplayImageOptions createSimple() {
		return new DisplayImageOptions(Shape.PLAIN, 0, true, 0, 0);
	}

	public static DisplayImageOptions createCircleSimple() {
		return createCircleSimple(0, true);
	}

	public static DisplayImageOptions createCircleSimple(int border, boolean cacheInMemory) {
		return new DisplayImageOptions(Shape.CIRCLE, border, cacheInMemory, 0, 0);
	}

	public static DisplayImageOptions createRoundedSimple(int fillet, boolean cacheInMemory) {
		return new DisplayImageOptions(Shape.ROUNDED, fillet, cacheInMemory, 0, 0);
	}

	public static DisplayImageOptions createScaleWidthSimple(int width) {
		return new DisplayImageOptions(Shape.PLAIN, 0, true, width, 0);
	}

	public static DisplayImageOptions createScaleWidthSimple(int width, int height) {
		return new DisplayImageOptions(Shape.PLAIN, 0, true, width, height);
	}
}
