/*
 * Lists the signed-in user's comments and lets the user delete them or open what they refer to.
 * onCreate builds the list and its listeners in initViews. If AppUtils.loadUserInfo returns a
 * user, loadUserComments fetches that user's comments; otherwise the empty layout shows along with
 * a toast. Deleting asks for confirmation, then calls Comment.deleteComment, removes the row, and
 * shows the empty layout once none remain. Tapping a reply opens its parent comment in
 * ChildCommentActivity, and tapping any other comment opens its font in FontDetail.
 */
package com.briletix.font.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briletix.font.R;
import com.briletix.font.adapter.CommentAdapter;
import com.briletix.font.bean.Comment;
import com.briletix.font.callback.DialogCallback;
import com.briletix.font.dialog.DialogNomal;
import com.briletix.font.util.AppUtils;
import com.briletix.font.util.Toaster;
import com.briletix.model.fonts.callback.TypedListCallback;

import java.util.List;

public class MyCommentAcitity extends TitleBarActivity implements View.OnClickListener {
    private ListView listView;
    private CommentAdapter adapter;
    private LinearLayout emptyLayout;
    private Comment comment;
    /**
     * Passed to CommentAdapter.setType in initViews, before the adapter is attached to the list.
     */
    private int commentType = 2;
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getReturnLayout().setOnClickListener(this);
        // 设置标题
        getReturnText().setText(R.string.my_comment);

        initViews();
        // loadUserComments calls loadUserInfo again and dereferences the result, so the user must
        // still be present at that point.
        if (AppUtils.loadUserInfo(context) != null) {
            loadUserComments();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            Toaster.showToastOnce(context, getResources().getString(R.string.no_login_no_comment), 200);
        }
    }

    /**
     * 初始化ui
     */
    private void initViews() {
        comment = new Comment();
        listView = (ListView) findViewById(R.id.comment_list);
        emptyLayout = (LinearLayout) findViewById(R.id.no_commnet_layout);
        adapter = new CommentAdapter(context);
        adapter.setType(commentType);
        listView.setAdapter(adapter);

        // The listeners need both adapter and listView, so initListeners runs only after both are
        // set.
        initListeners();
    }

    private void initListeners() {
        adapter.setOnCommentDeleteListener(new CommentAdapter.OnCommentDeleteListener() {
            @Override
            public void onDelete(final int position) {
                AppUtils.showConfirmDialog(
                        context, R.string.friendship_hints, R.string.yes, R.string.no,
                        R.string.is_deltete_comment,
                        new DialogCallback() {
                            @Override
                            public void onConfirm(DialogNomal dialog) {
                                // The object id is read before removeComment because removal
                                // shifts later items down by one. Example: deleting position 1 of
                                // [a, b, c] sends b's id and leaves [a, c].
                                Comment.deleteComment(adapter.getComments().get(position).getObjectId());
                                adapter.removeComment(position);
                                // The empty layout shows only when the last comment has been
                                // removed.
                                if (adapter.getComments().size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onCancel(DialogNomal dialog) {
                                dialog.dismiss();
                            }
                        }
                );
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // A non-null parent marks a reply, and that parent goes to ChildCommentActivity
                // under "commentTag". A top-level comment instead sends the font prepared from
                // getFontTable under "tag".
                if (adapter.getComments().get(position).getCommentParent() != null) {
                    Intent intent = new Intent(context, ChildCommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(
                            "commentTag",
                            adapter.getComments().get(position).getCommentParent());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, FontDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(
                            "tag",
                            AppUtils.prepareFontFile(adapter.getComments().get(position).getFontTable()));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载用户评论
     */
    private void loadUserComments() {
        comment.getUserComment(
                AppUtils.loadUserInfo(context).getObjectId(),
                new TypedListCallback<Comment>() {
                    @Override
                    public void onItems(List<Comment> items) {
                        // An empty result shows the empty layout and leaves the adapter's current
                        // list unchanged.
                        if (items.size() > 0) {
                            adapter.setComments(items);
                            emptyLayout.setVisibility(View.INVISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // Errors are ignored, so the list and the empty layout keep their current
                    // state.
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
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_comment_layout;
    }
}
