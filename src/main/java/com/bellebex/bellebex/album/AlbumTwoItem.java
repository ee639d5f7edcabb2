/*
 * Holds an image URL, location and tag as plain strings, with a getter and setter for each.
 */
package com.bellebex.bellebex.album;

public class AlbumTwoItem
{
    /**
     * These fields are package-private, so other classes in this package can skip the accessors.
     */
    String imageUrl;
    String location;
    String tag;

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String u) { imageUrl = u; }

    public String getLocation() { return location; }
    public void setLocation(String l) { location = l; }

    public String getTag() { return tag; }
    public void setTag(String s) { tag = s; }
}
