/*
 * Lets every mvvmFX subscription be dropped in one call by forwarding each NotificationCenter
 * method to a replaceable DefaultNotificationCenter. Each call reads the delegate field at that
 * moment, so after clear() all publishing, subscribing and unsubscribing go to the fresh instance.
 */
package com.dortatra.miumax.core;

import de.saxsys.mvvmfx.utils.notifications.DefaultNotificationCenter;
import de.saxsys.mvvmfx.utils.notifications.NotificationCenter;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;

/**
 * mvvmFX notification center that can drop every subscription at once: clear() swaps in a fresh
 * DefaultNotificationCenter.
 */
public class ClearableNotificationCenter implements NotificationCenter {

    /**
     * Replaced only by clear(); observers registered before a clear stay in the old instance,
     * which nothing here can reach again.
     */
    private NotificationCenter delegate = new DefaultNotificationCenter();

    /**
     * Publishes after this reach none of the earlier observers, and unsubscribing an earlier
     * observer afterwards has no effect because it goes to the new delegate.
     */
    public void clear() {
        delegate = new DefaultNotificationCenter();
    }

    @Override
    public void subscribe(String messageName, NotificationObserver observer) {
        delegate.subscribe(messageName, observer);
    }

    @Override
    public void unsubscribe(String messageName, NotificationObserver observer) {
        delegate.unsubscribe(messageName, observer);
    }

    @Override
    public void unsubscribe(NotificationObserver observer) {
        delegate.unsubscribe(observer);
    }

    @Override
    public void publish(String messageName, Object... payload) {
        delegate.publish(messageName, payload);
    }

    @Override
    public void publish(Object channel, String messageName, Object[] payload) {
        delegate.publish(channel, messageName, payload);
    }

    @Override
    public void subscribe(Object channel, String messageName, NotificationObserver observer) {
        delegate.subscribe(channel, messageName, observer);
    }

    @Override
    public void unsubscribe(Object channel, String messageName, NotificationObserver observer) {
        delegate.unsubscribe(channel, messageName, observer);
    }

    @Override
    public void unsubscribe(Object channel, NotificationObserver observer) {
        delegate.unsubscribe(channel, observer);
    }
}
