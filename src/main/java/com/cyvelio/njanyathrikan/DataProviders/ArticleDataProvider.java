/*
 * Holds a parsed article response. Gson fills the private fields by reflection from the JSON keys
 * in @SerializedName, and the getters read them back. There are no setters, so callers only read
 * the values after parsing. @Expose matters only when the Gson instance excludes fields without
 * it.
 */
package com.cyvelio.njanyathrikan.DataProviders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the get_article.php response: a status and one travelogue object.
 */
public class ArticleDataProvider {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * A single object, not a list, despite the plural key. It is null if the key is missing.
     */
    @SerializedName("travelogues")
    @Expose
    private Travelogues travelogues;

    public String getStatus() {
        return status;
    }

    public Travelogues getTravelogues() {
        return travelogues;
    }

    public static class Travelogues {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("travelogue")
        @Expose
        private String travelogue;
        @SerializedName("time")
        @Expose
        private String time;
        @SerializedName("author_name")
        @Expose
        private String authorName;
        /**
         * The author's user id, which is separate from author_name and author_dp.
         */
        @SerializedName("author_id")
        @Expose
        private String author_id;
        @SerializedName("author_dp")
        @Expose
        private String authorDp;
        @SerializedName("place_name")
        @Expose
        private String placeName;
        @SerializedName("banner")
        @Expose
        private String banner;
        @SerializedName("map_url")
        @Expose
        private String map_url;
        /**
         * following and liked are kept as the strings the server sent; comparing them needs the
         * exact server values.
         */
        @SerializedName("following")
        @Expose
        private String following;
        @SerializedName("vlog")
        @Expose
        private String vlog;
        @SerializedName("liked")
        @Expose
        private String liked;
        /**
         * Counts arrive as strings. Parse them before doing arithmetic, for example
         * Integer.parseInt("12") + 1 gives 13 after a new like.
         */
        @SerializedName("like_count")
        @Expose
        private String like_count;
        @SerializedName("comment_count")
        @Expose
        private String comment_count;
        /**
         * img1 to img5 hold up to five gallery image URLs in separate fields. Any key missing from
         * the JSON leaves its field null, so callers check each one before collecting them into a
         * list.
         */
        @SerializedName("img1")
        @Expose
        private String img1;
        @SerializedName("img2")
        @Expose
        private String img2;
        @SerializedName("img3")
        @Expose
        private String img3;
        @SerializedName("img4")
        @Expose
        private String img4;
        @SerializedName("img5")
        @Expose
        private String img5;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTravelogue() {
            return travelogue;
        }

        public String getTime() {
            return time;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getAuthor_id() {
            return author_id;
        }

        public String getAuthorDp() {
            return authorDp;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getBanner() {
            return banner;
        }

        public String getMap_url() {
            return map_url;
        }

        public String getFollowing() {
            return following;
        }

        public String getVlog() {
            return vlog;
        }

        public String getLiked() {
            return liked;
        }

        public String getLike_count() {
            return like_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getImg1() {
            return img1;
        }

        public String getImg2() {
            return img2;
        }

        public String getImg3() {
            return img3;
        }

        public String getImg4() {
            return img4;
        }

        public String getImg5() {
            return img5;
        }
    }
}
