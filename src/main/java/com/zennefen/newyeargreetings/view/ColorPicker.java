package com.zennefen.newyeargreetings.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zennefen.newyeargreetings.GreetingApp;

/**
 * A colour field: the hue runs from left to right, and from top to bottom each hue runs from white
 * through its full colour to black. A touch picks the colour under the finger, which the strip at
 * the bottom shows.
 */
public class ColorPicker extends View {

	private int color;
	private int fieldHeight;
	private Bitmap field;
	private final Paint paint = new Paint();

	public ColorPicker(Context context) {
		super(context);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) GreetingApp.getPixels(TypedValue.COMPLEX_UNIT_DIP, 250);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fieldHeight = h * 4 / 5;
		if (w == 0 || fieldHeight == 0)
			return;
		int pixels[] = new int[w * fieldHeight];
		for (int y = 0; y < fieldHeight; y++)
			for (int x = 0; x < w; x++)
				pixels[y * w + x] = colorAt(x, y);
		field = Bitmap.createBitmap(pixels, w, fieldHeight, Bitmap.Config.ARGB_8888);
	}

	private int colorAt(float x, float y) {
		float hue = 360f * Math.min(Math.max(x / getWidth(), 0f), 1f);
		float shade = 2f * Math.min(Math.max(y / fieldHeight, 0f), 1f);
		return Color.HSVToColor(new float[] { hue % 360f, Math.min(shade, 1f), Math.min(2f - shade, 1f) });
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setColor(colorAt(event.getX(), event.getY()));
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (field != null)
			canvas.drawBitmap(field, 0, 0, null);
		paint.setColor(color);
		canvas.drawRect(0, fieldHeight, getWidth(), getHeight(), paint);
	}
}
