/*
 * Static helpers that turn raw values into display text, either plain Strings or styled
 * Spannables. Most Spannable methods follow the same pattern: fetch label and unit strings from
 * resources through ExApplication.getExResources(), wrap each piece with
 * SpannableUtil.getSpannableText using fixed numeric and boolean arguments, and append the pieces
 * in order to a SpannableStringBuilder. The class keeps no state, so the methods can be called in
 * any order. getRouteCostHour is the exception that reads its resources through
 * GwxApp.getContext().
 */
package com.dalnevex.student.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.rentalor.context.ExApplication;
import com.rentalor.util.SpannableUtil;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.order.OrderPay;

/**
 * 关于TextView上所有样式util封装到这里来
 */
public class GwxTextUtil {



    /**
     * 学生学段年级
     */
    public static String getUserPhaseGradeText(Context context,String phase,String grade ) {
        // Both codes are required; if either is null or empty, the result is an empty string and
        // context is never touched.
        if (TextUtils.isEmpty(phase)||TextUtils.isEmpty(grade)) {
            return "";
        }
        // An unrecognised code leaves its part empty rather than failing. For example, phase "2"
        // with grade "7" returns only the chuzhong string.
        String phaseTemp="";
        String gradeTemp="";
        if(phase.equals("1")){
            phaseTemp=context.getString(R.string.xiaoxue);
        }else if(phase.equals("2")){
            phaseTemp=context.getString(R.string.chuzhong);
        }else if(phase.equals("3")){
            phaseTemp=context.getString(R.string.gaozhong);
        }
        
        if(grade.equals("1")){
            gradeTemp=context.getString(R.string.grade_first);
        }else if(grade.equals("2")){
            gradeTemp=context.getString(R.string.grade_second);
        }
        else if(grade.equals("3")){
            gradeTemp=context.getString(R.string.grade_third);
        }
        else if(grade.equals("4")){
            gradeTemp=context.getString(R.string.grade_fourth);
        }
        else if(grade.equals("5")){
            gradeTemp=context.getString(R.string.grade_fifth);
        }
        else if(grade.equals("6")){
            gradeTemp=context.getString(R.string.grade_sixth);
        }
        
        // The two parts are joined with no separator, so phase "1" with grade "3" yields the
        // xiaoxue string followed directly by the grade_third string.
        return phaseTemp+gradeTemp;
        
    }
    
