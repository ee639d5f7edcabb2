package com.bellebex.bellebex.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.f;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellebex.bellebex.R;

/**
 * Page that inflates the public user list and passes it to the activity to fill.
 */
public class ChatUserListFragment extends f{


	ChatActivity chatActivity;
	
	@Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View v = inflater.inflate(R.layout.chat_userlist, container, false);
		// Relies on chatActivity being assigned already; while it is null this throws
		// NullPointerException.
		chatActivity.setPublicUser(v);
   		return v;
    	
	}
	
	
	@Override
	public void a(Activity activity) 
	{
		super.a(activity);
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
