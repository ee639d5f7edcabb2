package com.bellebex.bellebex.chat;

import android.support.v4.a.f;
import android.support.v4.a.i;
import android.support.v4.a.l;

/**
 * Three pages in fixed order: 0 ChatPageFragment, 1 ChatSideFragment, 2 ChatUserListFragment.
 */
public class ChatPagerAdapter extends l{


	
	public ChatPagerAdapter(i fm) 
	{
		super(fm);
		
	}
	
	// page position: -2 recreates the page, -1 keeps it unchanged
	@Override
	public int a(Object object)
	{
	    // Only the viewMode-dependent page is rebuilt; the other two keep their views.
	    if (object instanceof ChatPageFragment)
	        return -2;
	    return -1;
	}

	@Override
	public f a(int index) 
	{
		// Indexes outside 0 to 2 give null; keep the count of 3 in step with these cases.
		f fragment = null;
		switch (index) //to spool the particular fragment to viewpager
	    {
	        case 0:
	        {
	        	
	            fragment = new ChatPageFragment();
	            
	            break;
	        }
	        case 1:
	        {
	        	
	            fragment = new ChatSideFragment();
	           
	            break;
	        }
	        
	        case 2:
	        {
	        	
	           fragment = new ChatUserListFragment();
	           
	            break;
	        }
	    }
	    return fragment;
	}
	
	@Override
	public int b() {
		return 3;
	}

}
