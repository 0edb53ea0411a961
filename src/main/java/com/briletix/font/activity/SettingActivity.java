package com.briletix.font.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.view.CircularImage;
import com.briletix.model.fonts.account.FontInstaller;
import com.briletix.model.fonts.callback.ActionCallback;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

/**
 * description: 应用的设置页面
 */
public class SettingActivity extends TitleBarActivity implements View.OnClickListener {
    private RelativeLayout localFontLayout, spareLayout, extraLayout, statementLayout, checkVersionLayout;
    /**
     * Holds the isUpdate flag as last read by readUpdateFlag.
     */
    private boolean hasUpdate;
    private TextView qqGroupText, versionText, stateText;
    private Intent intent;
    private ProgressBar updateProgress;
    private ImageView redDot;
    private Context context;
    private CircularImage avatarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The return views come from the base class, which inflates the layout inside its
        // onCreate, so super.onCreate must run first.
        super.getReturnLayout().setOnClickListener(this);
        super.getReturnText().setText(R.string.setting);
        versionText = (TextView) findViewById(R.id.text_version);
        // Shows an empty string when the package lookup fails.
        versionText.setText(getVersionName(context));
        // A single Intent is reused; setClass retargets it for each row click.
        intent = new Intent();
        localFontLayout = (RelativeLayout) findViewById(R.id.local_font);
        statementLayout = (RelativeLayout) findViewById(R.id.stament);
        checkVersionLayout = (RelativeLayout) findViewById(R.id.check_version);
        updateProgress = (ProgressBar) findViewById(R.id.update_progress);
        stateText = (TextView) findViewById(R.id.state);
        redDot = (ImageView) findViewById(R.id.set_red);

        localFontLayout.setOnClickListener(this);
        statementLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);

        View qqGroup = findViewById(R.id.qq_group);
        qqGroupText = (TextView) findViewById(R.id.qq_group_context);
        // Clicks go through SettingClickListener, which calls onQqGroupClick.
        qqGroup.setOnClickListener(SettingClickListener.of(this));

        if (readUpdateFlag()) {
            redDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-private so that SettingClickListener in the same package can call it.
     */
    void onQqGroupClick(View view) {
        copyToClipboard(qqGroupText.getText().toString());
    }

    private void copyToClipboard(String src) {
        final ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Keeps only the text before the first space, so "abc def" copies "abc"; text without a
        // space is copied whole.
        final int firstSpace = src.indexOf(" ");
        final String text;
        if (firstSpace == -1) {
            text = src;
        } else {
            text = src.substring(0, firstSpace);
        }
        // Replaces the current clipboard contents with the plain text.
        manager.setText(text);
        Toast.makeText(context, R.string.qq_group_content, Toast.LENGTH_SHORT).show();
    }

    private boolean readUpdateFlag() {
        // Defaults to false when the key has never been written.
        hasUpdate = SharedPreferencesUtils.getBoolean(this, "isUpdate", false);
        return hasUpdate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.seeting_page));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                onBackPressed();
                break;
            // The local font row opens the list of the phone's font files.
            case R.id.local_font:
                intent.setClass(this, FontsListActivity.class);
                startActivity(intent);
                break;
            case R.id.stament:
                intent.setClass(this, StatementActivity.class);
                startActivity(intent);
                break;
            case R.id.check_version:
                // The red dot is hidden before the check whatever its result; the stored isUpdate
                // flag is not changed here.
                redDot.setVisibility(View.INVISIBLE);
                updateProgress.setVisibility(View.VISIBLE);
                FontInstaller.getInstance().checkUpdate(SettingActivity.this, new ActionCallback() {
                    @Override
                    public void onStart() {
                        // In onStart, a long toast shows the already_new text followed by the
                        // current version name, and the progress bar is hidden; onFinish also
                        // hides it.
                        Toast.makeText(SettingActivity.this, getString(R.string.already_new) + getVersionName(context), Toast.LENGTH_LONG).show();
                        updateProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        updateProgress.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.seeting_page));
        MobclickAgent.onPause(this);
    }

    /**
     * Static so any Context can use it; it returns "" when NameNotFoundException is caught.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
