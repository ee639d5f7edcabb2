/*
 * Spinner whose setSelection calls report a selection even when the chosen position equals the
 * current one. Before each call it sets the framework's private mOldSelectedPosition field to -1
 * by reflection, so the position being compared against always looks new.
 */
package com.bellebex.bellebex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Spinner;

import java.lang.reflect.Field;

public class SpinnerReselect extends Spinner
{

	public SpinnerReselect(Context context)
	{
		
			super(context);
		
	}
	public SpinnerReselect(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	public SpinnerReselect(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}



	// clears the old selection so selecting the same item fires again
	private void resetOldSelectedPosition() 
	{
		try 
		{
			// Three getSuperclass steps from the runtime class reach AdapterView, which declares
			// the field; the walk lands there only while the runtime class is SpinnerReselect
			// itself.
			Field pos = this.getClass().getSuperclass().getSuperclass().getSuperclass()
	                                         .getDeclaredField("mOldSelectedPosition");
			pos.setAccessible(true);
			pos.setInt(this, -1);
		} 
		catch (Exception e) 
		{
			// A failed lookup is only logged, and the selection still goes ahead without the
			// reset.
			Log.d("Exception Private", "ex", e);
		}
	}

	@Override
	public void setSelection(int position) 
	{
		resetOldSelectedPosition();
		super.setSelection(position);
	}

	@Override
	public void setSelection(int position, boolean animate) 
	{
		resetOldSelectedPosition();
		super.setSelection(position, animate);
	}
}
