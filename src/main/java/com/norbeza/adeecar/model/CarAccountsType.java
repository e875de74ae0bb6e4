/*
 * Plain data holder for three string fields: id, lx_name and px.
 */
package com.norbeza.adeecar.model;

public class CarAccountsType {

	private String id;
	private String lx_name;
	private String px;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLx_name() {
		return lx_name;
	}

	public void setLx_name(String lx_name) {
		this.lx_name = lx_name;
	}

	public void setPx(String px) {
		this.px = px;
	}
}
