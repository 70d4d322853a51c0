/*
 * Holds a user profile as a Room row: name, email, server user id, place, picture, phone and
 * gender. The constructor takes every column except id, which the database generates on insert and
 * setId puts back. There is no setter besides setId, so a changed profile is saved as a new
 * object.
 */
package com.cyvelio.njanyathrikan.Db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The signed-in user's profile as the server returned it; the app keeps one row.
 */
@Entity
public class user_data {

    /**
     * This generated row id is local to the device and separate from user_id, which comes from the
     * server.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name="person_name")
    private String person_name;
    @ColumnInfo(name="email")
    private String email;
    @ColumnInfo(name="user_id")
    private String user_id;
    @ColumnInfo(name="place")
    private String place;
    @ColumnInfo(name="dp")
    private String dp;
    @ColumnInfo(name="phone")
    private String phone;
    @ColumnInfo(name="gender")
    private String gender;

    //Parameterized Constructor
    public user_data(String person_name, String email, String user_id, String place, String dp, String phone, String gender){
        this.person_name = person_name;
        this.email = email;
        this.user_id = user_id;
        this.place = place;
        this.dp = dp;
        this.phone = phone;
        this.gender = gender;
    }

    //Getters, and setId for the generated key
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public String getEmail() {
        return email;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPlace() {
        return place;
    }

    public String getDp() {
        return dp;
    }

    public String getPhone() {
        return phone;
    }

    public String getGender() {
        return gender;
    }
}
