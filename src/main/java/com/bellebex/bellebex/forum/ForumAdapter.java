/*
 * Turns a list of ForumPost objects into rows built from forum_list_item, each with title and
 * description text and an icon taken from the post's resource id. Both texts go through
 * toIconText, which swaps each occurrence of the words views, pages, answers and check for its
 * drawable as an ImageSpan. The adapter keeps a reference to the list it is given, so the owner
 * refills that same list and then calls notifyDataSetChanged.
 */
package com.bellebex.bellebex.forum;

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
	/**
	 * Lookup from a literal word to the drawable that replaces it; matching is case-sensitive and
	 * also finds the word inside longer words, such as check in checked.
	 */
	public static final HashMap<String, Integer> keywordIcons = new HashMap<String, Integer>();
	static {
	    keywordIcons.put("views", R.drawable.views_25x);
	    keywordIcons.put("pages", R.drawable.pages_25x);
	    keywordIcons.put("answers", R.drawable.answers_25x);
	    keywordIcons.put("check", R.drawable.check_25x);
	}
	Context context;
	LayoutInflater inflater;
	ArrayList<ForumPost> items;

	// Replaces every keyword found in the text with its icon
	public static Spannable toIconText(Context ctx, String text) {
		final SpannableStringBuilder builder = new SpannableStringBuilder(text);

		int j = 0;
		String forSearch;
		String keyword;
		// Tries every keyword at each position and keeps the first that matches there. For "pages:
		// 3 views: 9", pages matches at 0 and gets a span over 0..5, and scanning then resumes at
		// index 5.
		for (int i = 0; i < builder.length(); i++) {
			for (Map.Entry<String, Integer> e : keywordIcons.entrySet()) {
				keyword = e.getKey();
				j = i + keyword.length();
				// A keyword longer than the text that remains cannot match here, and subSequence
				// would throw if asked to go past the end.
				if (j > builder.length()) {
					continue;
				}
				forSearch = builder.subSequence(i, j).toString();
				if (forSearch.equals(e.getKey())) {
					builder.setSpan(new ImageSpan(ctx, e.getValue()), i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Setting i to j - 1 lets the loop's increment land on j, so matched text is
					// not scanned again and spans never overlap.
					i = j - 1;
					break;
				}
			}
		}

		return builder;
	}
	public ForumAdapter(Context context, ArrayList items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	public ForumPost getForumItem(int index) {
		return items.get(index);
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int index) {
		return getForumItem(index);
	}
	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0L;
	}
	private class ViewHolder {
		  UTextView titleView;
		  UTextView descView;
		  ImageView iconView;
	}
	private ImageView bindImage(View convertView, int viewId, int iconId) {
		ImageView imageView = (ImageView)convertView.findViewById(viewId);
		imageView.setImageResource(iconId);
		return imageView;
	}
	private UTextView bindText(View convertView, int viewId, String title) {
		UTextView textView = (UTextView)convertView.findViewById(viewId);
		textView.setText(ForumAdapter.toIconText(this.context,title));
		return textView;
	}
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag; only a new row is inflated and
		// tagged.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.forum_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are looked up and rebound on every call, for new and recycled rows alike.
		holder.titleView = bindText(convertView, R.id.tvTitle, items.get(index).getTitle());
		holder.descView = bindText(convertView, R.id.tvDesc, items.get(index).getDescription());
		holder.iconView = bindImage(convertView, R.id.forumIcon, items.get(index).getIconRes());
		return convertView;
	}
}
