/*
 * Pulls the first $GPGGA sentence out of newline-separated NMEA text and turns it into a display
 * string with decimal-degree latitude and longitude, altitude, satellite count and a fix-quality
 * label. parseGPSDataTolocat drives the work: it splits the sentence on commas, getlngAndLat
 * converts both coordinates through getRealLocat, and getstatus names the fix quality. The last
 * converted coordinates also stay in the static Latstr and Logstr fields. Errors are logged
 * through HLog and give an empty string.
 */
package com.obtetix.demo.medoch;

public class GPSDataParseuUtils {

  protected static final String TAG = "GPSDataUtils";
  /**
   * Last converted latitude and longitude in decimal degrees, signed by hemisphere; both are
   * overwritten only when a GGA sentence carries both raw coordinates.
   */
  public static String Latstr = "";
  public static String Logstr = "";
  /**
   * Returns the first line containing $GPGGA unchanged, or an empty string when no line does.
   */
  public static String parseGPSData(String originalData){

    String[] dataArray = originalData.split("\\n");
    for (int i=0;i<dataArray.length;i++){
      if (dataArray[i].contains("$GPGGA")){
        return dataArray[i];
      }
    }
    return "";
  }

  public static int parseGPGSV(String data) {
    return 0;
  }


  public static int parseGPGLL(String data) {
    return 0;
  }

  public static int parseGPRMC(String data) {
    if (data == null || data.isEmpty()) {
      return 4;
    }

    return 0;
  }

  public static int parseGPVTG(String data) {
    return 0;
  }

  public static int parseGPGGA(String data) {
    return 0;
  }

  public static int parseGPGSA(String data) {
    return 0;
  }

  public static String parseGPSDataTolocat(String data) {
    try {
      String[] dataArray = data.split("\\n");
      for (int i=0;i<dataArray.length;i++){
        // Only the first GGA line is used; the method returns from inside the loop even when that
        // line is too short.
        if (dataArray[i].contains("$GPGGA")){
          String[] mDataParserArrays = dataArray[i].split(",");
          String res = "";
          // Fields 2 and 4 are the GGA latitude and longitude, 3 and 5 their hemispheres, 6 the fix
          // quality, 7 the satellite count and 9 the altitude; shorter sentences give an empty
          // result.
          if (mDataParserArrays.length > 10) {
            res = getlngAndLat(mDataParserArrays[2], mDataParserArrays[4], mDataParserArrays[3], mDataParserArrays[5]);
            res += "\n海拔:" + mDataParserArrays[9] + ";";
            res += "    卫星数量:" + mDataParserArrays[7];
            // getstatus parses field 6 with Integer.parseInt, so an empty or non-numeric quality
            // field throws and the catch below turns the whole result into an empty string.
            res += "\n     卫星状态:" + getstatus(mDataParserArrays[6]);
          }
          return res;
        }
      }
    } catch (Exception e) {
      HLog.e(TAG, "parseGPSDataTolocat", e.getMessage());
    }
    return "";
  }

  /**
   * The first argument is the latitude and the second the longitude; a south latitude or west
   * longitude comes out negative.
   */
  private static String getlngAndLat(String latb, String lngb, String ns, String ew) {
    try {
      String latstr = latb;
      String lngstr = lngb;
      // With either raw field empty, Latstr and Logstr keep the values from an earlier sentence.
      if (latstr.equals("") || lngstr.equals("")) {
        return "";
      } else {
        Latstr = getRealLocat(latstr, "lat");
        Logstr = getRealLocat(lngstr, "log");
        if ("S".equals(ns) && !Latstr.isEmpty()) Latstr = "-" + Latstr;
        if ("W".equals(ew) && !Logstr.isEmpty()) Logstr = "-" + Logstr;
        latstr = "纬度：" + Latstr + ";     经度：" + Logstr;
        return latstr;
      }
    } catch (Exception e) {
      HLog.e(TAG, "getlngAndLat", e.getMessage());
    }
    return "";
  }

  /**
   * Converts NMEA degrees-and-minutes text to decimal degrees, cut to at most ten characters
   * without rounding: "12130.5000" as longitude gives 121 + 30.5/60 = 121.50833..., returned as
   * "121.508333".
   */
  private static String getRealLocat(String llstr, String gpstype) {
    String latteg = "";
    String lattel = "";
    String sRet = "";
    Double RetDouble = 0d;
    try {
      // Two degree digits for latitude and three for longitude, the rest are minutes. For example
      // "3130.1234" gives 31 + 30.1234/60.
      if (gpstype.equals("lat") && llstr.length() > 3) {
        latteg = llstr.substring(0, 2);
        lattel = llstr.substring(2);

      } else if (gpstype.equals("log") && llstr.length() > 3) {
        latteg = llstr.substring(0, 3);
        lattel = llstr.substring(3);
      }
      // Input of three characters or fewer, or a gpstype other than "lat" or "log", leaves both
      // parts empty and returns an empty string.
      if (latteg.isEmpty() || lattel.isEmpty()) {
        return sRet;
      }
      Double latteg_f = Double.parseDouble(latteg);
      Double lattel_f = Double.parseDouble(lattel);
      RetDouble = latteg_f + (lattel_f / 60);
      sRet = String.valueOf(RetDouble);
      if (sRet.length() > 10) {
        sRet = sRet.substring(0, 10);
      }
    } catch (Exception e) {
      // A non-numeric part makes parseDouble throw while sRet is still empty, so the result is
      // empty.
      HLog.e(TAG, "getRealLocat", e.getMessage());
    }
    return sRet;
  }

  /**
   * Maps GGA fix-quality codes 0 through 8 to display labels; any other number gives an empty
   * string.
   */
  private static String getstatus(String status) {
    String statusname = "";
    int fixQuality = Integer.parseInt(status);
    switch (fixQuality) {
      case 0:
        statusname = "未定位";
        break;
      case 1:

        statusname = "单点";
        break;
      case 2:
        statusname = "RTD";
        break;
      case 3:
        statusname = "PPS";
        break;
      case 4:
        statusname = "固定";
        break;
      case 5:
        statusname = "浮动";
        break;
      case 6:
        statusname = "估计值";
        break;
      case 7:
        statusname = "手工输入模式";
        break;
      case 8:
        statusname = "模拟模式";
        break;
    }
    return statusname;
  }
}
