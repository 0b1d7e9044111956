package com.JalreFen.medical.myapplication.utils;

/**
 * One saved search, dated dd/MM/yyyy.
 */
public class CurrentSearch {

	private final String date;

	public CurrentSearch(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}
}
