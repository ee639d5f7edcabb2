/*
 * Plain holder for one Saaz list entry: title, description, a file name and a drawable resource
 * id, read by SaazListAdapter.
 */
package com.bellebex.bellebex.saaz;

public class SaazItem {
	public SaazItem() {}
	String title, description, fileName;
	/**
	 * Drawable resource id passed to setImageResource when the row is bound; it stays 0 until set.
	 */
	int iconRes;
	
	public String getDescription() {
		return description;
	}
	
	public void setIconRes(int iconRes) {
		this.iconRes=iconRes;
	}

	public void setDescription(String description) {
		this.description=description;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title=title;
	}
	
	public int getIconRes() {
		return iconRes;
	}
	
	public void setFileName(String fileName) {
		this.fileName=fileName;
	}
	
	public String getFileName() {
		return fileName;
	}
}
