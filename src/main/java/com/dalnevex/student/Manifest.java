/*
 * Holds the app's custom MIPUSH_RECEIVE permission name as a string constant.
 */
package com.dalnevex.student;

public final class Manifest {

	/** 应用权限列表 */
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.dalnevex.student.permission.MIPUSH_RECEIVE";
	}
}
