/*
 * Fragment that inflates the chat_zatilayout layout and passes each new view to the hosting
 * ChatActivity through setChatz. The activity reference comes from onAttach, which runs before
 * onCreateView, so the host is known by the time the view is built.
 */
package com.bellebex.bellebex.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellebex.bellebex.R;

public class ChatSideFragment extends Fragment {


	ChatActivity chatActivity;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.chat_zatilayout, container, false);
		chatActivity.setChatz(rootView);
		
   		return rootView;
    	
	}
	
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// Fails with ClassCastException under any host that is not a ChatActivity.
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
