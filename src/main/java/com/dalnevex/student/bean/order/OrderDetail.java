/*
 * Extends Order with a teaching location, a detailed address, a verify flag and an introduction.
 * All four are kept as strings passed through TextUtil.filterNull. They are serialized along with
 * Order's fields, because Order is Serializable.
 */
package com.dalnevex.student.bean.order;

import com.rentalor.util.TextUtil;

/**
 * @ClassName: OrderDetail.java
 * @Description: 订单详情
 */
public class OrderDetail extends Order {
    private static final long serialVersionUID = 1L;

    private String location = ""; // 授课地点
    private String address = ""; // 详细地址
    private String verify = ""; // 教师是否认证
    private String introduce = ""; // 介绍

    public OrderDetail() {
        super();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = TextUtil.filterNull(location);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = TextUtil.filterNull(address);
    }

    public boolean isVerify() {
        // Only the exact string "1" counts as verified, so "true" or " 1" gives false. The raw
        // value has no getter in this class.
        return "1".equals(verify);
    }

    public void setVerify(String verify) {
        this.verify = TextUtil.filterNull(verify);
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = TextUtil.filterNull(introduce);
    }
}
