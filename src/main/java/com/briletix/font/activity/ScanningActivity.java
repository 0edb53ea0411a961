/*
 * Walks external storage on a background task and collects every .ttf file. It shows them in a
 * list where a tap toggles a tick. On save, it merges the ticked files into the JSON list kept
 * under the lcoalFont path. found and checked run in parallel: checked[i] marks found[i], and both
 * are replaced together when the scan finishes. The adapter is handed the same array, so a toggle
 * made here shows after notifyDataSetChanged.
 */
package com.briletix.font.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.briletix.font.R;
import com.briletix.font.adapter.DocListAdapter;
import com.briletix.font.bean.DocBean;
import com.briletix.font.config.StoragePaths;
import com.briletix.model.fonts.utils.CacheUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the .ttf files on storage, lets the user tick some and adds them to the local font list
 * (VirtualOS/lcoalFont/search.json) that the local page reads; returns "refush" = "1".
 */
public class ScanningActivity extends TitleBarActivity implements View.OnClickListener {
    private final List<DocBean> found = new ArrayList<>();
    /**
     * Starts empty to match the empty list shown until the scan returns. After that it has exactly
     * found.size() entries.
     */
    private Boolean[] checked = new Boolean[0];
    private DocListAdapter adapter;
    private ProgressBar loading;

    @Override
    public int getLayoutId() {
        return R.layout.scanning;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReturnText().setText(R.string.add_local_font);
        getReturnLayout().setOnClickListener(this);
        findViewById(R.id.scan_save).setOnClickListener(this);
        loading = (ProgressBar) findViewById(R.id.scan_loading);
        adapter = new DocListAdapter(this);
        ListView list = (ListView) findViewById(R.id.scan_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds this same array, so flipping the entry here is all that is
                // needed before the refresh.
                checked[position] = !checked[position];
                adapter.notifyDataSetChanged();
            }
        });
        // The list stays empty and the progress bar stays visible until onPostExecute runs on the
        // main thread.
        new ScanTask().execute(Environment.getExternalStorageDirectory());
    }

    /**
     * Depth-first walk that appends matches to out. listFiles returns null for an unreadable
     * folder, and that folder is skipped rather than ending the scan. The test ignores case, so
     * Font.TTF is kept with the name Font. The last four characters dropped are always the
     * extension here.
     */
    private static void scan(File dir, List<DocBean> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, out);
            } else if (child.getName().toLowerCase().endsWith(".ttf")) {
                out.add(new DocBean(child.getName().substring(0, child.getName().length() - 4), child.getAbsolutePath()));
            }
        }
    }

    private class ScanTask extends AsyncTask<File, Void, List<DocBean>> {
        @Override
        protected List<DocBean> doInBackground(File... roots) {
            List<DocBean> fonts = new ArrayList<>();
            scan(roots[0], fonts);
            return fonts;
        }

        @Override
        protected void onPostExecute(List<DocBean> fonts) {
            loading.setVisibility(View.GONE);
            found.clear();
            found.addAll(fonts);
            // A new array each time, so its length always equals found.size(). The fill is needed
            // because a new Boolean[] holds nulls, and unboxing one in a tap or in save would
            // throw.
            checked = new Boolean[found.size()];
            Arrays.fill(checked, false);
            adapter.setCheckedStates(checked);
            adapter.setItems(found);
            adapter.notifyDataSetChanged();
            if (found.isEmpty()) {
                Toast.makeText(ScanningActivity.this, R.string.no_font_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.return_layout) {
            finish();
        } else if (v.getId() == R.id.scan_save) {
            save();
        }
    }

    private void save() {
        String jsonPath = StoragePaths.getVirtualOsDir() + "/lcoalFont/search.json";
        Gson gson = new Gson();
        List<DocBean> saved = new ArrayList<>();
        // A missing or empty stored string starts from an empty list. Otherwise the stored entries
        // are kept and new ones are appended after them.
        String json = (String) CacheUtils.restoreObject(jsonPath);
        if (!TextUtils.isEmpty(json)) {
            saved = gson.fromJson(json, new TypeToken<List<DocBean>>() {
            }.getType());
        }
        int added = 0;
        for (int i = 0; i < found.size(); i++) {
            if (checked[i]) {
                added++;
                // DocBean equality is by path, so a file already stored is not added twice. It
                // still counts toward added, so ticking only fonts that are already listed saves
                // and returns instead of showing the nothing-ticked toast.
                if (!saved.contains(found.get(i))) {
                    saved.add(found.get(i));
                }
            }
        }
        if (added == 0) {
            Toast.makeText(this, R.string.no_font_checked, Toast.LENGTH_SHORT).show();
            return;
        }
        CacheUtils.saveObject(jsonPath, gson.toJson(saved));
        // The caller sees RESULT_OK with the extra refush set to "1". Leaving by the back layout
        // sets no result.
        setResult(RESULT_OK, new Intent().putExtra("refush", "1"));
        finish();
    }
}
