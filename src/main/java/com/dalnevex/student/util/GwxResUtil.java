/*
 * Picks a teacher label background drawable by exact match on the company name. A null or unlisted
 * name gets the final default drawable.
 */
package com.dalnevex.student.util;

import com.dalnevex.student.R;

public class GwxResUtil {

	public static int getTextBgResIdByCompany(String company) {
		if ("京翰教育".equals(company)) {
			return R.drawable.bg_teacher_jh;
		} else if ("巨人学校".equals(company)) {
			return R.drawable.bg_teacher_jr;
		} else if ("龙文教育".equals(company)) {
			return R.drawable.bg_teacher_lw;
		} else if ("新东方".equals(company)) {
			return R.drawable.bg_teacher_xdf;
		} else if ("学大教育".equals(company)) {
			return R.drawable.bg_teacher_xd;
		} else if ("智康1对1".equals(company)) {
			return R.drawable.bg_teacher_zk;
		} else {
			return R.drawable.bg_teacher_gl;
		}
	}

}
