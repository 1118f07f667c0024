/*
 * Holds process-wide state as public static fields: last location and geocode results, Bluetooth
 * connection objects, logged-in user data, GPS and orientation readings, feature switches, storage
 * folders and shared date and number formats. Any class can read or overwrite them directly, so
 * each value is whatever the last writer left. The folder paths are strings built once when the
 * class loads.
 */
package com.obtetix.demo.medoch;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Environment;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.esri.core.geometry.Point;
import com.obtetix.demo.bean.KeTiGroup;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class GVariable {
    public static AMapLocation amapLocation;
    public static LatLonPoint geocodePosition;
    public static RegeocodeResult geocodeResult;
    public static final int upload_file_number = 500;
    public static String BloothDataString ="";
    public static BluetoothSocket mmSocket=null;
    public static Intent bloothservice=null;
    /**
     * Each folder below is built from rootPath at class load and ends in a slash, so changing
     * rootPath later does not move them; DizaiXunchaActivity puts each record in a subfolder of
     * workPath.
     */
    public static String rootPath = Environment.getExternalStorageDirectory()
            + "/YuanZhen/";
    public static String loadPath = rootPath + "load/";
    public static String photoPath = rootPath + "Photo/";
    public static String diaoyanPath = rootPath + "Diaoyan/";
    public static String workPath = rootPath + "Work/";
    public static String logPath = rootPath + "Log/";
    public static String basiclogPath = rootPath + "Log/net/";
    public static String appPath = rootPath + "app/";
    public static String commitPath = rootPath + "commit/";
    /**
     * Evaluated once, when GVariable is first used, from ContextUtil.getIMEI().
     */
    public static final String loglogName = ContextUtil.getIMEI() + ".log";
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Second-precision stamp used for photo and video file names, so two captures in the same
     * second get the same name.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");
    public static SimpleDateFormat shorttimeFormat = new SimpleDateFormat(
            "yyMMddHHmmss");
    public static SimpleDateFormat minuteFormat = new SimpleDateFormat(
            "yyMMddHHmm");
    public static SimpleDateFormat recordFormat = new SimpleDateFormat(
            "yyyyMMdd_HHmmss");
    public static SimpleDateFormat dayFormat = new SimpleDateFormat(
            "yyyyMMdd");
    /**
     * Formats numbers to exactly six decimal places, so 31.5 becomes 31.500000.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.000000");
    public static String USER_ID = "";
    public static String GROUP_ID = "";
    public static String USER_NAME = "";
    public static String TOKEN="";
    public static List<KeTiGroup> ketiGroups=null;
    public static String USER_REALNAME = "";
    public static boolean switch_gps = true;
    public static int gpsInterval = 1;
    public static int satellites = 0;
    public static int locationType = 0;
    public static int gpsState = -1;

    public static String aoiName = "";
    public static String addRess = "";
    public static String district = "";

    public static String gpsSolution = "";
    public static Point afttrans_Pt = null;
    public static int aziMuth=0;
    public static int pitch=0;
    public static int roll=0;
    public static boolean gpsOpen = false;

    public static boolean isCompressPhoto=true;
    public static boolean isOffLine=true;
    public static List<HashMap<String, String>> dyinfo_maplist=null;

}
