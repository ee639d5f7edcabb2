/*
 * Turns a list of ForumItem objects into rows inflated from forum_list_item, each with a title, a
 * description and an icon resource. Both texts go through withImageSpans. It scans left to right
 * and overlays each occurrence of an ICON_MAP key, such as "views" or "check", with its inline
 * drawable. The key's characters stay in the text underneath the image.
 */
package com.bellebex.bellebex.payghaam;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.UTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForumAdapter extends BaseAdapter {

    private class ViewHolder {
        UTextView titleView;
        UTextView descView;
        ImageView iconView;
    }

    LayoutInflater inflater;
    ArrayList<ForumItem> items;
    Context context;

    /**
     * At each index the map entries are tried in HashMap iteration order. The first key that
     * matches there gets an ImageSpan, and the scan jumps past it. For "3 views", index 2 matches
     * "views" (length 5), the span covers 2 to 7, and i is set to 6 and then incremented to 7.
     * Matching is case-sensitive and also fires inside longer words.
     */
    public static Spannable withImageSpans(Context context, String source) {
        SpannableStringBuilder span = new SpannableStringBuilder(source);

        for(int i = 0; i < span.length(); i++) {
            for(Map.Entry<String, Integer> mapEntry : ICON_MAP.entrySet()) {
                int keyLength = mapEntry.getKey().length();
                if( (i + keyLength) <= span.length() &&
                        span.subSequence(i, i+keyLength).toString().equals(mapEntry.getKey())) {
                    span.setSpan(new ImageSpan(context, mapEntry.getValue()),
                            i, i+keyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i = i+keyLength-1;
                    break;
                }
            }
        }

        return span;
    }

    /**
     * Declared below withImageSpans, but the static initializer fills it at class load, before any
     * call can read it.
     */
    public static final HashMap<String, Integer> ICON_MAP = new HashMap<String, Integer>();

    static {
        ICON_MAP.put("views", R.drawable.views_25x);
        ICON_MAP.put("pages", R.drawable.pages_25x);
        ICON_MAP.put("answers", R.drawable.answers_25x);
        ICON_MAP.put("check", R.drawable.check_25x);
    }

    public ForumAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sets the row's icon from a drawable resource id taken from ForumItem.getIcon.
     */
    private ImageView bindIcon(View view, int viewId, int iconId) {
        ImageView imageView = (ImageView) view.findViewById(viewId);
        imageView.setImageResource(iconId);
        return imageView;
    }

    private UTextView bindText(View view, int viewId, String text) {
        UTextView textView = (UTextView) view.findViewById(viewId);
        textView.setText(withImageSpans(context, text));
        return textView;
    }

    public ForumItem getForumItem(int pos) {
        return items.get(pos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getForumItem(position);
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
            rowView = inflater.inflate(R.layout.forum_list_item, null);
            holder = new ViewHolder();
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The title and description pass through withImageSpans, so their keywords show as icons.
        holder.titleView = bindText(rowView, R.id.tvTitle, items.get(position).getTitle());
        holder.descView = bindText(rowView, R.id.tvDesc, items.get(position).getDescription());
        holder.iconView = bindIcon(rowView, R.id.forumIcon, items.get(position).getIcon());

        return rowView;
    }

}
