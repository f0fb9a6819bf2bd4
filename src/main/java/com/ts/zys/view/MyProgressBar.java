/*
 * Draws a spinning ring of radius 20 and stroke 5 by rotating a sweep-gradient shader 5 degrees
 * per frame. It requests the next frame from inside onDraw, so it redraws continuously.
 */
package com.ts.zys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class MyProgressBar extends View
{
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Shader mShader;
	private Matrix mMatrix = new Matrix();
	private float x = 50;
	private float y = 50;
	private float mRotate;

	public MyProgressBar(Context context)
	{
		super(context);
		initPaint();
	}

	private void initPaint()
	{
		// Both stops sit at 0.7, so the ring splits sharply: translucent for the first 70% of the
		// sweep and opaque after.
		mShader = new SweepGradient(x, y, new int[] { Color.argb(0x66, 0x37, 0x83, 0x00), Color.rgb(0x37, 0x83, 0x00) }, new float[] {
				0.7f, 0.7f });
		mPaint.setShader(mShader);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5);
		mPaint.setAntiAlias(true);
	}

	public MyProgressBar(Context context, AttributeSet attr)
	{
		super(context, attr);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		mMatrix.setRotate(mRotate, x, y);
		// 每帧将渐变旋转5度，形成转动效果
		mShader.setLocalMatrix(mMatrix);
		mRotate = mRotate + 5;
		if (mRotate >= 360)
		{
			mRotate = 0;
		}
		canvas.drawCircle(x, y, 20, mPaint);
		invalidate();
	}

	public void setLoaction(int height)
	{
		// Centres the ring vertically at half the given height while x stays 50; the shader is
		// rebuilt because its centre is fixed when it is created.
		y = height>>1;
		initPaint();
		invalidate();
	}
}
