/*
 * Builds the account requests: login, registration and password reset, each reset or registration
 * with its own SMS code request, plus phase update and feedback. Every one of them is a POST built
 * through newPost.
 */
package com.dalnevex.student.httptask;

import com.rentalor.http.params.HttpTaskParams;

public class UserHttpParamsUtil extends BaseHttpParamsUtil {

	public static HttpTaskParams getUserLogin(String phoneNum, String pwd) {
		HttpTaskParams htp = newPost("api/user/login");
		htp.addParam("mobile", phoneNum);
		htp.addParam("password", pwd);
		return htp;
	}

	/**
	 * 注册验证码
	 */
	public static HttpTaskParams getUserRegisterSmsCode(String phoneNum) {
		HttpTaskParams htp = newPost("api/user/sms/register");
		htp.addParam("mobile", phoneNum);
		return htp;
	}

	/**
	 * phaseId and grade go out as phase and grade, the same keys getPhaseUpdate uses, so a profile
	 * set at sign-up and one changed later reach the server in the same form.
	 */
	public static HttpTaskParams getUserReg(String phoneNum, String smsCode, String pwd, String regCode, String phaseId, String grade) {
		HttpTaskParams htp = newPost("api/user/register");
		htp.addParam("mobile", phoneNum);
		htp.addParam("sms_code", smsCode);
		htp.addParam("password", pwd);
		htp.addParam("regcode", regCode);
		htp.addParam("phase", phaseId);
		htp.addParam("grade", grade);
		return htp;
	}

	/**
	 * 找回密码验证码
	 */
	public static HttpTaskParams getUserPwdUpdateSmsCode(String phoneNum) {
		HttpTaskParams htp = newPost("api/user/sms/password");
		htp.addParam("mobile", phoneNum);
		return htp;
	}

	public static HttpTaskParams getPwdUpdate(String phoneNum, String pwd, String smsCode) {
		// Unlike getUserReg, the code comes last in the argument list: getPwdUpdate(phone, pwd,
		// code).
		HttpTaskParams htp = newPost("api/user/password");
		htp.addParam("mobile", phoneNum);
		htp.addParam("password", pwd);
		htp.addParam("sms_code", smsCode);
		return htp;
	}

	public static HttpTaskParams getPhaseUpdate(String accessToken, String phaseId, String gradeId) {
		HttpTaskParams htp = newPost("api/user/phase");
		htp.addParam("access_token", accessToken);
		htp.addParam("phase", phaseId);
		htp.addParam("grade", gradeId);
		return htp;
	}

	public static HttpTaskParams getFeedback(String feedback, String contactInfo, String accessToken) {
		HttpTaskParams htp = newPost("api/user/feedback");
		htp.addParam("content", feedback);
		htp.addParam("contact", contactInfo);
		htp.addParam("access_token", accessToken);
		return htp;
	}
}
