/*
 * Holds string constants for server endpoints and request command names. API_ADDRESS ends in a cmd
 * parameter, so appending a command name such as LOGIN gives the request URL for that command.
 * Further parameters can then be joined with AND and VALUE.
 */
package com.norbeza.adeecar.constants;

public class Constant {

	public static final String JIHUI_HELP = "http://www.carhelp.example";
	public static final String USING_HELP = "http://m.carhelp.example/doc.html";
	
	public static final String BASE_ADDRESS = "http://car.service.example";
	/**
	 * Built from BASE_ADDRESS when the class loads, and the code is appended right after the
	 * trailing bm= with no encoding here.
	 */
	public static final String ACTIVED_CODE_URL = BASE_ADDRESS + "/site/home.jsp?bm=";// + bm
	/**
	 * Example: API_ADDRESS + LOGIN ends in cmd=login, and adding AND, a name, VALUE and a value
	 * appends one more parameter.
	 */
	public static final String API_ADDRESS = BASE_ADDRESS + "/fake/app.do?cmd=";
	/**
	 * Each command name from here on is the text sent as the cmd value, so renaming one changes
	 * what the server receives.
	 */
	public static final String LOGIN = "login";
	public static final String AUTH_SMS = "phonecheck";
	public static final String PhonecheckRP = "phonecheckRP";
	public static final String AlIAS_ZT_CHANGE = "aliasZtChange";
	public static final String NEWAlIAS = "newAlias";
	public static final String CAR_SERVER_TAG_LIST = "getTagList";
	public static final String CAR_SERVER_TAG_SEND = "mailReply";
	public static final String NEW_MSG_LIST = "getNewMsgList";
	public static final String HISTORY_MSG_LIST = "getHisMsgList";
	public static final String CAR_SERVER_SHOPINFO_LIST = "getShopInfoListNew";
	public static final String LIMIT_DRIVE = "getXianxingInfo";
	public static final String ACTIVE_ACCOUNT = "signup";
	public static final String BM_IS_ACTIVED = "issign";
	public static final String CarAccounts = "getzbindex";
	public static final String CarAccountsList = "getzblist";
	public static final String CarAccountsType = "getzblxlist";
	
	public static final String ModuleConfigList = "getModuleConfigList";
	/**
	 * These two end in key=, so the caller appends its key and any other parameters, and they do
	 * not go through API_ADDRESS.
	 */
	public static final String CarViolateList = "http://v.juhe.cn/wz/query?key=";
	public static final String CarViolateCityList = "http://v.juhe.cn/wz/citys?key=";
	public static final String USER_INFO = "getUser";
	public static final String EDIT_USER_INFO = "editPI";
	public static final String Reset_PWD = "RePwd";
	public static final String FEEDBACK = "feedback";
	/**
	 * The first ends in ? and the second in access_token=, so callers append the query string or
	 * token directly.
	 */
	public static final String API_WEIXINENTRY = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	public static final String API_WEIXINUSER = "https://api.weixin.qq.com/sns/userinfo?access_token=";

	/**
	 * Ends in location=, so the coordinate text is appended last.
	 */
	public static final String GEOCODER_URL = "http://api.map.baidu.com/geocoder?output=json&location=";
	
	
	public static final String SP_SYSTEM = "system";
	public static final String SP_SYSTEM_DB_HAS_CREATED = "db_has_created";
	
	/**
	 * Query-string separators: AND goes between parameters and VALUE between a name and its value.
	 */
	public  static final String AND="&";
	public  static final String VALUE="=";

}
