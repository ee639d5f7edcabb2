/*
 * Holds one entry of a friend's album list for AlbumFriendAdapter, which reads the user name,
 * album name, album id and image URL. The subtitle, friend id and location have setters but no
 * getters, so outside this package they can be written but not read; inside the package the fields
 * can be read directly.
 */
package com.bellebex.bellebex.album;

public class FriendEntry {

    String userName;
    String subtitle;
    String imageUrl;
    String friendId;
    String albumId;
    String albumName;
    String location;
    
    public String getAlbumName() {
        return albumName;
    }
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
    public String getAlbumId() {
        return albumId;
    }
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
    /**
     * AlbumFriendAdapter loads a URL ending in "default.png" as-is, and appends an encoded user,
     * password and album suffix to any other URL, so this value must not be null for an entry
     * shown in that list.
     */
    public String getImageUrl() {
        return imageUrl;
    }
    /**
     * Stores the location, which no getter here exposes.
     */
    public void setLocation(String location) {
        this.location=location;
    }
    public String getUserName() {
        return userName;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setFriendId(String friendId) {
       this.friendId = friendId;
    }
    
}
