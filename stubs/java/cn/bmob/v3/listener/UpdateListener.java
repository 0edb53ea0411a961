/* Stand-in for the Bmob SDK's UpdateListener: done(BmobException), null on success. */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener extends BmobCallback2<Void> {
    public abstract void done(BmobException e);

    @Override
    public void done(Void result, BmobException e) {
        done(e);
    }
}
