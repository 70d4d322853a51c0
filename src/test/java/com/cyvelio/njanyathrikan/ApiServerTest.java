/*
 * Runs the app's own API client and paging source end to end. Users are signed up and posts
 * published through TestSupport, then APIService calls run synchronously and the paging source is
 * driven by hand through its callbacks. The first test checks that a second user's like and
 * comment appear in that user's view of the author's feed row. The second test checks that a
 * user's own posts arrive newest first in pages of ten.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.Pagination.MyPostsDataSourceFactory;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The app's own API client and paging against the server replacement. */
@RunWith(TestSupport.Runner.class)
public class ApiServerTest {

    @Test
    public void postIsSeenInAnotherUsersFeedWithLikesAndComments() throws Exception {
        String author = TestSupport.signUp("Meera Author", "Thrissur");
        String title = "Pooram " + UUID.randomUUID();
        // publish returns the new post's id, which is used to like the post, comment on it and
        // find it in the feed.
        String id = TestSupport.publish(author, "Meera Author", title, "Thrissur");
        String reader = TestSupport.signUp("Ravi Reader", "Kannur");
        APIService api = ApiUtils.getAPIService();

        // Both calls run synchronously with execute, so the like and the comment are stored before
        // the feed is read. Their responses are not checked.
        api.likePost(id, reader, "hash").execute();
        api.postComments("insert", id, reader, "Lovely", "", "hash").execute();

        // The feed is requested as the reader, so the liked flag describes the reader and the
        // counts include the reader's actions.
        TravelogueListDataProvider row = find(api, reader, id);
        assertEquals(title, row.getTitle());
        assertEquals("Meera Author", row.getAuthorName());
        assertEquals(author, row.getAuthor_id());
        assertEquals("1", row.getLiked());
        assertEquals("1", row.getLikes());
        assertEquals("1", row.getComment_count());
    }

    private static TravelogueListDataProvider find(APIService api, String reader, String id) throws Exception {
        // Requests the feed at offsets 0, 10, 20 and so on, stepping by ten. It returns the first
        // row whose id matches, and the loop has no other way out.
        for (int offset = 0; ; offset += 10) {
            List<TravelogueListDataProvider> page = api.travelogueListRequest(String.valueOf(offset), reader, "hash")
                    .execute().body().getTravelogues();
            for (TravelogueListDataProvider row : page) {
                if (row.getId().equals(id)) return row;
            }
        }
    }

    @Test
    public void myPostsComeInPagesOfTen() throws Exception {
        String uid = TestSupport.signUp("Pages Writer", "Wayanad");
        // Twelve posts make one full page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) TestSupport.publish(uid, "Pages Writer", "Trip " + i, "Wayanad");
        List<String> titles = new ArrayList<>();
        // A one-element array lets the anonymous callback pass the next page key back to the test.
        Integer[] next = new Integer[1];
        // create returns the factory's general DataSource type, so it is cast to the page-keyed
        // source that the test drives. The lambda given to the factory ignores all seven of its
        // arguments.
        @SuppressWarnings("unchecked")
        PageKeyedDataSource<Integer, TravelogueListDataProvider> source = (PageKeyedDataSource<Integer, TravelogueListDataProvider>)
                new MyPostsDataSourceFactory(RuntimeEnvironment.getApplication(), (o, img, s, m, p, f, g) -> { }).create();

        // The first load asks for ten rows without placeholders. Results come back through the
        // callback, so the test waits until ten titles have arrived.
        source.loadInitial(new PageKeyedDataSource.LoadInitialParams<>(10, false), new PageKeyedDataSource.LoadInitialCallback<Integer, TravelogueListDataProvider>() {
            @Override
            public void onResult(@NonNull List<TravelogueListDataProvider> data, int position, int totalCount, Integer previous, Integer after) {
                // The positioned form of onResult forwards to the short form, so whichever one the
                // source calls, the titles are recorded the same way.
                onResult(data, previous, after);
            }

            @Override
            public void onResult(@NonNull List<TravelogueListDataProvider> data, Integer previous, Integer after) {
                for (TravelogueListDataProvider row : data) titles.add(row.getTitle());
                // after is the key for the next page, and loadAfter reuses it below.
                next[0] = after;
            }
        });
        waitFor(() -> titles.size() == 10);
        // Trip 12 comes first because it was published last, which shows the newest post leads.
        assertEquals("Trip 12", titles.get(0));

        // The saved key asks for the rest: a page of the two remaining posts, which ends with Trip
        // 1 at index 11.
        source.loadAfter(new PageKeyedDataSource.LoadParams<>(next[0], 10), new PageKeyedDataSource.LoadCallback<Integer, TravelogueListDataProvider>() {
            @Override
            public void onResult(@NonNull List<TravelogueListDataProvider> data, Integer adjacent) {
                for (TravelogueListDataProvider row : data) titles.add(row.getTitle());
            }
        });
        waitFor(() -> titles.size() == 12);
        assertEquals("Trip 1", titles.get(11));
    }
}
