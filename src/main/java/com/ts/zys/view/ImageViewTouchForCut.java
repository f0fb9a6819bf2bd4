package com.ts.zys.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * The picture inside CutImageView, scaled and moved by its image matrix. setFrameRect fits the
 * picture to the crop frame: it covers the frame, centred on it.
 */
public class ImageViewTouchForCut extends ImageView {

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private Bitmap bitmap;
	private Rect frame;

	public ImageViewTouchForCut(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		fitToFrame();
	}

	public void setFrameRect(int left, int top, int right, int bottom) {
		frame = new Rect(left, top, right, bottom);
		fitToFrame();
	}

	private void fitToFrame() {
		if (bitmap == null || frame == null) {
			return;
		}
		float scale = Math.max((float) frame.width() / bitmap.getWidth(), (float) frame.height() / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate(frame.exactCenterX() - bitmap.getWidth() * scale / 2,
				frame.exactCenterY() - bitmap.getHeight() * scale / 2);
		setImageMatrix(matrix);
	}

	public float getScale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public int getImageWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getImageHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	/** 以控件中心缩放到给定的比例 */
	public void zoomTo(float scale) {
		float factor = scale / getScale();
		matrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	/** 以给定的点把当前比例再乘以 scaleX、scaleY，animated 时在 200 毫秒内完成 */
	public void zoomTo(final float scaleX, final float scaleY, final float centerX, final float centerY, boolean animated) {
		if (!animated) {
			matrix.postScale(scaleX, scaleY, centerX, centerY);
			setImageMatrix(matrix);
			return;
		}
		animate(200, new Step() {
			@Override
			public void apply(float from, float to) {
				// the share of the zoom done so far, as a factor relative to the last step
				float done = 1 + (scaleX - 1) * to;
				float before = 1 + (scaleX - 1) * from;
				float doneY = 1 + (scaleY - 1) * to;
				float beforeY = 1 + (scaleY - 1) * from;
				matrix.postScale(done / before, doneY / beforeY, centerX, centerY);
			}
		});
	}

	public void postTranslate(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	/** 在 duration 毫秒内横向移动 dx */
	public void postTranslateDurX(final float dx, float duration) {
		animate(duration, new Step() {
			@Override
			public void apply(float from, float to) {
				matrix.postTranslate(dx * (to - from), 0);
			}
		});
	}

	/** 在 duration 毫秒内纵向移动 dy */
	public void postTranslateDurY(final float dy, float duration) {
		animate(duration, new Step() {
			@Override
			public void apply(float from, float to) {
				matrix.postTranslate(0, dy * (to - from));
			}
		});
	}

	private interface Step {
		/** Moves the matrix on from the share of the change already done to the share now due. */
		void apply(float from, float to);
	}

	private void animate(final float duration, final Step step) {
		final long start = SystemClock.uptimeMillis();
		post(new Runnable() {
			float done = 0;

			@Override
			public void run() {
				float due = Math.min(1f, (SystemClock.uptimeMillis() - start) / duration);
				step.apply(done, due);
				done = due;
				setImageMatrix(matrix);
				if (due < 1f) {
					postDelayed(this, 16);
				}
			}
		});
	}
}
