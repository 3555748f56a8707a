package com.rentalor.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 描述：SharedPreferences封装，可存可序列化对象（Base64文本）
 */
public class ExSharedPrefs {
    private final SharedPreferences mSp;

    public ExSharedPrefs(Context context, String fileName) {
        mSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean putBoolean(String key, boolean value) {
        return mSp.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public boolean putSerializable(String key, Serializable value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            return mSp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            return false;
        }
    }

    /** 没有或者解码失败时返回null */
    public Object getSerializable(String key) {
        String s = mSp.getString(key, null);
        if (s == null) return null;
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public boolean removeKey(String key) {
        return mSp.edit().remove(key).commit();
    }
}
