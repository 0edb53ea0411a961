/*
 * Lists the fonts that belong to one style. The style name arrives in the launching intent's
 * extras under styleTag; it becomes the title and is passed to FontTable.searchFontForStyle.
 * Results fill a two-column grid, while an empty list or a failure only hides the spinner and
 * shows a toast. Tapping a font opens FontDetail with that FontTable.
 */
package com.briletix.font.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.adapter.FontAdapter;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.GenericListCallback;

import java.util.List;

/**
 * description: 对应风格的字体列表页面.
 */
public class StyleFontActivity extends TitleBarActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private FontAdapter adapter;
    private FontTable fontTable;
    private Intent intent;
    private Bundle extras;
    private String styleTag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        fontTable = new FontTable();

        // The launching intent has to carry extras that contain styleTag, because getExtras
        // returns null when there are none.
        styleTag = extras.getString("styleTag");

        super.getReturnLayout().setOnClickListener(this);
        super.getReturnText().setText(styleTag);

        loadingBar = (ProgressBar) findViewById(R.id.more_loading);
        recyclerView = (RecyclerView) findViewById(R.id.morefont_recyler);
        loadStyleFonts(styleTag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.more_activity;
    }

    private void loadStyleFonts(String styleName) {
        fontTable.searchFontForStyle(styleName, new GenericListCallback<FontTable>() {
            @Override
            public void onItems(final List<FontTable> fonts) {
                if (fonts.size() != 0) {
                    adapter = new FontAdapter(StyleFontActivity.this, fonts);
                    adapter.setOnItemClickListener(new FontAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            intent = new Intent(StyleFontActivity.this, FontDetail.class);
                            // extras is the incoming bundle, so FontDetail receives styleTag along
                            // with tag; tag is overwritten on each tap.
                            extras.putSerializable("tag", fonts.get(position));
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    // A span of 2 lays the fonts out in two columns.
                    recyclerView.setLayoutManager(new GridLayoutManager(StyleFontActivity.this, 2));
                    loadingBar.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(StyleFontActivity.this, R.string.this_style_no_font, Toast.LENGTH_SHORT).show();
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStatus(int code, String message) {
                // The code and message are ignored, so every failure shows the same toast.
                loadingBar.setVisibility(View.INVISIBLE);
                Toast.makeText(StyleFontActivity.this, R.string.load_fonts_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                onBackPressed();
                break;
            default:

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so start and end pair up.
        MobclickAgent.onPageStart(getString(R.string.style_font_page));
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.style_font_page));
        MobclickAgent.onPause(this);
    }
}
