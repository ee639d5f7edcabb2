/*
 * Turns AlbumDetails items into album_item grid cells for an Album activity. Each cell has a
 * thumbnail, four labelled corner buttons and a read-only date field. The thumbnail and corner
 * buttons are tagged "<kind>α<position>", so a shared click handler can tell the action and the
 * item apart. The Album's editMode field decides which corner buttons stay visible. Thumbnails
 * load through Picasso, with an encoded suffix built from the AppSettings user name, password and
 * the item id.
 */
package com.bellebex.bellebex.album;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;

import java.util.ArrayList;

public class AlbumImageAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so whoever changes this list must call notifyDataSetChanged.
	 */
	ArrayList <AlbumDetails> items;

	Album album;
	LayoutInflater inflater;
	
	public AlbumImageAdapter(Album album, ArrayList<AlbumDetails> items) {
		
		this.items = items;
		this.album = album;
    	inflater = LayoutInflater.from(album);
	}

	public AlbumDetails getItemAt(int position) {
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
		// Every cell reports id 0, so cells can only be told apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AlbumImageHolder holder;
        // Only a newly inflated view gets a new holder; a recycled view reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_item, null);
            holder = new AlbumImageHolder();
            convertView.setTag(holder);
        } else {
            holder = (AlbumImageHolder) convertView.getTag();
        }

        holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbImage);
        holder.thumbnail.setTag("MA"+"α"+position);

        holder.topRightButton = (Button) convertView.findViewById(R.id.topright);
        holder.topRightButton.setTag("TR"+"α"+position);
        // Each corner label gets the AppSettings typeface before its text is set, and the same is
        // done for all four buttons.
        holder.topRightButton.setTypeface(AppSettings.getTypeface());
        holder.topRightButton.setText("ڈلیٹ");

        holder.topLeftButton = (Button) convertView.findViewById(R.id.topleft);
        holder.topLeftButton.setTag("TL"+"α"+position);
        holder.topLeftButton.setTypeface(AppSettings.getTypeface());
        holder.topLeftButton.setText("ا");


        holder.bottomRightButton = (Button) convertView.findViewById(R.id.bottomright);
        holder.bottomRightButton.setTag("BR"+"α"+position);
        holder.bottomRightButton.setTypeface(AppSettings.getTypeface());
        holder.bottomRightButton.setText("ڈ");

        holder.bottomLeftButton = (Button) convertView.findViewById(R.id.bottomleft);
        holder.bottomLeftButton.setTag("BL"+"α"+position);
        holder.bottomLeftButton.setTypeface(AppSettings.getTypeface());
        holder.bottomLeftButton.setText("ر");
        // Outside edit mode, the bottom-right button is the only corner button left visible, so
        // the other three actions can only be reached in edit mode.
        if(!album.editMode){
            holder.topRightButton.setVisibility(View.GONE);
            holder.topLeftButton.setVisibility(View.GONE);

            holder.bottomLeftButton.setVisibility(View.GONE);
        }

        // The thumbnail URL plus the encoded "α<user>α<password>α<id>" suffix, using this item's
        // own id, for example "…%CE%B1…" once the separators are escaped.
        Picasso.with(album)
                .load(items.get(position).getThumbUrl()+ Uri.encode("α" + AppSettings.getUsername()
                        + "α" + AppSettings.getPassword()+ "α"+items.get(position).getId()).replaceAll(" ", "%20")
                )

                .into(holder.thumbnail);
        holder.body =(EditText)convertView.findViewById(R.id.albumfriendbody);
        // The body shows the item's date, and clearing the key listener keeps it read-only.
        holder.body.setText(items.get(position).getDate());
        holder.body.setKeyListener(null);
        
        return convertView;
	}

	private class AlbumImageHolder {
	
		EditText body;
		ImageView thumbnail;
		Button topRightButton;
        Button topLeftButton;
        Button bottomRightButton;
        Button bottomLeftButton;
	}

}
