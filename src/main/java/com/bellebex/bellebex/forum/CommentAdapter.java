/*
 * Turns a list of Comment objects into rows of the forum_list_item layout for a ListView, each
 * showing a title, a description and an icon. The list is held by reference, so whoever changes it
 * must call notifyDataSetChanged for the rows to follow.
 */
package com.bellebex.bellebex.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.UTextView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    ArrayList <Comment>comments=new ArrayList<Comment>();


    Context context;
    LayoutInflater inflater;

    /**
     * Keeps the caller's raw list itself, not a copy, and its elements must be Comment objects or
     * getComment fails with a ClassCastException.
     */
    public CommentAdapter(Context context, ArrayList comments) {
        this.comments = comments;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    private class ViewHolder {
       UTextView titleView;
       UTextView descView;
       ImageView iconView;

    }

    private UTextView bindText(View v, int componentId, String text) {
        UTextView tv = (UTextView) v.findViewById(componentId);
        tv.setText(text);
        return tv;
    }

    private ImageView bindIcon(View v, int componentId, int iconRes) {
        ImageView iv = (ImageView) v.findViewById(componentId);
        iv.setImageResource(iconRes);
        return iv;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder;
       // With no recycled row a new one is inflated and given a fresh holder in its tag; otherwise
       // the holder is read back from the tag.
       if (convertView == null) {
           convertView = inflater.inflate(R.layout.forum_list_item, null);
           holder = new ViewHolder();
           convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row, new or recycled, is rebound from the Comment at position through fresh
        // findViewById lookups.
        holder.titleView=  bindText(convertView, R.id.tvTitle, comments.get(position).getTitle());
        holder.descView=  bindText(convertView, R.id.tvDesc, comments.get(position).getDescription());
        holder.iconView= bindIcon(convertView,R.id.forumIcon,comments.get(position).getIconRes());
        return convertView;

    }
}
