/*
 * Supplies the rows of a user list from the hosting ChatActivity: each row shows a profile label
 * ending in a check image, the user's name, and a picture. The row count and the names come from
 * activity.publicUsers, which is read on every call. The picture is found by looking the user up
 * in activity.publicUserNames, stripping the file extension, and using what is left as the name of
 * a drawable resource.
 */
package com.bellebex.bellebex.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellebex.bellebex.ImageLoader;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;

public class ChatListAdapter extends BaseAdapter
{
	
	private ChatActivity activity;

    /**
     * Static, so every adapter shares it, and each new adapter's constructor replaces it.
     */
    private static LayoutInflater inflater=null;
    
    public ImageLoader imageLoader; 
	
	public ChatListAdapter(ChatActivity chatActivity) {

		activity=chatActivity;

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());   
        
	}

	@Override
	public int getCount() {
		return activity.publicUsers.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself rather than the user entry.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi=convertView;
		
        // A recycled row still shows the previous user, so every view below is set again on each
        // call.
        if(convertView==null)
        	vi = inflater.inflate(R.layout.chat_userlistitem, null);
        
        
        TextView txt = (TextView) vi.findViewById(R.id.profile); // title
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append( " پروفائیل ");
    	// The span covers only the last character, the trailing space: for a length of n it spans
    	// n-1 to n, so the check image takes that space's place.
    	ssb.setSpan(new ImageSpan(activity,R.drawable.check_25x), ssb.length()-1, ssb.length(), 0);
    	txt.setText(ssb);        
        txt.setTypeface(AppSettings.getTypeface());
        txt.setTag(activity.publicUsers.get(position));
 

        // Setting all values in listview
        TextView tv=(TextView) vi.findViewById(R.id.text); // name
        tv.setTypeface(AppSettings.getTypeface());
        
        ImageView img = (ImageView)vi.findViewById(R.id.image);
        tv.setText(activity.publicUsers.get(position));
        
        
        // For "abc.png" the name becomes "abc"; for "9x.png" it becomes "9x" and then "a9x" after
        // the digit check below.
        String imageFile = activity.publicUserNames.get(activity.publicUsers.get(position));
        String imageName = "forum";
		try
		{
			// A null imageFile is caught by the general catch, so "forum" is used.
			imageName = imageFile.substring(0, imageFile.lastIndexOf("."));
		}
		catch(StringIndexOutOfBoundsException ex)
		{
			// no extension: keep the default image name
		}
		catch(Exception ex)
		{
			// any other failure also keeps the default image name
		}
		// drawable names may not start with a digit
		if(Character.isDigit(imageName.charAt(0)))
			imageName="a"+imageName;
        img.setImageResource(activity.getResources().getIdentifier(imageName, "drawable", "com.bellebex.bellebex")); 

        return vi;

	}
}
