/*
 * Turns a list of AuthorityEntry rows into album_authority_item views for an AlbumAuthority
 * activity, which also serves as the Context for inflating them. Each row has three buttons: user
 * name, album name and status. Every button's tag is a kind prefix and a value joined by "α", so
 * one click handler can split the tag to learn which action was chosen and for which user or row.
 * Row views are recycled, and each keeps its holder in its own tag. The status button's colour is
 * chosen by the first letter of the status text.
 */
package com.bellebex.bellebex.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bellebex.bellebex.R;

import java.util.ArrayList;

public class AlbumAuthorityAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so whoever changes this list must call notifyDataSetChanged
	 * to redraw the rows.
	 */
	ArrayList <AuthorityEntry> items;

	AlbumAuthority authority;
	LayoutInflater inflater;
	
	public AlbumAuthorityAdapter(AlbumAuthority authority, ArrayList<AuthorityEntry> items) {
		
		this.items = items;
		this.authority = authority;
    	inflater = LayoutInflater.from(authority);
	}

	public AuthorityEntry getItemAt(int position) {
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
		// Every row reports id 0, so rows can only be told apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AuthorityHolder holder;
        // Only a newly inflated view gets a new holder; a recycled view reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_authority_item, null);
            holder = new AuthorityHolder();
            convertView.setTag(holder);
        } else {
            holder = (AuthorityHolder) convertView.getTag();
        }

        // The buttons are looked up again on every bind, even for recycled views, so the holder
        // fields always point into the current convertView.
        holder.usernameButton = (Button) convertView.findViewById(R.id.albumusername);
        holder.usernameButton.setText(items.get(position).getUserName());
        // The name button's tag carries the user id, for example "NAMEα42" for user 42, while the
        // other two buttons carry the row position.
        holder.usernameButton.setTag("NAME"+"α"+items.get(position).getUserId());

        holder.albumNameButton = (Button) convertView.findViewById(R.id.albumname);
        holder.albumNameButton.setText(items.get(position).getAlbumName());
        holder.albumNameButton.setTag("DELETE"+"α"+position);

        holder.statusButton = (Button) convertView.findViewById(R.id.albumuserstatus);
        holder.statusButton.setText(items.get(position).getStatus());
        holder.statusButton.setTag("STATUS"+"α"+position);

        // Only the first character of the status is tested: A gives green, G pink, R red and W
        // yellow, and any other first letter sets no background here.
        if(items.get(position).getStatus().startsWith("A"))
            holder.statusButton.setBackgroundResource(R.drawable.customgreen_button);
        else if (items.get(position).getStatus().startsWith("G"))
            holder.statusButton.setBackgroundResource(R.drawable.custompink_button);
        else if (items.get(position).getStatus().startsWith("R"))
            holder.statusButton.setBackgroundResource(R.drawable.customred_button);
        else if (items.get(position).getStatus().startsWith("W"))
            holder.statusButton.setBackgroundResource(R.drawable.customyellow_button);


        return convertView;
	}

	private class AuthorityHolder {
	
		Button usernameButton;
		Button albumNameButton;
        Button statusButton;

	}

}
