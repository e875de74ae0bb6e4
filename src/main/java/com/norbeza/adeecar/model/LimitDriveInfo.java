/*
 * Holds one city's driving-restriction record as strings: start, end and update times plus ten
 * tail-number fields, z11 to z52. By their comments, z11 and z12 are the first day's two numbers,
 * and z21 to z52 repeat that two-per-day layout.
 */
package com.norbeza.adeecar.model;

public class LimitDriveInfo {

	/**
	 * Times stay as raw strings and are neither parsed nor checked here.
	 */
	private String btime;//开始时间
	private String city;//城市
	private String ctime;//更新时间
	private String etime;//结束时间
	private String z11;//一日的第一个尾号
	private String z12;//第二个尾号
	private String z21;
	private String z22;
	private String z31;
	private String z32;
	private String z41;
	private String z42;
	private String z51;
	private String z52;
	/**
	 * None of the accessors has logic, and each stores or returns the value as given, null
	 * included.
	 */
	public String getBtime() {
		return btime;
	}
	public void setBtime(String btime) {
		this.btime = btime;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	/**
	 * Each tail-number field has its own getter and there is no indexed access, so code that walks
	 * the days must call every getter by name.
	 */
	public String getZ11() {
		return z11;
	}
	public void setZ11(String z11) {
		this.z11 = z11;
	}
	public String getZ12() {
		return z12;
	}
	public void setZ12(String z12) {
		this.z12 = z12;
	}
	public String getZ21() {
		return z21;
	}
	public void setZ21(String z21) {
		this.z21 = z21;
	}
	public String getZ22() {
		return z22;
	}
	public void setZ22(String z22) {
		this.z22 = z22;
	}
	public String getZ31() {
		return z31;
	}
	public void setZ31(String z31) {
		this.z31 = z31;
	}
	public String getZ32() {
		return z32;
	}
	public void setZ32(String z32) {
		this.z32 = z32;
	}
	public String getZ41() {
		return z41;
	}
	public void setZ41(String z41) {
		this.z41 = z41;
	}
	public String getZ42() {
		return z42;
	}
	public void setZ42(String z42) {
		this.z42 = z42;
	}
	public String getZ51() {
		return z51;
	}
	public void setZ51(String z51) {
		this.z51 = z51;
	} 
	public String getZ52() {
		return z52;
	}
	public void setZ52(String z52) {
		this.z52 = z52;
	}
	
	
}
