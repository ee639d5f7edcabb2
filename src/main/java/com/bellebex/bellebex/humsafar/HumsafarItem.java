/*
 * A data holder for a grid row, with an id label shown on the row's button and detail text shown
 * in its edit field.
 */
package com.bellebex.bellebex.humsafar;

public class HumsafarItem {

	String idLabel;
	String detailText;
	
	public String getDetailText() {
		return detailText;
	}

	public void setDetailText(String detailText) {
		this.detailText = detailText;
	}

	public String getIdLabel() {
		return idLabel;
	}

	public void setIdLabel(String idLabel) {
		this.idLabel = idLabel;
	}


	
}
