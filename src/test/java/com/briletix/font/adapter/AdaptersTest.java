/*
 * Binds each list adapter the way the screens do and checks the resulting row views. The focus is
 * on rows reused for another item, where state left by the previous item must be reset.
 * RecyclerView adapters are tested by creating one holder and binding it to several positions in
 * turn. ListView adapters are tested by passing the previous row back into getView as convertView.
 * A font counts as bought as soon as a PayStatisticsDao record exists under its name.
 */
package com.briletix.font.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.bean.Comment;
import com.briletix.font.bean.DocBean;
import com.briletix.font.bean.RecomendFont;
import com.briletix.font.bean.UserInfo;
import com.briletix.font.listener.ItemClickListener;
import com.briletix.model.fonts.bean.CompanyBean;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.database.PayStatisticsDao;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The adapters as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a font with the given name, price and new flag plus both download URIs. It returns
     * whatever AppUtils.prepareFontFile returns for it, so the font carries the file setup that
     * helper applies.
     */
    private static FontTable font(String name, double price, boolean isNew) {
        FontTable font = new FontTable();
        font.setFontName(name);
        font.setFontNormalPrice(price);
        font.setNew(isNew);
        font.ttfDownloadUri = "http://127.0.0.1:8765/files/fonts/kaiti.ttf";
        font.downloadUri = "http://127.0.0.1:8765/files/apks/kaiti.apk";
        return com.briletix.font.util.AppUtils.prepareFontFile(font);
    }

    /**
     * Binds the holder to a position and returns its item view. This lets one holder be rebound to
     * show whether a reused row is reset.
     */
    private static View bind(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void fontRowsShowNameAndPriceButNoPriceOnceBoughtOrForAReusedRow() {
        List<FontTable> fonts = new ArrayList<>(Arrays.asList(font("汉仪小隶书", 6, true), font("方正楷体", 0, false)));
        FontAdapter adapter = new FontAdapter(context(), fonts);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context()), 0);
        View row = bind(adapter, holder, 0);
        assertEquals("汉仪小隶书", ((TextView) row.findViewById(R.id.font_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.price).getVisibility());
        // The price text is the currency sign, a space and the double's default string, so a price
        // of 6 shows as "￥ 6.0".
        assertEquals("￥ 6.0", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.new_img).getVisibility());

        // the same row shows the next font: no "new" badge carried over
        row = bind(adapter, holder, 1);
        assertEquals("方正楷体", ((TextView) row.findViewById(R.id.font_name)).getText().toString());
        // Position 1 has isNew false, so after showing position 0's badge the same holder must
        // hide it again with GONE.
        assertEquals(View.GONE, row.findViewById(R.id.new_img).getVisibility());

        // Inserting a payment record under the first font's name marks it bought. Rebinding
        // position 0 must then hide the price with INVISIBLE rather than GONE, so the row keeps
        // its layout space.
        PayStatisticsDao store = new PayStatisticsDao(context());
        store.insertRecord("汉仪小隶书", "trade", "order", "6.0");
        store.closeDatabase();
        row = bind(adapter, holder, 0);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.price).getVisibility());
    }

    @Test
    public void aCompanyListShorterThanTheLimitShowsWhatItHas() {
        CompanyAdapter adapter = new CompanyAdapter(context());
        // The limit of 10 is above the three companies supplied, so getItemCount is expected to
        // return the list size, 3, not the limit.
        adapter.setLimit(10);
        CompanyBean company = new CompanyBean();
        company.setCompanyName("方正字库");
        // Only the first company has a name; the other two are empty beans, and only position 0 is
        // bound.
        adapter.setCompanies(Arrays.asList(company, new CompanyBean(), new CompanyBean()));
        assertEquals(3, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context()), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("方正字库", ((TextView) holder.itemView.findViewById(R.id.company_name)).getText().toString());
    }

    @Test
    public void aReusedLocalRowActsOnItsNewFont() {
        final List<Integer> used = new ArrayList<>();
        // Records each position the listener reports. The same listener is passed for both
        // constructor callbacks, so a click on either control lands in this list.
        ItemClickListener use = new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                used.add(position);
            }
        };
        LocalFontAdapter adapter = new LocalFontAdapter(context(), use, use);
        adapter.setItems(new ArrayList<Object>(Arrays.asList(new DocBean("a", "/a.ttf"), new DocBean("b", "/b.ttf"))));
        ListView parent = new ListView(context());
        // getView(0) with no convertView inflates a new row, which is then passed back as
        // convertView for position 1 to force reuse.
        View row = adapter.getView(0, null, parent);
        row = adapter.getView(1, row, parent);
        assertEquals("b", ((TextView) row.findViewById(R.id.font_name)).getText().toString());
        // Clicking use on the reused row must report position 1. The click handler therefore has
        // to read the row's current position, not the one it was first built for.
        row.findViewById(R.id.use_font).performClick();
        assertEquals(Arrays.asList(1), used);

        // in edit mode a reused row shows its own row's check, and another list keeps its own
        adapter.setEditMode(true);
        // The checked map is keyed by position and only position 0 is set, so the row rebound to
        // position 1 must come back unchecked.
        adapter.getCheckedMap().put(0, true);
        row = adapter.getView(0, row, parent);
        assertTrue(((CheckBox) row.findViewById(R.id.check_box)).isChecked());
        row = adapter.getView(1, row, parent);
        assertFalse(((CheckBox) row.findViewById(R.id.check_box)).isChecked());
        // A second adapter is constructed only to show that doing so leaves the first adapter's
        // checked map untouched, so the map belongs to each adapter instance.
        new LocalFontAdapter(context(), use, use);
        assertEquals(Boolean.TRUE, adapter.getCheckedMap().get(0));
    }

    @Test
    public void theAdRowsHolderShowsItsPictureAgainForAnotherRow() {
        RecommendFontAdapter adapter = new RecommendFontAdapter(context());
        // There are three fonts and one ad view, and binding position 2 is expected to place that
        // ad view first in the image container.
        adapter.setFonts(Arrays.asList(new RecomendFont(), new RecomendFont(), new RecomendFont()));
        adapter.setAdViews(Arrays.asList(new NativeExpressADView(context())));
        RecommendViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context()), 0);
        adapter.onBindViewHolder(holder, 2);
        assertTrue(holder.imageContainer.getChildAt(0) instanceof NativeExpressADView);
        // Rebinding the same holder to position 0 must remove the ad and restore the holder's own
        // image as the container's only child.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(1, holder.imageContainer.getChildCount());
        assertEquals(holder.image, holder.imageContainer.getChildAt(0));
    }

    @Test
    public void aCommentWithNoLikesShowsZero() {
        Comment comment = new Comment();
        comment.setContent("好看");
        // A like count of zero must still show, as visible text "0", rather than being hidden.
        comment.setComGoodNum(0);
        UserInfo user = new UserInfo();
        user.setUserName("字体迷");
        comment.setUserInfo(user);
        CommentAdapter adapter = new CommentAdapter(context());
        adapter.setComments(Arrays.asList(comment));
        View row = adapter.getView(0, null, new ListView(context()));
        TextView likes = row.findViewById(R.id.comment_good_num);
        assertEquals(View.VISIBLE, likes.getVisibility());
        assertEquals("0", likes.getText().toString());
        assertEquals("字体迷", ((TextView) row.findViewById(R.id.user_name)).getText().toString());

        // the user's own comments: a reused row shows no parent line of another reply
        Comment reply = new Comment();
        reply.setContent("同感");
        reply.setUserInfo(user);
        reply.setCommentParent(comment);
        FontTable font = new FontTable();
        font.setFontName("方正楷体");
        reply.setFontTable(font);
        comment.setFontTable(font);
        // Type 2 switches the adapter to the user's own comments. There a reply shows its parent's
        // content in comment_with as "#", two spaces and the parent text. The parent itself has no
        // parent, so when it is bound into the reused row it must clear that text to empty.
        adapter.setType(2);
        adapter.setComments(Arrays.asList(reply, comment));
        row = adapter.getView(0, null, new ListView(context()));
        assertEquals("#  好看", ((TextView) row.findViewById(R.id.comment_with)).getText().toString());
        row = adapter.getView(1, row, new ListView(context()));
        assertEquals("", ((TextView) row.findViewById(R.id.comment_with)).getText().toString());
    }
}
