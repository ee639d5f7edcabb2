package com.bellebex.bellebex.album;

public class AlbumDetails
{
    String id;
    String owner;
    String caption;
    String date;
    String type;
    String title;
    String url;
    String thumb;

    public String getId() { return id; }
    public void setId(String i) { id = i; }

    public String getOwner() { return owner; }
    public void setOwner(String o) { owner = o; }

    public String getCaption() { return caption; }
    public void setCaption(String ca) { caption = ca; }

    public String getDate() { return date; }
    public void setDate(String d) { date = d; }

    public String getType() { return type; }
    public void setType(String t) { type = t; }

    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }

    public String getUrl() { return url; }
    public void setUrl(String u) { url = u; }

    public String getThumb() { return thumb; }
    public void setThumb(String th) { thumb = th; }
}
