/*
 * Lists the .ttf files the media store knows about and installs the one the user taps. onCreate
 * fills ttfFiles through loadTtfFiles, hands that list to FontListAdapter2, and on a tap passes
 * that row's path to FontInstaller. It also fetches DownLink records and keeps the last non-empty
 * useFontJar value. The list is filled once, synchronously, before the adapter is built, and it
 * does not refresh while the screen is open.
 */
package com.briletix.font.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.fontcore.callback.StatusListener;
import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.adapter.FontListAdapter2;
import com.briletix.font.bean.DownLink;
import com.briletix.font.bean.TtfFile;
import com.briletix.font.callback.DownLinkCallback;
import com.briletix.model.fonts.account.FontInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontsListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private FontListAdapter2 adapter;
    /**
     * Filled by loadTtfFiles and given to the adapter, so click positions index this same list.
     * Cleared in onDestroy.
     */
    private List<TtfFile> ttfFiles;
    /**
     * Reassigned to a new TtfFile for each cursor row in loadTtfFiles.
     */
    private TtfFile ttfFile;
    private TextView returnText;
    private LinearLayout returnLayout;
    private String useFontJar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_list);

        new DownLink().getDownLink(new DownLinkCallback() {
            @Override
            public void onDownLinksLoaded(List<DownLink> downLinks) {
                // When several records carry useFontJar, the last non-empty one in list order
                // wins.
                for (DownLink item : downLinks) {
                    if (item.getUseFontJar() != null && !TextUtils.isEmpty(item.getUseFontJar())) {
                        useFontJar = item.getUseFontJar();
                    }
                }
            }

            @Override
            public void onStatus(int code, String msg) {

            }
        });

        returnLayout = (LinearLayout) findViewById(R.id.return_layout);
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        returnText = (TextView) findViewById(R.id.return_text);
        returnText.setText(R.string.local_font_list);

        ttfFiles = new ArrayList<TtfFile>();
        // Must run before the adapter is created, because the adapter is given this list and
        // nothing here notifies it of later changes.
        loadTtfFiles();

        recyclerView = (RecyclerView) findViewById(R.id.lv);

        adapter = new FontListAdapter2(this, ttfFiles);
        adapter.setOnItemClickListener(new FontListAdapter2.OnFontItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes ttfFiles directly, because the adapter was built from this
                // list.
                String path = ttfFiles.get(position).getPath();
                // Both status callbacks are empty, so install progress and messages are not shown
                // on this screen.
                FontInstaller.getInstance().installFile(FontsListActivity.this, new File(path), new StatusListener() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onMessage(String msg) {

                    }
                });
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 读取系统所有.ttf后缀的文件
     */
    private void loadTtfFiles() {
        // Queries the generic external files table rather than the images table. The Images column
        // constants serve only as the names of the _id, _data and _size columns.
        Uri uri = Uri.parse("content://media/external/file");
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.SIZE,};

        // The LIKE pattern "%.ttf" matches paths ending in .ttf. SQLite's LIKE ignores ASCII case,
        // so ".TTF" paths match too.
        Cursor cur = this.getContentResolver().query(
                uri,
                projection,
                MediaStore.Images.ImageColumns.DATA + " like ?",
                new String[]{"%.ttf"},
                null);

        String id;
        String path;
        String size;
        String name;
        // moveToFirst returns false when nothing matched, and ttfFiles then stays empty.
        if (cur != null && cur.moveToFirst()) {
            int idColumn = cur
                    .getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int pathColumn = cur
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int sizeColumn = cur
                    .getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
            do {
                // Get the field values
                id = cur.getString(idColumn);
                path = cur.getString(pathColumn);
                size = cur.getString(sizeColumn);
                // Takes the text after the last slash and removes ".ttf": "a/b/Sans.ttf" gives
                // "Sans". replace removes every lower-case occurrence and leaves an upper-case
                // ".TTF" suffix in place.
                name = path.substring(path.lastIndexOf("/") + 1).replace(".ttf", "");

                ttfFile = new TtfFile();
                ttfFile.setId(id);
                ttfFile.setPath(path);
                ttfFile.setSize(size);
                ttfFile.setName(name);
                ttfFiles.add(ttfFile);
            } while (cur.moveToNext());
        }
        // The cursor is closed whether or not any rows were read.
        if (cur != null) {
            cur.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the adapter no longer shows anything, and empties the list the adapter was
        // given.
        ttfFiles.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计应用使用时长
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 统计应用使用时长
        MobclickAgent.onPause(this);
    }

}
