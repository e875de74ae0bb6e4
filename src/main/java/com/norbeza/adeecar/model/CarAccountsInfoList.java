/*
 * Mutable holder for one ledger entry. Every value is kept as a String, so numbers such as price,
 * cost or mileage must be parsed by whoever uses them. Each field has a plain getter and setter
 * with no validation, and null is stored and returned unchanged.
 */
package com.norbeza.adeecar.model;

public class CarAccountsInfoList {

    private String id;    //id
    
    private String ubm;    //账本id
    
    private String lx;    //类型
    
    private String dj;    //单价
    
    private String fy;    //费用
    
    private String jyl;   //加油量
    
    private String gls;   //公里数
    
    private String creattime;   //创建时间
    
    private String wz;
    
    private String nextgls;   //下次公里数

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setUbm(String ubm) {
		this.ubm = ubm;
	}

	public String getUbm() {
		return ubm;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public String getLx() {
		return lx;
	}

	public void setDj(String dj) {
		this.dj = dj;
	}

	public String getDj() {
		return dj;
	}
	public void setFy(String fy) {
		this.fy = fy;
	}

	public String getFy() {
		return fy;
	}
	
	public void setJyl(String jyl) {
		this.jyl = jyl;
	}

	public String getJyl() {
		return jyl;
	}
	
	public void setGls(String gls) {
		this.gls = gls;
	}

	public String getGls() {
		return gls;
	}
	
	/**
	 * The setter is spelled setCreattimee while the getter is getCreattime, so callers must use
	 * these exact names.
	 */
	public void setCreattimee(String creattime) {
		this.creattime = creattime;
	}

	public String getCreattime() {
		return creattime;
	}
	
	public void setWz(String wz) {
		this.wz = wz;
	}

	public String getWz() {
		return wz;
	}
	
	public void setNextgls(String nextgls) {
		this.nextgls = nextgls;
	}

	public String getNextgls() {
		return nextgls;
	}
}
