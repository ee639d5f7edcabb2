package com.bellebex.bellebex.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.f;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellebex.bellebex.R;

/**
 * The layout depends on chatActivity.viewMode: 0 preview, 1 chat, 2 help.
 */
public class ChatPageFragment extends f{


	ChatActivity chatActivity;

	// creates the view for the current page mode of the activity
	@Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		// Any other viewMode leaves v null.
		View v = null;
		if(chatActivity.viewMode==0)
		{
		   v = inflater.inflate(R.layout.chat_preview, container, false);
		   
		}
		else if(chatActivity.viewMode==1)
		{
			 v = inflater.inflate(R.layout.chat, container, false);
				// Only the chat layout is handed to the activity for setup.
				chatActivity.setChat(v);
		}
		else if(chatActivity.viewMode==2)
		{
			v = inflater.inflate(R.layout.chat_help, container, false);
		
		}
		return v;
    	
	}
	
	@Override
	public void a(Activity activity) 
	{
		super.a(activity);
		// The cast throws ClassCastException unless the host is a ChatActivity.
		chatActivity = (ChatActivity)activity;
	}



	@Override
	public void c(Bundle savedInstanceState) {
	    super.c(savedInstanceState);
	    
	}
	
	@Override
	public void d(Bundle savedInstanceState)
	{
		super.d(savedInstanceState);
		
	}

}
