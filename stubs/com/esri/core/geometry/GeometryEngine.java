// Stand-in for com.esri.core.geometry.GeometryEngine of the ArcGIS Runtime SDK for Android (not
// served): geodesic area (m²) and perimeter (m) of a polygon on WGS-84, computed by GeographicLib.
// The unit argument (passed null by the app) is ignored.
package com.esri.core.geometry;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.PolygonArea;
import net.sf.geographiclib.PolygonResult;

public class GeometryEngine {

    public static double geodesicArea(Polygon polygon, SpatialReference sr, Object unit) {
        return Math.abs(compute(polygon).area);
    }

    public static double geodesicLength(Polygon polygon, SpatialReference sr, Object unit) {
        return compute(polygon).perimeter;
    }

    private static PolygonResult compute(Polygon polygon) {
        PolygonArea area = new PolygonArea(Geodesic.WGS84, false);
        for (Point p : polygon.points) {
            area.AddPoint(p.getY(), p.getX());
        }
        return area.Compute();
    }
}
