package com.bellebex.bellebex.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Three pages in fixed order: 0 ChatPageFragment, 1 ChatSideFragment, 2 ChatUserListFragment.
 */
public class ChatPagerAdapter extends FragmentPagerAdapter {


	
	public ChatPagerAdapter(FragmentManager fm) 
	{
		super(fm);
		
	}
	
	// page position: POSITION_NONE recreates the page, POSITION_UNCHANGED keeps it
	@Override
	public int getItemPosition(Object object)
	{
	    // Only the currentPage-dependent page is rebuilt; the other two keep their views.
	    if (object instanceof ChatPageFragment)
	        return POSITION_NONE;
	    return POSITION_UNCHANGED;
	}

	@Override
	public Fragment getItem(int index) 
	{
		// Indexes outside 0 to 2 give null; keep the count of 3 in step with these cases.
		Fragment fragment = null;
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
	public int getCount() {
		return 3;
	}

}
