package com.bellebex.bellebex.forum;

import android.support.v4.a.i;
import android.support.v4.a.l;

public class ForumPagerAdapter extends l{
    public ForumPagerAdapter(i fm) {
        super(fm);
    }

    // Topic and comment pages are recreated on refresh (-2), the rest stay (-1).
    @Override
    public int a(Object object) {
        if ((object instanceof ForumTopicFragment)
                || (object instanceof CommentsFragment)
                ) {
            return -2;
        }

        return -1;
    }

    @Override
    public android.support.v4.a.f a(int i) {
        android.support.v4.a.f f= null;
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
    public int b() {
        return 3;
    }
}
