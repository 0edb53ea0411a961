/* Stand-in for the Bmob SDK's FindListener: done(java.util.List<T>, BmobException). */
package cn.bmob.v3.listener;

public abstract class FindListener<T> extends BmobCallback2<java.util.List<T>> {
}
