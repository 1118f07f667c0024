/*
 * Action that redraws one bitmap onto a canvas through its stored transformation matrix.
 */
package com.android.lb.scraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

@SuppressWarnings("ALL")
public class MyMinPic extends Action {
    public Matrix m;
    public Bitmap bm;

    public MyMinPic(Matrix m, Bitmap bm) {
        this.m = m;
        this.bm = bm;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null paint draws the bitmap with default settings.
        canvas.drawBitmap(bm, m, null);
    }
}
