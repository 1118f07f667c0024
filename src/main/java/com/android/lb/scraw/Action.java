/*
 * Base drawing action whose touch and draw hooks do nothing until a subclass overrides them.
 */
package com.android.lb.scraw;

import android.graphics.Canvas;

/** 动作 */
public class Action {

    public void down(float x, float y) {
    };

    public void move(float x, float y, Canvas canvas) {
    };

    public void up(float x, float y) {
    };

    public void draw(Canvas canvas) {
    }
}
