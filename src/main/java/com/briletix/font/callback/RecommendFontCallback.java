/*
 * Extends ResultCallback with the method getAllFonts calls with the parsed list of
 * recommended-font groups.
 */
package com.briletix.font.callback;

import com.briletix.font.bean.RecommendFontTable;
import com.briletix.model.fonts.callback.ResultCallback;

import java.util.List;

public interface RecommendFontCallback extends ResultCallback {

    void onRecommendFontsLoaded(List<RecommendFontTable> fontTableList);
}
