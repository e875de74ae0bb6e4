/*
 * Data holder of seven string fields, each with a matching getter and setter. Values are stored
 * exactly as given, null included, with no validation or conversion, and the snake_case names are
 * kept as written in the getter and setter names.
 */
package com.norbeza.adeecar.model;

public class CarViolateCityList {

	private String city_code;
	private String city_name;
	private String abbr;
	private String eengine;
	private String eengineno;
	private String classa;
	private String classno;

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getAbbr() {
		return abbr;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

	public String getEengine() {
		return eengine;
	}

	public void setEengine(String eengine) {
		this.eengine = eengine;
	}

	public String getEengineno() {
		return eengineno;
	}

	public void setEengineno(String eengineno) {
		this.eengineno = eengineno;
	}

	public String getClassa() {
		return classa;
	}

	public void setClassa(String classa) {
		this.classa = classa;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}
}
