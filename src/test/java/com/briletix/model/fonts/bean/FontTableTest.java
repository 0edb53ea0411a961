/*
 * Runs FontTable's paging and search queries against the backend tables and compares the returned
 * font names in order. Collect keeps the last list and status. idle runs the main looper and
 * returns the same collector, so its items are filled when read.
 */
package com.briletix.model.fonts.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briletix.model.fonts.callback.GenericListCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** FontTable's queries on the seeded backend tables. */
@RunWith(RobolectricTestRunner.class)
public class FontTableTest {

    /**
     * Collects the last list delivered and a status string joining code and message.
     */
    static class Collect<T> implements GenericListCallback<T> {
        List<T> items;
        String status;

        @Override
        public void onItems(List<T> items) {
            this.items = items;
        }

        @Override
        public void onStatus(int code, String message) {
            status = code + " " + message;
        }
    }

    private static <T> Collect<T> idle(Collect<T> c) {
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static List<String> names(List<FontTable> fonts) {
        List<String> names = new ArrayList<>();
        for (FontTable f : fonts) {
            names.add(f.getFontName());
        }
        return names;
    }

    @Test
    public void pagesShowVisibleFontsNewestFirst() {
        Collect<FontTable> first = new Collect<>();
        new FontTable().getPageFont(0, first);
        idle(first);
        // Page 0 holds 10 fonts, and page 1 holds the remaining two with the hidden font left out.
        assertEquals(10, first.items.size());
        assertEquals("汉仪秀英体", first.items.get(0).getFontName());
        // the related-font pointers arrive as whole fonts
        assertEquals("汉仪小隶书", first.items.get(0).getLikeOne().getFontName());
        // on a phone of no listed brand the font is its APK
        assertTrue(first.items.get(0).getFile().getPath().endsWith("/汉仪秀英体.apk"));

        Collect<FontTable> second = new Collect<>();
        new FontTable().getPageFont(1, second);
        idle(second);
        // the hidden font is left out
        assertEquals(List.of("汉仪小隶书", "方正楷体"), names(second.items));
    }

    @Test
    public void searchesByNameAndByStyle() {
        Collect<FontTable> byName = new Collect<>();
        new FontTable().searchFont("方正", byName);
        idle(byName);
        // Name search returns the fonts matching the query in their name, in exactly this order.
        assertEquals(List.of("方正楷体", "方正卡通", "方正兰亭黑", "方正舒体", "方正喵呜体"), names(byName.items));

        Collect<FontTable> byStyle = new Collect<>();
        new FontTable().searchFontForStyle("黑体", byStyle);
        idle(byStyle);
        // Style search returns its own set, in this order, drawn from several name prefixes.
        assertEquals(List.of("造字工房悦黑", "方正兰亭黑", "汉仪旗黑"), names(byStyle.items));
    }
}
