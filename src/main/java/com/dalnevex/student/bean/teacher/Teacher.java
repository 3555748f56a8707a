/*
 * Holds a teacher's course listing with all of its fields: ids, creation time, name, avatar,
 * office, teaching age, introduction, verification, category, subject, prices, company and level.
 * Every string setter passes its value through TextUtil.filterNull, and string fields start as "",
 * so unset ones read as empty. The class is Serializable. Verification is kept as a raw string,
 * and isVerify reads it as a yes/no answer.
 */
package com.dalnevex.student.bean.teacher;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

/**
 * 带所有字段的属性
 */
public class Teacher implements Serializable {
    /**
     * Changing this value makes Teacher objects serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String type_id = "";
    private String object_id = "";
    /**
     * Defaults to 0 until setCreate_time runs.
     */
    private long create_time;
    private String course_id = "";
    private String username = "";
    private String avatar = "";
    private String office = "";
    /**
     * lecture_age is kept as a string, so this class does no arithmetic on it.
     */
    private String lecture_age = "";
    private String introduce = "";
    private String verify = "";
    private String category = "";
    private String subject = "";
    /**
     * price is an int while market_price is a string, so comparing the two needs market_price
     * parsed first.
     */
    private int price;
    private String market_price = "";
    private String company = "";
    /**
     * level is a plain int that defaults to 0, and setLevel checks no range.
     */
    private int level;

    public Teacher() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = TextUtil.filterNull(id);
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = TextUtil.filterNull(type_id);
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = TextUtil.filterNull(object_id);
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = TextUtil.filterNull(course_id);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = TextUtil.filterNull(username);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = TextUtil.filterNull(avatar);
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = TextUtil.filterNull(office);
    }

    public String getLecture_age() {
        return lecture_age;
    }

    public void setLecture_age(String lecture_age) {
        this.lecture_age = TextUtil.filterNull(lecture_age);
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = TextUtil.filterNull(introduce);
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        // Stored as the raw string. Use isVerify for the yes/no answer.
        this.verify = TextUtil.filterNull(verify);
    }

    public boolean isVerify() {
        // Only the exact string "1" gives true. "true", "yes", "01" and an unset value all give
        // false.
        return "1".equals(verify);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = TextUtil.filterNull(category);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = TextUtil.filterNull(subject);
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = TextUtil.filterNull(market_price);
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = TextUtil.filterNull(company);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
