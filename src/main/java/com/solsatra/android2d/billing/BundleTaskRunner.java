package com.solsatra.android2d.billing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runnable, который выполняет работу {@link BundleTask}.
 *
 * <p>После выполнения {@code owner.doInBackground(bundle)} создаёт {@link ResultPoster}
 * и отправляет его в UI-поток через {@link Activity#runOnUiThread(Runnable)}.
 */
public final class BundleTaskRunner implements Runnable {
    private BundleTask owner;
    private Bundle bundle;

    public BundleTaskRunner(BundleTask owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        // doInBackground returns Integer, so a null result throws NullPointerException on
        // unboxing, before anything is posted.
        int result = owner.doInBackground(bundle);
        // Публикуем результат в UI-поток
        BundleTask task = owner;
        Integer r = result;
        // With mContext null the result is dropped. A non-Activity context throws
        // ClassCastException.
        if (task.mContext != null) {
            ((Activity) task.mContext).runOnUiThread(new ResultPoster(task, r));
        }
    }
}
