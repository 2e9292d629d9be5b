/*
 * Holds a single score value as a String, with a getter and setter.
 */
package com.welnenia.android.qianse.model;

public class IntegralData {

	private String score;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

}
