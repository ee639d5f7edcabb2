/*
 * Binds HumsafarItem rows to a GridView. Each cell is inflated from humsafar_item when no view is
 * recycled, with a holder stored in its tag. On every call the cell's detail EditText and id
 * Button are filled from the item at that position. The item list is the activity's own list.
 */
package com.bellebex.bellebex.humsafar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.bellebex.bellebex.R;

import java.util.ArrayList;

public class HumsafarAdapter extends BaseAdapter{
	ArrayList<HumsafarItem> items;
	Humsafar activity;
	LayoutInflater inflater;
	
	public HumsafarAdapter(Humsafar activity, ArrayList items) {
		// The caller's list is kept by reference, so the activity's changes appear after
		// notifyDataSetChanged.
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public HumsafarItem getItemAt(int position){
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

		HumsafarViewHolder holder;
		// A recycled view keeps the holder it got when first inflated.
		if (convertView == null){
			convertView  = inflater.inflate(R.layout.humsafar_item, null);
			holder = new HumsafarViewHolder();
			convertView.setTag(holder);
		}
		else
			holder = (HumsafarViewHolder) convertView.getTag();
		
		
		// The holder's fields are looked up again on each call, whether or not the view was
		// recycled.
		holder.detailEditText = (EditText) convertView.findViewById(R.id.humsafardetail);
		// The text is set on every bind, so a recycled cell shows the current item and not the one
		// it last showed.
		holder.detailEditText.setText(items.get(position).getDetailText());
		
		holder.idButton = (Button) convertView.findViewById(R.id.humsafarid);
		holder.idButton.setText(items.get(position).getIdLabel());
		
		
		return convertView;
	}
	private class HumsafarViewHolder {
		EditText detailEditText;
	    Button idButton;
	    
	}
}
