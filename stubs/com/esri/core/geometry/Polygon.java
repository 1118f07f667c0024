// Stand-in for com.esri.core.geometry.Polygon of the ArcGIS Runtime SDK for Android (not served):
// one ring of points (x = longitude, y = latitude), closed implicitly.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    final List<Point> points = new ArrayList<Point>();
}
