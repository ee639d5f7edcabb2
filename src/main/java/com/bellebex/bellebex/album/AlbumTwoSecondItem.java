package com.bellebex.bellebex.album;

public class AlbumTwoSecondItem
{
    String owner;
    String body;
    String tag;

    public String getOwner() { return owner; }
    public void setOwner(String o) { owner = o; }

    public String getBody() { return body; }
    public void setBody(String b) { body = b; }

    public String getTag() { return tag; }
    public void setTag(String s) { tag = s; }
}
