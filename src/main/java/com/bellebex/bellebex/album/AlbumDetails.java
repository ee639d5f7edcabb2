/*
 * Holds one album entry's id, owner, caption, date, thumbnail and full URLs, size and file name as
 * plain mutable strings with no validation or conversion. Every field stays null until its setter
 * runs.
 */
package com.bellebex.bellebex.album;

public class AlbumDetails
{
    String id;
    String owner;
    String caption;
    String date;
    String thumbUrl;
    /**
     * Size is kept as text rather than a number, so no unit or arithmetic is applied here.
     */
    String size;
    String url;
    String fileName;

    public String getId() { return id; }
    public void setId(String i) { id = i; }

    public String getOwner() { return owner; }
    public void setOwner(String o) { owner = o; }

    public String getCaption() { return caption; }
    public void setCaption(String c) { caption = c; }

    public String getDate() { return date; }
    public void setDate(String d) { date = d; }

    public String getThumbUrl() { return thumbUrl; }
    public void setThumbUrl(String t) { thumbUrl = t; }

    public String getSize() { return size; }
    public void setSize(String s) { size = s; }

    public String getUrl() { return url; }
    public void setUrl(String u) { url = u; }

    public String getFileName() { return fileName; }
    public void setFileName(String f) { fileName = f; }
}
