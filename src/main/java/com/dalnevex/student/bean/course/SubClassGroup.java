/*
 * A serializable group with an id, name, hour count, parent id and a list of items. Its helpers
 * join item names into a label, test whether an item with a given id is present, and total the
 * items' hours.
 */
package com.dalnevex.student.bean.course;

import java.io.Serializable;
import java.util.ArrayList;

public class SubClassGroup implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private int hour;
	private String pid;
	/**
	 * Starts as an empty list, but setSubclass can replace it with null, which the loops below
	 * would then fail on.
	 */
	private ArrayList<SubClassItem> subclass = new ArrayList<SubClassItem>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHour() {
		return hour;
	}
	/**
	 * Appends the literal suffix to the group's own hour, so 4 gives "4课时".
	 */
	public String getHourStr() {
		return hour + "课时";
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public ArrayList<SubClassItem> getSubclass() {
		return subclass;
	}

	public void setSubclass(ArrayList<SubClassItem> subclass) {
		this.subclass = subclass;
	}
	
	/**
	 * Joins the item names after the label and drops the final comma, so items A and B give
	 * "知识点：A,B", and no items give "知识点：".
	 */
	public String getPointStr(){
		String str = "知识点：";
		for(int i=0;i<subclass.size();i++){
			str += subclass.get(i).getName()+",";
		}
		return subclass.isEmpty() ? str : str.substring(0,str.length()-1);
	}
	/**
	 * Matches on getId equality and stops at the first hit, so duplicate ids count as one match.
	 */
	public boolean isHaveItem(SubClassItem item){
		boolean isHave = false;
		for(int i=0;i<subclass.size();i++){
			if(subclass.get(i).getId().equals(item.getId())){
				isHave = true;
				break;
			}
		}
		return isHave;
	}
	/**
	 * 此SubClassGroup中，是否包含item，包含了的话返回此SubClassGroup的课时，否则-1
	 * @param item
	 * @return
	 */
	public int getHourBySubClassItem(SubClassItem item) {
		boolean isHave = isHaveItem(item);
		return isHave ? this.hour : -1;
	}
	/**
	 * Sums the items' hours and ignores this group's own hour field; items with 2 and 3 hours give
	 * "5课时".
	 */
	public String getHourCountStr() {
		int hour = 0;
		for(int i=0;i<subclass.size();i++){
			hour += subclass.get(i).getHour();
		}
		return hour +"课时";
	}
}
