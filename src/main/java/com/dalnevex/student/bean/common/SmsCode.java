/*
 * Holds one code string that starts empty and passes through TextUtil.filterNull on each write.
 */
package com.dalnevex.student.bean.common;

import com.rentalor.util.TextUtil;

public class SmsCode {
	private String rand_code = "";

	public void setRand_Code(String code) {
		rand_code = TextUtil.filterNull(code);
	}

	public String getRand_Code() {
		return rand_code;
	}
}
