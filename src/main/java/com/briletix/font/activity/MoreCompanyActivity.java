/*
 * Shows partner companies in a five-column grid and opens the page of a tapped company.
 * loadCompanies asks CompanyBean for every company record. When the records arrive, the adapter
 * receives the list, is attached to the RecyclerView, and gets a click listener. A tap stores the
 * chosen CompanyBean under "comLinkTag" in a shared Bundle, puts that Bundle on a shared Intent
 * for CompanyH5Activity and starts it.
 */
package com.briletix.font.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.adapter.CompanyAdapter;
import com.briletix.model.fonts.bean.CompanyBean;
import com.briletix.model.fonts.callback.PagedListCallback;

import java.util.List;

/**
 * 查看更多合作公司页面
 *
 */

public class MoreCompanyActivity extends TitleBarActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    /**
     * Serves only as the entry point for getAllCompanyInfo; its own fields are never read here.
     */
    private CompanyBean companyBean;

    private CompanyAdapter adapter;

    /**
     * One Intent and one Bundle are reused for every tap. Each tap overwrites "comLinkTag" before
     * starting, so CompanyH5Activity reads the latest selection.
     */
    private Intent intent;

    private Bundle bundle;

    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;

        // 返回
        getReturnLayout().setOnClickListener(this);
        // 设置标题文本
        getReturnText().setText(R.string.more_company);

        // 软键盘弹出时平移窗口内容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        bundle = new Bundle();
        intent = new Intent(context, CompanyH5Activity.class);

        recyclerView = (RecyclerView) findViewById(R.id.company_info_recycler);
        companyBean = new CompanyBean();
        adapter = new CompanyAdapter(context);

        // A span count of 5 puts five companies on each row.
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(manager);

        loadCompanies();
    }

    private void loadCompanies() {
        companyBean.getAllCompanyInfo(new PagedListCallback<CompanyBean>() {
            @Override
            public void onItems(List<CompanyBean> items) {
                // The adapter is attached only after data arrives, so the grid stays empty until
                // then, and also when onStatus is called instead.
                adapter.setCompanies(items);
                recyclerView.setAdapter(adapter);

                adapter.setItemClickListener(new CompanyAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes adapter.getCompanies(), which is the list set just
                        // above.
                        bundle.putSerializable("comLinkTag", adapter.getCompanies().get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onStatus(int code, String msg) {

            }
        }, context);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计应用使用时长
        MobclickAgent.onPageStart(getString(R.string.more_company));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 统计应用使用时长
        MobclickAgent.onPageEnd(getString(R.string.more_company));
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.more_company;
    }

}
