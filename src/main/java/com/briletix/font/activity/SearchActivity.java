/*
 * Runs a font search screen. The text box filters a keyword history that is kept in a local SQLite
 * records table, and a search asks FontTable for matching fonts and lists them. Each text change
 * queries the history again with a LIKE filter and passes the rows to the tag layout through
 * refreshTagList, so historyList and the tag adapter hold the same rows. A search from the button
 * or the Enter key first stores a new keyword, then logs it and starts the remote lookup. Tapping
 * a result opens FontDetail with the chosen FontTable.
 */
package com.briletix.font.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.adapter.FontAdapter;
import com.briletix.font.adapter.TagAdapter;
import com.briletix.font.db.FontDbHelper;
import com.briletix.font.util.UmengEvents;
import com.briletix.font.widgets.FlowTagLayout;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.GenericListCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private FontAdapter adapter;
    private FrameLayout frameLayout;
    private LinearLayout returnLayout;
    private FontTable fontTable;
    private Intent intent;
    /**
     * One Bundle is reused for every result tap, and its "tag" entry is overwritten on each tap.
     */
    private Bundle extras;
    private SQLiteDatabase database;
    private EditText searchInput;
    private TextView tipText, clearText;
    private Button searchButton, deleteButton;
    private List<String> historyList;
    private FlowTagLayout tagLayout;
    /**
     * The last trimmed input text, set by the text watcher on each edit.
     */
    private String keyword;
    private Context context;
    private FontDbHelper dbHelper = new FontDbHelper(this);
    private TagAdapter<String> tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        loadingBar = (ProgressBar) findViewById(R.id.srarch_loading);
        frameLayout = (FrameLayout) findViewById(R.id.fr_layout);
        returnLayout = (LinearLayout) findViewById(R.id.return_layout);

        fontTable = new FontTable();
        historyList = new ArrayList<>();
        extras = new Bundle();
        searchButton = (Button) findViewById(R.id.search);
        deleteButton = (Button) findViewById(R.id.del_font);
        searchInput = (EditText) findViewById(R.id.et_search);
        tipText = (TextView) findViewById(R.id.tv_tip);
        clearText = (TextView) findViewById(R.id.tv_clear);
        tagAdapter = new TagAdapter<>(context);
        tagLayout = (FlowTagLayout) findViewById(R.id.item_flowtag);

        searchButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        clearText.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        // historyList is still empty at this point; the tags fill when loadHistory("") runs at the
        // end of onCreate.
        initTagLayout(context, tagLayout, (ArrayList<String>) historyList);

        // Hides the clear button and the results until text is typed; afterTextChanged shows the
        // clear button again.
        if (isInputEmpty()) {
            deleteButton.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
        setupListeners();
        // An empty keyword makes the LIKE pattern "%%", so the ten newest records appear as tags.
        loadHistory("");
    }

    private void setupListeners() {
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers, so one press searches once rather than
                // on both down and up. Returning false lets the EditText still handle the key
                // itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty here, which matches isInputEmpty.
                if (s.toString().trim().length() == 0) {
                    tipText.setText(R.string.search_history);
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    tipText.setText(R.string.search_end);
                    deleteButton.setVisibility(View.VISIBLE);
                }
                // Every edit filters the history again; for example, typing "son" leaves only
                // stored keywords that contain "son", such as "song".
                keyword = searchInput.getText().toString().trim();
                loadHistory(keyword);
            }
        });
    }

    private void search() {
        if (isInputEmpty()) {
            Toast.makeText(context, R.string.input_text_first, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Saving runs before tracking and searching, so the keyword is in history even if the
            // remote search fails.
            saveAndReload(searchInput.getText().toString().trim());
            trackAndSearch();
        }
    }

    private void saveAndReload(String keyword) {
        // The exact-match check keeps duplicate keywords out of the table. The reload with an
        // empty filter shows the newest ten, which include the new keyword.
        boolean exists = recordExists(keyword);
        if (!keyword.equals("") && !exists) {
            insertRecord(keyword);
            loadHistory("");
        }
    }

    private void initTagLayout(Context context, FlowTagLayout layout, ArrayList<String> list) {
        layout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_NONE);
        layout.setAdapter(tagAdapter);
        layout.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout layout, View view, int position) {
                // position indexes historyList, which is the list last handed to the adapter.
                // Setting the text fires afterTextChanged, which filters the history to that
                // keyword; it does not run a search.
                if (historyList.size() != 0) {
                    searchInput.setText(historyList.get(position));
                }
            }
        });
        tagAdapter.addAll(list);
    }

    private void refreshTagList() {
        tagAdapter.replaceAll(historyList);
        tagAdapter.notifyDataSetChanged();
    }

    private void insertRecord(String keyword) {
        database = dbHelper.getWritableDatabase();
        Date date = new Date();
        // updatetime is stored as the epoch-milliseconds value converted to a string.
        database.execSQL("insert into records(name, updatetime) values(?,?)",
                new Object[] { keyword, String.valueOf(date.getTime()) });
        database.close();
    }

    private void loadHistory(String keyword) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Returns the newest rows first by id, at most ten of them: limit 0,10 means offset 0 and
        // count 10. The keyword is wrapped in % so that any substring matches, and a % or _ in the
        // keyword acts as a LIKE wildcard.
        Cursor cursor = database.rawQuery(
                "select id as _id,name from records where name like ? order by id desc  limit 0,10 ",
                new String[] { "%" + keyword + "%" });
        historyList = readNames(cursor);
        cursor.close();
        refreshTagList();
    }

    /**
     * Needs a cursor that has a name column. It reads from the cursor's current position to the
     * end and does not close the cursor; the caller closes it.
     */
    public List<String> readNames(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        return names;
    }

    private boolean recordExists(String keyword) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select id as _id,name from records where name =?",
                new String[] { keyword });
        // moveToNext is true when at least one row matches exactly.
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    private void clearHistory() {
        database = dbHelper.getWritableDatabase();
        // Deletes every row; the tv_clear branch of onClick reloads afterwards so that the tags
        // empty out.
        database.execSQL("delete from records");
        database.close();
    }

    private boolean isInputEmpty() {
        return searchInput.getText().toString().trim().equals("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                search();
                break;
            case R.id.tv_clear:
                clearHistory();
                loadHistory("");
                break;
            case R.id.return_layout:
                onBackPressed();
                break;
            case R.id.del_font:
                // Clearing the text also fires afterTextChanged, which restores the history tip
                // and lists the newest ten records again.
                searchInput.setText("");
                recyclerView.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
            default:
                break;
        }
    }

    private void trackAndSearch() {
        // The input is read and trimmed twice, and both reads see the same text because nothing
        // changes it in between.
        UmengEvents.trackSearch(context, searchInput.getText().toString().trim());
        searchFonts(searchInput.getText().toString().trim());
    }

    private void searchFonts(String search) {
        // Hides the old results while the new request is loading.
        recyclerView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        fontTable.searchFont(search, new GenericListCallback<FontTable>() {
            @Override
            public void onItems(final List<FontTable> fonts) {
                // An empty result only hides the spinner; the list stays hidden and a toast
                // reports that nothing was found.
                if (fonts.size() == 0) {
                    loadingBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(context, R.string.no_found_your_font, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new FontAdapter(context, fonts);
                    adapter.setOnItemClickListener(new FontAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            intent = new Intent(SearchActivity.this, FontDetail.class);
                            // fonts is final so that the listener indexes the list from this same
                            // response.
                            extras.putSerializable("tag", fonts.get(position));
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    // A GridLayoutManager with a span of 1 gives a single column.
                    recyclerView.setLayoutManager(new GridLayoutManager(SearchActivity.this, 1));
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStatus(int code, String message) {
                // The code and message are ignored, so every failure shows the same toast.
                loadingBar.setVisibility(View.INVISIBLE);
                Toast.makeText(context, R.string.load_fonts_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so start and end pair up.
        MobclickAgent.onPageStart(getString(R.string.serarch_activity));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.serarch_activity));
        MobclickAgent.onPause(this);
    }
}
