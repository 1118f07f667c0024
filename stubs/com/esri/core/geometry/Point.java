// Stand-in for com.esri.core.geometry.Point of the ArcGIS Runtime SDK for Android (not served):
// a point with x (longitude) and y (latitude).
package com.esri.core.geometry;

public class Point {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
