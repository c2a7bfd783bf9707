/*
 * Holds two executors built once in a static block, plus a helper that runs a task on a new
 * thread. The serial executor has one thread and an unbounded queue, so its tasks run in
 * submission order. The pool keeps 2 core threads and grows toward 2 × CPUs + 1 (9 on a 4-core
 * device) only once its 128-slot queue is full; idle threads, core ones included, end after 30
 * seconds.
 */
package com.evtavia.jacketphotosuit;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorsHolder
{
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
  private static final ThreadFactory THREAD_FACTORY = new AsyncTaskThreadFactory();
  private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(128);
  private static final ExecutorService SERIAL_EXECUTOR;
  private static final Executor THREAD_POOL_EXECUTOR;
  
  static
  {
    ThreadPoolExecutor serialExecutor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    serialExecutor.allowCoreThreadTimeOut(true);
    SERIAL_EXECUTOR = serialExecutor;
    ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(2, MAX_POOL_SIZE, 30L, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
    poolExecutor.allowCoreThreadTimeOut(true);
    THREAD_POOL_EXECUTOR = poolExecutor;
  }
  
  /**
   * Bypasses both executors: each call starts a separate unnamed, unpooled thread.
   */
  public static void startThread(Runnable runnable){
    new Thread(runnable).start();
  }

}
