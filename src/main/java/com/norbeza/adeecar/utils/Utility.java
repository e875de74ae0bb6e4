/*
 * Static helpers for an Android app: JSON text fetched over HTTP through one shared Apache
 * HttpClient and trimmed by strOA to its outermost bracket or brace span, regex input checks, one
 * shared progress dialog and toasts, cached screen metrics for dp/px conversion, date checks, and
 * hex strings built from the time, an IPv4 address and a port. State is held in static fields: the
 * lazily created client, the running GET that cancelGetJsonData can abort, the dialog, the cached
 * screen size and density, and the current user. dp2px and px2dp read a density that only
 * initScreen sets, so getScreenW, getScreenH or initScreen must run first.
 */
package com.norbeza.adeecar.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.adeecar.model.UserInfo;
import com.norbeza.adeecar.tools.CustomProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类，该类提供应用软件所需要的所有类方法，所有的类方法可直接调用。
 *
 */

public class Utility {
	/**
	 * Set only by initScreen and 0 until then, in which case dp2px returns 0.
	 */
	private static float screenDensity;
	
	/**
	 * The GET currently running in getJSONData, kept so another thread can abort it through
	 * cancelGetJsonData; null when no GET is running.
	 */
	private static HttpGet mHttpGet;
	
    public static String TAG = "Utility";
	public static CustomProgressDialog progressDialog = null;
	/**
	 * Shared by both request methods and created by whichever runs first, so timeouts are 15 s if
	 * getJSONData creates it and 10 s if getJSONDataPost does; later calls keep those settings.
	 */
	private static HttpClient httpClient = null;

	private static int screenW;
	private static int screenH;
	/**
	 * Public as well as behind getCurrentUser and setCurrentUser, so direct writes to the field
	 * change the same value.
	 */
	public static UserInfo currentUser;
	
	/**
	 * Not synchronized, so it can run while getJSONData holds the class lock; reading the field
	 * into a local once means the null check and the abort act on the same request even if the
	 * field is cleared in between.
	 */
	public static void cancelGetJsonData(){
		HttpGet get = mHttpGet;
		if(get != null){
			get.abort();
			mHttpGet = null;
		}
	}
	
