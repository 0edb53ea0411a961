/*
 * Bmob comment on a font, which may point at a parent comment to form replies, plus queries,
 * deletes and a counter update. The three list queries share one setup: choose a cache policy from
 * whether Comment results are cached, filter on one pointer column, cap at 500 rows, expand the
 * user, font and parent pointers, and call the TypedListCallback only on success.
 * getFontAllComment keeps only top-level comments and getChildComment fetches the replies to one
 * comment. The static deletes and incrementComGoodTime report their outcomes only through logs.
 */
package com.briletix.font.bean;

import android.util.Log;

import cn.bmob.v3.BmobBatch;
import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BatchResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

import com.sun.activation.registries.LogSupport;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.TypedListCallback;

import java.util.ArrayList;
import java.util.List;

public class Comment extends BmobObject {
    UserInfo userInfo;
    Comment commentParent;
    FontTable fontTable;
    String content;
    String time;

    /**
     * Boxed, so it stays null until a value is set.
     */
    Integer comGoodNum;

    public Integer getComGoodNum() {
        return comGoodNum;
    }

    public void setComGoodNum(Integer comGoodNum) {
        this.comGoodNum = comGoodNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Comment getCommentParent() {
        return commentParent;
    }

    public void setCommentParent(Comment commentParent) {
        this.commentParent = commentParent;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public FontTable getFontTable() {
        return fontTable;
    }

    public void setFontTable(FontTable fontTable) {
        this.fontTable = fontTable;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Loads up to 500 comments on fontTable, newest first, and passes only those without a parent
     * to the callback; on failure the callback is never called.
     */
    public void getFontAllComment(final TypedListCallback<Comment> callback, FontTable fontTable) {
        BmobQuery<Comment> bmobQuery = new BmobQuery<>();
        if (bmobQuery.hasCachedResult(Comment.class)) {
            bmobQuery.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 如果有缓存的话，则设置策略为CACHE_ELSE_NETWORK
        } else {
            bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 如果没有缓存的话，则设置策略为NETWORK_ELSE_CACHE
        }

        bmobQuery.addWhereEqualTo("fontTable", fontTable);
        // The leading minus sorts by createdAt in descending order.
        bmobQuery.order("-createdAt");
        bmobQuery.setLimit(500);
        // Pointers listed here come back as filled objects instead of bare ids, so getters such as
        // getUserInfo() return populated data.
        bmobQuery.include("userInfo" +
                ",userInfo.getHeadUrl,userInfo.getUserName" +
                ",fontTable,fontTable.getFontName" +
                ",commentParent,commentParent.getContent");
        bmobQuery.findObjects(new FindListener<Comment>() {
            @Override
            public void done(List<Comment> object, BmobException e) {
                if (e == null) {
                    List<Comment> topLevel = new ArrayList<>();
                    for (Comment comment : object) {
                        // Replies carry a non-null commentParent and are dropped; for example, 5
                        // fetched rows with 2 replies yield 3 items. The filter runs after the
                        // 500-row limit, so replies count toward that cap.
                        if (comment.getCommentParent() == null) {
                            topLevel.add(comment);
                        }
                    }
                    callback.onItems(topLevel);
                }
            }
        });
    }

    /**
     * Fetches up to 500 direct replies to comment, newest first, unfiltered; a reply to one of
     * those replies does not match, because its commentParent is that reply and not comment.
     */
    public void getChildComment(final TypedListCallback<Comment> callback, Comment comment) {
        BmobQuery<Comment> bmobQuery = new BmobQuery<>();
        if (bmobQuery.hasCachedResult(Comment.class)) {
            bmobQuery.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 如果有缓存的话，则设置策略为CACHE_ELSE_NETWORK
        } else {
            bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 如果没有缓存的话，则设置策略为NETWORK_ELSE_CACHE
        }

        bmobQuery.addWhereEqualTo("commentParent", comment);
        bmobQuery.order("-createdAt");
        bmobQuery.setLimit(500);
        bmobQuery.include("userInfo" +
                ",userInfo.getHeadUrl,userInfo.getUserName" +
                ",fontTable,fontTable.getFontName" +
                ",commentParent,commentParent.getContent");
        bmobQuery.findObjects(new FindListener<Comment>() {
            @Override
            public void done(List<Comment> object, BmobException e) {
                if (e == null) {
                    callback.onItems(object);
                }
            }
        });
    }

    /**
     * A new Comment carrying only the objectId is enough to delete by id; the result is only
     * logged, so the caller gets no completion signal.
     */
    public static void deleteComment(String objectId) {
        Comment comment = new Comment();
        comment.setObjectId(objectId);
        comment.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    Log.i("bmob", "成功");
                } else {
                    Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    /**
     * Sends all deletes in one batch request; each BatchResult carries its own error, so some
     * objects can be deleted while others fail even when e is null.
     */
    public static void deleteComments(List<BmobObject> comments) {
        new BmobBatch().deleteBatch(comments).doBatch(new QueryListListener<BatchResult>() {
            @Override
            public void done(List<BatchResult> results, BmobException e) {
                if (e == null) {
                    for (int i = 0; i < results.size(); i++) {
                        BatchResult result = results.get(i);
                        BmobException error = result.getError();
                        if (error == null) {
                            LogSupport.log("第" + i + "个数据批量删除成功");
                        } else {
                            LogSupport.log("第" + i + "个数据批量删除失败：" + error.getMessage() + "," + error.getErrorCode());
                        }
                    }
                } else {
                    // A non-null e means the batch request itself failed, so no per-object results
                    // are read.
                    Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    /**
     * 查询指定评论，并将其columnName列的值增加increTime
     */
    public void incrementComGoodTime(String objectId, final String columnName, final int increTime) {
        // The comment is fetched first and the increment is applied to that fetched copy before
        // update; for example, increTime 1 on a count of 4 gives 5, and a negative value lowers
        // the count.
        BmobQuery<Comment> query = new BmobQuery<Comment>();
        query.getObject(objectId, new QueryListener<Comment>() {
            @Override
            public void done(Comment comment, BmobException e) {
                if (e == null) {
                    comment.increment(columnName, increTime);
                    // The update outcome is ignored; only a failed fetch is logged.
                    comment.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                        }
                    });
                } else {
                    Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    /**
     * Lists up to 500 comments written by the user with id userId, both top-level comments and
     * replies, with no sort order set.
     */
    public void getUserComment(String userId, final TypedListCallback<Comment> callback) {
        BmobQuery<Comment> bmobQuery = new BmobQuery<>();
        if (bmobQuery.hasCachedResult(Comment.class)) {
            bmobQuery.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 如果有缓存的话，则设置策略为CACHE_ELSE_NETWORK
        } else {
            bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 如果没有缓存的话，则设置策略为NETWORK_ELSE_CACHE
        }


        // userInfo is a pointer column, so it is matched against a UserInfo with that id.
        UserInfo user = new UserInfo();
        user.setObjectId(userId);
        bmobQuery.addWhereEqualTo("userInfo", user);
        bmobQuery.setLimit(500);
        bmobQuery.include("userInfo" +
                ",userInfo.getHeadUrl,userInfo.getUserName" +
                ",fontTable,fontTable.getFontName" +
                ",commentParent,commentParent.getContent");
        bmobQuery.findObjects(new FindListener<Comment>() {
            @Override
            public void done(List<Comment> object, BmobException e) {
                if (e == null) {
                    callback.onItems(object);
                }
            }
        });
    }
}
