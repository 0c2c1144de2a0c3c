/*
 * Clips every draw of the image to a circle worked out again from the current size, so the view
 * stays round after it is resized.
 */
package com.privolix.qiuai.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Round avatar: an ImageView whose picture is clipped to the largest centred circle.
 */
public class CircularImage extends ImageView {

	private final Path circle = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Path clipping needs a software layer before API 18.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is reset first, or each draw would add one more circle to the same path.
		circle.reset();
		// The radius is half the shorter side: a 120×80 view gets a circle of radius 40 centred at
		// (60, 40), which trims the left and right of the picture.
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
