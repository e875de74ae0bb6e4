/*
 * Data holder for one question: a title with an image field, four option texts each with an image
 * field, an answer string, and two int fields. Everything else is a string. Getters exist for the
 * title and its image, the option texts, answer and jf.
 */
package com.norbeza.adeecar.model;

public class GameQuestionBean {

	private String id;
	private String cate;
	private String lx;
	/**
	 * Being ints, glevel and jf read 0 rather than null when never set.
	 */
	private int glevel;
	private int jf;
	private String gtitle;
	private String gtitleImg;
	/**
	 * The four options and their image fields are independent, and nothing here ties answer to any
	 * of them.
	 */
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	private String option1Img;
	private String option2Img;
	private String option3Img;
	private String option4Img;
	private String answer;

	public void setId(String id) {
		this.id = id;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public void setGlevel(int glevel) {
		this.glevel = glevel;
	}

	public int getJf() {
		return jf;
	}

	public void setJf(int jf) {
		this.jf = jf;
	}

	public String getGtitle() {
		return gtitle;
	}

	public void setGtitle(String gtitle) {
		this.gtitle = gtitle;
	}

	public String getGtitleImg() {
		return gtitleImg;
	}

	public void setGtitleImg(String gtitleImg) {
		this.gtitleImg = gtitleImg;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public void setOption1Img(String option1Img) {
		this.option1Img = option1Img;
	}

	public void setOption2Img(String option2Img) {
		this.option2Img = option2Img;
	}

	public void setOption3Img(String option3Img) {
		this.option3Img = option3Img;
	}

	public void setOption4Img(String option4Img) {
		this.option4Img = option4Img;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
