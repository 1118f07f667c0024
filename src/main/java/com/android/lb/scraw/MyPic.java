/*
 * Action that stamps its bitmap onto the canvas at every move position while recording each point,
 * then discards the recorded points on release.
 */
package com.android.lb.scraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class MyPic extends Action {
    public List<PicCoordinate> cos;
    public Bitmap bm;
    Path path;
    Paint paint;

    /**
     * The position and canvas arguments are ignored, so nothing is drawn until the first move.
     */
    public MyPic(Bitmap bm, float x, float y, Canvas canvas) {
        this.bm = bm;
        cos = new ArrayList<PicCoordinate>();
    }

    @Override
    public void move(float x, float y, Canvas canvas) {
        cos.add(new PicCoordinate(x, y));
        canvas.drawBitmap(bm, x, y, null);
    }

    @Override
    public void up(float x, float y) {
        cos.clear();
        cos.clear();
    }
}
