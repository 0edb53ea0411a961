/*
 * Help screen listing per-manufacturer font-setup guides plus a video tutorial. onCreate wires
 * every row to onClick and starts a callback-based fetch of InstructionLink records, whose
 * non-empty fields fill one link per manufacturer. Tapping a manufacturer row opens
 * InstrtionHtmlActivity with that link under "html_url". The video row opens its link in the stock
 * browser and falls back to any app that can view it. MobclickAgent page timing brackets onResume
 * and onPause with the same page name.
 */
package com.briletix.font.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.bean.InstructionLink;
import com.briletix.font.callback.InstructionLinkCallback;

import java.util.List;

/**
 * 手机端设置字体 使用说明
 *
 */
public class FaqActivity extends TitleBarActivity implements View.OnClickListener {
    // 三星手机端
    private LinearLayout samsungLayout;

    // 华为手机端
    private LinearLayout huaweiLayout;

    // 金立手机端
    private LinearLayout gioneeLayout;

    // OPPO手机端
    private LinearLayout oppoLayout;

    // Vivo手机端
    private LinearLayout vivoLayout;

    // QQ安装教程
    private LinearLayout qqLayout;

    /**
     * Rebuilt on every openInstructionPage call. The video case uses its own local Intent and
     * leaves this field alone.
     */
    private Intent intent;

    // 三星链接
    private String samsungLink;

    // 华为链接
    private String huaweiLink;

    // 金立链接
    private String gioneeLink;

    // OPPO链接
    private String oppoLink;

    // Vivo链接
    private String vivoLink;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 返回
        getReturnLayout().setOnClickListener(this);
        // 设置标题文本
        getReturnText().setText(R.string.help);

        samsungLayout = (LinearLayout) findViewById(R.id.samsung_use);
        huaweiLayout = (LinearLayout) findViewById(R.id.huawei_use);
        gioneeLayout = (LinearLayout) findViewById(R.id.gionee_use);
        oppoLayout = (LinearLayout) findViewById(R.id.oppo_use);
        vivoLayout = (LinearLayout) findViewById(R.id.vivo_use);
        qqLayout = (LinearLayout) findViewById(R.id.qq_use);
        // All six rows share this activity's onClick, which tells them apart by view id.
        samsungLayout.setOnClickListener(this);
        huaweiLayout.setOnClickListener(this);
        gioneeLayout.setOnClickListener(this);
        oppoLayout.setOnClickListener(this);
        vivoLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        // 加载云端数据
        loadInstructionLinks();
    }

    /**
     * 加载云端数据
     */
    private void loadInstructionLinks() {
        // The link fields stay null until the callback delivers records. A row tapped before that
        // passes a null "html_url" to InstrtionHtmlActivity.
        new InstructionLink()
                .getInstructionLink(new InstructionLinkCallback() {
                    @Override
                    public void onInstructionLinksLoaded(List<InstructionLink> instructionLinks) {
                        // Each record may carry any subset of fields, and for each field the last
                        // non-empty value in list order wins. Example: records [{oppo:a}, {oppo:b,
                        // vivo:c}] leave oppoLink = b and vivoLink = c, and the other links keep
                        // their previous values.
                        for (InstructionLink item : instructionLinks) {
                            if (item.getGionee() != null && !TextUtils.isEmpty(item.getGionee())) {
                                gioneeLink = item.getGionee();
                            }

                            if (item.getVivo() != null && !TextUtils.isEmpty(item.getVivo())) {
                                vivoLink = item.getVivo();
                            }

                            if (item.getOppo() != null && !TextUtils.isEmpty(item.getOppo())) {
                                oppoLink = item.getOppo();
                            }

                            if (item.getHuawei() != null && !TextUtils.isEmpty(item.getHuawei())) {
                                huaweiLink = item.getHuawei();
                            }

                            if (item.getSamsung() != null && !TextUtils.isEmpty(item.getSamsung())) {
                                samsungLink = item.getSamsung();
                            }

                        }
                    }

                    // Status codes are ignored, so on failure every link keeps whatever value it
                    // had before.
                    @Override
                    public void onStatus(int code, String msg) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                onBackPressed();
                break;
            case R.id.samsung_use:
                openInstructionPage(samsungLink);
                break;
            case R.id.huawei_use:
                openInstructionPage(huaweiLink);
                break;
            case R.id.gionee_use:
                openInstructionPage(gioneeLink);
                break;
            case R.id.oppo_use:
                openInstructionPage(oppoLink);
                break;
            case R.id.vivo_use:
                openInstructionPage(vivoLink);
                break;
            case R.id.qq_use:
                // This local Intent shadows the field, so the instruction-page intent is not
                // touched.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse("http://video.fontapp.example/QQ_font_help.mp4");
                intent.setData(contentUrl);
                // Names the stock browser component explicitly. On devices without it,
                // startActivity throws ActivityNotFoundException and the catch below takes over.
                intent.setClassName(
                        "com.android.browser",
                        "com.android.browser.BrowserActivity"
                );
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No stock browser: any app that views the link opens it.
                    intent.setComponent(null);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开使用说明详情页面
     *
     * @param link
     */
    private void openInstructionPage(String link) {
        // Each call builds a fresh Intent. The link is passed through unchanged, even when it is
        // null, as the "html_url" extra that InstrtionHtmlActivity reads and loads.
        intent = new Intent(FaqActivity.this, InstrtionHtmlActivity.class);
        intent.putExtra("html_url", link);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计应用使用时长
        MobclickAgent.onPageStart(getString(R.string.help));
        // Page name comes from R.string.help, the same string onPause passes to onPageEnd, so
        // MobclickAgent can pair the two calls.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 统计应用使用时长
        MobclickAgent.onPageEnd(getString(R.string.help));
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_faq;
    }

}
