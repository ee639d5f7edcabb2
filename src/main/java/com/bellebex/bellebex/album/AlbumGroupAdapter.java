/*
 * Feeds a list of AlbumGroupItem rows to an Android list view, inflating one album_group_item
 * layout per row with name, edit and delete buttons. getView reads the item at the given position
 * and writes the name plus status as the label. It packs identifying data into each button's tag
 * and colours all three buttons by the status prefix. The adapter keeps the caller's list itself,
 * so changes to that list appear once the view redraws.
 */
package com.bellebex.bellebex.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;

import java.util.ArrayList;

public class AlbumGroupAdapter extends BaseAdapter
{
    ArrayList<AlbumGroupItem> groups;
    AlbumGroup activity;
    LayoutInflater inflater;

    public AlbumGroupAdapter(AlbumGroup context, ArrayList<AlbumGroupItem> arrayList) {
        groups = arrayList;
        activity = context;
        inflater = LayoutInflater.from(context);
    }

    public AlbumGroupItem getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can be told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // If view null create new view
        if (view == null) {
            view = inflater.inflate(R.layout.album_group_item, null);

            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            holder = new ViewHolder();

            // Cache the children layouts as we infalte/parse them.
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // The lookup runs on every bind, for fresh and recycled views alike, so the holder always
        // points at the current row's buttons.
        holder.nameButton = (Button) view.findViewById(R.id.albumgroupname);

        holder.nameButton.setText(groups.get(position).getName() + " " + groups.get(position).getStatus());

        // Example: id 7, name Trip and username u1 give NAMEα7αTripαu1. The edit tag differs only
        // in its prefix, and the delete tag carries the id alone.
        holder.nameButton.setTag("NAMEα" + groups.get(position).getId() +
                "α" + groups.get(position).getName() +
                "α" + AppSettings.getUsername());

        holder.editButton = (Button) view.findViewById(R.id.albumgroupedit);
        holder.editButton.setTag("EDITα" + groups.get(position).getId() +
                "α" + groups.get(position).getName() +
                "α" + AppSettings.getUsername());

        holder.deleteButton = (Button) view.findViewById(R.id.albumgroupdelete);
        holder.deleteButton.setTag("DELETEα" + groups.get(position).getId());

        // Status must be non-null. A status starting with the literal prefix turns all three
        // buttons green and any other status turns them red. Both branches set every button, so a
        // recycled row never keeps an earlier colour.
        if (groups.get(position).getStatus().startsWith("ذاتی")) {
            holder.nameButton.setBackgroundResource(R.drawable.customgreen_button);
            holder.editButton.setBackgroundResource(R.drawable.customgreen_button);
            holder.deleteButton.setBackgroundResource(R.drawable.customgreen_button);
        }
        else {
            holder.nameButton.setBackgroundResource(R.drawable.customred_button);
            holder.editButton.setBackgroundResource(R.drawable.customred_button);
            holder.deleteButton.setBackgroundResource(R.drawable.customred_button);
        }

        return view;
    }

    private class ViewHolder {
        Button nameButton;
        Button deleteButton;
        Button editButton;
    }
}
