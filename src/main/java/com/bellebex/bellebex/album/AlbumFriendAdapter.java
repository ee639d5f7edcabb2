/*
 * Turns FriendEntry rows into album_friend_item views for an AlbumFriend activity, which is both
 * the inflation Context and the Picasso context. Each row shows the user name in a read-only text
 * field, a thumbnail, and four corner buttons. Only the top-right button stays visible, and it
 * shows the album name. The thumbnail and corner buttons get "<kind>α<position>" tags for a shared
 * click handler. Thumbnails load through Picasso: the default image loads from its plain URL, and
 * any other image gets a suffix built from the AppSettings user name, password and the album id.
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

public class AlbumFriendAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so whoever changes this list must call notifyDataSetChanged.
     */
    ArrayList<FriendEntry> items;

    AlbumFriend friend;
    LayoutInflater inflater;

    public AlbumFriendAdapter(AlbumFriend friend, ArrayList<FriendEntry> items) {

        this.items = items;
        this.friend = friend;
        inflater = LayoutInflater.from(friend);
    }

    public FriendEntry getItemAt(int position) {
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

        FriendHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_friend_item, null);
            holder = new FriendHolder();
            convertView.setTag(holder);
        } else {
            holder = (FriendHolder) convertView.getTag();
        }

        holder.body = (EditText) convertView.findViewById(R.id.albumfriendbody);
        holder.body.setText(items.get(position).getUserName());
        // Clearing the key listener keeps the EditText from taking typed input, so it works as a
        // label.
        holder.body.setKeyListener(null);

        // The image URL is read once for loading, but the default-image test below reads it again
        // from the entry.
        String imagePath= items.get(position).getImageUrl();
        holder.thumbnail = (ImageView) convertView.findViewById(R.id.albumfriendimage);
        // The tag is, for example, "MAα3" for the fourth row; splitting on "α" gives the position
        // at index 1.
        holder.thumbnail.setTag("MA" + "α" + position);

        holder.topRightButton = (Button) convertView.findViewById(R.id.topright);
        holder.topRightButton.setTag("TR" + "α" + position);
        holder.topRightButton.setText(items.get(position).getAlbumName());



        holder.topLeftButton = (Button) convertView.findViewById(R.id.topleft);
        // The position is written twice, for example "TLα3α3", so splitting on "α" gives it at
        // both index 1 and index 2.
        holder.topLeftButton.setTag("TL" + "α" + position+"α"+position);



        holder.bottomRightButton = (Button) convertView.findViewById(R.id.bottomright);
        holder.bottomRightButton.setTag("BR" + "α" + position);


        holder.bottomLeftButton = (Button) convertView.findViewById(R.id.bottomleft);
        holder.bottomLeftButton.setTag("BL" + "α" + position);


        // Nothing in this adapter makes these three buttons visible again, so every row, including
        // recycled ones, shows only the top-right button.
        holder.topLeftButton.setVisibility(View.GONE);

        holder.bottomRightButton.setVisibility(View.GONE);
        holder.bottomLeftButton.setVisibility(View.GONE);

        // the default image is loaded without credentials
        if(items.get(position).getImageUrl().endsWith("default.png")) {
            Picasso.with(friend)
                    .load(imagePath)
                    .into(holder.thumbnail);
        } else {
            // The suffix "α<user>α<password>α<albumId>" is passed through Uri.encode, so the α
            // separators arrive percent-escaped, and it is appended to the image URL as-is.
            Picasso.with(friend)
                    .load(imagePath + Uri.encode("α" + AppSettings.getUsername()
                            + "α" + AppSettings.getPassword() + "α" + items.get(position).getAlbumId()).replaceAll(" ", "%20")
                    )
                    .into(holder.thumbnail);
        }

        return convertView;
    }

    private class FriendHolder {

        EditText body;
        ImageView thumbnail;
        Button topRightButton;
        Button topLeftButton;
        Button bottomRightButton;
        Button bottomLeftButton;
    }

}