	/**
	 * Shared by both request methods and used only for the debug count.
	 */
	private static int jsonCount = 1;
	/**
	 * A non-200 status, a timeout or any other exception leaves result as "", which strOA turns
	 * into null, so callers see null rather than an exception for failed requests.
	 */
	public synchronized static String getJSONData(String url) throws ClientProtocolException, IOException {
		Debug.println("jsonCount:" + (jsonCount++));
		String result = "";
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 15000);
		}
		mHttpGet = new HttpGet(url);
		
		try {
			HttpResponse httpResponse = httpClient.execute(mHttpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if(null != httpEntity){
					result = EntityUtils.toString(httpEntity, "UTF-8");
				}else{
					Debug.e(TAG, "httpEntity==null");
				}
				// Aborting after the body is read releases the connection; the finally block
				// aborts again and clears the field on every path.
				mHttpGet.abort();
			}
		}catch(SocketTimeoutException e){
			Debug.println("SocketTimeoutException==>获取数据超时");
		}catch (Exception e) {
			e.printStackTrace();
			Debug.println("exception==>获取数据异常");
		}finally{
			HttpGet get = mHttpGet;
			if(get != null){
				get.abort();
				mHttpGet = null;
			}
		}
		
		result = strOA(result); //截取json串的有用部分

		return result;
	}
	
	/**
	 * Form-encodes params as UTF-8 and returns the strOA-trimmed body on 200, else null; only
	 * UnsupportedEncodingException is caught, so other IOExceptions from execute reach the caller,
	 * and the POST is not stored in mHttpGet, so cancelGetJsonData cannot stop it.
	 */
	public synchronized static String getJSONDataPost(String httpUrl, List<NameValuePair> params) throws IOException {
		String result = null;
		Debug.println("jsonCount:" + (jsonCount++));
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);
		}
		HttpPost httpPost = new HttpPost(httpUrl);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse == null) {
				return result;
			}
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// No charset is passed here, so the charset declared by the response is used,
				// unlike the GET path, which forces UTF-8.
				result = EntityUtils.toString(httpResponse.getEntity());
				
				result = strOA(result); //截取json串的有用部分
				
				return result;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			if (httpPost != null) {
				// Runs on every path, including both early returns, releasing the connection.
				httpPost.abort();
			}
		}
		return result;
	}

	/** 
	 * 机能:检测电话号码的正确性 
	 *  
	 * -------1.首位限定为1,除此之外总共11位， 
	 * -------2.前两位可填，13、14、15、18, 
	 * -------3.允许带86或+86前缀 
	 *  
	 * @param phoneNumber 
	 *            需要检测的电话号码 
	 * @return: 是否合法 
	 */ 

	public static boolean checkPhone(String phoneNumber) { 
		// 定义电话号码格式 
		String phoneRegex = "^(13|14|15|18)\\d{9}$"; 
		// 定义pattern 
		Pattern phonePattern = Pattern.compile(phoneRegex); 
		// 定义matcher 
		Matcher phoneMatcher = phonePattern.matcher(phoneNumber); 
		// 比较并返回 
		if (phoneMatcher.matches()) { 
			return true; 
		} else {
			// Example: "8613812345678" has 13 characters, so its last 11, "13812345678", are
			// checked again; the recursion ends there because an 11-character string fails both
			// prefix tests.
			if (phoneNumber.startsWith("86")&&phoneNumber.length()==13) {
				return checkPhone(phoneNumber.substring(phoneNumber.length()-11, phoneNumber.length()));
			}else if (phoneNumber.startsWith("+86")&&phoneNumber.length()==14) {
				return checkPhone(phoneNumber.substring(phoneNumber.length()-11, phoneNumber.length()));
			}
			return false; 
		}
	}
	
	public static boolean checkEmail(String email) {   
		String regex = "[a-zA-Z0-9][\\w.]+@\\w+(\\.\\w+)+";  
		return email.matches(regex);
	}
	
	/*
	 * 处理可拨打电话号码
	 */
	public static String getRealNum(String num){
		String realNum = "";
		try {
			// Example: "400-123-4567 89" takes "400-123-4" to "4001234", appends "567 89", then
			// turns the remaining space into ",,,", giving "4001234567,,,89"; a 400 number shorter
			// than 9 characters throws inside the try and "" is returned.
			if(num.startsWith("400")){
				realNum = realNum + num.substring(0, 9).replace("-", "").replace(" ", "") + num.substring(9);
				realNum = realNum.replace("-", ",,,").replace(" ", ",,,"); //截取自动添加英文逗号
			}else{
				realNum = num;
			}
		} catch (Exception e) {
			Debug.println(e.getMessage());
		}
		return realNum;
	}
	
	public static boolean checkIsGoodChar(String str){
		// Only ASCII letters and digits; the empty string also matches because of the star.
		String regex = "[a-zA-Z0-9]*";
		return str.matches(regex);
	}
	
	/**
	 * 判断是否含有非法字符
	 * @param str
	 * @return
	 */
	public static boolean checkHasIllegalChar(String str){
		// \p{Punct} covers ASCII punctuation only, so the list below adds full-width punctuation
		// such as "，" and "。".
		String regex = ".*\\p{Punct}.*";
		if(!str.matches(regex)){
			String[] otherBadChars = new String[]{
					"！", "……", "（", "）", "？", "。", "，", "“", "”", "·", "-", "=", "《", "》", "：", "；"
			};
			for(int i = 0;i < otherBadChars.length;i++){
				if(str.contains(otherBadChars[i]))
					return true;
			}
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 判断是否是正常的人名
	 * @param str
	 * @return
	 */
	public static boolean checkIsPersonName(String str){
		// Rejects any ASCII digit or anything checkHasIllegalChar flags; an empty string is
		// accepted.
		String regex = ".*[0-9].*";
		return !str.matches(regex) && !checkHasIllegalChar(str);
	}
	
	/**
	 * 将TextView中指定区间的文字设为红色
	 * @param txt
	 * @param staIndex
	 * @param endIndex
	 */
	public static void setSpan(TextView txt, int staIndex, int endIndex) {
		// The text is rebuilt from its plain string, so any spans already on it are dropped;
		// indices outside the text or start after end make setSpan throw.
		String moblieTitleSource = txt.getText().toString();
		SpannableString styledText = new SpannableString(moblieTitleSource);
		styledText.setSpan(new ForegroundColorSpan(Color.RED), staIndex, endIndex,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt.setText(styledText);
	}

	// 显示加载和关闭加载
	public static void showProgressDialog(Activity act, String title,
			String text) {
		// One dialog is reused. Title, text and activity only take effect when it is created, so
		// later calls from the same activity show the existing dialog unchanged until
		// closeProgressDialog clears it. A dialog left by another activity is dropped first.
		if (progressDialog != null && progressDialog.getOwnerActivity() != act) {
			closeProgressDialog();
			progressDialog = null;
		}
		if (progressDialog == null) {
			if (title == null) {
				title = "提示";
			}
			if (text == null) {
				text = "正在加载,请稍后...";
			}
			progressDialog = new CustomProgressDialog(act, title, text);
		}
		progressDialog.show();
	}

	public static void showProgressDialog(Activity act, String text) {
		showProgressDialog(act, null, text);
	}

	public static void showProgressDialog(Activity act) {
		showProgressDialog(act, null, null);
	}
	
	/**
	 * If dismiss throws, the exception is printed and the field keeps its dialog, so the next
	 * showProgressDialog from another activity tries to close it again.
	 */
	public static void closeProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Shows the top-level "message" value of a JSON object; nothing is shown when it is absent or
	 * null or when the text is not a JSON object.
	 */
	public static void toastErrorMessage(Context context ,String json){
		String errorMsg;
		try {
			JSONObject jo = new JSONObject(json);
			if(!jo.isNull("message")){
				errorMsg = jo.getString("message");
				Utility.showToast(context, errorMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 快速连续弹出的toast显示,直接显示后面弹出的toast语句
	 * 调用此方法有两种方式，一是直接传入this,和要显示的message,此时Toast多以Toast.makeText()方式显示,好处是频率不高时，提示可以及时显示，效率没那么高：
	 * 二是toast使用Toast.makeText()方法获取的，此时传入要显示的非空的toast对象,好处：并且效率高
	 * @param mToast 要显示的toast对象
	 * @param message 要显示的信息
	 * @param context 要显示toast信息的ｃｏｎｔｅｘｔ
	 */
	public static void creadToast(Toast mToast, String message, Context context){
		if(mToast == null){
			mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
			mToast.show();
		}else{
			mToast.setText(message);
			mToast.show();
		}
	}
	
	/**
	 * Queries the display each time and does not update the cached screenDensity that dp2px uses.
	 */
	public static float getScreenDensity(Activity activity){
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.density;
	}
    
    public static void showToast(Context context, String text){
    	Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * Keeps from the first "[" to the last "]" when "[" comes first or there is no "{", otherwise
	 * from the first "{" to the last "}": "cb([1,2])" gives "[1,2]", and "x{\"a\":[1]}y" gives
	 * "{\"a\":[1]}"; null, empty input or text with neither character returns null.
	 */
	public static String strOA(String result){
		Debug.v(TAG, TAG + " before strOA,result:" + result);
		try {
			if (null != result && result.length() > 0) {
				int braceIndex = result.indexOf("{");
				int bracketIndex = result.indexOf("[");
				if(bracketIndex != -1 && (bracketIndex < braceIndex || braceIndex == -1)){
					result = result.substring(bracketIndex, result.lastIndexOf("]") + 1);
				}else{
					result = result.substring(braceIndex, result.lastIndexOf("}") + 1);
				}
			} else {
				Debug.e(TAG, "获取数据异常:json==null");
				return null;
			}
		} catch (Exception e) {
			Debug.e(TAG,"strOA 字符串截取异常!");
			e.printStackTrace();
			Debug.e(TAG, "获取数据异常:json==null");
			return null;
		}
		return result;
	}
	
	
	/*
	 * 根据http链接获取对应输入流
	 */
	public static InputStream getInputStreamFromUrl(String httpUrl) {
		// On 200 the open stream is returned and the connection stays open until the caller closes
		// it; other codes and exceptions disconnect and return null.
		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL(httpUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			
			int code = conn.getResponseCode();
			
			if (code == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			} 
		}catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (conn != null) {
			conn.disconnect();
		}
		return null;
	}
	
	/**
	 * 比较版本号
	 * @param locVersionName
	 * @param lastVersion
	 * @return
	 */
	public static boolean checkUpdate(String locVersionName, String lastVersion){
		// Numeric parts are compared left to right over the shorter length and the first
		// difference decides: "1.2.3" against "1.3" is true, "1.2" against "1.2.1" is false; equal
		// strings return false without parsing, and a non-numeric part throws
		// NumberFormatException.
		boolean flag = false;
		String[] locVersionS = locVersionName.split("\\.");
		String[] lastVersionS = lastVersion.split("\\.");
		if (!locVersionName.equals(lastVersion)) {
			if(null != locVersionS && null != lastVersion){
				int length = Math.min(locVersionS.length, lastVersionS.length);
				for(int i = 0;i < length;i++){
					if(Integer.valueOf(lastVersionS[i]) > Integer.valueOf(locVersionS[i])){
						flag = true;
						break;
					}else if(Integer.valueOf(lastVersionS[i]) < Integer.valueOf(locVersionS[i])){
						flag = false;
						break;
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * True when there is no drawable, or when its ConstantState equals that of the resource, since
	 * drawables loaded from the same resource share it; any exception leaves the initial true.
	 */
	public static boolean checkImageDefault(Context context ,ImageView imageV, int defaultImgResId){
		boolean flag = true;
		if(null == imageV.getDrawable()){
			flag = true;
		}else{
			try {
				Drawable defaultImg = context.getResources().getDrawable(defaultImgResId);
				flag = imageV.getDrawable().getConstantState().equals(defaultImg.getConstantState());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/*
	 * 解析星期
	 */
	public static String parseWeekday(String after){
		String dateStr = "";
		
		// 1 to 7 map Monday to Sunday; other numbers give "" and non-numeric text throws
		// NumberFormatException.
		switch (Integer.parseInt(after)) {
		case 1:
			dateStr = "星期一";
			break;
		case 2:
			dateStr = "星期二";
			break;
		case 3:
			dateStr = "星期三";
			break;
		case 4:
			dateStr = "星期四";
			break;
		case 5:
			dateStr = "星期五";
			break;
		case 6:
			dateStr = "星期六";
			break;
		case 7:
			dateStr = "星期日";
			break;
		}
		
		return dateStr;
	}
	
	public static int getScreenW(Activity mActivity){
		// 0 means not yet measured; the first call caches width, height and density together, and
		// later calls return the cache until initScreen runs again.
		if(screenW == 0){
			initScreen(mActivity);
		}
		return screenW;
	}
	
	public static int getScreenH(Activity mActivity){
		if(screenH == 0){
			initScreen(mActivity);
		}
		return screenH;
	}
	
	public static void initScreen(Activity mActivity){
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenW = metric.widthPixels;
		screenH = metric.heightPixels;  
		screenDensity = metric.density;
	}
	
	/**
	 * 获取系统状态栏高度
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context){
		//获取状态栏高度
		int statusBarHeight = 0;
        try{
            // Reads status_bar_height from the platform's internal R.dimen class by reflection to
            // get a resource id, then resolves it to pixels; any failure leaves 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        }catch (Exception e){
            e.printStackTrace();
        }
        return statusBarHeight;
	}
	
	/**
	 * 返回0正常
	 * 返回1,选择了过去时间
	 * 返回2,选择了一个月之外的时间
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return
	 */
	public static int checkDateRight(int year, int monthOfYear, int dayOfMonth){
		Calendar c = Calendar.getInstance();
		// Epoch milliseconds divided by 86400000 gives a UTC day number, so all three dates are
		// compared as whole UTC days.
		int dayNow = (int) (c.getTimeInMillis()/86400000);//当前日期换算成天数
		//判断当前时间加一个月的时间
		int year_now = c.get(Calendar.YEAR);
		int month_now = c.get(Calendar.MONTH);
		int day_now = c.get(Calendar.DAY_OF_MONTH);
		// Months are 0-based, so December wraps to January of the next year; the lenient Calendar
		// rolls overflowing days, e.g. January 31 becomes "February 31", which rolls into early
		// March.
		if (month_now == 11) {
			c.set(year_now+1, 0, day_now);
		}else {
			c.set(year_now, month_now+1, day_now);
		}
		int dayAfterAMonth = (int)(c.getTimeInMillis()/86400000);
		
		// monthOfYear is 0-based like Calendar's; the result is 0 for today through the one-month
		// bound inclusive.
		c.set(year, monthOfYear, dayOfMonth);
		int daySelected = (int)(c.getTimeInMillis()/86400000);
		
		if (daySelected < dayNow) {
			return 1;
		}else if (daySelected > dayAfterAMonth) {
			return 2;
		}else {
			return 0;
		}
		
	}
	
	public static int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds non-negative results: 11 dp at density 1.5 is 16.5 +
        // 0.5, giving 17.
        return (int) (dpValue * screenDensity + 0.5f);
    }

	public static int px2dp(float pxValue) {
        return (int) (pxValue / screenDensity + 0.5f);
    }
	
	 public static int sp2px(Context context, float spValue) {  
		// scaledDensity is read from the context on each call, so the user's font scale applies,
		// unlike dp2px.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
		return (int) (spValue * fontScale + 0.5f);  
	}
	
	public static String getFormatedFloatString(double value){
		// Always two decimals, e.g. 3 gives "3.00"; rounding is half-even, the DecimalFormat
		// default, and the decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("0.00");//格式化到小数点后两位 
		return df.format(value);
	}
	
	/**
	 * 百分比解析html中的img标签
	 * @param htmlString
	 * @param persent 百分比值 （0-100）
	 * @return  解析后的html代码
	 */
	public static String parseImagePersent(String htmlString, int persent){
		// Only "<img" and "<IMG" are normalised. Example with 100: <img src="a.png" width="300"
		// height="200"> becomes <img src="a.png" width="100%" >; a width value over 5 characters
		// is not matched and stays, and a "<img" with no later ">" makes substring throw.
		if(null != htmlString){
			String html = htmlString.replace("<IMG", "<img");
			String regexWidth = "width=\".{0,5}\"";
			String regexHeight = "height=\".{0,5}\"";
			String dstWidth = "width=\"" + persent + "%\"";
			
			//处理图片标签
			int startI = -1;
			int startIndex = -1;
			while(true){
				startIndex = html.indexOf("<img", startI + 1); //从上一个<img>标签之后继续查找
				if(startIndex == -1){
					break;
				}
				int endI = html.indexOf(">", startIndex + 1);
				//开始处理
				String beforeString = html.substring(0, startIndex);
				String afterString = html.substring(endI, html.length());
				String imgString = html.substring(startIndex, endI); //这个达到截取<img>标签的目的
				if(imgString.contains("width=\"")){
					imgString = imgString.replaceFirst(regexWidth, dstWidth);
				}else{
					imgString = imgString + " " + dstWidth;
				}
				//height处理
				if(imgString.contains("height=\"")){
					imgString = imgString.replaceFirst(regexHeight, "");
				}
				//拼接返回
				html = beforeString + imgString + afterString;
				// The next search starts one past this tag's start, so the rewritten tag is
				// skipped and the following one is found.
				startI = startIndex;
			}
			return html;
		}else{
			return null;
		}
	}

	/**
	 * 获取ｍａｃ地址
	 * mac地址＝时间码＋内网ＩＰ（四个字节）＋端口号（２个字节）
	 * 时间:时分秒按顺序出现。
	 *
	 */
	public static String getMacStr(String ip, String port){
		// Hour, minute and second are each hex without padding, so the length varies: 9:05:30
		// gives "951e".
		return getNowTimeStr() + ipAndPortSplit(ip, port);
	}
	
	public static String ipAndPortSplit(String ip, String port){
		String ipStr = "";
		String[] ipArray = ip.split("\\.");
		for(int i = 0; i < 4; i++){
			ipArray[i] = String.format("%02x", Integer.valueOf(ipArray[i]));
		}
		for (String ipStrs : ipArray) {
			ipStr = ipStr + ipStrs;
		}
		byte[] portByte = CRC16.strToToHexByte(port);
		ipStr = ipStr + hexString(portByte);
		return ipStr;
	}
	
	public static String hexString(byte[] b) {
		String hexStr = "";
		String hex = null;
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps negative bytes to 0 to 255, so (byte)-1 gives "ff", and
			// single digits are padded, 10 giving "0a".
			hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			hexStr = hexStr + hex;
		}
		return hexStr;
	}
	
	public static String getNowTimeStr(){
		// The time is taken in the GMT+8 zone whatever the device zone.
		Time t = new Time("GMT+8");
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;
		int sec  = t.second;
		String timeStr = Integer.toHexString(hour) + Integer.toHexString(minute) + Integer.toHexString(sec);
		System.out.println("当前时间为："+hour+"时 "+minute+"分 "+sec+"秒");
		return timeStr;
	}
	
	/**
	 * 获取当前时间
	 */
	public static String getCurrentTime(){
    	Date date = new Date();
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    	String strCurTime = sdf.format(date);
    	// The one space between date and time becomes "%20", its URL escape.
    	strCurTime = strCurTime.replaceAll(" ", "%20");
    	return strCurTime;
    }
	
	public static UserInfo getCurrentUser(){
		return currentUser;
	}
	
	public static void setCurrentUser(UserInfo user){
		currentUser = user;
	}
	
    /**
     * 登录成功监听接口回调
     */
    public interface LoginCompleteListener{
        public void onLoginComplete(boolean bool);
    }
}
