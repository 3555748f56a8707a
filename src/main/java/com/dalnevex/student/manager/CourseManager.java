/*
 * Loads course catalog data from JSON assets and answers lookups on it. The singleton's
 * constructor reads the "course/courseType" and "course/courseList" assets synchronously into two
 * CourseType lists, which the getters, phase lookup and keyword search then read. getSubLevels
 * instead parses a per-course asset on a background AsyncTask, filters each group's items by its
 * first-flagged item's relations, numbers them and hands the result to a listener. releaseInstance
 * empties both lists and drops the singleton, so the next getInstance reloads the assets.
 */
package com.dalnevex.student.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rentalor.util.AssetsUtil;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.IOUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.dalnevex.student.bean.course.Course;
import com.dalnevex.student.bean.course.CourseType;
import com.dalnevex.student.bean.course.SubClassGroup;
import com.dalnevex.student.bean.course.SubClassItem;
import com.dalnevex.student.bean.course.SubLevel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CourseManager {

    private static CourseManager mManager;

    /**
     * Parsed from "course/courseType"; stays null if the asset cannot be read or parsed.
     */
    private List<CourseType> mCourseTypes;

    private List<CourseType> mCourseList;

    private CourseManager(Context context) {
        initCourseTypeData(context);
        initCourseList(context);
    }

    /**
     * Only the first call's context is used to load data; later contexts are ignored until
     * releaseInstance.
     */
    public static CourseManager getInstance(Context context) {
        if (mManager == null)
            mManager = new CourseManager(context);
        return mManager;
    }

    /**
     * Clears the same list objects the getters returned, so lists a caller still holds become
     * empty.
     */
    private void release() {
        if (mCourseTypes != null) {
            mCourseTypes.clear();
            mCourseTypes = null;
        }
        if (mCourseList != null) {
            mCourseList.clear();
            mCourseList = null;
        }
    }

    public static void releaseInstance() {
        if (mManager != null) {
            mManager.release();
            mManager = null;
        }
    }

    /**
     * 获取所有的课程列表
     * 
     * @return
     */
    public List<CourseType> getCourseTypeAll() {
        // Returns the field itself, so it is null when the asset failed to load, and callers share
        // the stored list.
        return mCourseTypes;
    }

    /**
     * 获取所有的课程列表
     * 
     * @return
     */
    public List<CourseType> getCourseList() {
        return mCourseList;
    }

    /**
     * Lines are joined without newlines before the JSON is parsed into CourseType objects; any
     * exception is printed only in debug mode and leaves mCourseList unset.
     */
    private void initCourseList(Context context) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("course/courseList")));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            mCourseList = JSON.parseArray(sb.toString(), CourseType.class);
        } catch (Exception e) {
            if (LogMgr.isDebug())
                e.printStackTrace();
        } finally {
            IOUtil.closeReader(br);
        }
    }

    /**
     * Same read-and-parse steps as initCourseList, applied to the "course/courseType" asset.
     */
    private void initCourseTypeData(Context context) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("course/courseType")));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            mCourseTypes = JSON.parseArray(sb.toString(), CourseType.class);
        } catch (Exception e) {
            if (LogMgr.isDebug())
                e.printStackTrace();
        } finally {
            IOUtil.closeReader(br);
        }
    }

    /**
     * 根据阶段id返回课程信息
     * 
     * @param phaseId
     * @return
     */
    public List<Course> getCourseByPhaseId(String phaseId) {
        // An empty phaseId or no loaded types gives a new empty list rather than null.
        if (TextUtil.isEmpty(phaseId) || CollectionUtil.isEmpty(mCourseTypes))
            return new ArrayList<Course>();

        // Linear scan where the first type whose id equals phaseId wins, e.g. ids "1","2" with
        // phaseId "2" return the second type's subclass list.
        for (int i = 0; i < mCourseTypes.size(); i++) {
            if (phaseId.equals(mCourseTypes.get(i).getId()))
                return mCourseTypes.get(i).getSubclass();
        }
        return new ArrayList<Course>();
    }

    public interface CourseListener {
        public void onPre();

        public void onResult(List<SubLevel> subLevels);
    }

    /**
     * 根据课程id来获得小年级
     * 
     * @param courseId
     */
    public void getSubLevels(Context context, final String courseId, final CourseListener listener) {
            // onPreExecute and onPostExecute run on the main thread, so the listener's callbacks
            // can touch UI, while parsing runs off it in doInBackground.
            new AsyncTask<String, Void, List<SubLevel>>() {

                @Override
                protected void onPreExecute() {
                    if (listener != null)
                        listener.onPre();
                };

                @Override
                protected List<SubLevel> doInBackground(String... params) {
                    List<SubLevel> subLevels;
                    try {
                        // The courseId passed to execute names the asset file under "course/", so
                        // course "5" reads "course/5".
                        String text = AssetsUtil.getText("course/" + params[0]);
                        subLevels = JSON.parseArray(text, SubLevel.class);
                        for (int i = 0; i < subLevels.size(); i++) {
                            SubLevel subLevel = subLevels.get(i);
                            List<SubClassItem> subClassItems = new ArrayList<SubClassItem>();
                            List<SubClassGroup> subClassGroups = subLevel.getSubclass();
                            for (int j = 0; j < subClassGroups.size(); j++) {
                                List<SubClassItem> items = subClassGroups.get(j).getSubclass();
                                // The relation list resets for each group, so a group's first item
                                // only filters items in its own group.
                                String relation = "";
                                for (int k = 0; k < items.size(); k++) {
                                    SubClassItem item = items.get(k);
                                    // A first-flagged item is always kept and sets the relations
                                    // for the items after it, e.g. relations "3,5" drops later
                                    // items with id 3 or 5 and keeps id 4.
                                    if (item.isFirst()) {
                                        relation = item.getRelations();
                                        subClassItems.add(item);
                                        continue;
                                    }

                                    // Only a whole id of the comma-separated relations drops the
                                    // item, so id "2" does not match relations "12".
                                    if (("," + relation + ",").indexOf("," + item.getId() + ",") < 0) {
                                        subClassItems.add(item);
                                    }
                                }
                            }
                            // Kept items from all groups of this level end up in one flat list, in
                            // group order.
                            subLevel.setSubClassItems(subClassItems);
                        }

                    } catch (Exception e) {
                        // Any failure, such as a missing asset or an exception while walking the
                        // nested lists, yields an empty result for all levels instead of a partial
                        // one.
                        subLevels = new ArrayList<SubLevel>();
                        if (LogMgr.isDebug())
                            e.printStackTrace();
                    }
                    // Numbering restarts at each level and is padded to two digits: positions 1 to
                    // 9 become "01" to "09", position 10 becomes "10".
                    if (subLevels.size() > 0) {
                        for (int i = 0; i < subLevels.size(); i++) {
                            for (int j = 0; j < subLevels.get(i).getSubClassItems().size(); j++) {
                                subLevels.get(i).getSubClassItems().get(j)
                                        .setId4Choose(j + 1 < 10 ? "0" + (j + 1) : (j + 1) + "");
                            }
                        }
                        return subLevels;
                    } else
                        return subLevels;
                }

                @Override
                protected void onPostExecute(List<SubLevel> subLevels) {
                    if (listener != null)
                        listener.onResult(subLevels);
                };
            }.execute(courseId);
    }

    /**
     * 根据关键词获取相应的课程名字列表
     * 
     * @param key
     * @return
     */
    public ArrayList<String> getCoursesByKey(String key) {
        // Matching is case-insensitive and the returned names are lowercased, so key "Math"
        // matches "Advanced Math" and adds "advanced math"; two courses with the same name both
        // appear.
        ArrayList<String> courses = new ArrayList<String>();
        if (TextUtils.isEmpty(key) || CollectionUtil.isEmpty(mCourseTypes))
            return courses;

        key = key.toLowerCase();
        for (int i = 0; i < mCourseTypes.size(); i++) {
            CourseType ct = mCourseTypes.get(i);
            for (int j = 0; j < ct.getSubclass().size(); j++) {
                Course course = ct.getSubclass().get(j);
                String name = course.getName().toLowerCase();
                if (name.contains(key) || name.startsWith(key) || name.endsWith(key))
                    courses.add(name);
            }
        }

        return courses;
    }
}