    /**
     * 课时管理 课程余额
     */
    public static Spannable getLastHourByAdviserCourseMgr(int lastHour, int totalHour) {
        // Builds three segments: label, remaining hours and "/total". For example, lastHour 3 and
        // totalHour 10 give the label followed by "3/10", with the "3" passed a larger size
        // argument than its neighbours.
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources()
                .getString(R.string.last_course_hour_label), 14, 0xff444444, false));
        ssb.append(SpannableUtil.getSpannableText(String.valueOf(lastHour), 18, 0xfff69895, false));
        ssb.append(SpannableUtil.getSpannableText("/"+String.valueOf(totalHour), 14, 0xff444444, false));

        return ssb;
    }

    /**
     * 订单详情 剩余课时
     */
    public static Spannable getLastHourByOrderDetail(int lastHour, int totalHour) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources()
                .getString(R.string.last_course_hour_label), 14, 0xff444444, false));
        ssb.append(SpannableUtil.getSpannableText(String.valueOf(lastHour), 18, 0xfff69895, false));
        // This is the only difference from getLastHourByAdviserCourseMgr: the "/total" segment is
        // passed 12 instead of 14.
        ssb.append(SpannableUtil.getSpannableText("/"+String.valueOf(totalHour), 12, 0xff444444, false));

        return ssb;
    }
    
    /**
     * 退费金额
     */
    public static Spannable getRefundMoney(int refundMoney) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources()
                .getString(R.string.refund_money_label), 16, 0xff444444, false));
        // A negative amount renders as an empty middle segment, so the label is followed directly
        // by the currency unit. This middle segment is the only one here passed true as the last
        // argument.
        ssb.append(SpannableUtil.getSpannableText(refundMoney<0?"":String.valueOf(refundMoney), 20, 0xffff6000, true));
        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources().getString(R.string.yuan), 16, 0xff444444, false));

        return ssb;
    }

    /**
     * 订单列表 金额
     */
    public static Spannable getOrderListAmount(int amount) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources()
                .getString(R.string.amount_money), 14, 0xff444444, false));
        // Unlike getRefundMoney, negative values are not filtered and are shown as-is.
        ssb.append(SpannableUtil.getSpannableText(
                String.valueOf(amount), 18, 0xffff7600, false));
        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources().getString(R.string.yuan), 14, 0xff444444, false));

        return ssb;
    }
    
    /**
     * Joins teacher, course and package names with single spaces. orderPay must be non-null.
     */
    public static String getOrderPaySubject(OrderPay orderPay) {
        return orderPay.getTeacherName() + " " + orderPay.getCourseName() + " "
                + orderPay.getPackageName();
    }

    public static String getOrderPayBody(OrderPay orderPay) {
        // The unit price and total amount go through format string resources, while the package
        // hour count is inserted raw between them, each part separated by a space.
        return ExApplication.getExResources().getString(R.string.fmt_unit_per_hour, orderPay.getPackageUnitPrice()) + " "
                + orderPay.getPackageHour() + " "
                + ExApplication.getExResources().getString(R.string.fmt_amount, orderPay.getAmountPrice());
    }
    
    
    /**
     * 订单预定成功的页面 合计金额
     */
    public static Spannable getTotalPriceByOrderSuccess(int amount) {
        Spannable ssb ;
        
        // A zero amount produces only the label segment, with no number and no unit. Any other
        // value, including a negative one, gets the full label-number-unit text.
        if(amount ==0){
            ssb = SpannableUtil.getSpannableText(ExApplication.getExResources()
                .getString(R.string.amount_label), 16, 0xff444444, false);
        }else{
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // ssb points to the same builder, so the appends below are part of the returned
            // object.
            ssb = builder;
    
            builder.append(SpannableUtil.getSpannableText(ExApplication.getExResources()
                    .getString(R.string.amount_label), 16, 0xff444444, false));
            builder.append(SpannableUtil.getSpannableText(String.valueOf(amount), 28, 0xffff6000,
                    true));
            builder.append(SpannableUtil.getSpannableText(ExApplication.getExResources().getString(R.string.yuan), 16, 0xff444444, false));
        }

        return ssb;
    }

    /**
     * 课程测试 答题进度
     */
    public static Spannable getCourseTestProgressStyle(String questionNum, String totalCount) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        
        // Both arguments are used verbatim, so "3" and "20" render as "3 / 20", with the first
        // part given the largest size argument.
        ssb.append(SpannableUtil.getSpannableText(questionNum, 24, 0xff444444, false));
        ssb.append(SpannableUtil.getSpannableText(" / ", 14, 0xff444444, false));
        ssb.append(SpannableUtil.getSpannableText(totalCount, 14, 0xffaaaaaa, false));

        return ssb;
    }
    
    /**
     * 老师列表 价格
     */
    public static Spannable getTeacherListPrice(int price) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        
        ssb.append(SpannableUtil.getSpannableText(String.valueOf(price), 22, 0xffff6000, true));
        // An unstyled space separates the number from the unit, e.g. price 150 gives "150 "
        // followed by the unit text.
        ssb.append(" ");
        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources().getString(R.string.unit_per_hour), 14, 0xffc1c1c1,
                false));

        return ssb;
    }
    
    /**
     * 老师列表推荐header 价格
     */
    public static Spannable getTeacherListPrice4Recommend(int price) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        
        ssb.append(SpannableUtil.getSpannableText(String.valueOf(price), 24, 0xffffffff, true));
        // Appending an empty string adds nothing, so here the unit follows the number with no gap,
        // unlike getTeacherListPrice.
        ssb.append("");
        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources().getString(R.string.unit_per_class_hour), 14, 0xffffffff,
                false));

        return ssb;
    }

    /**
     * 课程包的合计金额
     */
    public static Spannable getTotalPriceByPackage(String price) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        
        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources()
                .getString(R.string.total_price_label), 12, 0xff444444, false));
        // A null price becomes an empty middle segment, leaving the label directly followed by the
        // currency unit.
        ssb.append(SpannableUtil.getSpannableText(price == null ? "" : price, 16, 0xffff6000,
                true));
        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources().getString(R.string.yuan), 12, 0xff444444, false));

        return ssb;
    }
    
    /**
     * 课程包详情的合计金额
     */
    public static Spannable getTotalPriceByPackageDetail(String price) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        
        // Uses the total_money_label resource and larger size arguments for the price than
        // getTotalPriceByPackage, which is otherwise built the same way.
        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources().getString(R.string.total_money_label), 14, 0xff444444, false));
        ssb.append(SpannableUtil.getSpannableText(price == null ? "" : price, 28, 0xffff6000, true));
        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources().getString(R.string.yuan), 12, 0xff444444, false));

        return ssb;
    }
    /**
     * 课时表 价格 
     */
    public static Spannable getCourseBookPackagePrice(int price) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        
        // Two segments only: the number and the per-class-hour unit, with no label and no
        // separator.
        ssb.append(SpannableUtil.getSpannableText(String.valueOf(price), 18, 0xffd1675c, false));
        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources().getString(R.string.unit_per_class_hour), 14, 0xff444444, false));

        return ssb;
    }
    
    /**
     * 课程包描述
     */
    public static Spannable getCoursePackageDescByDetail(String desc) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // The heading is the resource text plus a full-width colon, followed by a line break, so
        // the description always starts on its own line.
        ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources().getString(R.string.course_package_detail) + "：",
                16, 0xff444444, true));
        ssb.append("\n");

        // Both null and empty descriptions fall back to the now_none resource text.
        if (TextUtils.isEmpty(desc)) {
            ssb.append(SpannableUtil.getSpannableText(ExApplication.getExResources().getString(R.string.now_none),
                    14, 0xff444444, false));
        } else {
            ssb.append(SpannableUtil.getSpannableText(desc, 14, 0xff444444, false));
        }

        return ssb;
    }
    
    /**
     * Converts seconds to hours and whole minutes and drops leftover seconds. For example, 3725 s
     * gives hour 1 and minutes 2 (125 / 60).
     */
    public static String getRouteCostHour(long second) {
        StringBuilder sb = new StringBuilder();
        sb.append(GwxApp.getContext().getString(R.string.route_cost_time));
        int hour = (int) (second / 3600L);
        int minutes = (int) (second % 3600 / 60);
        // The hour part is left out when zero, but minutes are always appended. For example, 59 s
        // gives the prefix plus a 0-minute text.
        if (hour > 0) {
            sb.append(GwxApp.getContext().getString(R.string.fmt_hour, hour));
        }
        sb.append(GwxApp.getContext().getString(R.string.fmt_minutes, minutes));
        return sb.toString();
    }

}
