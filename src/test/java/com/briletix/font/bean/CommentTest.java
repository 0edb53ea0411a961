/*
 * Runs Comment and CompanyBean queries against the backend tables and gathers their asynchronous
 * results with Collect. The main looper is idled after each call so callbacks have been delivered
 * before any assertion. One test saves, likes and deletes a comment, reading it back after each
 * step. Others cover replies, an empty result, company caching and the error path with the network
 * off.
 */
package com.briletix.font.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.briletix.model.fonts.bean.CompanyBean;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.PagedListCallback;
import com.briletix.model.fonts.callback.TypedListCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bmob.v3.listener.SaveListener;

/** Comments and companies through their beans on the backend tables. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /**
     * A single callback object serving both list callback interfaces. It keeps the last list and
     * the last status code, so a test can tell whether items or an error arrived. Null items mean
     * onItems was never called.
     */
    static class Collect<T> implements TypedListCallback<T>, PagedListCallback<T> {
        List<T> items;
        int status;

        @Override
        public void onItems(List<T> items) {
            this.items = items;
        }

        @Override
        public void onStatus(int code, String message) {
            status = code;
        }
    }

    /**
     * Runs everything queued on the main looper, so a callback has fired before the test reads
     * what it collected.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FontTable font(String id) {
        FontTable font = new FontTable();
        font.setObjectId(id);
        return font;
    }

    /**
     * Fetches the top-level comments of the font with this id and returns the collected list. The
     * list is null if the query reported only a status.
     */
    private static List<Comment> topComments(String fontId) {
        Collect<Comment> c = new Collect<>();
        new Comment().getFontAllComment(c, font(fontId));
        idle();
        return c.items;
    }

    @Test
    public void saveLikeAndDeleteRoundTrip() {
        Comment comment = new Comment();
        comment.setFontTable(font("f2"));
        comment.setContent("隶书真好看");
        comment.setComGoodNum(0);
        final String[] saved = new String[1];
        // The listener stores the new object id so that later steps can find, like and delete the
        // same comment.
        comment.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, cn.bmob.v3.exception.BmobException e) {
                saved[0] = objectId;
            }
        });
        idle();

        List<Comment> comments = topComments("f2");
        assertEquals(1, comments.size());
        assertEquals("隶书真好看", comments.get(0).getContent());
        assertEquals(saved[0], comments.get(0).getObjectId());

        new Comment().incrementComGoodTime(saved[0], "comGoodNum", 1);
        idle();
        idle();
        // Starting from 0, one increment of comGoodNum by 1 is expected to read back as 1.
        assertEquals(Integer.valueOf(1), topComments("f2").get(0).getComGoodNum());

        Comment.deleteComment(saved[0]);
        idle();
        assertTrue(topComments("f2").isEmpty());
    }

    @Test
    public void repliesStayUnderTheirParent() {
        // Font f1 is expected to already have exactly one top-level comment in the backend tables,
        // with a reply beneath it.
        List<Comment> top = topComments("f1");
        assertEquals(1, top.size());
        Collect<Comment> replies = new Collect<>();
        new Comment().getChildComment(replies, top.get(0));
        idle();
        assertEquals("同感", replies.items.get(0).getContent());
        assertEquals("字体迷", replies.items.get(0).getUserInfo().getUserName());
    }

    @Test
    public void anEmptyResultStillReachesTheCallback() {
        // A user with no comments must still receive onItems with an empty list, not null items
        // and not just a status.
        Collect<Comment> c = new Collect<>();
        new Comment().getUserComment("nobody", c);
        idle();
        assertTrue(c.items.isEmpty());
    }

    /**
     * Sets the active network on the connectivity shadow to null, so code checking the connection
     * sees none.
     */
    private static void networkOff(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void companiesAreServedFromTheCacheOnceLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        Collect<CompanyBean> first = new Collect<>();
        new CompanyBean().getAllCompanyInfo(first, context);
        idle();
        assertEquals("造字工房", first.items.get(0).getCompanyName());

        // With the network off, the second call is asserted without idling. The three companies
        // must therefore come back synchronously from the cache the first call filled.
        networkOff(context);
        Collect<CompanyBean> cached = new Collect<>();
        new CompanyBean().getAllCompanyInfo(cached, context);
        assertEquals(3, cached.items.size());
    }

    @Test
    public void aBackendErrorReachesTheCallback() {
        Context context = RuntimeEnvironment.getApplication();
        // With no cached list and no network, the call is expected to report status -1, deliver no
        // items and show the load-failure toast.
        networkOff(context);
        Collect<CompanyBean> companies = new Collect<>();
        new CompanyBean().getAllCompanyInfo(companies, context);
        idle();
        assertNull(companies.items);
        assertEquals(-1, companies.status);
        assertEquals(context.getString(com.briletix.font.R.string.company_info_load_fial), ShadowToast.getTextOfLatestToast());
    }
}
