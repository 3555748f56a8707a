/*
 * Stores a list of saved teacher entries for each user id in the teacher_collect table inherited
 * from CommonDBHelper. Every public method except the constructor is synchronized on the DAO
 * instance, so calls through one instance run one at a time. Each method opens the database
 * through the inherited helpers and passes it back to them in a finally block. Writes either
 * append one row stamped with the current time or replace a user's whole set inside one
 * transaction. Reads return entries newest first, or only the newest; failures are printed and
 * swallowed rather than thrown.
 */
package com.dalnevex.student.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentalor.util.TextUtil;
import com.dalnevex.student.bean.teacher.Teacher;

import java.util.ArrayList;
import java.util.List;

public class TeacherCollectDao extends CommonDBHelper {

	public TeacherCollectDao(Context context) {
		super(context);
	}

	/**
	 * A null uid or teacher returns without writing. The twelve values are bound by position, so
	 * their order must stay in step with the column list. uid goes to user_id and
	 * System.currentTimeMillis() goes to timestamp, which makes this row the newest one for
	 * getTeachers and getLastSaveCourse.
	 */
	public synchronized void saveTeacher(String uid, Teacher teacher) {
		if (uid == null || teacher == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("INSERT INTO ");
			builder.append(TABLE_TEACHER_COLLECT);
			builder.append(" (");
			builder.append(FIELD_TEACHER_COLLECT_COURSE_ID);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_AVATAR);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_NAME);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_SUBJECT);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_INTRO);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_YEAR);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_COMPANY);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_VERISFY);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_PRICE);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_LEVEL);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_UID);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_TIMESTAMP);
			builder.append(") values (?,?,?,?,?,?,?,?,?,?,?,?)");
			String sql = builder.toString();
			db = getWritableDatabase();
			db.execSQL(sql, new Object[] { teacher.getCourse_id(),
					teacher.getAvatar(), teacher.getUsername(),
					teacher.getSubject(), teacher.getIntroduce(),
					teacher.getLecture_age(), teacher.getCompany(),
					teacher.getVerify(), teacher.getPrice(),teacher.getLevel(), uid,
					 System.currentTimeMillis() });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
	}

	/**
	 * Replaces all of the user's rows with the given list. The delete and every insert share the
	 * transaction from getTransactionDatabase. setTransactionSuccessful is reached only after all
	 * of those statements have run without throwing.
	 */
	public synchronized void clearAndSaveTeachers(String uid,
			List<Teacher> teachers) {

		if (TextUtil.isEmpty(uid)) {
			return;
		}

		SQLiteDatabase db = null;
		try {
			db = getTransactionDatabase();
			// clear the records of this user
			String sql = "DELETE FROM " + TABLE_TEACHER_COLLECT + " WHERE "
					+ FIELD_TEACHER_COLLECT_UID + " = ?";
			db.execSQL(sql, new String[] { uid });

			// save
			StringBuilder builder = new StringBuilder();
			builder.append("INSERT INTO ");
			builder.append(TABLE_TEACHER_COLLECT);
			builder.append(" (");
			builder.append(FIELD_TEACHER_COLLECT_COURSE_ID);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_AVATAR);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_NAME);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_SUBJECT);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_INTRO);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_YEAR);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_COMPANY);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_VERISFY);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_PRICE);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_LEVEL);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_UID);
			builder.append(", ");
			builder.append(FIELD_TEACHER_COLLECT_TIMESTAMP);
			builder.append(") values (?,?,?,?,?,?,?,?,?,?,?,?)");
			sql = builder.toString();
			Teacher teacher;
			// An empty list leaves the user with no rows once the transaction is marked. A null
			// list throws at size(), and the catch absorbs that before the success mark.
			for (int i = 0; i < teachers.size(); i++) {
				teacher = teachers.get(i);
				// Unlike saveTeacher, the timestamp here is each teacher's create time, so
				// getTeachers orders these rows by that value. For example, create times 300 and
				// 100 come back with 300 first.
				db.execSQL(sql, new Object[] { teacher.getCourse_id(),
						teacher.getAvatar(), teacher.getUsername(),
						teacher.getSubject(), teacher.getIntroduce(),
						teacher.getLecture_age(), teacher.getCompany(),
						teacher.getVerify(), teacher.getPrice(), teacher.getLevel(),
						uid, teacher.getCreate_time() });
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionAndCloseDB(db);
		}
	}

	/**
	 * Removes this user's rows for one course. Only a null courseId is rejected up front, and both
	 * values must match, so the same course saved under another user id stays.
	 */
	public synchronized void deleteCourseCollect(String uid, String courseId) {
		if (courseId == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			String sql = "DELETE FROM " + TABLE_TEACHER_COLLECT + " WHERE "
					+ FIELD_TEACHER_COLLECT_COURSE_ID + " = ? AND "
					+ FIELD_TEACHER_COLLECT_UID + " = ?";
			db = getWritableDatabase();
			db.execSQL(sql, new String[] { courseId, uid });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
	}

	/**
	 * Columns are read by position: index 0 is _id and is skipped, and indexes 1 to 10 feed the
	 * setters in SELECT order. Any change to the column list means shifting these indexes.
	 */
	public synchronized List<Teacher> getTeachers(String uid) {
		List<Teacher> teachers = new ArrayList<Teacher>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("SELECT ");
			builder.append("_id").append(", ");
			builder.append(FIELD_TEACHER_COLLECT_COURSE_ID).append(", ");
			builder.append(FIELD_TEACHER_COLLECT_AVATAR).append(", ");
			builder.append(FIELD_TEACHER_COLLECT_NAME).append(", ");
			builder.append(FIELD_TEACHER_COLLECT_SUBJECT).append(", ");
			builder.append(FIELD_TEACHER_COLLECT_INTRO).append(", ");
			builder.append(FIELD_TEACHER_COLLECT_YEAR).append(", ");
			builder.append(FIELD_TEACHER_COLLECT_COMPANY).append(", ");
			builder.append(FIELD_TEACHER_COLLECT_VERISFY).append(", ");
			builder.append(FIELD_TEACHER_COLLECT_PRICE).append(", ");
			builder.append(FIELD_TEACHER_COLLECT_LEVEL);
			builder.append(" FROM ").append(TABLE_TEACHER_COLLECT);
			builder.append(" WHERE ").append(FIELD_TEACHER_COLLECT_UID)
					.append(" = ?");
			builder.append(" ").append("ORDER BY").append(" ")
					.append(FIELD_TEACHER_COLLECT_TIMESTAMP).append(" ")
					.append("DESC");
			String sql = builder.toString();
			db = getReadableDatabase();
			// Rows arrive with the newest timestamp first; an unknown uid yields an empty list.
			cursor = db.rawQuery(sql, new String[] { uid });
			Teacher teacher;
			while (cursor.moveToNext()) {
				teacher = new Teacher();
				teacher.setCourse_id(cursor.getString(1));
				teacher.setAvatar(cursor.getString(2));
				teacher.setUsername(cursor.getString(3));
				teacher.setSubject(cursor.getString(4));
				teacher.setIntroduce(cursor.getString(5));
				teacher.setLecture_age(cursor.getString(6));
				teacher.setCompany(cursor.getString(7));
				teacher.setVerify(cursor.getString(8));
				teacher.setPrice(cursor.getInt(9));
				teacher.setLevel(cursor.getInt(10));
				teachers.add(teacher);
			}

		} catch (Exception e) {
			// Clearing on failure means a caller never receives a partly filled list, so an error
			// and "no rows" look the same.
			teachers.clear();
			e.printStackTrace();
		} finally {
			closeCursorAndDB(cursor, db);
		}
		return teachers;
	}

	/**
	 * Uses two queries on one database handle: first the user's largest timestamp, then the row
	 * carrying it. An empty uid returns null without touching the database.
	 */
	public synchronized Teacher getLastSaveCourse(String uid) {
		Teacher teacher = null;
		if (TextUtil.isEmpty(uid)) {
			return teacher;
		}

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = getReadableDatabase();
			// find the largest timestamp of this user
			String sql = "SELECT MAX(" + FIELD_TEACHER_COLLECT_TIMESTAMP + ") FROM "
					+ TABLE_TEACHER_COLLECT + " WHERE "
					+ FIELD_TEACHER_COLLECT_UID + " = ?";

			cursor = db.rawQuery(sql, new String[] { uid });
			// MAX over no matching rows still returns one row holding NULL, which getString
			// returns as null. The early return still runs the finally block, which closes the
			// cursor and database.
			if (cursor.moveToFirst()) {
				String timestamp = cursor.getString(0);
				if (timestamp == null) {
					return teacher;
				}
				// The first cursor is closed here because the variable is about to be reassigned,
				// and the finally block only closes the last cursor assigned to it.
				cursor.close();
				
				// load this user's record with that timestamp
				StringBuilder builder = new StringBuilder();
				builder.append("SELECT ");
				builder.append("_id").append(", ");
				builder.append(FIELD_TEACHER_COLLECT_COURSE_ID).append(", ");
				builder.append(FIELD_TEACHER_COLLECT_AVATAR).append(", ");
				builder.append(FIELD_TEACHER_COLLECT_NAME).append(", ");
				builder.append(FIELD_TEACHER_COLLECT_SUBJECT).append(", ");
				builder.append(FIELD_TEACHER_COLLECT_INTRO).append(", ");
				builder.append(FIELD_TEACHER_COLLECT_YEAR).append(", ");
				builder.append(FIELD_TEACHER_COLLECT_COMPANY).append(", ");
				builder.append(FIELD_TEACHER_COLLECT_VERISFY).append(", ");
				builder.append(FIELD_TEACHER_COLLECT_PRICE).append(", ");
				builder.append(FIELD_TEACHER_COLLECT_LEVEL);
				builder.append(" FROM ").append(TABLE_TEACHER_COLLECT);
				builder.append(" WHERE ").append(
						FIELD_TEACHER_COLLECT_TIMESTAMP + " = ? AND " + FIELD_TEACHER_COLLECT_UID + " = ?");

				sql = builder.toString();

				// The timestamp is bound as text, and the column's INTEGER affinity turns it back
				// into a number for the comparison.
				cursor = db.rawQuery(sql, new String[] { timestamp, uid });
				while (cursor.moveToNext()) {
					teacher = new Teacher();
					teacher.setCourse_id(cursor.getString(1));
					teacher.setAvatar(cursor.getString(2));
					teacher.setUsername(cursor.getString(3));
					teacher.setSubject(cursor.getString(4));
					teacher.setIntroduce(cursor.getString(5));
					teacher.setLecture_age(cursor.getString(6));
					teacher.setCompany(cursor.getString(7));
					teacher.setVerify(cursor.getString(8));
					teacher.setPrice(cursor.getInt(9));
					teacher.setLevel(cursor.getInt(10));
					
					System.out.println("~~last teacher level = "+teacher.getLevel() + ", db level="+cursor.getInt(10));
					// Several rows can share the largest timestamp; for example, two entries
					// written by clearAndSaveTeachers might both have create time 250. The loop
					// stops after the first row the query returns.
					break;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursorAndDB(cursor, db);
		}
		return teacher;
	}

}
