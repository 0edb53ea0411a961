/*
 * Binds a list of Comment objects to rows inflated from item_comment_two and reuses rows through a
 * ViewHolder kept in each row's tag. Each row shows the author's name and avatar, the text, a
 * short date and the like count. A delete control is visible only when the signed-in user wrote
 * the comment. Clicks on delete, answer and like are passed up as positions in the adapter's own
 * list. Callers change that list through setComments, addComment, removeComment or the list from
 * getComments.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.Bmob;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briletix.font.R;
import com.briletix.font.bean.Comment;
import com.briletix.font.util.AppUtils;
import com.briletix.font.view.CircularImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List adapter for comments. The delete, answer and good callbacks receive the row position. Show
 * type 2 hides the answer and good areas and shows the font name, plus the parent comment when
 * there is one.
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * Supplied by the caller; each is called from a row's click handler with that row's position.
     */
    private OnCommentDeleteListener mOnItemDeleteListener;
    private OnCommentItemClickListener mOnItemAnserListener;
    private OnCommentLikeListener mOnItemGoodBtnListener;
    /**
     * Applies to every row. Only the value 2 changes the layout.
     */
    private int myShowType = 1;
    /**
     * Owned by the adapter; getComments hands out this same instance, and every position used here
     * indexes it.
     */
    List<Comment> data = new ArrayList<>();
    Context context;

    public CommentAdapter(Context context) {
        // The context both inflates rows and serves as Glide's loading context for the avatars.
        this.context = context;
    }

    //拥有int参数，主要用于删除
    public interface OnCommentDeleteListener {
        void onDelete(int position);
    }

    public void setOnCommentDeleteListener(OnCommentDeleteListener onItemDeleteListener) {
        this.mOnItemDeleteListener = onItemDeleteListener;
    }

    public interface OnCommentItemClickListener {
        void onItemClick(int position);
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener onItemAnserListener) {
        this.mOnItemAnserListener = onItemAnserListener;
    }


    public interface OnCommentLikeListener {
        void onLike(int position);
    }

    public void setOnCommentLikeListener(OnCommentLikeListener onItemGoodBtnListener) {
        this.mOnItemGoodBtnListener = onItemGoodBtnListener;
    }

    public void setType(int type) {
        // Read only in getView, so a change shows once rows are bound again.
        this.myShowType = type;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not shown. An empty list clears the view.
     */
    public void setComments(List<Comment> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when a comment is removed or added at the top
        // and do not follow a comment.
        return position;
    }

    /**
     * Returns the backing list itself. Changes made through it appear only after
     * notifyDataSetChanged.
     */
    public List<Comment> getComments() {
        return data;
    }

    /**
     * 删除单条评论
     *
     * @param position
     */
    public void removeComment(int position) {
        // Positions past the end are ignored, but the list still refreshes. A negative position
        // throws.
        if (data.size() > position) {
            // Every later comment moves up one place, so a position the caller kept from before
            // this call now refers to the next comment.
            data.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        View view = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent ignores the layout params of the row's root, so the
            // ListView applies its own defaults.
            view = LayoutInflater.from(context).inflate(R.layout.item_comment_two, null);
            viewHolder.goodComBtn = (Button) view.findViewById(R.id.comment_good);
            viewHolder.goodCountView = (TextView) view.findViewById(R.id.comment_good_num);
            viewHolder.userName = (TextView) view.findViewById(R.id.user_name);
            viewHolder.commentContent = (TextView) view.findViewById(R.id.comment_content);
            viewHolder.userImage = (CircularImage) view.findViewById(R.id.user_image);
            viewHolder.greatAtTime = (TextView) view.findViewById(R.id.great_time);
            viewHolder.anser = (TextView) view.findViewById(R.id.anser);
            viewHolder.deleteButton = (TextView) view.findViewById(R.id.delete_commet);
            viewHolder.contentWith = (TextView) view.findViewById(R.id.comment_with);
            viewHolder.contentWithLayout = (LinearLayout) view.findViewById(R.id.content_with_layout);
            viewHolder.clickGoodLayout = (RelativeLayout) view.findViewById(R.id.click_good_relaLayout);
            viewHolder.anserLayout = (LinearLayout) view.findViewById(R.id.anser_layout);
            viewHolder.goodLayout = (LinearLayout) view.findViewById(R.id.good_layout);
            viewHolder.deleteLayout = (LinearLayout) view.findViewById(R.id.delete_layout);
            viewHolder.byFont = (TextView) view.findViewById(R.id.by_font);
            // Storing the holder in the tag is what lets the recycled-row branch below get it back
            // without any lookups.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the font and parent-comment texts are set here. With no parent comment, contentWith
        // is emptied, since a reused row may still show another comment's parent.
        if (myShowType == 2) {
            viewHolder.anserLayout.setVisibility(View.INVISIBLE);
            viewHolder.goodLayout.setVisibility(View.INVISIBLE);
            viewHolder.contentWithLayout.setVisibility(View.VISIBLE);
            if (data.get(position).getCommentParent() != null) {
                viewHolder.byFont.setText("#  " + data.get(position).getFontTable().getFontName());
                viewHolder.contentWith.setText("#  " + data.get(position).getCommentParent().getContent());
            } else {
                viewHolder.byFont.setText("#  " + data.get(position).getFontTable().getFontName());
                viewHolder.contentWith.setText("");
            }
        }

        // getUserInfo is dereferenced for every row, so each comment is expected to carry its
        // author.
        viewHolder.userName.setText(data.get(position).getUserInfo().getUserName());
        viewHolder.commentContent.setText(data.get(position).getContent());
        CircularImage userImg = viewHolder.userImage;
        // Glide loads the avatar asynchronously, and a new load into the same view replaces the
        // request a recycled row started earlier. A half-size thumbnail shows first, and the
        // launcher icon replaces a failed load.
        Glide.with(context).load(data.get(position).getUserInfo().getHeadUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .error(R.mipmap.ic_launcher)
                .into(userImg);

        // When formatShortDate returns null, the raw getTime value is shown instead.
        if (AppUtils.formatShortDate(data.get(position).getCreatedAt()) != null) {
            viewHolder.greatAtTime.setText(AppUtils.formatShortDate(data.get(position).getCreatedAt()));
        } else {
            viewHolder.greatAtTime.setText(data.get(position).getTime());
        }
        // Listeners are re-bound on every call because a recycled row now shows a different
        // position.
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDeleteListener.onDelete(position);
            }
        });

        viewHolder.anserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemAnserListener.onItemClick(position);
            }
        });

        viewHolder.goodComBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemGoodBtnListener.onLike(position);
            }
        });
        // A null count hides the number and resets the text to "0".
        if (data.get(position).getComGoodNum() != null) {
            viewHolder.goodCountView.setVisibility(View.VISIBLE);
            viewHolder.goodCountView.setText(Integer.toString(data.get(position).getComGoodNum()));
        } else {
            viewHolder.goodCountView.setVisibility(View.INVISIBLE);
            viewHolder.goodCountView.setText("0");
        }

        //判断删除评论按钮是否隐藏(如果头像的作者与评论的作者一样，则可见，否则不可见)
        if (AppUtils.loadUserInfo(Bmob.getApplicationContext()) != null) {
            if (!TextUtils.isEmpty(data.get(position).getUserInfo().getObjectId())) {
                if (data.get(position).getUserInfo().getObjectId().equals(AppUtils.loadUserInfo(Bmob.getApplicationContext()).getObjectId())) {
                    viewHolder.deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.deleteLayout.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            viewHolder.deleteLayout.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    //记录item的状态，视图滑动时不错乱
    public static class ViewHolder {
        /**
         * Filled once per inflated row and kept in the view tag, so recycled rows skip the
         * findViewById calls.
         */
        public TextView userName, commentContent, greatAtTime, anser, deleteButton, contentWith, goodCountView, byFont;
        public Button goodComBtn;
        public LinearLayout contentWithLayout, anserLayout, goodLayout, deleteLayout;
        public CircularImage userImage;
        public RelativeLayout clickGoodLayout;
    }

    /**
     * Reverse, append, reverse puts the new comment first. For example, [a, b] becomes [b, a],
     * then [b, a, c], then [c, a, b].
     */
    public void addComment(Comment commentData) {
        Collections.reverse(data);
        data.add(commentData);
        Collections.reverse(data);
        notifyDataSetChanged();
    }

}
