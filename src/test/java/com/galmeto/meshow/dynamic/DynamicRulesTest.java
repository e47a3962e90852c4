/*
 * Unit tests, without the launcher, of the rules in the posts' list adapter, the video view's
 * player cache, and the two comment-label flow layouts, all built on Robolectric's application
 * context. The adapter test works on a ServerConfig taken from the adapter's own data list. Every
 * later call changes that object in place, so each assertion reads the running totals. The label
 * tests pass lists of CommentLabel objects into a layout and check both the child views and the
 * counts that toggling changes.
 */
package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.CommentLabel;
import com.galmeto.kkcommon.struct.CommentUpdate;
import com.galmeto.kkcommon.struct.DynamicComment;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.meshow.dynamic.adapter.DynamicContentAdapter;
import com.galmeto.meshow.widget.CommentaryFlowLayout;
import com.galmeto.meshow.widget.CommentaryFlowNoAddLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules of the posts' lists and their comment labels. */
@RunWith(RobolectricTestRunner.class)
public class DynamicRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a list row for the post dynamicId holding one comment, commentId, with a count of 1.
     * Every call creates new objects, so no two rows share a post or a comment.
     */
    private static DynamicItem item(long dynamicId, long commentId) {
        ServerConfig dynamic = new ServerConfig();
        dynamic.dynamicId = dynamicId;
        DynamicComment comment = new DynamicComment();
        comment.commentId = commentId;
        dynamic.comments.add(comment);
        dynamic.commentCount = 1;
        DynamicItem item = new DynamicItem();
        item.data = dynamic;
        item.viewType = 0;
        return item;
    }

    @Test
    public void contentAdapterKeepsCountsOfCommentsAndZans() {
        DynamicContentAdapter adapter = new DynamicContentAdapter(context, new ListView(context));
        adapter.getDataList().add(item(1, 10));
        adapter.getDataList().add(item(2, 20));
        // the rows and the last "no more" row
        assertEquals(3, adapter.getCount());
        // Position 2 comes after both data rows, so it is the load-more row.
        assertEquals(adapter.getLoadMoreViewType(), adapter.getItemViewType(2));
        // The same object the adapter holds, so the changes the adapter makes show up here.
        ServerConfig first = (ServerConfig) adapter.getDataList().get(0).data;

        CommentUpdate update = new CommentUpdate();
        // The update is matched to a row by its post id: 1 selects the first row only.
        update.dynamicId = 1;
        update.comment = new DynamicComment();
        update.comment.commentId = 11;
        adapter.insertCommentReply(update);
        // A new comment, 11, raises the count from 1 to 2 and goes in at index 0, ahead of 10.
        assertEquals(2, first.commentCount);
        assertEquals(11, first.comments.get(0).commentId);
        // a comment the row holds moves to the top, and the count still goes up
        update.comment = new DynamicComment();
        update.comment.commentId = 10;
        adapter.insertCommentReply(update);
        assertEquals(3, first.commentCount);
        // The list still holds only 11 and 10: the existing comment moved rather than being added
        // a second time.
        assertEquals(2, first.comments.size());
        assertEquals(10, first.comments.get(0).commentId);
        // a removed comment is found by its post and its id
        DynamicComment removed = new DynamicComment();
        removed.commentId = 11;
        // The removal names no post, so dynamicId keeps its default of 0, which matches neither
        // row, and the count stays 3.
        adapter.removeCommentReply(removed);
        assertEquals(3, first.commentCount);
        removed.dynamicId = 1;
        adapter.removeCommentReply(removed);
        // Once post 1 is named, comment 11 goes: the count drops from 3 to 2 and the list from 2
        // entries to 1.
        assertEquals(2, first.commentCount);
        assertEquals(1, first.comments.size());

        adapter.likeDynamic(1);
        adapter.likeDynamic(1);
        // A second like of the same post adds nothing, and below a second unlike takes nothing
        // more.
        assertEquals(1, first.likeCount);
        adapter.unlikeDynamic(1);
        adapter.unlikeDynamic(1);
        assertEquals(0, first.likeCount);

        adapter.removeDynamic(2);
        // Two posts plus the load-more row made 3. Removing post 2 leaves 2.
        assertEquals(2, adapter.getCount());
    }

    private static CommentLabel label(long id, String text, int count, int state) {
        CommentLabel label = new CommentLabel();
        label.id = id;
        label.text = text;
        label.count = count;
        label.state = state;
        return label;
    }

    @Test
    public void aCachedPlayerThatItsViewReleasesLeavesTheCache() {
        ServerConfig news = new ServerConfig();
        // The news id ties the player to this post in PlayerCache.
        news.newsId = 5;
        TextureVideoPlayer view = new TextureVideoPlayer(context);
        view.setUserNews(news);
        view.setDataSource("http://video.example/5.mp4", null);
        view.start();
        // the view hands its player over (to the full-screen view, say), then plays on with it
        view.saveAndRelease();
        // After the hand-over the player is kept in the cache under this post.
        assertTrue(PlayerCache.isCached(news));
        view.startKeepingCache();
        view.release();
        // After the view takes the player back and then releases it, the cache no longer holds
        // anything to obtain.
        assertNull(PlayerCache.obtain());
    }

    @Test
    public void commentLabelsShowWithTheirCountsAndToggle() {
        // The layout is built with null attributes, as code does when it creates one directly.
        CommentaryFlowLayout flow = new CommentaryFlowLayout(context, null);
        flow.setContentLabels(new ArrayList<>());
        // no labels: only the empty view
        assertEquals(1, flow.getChildCount());
        List<CommentLabel> many = new ArrayList<>();
        // Label i has id i and count i, so label 3 has a count of 3.
        for (int i = 0; i < 25; i++) {
            many.add(label(i, "好听", i, 0));
        }
        flow.setContentLabels(many);
        // at most 20 labels (two lines of 10), then the entry to add one
        assertEquals(21, flow.getChildCount());
        // The child at index 3 is label 3. Its text is the label's text, two spaces, and its
        // count.
        assertEquals("好听  3", ((TextView) flow.getChildAt(3)).getText().toString());

        CommentaryFlowNoAddLayout noAdd = new CommentaryFlowNoAddLayout(context, null);
        CommentLabel agreed = label(1, "好看", 1, 0);
        CommentLabel locked = label(2, "唱功好", 4, 0);
        locked.locked = true;
        List<CommentLabel> two = new ArrayList<>();
        two.add(agreed);
        two.add(locked);
        noAdd.setContentLabels(two);
        // The label starts with a count of 1 and state 0. Toggling it adds one, and the child's
        // text follows.
        noAdd.toggleLabel(agreed);
        assertEquals(2, agreed.count);
        assertEquals("好看  2", ((TextView) noAdd.getChildAt(0)).getText().toString());
        noAdd.toggleLabel(agreed);
        noAdd.toggleLabel(locked);
        assertEquals(1, agreed.count);
        // The second toggle of the agreed label takes it back from 2 to 1. The locked label keeps
        // its 4.
        assertEquals(4, locked.count);
        // a count that would go below 0 stays at 0
        CommentLabel none = label(3, "加油", 0, 1);
        List<CommentLabel> one = new ArrayList<>();
        one.add(none);
        noAdd.setContentLabels(one);
        noAdd.toggleLabel(none);
        assertEquals(0, none.count);
        // Runs any work the layouts posted to the main looper while this test is still running.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
