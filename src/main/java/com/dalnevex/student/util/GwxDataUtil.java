/*
 * Supplies fixed app data. It builds a one-item default banner list that points at a bundled
 * drawable. It also builds phase, grade and recommendation-type lists by splitting string-array
 * resource entries on "_". Finally, it copies the listed fields from a TeacherDetail into a new
 * Teacher.
 */
package com.dalnevex.student.util;

import android.content.Context;

import com.dalnevex.student.R;
import com.dalnevex.student.bean.main.Banner;
import com.dalnevex.student.bean.teacher.AdviserRecType;
import com.dalnevex.student.bean.teacher.Teacher;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.dalnevex.student.bean.user.UserGrade;
import com.dalnevex.student.bean.user.UserPhase;

import java.util.ArrayList;
import java.util.List;

public class GwxDataUtil {
	
	public static List<Banner> getDefaultBanners() {
		List<Banner> banners = new ArrayList<Banner>();
		Banner banner = new Banner();
		banner.setType(Banner.TYPE_NONE);
		banner.setPhoto("resource://" + R.drawable.bg_banner_def);
		banners.add(banner);
		return banners;
	}

	/** 获取学段数据 */
	public static List<UserPhase> getPhase(Context context) {
		ArrayList<UserPhase> phaseList = new ArrayList<UserPhase>();
		String[] phaseArray = context.getResources().getStringArray(R.array.array_phase);
		for (int i = 0; i < phaseArray.length; i++) {
			// Each entry needs at least three "_" parts: id, title and desc. For example, "1_A_B"
			// gives id "1", title "A", desc "B". Fewer parts throw ArrayIndexOutOfBoundsException,
			// and extra parts are ignored.
			String[] splitArray = phaseArray[i].split("_");
			UserPhase up = new UserPhase();
			up.setId(splitArray[0]);
			up.setTitle(splitArray[1]);
			up.setDesc(splitArray[2]);
			phaseList.add(up);
		}
		return phaseList;
	}

	/** 根据 学段id 获取年级数据 */
	public static List<UserGrade> getGradesByPhaseId(Context context, String phaseId) {
		ArrayList<UserGrade> gradeList = new ArrayList<UserGrade>();
		String[] gradeArray = null;
		// Only phaseId "1" selects the six-grade array. Any other value, including null, selects
		// the three-grade array.
		if ("1".equals(phaseId)) {// 小学
			gradeArray = context.getResources().getStringArray(R.array.array_grade_six);
		} else {
			gradeArray = context.getResources().getStringArray(R.array.array_grade_three);
		}
		for (int i = 0; i < gradeArray.length; i++) {
			UserGrade ug = new UserGrade();
			// Entries have the form id_title, and a missing second part throws.
			String[] splitArray = gradeArray[i].split("_");
			ug.setId(splitArray[0]);
			ug.setTitle(splitArray[1]);
			gradeList.add(ug);
		}
		return gradeList;
	}

	/** 老师推荐的分类 */
	public static List<AdviserRecType> getRecommendTypeList(Context context) {
		ArrayList<AdviserRecType> types = new ArrayList<AdviserRecType>();
		String[] recommendArray = context.getResources().getStringArray(R.array.array_recommend_type);
		for (int i = 0; i < recommendArray.length; i++) {
			AdviserRecType rt = new AdviserRecType();
			String[] splitArray = recommendArray[i].split("_");
			// The first part must parse as an int, or NumberFormatException is thrown.
			rt.setType(Integer.parseInt(splitArray[0]));
			rt.setTitle(splitArray[1]);
			types.add(rt);
		}
		return types;
	}

	/**  从TeacherDetail中得到新的Teacher */
	public static Teacher getTeacherNewInstance(TeacherDetail td) {
		Teacher teacher = new Teacher();
		// A null detail yields a Teacher with no fields set, never null.
		if (td != null) {
			teacher.setCourse_id(td.getCourse_id());
			teacher.setAvatar(td.getAvatar());
			teacher.setUsername(td.getUsername());
			teacher.setSubject(td.getSubject());
			teacher.setIntroduce(td.getIntroduce());
			teacher.setVerify(td.getVerify());
			teacher.setLecture_age(td.getLecture_age());
			teacher.setOffice(td.getOffice());
			teacher.setCompany(td.getCompany());
			teacher.setPrice(td.getPrice());
			teacher.setLevel(td.getLevel());
		}
		return teacher;
	}
}
