/*
 * Animates snowflakes falling down this view. onSizeChanged sizes the flake array to the view
 * width and gives each flake a random column, speed and start delay. Each onDraw paints every
 * flake and posts a delayed message to the view's own Handler. handleMessage then moves the flakes
 * through update() and calls invalidate(), which leads to the next onDraw. Until a size is known,
 * SIZE is 0, so drawing and updating do nothing.
 */
package com.zennefen.newyeargreetings.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zennefen.newyeargreetings.R;

import java.util.Random;

public class SnowFall extends View implements Handler.Callback {

	private class SnowFlake {
		Point point;
		int velocity;
		int wait;
		Drawable drawable;
		int w;
		int h;
	}
	
	private SnowFlake[] flakes;
	private int SIZE = 0;
	private final int MAX_VELOCITY = 5;
	private final int MIN_VELOCITY = 3;
	
	private int width;
	private int height;
	
	private final Handler handle = new Handler(this);
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {		
		super.onSizeChanged(w, h, oldw, oldh);
		this.height = h;
		this.width = w;
		
		// One flake per 5 pixels of width, so a 1080-pixel view gets 216 flakes.
		SIZE = w / 5;
		flakes = new SnowFlake[SIZE];

		Random random = new Random();
		for (int i = 0; i < SIZE; i++) {
			SnowFlake flake = new SnowFlake();
			flake.point = new Point((int)(w * random.nextFloat()), 0);
			// nextFloat() * 5 + 3 falls in [3, 8), which truncates to a speed of 3 to 7 pixels per
			// step.
			flake.velocity = (int) ((random.nextFloat() * MAX_VELOCITY) + MIN_VELOCITY);
			// Start delay in steps, from 0 to 3 * SIZE - 1, so flakes enter the view at different
			// times.
			flake.wait = random.nextInt(SIZE * 3);
			flake.drawable = getResources().getDrawable(R.drawable.snow_flake_3);
			flakes[i] = flake;
			flakes[i].w = flakes[i].drawable.getIntrinsicWidth();
			flakes[i].h = flakes[i].drawable.getIntrinsicHeight(); 
		}
	}

	public SnowFall(Context context) {
		super(context);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		for (int i = 0; i < SIZE; i++) {
			flakes[i].drawable.draw(canvas);
		}

		canvas.restore();
		// schedule the next animation step
		handle.sendEmptyMessageDelayed(0, 30);
	}
	
	private void update() {
		for (int i = 0; i < SIZE; i++) {
			Random random = new Random();
			int x = flakes[i].point.x;
			int y = flakes[i].point.y;
			// A flake that leaves the view on the left, the right or the bottom restarts at the
			// top with a new column, speed and a shorter delay.
			if (x > width || x < 0 || y > height) {
				x = random.nextInt(width);
				flakes[i].point.x = x;
				flakes[i].point.y = 0;
				flakes[i].velocity = random.nextInt(MAX_VELOCITY) + MIN_VELOCITY;
				flakes[i].wait = random.nextInt(SIZE);
				y = 0;
			}
			
			if (flakes[i].wait > 0) {
				flakes[i].wait--;
			} else {
				flakes[i].point.y += flakes[i].velocity;
				// The added value lies in (0, 2], and the compound assignment truncates to int, so
				// the flake drifts right by 0 to 2 pixels.
				flakes[i].point.x += (random.nextFloat() * (-2)) + 2;
			}
			// Bounds use x and y read before this step's move, so the drawn position is one step
			// behind the stored point.
			flakes[i].drawable.setBounds(x, y, x + flakes[i].w, y + flakes[i].h);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		update();
		invalidate();
		return true;
	}  
}
