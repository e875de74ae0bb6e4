/*
 * Data holder of six string fields, each stored as given. Only bm, memo and zt have getters here.
 */
package com.norbeza.adeecar.model;

public class ModuleConfigList {

	private String bm;
	private String name;
	private String memo;
	private String zt;
	private String ctime;
	private String pagecontent;

	public String getBm() {
		return bm;
	}

	public void setBm(String bm) {
		this.bm = bm;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setPagecontent(String pagecontent) {
		this.pagecontent = pagecontent;
	}
}
