/*
 * Holds the server addresses and endpoint URLs as public static strings that callers read when
 * they make requests. Each endpoint is host plus a path, joined once during class initialization,
 * so changing ServerIP directly leaves every derived string unchanged. setServerIP rewrites both
 * server fields to one value and rebuilds every derived string, so any endpoint added here needs a
 * matching line there.
 */
package com.obtetix.demo.net;

public class Urls {

	 /**
	  * Used to build Oldhost and fileIp; the update download URL is fileIp plus the path sent by
	  * the server.
	  */
	 public static String OldServerIP="203.0.113.1:12307";
	 public static String ServerIP="203.0.113.2:9092";
	/**
	 * Used only inside Oldhost.
	 */
	public static String ProjectName="czczl";
	public static String Oldhost="http://"+OldServerIP+"/"+ProjectName+"/api.asmx/";
	public static String host="http://"+ServerIP+"/";
	public static String fileIp = "http://" + OldServerIP +  "/";
	
	public static String InqryUserLoginSrv=host+"services/res/login";
	
	//现调查结构
	
	public static String InsrtUserSrv =host +"services/res/register";
	public static String DownLoadFileSrv =host+"DownLoadFileSrv";
	public static String PageInqryDocSrv =host+"PageInqryDocSrv";
	public static String PageInqrySyncDataSrv =host+"PageInqrySyncDataSrv";
	public static String PageInqrySyncDataSrvOver =host+"PageInqrySyncDataSrvOver";
	public static String UpLoadFileSrv = host +"services/res/upload" ;
	
	public static String InsrtDiaoYanSrv =host +"services/api/submitServey" ;
	public static String InqryVersionUpdateSrv =host +"InqryVersionUpdateSrv";
	
	
	//更新结构
	public static String InqryRealTimePosSrv=host+"InqryRealTimePosSrv";
	public static String InqryHisPathQuerySrv=host+"InqryHisPathQuerySrv";
	public static String InqryWJListSrv=host+"services/api/investList";
	public static String InqryWJUrlSrv=host+"services/api/invUrl";
	public static String InsrtDaJuanSrv=host+"InsrtDaJuanSrv";
	public static String InqryWJStaticSrv=host+"InqryWJStaticSrv";
	public static String DownLoadWJFileSrv=host+"DownLoadWJFileSrv";
	
	public static String InqryDiaoYanSrv=host +"services/api/surveyList";
	public static String InqrySurveyUrlSrv= host +"services/survey/selectUrlBySurveyId" ;
	public static String InqryDYFileListSrv=host +"services/api/surveyDetail";
	public static String InqryUserDYFileListSrv=host+"InqryUserDYFileListSrv";
	public static String InqryDYFileInfoSrv=host+"InqryDYFileInfoSrv";

	/** 登录页选定的服务器地址(host:port)：API 与文件同在此服务器，各地址按其初始化式重新导出 */
	public static void setServerIP(String ip) {
		ServerIP = ip;
		OldServerIP = ip;
		Oldhost = "http://"+OldServerIP+"/"+ProjectName+"/api.asmx/";
		host = "http://"+ServerIP+"/";
		fileIp = "http://"+OldServerIP+"/";
		// Each line must match its initializer above; a string left out here would keep pointing
		// at the server set at startup.
		InqryUserLoginSrv = host+"services/res/login";
		InsrtUserSrv = host+"services/res/register";
		DownLoadFileSrv = host+"DownLoadFileSrv";
		PageInqryDocSrv = host+"PageInqryDocSrv";
		PageInqrySyncDataSrv = host+"PageInqrySyncDataSrv";
		PageInqrySyncDataSrvOver = host+"PageInqrySyncDataSrvOver";
		UpLoadFileSrv = host+"services/res/upload";
		InsrtDiaoYanSrv = host+"services/api/submitServey";
		InqryVersionUpdateSrv = host+"InqryVersionUpdateSrv";
		InqryRealTimePosSrv = host+"InqryRealTimePosSrv";
		InqryHisPathQuerySrv = host+"InqryHisPathQuerySrv";
		InqryWJListSrv = host+"services/api/investList";
		InqryWJUrlSrv = host+"services/api/invUrl";
		InsrtDaJuanSrv = host+"InsrtDaJuanSrv";
		InqryWJStaticSrv = host+"InqryWJStaticSrv";
		DownLoadWJFileSrv = host+"DownLoadWJFileSrv";
		InqryDiaoYanSrv = host+"services/api/surveyList";
		InqrySurveyUrlSrv = host+"services/survey/selectUrlBySurveyId";
		InqryDYFileListSrv = host+"services/api/surveyDetail";
		InqryUserDYFileListSrv = host+"InqryUserDYFileListSrv";
		InqryDYFileInfoSrv = host+"InqryDYFileInfoSrv";
	}
}
