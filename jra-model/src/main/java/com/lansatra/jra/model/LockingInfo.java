/*
 * Accumulates lock profiling samples and native lock profiling samples in two separate lists, each
 * appended to in call order, plus two lazy revert notification values that are set directly. The
 * lists are returned live, and both values read Long.MIN_VALUE until their setters are called.
 */
package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.LockProfilingSample;
import com.lansatra.jra.model.sample.NativeLockProfilingSample;

import java.util.ArrayList;
import java.util.List;

/**
 * Information about locking done in method profiling.
 */
public class LockingInfo {

    public static final String VM_LOCK_PROFILING_PARAMETER = "-Djrockit.lockprofiling";

    // Lock profiling

    private List m_lockProfilingSamples = new ArrayList();

    private List m_nativeLockProfilingSamples = new ArrayList();

    /**
     * Long.MIN_VALUE marks the interval as never set, the same marker used for the notification
     * count below.
     */
    private long lazyRevertNotificationInterval = Long.MIN_VALUE;

    private long lazyRevertNotifications = Long.MIN_VALUE;


    public void addLockProfilingSample(LockProfilingSample sample) {
        m_lockProfilingSamples.add(sample);
    }

    public void addNativeLockProfilingSample(NativeLockProfilingSample sample) {
        m_nativeLockProfilingSamples.add(sample);
    }


    public List getLockProfilingSamples() {
        return m_lockProfilingSamples;
    }

    public List getNativeLockProfilingSamples() {
        return m_nativeLockProfilingSamples;
    }

    public long getLazyRevertNotifications() {
        return lazyRevertNotifications;
    }

    public void setLazyRevertNotifications(long lazyRevertNotifications) {
        this.lazyRevertNotifications = lazyRevertNotifications;
    }

    public long getLazyRevertNotificationInterval() {
        return lazyRevertNotificationInterval;
    }

    public void setLazyRevertNotificationInterval(long lazyRevertNotifyInterval) {
        this.lazyRevertNotificationInterval = lazyRevertNotifyInterval;
    }


    /**
     * Package-private, so only code in this package creates the holder; both sample lists start
     * empty.
     */
    LockingInfo() {
    }
}
