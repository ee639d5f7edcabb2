/*
 * Plain data holder for one forum list row: a type code, a title, a description and an icon
 * drawable resource id. Setters store values as given, with no checks, and CommentAdapter reads
 * the title, description and icon back.
 */
package com.bellebex.bellebex.forum;

public class Comment {

    int iconRes;
    String title, description,type;

    public String getType() {
        return type;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
