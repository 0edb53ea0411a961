/* Stand-in for the Bmob SDK's SaveListener: done(T, BmobException). */
package cn.bmob.v3.listener;

public abstract class SaveListener<T> extends BmobCallback2<T> {
}
