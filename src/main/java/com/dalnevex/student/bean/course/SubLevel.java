/*
 * Represents one level with a type code, a list of groups and a list of items. The type helpers
 * read the trimmed code, and two filters copy the items that are not removed or that are selected
 * into new lists.
 */
package com.dalnevex.student.bean.course;

import com.rentalor.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubLevel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Type codes matched against the trimmed type.
	 */
	public static final String TYPE_NORMAL = "0", TYPE_REVIEW = "1";

	private String id = "";
	private String name = "";
	private String type = "0";
	private List<SubClassGroup> subclass;
	private List<SubClassItem> subClassItems;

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

	public String getType() {
		return type;
	}

	/**
	 * Anything except "1" after trimming counts as normal, including "", "2" or " 0 ".
	 */
	public boolean isTypeNormal() {
		return !TYPE_REVIEW.equals(type.trim());
	}

	public boolean isTypeReview() {
		return TYPE_REVIEW.equals(type.trim());
	}

	public void setType(String type) {
		this.type = TextUtil.filterNull(type);
	}

	public List<SubClassGroup> getSubclass() {
		return subclass;
	}

	public void setSubclass(List<SubClassGroup> subclass) {
		this.subclass = subclass;
	}

	/**
	 * Stored as given; the two filter methods below need this set first, because subClassItems
	 * starts null.
	 */
	public void setSubClassItems(List<SubClassItem> subClassItems) {
		this.subClassItems = subClassItems;

	}

	public List<SubClassItem> getSubClassItems() {
		return subClassItems;
	}

	/**
	 * Builds a new list of the items whose isRemove is false, keeping their order; the source list
	 * is left unchanged.
	 */
	public List<SubClassItem> getSubClassItemsNoRemove() {
		List<SubClassItem> list = new ArrayList<SubClassItem>();
		for (int i = 0; i < subClassItems.size(); i++) {
			if (!subClassItems.get(i).isRemove())
				list.add(subClassItems.get(i));
		}
		return list;
	}

	/**
	 * Builds a new list of the items whose isSelect is true, independent of whether they are
	 * removed.
	 */
	public List<SubClassItem> getSubClassItemsSelect() {
		List<SubClassItem> list = new ArrayList<SubClassItem>();
		for (int i = 0; i < subClassItems.size(); i++) {
			if (subClassItems.get(i).isSelect())
				list.add(subClassItems.get(i));
		}
		return list;
	}

}
