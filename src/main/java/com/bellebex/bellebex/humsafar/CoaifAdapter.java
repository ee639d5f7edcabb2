/*
 * Adapts the shared coaif list to a GridView. The count follows the list's size, and each cell is
 * inflated once from album_group_item and then reused, with a holder kept in the view's tag.
 */
package com.bellebex.bellebex.humsafar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellebex.bellebex.R;

import java.util.ArrayList;

public class CoaifAdapter extends BaseAdapter{
	/**
	 * The constructor stores the caller's list reference and does not copy it, so changes made by
	 * the activity show up after it calls notifyDataSetChanged.
	 */
	ArrayList<CoaifItem> items;
	Coaif activity;
	LayoutInflater inflater;
	
	public CoaifAdapter(Coaif activity, ArrayList items) {
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public CoaifItem getItemAt(int position){
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CoaifViewHolder holder;
		// A new cell is inflated only when there is no recycled view; otherwise the holder is read
		// back from the view's tag.
		if (convertView == null){
			convertView  = inflater.inflate(R.layout.album_group_item, null);
			holder = new CoaifViewHolder();
			convertView.setTag(holder);
		}
		else
			holder = (CoaifViewHolder) convertView.getTag();
		
		
		return convertView;
	}
	private class CoaifViewHolder {
	    
	    
	}
}
