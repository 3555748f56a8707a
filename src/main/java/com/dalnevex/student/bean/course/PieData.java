/*
 * Pairs a float scale with a text label and can shorten the label to six characters for display.
 */
package com.dalnevex.student.bean.course;

public class PieData {
	private float scale;
	private String context;

	public PieData(float scale, String context) {
		this.scale = scale;
		this.context = context;
	}

	public PieData() {
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
	
	/**
	 * The length test uses the trimmed text but the cut uses the raw text, so "  abcdefg" (7 after
	 * trimming) gives "  abcd...". The method needs context to be set first, because the no-arg
	 * constructor leaves it null.
	 */
	public String getContextStr(){
		if(context.trim().length()>6)
			return context.substring(0, 6)+"...";
		else
		return context;
	}
}
