package com.bellebex.bellebex.forum;

/**
 * Plain holder for one forum post. The fields are package-private, so classes in this package can
 * also set them directly. Nothing is checked, so any String field may be null and replyCount
 * defaults to 0.
 */
public class ForumPost {


     String title;

     String author;

     int replyCount;

     String date;

     String url;

     String content;

     String description;

     public String getTitle() {
          return this.title;
     }

     public void setReplyCount(int replyCount) {
          this.replyCount = replyCount;
     }

     public void setTitle(String title) {
          this.title = title;
     }

     public String getAuthor() {
          return this.author;
     }

     public void setAuthor(String author) {
          this.author = author;
     }

     public int getReplyCount() {
          return this.replyCount;
     }

     public void setDate(String date) {
          this.date = date;
     }

     public String getDate() {
          return this.date;
     }

     public void setUrl(String url) {
          this.url = url;
     }

     public String getUrl() {
          return this.url;
     }

     public void setContent(String content) {
          this.content = content;
     }

     public String getContent() {
          return this.content;
     }

     public void setDescription(String description) {
          this.description = description;
     }

     public String getDescription() {
          return this.description;
     }
}
