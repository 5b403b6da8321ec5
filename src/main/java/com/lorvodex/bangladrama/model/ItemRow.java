/*
 * Holds one drama's five strings, set once in the constructor and returned unchanged by the
 * getters; nothing is checked, so null or empty values pass straight through.
 */
package com.lorvodex.bangladrama.model;

/** One drama of the side menu. */
public class ItemRow {

	private final String dateTime;
	private final String bengaliTitle;
	private final String title;
	private final String duration;
	private final String image;

	public ItemRow(String dateTime, String bengaliTitle, String title, String duration, String image) {
		this.dateTime = dateTime;
		this.bengaliTitle = bengaliTitle;
		this.title = title;
		this.duration = duration;
		this.image = image;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getBengaliTitle() {
		return bengaliTitle;
	}

	public String getTitle() {
		return title;
	}

	public String getDuration() {
		return duration;
	}

	/**
	 * A URL string, which MenuAdapter opens to load the thumbnail.
	 */
	public String getImage() {
		return image;
	}
}
