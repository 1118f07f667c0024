/*
 * Formats a date-time as Chinese text, "yyyy年MM月dd日 HH:mm", from either of two input layouts.
 */
package com.obtetix.demo.util;

import android.text.TextUtils;

public class OtherUtil
{	
	/**
	 * 将日期字串“yyyy-MM-dd HH:mm:ss”或“yyMMddHHmm”转换成中文的日期
	 * @param Oridatetime  原始日期时间（yyyy-MM-dd HH:mm:ss）
	 * @param Ordtime2     原始日期时间（yyMMddHHmm）
	 */
	public static String datetimeTransToCN(String Oridatetime,String Ordtime2)
	{
		// The first string is used when it is longer than 16 characters and is cut at fixed
		// positions. Otherwise the second string is read as yyMMddHHmm with "20" prefixed. Any
		// exception, such as a second string shorter than 10 characters, returns the first string
		// unchanged, and two empty strings return it at once.
		String sRet=Oridatetime;
		
		if(Oridatetime.isEmpty())
		{
			if(Ordtime2.isEmpty())
			{
				return sRet;
			}
		}
		
		try
		{
			if(!TextUtils.isEmpty(Oridatetime) && Oridatetime.length()>16)
			{
				sRet = Oridatetime.substring(0, 4) + "年" + 
							Oridatetime.substring(5, 7) + "月" +
							Oridatetime.substring(8, 10) + "日" + " " +
							Oridatetime.substring(11, 16);
			}
			else
			{
				sRet = "20" + Ordtime2.substring(0, 2) + "年" + 
						Ordtime2.substring(2, 4) + "月" +
						Ordtime2.substring(4, 6) + "日" + " " +
						Ordtime2.substring(6, 8) + ":" +
						Ordtime2.substring(8, 10);
			}
				
		} catch (Exception e)
		{
		}
		
		return sRet;
	}
	
}
