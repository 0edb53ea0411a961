/*
 * Lists the fonts stored on the device and lets the user apply one, open its detail page, or
 * delete one or several by removing their files. onViewCreated builds the views, fills fontList
 * through FontTable.loadLocalFonts and registers for EventBus events and package-added broadcasts.
 * onResume and every deletion call reloadFonts, which refills the list and switches between the
 * list and the empty view. Edit mode is switched by sending what 1 or 0 to the handler, which
 * replaces the adapter and with it the checked map it holds. The static current field points at
 * the fragment whose view was created last, as an install callback.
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

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.activity.FaqActivity;
import com.briletix.font.activity.FontDetail;
import com.briletix.font.adapter.LocalFontAdapter;
import com.briletix.font.brocastReciver.InstalledBroadcastReciver;
import com.briletix.font.callback.DialogCallback;
import com.briletix.font.callback.InstallCallback;
import com.briletix.font.dialog.DialogNomal;
import com.briletix.font.listener.ItemClickListener;
import com.briletix.font.util.AppUtils;
import com.briletix.font.util.FontSwitcher;
import com.briletix.font.util.UmengEvents;
import com.briletix.model.fonts.account.FontInstaller;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.holder.FontItemHolder;
import com.briletix.model.fonts.utils.RomUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnlineFontFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, InstallCallback {

    private Context context;
    private Button btnLook;
    private LinearLayout buttonLayout;
    private Button editButton;
    private Button selectAllButton;
    private Button cancelSelectButton;
    private Button commitButton;
    private Button deleteButton;

    /**
     * Holds the same FontTable objects as localFonts, typed as Object for the adapter; position i
     * here is row i in the list view and key i in the checked map.
     */
    private List<Object> fontList;
    private LocalFontAdapter adapter;

    /**
     * True while the adapter shows checkboxes; only the handler and onViewCreated assign it.
     */
    private Boolean editMode = false;

    private int pendingIndex;

    private LinearLayout emptyView;
    private List<FontTable> localFonts;

    private RelativeLayout fontLayout;
    /**
     * One Intent shared by FontSwitcher.switchFont and openOppoThemeManager.
     */
    private Intent intent;

    private IntentFilter packageFilter;
    private InstalledBroadcastReciver installReceiver;

    private CheckBox checkBox;
    private ListView fontListView;
    /**
     * Used only as the object whose loadLocalFonts fills localFonts.
     */
    private FontTable fontLoader;
    private TextView noFontText;

    /**
     * Set when a row is tapped and read later by the dialog callbacks, so they act on the last row
     * tapped.
     */
    private FontTable selectedFont;
    private int selectedIndex;
    /**
     * Must be set before the look button is tapped, because onClick calls refreshOnline on it with
     * no null check.
     */
    private LocalFontFragment2 callback;

    /**
     * Assigned in onViewCreated and never cleared in this class.
     */
    public static InstallCallback current;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    public void setCallback(LocalFontFragment2 callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets other code reach onInstallState on this fragment through the static field.
        current = this;
        // Paired with the unregister in onDestroyView, so each view lifetime has exactly one
        // registration.
        EventBus.getDefault().register(this);

        btnLook = (Button) view.findViewById(R.id.look);
        btnLook.setText(R.string.find_look);
        btnLook.setOnClickListener(this);
        fontLayout = (RelativeLayout) view.findViewById(R.id.edit_layout);
        noFontText = (TextView) view.findViewById(R.id.no_font);
        noFontText.setText(R.string.nofont_go_online);
        intent = new Intent();
        fontListView = (ListView) view.findViewById(R.id.drink_list);
        commitButton = (Button) view.findViewById(R.id.btn_commit);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_btns);

        editButton = (Button) view.findViewById(R.id.btn_select);
        selectAllButton = (Button) view.findViewById(R.id.btn_select_all);
        cancelSelectButton = (Button) view.findViewById(R.id.btn_select_cancel);
        // Looked up by the same id as commitButton, so both fields name one button, labelled
        // font_delete.
        deleteButton = ((Button) view.findViewById(R.id.btn_commit));
        deleteButton.setText(R.string.font_delete);
        selectAllButton.setOnClickListener(this);
        cancelSelectButton.setOnClickListener(this);
        emptyView = (LinearLayout) view.findViewById(R.id.not_found);
        localFonts = new ArrayList<>();
        fontList = new ArrayList<>();
        fontLoader = new FontTable();
        // loadLocalFonts fills the list passed in; its items are then copied into fontList for the
        // adapter.
        fontLoader.loadLocalFonts(localFonts);
        for (FontTable localFont : localFonts) {
            fontList.add(localFont);
        }

        if (editMode) {
            editButton.setText(R.string.cancel);
            buttonLayout.setVisibility(View.GONE);
        } else {
            editButton.setText(R.string.edit);
            buttonLayout.setVisibility(View.VISIBLE);
        }
        editButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        fontListView.setOnItemClickListener(this);
        checkBox = ((CheckBox) view.findViewById(R.id.check_box));
        // Whatever the branch above chose, the list always starts in normal mode: a new non-edit
        // adapter, editMode false and the selection buttons hidden.
        adapter = new LocalFontAdapter(context, useListener, deleteListener);
        adapter.setEditMode(false);
        adapter.setItems(fontList);
        editMode = false;
        buttonLayout.setVisibility(View.GONE);
        fontListView.setAdapter(adapter);

        // Package-added broadcasts need the "package" data scheme to match; the receiver is
        // registered on the activity and released in onDestroy, not onDestroyView.
        packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        installReceiver = new InstalledBroadcastReciver();
        this.getActivity().registerReceiver(installReceiver, packageFilter);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume under the same string key.
        MobclickAgent.onPageEnd(this.getResources().getString(R.string.up_fonts));
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("zt===", "onResume");
        MobclickAgent.onPageStart(getResources().getString(R.string.up_fonts));
        MobclickAgent.onResume(context);
        // Reloading on every resume picks up fonts added or removed while the fragment was away.
        reloadFonts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again by the next onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.getActivity().unregisterReceiver(installReceiver);
    }

    private void reloadFonts() {
        // Returns quietly when called before onViewCreated has built these fields, for example
        // from resetEditMode.
        if (fontList == null || fontLoader == null || adapter == null
                || emptyView == null) {
            return;
        }
        // Both lists are cleared first so no entries from the previous load remain.
        fontList.clear();
        localFonts.clear();
        fontLoader.loadLocalFonts(localFonts);
        for (FontTable localFont : localFonts) {
            fontList.add(localFont);
        }
        adapter.setItems(fontList);
        // With no fonts the list area is hidden (INVISIBLE keeps its space) and the empty view is
        // shown instead.
        if (fontList.size() == 0) {
            fontLayout.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            fontLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }

    }

    @Subscribe
    public void onEventMainThread(FontItemHolder holder) {
        FontInstaller.getInstance().onDownloadProgress(context, holder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                // Edit mode only toggles when there are rows; the label changes at once, while the
                // adapter swap waits until the handler processes the message.
                if (adapter.getItems().size() != 0) {
                    if (!editMode) {
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                        editButton.setText(R.string.cancel);
                    } else {
                        Message message = Message.obtain();
                        message.what = 0;
                        handler.sendMessage(message);
                        editButton.setText(R.string.edit);
                    }
                } else {
                    editButton.setText(R.string.edit);
                    buttonLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.btn_select_all:
                // The checked map belongs to the current adapter and is keyed by list position.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    adapter.getCheckedMap().put(i, true);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_select_cancel:
                // Marks every position unchecked in the current adapter's map, then redraws.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    adapter.getCheckedMap().put(i, false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_commit:
                // The commit button is only visible in edit mode, so after the deletion this
                // toggle normally returns the list to normal mode.
                deleteSelectedFonts();
                if (adapter.getItems().size() != 0) {
                    if (!editMode) {
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                        editButton.setText(R.string.cancel);
                    } else {
                        Message message = Message.obtain();
                        message.what = 0;
                        handler.sendMessage(message);
                        editButton.setText(R.string.edit);
                    }
                } else {
                    // Nothing is left, so the list area is hidden and the edit controls reset.
                    fontLayout.setVisibility(View.INVISIBLE);
                    editButton.setText(R.string.edit);
                    buttonLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.look:
                // Asks the owning fragment to refresh the online list.
                callback.refreshOnline();
                break;
        }

    }

    public void deleteSelectedFonts() {
        // Collects the checked fonts first and deletes afterwards; keys at or past the list size
        // are skipped. Example: map {0:true, 1:false, 2:true} over three rows deletes the files of
        // rows 0 and 2.
        Iterator<Map.Entry<Integer, Boolean>> iterator = adapter.getCheckedMap()
                .entrySet().iterator();
        List<FontTable> toDelete = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            int index = entry.getKey();
            boolean isSelected = entry.getValue();
            if (adapter.getItems().size() != 0) {
                if (isSelected && adapter.getItems().size() > index) {
                    FontTable font = (FontTable) adapter.getItems().get(index);
                    toDelete.add(font);
                }
            }
        }
        for (FontTable font : toDelete) {
            // The boolean result of File.delete is ignored; the reload shows what remains.
            font.getFile().delete();
        }
        // The positions no longer name the same fonts once the list is reloaded.
        adapter.getCheckedMap().clear();
        reloadFonts();
    }

    /**
     * Removes in place from willRemove every element equal to any element of removeThese and
     * returns that same list.
     */
    private List<FontTable> excludeFonts(List<FontTable> willRemove, List<FontTable> removeThese) {
        Iterator<FontTable> iterator = willRemove.iterator();
        while (iterator.hasNext()) {
            FontTable font = iterator.next();
            for (int i = 0; i < removeThese.size(); i++) {
                if (font.equals(removeThese.get(i))) {
                    iterator.remove();
                    break;
                }
            }

        }
        return willRemove;
    }

    // what == 1 switches the list into edit mode, what == 0 leaves it
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                adapter = new LocalFontAdapter(context, useListener, deleteListener);
                adapter.setEditMode(true);
                adapter.setItems(fontList);
                fontListView.setAdapter(adapter);
                editMode = true;
                buttonLayout.setVisibility(View.VISIBLE);
            } else if (msg.what == 0) {
                adapter = new LocalFontAdapter(context, useListener, deleteListener);
                adapter.setEditMode(false);
                adapter.setItems(fontList);
                fontListView.setAdapter(adapter);
                editMode = false;
                buttonLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles a row's "use" action. The confirm button copies the font file to the QQ font path
     * through FontThemeManager; the other button applies the font system-wide.
     */
    private ItemClickListener useListener = new ItemClickListener() {

        @Override
        public void onItemClick(int position, View itemView) {
            selectedIndex = position;
            selectedFont = (FontTable) fontList.get(position);
            AppUtils.showConfirmDialog(context, R.string.title,
                    R.string.qq_usefont, R.string.mobile_usefont, R.string.is_check_font,
                    new DialogCallback() {
                        @Override
                        public void onCancel(DialogNomal dialog) {
                            UmengEvents.trackFontUse(context, selectedFont.getFontName());
                            // Only Samsung, OPPO, Huawei, Gionee and Vivo ROMs reach switchFont;
                            // every other ROM gets the not-supported dialog.
                            if (!RomUtils.isSamsung(context) && !RomUtils.getInstance().isOppo()
                                    && !RomUtils.getInstance().isHuawei() && !RomUtils.getInstance().isGionee()
                                    && !RomUtils.getInstance().isVivo()) {
                                FontDetail.showNotSupportDialog(context);
                            } else {
                                FontSwitcher.switchFont(context, selectedFont, intent);
                            }
                        }

                        @Override
                        public void onConfirm(DialogNomal dialog) {
                            FontThemeManager.getInstance().copyToQqFontPath(selectedFont.getFile().getAbsolutePath());
                        }
                    }
            );
        }
    };

    /**
     * Handles a row's delete action: after confirmation it removes that one font file and reloads
     * the list.
     */
    private ItemClickListener deleteListener = new ItemClickListener() {

        @Override
        public void onItemClick(int position, View itemView) {
            selectedIndex = position;
            AppUtils.showConfirmDialog(context, R.string.title,
                    R.string.yes, R.string.no, R.string.is_delete_font, new DialogCallback() {
                        @Override
                        public void onCancel(DialogNomal dialog) {

                        }

                        @Override
                        public void onConfirm(DialogNomal dialog) {
                            // selectedIndex is resolved against fontList when the user confirms,
                            // not when the row was tapped.
                            UmengEvents.trackFontDelete(context, ((FontTable) fontList.get(selectedIndex)).getFontName());
                            ((FontTable) fontList.get(selectedIndex)).getFile().delete();
                            reloadFonts();
                        }
                    });

        }
    };

    /**
     * In edit mode the checkbox is toggled and recorded. In normal mode the tap opens the detail
     * page.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        if (editMode) {
            // Relies on each row view carrying a LocalFontHolder as its tag.
            LocalFontAdapter.LocalFontHolder holder = (LocalFontAdapter.LocalFontHolder) view.getTag();

            holder.checkBox.toggle();//取反操作
            //将CheckBox的选中状况记录下来
            this.adapter.getCheckedMap().put(position, holder.checkBox.isChecked());
        } else {
            UmengEvents.trackFontInfoView(context, ((FontTable) fontList.get(position)).getFontName());
            Intent intent = new Intent(context, FontDetail.class);
            Bundle bundle = new Bundle();
            // The whole FontTable is passed as a Serializable extra under the key "tag".
            bundle.putSerializable("tag", (Serializable) fontList.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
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
     * For outside callers: leaves edit mode if the view has been built, then reloads, which itself
     * does nothing before onViewCreated.
     */
    public void resetEditMode() {
        Message message = Message.obtain();
        if (editButton != null && handler != null) {
            message.what = 0;
            handler.sendMessage(message);
            editButton.setText("编辑");
        }
        reloadFonts();
    }

    // 1: Samsung font settings hint, 2: OPPO theme store hint
    @Override
    public void onInstallState(int result) {
        // Result 1: confirm opens Samsung font settings. Result 2: confirm opens the OPPO theme
        // manager with the shared intent, and cancel opens the FAQ. Any other value shows nothing.
        if (result == 1) {
            AppUtils.showConfirmDialog(context, R.string.title,
                    R.string.goto_setting, R.string.cancel, R.string.samsug_message, new DialogCallback() {
                        @Override
                        public void onCancel(DialogNomal dialog) {

                        }

                        @Override
                        public void onConfirm(DialogNomal dialog) {
                            AppUtils.openSamsungFontSettings(context);
                        }
                    }
            );
        } else if (result == 2) {
            AppUtils.showConfirmDialog(context, R.string.title,
                    R.string.goto_theme, R.string.use_instrtion, R.string.oppo_message, new DialogCallback() {
                        @Override
                        public void onCancel(DialogNomal dialog) {
                            context.startActivity(new Intent(context, FaqActivity.class));
                        }

                        @Override
                        public void onConfirm(DialogNomal dialog) {
                            AppUtils.openOppoThemeManager(context, intent);

                        }
                    }
            );
        }
    }

    @Override
    public String getTitle(Context context) {
        return "线上字体";
    }
}
