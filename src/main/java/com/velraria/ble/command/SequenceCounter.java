/*
 * Hands out request sequence numbers from a shared counter; the lock makes the compare-and-reset
 * and the increment a single step, so two threads cannot both pass 226.
 */
package com.velraria.ble.command;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SequenceCounter {

    private static final Lock lock = new ReentrantLock();
    private static AtomicInteger counter = new AtomicInteger(1);

    /**
     * Starting at 1, the first call returns 2 and values rise to 226, after which the next call
     * returns 2 again, so 0 and 1 never appear and a reply seq of 0 cannot match a request.
     * byteValue keeps the low 8 bits, so 200 becomes -56; pairing compares bytes on both sides, so
     * this stays consistent.
     */
    public static byte next() {
        lock.lock();
        try {
            if (!counter.compareAndSet(226, 2))
                counter.incrementAndGet();
            return counter.byteValue();
        } finally {
            lock.unlock();
        }
    }

}
