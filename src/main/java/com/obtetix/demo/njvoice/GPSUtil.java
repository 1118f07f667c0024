/*
 * Converts coordinates between WGS-84 and GCJ-02. offset computes the shift in degrees at a WGS-84
 * point, toGcj adds that shift, and GPScorrect inverts it by iteration because the shift has no
 * closed-form inverse. All methods are static, hold no state and return {lon, lat}.
 */
package com.obtetix.demo.njvoice;

/**
 * WGS-84 and the GCJ-02 (map) offset, by the published formula of the offset (Krasovsky
 * ellipsoid); outside China the offset is zero.
 */
public class GPSUtil {

	private static final double PI = Math.PI;
	/**
	 * offset uses A as the ellipsoid's equatorial radius and EE as its squared eccentricity to
	 * turn the transform values into degrees.
	 */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/**
	 * GCJ-02 to WGS-84, by two fixed-point steps of the forward offset. Returns {lon, lat}.
	 */
	public static double[] GPScorrect(double lon, double lat) {
		double[] wgs = { lon, lat };
		// Round one takes the shift at the GCJ point itself and round two at the first estimate. A
		// point outside offset's box, such as (0, 0), comes back unchanged.
		for (int i = 0; i < 2; i++) {
			double[] d = offset(wgs[0], wgs[1]);
			wgs = new double[] { lon - d[0], lat - d[1] };
		}
		return wgs;
	}

	/**
	 * WGS-84 to GCJ-02. Returns {lon, lat}.
	 */
	public static double[] toGcj(double lon, double lat) {
		double[] d = offset(lon, lat);
		return new double[] { lon + d[0], lat + d[1] };
	}

	private static double[] offset(double lon, double lat) {
		// Outside this lon/lat box the shift is zero, so both conversions return such a point as
		// given.
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271)
			return new double[] { 0, 0 };
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Dividing by the meridian's radius of curvature, and for longitude by the prime
		// vertical's radius times cos(lat), both scaled by PI/180, gives the shift in degrees.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new double[] { dLon, dLat };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
