/*
 * Holds one post saved on the device, with its place, title, text, author, banner, up to five
 * gallery images and map link. The constructor sets every column except id. The primary key is
 * declared autoincrement, so the database assigns it on insert, and setId lets the row's key be
 * put back on the object.
 */
package com.cyvelio.njanyathrikan.Db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A post saved on the device before it is published; the columns are the ones DraftsDao_Impl writes.
 */
@Entity
public class drafts {

    /**
     * Stays 0 on a new draft until setId is called; that 0 is what marks it as not yet stored.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name="place_name")
    private String place_name;
    @ColumnInfo(name="title")
    private String title;
    @ColumnInfo(name="travelogue")
    private String travelogue;
    @ColumnInfo(name="author")
    private String author;
    @ColumnInfo(name="banner_url")
    private String banner_url;
    /**
     * gallery1 to gallery5 are fixed slots, so one draft holds at most five gallery images. An
     * unused slot holds whatever value the caller passed for it, often null.
     */
    @ColumnInfo(name="gallery1")
    private String gallery1;
    @ColumnInfo(name="gallery2")
    private String gallery2;
    @ColumnInfo(name="gallery3")
    private String gallery3;
    @ColumnInfo(name="gallery4")
    private String gallery4;
    @ColumnInfo(name="gallery5")
    private String gallery5;
    @ColumnInfo(name="map_url")
    private String map_url;

    //Parameterized Constructor
    public drafts(String place_name, String title, String travelogue, String author, String banner_url, String gallery1, String gallery2, String gallery3, String gallery4, String gallery5, String map_url){
        this.place_name = place_name;
        this.title = title;
        this.travelogue = travelogue;
        this.author = author;
        this.banner_url = banner_url;
        this.gallery1 = gallery1;
        this.gallery2 = gallery2;
        this.gallery3 = gallery3;
        this.gallery4 = gallery4;
        this.gallery5 = gallery5;
        this.map_url = map_url;
    }

    //Getters, and setId for the generated key
    public int getId() {
        return id;
    }

    /**
     * The only setter; every other field is fixed once the draft is built.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getPlace_name() {
        return place_name;
    }

    public String getTitle() {
        return title;
    }

    public String getTravelogue() {
        return travelogue;
    }

    public String getAuthor() {
        return author;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public String getGallery1() {
        return gallery1;
    }

    public String getGallery2() {
        return gallery2;
    }

    public String getGallery3() {
        return gallery3;
    }

    public String getGallery4() {
        return gallery4;
    }

    public String getGallery5() {
        return gallery5;
    }

    public String getMap_url() {
        return map_url;
    }
}
