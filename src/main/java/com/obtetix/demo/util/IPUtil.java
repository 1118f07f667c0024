/*
 * Keeps two short string lists in preferences, each joined with '%' and newest first: recently
 * used IP addresses and locally known project names. saveIP and getIP write and read the address
 * list. saveProject and isLocalProsContains use a project list that also starts and ends with '%',
 * so every name can be matched whole.
 */
package com.obtetix.demo.util;

import android.content.Context;
import android.text.TextUtils;

import com.obtetix.demo.db.PreferenceUtils;

import java.util.ArrayList;

public class IPUtil {

	private static final String split = "%";// 这里用一个不常用的特殊字符来分隔字符串

	// str: old%olders%oldest
	public static void saveIP(Context context, String ip)
	{
		String ips = PreferenceUtils.getString(context, "KEY_nearly_ip");

		if (TextUtils.isEmpty(ips))// new
		{
			PreferenceUtils.setString(context, "KEY_nearly_ip", ip);
		} 
		else if (!(split + ips + split).contains(split + ip + split))//没包含新地址 
		{
			if (ips.contains(split))//包含多个老地址
			{
				String[] ipArr = ips.split(split);
				StringBuffer curSB = new StringBuffer(ip);
				// The new address goes first and at most four old ones follow, capping the list at
				// five; e.g. "a%b%c%d%e" plus "f" becomes "f%a%b%c%d".
				if (ipArr.length > 4) {
					for (int i = 0; i < 4; i++) {
						curSB.append(split).append(ipArr[i]);
					}
				} else {
					for (int i = 0; i < ipArr.length; i++) {
						curSB.append(split).append(ipArr[i]);
					}
				}
				PreferenceUtils.setString(context, "KEY_nearly_ip", curSB.toString());
			} 
			else 
			{
				PreferenceUtils.setString(context, "KEY_nearly_ip", ip+ split + ips);
			}
		}
	}
	
	public static void saveProject(Context context, String projectname)
	{
		String local_pros = PreferenceUtils.getString(context, "KEY_local_project");

		if (TextUtils.isEmpty(local_pros))// new
		{
			// Project names are stored as "%p1%p2%". A new name is prepended as "%new" before
			// "%p1%p2%", giving "%new%p1%p2%", so the list keeps its outer delimiters.
			PreferenceUtils.setString(context, "KEY_local_project", split+projectname+split);
		} 
		else if (!local_pros.contains(split+projectname+split))//新项目不存在
		{
			PreferenceUtils.setString(context, "KEY_local_project", split + projectname + local_pros);		
		}
	}
	
	public static Boolean isLocalProsContains(Context context,String projectname)
	{
		String local_pros = PreferenceUtils.getString(context, "KEY_local_project");

		if (TextUtils.isEmpty(local_pros))// new
		{
			return false;
			
		} 
		else if (local_pros.contains(split+projectname+split))//项目已存在
		{
			return true;
		}
		else
		{
		   return false;
		}
	}

	/**
	 * Returns the saved addresses newest first, or an empty list when none are stored.
	 */
	public static ArrayList<String> getIP(Context context) 
	{
		ArrayList<String> ipList = new ArrayList<String>();
		String ips = PreferenceUtils.getString(context, "KEY_nearly_ip");
		if (!TextUtils.isEmpty(ips)) {
			if (ips.contains(split)) {
				String[] ipArr = ips.split(split);
				for (int i = 0; i < ipArr.length; i++) {
					ipList.add(ipArr[i]);
				}
			} else {
				ipList.add(ips);
			}
		}
		return ipList;
	}
}
