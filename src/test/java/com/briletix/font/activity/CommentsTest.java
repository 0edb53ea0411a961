/*
 * Exercises one font's comment screens against the data the tests start with: a user stored in
 * shared preferences before each test, a font with id f1, and a comment list that opens with one
 * item. Helpers build CommentActivity from an intent that carries the font as extra tag, type into
 * the input and tap send, or post with the network off and check the failure toast. Every check of
 * saved state builds a fresh screen with comments(), so the counts come from a reload and not from
 * the list already shown.
 */
package com.briletix.font.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.Screens;
import com.briletix.font.bean.Comment;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A font's comments: list, post, reply, like once a day, delete, and the user's own comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Before
    public void signedInAsTheSeededUser() {
        // The profile is stored as JSON under userInfo. The same user name is what the reply row
        // checks later in this class.
        SharedPreferencesUtils.setString(RuntimeEnvironment.getApplication(), "userInfo", "{\"userName\":\"字体迷\",\"objectId\":\"u1\"}");
    }

    private static FontTable kaiti() {
        FontTable font = new FontTable();
        font.setObjectId("f1");
        font.setFontName("方正楷体");
        return font;
    }

    /**
     * ListView creates row views only during layout, so getChildAt returns null until the list has
     * been measured and laid out. 2000 pixels of height leaves room for the two rows the tests
     * reach.
     */
    private static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    /**
     * Package-private so that LoginActivityTest can reuse it. The settle runs before the screen is
     * returned, so callers read a list whose first load has finished.
     */
    static CommentActivity comments() {
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("tag", kaiti())).setup().get();
        Screens.settle(1);
        return screen;
    }

    static void post(android.app.Activity screen, String text) {
        // the input sits beside the send button (list rows use the same id for their text)
        EditText input = ((View) screen.findViewById(R.id.comment_send).getParent()).findViewById(R.id.comment_content);
        input.setText(text);
        // Focus is placed on the input, as a user's tap would leave it, before send is pressed.
        shadowOf(screen).setCurrentFocus(input);
        screen.findViewById(R.id.comment_send).performClick();
    }

    /** Posts with the network gone: the save fails and says so. The network is back afterwards. */
    private static void postOffline(android.app.Activity screen, String text) {
        // The current network is kept before it is turned off, so the same NetworkInfo can be
        // restored after the failed post. Posts later in the same test depend on that restore.
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        Screens.networkOff();
        post(screen, text);
        Screens.settle(0);
        assertEquals(screen.getString(R.string.comment_fail), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    @Test
    public void postsLikesOnceADayAndDeletesComments() {
        CommentActivity screen = comments();
        ListView list = laidOut(screen.findViewById(R.id.comment_list));
        // The font starts with one comment.
        assertEquals(1, list.getAdapter().getCount());

        // An empty text is refused at once with comment_cannot_null, and nothing is posted.
        post(screen, "");
        assertEquals(screen.getString(R.string.comment_cannot_null), ShadowToast.getTextOfLatestToast());
        postOffline(screen, "好字");
        // The failed offline post added no row.
        assertEquals(1, list.getAdapter().getCount());
        post(screen, "好字");
        Screens.settle(0);
        assertEquals(screen.getString(R.string.commnet_success), ShadowToast.getTextOfLatestToast());
        // The reload shows 1 comment at the start + 1 posted = 2.
        assertEquals(2, comments().<ListView>findViewById(R.id.comment_list).getAdapter().getCount());

        // the seeded comment has 3 likes; a second like the same day is refused
        screen = comments();
        list = laidOut(screen.findViewById(R.id.comment_list));
        // Row 1 is the comment the test started with, because the comment just posted is listed
        // first at row 0.
        View seeded = list.getChildAt(1);
        seeded.findViewById(R.id.comment_good).performClick();
        // 3 likes + 1 = 4, and the row shows the new count at once.
        assertEquals("4", ((TextView) seeded.findViewById(R.id.comment_good_num)).getText().toString());
        seeded.findViewById(R.id.comment_good).performClick();
        assertEquals(screen.getString(R.string.one_time_only_everyday), ShadowToast.getTextOfLatestToast());
        Screens.settle(1);
        // Reloading proves that the refused second tap was not saved: the count is still 4.
        assertEquals(Integer.valueOf(4), ((Comment) comments().<ListView>findViewById(R.id.comment_list).getAdapter().getItem(1)).getComGoodNum());

        // Row 0 is the comment posted above. In this dialog, dialog_cancel is the button that
        // carries out the deletion, because after it the reloaded count drops from 2 to 1.
        list.getChildAt(0).findViewById(R.id.delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        Screens.settle(0);
        assertEquals(1, comments().<ListView>findViewById(R.id.comment_list).getAdapter().getCount());
    }

    @Test
    public void repliesOpenUnderTheirCommentAndTheUsersOwnCommentsAreListed() {
        CommentActivity screen = comments();
        ListView list = laidOut(screen.findViewById(R.id.comment_list));
        // anser_layout on row 0 opens the replies, and the started intent is used as is to build
        // ChildCommentActivity.
        list.getChildAt(0).findViewById(R.id.anser_layout).performClick();
        Intent reply = shadowOf(screen).getNextStartedActivity();
        ChildCommentActivity replies = Robolectric.buildActivity(ChildCommentActivity.class, reply).setup().get();
        Screens.settle(1);
        ListView replyList = replies.findViewById(R.id.comment_list);
        // Row 0's author is the signed-in user. The expected text is in the bracketed,
        // space-separated form that Screens.texts returns.
        assertEquals("[字体迷] ", Screens.texts(replyList.getAdapter().getView(0, null, replyList).findViewById(R.id.user_name)));
        postOffline(replies, "我也觉得");
        // The replies start at one item, and the offline post did not add another.
        assertEquals(1, replyList.getAdapter().getCount());
        post(replies, "我也觉得");
        Screens.settle(0);
        assertEquals(2, replyList.getAdapter().getCount());

        // The user's own comments list expects three rows after the reply above, and row 0 names
        // the font 方正楷体.
        MyCommentAcitity mine = Robolectric.buildActivity(MyCommentAcitity.class).setup().get();
        Screens.settle(1);
        ListView own = mine.findViewById(R.id.comment_list);
        assertEquals(3, own.getAdapter().getCount());
        assertTrue(Screens.texts(own.getAdapter().getView(0, null, own)).contains("方正楷体"));
    }
}
