/*
 * Shows every comment on one font, which arrives as a FontTable in the starting intent. Users can
 * post, delete, like and open follow-up comments from here. The comment list is loaded in onCreate
 * and reloaded in each onResume, so it is fresh after returning from another screen. A new comment
 * is sent either from the send button or from the Enter key. It is saved to the server and then
 * appended to the adapter, without a reload. Deletion goes through a confirm dialog and removes
 * the comment's child comments along with it. Tapping a comment opens ChildCommentActivity, and
 * likes are limited by flags kept in shared preferences.
 */
package com.briletix.font.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.briletix.font.R;
import com.briletix.font.adapter.CommentAdapter;
import com.briletix.font.bean.Comment;
import com.briletix.font.bean.UserInfo;
import com.briletix.font.callback.DialogCallback;
import com.briletix.font.dialog.DialogNomal;
import com.briletix.font.util.AppUtils;
import com.briletix.font.util.Toaster;
import com.briletix.font.util.UmengEvents;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.TypedListCallback;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends TitleBarActivity implements View.OnClickListener {
    private TextView hideDownView;
    private EditText commentInput;
    private Button sendButton;
    private Intent intent;
    private Bundle extras;
    private FontTable fontTable;
    private Comment commentBean;
    private CommentAdapter commentAdapter;
    private ListView commentList;
    private Context context;
    private LinearLayout noCommentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        context = this;
        super.getReturnLayout().setOnClickListener(this);
        super.getReturnText().setText(R.string.more_comment_page_text);
        noCommentLayout = (LinearLayout) findViewById(R.id.no_commnet_layout);
        commentBean = new Comment();
        commentList = (ListView) findViewById(R.id.comment_list);
        commentAdapter = new CommentAdapter(getApplicationContext());
        commentList.setAdapter(commentAdapter);
        hideDownView = (TextView) this.findViewById(R.id.hide_down);
        commentInput = (EditText) this.findViewById(R.id.comment_content);
        sendButton = (Button) findViewById(R.id.comment_send);
        intent = this.getIntent();
        extras = intent.getExtras();
        // The screen needs the starting intent to carry a FontTable under the "tag" key. Both
        // loads and sendComment use it.
        fontTable = (FontTable) extras.getSerializable("tag");
        // The first load fills the adapter only when comments exist and otherwise shows the
        // no-comment layout. Load errors are ignored.
        commentBean.getFontAllComment(new TypedListCallback<Comment>() {
            @Override
            public void onItems(List<Comment> list) {
                if (list.size() > 0) {
                    commentAdapter.setComments(list);
                    noCommentLayout.setVisibility(View.INVISIBLE);
                } else {
                    noCommentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStatus(int code, String message) {
            }
        }, fontTable);
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so on first display the comments are requested twice: once
        // from initView and once here.
        refreshComments();
    }

    /**
     * 页面恢复时，更新评论数据
     */
    private void refreshComments() {
        if (commentAdapter != null && noCommentLayout != null && fontTable != null && commentBean != null) {
            commentBean.getFontAllComment(new TypedListCallback<Comment>() {
                @Override
                public void onItems(List<Comment> list) {
                    if (list.size() > 0) {
                        commentAdapter.setComments(list);
                        noCommentLayout.setVisibility(View.INVISIBLE);
                    } else {
                        // An empty result still replaces the adapter's list, so comments deleted
                        // elsewhere disappear from the view.
                        commentAdapter.setComments(list);
                        noCommentLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onStatus(int code, String message) {

                }
            }, fontTable);
        }
    }

    public void bindListeners() {
        commentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key down sends once per Enter press instead of on both down and
                // up. Returning false lets the field handle the key as usual.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(CommentActivity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    sendComment();
                }
                return false;
            }

        });
        //隐藏下方键盘
        hideDownView.setOnClickListener(this);
        //发送评论事件
        sendButton.setOnClickListener(this);
        //评论删除功能
        commentAdapter.setOnCommentDeleteListener(new CommentAdapter.OnCommentDeleteListener() {
            @Override
            public void onDelete(final int position) {
                AppUtils.showConfirmDialog(context, R.string.friendship_hints, R.string.yes, R.string.no, R.string.is_deltete_comment, new DialogCallback() {
                    @Override
                    public void onConfirm(DialogNomal dialog) {
                        //查询这条评论下的子评论，删除全部。
                        new Comment().getChildComment(new TypedListCallback<Comment>() {
                            @Override
                            public void onItems(List<Comment> list) {
                                if (list.size() > 0) {
                                    List<BmobObject> comments = new ArrayList<>();
                                    for (Comment comment : list) {
                                        comments.add(comment);
                                    }
                                    // Children are deleted in one call, and only when the lookup
                                    // found any.
                                    Comment.deleteComments(comments);
                                }
                            }

                            @Override
                            public void onStatus(int code, String message) {

                            }
                        }, commentAdapter.getComments().get(position));
                        Comment.deleteComment(commentAdapter.getComments().get(position).getObjectId());
                        commentAdapter.removeComment(position);
                        // The empty layout returns once the last comment has been removed locally.
                        if (commentAdapter.getComments().size() == 0) {
                            noCommentLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancel(DialogNomal dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
        //评论跟帖功能
        commentAdapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ChildCommentActivity.class);
                Bundle extras = new Bundle();
                // The tapped comment is passed to the child screen as a Serializable under
                // "commentTag".
                extras.putSerializable("commentTag", commentAdapter.getComments().get(position));
                intent.putExtras(extras);
                CommentActivity.this.startActivity(intent);
            }
        });
        //评论点赞
        commentAdapter.setOnCommentLikeListener(new CommentAdapter.OnCommentLikeListener() {
            @Override
            public void onLike(int position) {
                Comment comment = commentAdapter.getComments().get(position);
                // Whichever result checkDailyLike gives, the count is updated only when
                // isCommentLiked is true. In that case the flag stored under the comment's object
                // id plus "good" is then set false. Otherwise a once-only toast shows the
                // daily-limit message.
                if (AppUtils.checkDailyLike(getApplicationContext(), comment)) {
                    if (AppUtils.isCommentLiked(getApplicationContext(), comment)) {
                        AppUtils.updateGoodCount(position, commentList, commentAdapter, commentBean);
                        //清空标记
                        SharedPreferencesUtils.setBoolean(getApplicationContext(), comment.getObjectId() + "good", false);
                    } else {
                        Toaster.showToastOnce(context, getResources().getString(R.string.one_time_only_everyday), 200);
                    }
                } else {
                    if (AppUtils.isCommentLiked(getApplicationContext(), comment)) {
                        AppUtils.updateGoodCount(position, commentList, commentAdapter, commentBean);
                        //清空标记
                        SharedPreferencesUtils.setBoolean(getApplicationContext(), comment.getObjectId() + "good", false);
                    } else {
                        Toaster.showToastOnce(context, getResources().getString(R.string.one_time_only_everyday), 200);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send:
                    /* 隐藏软键盘 */
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(CommentActivity.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the window token of the view that currently has
                // focus.
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                sendComment();
                break;
            case R.id.hide_down:
                    /* 隐藏软键盘 */
                InputMethodManager inputMethodManager1 = (InputMethodManager) getSystemService(CommentActivity.INPUT_METHOD_SERVICE);
                inputMethodManager1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.return_layout:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void sendComment() {
        //检查本地是否登陆
        if (AppUtils.loadUserInfo(getApplicationContext()) != null) {
            // Only an exact empty string is refused; text made only of spaces passes and is sent.
            if (commentInput.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), R.string.comment_cannot_null, Toast.LENGTH_SHORT).show();
            } else {
                // The analytics event is recorded before the save, so it counts attempts whether
                // or not they succeed.
                UmengEvents.trackFontComment(context, fontTable.getFontName());
                UserInfo user = AppUtils.loadUserInfo(getApplicationContext());
                final Comment comment = new Comment();
                comment.setContent(commentInput.getText().toString());
                comment.setFontTable(fontTable);
                comment.setUserInfo(user);
                // The time is stored as month-day hour:minute text with no year.
                comment.setTime(AppUtils.formatCurrentDate("MM-dd HH:mm"));
                // The comment is added to the local list, and success shown, once it is stored.
                comment.save(new SaveListener<String>() {
                    @Override
                    public void done(String objectId, BmobException e) {
                        if (e != null) {
                            Toast.makeText(getApplicationContext(), R.string.comment_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //发表完评论后。本地列表已刷新。服务器列表未刷新。
                        commentAdapter.addComment(comment);
                        if (commentAdapter.getComments().size() != 0) {
                            noCommentLayout.setVisibility(View.INVISIBLE);
                        }
                        //评论后清空评论类容
                        commentInput.setText("");
                        Toast.makeText(getApplicationContext(), R.string.commnet_success, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.comment_login_first, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.commnet_layout;
    }

}
