/*
 * One service-type entry of the kind held in ExampleApplication's tag list. TagFilterListAdapter
 * displays its tagName.
 */
package com.norbeza.adeecar.model;

public class TagBean {

	private String tagName;
	private String tabBm;
	private String ishot;
	private String px;

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTabBm() {
		return tabBm;
	}

	public void setTabBm(String tabBm) {
		this.tabBm = tabBm;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	public void setPx(String px) {
		this.px = px;
	}
}
