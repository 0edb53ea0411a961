/*
 * Lists the fonts that the logged-in user has collected on the Bmob server, with duplicate records
 * removed, and lets the user uncollect them one at a time or in bulk. The one-row path starts at
 * the adapter's item callback and runs through cancelCollection, which looks up the matching
 * server records, and then deleteFromServer, which deletes each record and drops the row. The bulk
 * path runs through a Handler that switches the adapter into or out of edit mode. Rows ticked in
 * that mode are recorded in the adapter's checked map. deleteSelected reads those ticks, removes
 * the rows at once and hands the records to batchDelete. The adapter's item list is the shared
 * state that all of these paths read and change.
 */
package com.briletix.font.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bmob.v3.BmobBatch;
import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BatchResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListListener;
import cn.bmob.v3.listener.UpdateListener;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.adapter.LocalFontAdapter;
import com.briletix.font.bean.CollectionFontTable;
import com.briletix.font.bean.UserInfo;
import com.briletix.font.listener.ItemClickListener;
import com.briletix.font.util.AppUtils;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.GenericListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionFontActivity extends TitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private LocalFontAdapter adapter;
    private Context context;
    private ArrayList<String> fontNames;
    private CollectionFontTable collectionFontTable;
    private LinearLayout emptyLayout;
    private FontTable fontCache;
    /**
     * Raw server results from the latest load, stored as Objects; the list is cleared on each load
     * and read only to build the deduplicated list.
     */
    private List<Object> collectionList;
    /**
     * A single query object shared by every cancelCollection call, which adds its user and font
     * conditions before running the find.
     */
    private BmobQuery<CollectionFontTable> query;
    private Bundle bundle;
    private Intent intent;
    /**
     * Position of the row whose cancel callback fired last.
     */
    private int selectedPosition;
    private Button selectButton;
    private Button selectAllButton;
    private Button cancelSelectButton;
    private LinearLayout bottomButtons;
    private Button commitButton;
    private int selectedCount;
    /**
     * A boxed flag that onCreate sets to false before any click can read it, so unboxing in
     * toggleEditMode and onItemClick never sees null.
     */
    private Boolean editMode;
    private CheckBox checkBox;
    private RelativeLayout editLayout;
    private ProgressBar progressBar;
    private FontTable fontTable;
    private HashMap<Integer, Boolean> checkedMap;
    /**
     * A Handler built with no looper argument binds to the thread that constructs the activity,
     * which is the main thread, so handleMessage may change views. Message 1 enters edit mode and
     * message 0 leaves it. Setting the adapter again makes the ListView rebuild every row, so the
     * check boxes appear or disappear.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.setEditMode(true);
                listView.setAdapter(adapter);
                editMode = true;
                bottomButtons.setVisibility(View.VISIBLE);
            } else if (msg.what == 0) {
                adapter.setEditMode(false);
                listView.setAdapter(adapter);
                editMode = false;
                bottomButtons.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        query = new BmobQuery<CollectionFontTable>();
        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        super.getReturnLayout().setOnClickListener(this);
        super.getReturnText().setText(R.string.font_collection);
        collectionFontTable = new CollectionFontTable();
        collectionList = new ArrayList<Object>();
        checkedMap = new HashMap<Integer, Boolean>();
        fontCache = new FontTable();
        intent = new Intent();
        fontNames = new ArrayList<String>();
        commitButton = (Button) this.findViewById(R.id.btn_commit);
        commitButton.setText(R.string.font_delete);
        bottomButtons = (LinearLayout) this.findViewById(R.id.ll_btns);
        selectButton = (Button) this.findViewById(R.id.btn_select);
        selectAllButton = (Button) this.findViewById(R.id.btn_select_all);
        cancelSelectButton = (Button) this.findViewById(R.id.btn_select_cancel);
        checkBox = (CheckBox) this.findViewById(R.id.check_box);
        listView = (ListView) findViewById(R.id.drink_list);
        emptyLayout = (LinearLayout) findViewById(R.id.not_found);
        //注册监听器
        selectAllButton.setOnClickListener(this);
        cancelSelectButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        commitButton.setOnClickListener(this);
        // The same listener is passed as both adapter callbacks. Whichever fires, the tapped
        // position is treated as a cancel for that row, and nothing happens when the list is
        // empty.
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                selectedPosition = position;//点击取消收藏按钮回调监听
                if (adapter.getItems().size() != 0) {
                    CollectionFontTable collectionFont = (CollectionFontTable) adapter.getItems().get(position);
                    cancelCollectionAt(position, collectionFont);
                }

            }
        };
        //列表适配器
        adapter = new LocalFontAdapter(context, itemClickListener, itemClickListener);
        adapter.setEditMode(false);
        // The server load runs only when a stored user exists. Without one, the edit bar hides,
        // the empty layout shows and a toast asks the user to log in.
        UserInfo currentUser = AppUtils.loadUserInfo(getApplicationContext());
        if (currentUser != null) {
            //如果用户登陆，则拉取我的收藏服务器端数据
            loadCollection();
        } else {
            editLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.no_login_no_collectionfont, Toast.LENGTH_SHORT).show();
        }
        editMode = false;
        if (editMode) {
            selectButton.setText(R.string.cancel);//编辑模式下，编辑按钮变成取消按钮
            bottomButtons.setVisibility(View.GONE);
        } else {
            selectButton.setText(R.string.edit);
            bottomButtons.setVisibility(View.VISIBLE);
        }
        // Whatever the branch above chose, the bottom buttons start hidden; they become visible
        // only when the handler receives message 1.
        bottomButtons.setVisibility(View.GONE);
    }

    private void loadCollection() {
        //查询出所有的服务器收藏字体
        collectionFontTable.getCollectionFonts(new GenericListCallback<CollectionFontTable>() {
            @Override
            public void onItems(List<CollectionFontTable> itemList) {
                collectionList.clear();
                //判断收藏数据是否为空，不为空加载
                if (itemList.size() != 0) {
                    editLayout.setVisibility(View.VISIBLE);
                    for (CollectionFontTable collection : itemList) {
                        collectionList.add(collection);
                    }

                    //去除重复的收藏记录
                    List<CollectionFontTable> fontDatas = new ArrayList<CollectionFontTable>();
                    // The cast through a raw List lets the Object list be read as
                    // CollectionFontTable. It holds only such items, because each one was copied
                    // from itemList.
                    for (CollectionFontTable item : (List<CollectionFontTable>) (List) collectionList) {
                        fontDatas.add(item);
                    }
                    List<CollectionFontTable> uniqueFonts = removeDuplicates(fontDatas);
                    List<Object> items = new ArrayList<Object>();
                    for (CollectionFontTable fontTable : uniqueFonts) {
                        items.add(fontTable);
                    }
                    adapter.setItems(items);
                    listView.setAdapter(adapter);

                } else {
                    editLayout.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, R.string.no_collection_font, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStatus(int code, String message) {
                // A failed load only shows a toast; the edit bar and the empty layout keep their
                // current visibility.
                Toast.makeText(context, R.string.load_fonts_fail, Toast.LENGTH_SHORT).show();
            }
        }, AppUtils.loadUserInfo(getApplicationContext()));
    }

    /**
     * Keeps the first occurrence of each item, compared by equals, and preserves order, so [A, B,
     * A] gives [A, B]. Every contains call scans the growing result, so the cost rises with the
     * square of the input size.
     */
    private List<CollectionFontTable> removeDuplicates(List<CollectionFontTable> origin) {
        List<CollectionFontTable> result = new ArrayList<CollectionFontTable>();
        for (CollectionFontTable item : origin) {
            if (!result.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The position is passed on to the callbacks, but deleteFromServer removes the row by object,
     * not by index.
     */
    private void cancelCollectionAt(int currentPosition, CollectionFontTable collectionFontTableCache) {
        cancelCollection(collectionFontTableCache, context, currentPosition);
    }

    /**
     * Looks up every server record for this user and font, then deletes each one by its object id.
     * The row is removed from the list only inside the delete callback, once for all its records.
     */
    private void cancelCollection(final CollectionFontTable collectionFontTableCache, final Context context, final int currentPosition) {
        query.addWhereEqualTo("userInfo", collectionFontTableCache.getUserInfo());
        query.addWhereEqualTo("fontTable", collectionFontTableCache.getFontTable());
        query.findObjects(new FindListener<CollectionFontTable>() {
            @Override
            public void done(List<CollectionFontTable> list, BmobException e) {
                if (e == null) {
                    for (CollectionFontTable collectionFontTable : list) {
                        // One delete is issued per matching record. Each delete that succeeds runs
                        // its own removal, refresh and toast in deleteFromServer.
                        deleteFromServer(collectionFontTable.getObjectId(), collectionFontTableCache, context, currentPosition);
                    }
                } else {
                    // When the query fails, nothing is deleted and the row stays; only a log line
                    // is written.
                    Log.i("bomb", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    /**
     * 从服务器收藏字体列表删除一条记录
     *
     * @param objectId
     */
    private void deleteFromServer(String objectId, final CollectionFontTable tempCache, final Context context, final int currentPosition) {
        tempCache.delete(objectId, new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    // List.remove(Object) matches by equals, so the right row goes even if other
                    // rows moved after the tap. A repeat removal of the same object finds nothing
                    // and leaves the list unchanged.
                    adapter.getItems().remove(tempCache);//从适配器删除选中字体
                    adapter.notifyDataSetChanged();
                    //从服务器端删除完成数据更新到视图层，如果没有收藏数据更新视图显示
                    if (adapter.getItems().size() == 0) {
                        editLayout.setVisibility(View.INVISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(context, R.string.aleady_cacel_collection, Toast.LENGTH_SHORT).show();

                } else {
                    Log.i("bomb", "删除失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.return_layout) {
            onBackPressed();

        } else if (i == R.id.btn_select_all) {
            // Marks positions 0 to size-1 in the adapter's checked map, so every current row counts
            // as selected for deleteSelected.
            for (int position = 0; position < adapter.getItems().size(); position++) {
                adapter.getCheckedMap().put(position, true);
            }
            selectedCount = adapter.getItems().size();
            adapter.notifyDataSetChanged();

        } else if (i == R.id.btn_select_cancel) {
            // Every current position is set to false rather than having its key removed, so
            // deleteSelected skips all of them.
            for (int position = 0; position < adapter.getItems().size(); position++) {
                adapter.getCheckedMap().put(position, false);
            }
            selectedCount = adapter.getItems().size();
            adapter.notifyDataSetChanged();

        } else if (i == R.id.btn_select) {
            toggleEditMode();

        } else if (i == R.id.btn_commit) {
            // deleteSelected runs first, so toggleEditMode sees the shortened list. If no rows are
            // left, it shows the empty layout instead of sending a message.
            deleteSelected();
            toggleEditMode();
        }
    }

    /**
     * Switches mode by posting a message, so editMode changes only when the handler runs. The
     * button label changes right away. With no rows, the editing controls are hidden and the empty
     * layout is shown, and no message is sent.
     */
    private void toggleEditMode() {
        if (adapter.getItems().size() != 0) {
            if (editMode) {
                Message msg = Message.obtain();
                msg.what = 0;
                handler.sendMessage(msg);
                selectButton.setText(R.string.edit);
            } else {
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
                selectButton.setText(R.string.cancel);
            }
        } else {
            editLayout.setVisibility(View.INVISIBLE);
            selectButton.setText(R.string.edit);
            bottomButtons.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects every row whose entry in the adapter's checked map is true and whose key is
     * below the current row count. Keys past the end have no row and are skipped. The selected
     * rows leave the adapter at once, before the server answers the batch delete.
     */
    public void deleteSelected() {
        // The keys of the checked map are list positions, filled in by onItemClick, select-all and
        // cancel-select.
        Iterator<Map.Entry<Integer, Boolean>> iterator = adapter.getCheckedMap().entrySet().iterator();
        List<BmobObject> collectionFontTables = new ArrayList<>();
        //cacl collection list
        List<CollectionFontTable> selectedItems = new ArrayList<CollectionFontTable>();
        List<CollectionFontTable> allItems = new ArrayList<CollectionFontTable>();
        // allItems is a separate copy because subtractLists removes from its first argument in
        // place. Passing adapter.getItems() directly would edit the adapter's list.
        if (adapter.getItems().size() != 0) {
            for (CollectionFontTable item : (List<CollectionFontTable>) (List) adapter.getItems()) {
                allItems.add(item);
            }
        }
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            int key = entry.getKey();
            boolean checked = entry.getValue();
            if (adapter.getItems().size() != 0) {
                // The key must be below the row count, because the map can keep positions from a
                // longer list than the one shown now.
                if (checked == true && adapter.getItems().size() > key) {
                    collectionFontTables.add((CollectionFontTable) (adapter.getItems().get(key)));
                    selectedItems.add((CollectionFontTable) (adapter.getItems().get(key)));
                }
            }
        }
        // For example, rows [A, B, C] with checked {1: true, 5: true} give selectedItems [B], since
        // key 5 is past the end, and remainingItems [A, C].
        List<CollectionFontTable> remainingItems = subtractLists(allItems, selectedItems);
        List<Object> remainingObjects = new ArrayList<Object>();
        for (CollectionFontTable item : remainingItems) {
            remainingObjects.add(item);
        }
        adapter.setItems(remainingObjects);
        // The same records as selectedItems, typed as BmobObject, which is what the batch API
        // takes.
        batchDelete(collectionFontTables);
    }


    /**
     * Removes from list1, in place, every item that equals some item of list2, and returns list1
     * itself. For example, [A, B, A] minus [A] gives [B], because each copy of A is tested.
     */
    private List<CollectionFontTable> subtractLists(List<CollectionFontTable> list1, List<CollectionFontTable> list2) {
        Iterator<CollectionFontTable> it = list1.iterator();
        while (it.hasNext()) {
            CollectionFontTable item = it.next();
            for (int i = 0; i < list2.size(); i++) {
                if (item.equals(list2.get(i))) {
                    it.remove();
                    break;
                }
            }
        }
        return list1;
    }

    /**
     * Sends every delete in one batch request. Each per-item result is logged with its index. The
     * list is cleared only when the whole request succeeds. The rows have already left the
     * adapter, so a failure does not bring them back.
     */
    private void batchDelete(final List<BmobObject> collectionFontTables) {
        new BmobBatch().deleteBatch(collectionFontTables).doBatch(new QueryListListener<BatchResult>() {

            @Override
            public void done(List<BatchResult> results, BmobException ex) {
                if (ex == null) {
                    for (int i = 0; i < results.size(); i++) {
                        BmobException error = results.get(i).getError();
                        if (error == null) {
                            Log.i("bomb", "第" + i + "个数据批量删除成功");
                        } else {
                            Log.i("bomb", "第" + i + "个数据批量删除失败：" + error.getMessage() + "," + error.getErrorCode());
                        }
                    }
                    collectionFontTables.clear();
                } else {
                    Log.i("bomb", "失败：" + ex.getMessage() + "," + ex.getErrorCode());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode the check box toggles and its state is stored. In browse mode the click
        // opens the detail page with the font under the "tag" key.
        if (editMode) {
            // The cast assumes that the adapter stored a LocalFontAdapter.LocalFontHolder as each
            // row view's tag.
            LocalFontAdapter.LocalFontHolder holder = (LocalFontAdapter.LocalFontHolder) view.getTag();
            // 改变CheckBox的状态
            holder.checkBox.toggle();
            // 将CheckBox的选中状况记录下来
            adapter.getCheckedMap().put(position, holder.checkBox.isChecked());
        } else {
            //非编辑模式 跳转到详情页面
            Intent intent = new Intent(context, FontDetail.class);
            Bundle bundle = new Bundle();
            // The detail page receives the row's FontTable after AppUtils.prepareFontFile has
            // processed it, not the collection record.
            bundle.putSerializable("tag", AppUtils.prepareFontFile(((CollectionFontTable) adapter.getItems().get(position)).getFontTable()));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause ends the page under the same string, so every start has a matching end.
        MobclickAgent.onPageStart(getString(R.string.my_collection));    //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.my_collection));
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every view id that onCreate looks up.
        return R.layout.edit_font_layout;
    }
}
