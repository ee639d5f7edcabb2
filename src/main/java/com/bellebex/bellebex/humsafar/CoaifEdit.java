/*
 * Shows the coaif edit layout and does nothing more.
 */
package com.bellebex.bellebex.humsafar;

import android.app.Activity;
import android.os.Bundle;

import com.bellebex.bellebex.R;

public class CoaifEdit extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.humsafar_coaif_edit);
	}
}
