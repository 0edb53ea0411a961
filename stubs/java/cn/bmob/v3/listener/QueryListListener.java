/* Stand-in for the Bmob SDK's QueryListListener: done(java.util.List<T>, BmobException). */
package cn.bmob.v3.listener;

public abstract class QueryListListener<T> extends BmobCallback2<java.util.List<T>> {
}
