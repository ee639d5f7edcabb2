/*
 * Feeds QuranItem rows into a ListView. getView recycles row views through a holder stored as the
 * view tag and fills the title and body text views. Both texts pass through buildIconSpannable,
 * which swaps keywords from the shared iconMap for inline drawables. The body's parts depend on
 * the Quran.arabic and Quran.english selections at the moment each row is drawn.
 */
package com.bellebex.bellebex.quran;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.UTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuranListAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<QuranItem> items;
	LayoutInflater inflater;
	
	/**
	 * Static and shared by all adapters: a keyword becomes an icon only if it is a key here.
	 */
	public static final HashMap<String, Integer> iconMap = new HashMap<String, Integer>();
	
    static {
        iconMap.put("views", R.drawable.views_25x);
        iconMap.put("pages", R.drawable.pages_25x);
        iconMap.put("answers", R.drawable.answers_25x);
        iconMap.put("check", R.drawable.check_25x);
    }
	
	public QuranListAdapter(Context context, ArrayList items) {  
	    super();  
		this.items = items;
	    this.context = context;
	    this.inflater = LayoutInflater.from(context);
	}
	
	// Replaces every keyword found in iconMap with its drawable as an inline image.
	public static Spannable buildIconSpannable(Context context, String input) {
        SpannableStringBuilder builder = new SpannableStringBuilder(input);

        // Scans every position and tries every keyword there. For "2 views", "views" matches at
        // i=2, gets a span over 2–7, and i jumps past the match.
        for (int i = 0; i < builder.length(); i++) {
            for (Map.Entry<String, Integer> icon : iconMap.entrySet()) {
                String keyword = icon.getKey();
                int keywordLength = keyword.length();

                // Skips keywords that would run past the end of the text, so subSequence never
                // goes out of range.
                if (i + keywordLength > builder.length()) {
                    continue;
                }

                if (builder.subSequence(i, i + keywordLength).toString().equals(keyword)) {
                	builder.setSpan(new ImageSpan(context, icon.getValue()), i, i + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                	// Together with the loop's i++, this resumes scanning right after the match,
                	// so matches never overlap.
                	i += keywordLength - 1;
                	// Only the first matching keyword, in HashMap iteration order, is used at a
                	// position.
                	break;
                }
            }
        }

        return builder;
    }

	private class QuranViewHolder{
		UTextView titleView;
		UTextView bodyView;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	public QuranItem getEntry(int index) {
		return items.get(index);
	}
	
	@Override  
	public Object getItem(int i) {
		return getEntry(i);
	}   
	
	@Override  
	public long getItemId(int i) {
		return 0;  
	}
	
	private UTextView bindTextWithIcons(View row, int resId, String text) {
		UTextView textView = (UTextView)row.findViewById(resId);
		textView.setText(buildIconSpannable(context, text));
		return textView;
	}
	
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {  
		final QuranViewHolder holder;
	    // A null convertView means no row can be reused, so a new one is inflated and its holder
	    // is attached as the tag.
	    if (convertView == null) {  
	        convertView = inflater.inflate(R.layout.quran_list_item, null);  
	        holder = new QuranViewHolder();  
	        convertView.setTag(holder);
	    } else {  
	        holder = (QuranViewHolder) convertView.getTag();  
	    }
	    // findViewById runs on every call, so the holder just keeps the views last bound.
	    holder.titleView = bindTextWithIcons(convertView, R.id.quranTitle, items.get(i).getTitle());
	    // Prefix and suffix join the body only while their toggles are selected. With both on, the
	    // text is prefix, a blank line, body, a blank line, suffix.
	    holder.bodyView = bindTextWithIcons(convertView, R.id.quranAait, 
	    		(Quran.arabic.isSelected() ? (items.get(i).getPrefix()+"\n\n") : "")+
	    		items.get(i).getBody()+
	    		(Quran.english.isSelected() ? ("\n\n"+items.get(i).getSuffix()) : ""));
		return convertView;  
	}
}
