/*
 * Summarizes an order that is about to be paid: ids, teacher, course and package names, package
 * hours, per-hour price and total. newInstance builds one from an Order by copying fields one to
 * one and leaves address empty. Callers can fill the address afterwards through setAddress.
 */
package com.dalnevex.student.bean.order;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

/**
 * @ClassName: OrderPay.java
 * @Description: 即将支付的订单信息
 */
public class OrderPay implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id = ""; // 订单ID
    private String out_trade_no = ""; // 支付订单号
    private String teacherName = ""; // 教师名称
    private String courseName = ""; // 课程名称
    private String packageName = ""; // 课时名称
    private String address = ""; // 授课地点
    private int packageHour; // 包含课时
    /**
     * newInstance fills this from Order.getPrice, not by dividing the amount by packageHour.
     */
    private int packageUnitPrice; // 课时均价(右边价格)
    /**
     * This field is read and written through getAmountPrice and setAmountPrice, so the field name
     * and the accessor names differ.
     */
    private int amount; // 总价

    public OrderPay() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = TextUtil.filterNull(id);
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = TextUtil.filterNull(out_trade_no);
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = TextUtil.filterNull(courseName);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = TextUtil.filterNull(packageName);
    }

    public int getPackageHour() {
        return packageHour;
    }

    public void setPackageHour(int packageHour) {
        this.packageHour = packageHour;
    }

    public int getPackageUnitPrice() {
        return packageUnitPrice;
    }

    public void setPackageUnitPrice(int packageUnitPrice) {
        this.packageUnitPrice = packageUnitPrice;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = TextUtil.filterNull(address);
    }

    public int getAmountPrice() {
        return amount;
    }

    public void setAmountPrice(int amount) {
        this.amount = amount;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = TextUtil.filterNull(teacherName);
    }

    /**
     * o must not be null, because its getters are called at once. Fields are renamed on the way:
     * username becomes teacherName, subject becomes courseName, hour becomes packageHour, price
     * becomes packageUnitPrice and total_fee becomes the amount.
     */
    public static OrderPay newInstance(Order o) {
        OrderPay p = new OrderPay();
        p.setId(o.getId()); // 订单ID
        p.setOut_trade_no(o.getOut_trade_no()); // 支付订单号
        p.setTeacherName(o.getUsername()); // 教师名称
        p.setCourseName(o.getSubject()); // 课程
        p.setPackageName(o.getPackageName()); // 课时包
        p.setPackageUnitPrice(o.getPrice()); // 右边单价
        p.setPackageHour(o.getHour()); // 包含课时

        // The address is always set to "" here, even when the Order passed in is an OrderDetail
        // that has its own address.
        p.setAddress("");
        p.setAmountPrice(o.getTotal_fee()); // 获取总价
        return p;
    }
}
