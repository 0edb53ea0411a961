/*
 * Collects a two-question feedback form about font switching and reports the answers as analytics
 * events; there is no network request of its own. onCreate binds the views and installs check
 * listeners that keep one highlighted option per question. onClick checks the network, then a
 * cached marker from an earlier submission, then both answers. It then tracks the events, stores
 * the marker and closes the page. onResume and onPause bracket the page for the analytics agent.
 */
package com.briletix.font.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.util.UmengEvents;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.cache.DataCache;
import com.briletix.model.fonts.utils.NetUtil;

public class CanNotChangeActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous listeners and the toast calls can refer to it.
     */
    private Context context;
    private Button submitButton;
    private EditText reportEdit;
    private RadioGroup switchReasonGroup;
    private RadioButton cannotSwitchRadio;
    private RadioButton howToSwitchRadio;
    private ActivityManager activityManager;
    private RadioGroup likeGroup;
    private RadioButton likeRadio;
    private RadioButton noLikeRadio;
    private RadioButton notSupportRadio;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The title bar's return area is routed to onClick, where R.id.return_layout leads to
        // onBackPressed.
        super.getReturnLayout().setOnClickListener(this);
        super.getReturnText().setText(R.string.switch_failure_feedback);

        // SOFT_INPUT_ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so
        // the form keeps its layout while the text field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        submitButton = (Button) findViewById(R.id.report_submit);
        submitButton.setOnClickListener(this);

        cannotSwitchRadio = (RadioButton) findViewById(R.id.cannot_switch);
        howToSwitchRadio = (RadioButton) findViewById(R.id.how_to_switch);
        likeRadio = (RadioButton) findViewById(R.id.like_fontmanger);
        noLikeRadio = (RadioButton) findViewById(R.id.no_like_fontmanger);
        switchReasonGroup = (RadioGroup) findViewById(R.id.Change_font_Radio);
        likeGroup = (RadioGroup) findViewById(R.id.like_fontmanger_radio);
        notSupportRadio = (RadioButton) findViewById(R.id.not_support);
        reportEdit = (EditText) findViewById(R.id.report_edit);

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Must run after the findViewById calls above, because it dereferences the group and
        // button fields.
        initRadioListeners();
    }

    private void initRadioListeners() {

        // Each branch sets all three buttons' checked state and paints only the chosen one
        // main_yellow, clearing the others. A checkedId that matches none of them, such as -1 when
        // the group is cleared, leaves both check state and backgrounds as they were.
        switchReasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == cannotSwitchRadio.getId()) {
                    cannotSwitchRadio.setChecked(true);
                    howToSwitchRadio.setChecked(false);
                    notSupportRadio.setChecked(false);

                    cannotSwitchRadio.setBackground(getResources().getDrawable(R.color.main_yellow));
                    howToSwitchRadio.setBackground(getResources().getDrawable(R.color.clear));
                    notSupportRadio.setBackground(getResources().getDrawable(R.color.clear));
                } else if (checkedId == howToSwitchRadio.getId()) {
                    cannotSwitchRadio.setChecked(false);
                    howToSwitchRadio.setChecked(true);
                    notSupportRadio.setChecked(false);

                    cannotSwitchRadio.setBackground(getResources().getDrawable(R.color.clear));
                    howToSwitchRadio.setBackground(getResources().getDrawable(R.color.main_yellow));
                    notSupportRadio.setBackground(getResources().getDrawable(R.color.clear));
                } else if (checkedId == notSupportRadio.getId()) {
                    cannotSwitchRadio.setChecked(false);
                    howToSwitchRadio.setChecked(false);
                    notSupportRadio.setChecked(true);


                    cannotSwitchRadio.setBackground(getResources().getDrawable(R.color.clear));
                    howToSwitchRadio.setBackground(getResources().getDrawable(R.color.clear));
                    notSupportRadio.setBackground(getResources().getDrawable(R.color.main_yellow));
                }


            }
        });
        // Same pattern for the like and no-like pair: the chosen button turns main_yellow and the
        // other is cleared.
        likeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == likeRadio.getId()) {
                    likeRadio.setChecked(true);
                    noLikeRadio.setChecked(false);

                    likeRadio.setBackground(getResources().getDrawable(R.color.main_yellow));
                    noLikeRadio.setBackground(getResources().getDrawable(R.color.clear));
                } else if (checkedId == noLikeRadio.getId()) {
                    likeRadio.setChecked(false);
                    noLikeRadio.setChecked(true);

                    likeRadio.setBackground(getResources().getDrawable(R.color.clear));
                    noLikeRadio.setBackground(getResources().getDrawable(R.color.main_yellow));
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.return_layout:
                onBackPressed();
                break;
            case R.id.report_submit:
                // The gates run in a fixed order: network first, then the cached marker, then the
                // answers. Events are sent only when all of them pass.
                if (!NetUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, context.getResources().getString(R.string.download_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A non-empty value under send_time_report is written only by the success branch
                // below. Its presence means a report was already sent, so the user gets the
                // has_submit toast and nothing is tracked.
                boolean isHasSend = !TextUtils.isEmpty(DataCache.getInstance().readValue("send_time_report"));
                if (isHasSend) {
                    Toast.makeText(context, context.getResources().getString(R.string.has_submit), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Device model and OS version joined by one space; for example, model X1 and
                // version 9 give "X1 9". It is sent with the switch-reason event.
                String modelName = FontsApplication.getModel() + " " + FontsApplication.getOSVersion();
                // The checks run from broadest to narrowest. With nothing chosen the user sees
                // commit_option_first. If only the like question is answered, cannot_switch_option
                // is shown. If only a reason is chosen, choose_is_like is shown.
                if (!cannotSwitchRadio.isChecked() && !howToSwitchRadio.isChecked() && !notSupportRadio.isChecked() && !likeRadio.isChecked() && !noLikeRadio.isChecked()) {
                    Toast.makeText(context, context.getResources().getString(R.string.commit_option_first), Toast.LENGTH_SHORT).show();

                } else if (!cannotSwitchRadio.isChecked() && !howToSwitchRadio.isChecked() && !notSupportRadio.isChecked()) {
                    Toast.makeText(context, context.getResources().getString(R.string.cannot_switch_option), Toast.LENGTH_SHORT).show();

                } else if (!likeRadio.isChecked() && !noLikeRadio.isChecked()) {
                    Toast.makeText(context, context.getResources().getString(R.string.choose_is_like), Toast.LENGTH_SHORT).show();

                } else {
                    // Exactly one reason event is tracked. The how-to-switch answer also starts
                    // FaqActivity before this page is closed by onBackPressed below.
                    if (cannotSwitchRadio.isChecked()) {
                        UmengEvents.trackCannotSwitch(context, modelName);
                    } else if (howToSwitchRadio.isChecked()) {
                        UmengEvents.trackHowToSwitch(context, modelName);
                        Intent intent = new Intent();
                        intent.setClass(context, FaqActivity.class);
                        startActivity(intent);
                    } else if (notSupportRadio.isChecked()) {
                        UmengEvents.trackNotSupport(context, modelName);
                    }
                    if (likeRadio.isChecked()) {
                        UmengEvents.trackLikeFontSwitch(context, "like");
                    } else if (noLikeRadio.isChecked()) {
                        UmengEvents.trackLikeFontSwitch(context, "unLike");
                    }

                    // The current time in milliseconds becomes the marker read at the check above,
                    // with 300L as the third argument. It is written only after both events have
                    // been tracked.
                    DataCache.getInstance().put("send_time_report", String.valueOf(System.currentTimeMillis()), 300L);
                    Toast.makeText(context, context.getResources().getString(R.string.report_submit_success), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls use the same string resource, so the analytics agent can
        // pair them.
        MobclickAgent.onPageStart(getString(R.string.switch_failure_feedback));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.switch_failure_feedback));
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.can_not_change;
    }
}
