/*
 * Keeps each user's addresses in the user_address table and maintains the is_default flag across
 * them. saveAddress makes a user's first address the default, and setDefaultAddress clears the
 * flag on all of the user's rows before setting it on one. When the default is deleted,
 * deleteAddress gives the flag to the highest remaining _id. Together these writes set the flag on
 * at most one row per user. Multi-step changes run inside a transaction, and the reads return the
 * default first or on its own.
 */
package com.dalnevex.student.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnevex.student.bean.user.UserAddress;

import java.util.LinkedList;
import java.util.List;

public class UserAddressDao extends CommonDBHelper {

	public UserAddressDao(Context context) {
		super(context);
	}

	/**
	 * Returns true once the insert has run, and false for null input or any exception.
	 */
	public boolean saveAddress(String uid, UserAddress address) {
		if (uid == null || address == null) {
			return false;
		}

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = getWritableDatabase();

			// The count decides the default flag. A user with 0 rows gets is_default 1, so the
			// first saved address becomes the default; later saves see a count of 1 or more and
			// get 0.
			String sql = "SELECT COUNT(_id) FROM " + TABLE_USER_ADDRESS
					+ " WHERE " + FIELD_USER_ADDRESS_UID + " = ?";
			cursor = db.rawQuery(sql, new String[] { uid });
			int count = 0;
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			sql = "INSERT INTO "
					+ TABLE_USER_ADDRESS
					+ " ("
					+ FIELD_USER_ADDRESS_LOCATION
					+ ", "
					+ FIELD_USER_ADDRESS_DETAIL
					+ ", "
					+ FIELD_USER_ADDRESS_DEFAULT
					+ ", "
					+ FIELD_USER_ADDRESS_LAT
					+ ", "
					+ FIELD_USER_ADDRESS_LON
					+ ", "
					+ FIELD_USER_ADDRESS_CITY
					+ ", "
					+ FIELD_USER_ADDRESS_UID
					+ ") values (?,?,?,?,?,?,?)";
			db.execSQL(
					sql,
					new Object[] { address.getLocation(), address.getDetail(),
							count == 0 ? 1 : 0, address.getLat(),
							address.getLon(), address.getCity(), uid });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeCursorAndDB(cursor, db);
		}
	}

	public void deleteAddress(String uid, int id) {
		if (uid == null) {
			return;
		}

		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = getTransactionDatabase();
			// 看看刪除的是不是默認的
			String sql = "SELECT " + FIELD_USER_ADDRESS_DEFAULT + " FROM "
					+ TABLE_USER_ADDRESS + " WHERE _id = ?" + " AND "
					+ FIELD_USER_ADDRESS_UID + " = ?";

			cursor = db.rawQuery(sql, new String[] { String.valueOf(id), uid });
			// If no row has this _id for this user, the method returns without deleting. The
			// finally block still ends the transaction, which was never marked successful.
			if (!cursor.moveToFirst()) {
				return;
			}
			int isDefault = cursor.getInt(0);
			cursor.close();

			// 刪除這條地址
			sql = "DELETE FROM " + TABLE_USER_ADDRESS + " WHERE _id"
					+ " = ? AND " + FIELD_USER_ADDRESS_UID + " = ?";
			db.execSQL(sql, new Object[] { id, uid });

			// 如果是默認的，要重新選一個做默認的
			if (isDefault == 1) {
				// 選出最後一個
				sql = "SELECT MAX(_id) FROM " + TABLE_USER_ADDRESS
						+ " WHERE " + FIELD_USER_ADDRESS_UID + " = ?";
				// For example, with ids 3 (default), 5 and 8, deleting 3 leaves a maximum of 8,
				// and 8 becomes the default. When the deleted address was the last one, MAX yields
				// NULL, which getInt reads as 0, so no update runs.
				cursor = db.rawQuery(sql, new String[] { uid });
				int maxId = 0;
				if (cursor.moveToFirst()) {
					maxId = cursor.getInt(0);
				}
				cursor.close();

				if (maxId > 0) {
					// 將它設置為默認的
					sql = "UPDATE " + TABLE_USER_ADDRESS + " SET "
							+ FIELD_USER_ADDRESS_DEFAULT + " = 1" + " WHERE "
							+ "_id = ?" + " AND " + FIELD_USER_ADDRESS_UID
							+ " = ?";
					db.execSQL(sql, new Object[] { maxId, uid });
				}

			}

			// 提交
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes whichever cursor is current; on the early return or after an exception it may
			// still be open.
			closeCursor(cursor);
			endTransactionAndCloseDB(db);
		}
	}

	/**
	 * The LinkedList lets the default row move to the front after the scan. Rows arrive by _id
	 * descending; non-default rows keep that order, and the default row is held aside. For
	 * example, ids 8, 5 and 3 with 5 as the default come back as 5, 8, 3.
	 */
	public List<UserAddress> getUserAddressAll(String uid) {
		LinkedList<UserAddress> addresses = new LinkedList<UserAddress>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			String sql = "SELECT _id, "
					+ FIELD_USER_ADDRESS_LOCATION + ", "
					+ FIELD_USER_ADDRESS_DETAIL + ", "
					+ FIELD_USER_ADDRESS_DEFAULT + ", "
					+ FIELD_USER_ADDRESS_LAT + ", " + FIELD_USER_ADDRESS_LON
					+ ", " + FIELD_USER_ADDRESS_CITY + " FROM "
					+ TABLE_USER_ADDRESS + " WHERE "
					+ FIELD_USER_ADDRESS_UID + " = ? ORDER BY _id DESC";
			db = getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { uid });
			UserAddress address, addressDefault = null;
			while (cursor.moveToNext()) {
				address = new UserAddress();
				address.setId(cursor.getInt(0));
				address.setLocation(cursor.getString(1));
				address.setDetail(cursor.getString(2));
				address.setDefault(cursor.getInt(3) == 1);
				address.setLat(cursor.getDouble(4));
				address.setLon(cursor.getDouble(5));
				address.setCity(cursor.getString(6));

				if (address.isDefault()) {
					addressDefault = address;
				} else {
					addresses.add(address);
				}
			}

			if (addressDefault != null) {
				addresses.addFirst(addressDefault);
			}

		} catch (Exception e) {
			// Any failure yields an empty list instead of a partial one.
			addresses.clear();
			e.printStackTrace();
		} finally {
			closeCursorAndDB(cursor, db);
		}

		return addresses;
	}

	/**
	 * Returns the first row flagged as default, or null when the user has none or the query fails.
	 */
	public UserAddress getUserAddressDefault(String uid) {
		UserAddress address = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			String sql = "SELECT _id, "
					+ FIELD_USER_ADDRESS_LOCATION + ", "
					+ FIELD_USER_ADDRESS_DETAIL + ", "
					+ FIELD_USER_ADDRESS_DEFAULT + ", "
					+ FIELD_USER_ADDRESS_LAT + ", " + FIELD_USER_ADDRESS_LON
					+ ", " + FIELD_USER_ADDRESS_CITY + " FROM "
					+ TABLE_USER_ADDRESS + " WHERE "
					+ FIELD_USER_ADDRESS_UID + " = ? AND "
					+ FIELD_USER_ADDRESS_DEFAULT + " = 1";
			db = getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { uid });
			if (cursor.moveToFirst()) {
				address = new UserAddress();
				address.setId(cursor.getInt(0));
				address.setLocation(cursor.getString(1));
				address.setDetail(cursor.getString(2));
				address.setDefault(cursor.getInt(3) == 1);
				address.setLat(cursor.getDouble(4));
				address.setLon(cursor.getDouble(5));
				address.setCity(cursor.getString(6));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursorAndDB(cursor, db);
		}

		return address;
	}

	/**
	 * Both updates share one transaction. If id is not one of this user's rows, the first update
	 * still clears every flag and the second matches nothing, so the user ends with no default.
	 */
	public void setDefaultAddress(String uid, int id) {
		if (uid == null) {
			return;
		}

		SQLiteDatabase db = null;

		try {
			db = getTransactionDatabase();
			// 重置原來的默認址
			String sql = "UPDATE " + TABLE_USER_ADDRESS + " SET "
					+ FIELD_USER_ADDRESS_DEFAULT + " = 0 WHERE "
					+ FIELD_USER_ADDRESS_UID + " = ?";
			db.execSQL(sql, new Object[] { uid });

			// 修改
			sql = "UPDATE " + TABLE_USER_ADDRESS + " SET "
					+ FIELD_USER_ADDRESS_DEFAULT + " = 1" + " WHERE _id"
					+ " = ?" + " AND " + FIELD_USER_ADDRESS_UID + " = ?";
			db.execSQL(sql, new Object[] { id, uid });

			// 提交
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionAndCloseDB(db);
		}
	}
}
