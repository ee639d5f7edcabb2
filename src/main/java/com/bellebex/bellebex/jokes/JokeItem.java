/*
 * Holds one joke row's data as a mutable bean whose fields stay null until their setters run.
 * JokesAdapter reads the name, country, like text, joke text and video URL to fill each list row.
 */
package com.bellebex.bellebex.jokes;

public class JokeItem {
    String country;
    String date;
    String likeText;
    String jokeText;
    /**
     * Tag and title can be set, but only same-package code can read them, because they have no
     * getters and their fields are package-private.
     */
    String tag;
    /**
     * JokesAdapter loads this URL as an image when it contains "http". When it contains
     * "://img.youtube.com/vi/" the adapter shows it in the video frame instead of the zoomable
     * image frame.
     */
    String videoUrl;
    String name;
    String title;

    public String getCountry() {
        return country;
    }

    public String getDate() {
        return date;
    }

    public String getLikeText() {
        return likeText;
    }

    public String getJokeText() {
        return jokeText;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setJokeText(String jokeText) {
        this.jokeText = jokeText;
    }

    public void setLikeText(String likeText) {
        this.likeText = likeText;
    }
}
