/*
 * Shows the locally recorded fonts, kept as a Gson-serialized List of DocBean at the root path
 * plus /lcoalFont/search.json, in a list with a use button and a delete button on each row. Each
 * change is written back to that file, then clear() rereads the file and rebuilds the adapter, so
 * the file is the record that persists. An edit mode, switched through Handler messages 1 and 0,
 * shows checkboxes whose state lives in the adapter's static position-to-boolean map; the commit
 * button deletes the checked rows. setLcoalFragment must be called before the look button is
 * pressed.
 */
package com.briletix.font.fragments;

import android.content.Context;
import android.content.Intent;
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
import com.briletix.font.adapter.EditCheakSeletAdapter;
import com.briletix.font.adstractClass.ListClickListener;
import com.briletix.font.bean.DocBean;
import com.briletix.font.cache.CacheConfig;
import com.briletix.font.callback.DialogClickListener;
import com.briletix.font.dialog.DialogNomal;
import com.briletix.font.utils.MyUtil;
import com.briletix.font.utils.UseFontUtil;
import com.briletix.model.fonts.utils.CacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles every button click and list item click itself; the row use and delete actions arrive
 * through the two ListClickListener fields passed to each adapter it builds.
 */
public class DownFontFragment  extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button mLookButton,ok;//查看 确认
    private TextView noFont;//没有字体时的提示
    private LinearLayout notFound, seletLinearLayout;//没有结果
    /**
     * Starts as an empty list so size checks work when no file exists; every reload assigns a new
     * list to this field.
     */
    private List<Object> datas;//数据
    private Context mContext;//上下文
    private ListView listView;
    private EditCheakSeletAdapter adapter;

    //删除按钮点击事件
    private ListClickListener delFontClick = new ListClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            // Kept in a field because the dialog callback reads it when a button is pressed, not
            // when the row is clicked.
            outPostion = position;
            MyUtil.showDialog(mContext, R.string.title, R.string.yes, R.string.no,
                    R.string.is_delete_font, new DialogClickListener() {
                @Override
                public void onLeftClick(DialogNomal dialog) {
                    // With an empty list there is nothing to remove, so the record file is deleted
                    // and clear() takes its no-file branch.
                    if (datas.size() != 0) {
                        datas.remove(outPostion);
                        String json = lcoalGson.toJson(datas);
                        CacheUtils.saveObject(lcFontJsonPath, json);
                        clear();
                    } else {
                        lcFontFile.delete();
                        clear();
                    }
                }

                @Override
                public void onRightClick(DialogNomal dialog) {
                }
            });
        }
    };
    private Boolean isShow = false;//标志点击Edit时初始化数据
    private String fontJson;//从缓存文件获取到的Json数据
    private CheckBox checkBox;// 用来显示CheckBox图标
    private Intent intent;//跳转Activity的Intent对象
    private Button mSelectButton;//编辑
    private Button mSelectAllButton;// 全选按钮
    private Button mCancelAllButton;// 取消按钮
    private Button mCommitButton;// 确认按钮
    private RelativeLayout relativeLayout;// 编辑绘制布局
    private int checkNum; // 记录选中的CheckBox的个数
    private List<DocBean> allDatas;
    private ArrayList<String> checkList; // 选中的CheckBox的name集合
    //使用字体点击事件
    private ListClickListener useFontClick = new ListClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            outPostion = position;
            outDocBean = (DocBean) datas.get(position);
            MyUtil.showDialog(mContext, R.string.title, R.string.qq_usefont,
                    R.string.mobile_usefont, R.string.is_check_font, new DialogClickListener() {
                @Override
                public void onLeftClick(DialogNomal dialog) {
                    showQqUseTipDialog(mContext, outDocBean.getPath());
                }

                @Override
                public void onRightClick(DialogNomal dialog) {
                    UseFontUtil.useLcoalFont(getActivity(), new File(outDocBean.getPath()), intent);
                }
            });
        }
    };
    private Gson lcoalGson;
    private DocBean outDocBean;//当前文件对应的DocBean(包含文件名称，解析前的字符串)
    private int outPostion;//当前点击文件在datas中的索引
    private File lcFontFile;//本地字体记录文件
    private String lcFontJsonPath;//本地字体记录文件路径
    /**
     * Must be set through setLcoalFragment before the look button is clicked, because onClick uses
     * it without a null check.
     */
    private LcoalFontFragment lcoalFontFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building adapters, dialogs and toasts after attach.
        this.mContext = context;
    }

    public void setLcoalFragment(LcoalFontFragment lcoalFontFragment) {
        this.lcoalFontFragment = lcoalFontFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The look button opens the font circle page through lcoalFontFragment.
        mLookButton = view.findViewById(R.id.look);
        mLookButton.setText(R.string.fontcircle_look);
        mLookButton.setOnClickListener(this);
        noFont = view.findViewById(R.id.no_font);
        noFont.setText(R.string.add_font_to_down);

        relativeLayout = view.findViewById(R.id.edit_layout);
        checkBox = view.findViewById(R.id.check_box);

        // One Intent shared by every use-font action.
        intent = new Intent();

        lcoalGson = new Gson();

        notFound = view.findViewById(R.id.not_found);
        datas = new ArrayList<>();
        listView = view.findViewById(R.id.drink_list);
        // ok and mCommitButton both resolve R.id.btn_commit, so they are the same delete button,
        // and its listener is registered once, through ok.
        ok = view.findViewById(R.id.btn_commit);
        seletLinearLayout = view.findViewById(R.id.ll_btns);
        mSelectButton = view.findViewById(R.id.btn_select);
        mSelectAllButton = view.findViewById(R.id.btn_select_all);
        mCancelAllButton = view.findViewById(R.id.btn_select_cancel);
        mCommitButton = view.findViewById(R.id.btn_commit);
        mCommitButton.setText(R.string.font_delete);
        mSelectAllButton.setOnClickListener(this);
        mCancelAllButton.setOnClickListener(this);
        mSelectButton.setOnClickListener(this);
        ok.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // clear() and deleteCheckFont() reread this same path, so all reads and writes go to one
        // file.
        lcFontJsonPath = CacheConfig.getRootPath() + "/lcoalFont/search.json";
        lcFontFile = new File(lcFontJsonPath);
        if (lcFontFile.exists()) {
            // CacheUtils stores the JSON string as an object, so it comes back as a String, which
            // Gson turns into a List of DocBean.
            fontJson = (String) CacheUtils.restoreObject(lcFontJsonPath);
            datas = lcoalGson.fromJson(fontJson, new TypeToken<List<DocBean>>() {
            }.getType());
            // A file holding an empty list counts as no fonts: the list area is hidden and the
            // not-found view is shown.
            if (datas.size() == 0) {
                relativeLayout.setVisibility(View.INVISIBLE);
                notFound.setVisibility(View.VISIBLE);
                seletLinearLayout.setVisibility(View.GONE);
            }
            isShow = false;
        } else {
            isShow = false;
            relativeLayout.setVisibility(View.INVISIBLE);
            notFound.setVisibility(View.VISIBLE);
        }
        // isShow is false on both paths above, so this always starts in normal mode with the
        // button reading edit; the following line hides the button bar in either case.
        if (isShow) {
            mSelectButton.setText(R.string.cancel);
            seletLinearLayout.setVisibility(View.GONE);
        } else {
            mSelectButton.setText(R.string.edit);
            seletLinearLayout.setVisibility(View.VISIBLE);
        }
        seletLinearLayout.setVisibility(View.GONE);
        // The adapter starts without checkboxes and receives the two row click listeners.
        adapter = new EditCheakSeletAdapter(mContext, useFontClick, delFontClick);
        adapter.setBoolean(false);
        adapter.updateData(datas);
        listView.setAdapter(adapter);



    }




    /**
     * Bound to the Looper of the thread that creates the fragment, so a message runs after the
     * click handler that posted it returns. Message 1 enters edit mode with a checkbox adapter and
     * the button bar shown; message 0 leaves it. Both build a fresh adapter over the current
     * datas.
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
                // 显示编辑按钮栏
                seletLinearLayout.setVisibility(View.VISIBLE);
            } else if (msg.what == 0) {
                adapter = new EditCheakSeletAdapter(mContext, useFontClick, delFontClick);
                adapter.setBoolean(false);
                adapter.updateData(datas);
                listView.setAdapter(adapter);
                isShow = false;
                // 隐藏编辑按钮栏
                seletLinearLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Paired with onPageStart in onResume under the same page name so Umeng can time this
        // page.
        MobclickAgent.onPageEnd(getResources().getString(R.string.down_line_font));//统计 基线页
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("zt===", "onResume");
        MobclickAgent.onPageStart(getResources().getString(R.string.down_line_font));//统计 基线页
    }

    /**
     * Reloads datas from the record file and installs a new adapter in normal mode. The nested
     * checks make it a no-op until onViewCreated has set these fields, so calling refush() before
     * the view exists does nothing.
     */
    private void clear() {

        if (datas != null) {
            if (adapter != null) {
                if (notFound != null) {
                    if (lcFontFile != null) {
                        if (adapter != null) {
                            if (lcFontJsonPath != null) {
                                if (lcFontFile.exists()) {
                                    // The file is reread instead of reusing datas, so callers must
                                    // save their change before calling this.
                                    fontJson = (String) CacheUtils.restoreObject(lcFontJsonPath);
                                    datas.clear();
                                    datas = lcoalGson.fromJson(fontJson, new TypeToken<List<DocBean>>() {
                                    }.getType());
                                    adapter.updateData(datas);
                                    // An empty list shows the not-found view, and a non-empty one
                                    // shows the list; the edit button bar is hidden in both cases.
                                    if (datas.size() == 0) {
                                        relativeLayout.setVisibility(View.INVISIBLE);
                                        seletLinearLayout.setVisibility(View.GONE);
                                        notFound.setVisibility(View.VISIBLE);
                                    } else {
                                        relativeLayout.setVisibility(View.VISIBLE);
                                        notFound.setVisibility(View.INVISIBLE);
                                        seletLinearLayout.setVisibility(View.GONE);
                                    }
                                    adapter = new EditCheakSeletAdapter(mContext, useFontClick, delFontClick);
                                    adapter.setBoolean(false);
                                    adapter.updateData(datas);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    relativeLayout.setVisibility(View.INVISIBLE);
                                    seletLinearLayout.setVisibility(View.GONE);
                                    notFound.setVisibility(View.VISIBLE);
                                    mSelectButton.setText(R.string.edit);
                                    datas.clear();
                                    adapter = new EditCheakSeletAdapter(mContext, useFontClick, delFontClick);
                                    adapter.setBoolean(false);
                                    adapter.updateData(datas);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches edit mode through the handler. The label changes at once, and the adapter
            // swap happens when the message is handled. With no fonts it stays in normal mode and
            // shows a toast.
            case R.id.btn_select:
                if (datas.size() != 0) {
                    if (isShow) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        handler.sendMessage(msg);
                        mSelectButton.setText(R.string.edit);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        mSelectButton.setText(R.string.cancel);
                    }

                } else {
                    mSelectButton.setText(R.string.edit);
                    seletLinearLayout.setVisibility(View.GONE);
                    Toast.makeText(mContext, R.string.down_no_font, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_select_all:
                // Marks positions 0 to size-1 in the adapter's static selection map;
                // notifyDataSetChanged then redraws the checkboxes from that map.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    EditCheakSeletAdapter.getIsSelected().put(i, true);
                }
                checkNum = adapter.getData().size();
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_select_cancel:
                for (int i = 0; i < adapter.getData().size(); i++) {
                    EditCheakSeletAdapter.getIsSelected().put(i, false);
                }
                checkNum = adapter.getData().size();
                adapter.notifyDataSetChanged();
                break;
            // deleteCheckFont() already reloads through clear(); this check only hides the layouts
            // when nothing is left.
            case R.id.btn_commit:
                deleteCheckFont();
                if (datas.size() == 0) {
                    relativeLayout.setVisibility(View.INVISIBLE);
                    seletLinearLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.look:
                lcoalFontFragment.toFontCircleFragment();
                break;
            default:
                break;
        }

    }

    //删除选中项
    public void deleteCheckFont() {
        HashMap<Integer, Boolean> map = EditCheakSeletAdapter.getIsSelected();
        fontJson = (String) CacheUtils.restoreObject(lcFontJsonPath);
        // allDatas is parsed separately from the adapter's items, so the matching below relies on
        // DocBean.equals rather than on object identity.
        allDatas = lcoalGson.fromJson(fontJson, new TypeToken<List<DocBean>>() {
        }.getType());
        List<DocBean> resultList = new ArrayList<>();

        for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
            int key = entry.getKey();
            boolean boo = entry.getValue();
            if (adapter.getData().size() != 0 &&boo&&adapter.getData().size() > key) {
                //获取选中项的内容
                resultList.add((DocBean) adapter.getData().get(key));
            }

        }
        //去重：保存除了checkedList包含的所有元素
        allDatas = deleteSame(allDatas, resultList);
        // Saved before clear() runs, because clear() rebuilds the list from this file.
        String tempJon = lcoalGson.toJson(allDatas);
        //保存除去选中项之后的新集合
        CacheUtils.saveObject(lcFontJsonPath, tempJon);
        //删除完成，重置所有状态

        Message msg = Message.obtain();
        // Handled after this method returns, so the handler's adapter rebuild and isShow reset run
        // after clear() and use the list that clear() reloaded.
        msg.what = 0;
        handler.sendMessage(msg);
        mSelectButton.setText(R.string.edit);
        clear();
    }

    //去重方法
    private List<DocBean> deleteSame(List<DocBean> datas, List<DocBean> checkedList) {
        // The datas parameter shadows the field, so the list edited in place here is the one
        // passed in, allDatas, and that same list is returned.
        for (Iterator<DocBean> it = datas.iterator(); it.hasNext(); ) {
            DocBean data = it.next();
            for (int i = 0; i < checkedList.size(); i++) {
                if (data.equals(checkedList.get(i))) {
                    it.remove();
                }
            }
        }
        return datas;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the row's ViewHolder from its tag, flips the checkbox and records the new state
        // under row position i in the shared map that deleteCheckFont reads.
        EditCheakSeletAdapter.ViewHolder holder = (EditCheakSeletAdapter.ViewHolder) view.getTag();
        holder.cb.toggle();
        EditCheakSeletAdapter.getIsSelected().put(i, holder.cb.isChecked());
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
     * Public way to reload from the record file, same as clear(), and likewise a no-op before the
     * view is created.
     */
    public void refush() {
        clear();
    }

    @Override
    public String getFragmentTitle(Context context) {
        // Returns the same title whatever the context.
        return "本地字体";
    }

    /**
     * Base for row listeners that read the row position from the clicked view's tag. The tag must
     * be an Integer, since the cast and unboxing fail otherwise.
     */
    public abstract static class DownClickListener implements View.OnClickListener {

        public abstract void myOnClick(int position, View v);

        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }
    }


}
