/*
 * Lists the font files that FontTable.loadLocalFonts finds on the device. Each row can be applied,
 * deleted or opened in FontDetail, and an edit mode adds checkboxes for deleting several fonts at
 * once. Loaded fonts go into fontTablesList and then into datas, which the adapter shows and which
 * the row callbacks index by position; clear() rebuilds both on resume and after every delete.
 * Plain and checkbox modes are switched through the handler, which rebuilds the adapter and keeps
 * isShow in step. Checkbox state lives in a static map on EditCheakSeletAdapter keyed by row
 * position, shared by the select-all, deselect-all, bulk-delete and item-click paths.
 */
package com.briletix.font.fragments;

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
import com.briletix.font.adapter.EditCheakSeletAdapter;
import com.briletix.font.adstractClass.ListClickListener;
import com.briletix.font.brocastReciver.InstalledBroadcastReciver;
import com.briletix.font.callback.DialogClickListener;
import com.briletix.font.callback.FontInstallCallBack;
import com.briletix.font.dialog.DialogNomal;
import com.briletix.font.utils.MobclickAgentUtil;
import com.briletix.font.utils.MyUtil;
import com.briletix.font.utils.UseFontUtil;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.event.SyncDownloadEvent;
import com.briletix.model.fonts.manager.FontManager;
import com.briletix.model.fonts.utils.RomUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the install callback, the click listener for its buttons and the item listener for the
 * list, so all user input in this screen comes through the methods below.
 */
