/*
 * Supplies the three forum pages to a ViewPager: position 0 is ForumFragment, 1 ForumTopicFragment
 * and 2 CommentsFragment. On each notifyDataSetChanged the topic and comment pages are rebuilt and
 * so re-read shared state such as BelleBexService.counter.
 */
package com.bellebex.bellebex.forum;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ForumPagerAdapter extends FragmentPagerAdapter {
    public ForumPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Topic and comment pages are recreated on refresh (-2), the rest stay (-1).
    @Override
    public int getItemPosition(Object object) {
        if ((object instanceof ForumTopicFragment)
                || (object instanceof CommentsFragment)
                ) {
            return POSITION_NONE;
        }

        return POSITION_UNCHANGED;
    }

    @Override
    public Fragment getItem(int i) {
        // Positions outside 0 to 2 yield null; getCount keeps the pager within that range.
        Fragment f= null;
        switch (i) {
            case 0:
                f=new ForumFragment();
                break;
            case 1:
                f=new ForumTopicFragment();
                break;
            case 2:
                f=new CommentsFragment();
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
