/*
 * Holds one shop record as strings, with a plain getter and setter per field and no validation.
 * The no-argument constructor plus setters can fill any field. The six-argument constructor sets
 * only shopId, ctime, phone, pic, shopMemo and shopName and leaves the rest null. Implementing
 * Serializable lets a whole instance be written with Java serialization, which works because every
 * field is a String.
 */
package com.norbeza.adeecar.model;

import java.io.Serializable;

public class ShopInfo implements Serializable {

	/**
	 * An explicit id keeps deserialization from rejecting older data after compatible field
	 * changes, and fields added later read back as null from older streams.
	 */
	private static final long serialVersionUID = 1L;

	private String shopId;
	
	private String guo;
	
	private String sheng;
	
	private String px;
	
	private String jd;
	
	private String wd;

	private String shopContent;

	/**
	 * The images are four separate fields rather than a list, so code that shows them must check
	 * each one for null.
	 */
	private String shopimg1;
	
	private String shopimg2;
	
	private String shopimg3;
	
	private String shopimg4;
	
	
	private String businesstags;
	
	private String tagnamelist;
	
	private String xingji;
	
	private String isCommand;
	
	private String jl;
	
	private String address;
	
	private String ctime;
	
	private String phone;
	
	private String pic;
	
	private String shopMemo;
	
	
	
	/**
	 * isCommand is a String, not a boolean, so callers compare its text instead of testing it
	 * directly.
	 */
	public String getIsCommand() {
		return isCommand;
	}

	public void setIsCommand(String isCommand) {
		this.isCommand = isCommand;
	}

	public String getJl() {
		return jl;
	}

	public void setJl(String jl) {
		this.jl = jl;
	}

	

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	/**
	 * Though declared among the methods, this is an ordinary instance field, set by the
	 * six-argument constructor and by setShopName.
	 */
	private String shopName;
	
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	
	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getShopMemo() {
		return shopMemo;
	}

	public void setShopMemo(String shopMemo) {
		this.shopMemo = shopMemo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * All six parameters are Strings in the order id, ctime, phone, pic, memo, name, so swapped
	 * arguments still compile. Fields not listed stay null until their setters run.
	 */
	public ShopInfo(String shopId,String ctime,String phone,String pic, String shopMemo,String shopName){
		this.shopId=shopId;
		this.ctime=ctime;
		this.phone=phone;
		this.pic = pic;
		this.shopMemo = shopMemo;
		this.shopName = shopName;
	}
	
	/**
	 * Leaves every field null, and callers fill the record through the setters.
	 */
	public ShopInfo() {
	}

	public String getGuo() {
		return guo;
	}

	public void setGuo(String guo) {
		this.guo = guo;
	}

	public String getSheng() {
		return sheng;
	}

	public void setSheng(String sheng) {
		this.sheng = sheng;
	}

	
	public String getPx() {
		return px;
	}

	public void setPx(String px) {
		this.px = px;
	}

	public String getJd() {
		return jd;
	}

	public void setJd(String jd) {
		this.jd = jd;
	}

	public String getWd() {
		return wd;
	}

	public void setWd(String wd) {
		this.wd = wd;
	}

	public String getShopContent() {
		return shopContent;
	}

	public void setShopContent(String shopContent) {
		this.shopContent = shopContent;
	}



	public String getShopimg1() {
		return shopimg1;
	}

	public void setShopimg1(String shopimg1) {
		this.shopimg1 = shopimg1;
	}

	public String getShopimg2() {
		return shopimg2;
	}

	public void setShopimg2(String shopimg2) {
		this.shopimg2 = shopimg2;
	}

	public String getShopimg3() {
		return shopimg3;
	}

	public void setShopimg3(String shopimg3) {
		this.shopimg3 = shopimg3;
	}

	public String getShopimg4() {
		return shopimg4;
	}

	public void setShopimg4(String shopimg4) {
		this.shopimg4 = shopimg4;
	}

	public String getBusinesstags() {
		return businesstags;
	}

	public void setBusinesstags(String businesstags) {
		this.businesstags = businesstags;
	}

	public String getTagnamelist() {
		return tagnamelist;
	}

	public void setTagnamelist(String tagnamelist) {
		this.tagnamelist = tagnamelist;
	}

	public String getXingji() {
		return xingji;
	}

	public void setXingji(String xingji) {
		this.xingji = xingji;
	}

}
