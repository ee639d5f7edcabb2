/*
 * Fragment that inflates the chat_userlist layout and passes each new view to the hosting
 * ChatActivity through setPublicUser. The host is cast and stored in onAttach, before onCreateView
 * needs it.
 */
package com.bellebex.bellebex.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellebex.bellebex.R;

public class ChatUserListFragment extends Fragment {


	ChatActivity chatActivity;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View v = inflater.inflate(R.layout.chat_userlist, container, false);
		chatActivity.setPublicUser(v);
   		return v;
    	
	}
	
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// Any host that is not a ChatActivity throws ClassCastException here.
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
