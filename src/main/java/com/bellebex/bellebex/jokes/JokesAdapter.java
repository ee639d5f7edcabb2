/*
 * Turns a list of JokeItem objects into ListView rows inflated from jokes_list_item. getView
 * reuses a recycled row when one is given, then rebinds every text and image view from the item at
 * that position. It chooses between an image area and a video area from the item's URL. It also
 * tags the name view and the share and like buttons with "name:", "share:" and "like:" plus the
 * row position, so each clicked view carries its row.
 */
package com.bellebex.bellebex.jokes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.ZoomView2;

import java.util.ArrayList;

public class JokesAdapter extends BaseAdapter {

    /**
     * Caches a row's views. getView still looks up every view again on each call, so the holder
     * just keeps the latest references.
     */
    private class ViewHolder {
        TextView nameView;
        TextView countryView;
        TextView likeView;
        TextView jokeView;
        ImageView shareButton;
        ImageView likeButton;
        ImageView videoImage;
        ImageView videoIcon;
    }

    LayoutInflater inflater;
    ArrayList<JokeItem> items;
    Context context;

    /**
     * Stores the caller's list without copying it, so changes to that list are what getCount and
     * getView see.
     */
    public JokesAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Finds viewId inside the row and sets its text. If the id is not in the layout, findViewById
     * returns null and setText throws NullPointerException.
     */
    private TextView bindText(View view, int viewId, String text) {
        TextView textView = (TextView) view.findViewById(viewId);
        textView.setText(text);
        return textView;
    }

    public JokeItem getJoke(int pos) {
        return items.get(pos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getJoke(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {
            // Inflates with a null parent, so the XML root's layout params are not resolved
            // against the list.
            rowView = inflater.inflate(R.layout.jokes_list_item, null);
            holder = new ViewHolder();
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.nameView = bindText(rowView, R.id.name, items.get(position).getName());
        holder.nameView.setTag("name:" + position);
        holder.countryView = bindText(rowView, R.id.jokecountry, items.get(position).getCountry());
        holder.likeView = bindText(rowView, R.id.liketext, items.get(position).getLikeText());
        holder.jokeView = bindText(rowView, R.id.joketext, items.get(position).getJokeText());

        holder.videoIcon = (ImageView) rowView.findViewById(R.id.videoicon);

        ZoomView2 imgLo = (ZoomView2) rowView.findViewById(R.id.imagelo);
        RelativeLayout vidLo = (RelativeLayout) rowView.findViewById(R.id.videolo);
        // Both branches set both visibilities, because a recycled row may still carry the other
        // state. A null URL, or any URL without the thumbnail path, falls to the image frame.
        if((items.get(position).getVideoUrl() != null) && items.get(position).getVideoUrl().contains("://img.youtube.com/vi/")) {
            holder.videoImage = (ImageView)rowView.findViewById(R.id.video);
            imgLo.setVisibility(View.GONE);
            vidLo.setVisibility(View.VISIBLE);
        } else {
            holder.videoImage = (ImageView) rowView.findViewById(R.id.image);
            imgLo.setVisibility(View.VISIBLE);
            vidLo.setVisibility(View.GONE);
        }

        // Hides joke text shorter than two characters after trimming. For example, " a " trims to
        // "a", which has length 1, so it is hidden.
        if ((items.get(position).getJokeText() != null) &&
                (items.get(position).getJokeText().trim().length() >= 2)) {
            holder.jokeView.setVisibility(View.VISIBLE);
        } else {
            holder.jokeView.setVisibility(View.GONE);
        }

        // Picasso loads only URLs containing "http". Otherwise the image is hidden and the joke
        // text is forced visible, overriding the length check above.
        if ((items.get(position).getVideoUrl() != null) &&
                (items.get(position).getVideoUrl().contains("http"))) {
            holder.videoImage.setVisibility(View.VISIBLE);
            Picasso.with(context).load(items.get(position).getVideoUrl()).into(holder.videoImage);
        } else {
            holder.videoImage.setVisibility(View.GONE);
            holder.jokeView.setVisibility(View.VISIBLE);
        }

        // Tags are rewritten on every bind, so a recycled row reports its new position and not the
        // one it was first created for.
        holder.shareButton = (ImageView) rowView.findViewById(R.id.shareB);
        holder.shareButton.setTag("share:" + position);
        holder.likeButton = (ImageView) rowView.findViewById(R.id.likeB);
        holder.likeButton.setTag("like:" + position);

        return rowView;
    }


}
