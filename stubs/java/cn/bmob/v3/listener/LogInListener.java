/* Stand-in for the Bmob SDK's LogInListener: done(T, BmobException). */
package cn.bmob.v3.listener;

public abstract class LogInListener<T> extends BmobCallback2<T> {
}
