/*
 * Stand-in for the Bmob SDK's two-argument listener: done(result, error). The untyped
 * done(Object, Object) is what the stand-in calls; it hands on to the typed one.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class BmobCallback2<T> {
    public abstract void done(T result, BmobException e);

    @SuppressWarnings("unchecked")
    public void done(Object result, Object error) {
        done((T) result, (BmobException) error);
    }
}
