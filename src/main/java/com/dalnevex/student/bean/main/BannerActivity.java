/*
 * Carries the share title, body text and link for a banner's activity. Each setter passes its
 * value through TextUtil.filterNull. Banner reads these values through its own share getters.
 */
package com.dalnevex.student.bean.main;

import com.rentalor.util.TextUtil;

public class BannerActivity {
    private String share_title = ""; // 分享标题
    private String share_html = ""; // 分享正文
    private String share_link = ""; // 分享连接

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = TextUtil.filterNull(share_title);
    }

    public String getShare_html() {
        return share_html;
    }

    public void setShare_html(String share_html) {
        this.share_html = TextUtil.filterNull(share_html);
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = TextUtil.filterNull(share_link);
    }
}
