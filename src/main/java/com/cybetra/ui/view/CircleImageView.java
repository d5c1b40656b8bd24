/*
 * Draws the ImageView's normal rendering, including its scaleType, into an offscreen bitmap the
 * size of the view. It then paints a circle that uses that bitmap as a shader, centred in the
 * content area with a radius of half the shorter content side. The bitmap, its canvas and the
 * shader are reused until the view size changes.
 */
package com.cybetra.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形的 ImageView（头像）：图片按 scaleType 画好后，只显示内容区中间的圆。
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBitmap;
	private Canvas mBitmapCanvas;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int width = getWidth();
		final int height = getHeight();
		final int contentWidth = width - getPaddingLeft() - getPaddingRight();
		final int contentHeight = height - getPaddingTop() - getPaddingBottom();
		if (getDrawable() == null || contentWidth <= 0 || contentHeight <= 0) {
			return;
		}
		// The shader is bound to this bitmap, so redrawing into the bitmap is enough to update
		// what the circle shows; a new bitmap is made only when the view size changes.
		if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mBitmapCanvas = new Canvas(mBitmap);
			mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
		}
		// 先按 ImageView 的方式画到离屏图上，再用它填一个圆
		mBitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(mBitmapCanvas);
		// Example: a 120×100 view with padding 10 on every side has 100×80 content, so the centre
		// is (60, 50) and the radius is 40.
		canvas.drawCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
				Math.min(contentWidth, contentHeight) / 2f, mPaint);
	}
}
