package com.dalnevex.student.bean.course;

import android.net.Uri;

import com.rentalor.util.TextUtil;

import java.io.Serializable;
import java.util.List;

public class Course implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";
	private String icon = "";
	private String circular_icon = "";

	/**
	 * Filled by setData and read by getGrade.
	 */
	private List<Grade> data;
	private String assetsIcon = "";
	private String assetsCircularIcon = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = TextUtil.filterNull(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = TextUtil.filterNull(name);
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Also rebuilds assetsIcon from the filtered value, so the two fields stay in step.
	 */
	public void setIcon(String icon) {
		this.icon = TextUtil.filterNull(icon);
		setAssetsIcon(this.icon);
	}

	public String getCircular_icon() {
		return circular_icon;
	}

	/**
	 * Also rebuilds assetsCircularIcon from the filtered value.
	 */
	public void setCircular_icon(String icon) {
		this.circular_icon = TextUtil.filterNull(icon);
		setAssetsCircularIcon(this.circular_icon);
	}

	public List<Grade> getGrade() {
		return data;
	}

	public void setData(List<Grade> data) {
		this.data = data;
	}

	public String getAssetsIcon() {
		return assetsIcon;
	}

	private void setAssetsIcon(String path) {
		assetsIcon = "assets://" + Uri.parse(path).getPath();
		assetsIcon = TextUtil.filterNull(assetsIcon);
	}

	public String getAssetsCircularIcon() {
		return assetsCircularIcon;
	}

	private void setAssetsCircularIcon(String path) {
		assetsCircularIcon = "assets://" + Uri.parse(path).getPath();
		assetsCircularIcon = TextUtil.filterNull(assetsCircularIcon);
	}

	/**
	 * A serializable id and name pair for one grade, with null-filtered setters.
	 */
	public static class Grade implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id = "";
		private String name = "";

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = TextUtil.filterNull(id);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = TextUtil.filterNull(name);
		}
	}
}
