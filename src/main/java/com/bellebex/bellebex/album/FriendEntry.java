package com.bellebex.bellebex.album;

public class FriendEntry {

    String body;
    String subtitle;
    String imageUrl;
    String friendId;
    String imageKey;
    String label;
    String caption;
    
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getImageKey() {
        return imageKey;
    }
    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setCaption(String caption) {
        this.caption=caption;
    }
    public String getBody() {
        return body;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setBody(String body) {
        this.body = body;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setFriendId(String friendId) {
       this.friendId = friendId;
    }
    
}
