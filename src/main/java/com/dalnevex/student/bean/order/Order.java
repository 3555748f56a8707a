/*
 * Describes one order as shown in a list: teacher and course details, hour counts, prices, cancel
 * data and a numeric status. The constants name status codes 0 to 5 and cancel types 0 to 2, but
 * the setters store any int without checking it against them. String fields start as "", and the
 * string setters pass their values through TextUtil.filterNull. The yes/no flags are kept as ints
 * and read back as booleans. OrderPay.newInstance copies some of these fields, and OrderDetail
 * extends the class.
 */
package com.dalnevex.student.bean.order;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

/**
 * @ClassName: Order.java
 * @Description: 订单item信息
 */
public class Order implements Serializable {
    /**
     * Changing this value makes Order objects serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    // 订单状态
    public static final int STATE_WAIT_PAY = 0; // 待支付
    public static final int STATE_WAIT_LESSON = 1; // 待授课
    public static final int STATE_LESSONING = 2; // 授课中
    public static final int STATE_ALREADY_COMPLETED = 3; // 已完成
    public static final int STATE_WAIT_CANCEL = 4; // 待取消
    public static final int STATE_ALREADY_CANCEL = 5; // 已取消

    // 取消类型
    public static final int CANCEL_TYPE_FROM_NONE = 0; // 未取消
    public static final int CANCEL_TYPE_FROM_TEACHER = 1; // 教师取消
    public static final int CANCEL_TYPE_FROM_STUDENT = 2; // 学生取消


    private String id = ""; // 订单ID
    private String out_trade_no = ""; // 支付订单号
    private String username = ""; // 教师名称
    private String avatar = ""; // 教师头像
    private String company = ""; // 教师单位
    private String course_id = ""; // 课程ID
    private String subject = ""; // 课程类别
    private String packageName = ""; // 课时包
    private int is_recommend; // 是否推荐课程
    private int hour; // 系统课时
    private int used_hour; // 使用课时
    /**
     * hour, used_hour and last_hour are set independently. Nothing here keeps last_hour equal to
     * hour minus used_hour.
     */
    private int last_hour; // 剩余课时
    private int total_fee; // 总价
    private int price; // 单价
    /**
     * Defaults to 0, which equals CANCEL_TYPE_FROM_NONE.
     */
    private int cancel_type; // 取消类型
    private int cancel_price; // 退费价格
    private String cancel_reason = ""; // 取消原因
    private int is_comments; // 是否评价
    private long create_time; // 创建时间
    /**
     * Defaults to 0, which equals STATE_WAIT_PAY, so an order whose status is never set reads as
     * awaiting payment.
     */
    private int status; // 0.待支付 1.待授课 2.授课中 3.已完成 4.待取消 5.已取消
    /**
     * Stored as given with no range check, and defaults to 0.
     */
    private int level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = TextUtil.filterNull(id);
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = TextUtil.filterNull(company);
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = TextUtil.filterNull(course_id);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = TextUtil.filterNull(subject);
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The setter is named setPackage and the getter getPackageName, but both work on packageName.
     */
    public void setPackage(String packageName) {
        this.packageName = TextUtil.filterNull(packageName);
    }

    public boolean isRecommend() {
        // Only exactly 1 counts as recommended, so 0, 2 and -1 all give false.
        return is_recommend == 1;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getUsed_hour() {
        return used_hour;
    }

    public void setUsed_hour(int used_hour) {
        this.used_hour = used_hour;
    }

    public int getLast_hour() {
        return last_hour;
    }

    public void setLast_hour(int last_hour) {
        this.last_hour = last_hour;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCancel_type() {
        return cancel_type;
    }

    public void setCancel_type(int cancel_type) {
        this.cancel_type = cancel_type;
    }

    public int getCancel_price() {
        return cancel_price;
    }

    public void setCancel_price(int cancel_price) {
        this.cancel_price = cancel_price;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = TextUtil.filterNull(cancel_reason);
    }

    public boolean isComments() {
        // Uses the same rule as isRecommend: only the value 1 gives true.
        return is_comments == 1;
    }

    public void setIs_comments(int is_comments) {
        this.is_comments = is_comments;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = TextUtil.filterNull(out_trade_no);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
