/*
 * Builds the view for the first pager slot, choosing its layout from the hosting ChatActivity's
 * currentPage at the moment the view is created. The activity reference is stored in onAttach,
 * which the fragment lifecycle runs before onCreateView. Only the chat layout is handed back to
 * the activity, through setChat.
 */
package com.bellebex.bellebex.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellebex.bellebex.R;

/**
 * The layout depends on chatActivity.currentPage: 0 preview, 1 chat, 2 help.
 */
public class ChatPageFragment extends Fragment {


	ChatActivity chatActivity;

	// creates the view for the current page mode of the activity
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		// Any other currentPage leaves v null.
		View v = null;
		if(chatActivity.currentPage==0)
		{
		   v = inflater.inflate(R.layout.chat_preview, container, false);
		   
		}
		else if(chatActivity.currentPage==1)
		{
			 v = inflater.inflate(R.layout.chat, container, false);
				chatActivity.setChat(v);
		}
		else if(chatActivity.currentPage==2)
		{
			v = inflater.inflate(R.layout.chat_help, container, false);
		
		}
		return v;
    	
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// Throws ClassCastException if the host is any other activity.
		chatActivity = (ChatActivity)activity;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
	}

}
