/*
 * Shows one comment, received as a serialized Comment under "commentTag", together with its
 * replies, and lets the user post, delete, like and open replies. onCreate reads the extra, then
 * initUpParentList fetches the parent into a one-row list. initCommentList then loads the children
 * into a second list and wires the listeners. Both adapters share the same delete-after-confirm
 * and like-check flow. Tapping a reply starts another instance of this activity with that reply as
 * the parent, so threads nest screen by screen.
 */
package com.briletix.font.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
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
import com.briletix.model.fonts.callback.TypedListCallback;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class ChildCommentActivity extends TitleBarActivity implements View.OnClickListener {

    private Context context;
    private TextView hideDownView;
    private EditText commentEdit;
    private Button sendButton;
    private ListView commentList;
    private ListView upParentList;
    private CommentAdapter commentAdapter;
    private Bundle extras;
    private Intent intent;
    private LinearLayout noCommentLayout;
    /**
     * The parent comment for this page. Queries, new replies and like updates all refer to it;
     * sendComment declares a local reply of the same name, hence this.comment there.
     */
    private Comment comment;
    private CommentAdapter upParentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        intent = getIntent();
        extras = intent.getExtras();
        // The extras must carry a Serializable Comment under "commentTag"; the item click handler
        // below builds exactly that bundle.
        comment = (Comment) extras.getSerializable("commentTag");

        initUpParentList();
        initCommentList();
    }

    private void initUpParentList() {

        // This list shows only the parent comment, which loadComment supplies as a one-element
        // list.
        upParentList = (ListView) findViewById(R.id.up_paren_list);

        upParentAdapter = new CommentAdapter(context);
        upParentList.setAdapter(upParentAdapter);

        upParentAdapter.setOnCommentDeleteListener(new CommentAdapter.OnCommentDeleteListener() {
            @Override
            public void onDelete(final int position) {
                DialogCallback dialogCallback = new DialogCallback() {
                    @Override
                    public void onConfirm(DialogNomal dialogNomal) {
                        // 删除二级评论,再删除一级评论

                        // 获取二级评论
                        new Comment().getChildComment(new TypedListCallback<Comment>() {
                            @Override
                            public void onItems(List<Comment> total) {

                                // An empty reply list skips the batch delete.
                                if (total.size() > 0) {

                                    // The replies are copied one by one into a List<BmobObject>
                                    // before being handed to deleteComments.
                                    List<BmobObject> replies = new ArrayList<BmobObject>();

                                    for (Comment comment : total) {
                                        replies.add(comment);
                                    }
                                    // 删除所有二级评论
                                    Comment.deleteComments(replies);
                                }
                            }

                            @Override
                            public void onStatus(int code, String msg) {

                            }
                        }, comment);

                        Comment.deleteComment(comment.getObjectId());

                        onBackPressed();

                    }

                    @Override
                    public void onCancel(DialogNomal dialogNomal) {
                        dialogNomal.dismiss();
                    }
                };
                AppUtils.showConfirmDialog(context, R.string.friendship_hints, R.string.yes,
                        R.string.no, R.string.is_deltete_comment,
                        dialogCallback);
            }
        });
        // Tapping the parent row only shows the edit_down toast; unlike a reply row, it opens no
        // nested page.
        upParentAdapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Toast.makeText(context, R.string.edit_down, Toast.LENGTH_SHORT).show();

            }
        });
        upParentAdapter.setOnCommentLikeListener(new CommentAdapter.OnCommentLikeListener() {
            @Override
            public void onLike(int position) {

                Comment item = upParentAdapter.getComments().get(position);

                // The isSelf and non-self branches do the same thing. When isCommentLiked is true,
                // the count is updated and the preference key objectId + "good" is set to false.
                // For example, id abc writes the key "abcgood". Otherwise the once-a-day toast is
                // shown.
                boolean isSelf = AppUtils.checkDailyLike(getApplicationContext(), item);

                if (isSelf) {

                    boolean isLike = AppUtils.isCommentLiked(getApplicationContext(), item);

                    if (isLike) {

                        // updateGoodCount receives the row position, the list, its adapter and the
                        // page's parent comment.
                        AppUtils.updateGoodCount(position, upParentList, upParentAdapter, comment);

                        //存储状态
                        SharedPreferencesUtils.setBoolean(getApplicationContext(), item.getObjectId() + "good", false);

                    } else {
                        Toaster.showToastOnce(context, getResources().getString(R.string.one_time_only_everyday), 200);
                    }

                } else {
                    boolean isLike = AppUtils.isCommentLiked(getApplicationContext(), item);

                    if (isLike) {

                        AppUtils.updateGoodCount(position, upParentList, upParentAdapter, comment);

                        //存储状态
                        SharedPreferencesUtils.setBoolean(getApplicationContext(), item.getObjectId() + "good", false);

                    } else {
                        Toaster.showToastOnce(context, getResources().getString(R.string.one_time_only_everyday), 200);
                    }
                }


            }
        });

        // The parent is fetched again by objectId rather than showing the passed object directly.
        loadComment(comment.getObjectId());
    }

    private void loadComment(String objectId) {

        BmobQuery<Comment> query = new BmobQuery<Comment>();
        // total is created fresh on each call and, on success, holds exactly the one fetched
        // comment before it goes to the adapter.
        final List<Comment> total = new ArrayList<>();
        //---------此表示级联查询同时把端点表中字段的属性数据也查询出来----------
        query.include("userInfo,userInfo.getHeadUrl,userInfo.getUserName");
        query.getObject(objectId, new QueryListener<Comment>() {
            @Override
            public void done(Comment object, BmobException e) {

                // On failure only a log line is written and the parent list stays empty.
                if (e == null) {

                    total.clear();

                    total.add(object);

                    upParentAdapter.setComments(total);

                } else {
                    Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });


    }

    private void initCommentList() {

        super.getReturnLayout().setOnClickListener(this);
        super.getReturnText().setText(R.string.anser_pager);
        noCommentLayout = (LinearLayout) findViewById(R.id.no_commnet_layout);
        commentList = (ListView) findViewById(R.id.comment_list);
        commentAdapter = new CommentAdapter(getApplicationContext());
        commentList.setAdapter(commentAdapter);

        hideDownView = (TextView) findViewById(R.id.hide_down);
        commentEdit = (EditText) findViewById(R.id.comment_content);
        sendButton = (Button) findViewById(R.id.comment_send);

        // Replies load asynchronously. With zero replies, noCommentLayout is made visible;
        // otherwise it is set INVISIBLE, so it still takes its space. onStatus ignores errors, so
        // after a failed load the placeholder keeps its layout default.
        new Comment().getChildComment(new TypedListCallback<Comment>() {
            @Override
            public void onItems(List<Comment> total) {

                if (total.size() > 0) {
                    commentAdapter.setComments(total);
                    noCommentLayout.setVisibility(View.INVISIBLE);

                } else {
                    noCommentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStatus(int code, String msg) {

            }
        }, comment);

        // Listeners are attached only after commentAdapter and the views above exist, because
        // initListeners dereferences them.
        initListeners();
    }


    public void initListeners() {
        commentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the ENTER key-down event sends, so one press sends once instead of on both
                // down and up. Returning false lets the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) ChildCommentActivity.this.getSystemService(ChildCommentActivity.this.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(ChildCommentActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    sendComment();


                }

                return false;

            }
        });

        hideDownView.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        commentAdapter.setOnCommentDeleteListener(new CommentAdapter.OnCommentDeleteListener() {
            @Override
            public void onDelete(final int position) {

                DialogCallback dialogCallback = new DialogCallback() {
                    @Override
                    public void onConfirm(DialogNomal dialogNomal) {

                        // The server delete is issued and the row is removed locally at once,
                        // without waiting for a result. When the last row goes, the empty
                        // placeholder returns.
                        Comment.deleteComment(commentAdapter.getComments().get(position).getObjectId());
                        commentAdapter.removeComment(position);
                        if (commentAdapter.getComments().size() == 0) {
                            noCommentLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onCancel(DialogNomal dialogNomal) {
                        dialogNomal.dismiss();
                    }
                };
                AppUtils.showConfirmDialog(context, R.string.friendship_hints, R.string.yes,
                        R.string.no, R.string.is_deltete_comment,
                        dialogCallback);
            }
        });
        commentAdapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Opens a new instance of this activity with the tapped reply as its parent, under
                // the same "commentTag" key that onCreate reads.
                Intent intent = new Intent(context, ChildCommentActivity.class);

                Bundle bundle = new Bundle();

                bundle.putSerializable("commentTag", commentAdapter.getComments().get(position));

                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
        commentAdapter.setOnCommentLikeListener(new CommentAdapter.OnCommentLikeListener() {
            @Override
            public void onLike(int position) {

                Comment item = commentAdapter.getComments().get(position);

                boolean isSelf = AppUtils.checkDailyLike(getApplicationContext(), item);

                if (isSelf) {
                    boolean isLike = AppUtils.isCommentLiked(getApplicationContext(), item);

                    if (isLike) {

                        AppUtils.updateGoodCount(position, commentList, commentAdapter, comment);

                        //存储状态
                        SharedPreferencesUtils.setBoolean(getApplicationContext(), item.getObjectId() + "good", false);

                    } else {
                        Toaster.showToastOnce(context, getResources().getString(R.string.one_time_only_everyday), 200);
                    }

                } else {
                    boolean isLike = AppUtils.isCommentLiked(getApplicationContext(), item);

                    if (isLike) {

                        AppUtils.updateGoodCount(position, commentList, commentAdapter, comment);

                        //存储状态
                        SharedPreferencesUtils.setBoolean(getApplicationContext(), item.getObjectId() + "good", false);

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
            //返回按钮
            case R.id.return_layout:
                onBackPressed();
                break;
            // Only dismisses the soft keyboard; nothing is sent.
            case R.id.hide_down:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.comment_send:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                sendComment();

                break;

            default:
                break;
        }
    }

    public void sendComment() {


        // A null result means no stored user, which leads to the comment_login_first toast at the
        // end.
        UserInfo userInfo = AppUtils.loadUserInfo(getApplicationContext());

        if (userInfo != null) {

            // Only the exact empty string is rejected; text made only of spaces passes this check.
            if (commentEdit.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), R.string.comment_cannot_null, Toast.LENGTH_SHORT).show();
                return;

            } else {

                // The event is tagged with the font name from the parent comment's font table.
                UmengEvents.trackFontComment(context, comment.getFontTable().getFontName());

                // Loaded again here to become the author of the new reply.
                UserInfo userAndInfo = AppUtils.loadUserInfo(getApplicationContext());

                final Comment comment = new Comment();

                comment.setContent(commentEdit.getText().toString());

                // The local comment is the new reply. It is linked to the displayed parent and
                // shares the parent's font table.
                comment.setCommentParent(this.comment);

                comment.setFontTable(this.comment.getFontTable());

                //评论的所对应的用户信息 (应该是当前用户的信息)
                comment.setUserInfo(userAndInfo);

                // The pattern MM-dd HH:mm stores month, day, hour and minute as text, with no
                // year.
                String time = AppUtils.formatCurrentDate("MM-dd HH:mm");

                comment.setTime(time);

                comment.save(new SaveListener<String>() {
                    @Override
                    public void done(String objectId, BmobException e) {
                        // The reply is added to the list, and success is shown, once it is
                        // stored.
                        if (e != null) {
                            Toast.makeText(getApplicationContext(), R.string.comment_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The reply is appended locally and the placeholder hidden only after a
                        // successful save. The input is cleared only then, so a failed save keeps
                        // the typed text.
                        commentAdapter.addComment(comment);

                        if (commentAdapter.getComments().size() != 0) {

                            noCommentLayout.setVisibility(View.INVISIBLE);

                        }
                        commentEdit.setText("");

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
        return R.layout.child_commnet_layout;
    }
}
