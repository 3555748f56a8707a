/*
 * Holds one collected teacher entry with nearly the same fields as Teacher, in a separate class.
 * It is not Serializable, and its price is a string rather than an int. Every string setter passes
 * its value through TextUtil.filterNull, string fields start as "", and create_time and level are
 * numbers that default to 0. No conversion to or from Teacher is done here, so code that moves
 * data between the two must parse or format price itself.
 */
package com.dalnevex.student.bean.teacher;

import com.rentalor.util.TextUtil;

public class TeacherCollect {
    private String id = "";
    private String type_id = "";
    private String object_id = "";
    /**
     * Stays 0 until setCreate_time is called.
     */
    private long create_time;
    private String course_id = "";
    private String username = "";
    private String avatar = "";
    private String office = "";
    private String company = "";
    private String lecture_age = "";
    private String introduce = "";
    /**
     * There is no yes/no check here. Teacher.isVerify treats only "1" as verified.
     */
    private String verify = "";
    private String category = "";
    private String subject = "";
    /**
     * Stored as a string, unlike Teacher.price, which is an int. A value of "120" here becomes 120
     * there only after parsing.
     */
    private String price = "";
    private String market_price = "";
    /**
     * setLevel stores any int without a range check.
     */
    private int level;

    /**
     * Only calls super, so every field keeps its declared default.
     */
    public TeacherCollect() {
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = TextUtil.filterNull(company);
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
        // Values such as "true" are stored unchanged. A caller wanting Teacher's rule compares
        // getVerify with "1".
        this.verify = TextUtil.filterNull(verify);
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = TextUtil.filterNull(price);
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = TextUtil.filterNull(market_price);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
