/*
 * Supplies Suggestion words to an autocomplete list, filtering by case-insensitive substring
 * match. The filter always searches originalItems, a copy taken in the constructor. Its matches
 * replace the adapter's displayed list in publishResults, and getView draws each row from items
 * using the app typeface.
 */
package com.bellebex.bellebex.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.bellebex.bellebex.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<Suggestion> {

	Context context;
	List<Suggestion> items;
	List<Suggestion> originalItems;
	List<Suggestion> filteredItems;
	int resource;
	int textViewResource;
	
	public SuggestionAdapter(Context context, int resource, int textViewResource, List<Suggestion> items) {
		super(context, resource, textViewResource, items);
		this.context = context;
		this.resource = resource;
		this.textViewResource = textViewResource;
		this.items = items;
		// A separate copy, so clear and add in publishResults change the displayed list without
		// shrinking what later filtering searches.
		this.originalItems = new ArrayList<Suggestion>(items);
		this.filteredItems = new ArrayList<Suggestion>();
		
	}
	
	@Override
    public Filter getFilter() {
        return filter;
    }

   Filter filter = new Filter() {
		@Override
	    public CharSequence convertResultToString(Object resultValue) {
	        // Text placed in the field when a suggestion is picked is the bare word.
	        return ((Suggestion)(resultValue)).word;
	    }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

          FilterResults oReturn = new FilterResults();
          // Matching lowercases both sides with the default locale, e.g. "ab" matches "Abc" and
          // "cab". A null constraint yields empty results, which publishResults ignores.
          if (constraint != null) {
	        	// Each call fills a new filteredItems list and hands it over as the results, so a
	        	// later pass cannot change a list that publishResults is still reading.
	        	filteredItems = new ArrayList<Suggestion>();
	            for (final Suggestion suggestion : originalItems) {
	                if (suggestion.word.toLowerCase().contains(constraint.toString().toLowerCase()))
	                    filteredItems.add(suggestion);
	            }
	            oReturn.values = filteredItems;
	            oReturn.count = filteredItems.size();
          }
          else {
        	  oReturn = new FilterResults();
          }
          return oReturn;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults oResults) {
            List<Suggestion> filteredList = (ArrayList<Suggestion>) oResults.values;
            // Zero matches or a null constraint leave the displayed list as it was; only a
            // non-empty result replaces it.
            if (oResults != null && oResults.count > 0) {
            	clear();
                for (Suggestion suggestion : filteredList) {
                	add(suggestion);
                    // Notifies once per added item rather than once after the loop.
                    notifyDataSetChanged();
                }
               
            }

        }

      };
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			LayoutInflater inflator =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.autocomplete_item, parent, false);
		}
		// items is the list handed to ArrayAdapter, the one clear and add refill, so position
		// indexes the current filtered rows.
		Suggestion item = items.get(position);


		if (item != null) {

			TextView textView = (TextView) convertView.findViewById(R.id.lbl_name);
			// The first use may call AppSettings.loadPreferences, which builds the typeface from
			// the font asset.
			textView.setTypeface(AppSettings.getTypeface());
			if (textView != null)
				textView.setText(item.word);

		}

		return convertView;
		
		
	}
	
}
