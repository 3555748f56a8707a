/*
 * Holds one success flag, written through setResult and read back through isSuccess.
 */
package com.dalnevex.student.bean.common;

public class Result {
	private boolean result;

	public boolean isSuccess() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
