package com.bellebex.bellebex.forum;

/**
 * Plain holder for one forum post. The fields are package-private, so classes in this package can
 * also set them directly. Nothing is checked, so any String field may be null and iconRes
 * defaults to 0.
 */
public class ForumPost {


     String title;

     String author;

     int iconRes;

     String postId;

     String pageCount;

     String commentCount;

     String description;

     public String getTitle() {
          return this.title;
     }

     public void setIconRes(int iconRes) {
          this.iconRes = iconRes;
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

     public int getIconRes() {
          return this.iconRes;
     }

     public void setPostId(String postId) {
          this.postId = postId;
     }

     public String getPostId() {
          return this.postId;
     }

     public void setPageCount(String pageCount) {
          this.pageCount = pageCount;
     }

     public String getPageCount() {
          return this.pageCount;
     }

     public void setCommentCount(String commentCount) {
          this.commentCount = commentCount;
     }

     public String getCommentCount() {
          return this.commentCount;
     }

     public void setDescription(String description) {
          this.description = description;
     }

     public String getDescription() {
          return this.description;
     }
}
