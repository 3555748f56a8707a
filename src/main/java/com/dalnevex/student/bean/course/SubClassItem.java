/*
 * Serializable knowledge-point row that can be passed between screens; every String field starts
 * as "" and each String setter routes its value through TextUtil.filterNull. The display getters
 * build labels from hour, desc and the parsed relations, and getPointNumStr takes its count from
 * getRelationsStr.
 */
package com.dalnevex.student.bean.course;

import com.rentalor.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 知识点。relations 为逗号分隔的关联知识点id；first 的知识点代表其关联的一组，显示 relation_name。
 * select、remove、id4Choose 为界面状态。
 */
public class SubClassItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	private int hour;
	private String pid = "";
	private String desc = "";
	private String relations = "";
	private String relation_name = "";
	private boolean first;
	private boolean select;
	private boolean remove;
	private String id4Choose = "";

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

	public int getHour() {
		return hour;
	}

	public String getHourStr() {
		// Label built from the raw count, e.g. hour 2 gives "2课时"; there is no range check, so 0
		// or a negative value is shown as it is.
		return hour + "课时";
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = TextUtil.filterNull(pid);
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = TextUtil.filterNull(desc);
	}

	public String getPointStr() {
		return "知识点：" + desc;
	}

	/**
	 * 本行代表的知识点个数：有关联时为关联个数，否则 1
	 */
	public String getPointNumStr() {
		// With relations "" the parsed array is empty and the label falls back to "1个知识点"; with
		// "3,5," it has two entries and reads "2个知识点".
		String[] ids = getRelationsStr();
		return (ids.length == 0 ? 1 : ids.length) + "个知识点";
	}

	public String getRelations() {
		return relations;
	}

	public void setRelations(String relations) {
		this.relations = TextUtil.filterNull(relations);
	}

	/**
	 * 关联知识点id，去掉空项；没有时为空数组
	 */
	public String[] getRelationsStr() {
		List<String> ids = new ArrayList<String>();
		// split drops trailing empty pieces but keeps inner ones, and "" splits into one empty
		// piece, so the trim check is what removes blanks: " 7, ,9" gives ["7", "9"].
		for (String s : relations.split(",")) {
			if (s.trim().length() > 0) {
				ids.add(s.trim());
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	public String getRelation_name() {
		return relation_name;
	}

	public void setRelation_name(String relation_name) {
		this.relation_name = TextUtil.filterNull(relation_name);
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isRemove() {
		return remove;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}

	public String getId4Choose() {
		return id4Choose;
	}

	public void setId4Choose(String id4Choose) {
		this.id4Choose = TextUtil.filterNull(id4Choose);
	}
}
