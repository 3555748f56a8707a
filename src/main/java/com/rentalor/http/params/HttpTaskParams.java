package com.rentalor.http.params;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 请求描述：地址、方式和参数。GET 的参数进查询串，POST 为表单，UPLOAD 为 multipart。
 */
public class HttpTaskParams {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final String METHOD_UPLOAD = "UPLOAD";
    private static final String BOUNDARY = "----HttpTaskBoundary7d93b1c5";

    private final String mUrl;
    private final String mMethod;
    private final List<String[]> mParams = new ArrayList<String[]>();
    private final List<Object[]> mByteParams = new ArrayList<Object[]>();

    private HttpTaskParams(String url, String method) {
        mUrl = url;
        mMethod = method;
    }

    public static HttpTaskParams newGet(String url) {
        return new HttpTaskParams(url, METHOD_GET);
    }

    public static HttpTaskParams newPost(String url) {
        return new HttpTaskParams(url, METHOD_POST);
    }

    public static HttpTaskParams newUpload(String url) {
        return new HttpTaskParams(url, METHOD_UPLOAD);
    }

    public void addParam(String key, String value) {
        mParams.add(new String[] { key, value == null ? "" : value });
    }

    public void addByteParam(String key, byte[] data) {
        mByteParams.add(new Object[] { key, data == null ? new byte[0] : data });
    }

    /**
     * GET 时带上查询串。
     */
    public String getUrl() {
        if (mUrl == null || !METHOD_GET.equals(mMethod) || mParams.isEmpty()) {
            return mUrl;
        }
        return mUrl + (mUrl.indexOf('?') < 0 ? "?" : "&") + encodeParams();
    }

    public String getMethod() {
        return METHOD_GET.equals(mMethod) ? METHOD_GET : METHOD_POST;
    }

    /**
     * @return GET 时为 null
     */
    public String getContentType() {
        if (METHOD_POST.equals(mMethod)) {
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }
        return METHOD_UPLOAD.equals(mMethod) ? "multipart/form-data; boundary=" + BOUNDARY : null;
    }

    /**
     * @return GET 时为 null
     */
    public byte[] getBody() throws IOException {
        if (METHOD_POST.equals(mMethod)) {
            return encodeParams().getBytes("UTF-8");
        }
        if (!METHOD_UPLOAD.equals(mMethod)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] p : mParams) {
            writePartHead(out, "form-data; name=\"" + p[0] + "\"", "text/plain; charset=UTF-8");
            out.write(p[1].getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Object[] p : mByteParams) {
            writePartHead(out, "form-data; name=\"" + p[0] + "\"; filename=\"" + p[0] + ".jpg\"", "application/octet-stream");
            out.write((byte[]) p[1]);
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * 缓存键：方式 + 地址 + 排序后的文本参数。
     */
    public String getCacheKey() {
        List<String> ps = new ArrayList<String>();
        for (String[] p : mParams) {
            ps.add(p[0] + "=" + p[1]);
        }
        Collections.sort(ps);
        return mMethod + " " + mUrl + " " + ps;
    }

    private void writePartHead(ByteArrayOutputStream out, String disposition, String type) throws IOException {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: " + disposition + "\r\nContent-Type: " + type + "\r\n\r\n")
                .getBytes("UTF-8"));
    }

    private String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : mParams) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
