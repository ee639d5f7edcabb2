/*
 * Holds one album image's size, body text, date, URL, owner, location and tag as plain strings,
 * all null until set. AlbumViewAdapter reads the URL for the thumbnail request and the body for
 * the read-only text field.
 */
package com.bellebex.bellebex.album;

public class AlbumViewItem
{
    String size;
    String body;
    String date;
    String imageUrl;
    String owner;
    String location;
    /**
     * Copied after a TR prefix onto the top-right button, which the adapter then hides.
     */
    String tag;

    public String getDate() {
        return date;
    }
    public void setDate(String d) {
        date = d;
    }

    public String getSize() {
        return size;
    }
    public void setSize(String s) {
        size = s;
    }

    public String getBody() {
        return body;
    }
    public void setBody(String b) {
        body = b;
    }

    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String u) {
        imageUrl = u;
    }

    public String getOwner() {
        return owner;
    }
    public void setOwner(String o) {
        owner = o;
    }

    public String getLocation() {
        return location;
    }
    public void setLocation(String l) {
        location = l;
    }

    public String getTag() { return tag; }
    public void setTag(String s) { tag = s; }
}
