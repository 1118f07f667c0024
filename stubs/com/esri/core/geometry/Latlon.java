// Stand-in for com.esri.core.geometry.Latlon, a helper the app used alongside the ArcGIS Runtime
// SDK (not served): builds a polygon from rows of {latitude, longitude}.
package com.esri.core.geometry;

public class Latlon {

    public static Polygon createPolygon(double[][] latlon) {
        Polygon polygon = new Polygon();
        for (double[] row : latlon) {
            polygon.points.add(new Point(row[1], row[0]));
        }
        return polygon;
    }
}
