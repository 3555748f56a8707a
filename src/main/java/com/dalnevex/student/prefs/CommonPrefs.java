/*
 * Caches app settings and the logged-in user in the "setting" preferences file through
 * ExSharedPrefs, as a lazily created singleton. Flags are stored as booleans, and the search lists
 * and the User as serialized objects; getters substitute defaults when nothing is stored. The user
 * is also held in memory, filled on the first getUser and replaced by saveUser, so loginOut clears
 * both. After releaseInstance, the next getInstance builds a new wrapper.
 */
package com.dalnevex.student.prefs;

import android.content.Context;

import com.rentalor.prefs.ExSharedPrefs;
import com.dalnevex.student.bean.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An preferences caches.
 * 
 */
public class CommonPrefs {

    private static CommonPrefs mPrefs;

    private ExSharedPrefs mExSharedPrefs;

    private final String KEY_DEVICE_INFO_SENDED = "deviceInfoSended";
    private final String KEY_SEARCH_HISTORY = "searchHistory";
    private final String KEY_SEARCH_HOT = "searchHot";
    private final String KEY_USER2 = "user2";
    private final String KEY_FIRST_OPEN_COURSE_ALL = "firstOpenCourseAll";

    /**
     * In-memory copy of the user; once set, it is returned instead of reading the stored value
     * again.
     */
    private User mUserCache;

    private CommonPrefs(Context context) {
        mExSharedPrefs = new ExSharedPrefs(context, "setting");

    }

    public static CommonPrefs getInstance(Context context) {
        if (mPrefs == null)
            mPrefs = new CommonPrefs(context);
        return mPrefs;
    }

    private void release() {
        // Drops the preferences wrapper as well, so this instance must not be used after release;
        // getInstance creates a new one.
        mUserCache = null;
        mExSharedPrefs = null;
    }

    public static void releaseInstance() {
        if (mPrefs != null) {
            mPrefs.release();
            mPrefs = null;
        }
    }

    /**
     * 保存APP信息已发送成功
     * 
     * @param flag true 为成功发送
     */
    public void saveDeviceInfoSended(boolean flag) {
        mExSharedPrefs.putBoolean(KEY_DEVICE_INFO_SENDED, flag);
    }

    /**
     * 判断APP信息是否已发送成功
     * 
     * @return true 已发送成功
     */
    public boolean isDeviceInfoSended() {
        return mExSharedPrefs.getBoolean(KEY_DEVICE_INFO_SENDED, false);
    }

    /**
     * 保存搜索历史
     * 
     * @param histories
     */
    public void saveSearchHistory(LinkedList<String> histories) {
        if (histories == null)
            histories = new LinkedList<String>();

        mExSharedPrefs.putSerializable(KEY_SEARCH_HISTORY, histories);
    }

    /**
     * 获得搜索历史
     * 
     * @return
     */
    @SuppressWarnings("unchecked")
    public LinkedList<String> getSearchHistories() {
        LinkedList<String> histories = (LinkedList<String>) mExSharedPrefs
                .getSerializable(KEY_SEARCH_HISTORY);

        // When nothing is stored, a new empty list is returned without being written back.
        if (histories == null)
            histories = new LinkedList<String>();

        return histories;
    }

    /**
     * 保存热门搜索
     * 
     * @param hots
     */
    public void saveSearchHot(List<String> hots) {
        if (hots == null)
            hots = new ArrayList<String>();

        // The cast requires a Serializable list such as ArrayList; any other List type throws
        // ClassCastException here.
        mExSharedPrefs.putSerializable(KEY_SEARCH_HOT, (Serializable) hots);
    }

    /**
     * 获得搜索热门
     * 
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<String> getSearchHots() {
        List<String> hots = (List<String>) mExSharedPrefs
                .getSerializable(KEY_SEARCH_HOT);

        if (hots == null)
            hots = new ArrayList<String>();

        return hots;
    }

    /**
     * Never returns null: with no cached or stored user it caches a new empty User without saving
     * it, and that unsaved User is handed out until saveUser or loginOut.
     */
    public User getUser() {
        if (mUserCache == null)
            mUserCache = (User) mExSharedPrefs.getSerializable(KEY_USER2);
        if (mUserCache == null)
            mUserCache = new User();
        return mUserCache;
    }

    public boolean saveUser(User user) {
        // The cache is updated before the write, so getUser returns this user even when the
        // returned flag is false.
        mUserCache = user;
        return mExSharedPrefs.putSerializable(KEY_USER2, user);
    }

    public void loginOut() {
        mUserCache = null;
        mExSharedPrefs.removeKey(KEY_USER2);
    }

    /**
     * 判断是否第一次进入全部课程页面
     * 
     * @return
     */
    public boolean isFirstOpenCourseAll() {
        // Defaults to true, so this reads true until setFirstCourseAllOpened stores false.
        return mExSharedPrefs.getBoolean(KEY_FIRST_OPEN_COURSE_ALL, true);
    }

    /**
     * 设置全部课程页面已经被打开过了
     */
    public boolean setFirstCourseAllOpened() {
        return mExSharedPrefs.putBoolean(KEY_FIRST_OPEN_COURSE_ALL, false);
    }
}
