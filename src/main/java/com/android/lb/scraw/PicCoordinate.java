/*
 * Mutable x/y pair for one position where a picture was drawn.
 */
package com.android.lb.scraw;

/** 图片坐标 */
public class PicCoordinate {
    public float x;
    public float y;

    public PicCoordinate() {

    }

    public PicCoordinate(float x, float y) {
        super();
        this.x = x;
        this.y = y;
    }
}
