/*
 * Builds a dialog from a fixed layout with a title, a content area and two buttons. The content is
 * either a message or an input field built on demand. Each constructor calls initViews, which
 * inflates the layout and wires both buttons to notify the optional DialogListener and then
 * dismiss. setMessageText, setInputHint and setInputText each clear the content area and insert a
 * fresh view, so the last call decides what shows.
 */
package com.briletix.font.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.font.R;

/**
 * 自定义消息Dialog
 */
public class DialogNomal extends Dialog {

    private Context context;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button okButton;
    /**
     * Null until setInputHint or setInputText runs; setMessageText leaves it as it was, so an
     * EditText no longer in the layout still supplies the OK text and getInputText.
     */
    private EditText inputView;

    public interface DialogListener {
        void onCancelClicked();

        void onOkClicked(String inputText);

    }

    /**
     * Optional; when null, both buttons still dismiss the dialog.
     */
    private DialogListener listener;

    /**
     * 构造方法
     */
    public DialogNomal(Context context) {
        // All three constructors store the context and call initViews, so the views exist before
        // any setter runs; the context later builds the content views and fetches the input method
        // service.
        super(context);
        this.context = context;
        initViews();
    }

    public DialogNomal(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    protected DialogNomal(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }

    /**
     * 初始化所有的控件Id
     */
    private void initViews() {
        // Clears the default window background so only the inflated layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must run before the findViewById calls below, which look up ids inside this layout.
        setContentView(R.layout.dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentLayout = (LinearLayout) findViewById(R.id.dialog_content);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        okButton = (Button) findViewById(R.id.dialog_ok);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClicked();
                }
                // dismiss runs after the listener, so the callback runs while the dialog is still
                // showing.
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Defaults to an empty string, so onOkClicked never receives null when no
                    // input field was added.
                    String inputText = "";
                    if (inputView != null) {
                        inputText = inputView.getText().toString();
                    }
                    listener.onOkClicked(inputText);
                }
                dismiss();
            }
        });

        // The keyboard is requested only once the dialog is shown and only when an input field
        // exists; SHOW_IMPLICIT marks the request as not an explicit user action.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 显示虚拟键盘
                if (inputView != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * 设置dialog的标题内容
     */
    public DialogNomal setTitleText(String text) {
        // Setters return this so calls chain, e.g. setTitleText(a).setOkText(b).setCancelText(c);
        // the int overloads take string resource ids.
        titleView.setText(text);
        return this;
    }

    public DialogNomal setTitleText(int textId) {
        titleView.setText(textId);
        return this;
    }

    public DialogNomal setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public DialogNomal setCancelText(int textId) {
        cancelButton.setText(textId);
        return this;
    }

    public DialogNomal setOkText(String text) {
        okButton.setText(text);
        return this;
    }

    public DialogNomal setOkText(int textId) {
        okButton.setText(textId);
        return this;
    }

    /**
     * Builds a new, empty EditText with a hint, styled like the one in setInputText, and makes it
     * the only child of the content area.
     */
    public void setInputHint(String text) {
        inputView = new EditText(context);
        inputView.setHint(text);

        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        inputView.setTextColor(getContext().getResources().getColor(android.R.color.background_dark));
        inputView.setGravity(Gravity.CENTER);
        inputView.setBackgroundDrawable(null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        inputView.setLayoutParams(layoutParams);
        // Clearing first keeps at most one content view; an earlier message or input is discarded.
        contentLayout.removeAllViews();
        contentLayout.addView(inputView);
    }

    public void setInputText(String text) {
        inputView = new EditText(context);
        inputView.setText(text);

        inputView.clearFocus();
        // 选中扩展名之前的部分
        int pos = text.lastIndexOf(".");
        // "myfont.ttf" has its last dot at 6, so "myfont" is selected; "notes" has none (-1), so
        // all 5 characters are selected; "a.b.c" selects "a.b".
        if (pos == -1) {
            inputView.setSelection(0, text.length());
        } else {
            inputView.setSelection(0, pos);
        }
        inputView.requestFocus();
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        inputView.setTextColor(getContext().getResources().getColor(android.R.color.background_dark));
        inputView.setGravity(Gravity.CENTER);
        inputView.setBackgroundDrawable(null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        inputView.setLayoutParams(layoutParams);
        contentLayout.removeAllViews();
        contentLayout.addView(inputView);
    }

    /**
     * Reads the live field, so user edits are included; returns "" when no input field was ever
     * created.
     */
    public String getInputText() {
        if (inputView != null) {
            return inputView.getEditableText().toString();
        } else {
            return "";
        }
    }

    /**
     * 设置dialog的显示内容
     */
    public void setMessageText(int textId) {
        // Builds a message view from a string resource, 14 sp dark brown text with 20 px side
        // margins, and replaces whatever content was shown.
        messageView = new TextView(context);

        messageView.setTextSize(14);
        messageView.setTextColor(getContext().getResources().getColor(R.color.dark_brown));
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(20, 0, 20, 0);
        messageView.setLayoutParams(layoutParams);
        messageView.setText(textId);
        contentLayout.removeAllViews();
        contentLayout.addView(messageView);
    }


    /**
     * dialog按钮点击回调
     */
    public void setListener(DialogListener listener) {
        // Replaces any earlier listener; passing null makes the buttons only dismiss.
        this.listener = listener;
    }

    /**
     * 设置弹框显示的方法
     */
    @Override
    public void show() {
        // Only delegates to Dialog.show; the keyboard request happens in the OnShowListener set in
        // initViews.
        super.show();

    }


}
