// Stand-in for com.esri.core.geometry.SpatialReference of the ArcGIS Runtime SDK for Android (not
// served): GeometryEngine always measures on WGS-84, the only reference the app asks for.
package com.esri.core.geometry;

public class SpatialReference {
    public static final int WKID_WGS84 = 4326;

    public static SpatialReference create(int wkid) {
        return new SpatialReference();
    }
}
