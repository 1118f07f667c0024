/*
 * Draws an on/off switch on a Canvas rather than from drawables. onMeasure picks a default size,
 * setChecked forces a redraw, and onDraw paints the track, knob and label from isChecked.
 */
package com.obtetix.demo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch that draws itself: a rounded track, green with "开" when on, grey with "关"
 * when off, and a white knob on the on/off side.
 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 56 x 30 dp, which is 112 x 60 px at density 2, but resolveSize lets an exact or
		// smaller size from the parent win.
		setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		// Capping the width at twice the height keeps the track's ends semicircular. The knob's
		// radius is 3 px short of h/2, and the label sits on the side opposite the knob.
		float w = Math.min(getWidth(), h * 2);
		boolean on = isChecked();
		paint.setColor(on ? 0xFF4CAF50 : 0xFFBDBDBD);
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
		paint.setTextSize(h / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		// Subtracting half of ascent plus descent from h/2 centres the label vertically.
		canvas.drawText(on ? "开" : "关", on ? h / 2 : w - h / 2, h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
