/*
 * Delivers a found list of RecommendFontTable, extending BaseCallback for the failure side.
 */
package com.briletix.font.callback;

import com.briletix.font.bean.RecommendFontTable;
import com.briletix.model.fonts.callback.BaseCallback;

import java.util.List;

public interface FindRecomentFontsCallback extends BaseCallback {

    void onSuccess(List<RecommendFontTable> list);
}
