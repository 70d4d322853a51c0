package com.cyvelio.njanyathrikan.Db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class favorites {

    /**
     * With autoGenerate, Room treats an id of 0 as unset on insert and picks the next key; a
     * nonzero id set through setId is stored as given.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * The Java field is article_id but the column is named articleId, so raw queries must use
     * articleId.
     */
    @ColumnInfo(name ="articleId")
    private String article_id;
    @ColumnInfo(name="place_name")
    private String place_name;
    @ColumnInfo(name="title")
    private String title;
    @ColumnInfo(name="author")
    private String author;
    @ColumnInfo(name="banner_url")
    private String banner_url;
    @ColumnInfo(name="gallery")
    private String gallery;
    @ColumnInfo(name="time")
    private String time;
    @ColumnInfo(name="author_dp")
    private String author_dp;

    //Default Constructor
    public favorites(){

    }

    //Parameterized Constructor
    public favorites(String article_id,String place_name,String title,String author,String banner_url,String gallery,String time,String author_dp){
        // All eight values are nullable strings, stored as passed with no checks or trimming.
        this.article_id = article_id;
        this.place_name = place_name;
        this.title= title;
        this.author = author;
        this.banner_url = banner_url;
        this.gallery = gallery;
        this.time = time;
        this.author_dp = author_dp;
    }


    //Setters and Getters
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getGallery() {
        return gallery;
    }

    public void setGallery(String gallery) {
        this.gallery = gallery;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAuthor_dp() {
        return author_dp;
    }

    public void setAuthor_dp(String author_dp) {
        this.author_dp = author_dp;
    }

}
