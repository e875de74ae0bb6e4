/*
 * Data holder of six string fields, each with a getter and setter. Values stay as the raw strings
 * given, so money and fen are not parsed into numbers here.
 */
package com.norbeza.adeecar.model;

public class CarViolateInfoList {

	private String date;
	private String area;
	private String money;
	private String fen;
	private String handled;
	private String act;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public String getHandled() {
		return handled;
	}

	public void setHandled(String handled) {
		this.handled = handled;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}
}
