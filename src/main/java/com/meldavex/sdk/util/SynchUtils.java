/*
 * Lets one thread wait, with a timeout, until another calls signal or notifyWaiters on the same
 * object; a signaled flag records whether signal happened, and a value slot can carry a result.
 * Each wait returns on wake-up, timeout or interrupt without saying which, so callers read
 * getSignaled or getValue afterwards.
 */
package com.meldavex.sdk.util;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * lock with save value
 *
 * @param <T> type of the saved value
 */
public class SynchUtils<T> {
    private static final Logger logger = LoggerFactory.getLogger(SynchUtils.class.getSimpleName());
    // tag used in log messages
    private String tag = "SynchUtilstTag";
    // private value for lock condition
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    // extern value for lock condition
    private boolean signaled = false;
    // save value;
    private T value;

    public SynchUtils(String tag) {
        if (StringUtils.isBlank(tag)) {
            throw new IllegalArgumentException("tag cannot be blank");
        }
        this.tag = tag;
    }

    public boolean getSignaled() {
        return signaled;
    }

    public void setSignaled(boolean signaled) {
        this.signaled = signaled;
    }

    /**
     * Wakes waiters without touching the flag, so they see whatever signaled already holds.
     */
    public void notifyWaiters() {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public void signal() {
        lock.lock();
        try {
            // Setting the flag under the lock means awaitIfNotSignaled either sees true or is
            // already waiting and gets woken.
            setSignaled(true);
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public void awaitTimeout(long timeoutValue) {
        lock.lock();
        try {
            // The result of await is ignored, and an interrupt is only logged before returning.
            condition.await(timeoutValue, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            logger.info("[tag:" + tag + "] lockIt InterruptedException", ie);
        } finally {
            lock.unlock();
        }
    }

    public void resetAndAwait(long timeout) {
        lock.lock();
        try {
            // Clearing first stops an earlier signal from being read as the answer to this wait.
            setSignaled(false);
            condition.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            logger.info("[tag:" + tag + "] lockItWithFalse InterruptedException", ie);
        } finally {
            lock.unlock();
        }
    }

    public void awaitIfNotSignaled(long timeout) {
        lock.lock();
        try {
            if (getSignaled()) {
                return;
            }
            condition.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            logger.info("[tag:" + tag + "] lockItWhenFalse InterruptedException", ie);
        } finally {
            lock.unlock();
        }
    }

    public void runAndAwait(Runnable runnable, long timeout) {
        lock.lock();
        try {
            setSignaled(false);
            // The task runs while the lock is held, so a signal from another thread blocks until
            // await releases the lock and cannot slip in before the wait starts.
            runnable.run();
            condition.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            logger.info("[tag:" + tag + "] lockItWithFalse Runnable InterruptedException", ie);
        } finally {
            lock.unlock();
        }
    }

    public T getValue() {
        return value;
    }

    /**
     * Reads and writes of the value do not take the lock.
     */
    public void setValue(T value) {
        this.value = value;
    }
}
