package com.evtavia.jacketphotosuit;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class AsyncTaskThreadFactory implements ThreadFactory {
	
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    public Thread newThread(Runnable paramRunnable)
    {
      return new Thread(paramRunnable, "AsyncTask #" + this.threadCounter.getAndIncrement());
    }
}
