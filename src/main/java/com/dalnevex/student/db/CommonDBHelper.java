/*
 * Defines the shared "common.db" SQLite schema: the teacher_collect and user_address tables, the
 * column-name constants the DAO subclasses use to build their SQL, and the create and upgrade
 * steps. The ExDBHelper base receives the database name and a version parsed from the app's
 * version code, and onCreate or onUpgrade applies the schema. An upgrade from version 12 or below
 * drops the course_collect and user_address tables and recreates the current pair.
 */
package com.dalnevex.student.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentalor.db.ExDBHelper;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.LogMgr;

public class CommonDBHelper extends ExDBHelper {

	// teacher_collect table
	protected static final String TABLE_TEACHER_COLLECT = "teacher_collect";
	protected static final String FIELD_TEACHER_COLLECT_COURSE_ID = "course_id";
	protected static final String FIELD_TEACHER_COLLECT_AVATAR = "avatar";
	protected static final String FIELD_TEACHER_COLLECT_NAME = "name";
	protected static final String FIELD_TEACHER_COLLECT_SUBJECT = "subject";
	protected static final String FIELD_TEACHER_COLLECT_INTRO = "intro";
	protected static final String FIELD_TEACHER_COLLECT_YEAR = "teach_year";
	protected static final String FIELD_TEACHER_COLLECT_COMPANY = "company";
	protected static final String FIELD_TEACHER_COLLECT_VERISFY = "verisfy";
	protected static final String FIELD_TEACHER_COLLECT_PRICE = "price";
	protected static final String FIELD_TEACHER_COLLECT_LEVEL = "level";
	protected static final String FIELD_TEACHER_COLLECT_UID = "user_id";
	/**
	 * This is the ordering column. getTeachers sorts on it descending and getLastSaveCourse picks
	 * its maximum. saveTeacher fills it with the current time in milliseconds, and
	 * clearAndSaveTeachers fills it with each teacher's create time.
	 */
	protected static final String FIELD_TEACHER_COLLECT_TIMESTAMP = "timestamp";

	// course_collect table, dropped on upgrade
	protected static final String TABLE_COURSE_COLLECT = "course_collect";

	// user_address table
	protected static final String TABLE_USER_ADDRESS = "user_address";
	protected static final String FIELD_USER_ADDRESS_LOCATION = "location";
	protected static final String FIELD_USER_ADDRESS_DETAIL = "detail";
	protected static final String FIELD_USER_ADDRESS_DEFAULT = "is_default";// int
																			// 1
																			// or
																			// 0
	protected static final String FIELD_USER_ADDRESS_LAT = "lat";
	protected static final String FIELD_USER_ADDRESS_LON = "lon";
	protected static final String FIELD_USER_ADDRESS_CITY = "city";
	protected static final String FIELD_USER_ADDRESS_UID = "user_id";

	/**
	 * The database version follows the app version code, so a release with a higher code reaches
	 * onUpgrade. Integer.parseInt throws NumberFormatException if getVersionCode returns a
	 * non-numeric string.
	 */
	protected CommonDBHelper(Context context) {
		super(context, "common.db", Integer.parseInt(AppInfoUtil
				.getVersionCode()));
	}

	/**
	 * Both statements use CREATE TABLE IF NOT EXISTS, so running them against existing tables
	 * changes nothing.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(getTableTeacherCollectCreateSql());
		db.execSQL(getUserAddressCreateSql());
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only versions 12 and below are migrated; any other version change leaves the tables and
		// rows untouched. User addresses are dropped and recreated empty, while teacher_collect is
		// created only when absent.
		if (oldVersion <= 12) {
			// The statements run in order, and the first one that throws ends the block, so the
			// later ones are skipped. The exception is logged only in debug mode and is not
			// rethrown.
			try {
				db.execSQL(getTableCourseCollectDropSql());
				db.execSQL(getTableTeacherCollectCreateSql());
				db.execSQL(getTableUserAddressDropSql());
				db.execSQL(getUserAddressCreateSql());
			} catch (Exception e) {
				if (LogMgr.isDebug()) {
					LogMgr.d("~~ database onUpgrade");
				}
			}

		}
	}

	/**
	 * This is a plain DROP TABLE without IF EXISTS, so SQLite raises an error when the table is
	 * absent; onUpgrade's catch absorbs that error.
	 */
	private String getTableCourseCollectDropSql() {
		return "DROP TABLE " + TABLE_COURSE_COLLECT;
	}

	private String getTableUserAddressDropSql() {
		return "DROP TABLE " + TABLE_USER_ADDRESS;
	}

	private String getTableTeacherCollectCreateSql() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append(TABLE_TEACHER_COLLECT);
		builder.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		builder.append(", ");
		builder.append(FIELD_TEACHER_COLLECT_COURSE_ID);
		builder.append(" INTEGER, ");
		builder.append(FIELD_TEACHER_COLLECT_AVATAR);
		builder.append(" TEXT, ");
		builder.append(FIELD_TEACHER_COLLECT_NAME);
		builder.append(" TEXT, ");
		builder.append(FIELD_TEACHER_COLLECT_SUBJECT);
		builder.append(" TEXT, ");
		builder.append(FIELD_TEACHER_COLLECT_INTRO);
		builder.append(" TEXT, ");
		builder.append(FIELD_TEACHER_COLLECT_YEAR);
		builder.append(" TEXT, ");
		builder.append(FIELD_TEACHER_COLLECT_COMPANY);
		builder.append(" TEXT, ");
		builder.append(FIELD_TEACHER_COLLECT_VERISFY);
		builder.append(" TEXT, ");
		builder.append(FIELD_TEACHER_COLLECT_PRICE);
		builder.append(" INTEGER, ");
		builder.append(FIELD_TEACHER_COLLECT_LEVEL);
		builder.append(" INTEGER, ");
		builder.append(FIELD_TEACHER_COLLECT_UID);
		builder.append(" INTEGER, ");
		builder.append(FIELD_TEACHER_COLLECT_TIMESTAMP);
		builder.append(" INTEGER");
		builder.append(")");
		return builder.toString();
	}

	/**
	 * SQLite gives the DOUBLE columns lat and lon REAL affinity. Because _id autoincrements,
	 * UserAddressDao treats the largest _id as the latest address.
	 */
	private String getUserAddressCreateSql() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append(TABLE_USER_ADDRESS);
		builder.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		builder.append(", ");
		builder.append(FIELD_USER_ADDRESS_LOCATION);
		builder.append(" TEXT, ");
		builder.append(FIELD_USER_ADDRESS_DETAIL);
		builder.append(" TEXT, ");
		builder.append(FIELD_USER_ADDRESS_DEFAULT);
		builder.append(" INTEGER, ");
		builder.append(FIELD_USER_ADDRESS_LAT);
		builder.append(" DOUBLE, ");
		builder.append(FIELD_USER_ADDRESS_LON);
		builder.append(" DOUBLE, ");
		builder.append(FIELD_USER_ADDRESS_CITY);
		builder.append(" TEXT, ");
		builder.append(FIELD_USER_ADDRESS_UID);
		builder.append(" INTEGER");
		builder.append(")");
		return builder.toString();
	}

}
