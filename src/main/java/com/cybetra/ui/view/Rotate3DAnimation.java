/*
 * A flip animation around the Y axis. On each frame the angle is interpolated linearly and the
 * camera is pushed back by a depth that grows from 0 when reverse is true or shrinks to 0 when it
 * is false. Example: going from 0 to 90 with depth 300 and reverse true, the frame at t = 0.5 is
 * at 45° and depth 150.
 */
package com.cybetra.ui.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴的 3D 翻转动画，中心点 (centerX, centerY) 由调用者给出。
 * reverse 为 true 时边转边向里推远 depthZ，否则从 depthZ 处转回来。
 */
public class Rotate3DAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private final Camera mCamera = new Camera();

	public Rotate3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		final float depth = mReverse ? mDepthZ * interpolatedTime : mDepthZ * (1.0f - interpolatedTime);
		final Matrix matrix = t.getMatrix();

		// Saving and restoring the camera keeps each frame's translate and rotate from adding onto
		// the previous frame.
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, depth);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// 以中心点为轴
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
