/*
 * Creates threads named "AsyncTask #1", "AsyncTask #2" and so on; the atomic counter keeps names
 * unique across concurrent calls.
 */
package com.evtavia.jacketphotosuit;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class AsyncTaskThreadFactory implements ThreadFactory {
	
    /**
     * Starts at 1, so the first thread is "AsyncTask #1".
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    public Thread newThread(Runnable runnable)
    {
      return new Thread(runnable, "AsyncTask #" + this.threadCounter.getAndIncrement());
    }
}
