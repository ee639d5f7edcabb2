/*
 * Holds one album-permission row: a user's name and id, an album's name and id, and a status
 * string. AlbumAuthorityAdapter shows the user name, album name and status, puts the user id in a
 * button tag, and colours the status button by the first letter of the status. All fields are
 * package-private and null until set.
 */
package com.bellebex.bellebex.album;

/**
 * Album authority entry
 */
public class AuthorityEntry {

    String userName;
    String userId;
    String status;
    String albumId;
    String albumName;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * AlbumAuthorityAdapter reads only the first character of this value to choose a colour, and
     * calls startsWith on it, so a row shown in that list needs a non-null status.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}
