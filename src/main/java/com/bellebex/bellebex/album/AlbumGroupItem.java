/*
 * Plain holder for one album group's id, name and status strings, all null until set;
 * AlbumGroupAdapter reads all three.
 */
package com.bellebex.bellebex.album;

public class AlbumGroupItem
{
    String id;
    String name;
    String status;

    public String getId() { return id; }
    public void setId(String i) { id = i; }

    public String getName() { return name; }
    public void setName(String n) { name = n; }

    public String getStatus() { return status; }
    public void setStatus(String s) { status = s; }
}