public class UpFontFragment extends BaseFragment implements FontInstallCallBack, View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private Context mContext;
    private Intent mIntent;
    private EditCheakSeletAdapter adapter;
    private List<FontTable> fontTablesList;
    private FontTable fontTable;
    /**
     * True while the list shows checkboxes; only the handler changes it, so it stays in step with
     * the adapter it installs.
     */
    private Boolean isShow = false;
    /**
     * Holds the same FontTable objects as fontTablesList, as Objects for the adapter; positions
     * passed to the row callbacks and onItemClick index into this list.
     */
    private List<Object> datas;
    private LinearLayout notFound;
    private Button mSelectButton;
    private Button mLookButton;
    private Button mSelectAllButton, mCancelAllButton, mCommitButton;
    private CheckBox checkBox;
    private int checkNum;
    private Button ok;
    private LinearLayout seletLinearLayout;
    private IntentFilter installIntentFilter;
    private InstalledBroadcastReciver installedBroadcastReciver;
    /**
     * Set by setLcoalFragment; it must be set before the look button is clicked, because that
     * click calls toFindFragment on it.
     */
    private LcoalFontFragment lcoalFontFragment;
    /**
     * The row picked when a dialog opens, kept in fields because the dialog callbacks run later
     * and read these values instead of the original position argument.
     */
    private FontTable outFontTable;
    private int outPostion;
    // 本地字体编辑Button所在的layout
    private RelativeLayout mEditLayout;
    // 本地字体没字体信息提示
    private TextView noFont;

    /**
     * Static so other classes can reach the most recently created instance's fontInstalled without
     * a reference to the fragment; it is reassigned on every onViewCreated.
     */
    public static FontInstallCallBack fontInstallCallBack;

    public void setLcoalFragment(LcoalFontFragment lcoalFontFragment){
        this.lcoalFontFragment = lcoalFontFragment;
    }
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Publishes this instance as the shared install callback before any install can report
        // back.
        fontInstallCallBack=this;
        // Subscribes so onEventMainThread receives SyncDownloadEvent; onDestroyView undoes it.
        EventBus.getDefault().register(this);
        mLookButton = (Button) view.findViewById(R.id.look);
        mLookButton.setText(R.string.find_look);
        mLookButton.setOnClickListener(this);

        mEditLayout = (RelativeLayout)view.findViewById(R.id.edit_layout);
        noFont = (TextView)view.findViewById(R.id.no_font);
        noFont.setText(R.string.nofont_go_online);

        mIntent = new Intent();
        notFound = (LinearLayout) view.findViewById(R.id.not_found);
        fontTablesList = new ArrayList<>();
        datas = new ArrayList<>();
        fontTable = new FontTable();
        // loadLocalFonts fills the list it is given, so fontTablesList holds the fonts found at
        // view creation.
        fontTable.loadLocalFonts(fontTablesList);
        for (FontTable tempFontTable : fontTablesList) {
            datas.add(tempFontTable);
        }
        listView = (ListView)view.findViewById(R.id.drink_list);
        ok = (Button) view.findViewById(R.id.btn_commit);
        seletLinearLayout = (LinearLayout) view.findViewById(R.id.ll_btns);
        mSelectButton = (Button) view.findViewById(R.id.btn_select);
        mSelectAllButton = (Button) view.findViewById(R.id.btn_select_all);
        mCancelAllButton = (Button) view.findViewById(R.id.btn_select_cancel);
        mCommitButton = (Button) view.findViewById(R.id.btn_commit);
        mCommitButton.setText(R.string.font_delete);
        mSelectAllButton.setOnClickListener(this);
        mCancelAllButton.setOnClickListener(this);
        // The adapter setup further down ends in plain mode and hides the button row anyway, so
        // the lasting effect of this branch is the edit button's text.
        if (isShow) {
            mSelectButton.setText(R.string.cancel);
            seletLinearLayout.setVisibility(View.GONE);
        } else {
            mSelectButton.setText(R.string.edit);
            seletLinearLayout.setVisibility(View.VISIBLE);
        }
        mSelectButton.setOnClickListener(this);
        ok.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        checkBox = (CheckBox) view.findViewById(R.id.check_box);

        // The adapter receives both row callbacks; setBoolean(false) matches the plain mode that
        // isShow is reset to just below.
        adapter = new EditCheakSeletAdapter(mContext, useFontClick, delFontClick);
        adapter.setBoolean(false);
        adapter.updateData(datas);
        isShow = false;
        seletLinearLayout.setVisibility(View.GONE);
        listView.setAdapter(adapter);

        //注册安转广播
        installIntentFilter = new IntentFilter();
        // Package broadcasts carry a package: URI, so without the data scheme this filter would
        // match no PACKAGE_ADDED intent.
        installIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        installIntentFilter.addDataScheme("package");
        installedBroadcastReciver = new InstalledBroadcastReciver();
        // Registered on the host activity rather than the fragment, so onDestroy must unregister
        // it through getActivity().
        getActivity().registerReceiver(installedBroadcastReciver,installIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page under the same string resource that onResume starts it with, so
        // the two calls pair up.
        MobclickAgent.onPageEnd(getResources().getString(R.string.up_fonts));
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("zt===", "onResume");
        MobclickAgent.onPageStart(getResources().getString(R.string.up_fonts));
        MobclickAgent.onResume(mContext);
        // Reloads the font list on every resume so that font files added or removed while the
        // screen was away show up.
        clear();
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
        getActivity().unregisterReceiver(installedBroadcastReciver);
    }

    /**
     * Created with no looper argument, so it handles messages on the thread that built the
     * fragment. Message 1 installs a new checkbox adapter and shows the button row; message 0
     * installs a plain adapter and hides it; any other value is ignored. Both reuse datas, so the
     * rows stay the same.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter = new EditCheakSeletAdapter(mContext, useFontClick, delFontClick);
                adapter.setBoolean(true);
                adapter.updateData(datas);
                listView.setAdapter(adapter);
                isShow = true;
                seletLinearLayout.setVisibility(View.VISIBLE);
            } else if (msg.what == 0) {
                adapter = new EditCheakSeletAdapter(mContext, useFontClick, delFontClick);
                adapter.setBoolean(false);
                adapter.updateData(datas);
                listView.setAdapter(adapter);
                isShow = false;
                seletLinearLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reloads fonts into a fresh list, then copies them into fontTablesList and datas so the
     * adapter's list object stays the same. It returns early when called before onViewCreated has
     * built these fields. An empty result hides the edit bar and shows the not-found layout;
     * otherwise the reverse.
     */
    private void clear() {
        List<FontTable> list = new ArrayList<>();
        if(datas==null||fontTable==null||adapter==null||notFound==null)return;
        datas.clear();
        fontTablesList.clear();
        fontTable.loadLocalFonts(list);
        for (FontTable oldFontTable : list) {
            fontTablesList.add(oldFontTable);
        }
        for (FontTable newFontTable : fontTablesList) {
            datas.add(newFontTable);
        }
        adapter.updateData(datas);
        if (datas.size() == 0) {
            mEditLayout.setVisibility(View.INVISIBLE);
            notFound.setVisibility(View.VISIBLE);
        } else {
            mEditLayout.setVisibility(View.VISIBLE);
            notFound.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe
    public void onEventMainThread(SyncDownloadEvent e) {
        FontManager.getInstance().onEventMainThread(mContext, e);
    }

    // 删除某个item回调
    private ListClickListener delFontClick = new ListClickListener() {
        @Override
        public void myOnClick(int pos, View v) {
            outPostion = pos;
            MyUtil.showDialog(mContext ,R.string.title,
                    R.string.yes ,
                    R.string.no ,
                    R.string.is_delete_font,
                    new DialogClickListener() {
                        @Override
                        public void onLeftClick(DialogNomal dialog) {
                            MobclickAgentUtil.deleteFontCalculation(mContext,((FontTable) datas.get(outPostion)).getFontName());

                            // 删除字体
                            ((FontTable) datas.get(outPostion)).getFile().delete();
                            clear();
                        }

                        @Override
                        public void onRightClick(DialogNomal dialog) {}

                    });
        }
    };
    // 使用某个item回调
    private ListClickListener useFontClick = new ListClickListener() {
        @Override
        public void myOnClick(int pos, View v) {
            outPostion = pos;
            outFontTable = (FontTable) datas.get(pos);
            MyUtil.showDialog(mContext ,R.string.title,
                    R.string.qq_usefont ,
                    R.string.mobile_usefont ,
                    R.string.is_check_font,
                    new DialogClickListener() {
                        @Override
                        public void onLeftClick(DialogNomal dialog) {
                            showQqUseTipDialog(mContext,outFontTable.getFile().getAbsolutePath());
                        }

                        @Override
                        public void onRightClick(DialogNomal dialog) {
                            MobclickAgentUtil.useFontCalculation(mContext,outFontTable.getFontName());
                            // Only these RomUtils checks lead to UseFontUtil applying the font; on
                            // any other system a not-supported dialog is shown instead.
                            if(RomUtils.isSamsung(mContext)||RomUtils.getInstance().isOppo()||RomUtils.getInstance().isHuawei()||RomUtils.getInstance().isGionee()||RomUtils.getInstance().isVivo()){
                                UseFontUtil.useFontTableFont(mContext, outFontTable, mIntent);
                            }else{
                                FontDetail.showNotSupportOsDialog(mContext);
                            }

                        }

                    });

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                // 点击编辑
                if (adapter.getData().size() == 0) {
                    mSelectButton.setText(R.string.edit);
                    seletLinearLayout.setVisibility(View.GONE);
                } else {
                    // The button text changes at once, while the adapter swap waits until the
                    // handler processes the message.
                    if (isShow) {
                        // 不选界面
                        Message message = Message.obtain();
                    message.what = 0;
                    handler.sendMessage(message);
                    mSelectButton.setText(R.string.edit);
                    } else {
                        // 可选界面
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                        mSelectButton.setText(R.string.cancel);
                    }
                }
                break;
            case R.id.look:
                lcoalFontFragment.toFindFragment();
                break;

            case R.id.btn_select_all:
                // 点击全选
                for(int i=0;i<adapter.getData().size();i++) {
                    EditCheakSeletAdapter.getIsSelected().put(i, true);
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.btn_select_cancel:
                // 点击全不选
                for(int i=0;i<adapter.getData().size();i++) {
                    EditCheakSeletAdapter.getIsSelected().put(i, false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_commit:
                // 点击删除
                deleteCheckFont();
                if (adapter.getData().size() == 0) {
                    mEditLayout.setVisibility(View.INVISIBLE);
                    mSelectButton.setText(R.string.edit);
                    seletLinearLayout.setVisibility(View.GONE);
                } else {
                    if (isShow) {
                        // 不选界面
                        Message message = Message.obtain();
                    message.what = 0;
                    handler.sendMessage(message);
                    mSelectButton.setText(R.string.edit);
                    } else {
                        // 可选界面
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                        mSelectButton.setText(R.string.cancel);
                    }
                }
                break;
        }
    }

    /**
     * Collects every checked position that is below the current row count, deletes the files only
     * after the scan, then reloads. For example, with 3 rows and a map of {0:true, 2:true,
     * 5:true}, rows 0 and 2 are deleted and key 5 is skipped because no such row exists.
     */
    public void deleteCheckFont() {
        //遍历map集合，获得相应的键-值
        Iterator iter = EditCheakSeletAdapter.getIsSelected().entrySet().iterator();
        List<FontTable> deleteList = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) iter.next();
            int key = entry.getKey();
            boolean value = entry.getValue();
            // With an empty adapter no key can index a row, so every entry is skipped.
            if(adapter.getData().size()==0){
                continue;
            }
            if (value&&adapter.getData().size()>key) {
                deleteList.add((FontTable) adapter.getData().get(key));
            }
        }
        for (FontTable fontTable : deleteList) {
            fontTable.getFile().delete();
        }
        clear();
    }

    /**
     * Removes from bigList, in place, every element that equals some element of smallList, and
     * returns that same list object. For example, big [A, B, C] with small [B] becomes [A, C].
     */
    private List<FontTable> deleteSame(List<FontTable> bigList, List<FontTable> smallList) {
        for (Iterator<FontTable> it = bigList.iterator(); it.hasNext(); ) {
            FontTable fonttaleBiglist = it.next();
            for (int i = 0; i < smallList.size(); i++) {
                if (fonttaleBiglist.equals(smallList.get(i))) {
                    it.remove();
                }
            }
        }
        return bigList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EditCheakSeletAdapter.ViewHolder holder = (EditCheakSeletAdapter.ViewHolder) view.getTag();
        holder.cb.toggle();
        EditCheakSeletAdapter.getIsSelected().put(position, holder.cb.isChecked());
        if(isShow)return;
        MobclickAgentUtil.fontDeatilFontCalculation(mContext,((FontTable) datas.get(position)).getFontName());
        Intent intent = new Intent(mContext, FontDetail.class);
        Bundle bundle = new Bundle();
        // FontDetail receives the FontTable itself as a Serializable extra under the key "tag".
        bundle.putSerializable("tag", (Serializable) datas.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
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

    @Override
    public String getFragmentTitle(Context context) {
        return "线上字体";
    }

    /**
     * Forces plain mode and reloads the list. The mode switch is skipped before the view exists,
     * because the button field is still null then, but clear() is still called and returns early
     * on its own null checks.
     */
    public void refush(){
        Message message = Message.obtain();
        if(mSelectButton!=null&&handler!=null){
            message.what = 0;
            handler.sendMessage(message);
            mSelectButton.setText("编辑");
        }
        clear();
    }

    @Override
    public void fontInstalled(int code) {
        if(code==1){
            //安装判断
            MyUtil.showDialog(mContext , R.string.title,
                    R.string.goto_setting ,
                    R.string.cancel ,
                    R.string.samsug_message,new DialogClickListener() {
                        @Override
                        public void onLeftClick(DialogNomal dialog) {
                            MyUtil.showSamsungPreivew(mContext);
                        }
                        @Override
                        public void onRightClick(DialogNomal dialog) {
                        }
                    });
        }else if(code==2){
            MyUtil.showDialog(mContext , R.string.title,
                    R.string.goto_theme ,
                    R.string.use_instrtion ,
                    R.string.oppo_message,new DialogClickListener() {
                        @Override
                        public void onLeftClick(DialogNomal dialog) {
                            MyUtil.gotoOppoThemeManager(mContext,mIntent);
                        }
                        @Override
                        public void onRightClick(DialogNomal dialog) {
                            mContext.startActivity(new Intent(mContext, FaqActivity.class));
                        }
                    });
        }

    }
}
