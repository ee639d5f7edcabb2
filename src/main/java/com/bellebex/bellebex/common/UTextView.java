/*
 * Each constructor passes its XML attributes to applyAttributes; a view built in code passes null
 * and keeps the default typeface.
 */
package com.bellebex.bellebex.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bellebex.bellebex.R;

/**
 * TextView that applies the app typeface when its XML sets the UTextView font attribute.
 */
public class UTextView extends TextView 
{

	public UTextView(Context context) 
	{
		super(context);
		applyAttributes(null);
	}

	public UTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		applyAttributes(attrs);
	}

	public UTextView(Context context, AttributeSet attrs, int defaultStyle) 	
	{
		super(context, attrs, defaultStyle);
		applyAttributes(attrs);
	}
	
	private void applyAttributes(AttributeSet attrs)
	{
		if(attrs != null)
		{
			TypedArray typedValues = getContext().obtainStyledAttributes(attrs, R.styleable.UTextView);
			// Only whether font is set matters; its value is not used further.
			String font = typedValues.getString(R.styleable.UTextView_font);
			if(font != null)
			{
				setTypeface(AppSettings.getTypeface());
			}
			// The TypedArray is recycled after reading, whether or not the font was set.
			typedValues.recycle();
		}
	}
}
