/*
 * Shows the fonts listed in a JSON file under the virtual OS directory, and lets the user apply
 * one font or delete entries one at a time or in bulk. The JSON file is the source of truth: each
 * deletion rewrites it through CacheUtils, and refreshList then reparses it into fontDocs and
 * rebuilds the adapter. Edit mode is switched by posting message 1 or 0 to messageHandler, which
 * rebuilds the adapter with edit mode on or off and shows or hides the bottom buttons. Checked
 * rows live in the adapter's position-keyed map, which row clicks and the select-all and cancel
 * buttons write.
 */
package com.briletix.font.fragment;

import com.android.fontcore.theme.FontThemeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.adapter.LocalFontAdapter;
import com.briletix.font.bean.DocBean;
import com.briletix.font.brocastReciver.InstalledBroadcastReciver;
import com.briletix.font.callback.DialogCallback;
import com.briletix.font.config.StoragePaths;
import com.briletix.font.dialog.DialogNomal;
import com.briletix.font.listener.ItemClickListener;
import com.briletix.font.util.AppUtils;
import com.briletix.font.util.FontSwitcher;
import com.briletix.model.fonts.utils.CacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalFontFragment extends com.briletix.font.fragment.BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Gson gson;

    private LocalFontAdapter adapter;
    /**
     * Items given to the adapter, parsed from the JSON as DocBean but held as Object, so reads
     * cast back to DocBean. Each reparse replaces the list object rather than filling it.
     */
    private List<Object> fontDocs;
    private ListView listView;
    /**
     * jsonPath is fixed in onViewCreated; jsonContent holds the raw JSON most recently read from
     * that path.
     */
    private String jsonContent, jsonPath;
    private Intent intent;
    private File jsonFile;

    private ArrayList<String> fileNames;
    private LinearLayout notFoundView, bottomButtons;
    private Button deleteButton, selectAllButton, cancelSelectButton;
    /**
     * Fresh parse of the JSON, used only by deleteSelected, so the subtraction works on the stored
     * list rather than on the displayed one.
     */
    private List<DocBean> savedDocs;

    /**
     * selectedIndex holds the row of the last tapped item or delete button, for the dialog
     * callbacks that run later.
     */
    private int selectedIndex, selectedCount;
    private DocBean selectedDoc;
    private CheckBox checkBox;

    // 编辑按钮
    private Button selectButton;
    // 查看按钮
    private Button lookButton;
    // 无字体提示
    private TextView noFontText;
    private RelativeLayout editLayout;
    private Button commitButton;


    private InstalledBroadcastReciver receiver;

    private IntentFilter filter;

    private Context context;
    /**
     * True while the adapter shows edit controls. It is flipped only inside messageHandler, so it
     * changes when the posted message runs, not when the button is pressed.
     */
    private Boolean inEditMode = false;

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * fragment, so messages run later on that thread, after the posting click handler returns.
     * Each known code builds a new adapter over the current fontDocs; any other code is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter = new LocalFontAdapter(context, viewItemListener, deleteItemListener);
                adapter.setEditMode(true);
                adapter.setItems(fontDocs);
                listView.setAdapter(adapter);
                inEditMode = true;
                bottomButtons.setVisibility(View.VISIBLE);
            } else if (msg.what == 0) {
                adapter = new LocalFontAdapter(context, viewItemListener, deleteItemListener);
                adapter.setEditMode(false);
                adapter.setItems(fontDocs);
                listView.setAdapter(adapter);
                inEditMode = false;
                bottomButtons.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The context stored here is used for adapters, dialogs and toasts; onAttach runs before
        // view creation, so it is set by the time onViewCreated uses it.
        this.context = activity;
    }

    /**
     * The tapped entry is stored in selectedDoc before the dialog opens, and both buttons act on
     * that path. Confirm copies the font to QQ's font file, and cancel switches the font file through FontSwitcher.
     */
    private ItemClickListener viewItemListener = new ItemClickListener() {
        @Override
        public void onItemClick(final int position, View view) {
            // The position indexes fontDocs directly, so it is only valid for an adapter built
            // over the current list.
            selectedIndex = position;
            selectedDoc = (DocBean) fontDocs.get(position);
            AppUtils.showConfirmDialog(context, R.string.title,
                    R.string.qq_usefont,
                    R.string.mobile_usefont,
                    R.string.is_check_font, new DialogCallback() {
                        @Override
                        public void onConfirm(DialogNomal dialog) {
                            FontThemeManager.getInstance().copyToQqFontPath(selectedDoc.getPath());
                        }

                        @Override
                        public void onCancel(DialogNomal dialog) {
                            FontSwitcher.switchFontFile(getActivity(),
                                    new File(selectedDoc.getPath()), intent);
                        }
                    });
        }
    };

    private ItemClickListener deleteItemListener = new ItemClickListener() {
        @Override
        public void onItemClick(final int position, View view) {
            selectedIndex = position;
            AppUtils.showConfirmDialog(context, R.string.title,
                    R.string.yes,
                    R.string.no,
                    R.string.is_delete_font, new DialogCallback() {
                        @Override
                        public void onConfirm(DialogNomal dialog) {
                            // Removes the entry at the stored index from the in-memory list and
                            // writes the whole remainder back as JSON; refreshList then reparses
                            // that file, so the display follows what was saved. Example: with
                            // three docs and index 1, the file is rewritten holding docs 0 and 2.
                            if (fontDocs.size() != 0) {
                                fontDocs.remove(selectedIndex);
                                String resultJson = gson.toJson(fontDocs);
                                CacheUtils.saveObject(jsonPath, resultJson);
                                refreshList();
                            } else {
                                // With an empty list the JSON file itself is deleted, and
                                // refreshList then takes its missing-file branch, which shows the
                                // not-found view.
                                jsonFile.delete();
                                refreshList();
                            }
                        }

                        @Override
                        public void onCancel(DialogNomal dialog) {

                        }
                    });

        }
    };
    /**
     * Receives the look button's refresh request; it must be set before that button is clicked,
     * since onClick calls it directly.
     */
    private LocalFontFragment2 listener;

    public void setListener(LocalFontFragment2 fragment) {
        this.listener = fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates edit_layout without attaching it; the fragment framework adds the returned view
        // to container itself.
        View layout = inflater.inflate(R.layout.edit_layout, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lookButton = (Button) view.findViewById(R.id.look);
        lookButton.setText(R.string.fontcircle_look);
        lookButton.setOnClickListener(this);

        noFontText = (TextView) view.findViewById(R.id.no_font);
        noFontText.setText(R.string.add_font_to_down);

        editLayout = (RelativeLayout) view.findViewById(R.id.edit_layout);
        checkBox = (CheckBox) view.findViewById(R.id.check_box);

        // Empty Intent, passed to FontSwitcher whenever a font is applied.
        intent = new Intent();
        // new 一个Gson
        gson = new Gson();

        notFoundView = (LinearLayout) view.findViewById(R.id.not_found);

        // Starts empty so that the adapter gets a non-null list when no JSON file exists.
        fontDocs = new ArrayList<>(); // 新建一个arraylist
        listView = (ListView) view.findViewById(R.id.drink_list); // 找到listview
        commitButton = (Button) view.findViewById(R.id.btn_commit);
        bottomButtons = (LinearLayout) view.findViewById(R.id.ll_btns);
        selectButton = (Button) view.findViewById(R.id.btn_select);

        selectAllButton = (Button) view.findViewById(R.id.btn_select_all);
        cancelSelectButton = (Button) view.findViewById(R.id.btn_select_cancel);
        // btn_commit is looked up twice: commitButton gets the click listener and deleteButton
        // gets the delete label, and both refer to the same view.
        deleteButton = (Button) view.findViewById(R.id.btn_commit);
        deleteButton.setText(R.string.font_delete);
        selectAllButton.setOnClickListener(this);
        cancelSelectButton.setOnClickListener(this);

        selectButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        // 获取到json路径
        jsonPath = StoragePaths.getVirtualOsDir() + "/lcoalFont/search.json";

        jsonFile = new File(jsonPath);
        // When the file exists, its JSON array is parsed into DocBean objects. An empty array
        // hides the edit bar and shows the not-found view, which is also what a missing file
        // shows.
        if (jsonFile.exists()) {
            jsonContent = (String) CacheUtils.restoreObject(jsonPath);
            fontDocs = gson.fromJson(jsonContent, new TypeToken<List<DocBean>>() {
            }.getType());
            if (fontDocs.size() == 0) {
                editLayout.setVisibility(View.INVISIBLE);
                notFoundView.setVisibility(View.VISIBLE);
                bottomButtons.setVisibility(View.GONE);
            }
            inEditMode = false;
        } else { // 获取不到文件，初始化Fragment的时候没有获取到json文件数据
            inEditMode = false;
            editLayout.setVisibility(View.INVISIBLE);
            notFoundView.setVisibility(View.VISIBLE);
        }

        // Both paths above leave inEditMode false, so the button reads edit here. The bottom
        // buttons shown in that branch are hidden again by the next line.
        if (inEditMode) {
            selectButton.setText(R.string.cancel);
            bottomButtons.setVisibility(View.GONE);
        } else {
            selectButton.setText(R.string.edit);
            bottomButtons.setVisibility(View.VISIBLE);
        }
        bottomButtons.setVisibility(View.GONE);
        // The first adapter starts outside edit mode over the loaded list, which matches
        // inEditMode.
        adapter = new LocalFontAdapter(context, viewItemListener, deleteItemListener);
        adapter.setEditMode(false);
        adapter.setItems(fontDocs);
        listView.setAdapter(adapter);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page under the same string resource that onResume passes to onPageStart, so the
        // analytics library can pair the two calls.
        MobclickAgent.onPageEnd(getResources().getString(R.string.down_line_font));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("zt===", "onResume");
        MobclickAgent.onPageStart(getResources().getString(R.string.down_line_font)); // 统计页面
    }

    public LocalFontFragment() {

    }

    /**
     * Rereads the JSON file rather than relying on fontDocs, so the list matches what deletions
     * wrote. The guard skips everything until onViewCreated has set the adapter, views and path,
     * so earlier calls, for example through reload, do nothing.
     */
    private void refreshList() {
        if (fontDocs != null && adapter != null && notFoundView != null && jsonFile != null && adapter != null && jsonPath != null) {
            if (jsonFile.exists()) {
                jsonContent = (String) CacheUtils.restoreObject(jsonPath);

                fontDocs.clear();
                fontDocs = gson.fromJson(jsonContent, new TypeToken<List<DocBean>>() {
                }.getType());

                adapter.setItems(fontDocs);

                // An empty list hides the edit bar and shows the not-found view, and a non-empty
                // list does the reverse. The bottom buttons are hidden in both cases because the
                // adapter built below is outside edit mode.
                if (fontDocs.size() == 0) {
                    editLayout.setVisibility(View.INVISIBLE);   // 指定其实置为INVISIBLE
                    bottomButtons.setVisibility(View.GONE);
                    notFoundView.setVisibility(View.VISIBLE);

                } else {
                    editLayout.setVisibility(View.VISIBLE);
                    notFoundView.setVisibility(View.INVISIBLE);
                    bottomButtons.setVisibility(View.GONE);
                }
                adapter = new LocalFontAdapter(context, viewItemListener, deleteItemListener);
                adapter.setEditMode(false);
                adapter.setItems(fontDocs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // Missing file: the list is emptied and the edit label restored, which gives the
                // same not-found state as at startup.
                editLayout.setVisibility(View.INVISIBLE);
                bottomButtons.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
                selectButton.setText(R.string.edit);
                fontDocs.clear();

                adapter = new LocalFontAdapter(context, viewItemListener, deleteItemListener);
                adapter.setEditMode(false);
                adapter.setItems(fontDocs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // With no fonts, edit mode cannot be entered: the label resets, the bottom buttons
            // hide and a toast is shown. Otherwise the label flips at once, while the mode switch
            // itself waits for messageHandler.
            case R.id.btn_select: {
                if (fontDocs.size() != 0) {
                    if (inEditMode) {
                        Message leaveEditMessage = Message.obtain();
                        leaveEditMessage.what = 0;// 表明消息
                        messageHandler.sendMessage(leaveEditMessage);// 发送消息
                        selectButton.setText(R.string.edit);
                    } else {
                        Message enterEditMessage = Message.obtain();
                        enterEditMessage.what = 1;
                        messageHandler.sendMessage(enterEditMessage);
                        selectButton.setText(R.string.cancel);
                    }
                } else {
                    selectButton.setText(R.string.edit);
                    bottomButtons.setVisibility(View.GONE);
                    Toast.makeText(context, R.string.down_no_font, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.btn_select_all: {

                // Marks every index from 0 to size minus 1 as checked; deleteSelected later reads
                // exactly these keys.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    adapter.getCheckedMap().put(i, true);
                }
                selectedCount = adapter.getItems().size();
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.btn_select_cancel: {

                // Writes false for every index instead of clearing the map, so the keys remain but
                // deleteSelected skips them.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    adapter.getCheckedMap().put(i, false);
                }
                selectedCount = adapter.getItems().size();
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.btn_commit: {
                // deleteSelected already refreshes the list; this check hides the edit bar and
                // buttons again once nothing is left.
                deleteSelected();
                if (fontDocs.size() == 0) {
                    editLayout.setVisibility(View.INVISIBLE);
                    bottomButtons.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.look: {
                listener.refreshLocal();
                break;
            }
            default: {

            }
        }
    }


    /**
     * Collects the checked DocBeans from the adapter, removes matching entries from a fresh parse
     * of the JSON file, saves the rest, leaves edit mode and refreshes. Keys at or beyond the
     * current item count are skipped. Example: with items A, B and C, and keys 0 and 2 checked,
     * the saved file keeps only B. Removal relies on DocBean.equals matching a displayed bean
     * against its separately parsed copy.
     */
    public void deleteSelected() {
        HashMap<Integer, Boolean> checkedMap = adapter.getCheckedMap();
        jsonContent = (String) CacheUtils.restoreObject(jsonPath);
        savedDocs = gson.fromJson(jsonContent, new TypeToken<List<DocBean>>() {
        }.getType());
        List<DocBean> selectedDocs = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> checkedEntry : checkedMap.entrySet()) {
            int position = checkedEntry.getKey();
            boolean isChecked = checkedEntry.getValue();
            if (adapter.getItems().size() != 0 && isChecked) {
                if (adapter.getItems().size() > position){
                    DocBean bean = (DocBean) adapter.getItems().get(position);
                    selectedDocs.add(bean);
                }
            }
        }

        List<DocBean> resultBeans = subtractDocs(savedDocs, selectedDocs);
        String resultJson = gson.toJson(resultBeans);
        CacheUtils.saveObject(jsonPath, resultJson);

        // Message 0 makes messageHandler build a non-edit adapter. refreshList below runs first,
        // because the message is handled only after this method returns.
        Message leaveEditMessage = Message.obtain();
        leaveEditMessage.what = 0;// 表明消息
        messageHandler.sendMessage(leaveEditMessage);// 发送消息
        selectButton.setText(R.string.edit);

        refreshList();
    }

    /**
     * Removes entries in place through the iterator, which avoids ConcurrentModificationException,
     * and returns the same list object it was given. Each bean is dropped on its first equal
     * match; the cost is the size of beans times the size of removeThese comparisons.
     */
    private List<DocBean> subtractDocs(List<DocBean> beans, List<DocBean> removeThese) {
        Iterator<DocBean> each = beans.iterator();
        while (each.hasNext()) {
            DocBean bean = each.next();
            for (int i = 0; i < removeThese.size(); i++) {
                if (bean.equals(removeThese.get(i))) {
                    each.remove();
                    break;
                }
            }
        }
        return beans;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Requires each row view's tag to be a LocalFontHolder. The map key is the list position,
        // so it lines up with the adapter.getItems indices that deleteSelected reads.
        LocalFontAdapter.LocalFontHolder holder = (LocalFontAdapter.LocalFontHolder) view.getTag();
        holder.checkBox.toggle(); // 反转状态
        adapter.getCheckedMap().put(position, holder.checkBox.isChecked()); // 将CheckBox的选中状况记录下来
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("zt===", "setUserVisibleHint");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("zt===", "setUserVisibleHint");
    }


    /**
     * Click listener for row widgets that store their position as an Integer tag; onClick unboxes
     * the tag and forwards it with the view. A view whose tag is not an Integer makes the cast
     * throw.
     */
    public static abstract class ItemActionListener implements
            View.OnClickListener {
        public abstract void onItemAction(int position, View view);

        @Override
        public void onClick(View v) {
            onItemAction((Integer) v.getTag(), v);
        }
    }


    /**
     * Public entry point for other components; because of refreshList's guard, it does nothing
     * until the view has been created.
     */
    public void reload() {
        refreshList();
    }

    /**
     * Returns a fixed literal and ignores context, unlike MainFragment, which reads a string
     * resource.
     */
    @Override
    public String getTitle(Context context) {
        return "本地字体";
    }
}
