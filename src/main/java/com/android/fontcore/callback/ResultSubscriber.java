/*
 * Adapts an RxJava Subscriber: each emitted item goes to onData, and both completion and error end
 * in onFinished.
 */
package com.android.fontcore.callback;

import rx.Subscriber;

public abstract class ResultSubscriber<M> extends Subscriber<M> {

    abstract public void onData(M returnModel);

    abstract public void onFinished();

    abstract public void onMessage(String message);

    @Override
    public void onNext(M m) {
        onData(m);
    }

    @Override
    public void onError(Throwable t) {
        // The error reaches callers only as this printed trace.
        t.printStackTrace();
        onFinished();
    }

    @Override
    public void onCompleted() {
        onFinished();
    }
}
