package com.obtetix.demo.bean;

import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.net.HttpUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the common request header sent with each server call.
 */
public class MsgHeader {

    public static JSONObject getJSON() {

        JSONObject heard = new JSONObject();
        try {
            heard.put("USER_ID", GVariable.USER_ID);
            heard.put("Pad_ID", HttpUtil.getIMEI());
            // Timestamped at call time, so each request needs a fresh header.
            heard.put("SUBMIT_DATE", GVariable.dateFormat.format(new Date()));
            heard.put("TOKEN", GVariable.TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heard;
    }
}
