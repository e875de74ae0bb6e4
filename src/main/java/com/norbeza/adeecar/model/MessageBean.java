/*
 * Message record holding text, a reply phone, a title and a creation-time string.
 * getCtime(pattern) reformats that time for display.
 */
package com.norbeza.adeecar.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MessageBean {

	private String carid;
	private String ctime;// yyyy-MM-dd HH:mm:ss
	private int id;
	private String msg;
	private String rephone;
	private String title;

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getCtime() {
		return ctime;
	}

	/**
	 * 按pattern格式化时间，无法解析时原样返回
	 */
	public String getCtime(String pattern) {
		try {
			// Parses ctime with the stored layout and prints it with pattern. For example, "HH:mm"
			// keeps only the hour and minute of the stored time.
			return new SimpleDateFormat(pattern, Locale.CHINA).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(ctime));
		} catch (ParseException e) {
			return ctime;
		}
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRephone() {
		return rephone;
	}

	public void setRephone(String rephone) {
		this.rephone = rephone;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
