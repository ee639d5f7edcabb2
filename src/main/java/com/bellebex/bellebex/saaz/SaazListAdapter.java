/*
 * Feeds SaazItem rows into a ListView. getView reuses row views through a holder kept as the view
 * tag. On every call it binds the title, description and icon by finding each view in the row. The
 * list passed to the constructor is kept as is, not copied.
 */
package com.bellebex.bellebex.saaz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.UTextView;

import java.util.ArrayList;

public class SaazListAdapter extends BaseAdapter{  
	  
	Context context;
	ArrayList<SaazItem> items;
	LayoutInflater inflater;
	
	/**
	 * The untyped ArrayList is stored as ArrayList<SaazItem>, so a non-SaazItem element only fails
	 * when getEntry or getView reads it.
	 */
	public SaazListAdapter(Context context, ArrayList items) {  
	    super();  
		this.items = items;
	    this.context = context;
	    this.inflater = LayoutInflater.from(this.context);
	}

	private class SaazViewHolder{
		UTextView titleView;
		UTextView descView;
		ImageView iconView;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	public SaazItem getEntry(int index) {
		return items.get(index);
	}
	
	@Override  
	public Object getItem(int position) {
		return getEntry(position);
	}   
	
	@Override  
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;  
	}
	
	private ImageView bindImage(View row, int resId, int iconRes) {
		ImageView imageView = (ImageView)row.findViewById(resId);
		imageView.setImageResource(iconRes);
		return imageView;
	}
	
	private UTextView bindText(View row, int resId, String text) {
		UTextView textView = (UTextView)row.findViewById(resId);
		textView.setText(text);
		return textView;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  
		  
		final SaazViewHolder holder;
	    // Only a null convertView inflates a new row; otherwise the holder saved in its tag is
	    // reused.
	    if (convertView == null) {  
	        convertView = inflater.inflate(R.layout.saaz_list_item, null);  
	        holder = new SaazViewHolder();  
	        convertView.setTag(holder);
	    } else {  
	        holder = (SaazViewHolder) convertView.getTag();  
	    }
	    // findViewById runs on every call, so the holder just keeps the views last bound.
	    holder.titleView = bindText(convertView, R.id.tvTitle, items.get(position).getTitle());
	    holder.descView = bindText(convertView, R.id.tvDesc, items.get(position).getDescription());
	    // getFileName is not used for display here.
	    holder.iconView = bindImage(convertView, R.id.ivIcon, items.get(position).getIconRes());
		return convertView;  
	}
	
}
