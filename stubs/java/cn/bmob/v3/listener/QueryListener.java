/* Stand-in for the Bmob SDK's QueryListener: done(T, BmobException). */
package cn.bmob.v3.listener;

public abstract class QueryListener<T> extends BmobCallback2<T> {
}
