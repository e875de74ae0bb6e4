/*
 * Holds one summary row of the account book as three strings, each with a plain getter and setter
 * and no parsing.
 */
package com.norbeza.adeecar.model;

public class CarAccountsMainList {

    private String allsum;    //本年或者全部
    
    private String bysum;    //单个
    
    private String lxname;    //类型名称

	public String getAllsum() {
		return allsum;
	}

	public void setAllsum(String allsum) {
		this.allsum = allsum;
	}

	public String getBysum() {
		return bysum;
	}

	public void setBysum(String bysum) {
		this.bysum = bysum;
	}

	public String getLxname() {
		return lxname;
	}

	public void setLxname(String lxname) {
		this.lxname = lxname;
	}
}
