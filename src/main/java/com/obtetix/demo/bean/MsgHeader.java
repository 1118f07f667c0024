/*
 * Builds a header object holding the user id, the device IMEI from HttpUtil, the current time
 * formatted by GVariable.dateFormat, and the token. A JSONException is only printed, and the
 * header is returned with whatever keys were added before it.
 */
package com.obtetix.demo.bean;

import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.net.HttpUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgHeader {

    public static JSONObject getJSON() {

        JSONObject header = new JSONObject();
        try {
            header.put("USER_ID", GVariable.USER_ID);
            header.put("Pad_ID", HttpUtil.getIMEI());
            header.put("SUBMIT_DATE", GVariable.dateFormat.format(new Date()));
            header.put("TOKEN", GVariable.TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return header;
    }
}
