/*
 * Holder for a saved address: place name, detailed address, city, default flag and coordinates.
 * Before using the coordinates, callers check isLatLonEnable to learn whether they were ever
 * filled in.
 */
package com.dalnevex.student.bean.user;

import com.rentalor.util.TextUtil;

/**
 * 本地保存的常用地址。id 0 表示未保存；经纬度 -1 表示未知。
 */
public class UserAddress {
	private int id;
	private String location = "";// 地点名
	private String detail = "";// 详细地址
	private boolean isDefault;
	private double lat = -1;
	private double lon = -1;
	private String city = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = TextUtil.filterNull(location);
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = TextUtil.filterNull(detail);
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public boolean isLatLonEnable() {
		// Both coordinates must differ from the -1 sentinel; a single unset value is enough to
		// report false, and 0,0 counts as set.
		return lat != -1 && lon != -1;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = TextUtil.filterNull(city);
	}
}
