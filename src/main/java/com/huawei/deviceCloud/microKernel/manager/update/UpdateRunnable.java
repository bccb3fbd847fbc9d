/*
 * Stores an owner, key, value and callback when it is built. Each time run is called, it passes
 * all four to the static b.access$3800 method, so that call can be handed to any thread or
 * executor as a Runnable.
 */
package com.huawei.deviceCloud.microKernel.manager.update;

final class UpdateRunnable implements Runnable {
    final b owner;

    final String key;

    final String value;

    final a callback;

    UpdateRunnable(final b owner, final String key, final String value, final a callback) {
        this.owner = owner;
        this.key = key;
        this.value = value;
        this.callback = callback;
    }

    public final void run() {
        b.access$3800(this.owner, this.key, this.value, this.callback);
    }
}
