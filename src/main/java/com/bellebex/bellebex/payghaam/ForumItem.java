/*
 * Mutable holder for one forum entry. ForumAdapter displays only the title, description and icon;
 * the image URL, time, author and link are carried with getters and setters.
 */
package com.bellebex.bellebex.payghaam;

public class ForumItem {
    String title;
    String description;
    String imageUrl;
    String time;
    String author;
    String link;
    /**
     * A drawable resource id that ForumAdapter passes to ImageView.setImageResource. It stays 0
     * unless setIcon is called.
     */
    int icon;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public int getIcon() {
        return icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
