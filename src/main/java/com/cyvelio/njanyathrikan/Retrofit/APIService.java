/*
 * Declares the backend endpoints as a Retrofit interface: each method names one PHP script,
 * resolved against the base URL that ApiUtils gives RetrofitClient, and sends its arguments as
 * form fields in a POST body. Calling a method only builds a Call. Nothing goes over the network
 * until the caller runs execute() or enqueue(), and each Call can run once. Every request carries
 * a hashkey field next to its own parameters. The response body is turned into the declared data
 * provider type by the converter set on the Retrofit instance.
 */
package com.cyvelio.njanyathrikan.Retrofit;

import com.cyvelio.njanyathrikan.Chat.FirebaseChat.MessageStatusDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.ArticleDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.CommentsStatusDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.FollowersStatusDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.NotificationsStatusDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueStatusDataProvider;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {
    @FormUrlEncoded
    @POST("get_notifications.php")
    Call<NotificationsStatusDataProvider> getNotificationss(@Field("user_id") String user_id, @Field("hashkey") String hashkey);

    /**
     * Posting a comment and reading comments share CommentsStatusDataProvider as the reply type,
     * so one response model serves both calls.
     */
    @FormUrlEncoded
    @POST("post_comment.php")
    Call<CommentsStatusDataProvider> postComments(@Field("type") String type,@Field("article_id") String article_id,
                                                  @Field("follower_id") String follower_id,@Field("comment") String comment,
                                                  @Field("comment_id") String comment_id,@Field("hashkey") String hashkey);

    @FormUrlEncoded
    @POST("get_comments.php")
    Call<CommentsStatusDataProvider> getComments(@Field("article_id") String article_id,@Field("user_id") String user_id,
                                                 @Field("hashkey") String hashkey);

    /**
     * Paging offsets are sent as text, so callers convert their numeric offset to a String before
     * the call.
     */
    @FormUrlEncoded
    @POST("get_travelogues.php")
    Call<TravelogueStatusDataProvider> travelogueListRequest(@Field("offset") String offset,
                                                             @Field("follower_id") String follower_id,
                                                             @Field("hashkey") String hashkey);

    @FormUrlEncoded
    @POST("my_posts.php")
    Call<TravelogueStatusDataProvider> getMyPosts(@Field("offset") String offset,
                                                             @Field("user_id") String user_id,
                                                             @Field("hashkey") String hashkey);

    @FormUrlEncoded
    @POST("author_posts.php")
    Call<TravelogueStatusDataProvider> loadAuthorPosts(@Field("offset") String offset,
                                                  @Field("user_id") String user_id,
                                                       @Field("follower_id") String follower_id,
                                                  @Field("hashkey") String hashkey);

    @FormUrlEncoded
    @POST("search_travelogues.php")
    Call<TravelogueStatusDataProvider> searchTravelogueListRequest(@Field("offset") String offset,
                                                                       @Field("keyword") String keyword,
                                                             @Field("type") String type,
                                                             @Field("follower_id") String follower_id,
                                                             @Field("hashkey") String hashkey);
    /**
     * Argument order differs between similar calls: getContacts takes offset first, while
     * getFollowers and getFollowing take the id first. Because all are Strings, swapping them
     * still compiles and sends each value under the wrong field name.
     */
    @FormUrlEncoded
    @POST("get_contacts.php")
    Call<FollowersStatusDataProvider> getContacts(@Field("offset") String offset,
                                                  @Field("author_id") String author_id,
                                                  @Field("hashkey") String hashkey);

    @FormUrlEncoded
    @POST("get_followers.php")
    Call<FollowersStatusDataProvider> getFollowers(@Field("author_id") String author_id,
                                                   @Field("offset") String offset,
                                                   @Field("hashkey") String hashkey);
    @FormUrlEncoded
    @POST("get_likers.php")
    Call<FollowersStatusDataProvider> getLikers(@Field("offset") String offset,
                                                   @Field("article_id") String article_id,
                                                   @Field("follower_id") String follower_id,
                                                    @Field("hashkey") String hashkey);

    @FormUrlEncoded
    @POST("get_following.php")
    Call<FollowersStatusDataProvider> getFollowing(@Field("follower_id") String follower_id,
                                                   @Field("offset") String offset,
                                                   @Field("hashkey") String hashkey);
    /**
     * followAuthor, postErrors and likePost reuse TravelogueStatusDataProvider as their reply
     * type, like the list calls above.
     */
    @FormUrlEncoded
    @POST("follow_author.php")
    Call<TravelogueStatusDataProvider> followAuthor(@Field("author_id") String author_id,
                                                    @Field("follower_id") String follower_id,
                                                    @Field("hashkey") String hashkey);

    @FormUrlEncoded
    @POST("report_error.php")
    Call<TravelogueStatusDataProvider> postErrors(@Field("user_id") String user_id,
                                                  @Field("article_id") String article_id,
                                                  @Field("fcm_id") String fcm_id,
                                                  @Field("email") String email,
                                                  @Field("name") String name,
                                                  @Field("message") String message,
                                                  @Field("type") String type,
                                                  @Field("hashkey") String hashkey);

    @FormUrlEncoded
    @POST("like_post.php")
    Call<TravelogueStatusDataProvider> likePost(@Field("article_id") String article_id,
                                                @Field("follower_id") String follower_id,
                                                @Field("hashkey") String hashkey);


    @FormUrlEncoded
    @POST("get_article.php")
    Call<ArticleDataProvider> articleData(@Field("article_id") String article_id,
                                          @Field("user_id") String user_id,
                                          @Field("hashkey") String hashkey);

    /**
     * Both message endpoints reply with MessageStatusDataProvider. The send method is declared as
     * SendMessage with a capital S, and callers must use that exact name.
     */
    @FormUrlEncoded
    @POST("get_messages.php")
    Call<MessageStatusDataProvider> getMessages(@Field("author_id") String author_id,
                                                @Field("follower_id") String follower_id,
                                                @Field("offset") String offset,
                                                @Field("hashkey") String hashkey);

    @FormUrlEncoded
    @POST("post_message.php")
    Call<MessageStatusDataProvider> SendMessage(@Field("author_id") String author_id,
                                                @Field("follower_id") String follower_id,
                                                @Field("message") String message,
                                                @Field("hashkey") String hashkey);
}
