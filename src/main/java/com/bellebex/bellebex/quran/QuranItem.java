/*
 * Plain holder for one Quran list entry: six text fields filled through setters and read by
 * QuranListAdapter, which shows the title and builds the body text from prefix, body and suffix.
 */
package com.bellebex.bellebex.quran;

public class QuranItem {
	public QuranItem() {}
	/**
	 * Package-private and null until their setters run; subtitle and note are stored but
	 * QuranListAdapter never reads them.
	 */
	String title, subtitle, body, prefix, suffix, note;
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title=title;
	}
	
	public String getBody() {
		return body;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle=subtitle;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public void setBody(String body) {
		this.body=body;
	}
	
	public String getSuffix() {
		return suffix;
	}
	
	public void setPrefix(String prefix) {
		this.prefix=prefix;
	}
	
	public String getNote() {
		return note;
	}
	
	public void setSuffix(String suffix) {
		this.suffix=suffix;
	}
	
	public void setNote(String note) {
		this.note=note;
	}
}
