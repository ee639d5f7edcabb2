/*
 * Binds AlbumTwoItem rows to the shared album_item layout, showing a thumbnail and one top-right
 * button per row. getView tags the thumbnail and four buttons with prefixed strings and gives the
 * buttons the common typeface and fixed labels. It then hides three buttons and the body field.
 * Finally it has Picasso fetch the thumbnail from the item's image URL, with the current user's
 * credentials and the main album constant appended.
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

public class AlbumTwoAdapter extends BaseAdapter
{
    ArrayList<AlbumTwoItem> items;
    AlbumTwo activity;
    LayoutInflater inflater;

    public AlbumTwoAdapter(AlbumTwo context, ArrayList<AlbumTwoItem> arrayList) {
        items = arrayList;
        activity = context;
        inflater = LayoutInflater.from(context);
    }

    public AlbumTwoItem getAlbumItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlbumItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; position is the only key.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // If view null create new view
        if (view == null) {
            view = inflater.inflate(R.layout.album_item, null);

            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            holder = new ViewHolder();

            // Cache the children layouts as we infalte/parse them.
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        holder.thumbImage = (ImageView) view.findViewById(R.id.thumbImage);
        // The thumbnail and the three hidden buttons carry the row position after their prefix, so
        // the fourth row's thumbnail gets MAα3. The top-right button carries the item's own tag
        // instead.
        holder.thumbImage.setTag("MAα" + position);

        holder.topRightButton = (Button) view.findViewById(R.id.topright);
        holder.topRightButton.setTag("TRα" + items.get(position).getTag());
        holder.topRightButton.setTypeface(AppSettings.getTypeface());
        holder.topRightButton.setText("سلیکٹ");

        holder.topLeftButton = (Button) view.findViewById(R.id.topleft);
        holder.topLeftButton.setTag("TLα" + position);
        holder.topLeftButton.setTypeface(AppSettings.getTypeface());
        holder.topLeftButton.setText("انفارمیشن");

        holder.bottomRightButton = (Button) view.findViewById(R.id.bottomright);
        holder.bottomRightButton.setTag("BRα" + position);
        holder.bottomRightButton.setTypeface(AppSettings.getTypeface());
        holder.bottomRightButton.setText("البم");

        holder.bottomLeftButton = (Button) view.findViewById(R.id.bottomleft);
        holder.bottomLeftButton.setTag("BLα" + position);
        holder.bottomLeftButton.setTypeface(AppSettings.getTypeface());
        holder.bottomLeftButton.setText("ری سیٹ");

        // All four buttons are labelled and tagged first and three are hidden afterwards, so only
        // the top-right button is left as the layout inflated it. Every bind repeats this, so a
        // recycled row gets the same visibility.
        holder.topLeftButton.setVisibility(View.GONE);
        holder.bottomRightButton.setVisibility(View.GONE);
        holder.bottomLeftButton.setVisibility(View.GONE);

        // Only the suffix αusernameαpasswordαMAIN_ALBUM goes through Uri.encode, which
        // percent-encodes α as UTF-8 bytes. The base image URL is appended unencoded, so it must
        // already be a valid URL.
        Picasso.with(activity).load(items.get(position).getImageUrl() +
                Uri.encode(
                "α" + AppSettings.getUsername() +
                        "α" + AppSettings.getPassword() +
                        "α" + Album.MAIN_ALBUM).replaceAll(" ", "%20")
                        ).into(holder.thumbImage);

        // The body field is looked up only to hide it. AlbumViewAdapter uses the same layout and
        // fills this field.
        holder.bodyEdit = (EditText) view.findViewById(R.id.albumfriendbody);
        holder.bodyEdit.setVisibility(View.GONE);

        return view;
    }

    private class ViewHolder {
        ImageView thumbImage;
        Button topRightButton;
        Button topLeftButton;
        Button bottomRightButton;
        Button bottomLeftButton;
        EditText bodyEdit;
    }
}
