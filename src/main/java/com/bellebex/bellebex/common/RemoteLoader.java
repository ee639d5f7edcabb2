/*
 * Adds nothing to TouchImageView2 except a one-argument constructor, for building that zooming
 * view in code.
 */
package com.bellebex.bellebex.common;

import android.content.Context;

/**
 * The zooming image view made in code for a full-screen picture dialog (AlbumFriend): a Picasso
 * target whose tap, as in TouchImageView2, reaches its OnClickListener.
 */
public class RemoteLoader extends TouchImageView2 {

    public RemoteLoader(Context context) {
        super(context);
    }
}
