/*
 * Holds one travelogue as parsed by Gson: ids, title and body, banner and map URL, time, author
 * details, and like, favorite and following state. It extends BaseObservable so it can be a
 * data-binding source. Gson fills it through the no-argument constructor, while the long
 * constructor lets code build an entry by hand. @SerializedName binds each field to its JSON key.
 * The getters and setters are the only way other code reads or changes the values.
 */
package com.cyvelio.njanyathrikan.DataProviders;

import androidx.databinding.BaseObservable;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TravelogueListDataProvider extends BaseObservable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("author_name")
    @Expose
    private String authorName;
    @SerializedName("place_name")
    @Expose
    private String placeName;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("travelogue")
    @Expose
    private String travelogue;
    @SerializedName("banner")
    @Expose
    private String banner;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("author_dp")
    @Expose
    private String authorDp;
    @SerializedName("favorite")
    @Expose
    private String favorite;
    @SerializedName("map_url")
    @Expose
    private String map_url;
    @SerializedName("following")
    @Expose
    private String following;
    @SerializedName("author_id")
    @Expose
    private String author_id;
    @SerializedName("liked")
    @Expose
    private String liked;
    @SerializedName("likes")
    @Expose
    private String likes;
    @SerializedName("comment_count")
    @Expose
    private String comment_count;
    @SerializedName("author_place")
    @Expose
    private String author_place;
    @SerializedName("vlog")
    @Expose
    private String vlog;

    public MutableLiveData<String> LiveDataName=new MutableLiveData<>();

    /**
     * Takes fourteen values but not map_url, author_place or vlog, so those stay null until their
     * setters are called.
     */
    public TravelogueListDataProvider(String id, String authorName, String placeName, String title, String travelogue, String banner, String time, String authorDp, String favorite, String following, String author_id, String liked, String likes, String comment_count) {
        this.id = id;
        this.authorName = authorName;
        this.placeName = placeName;
        this.title = title;
        this.travelogue = travelogue;
        this.banner = banner;
        this.time = time;
        this.authorDp = authorDp;
        this.favorite = favorite;
        this.following = following;
        this.author_id = author_id;
        this.liked = liked;
        this.likes = likes;
        this.comment_count = comment_count;
    }

    /**
     * Gson uses this constructor when it exists, which runs field initializers such as
     * LiveDataName's; without it Gson would allocate instances without running them.
     */
    public TravelogueListDataProvider(){}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTravelogue() {
        return travelogue;
    }

    public void setTravelogue(String travelogue) {
        this.travelogue = travelogue;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAuthorDp() {
        return authorDp;
    }

    public void setAuthorDp(String authorDp) {
        this.authorDp = authorDp;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    /**
     * Returns map_url, which stays null when the entry was built with the fourteen-argument
     * constructor and setMap was never called.
     */
    public String getMap() {
        return map_url;
    }

    public void setMap(String map_url) {
        this.map_url = map_url;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getAuthor_place() {
        return author_place;
    }

    public void setAuthor_place(String author_place) {
        this.author_place = author_place;
    }

    public String getVlog() {
        return vlog;
    }

    public void setVlog(String vlog) {
        this.vlog = vlog;
    }
}
