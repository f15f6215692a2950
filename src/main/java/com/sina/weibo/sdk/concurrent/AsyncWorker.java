/*
 * Runs a subclass's doInBackground on a worker thread inside a FutureTask and hands the result to
 * onPostExecute on the main thread. The Callable first sets the thread priority, then does the
 * work. When the FutureTask completes, done() wraps the result in a TaskResult and posts it as
 * message 1 to a Handler on the main Looper. That Handler calls onPostExecute and then marks the
 * status FINISHED.
 */
package com.sina.weibo.sdk.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class AsyncWorker<Params, Progress, Result> {

    /**
     * Bound to the main Looper, so handleMessage, and with it onPostExecute, runs on the UI thread
     * whichever thread created the worker.
     */
    Handler handler;

    /**
     * 线程优先级,默认为5.
     */
    int threadPriority;

    /**
     * 异步任务的处理状态
     */
    volatile int status;

    /**
     * 后台执行的任务
     */
    final WorkerCallable<Params, Result> worker;

    /**
     * 包装后台任务的FutureTask
     */
    final FutureTask<Result> future;

    /**
     * 输入参数
     */
    Params[] paramsArray;

    /**
     * 构造
     */
    public AsyncWorker() {

        this.handler = new Handler(Looper.getMainLooper()) {

            @SuppressWarnings("unchecked")
            @Override
            public final void handleMessage(Message message) {
                TaskResult result = (TaskResult) message.obj;
                switch (message.what) {
                    // 任务完成，回调结果
                    case 1:
                        // results holds the single value passed in done(), so index 0 is the
                        // result, or null when the task threw or was cancelled.
                        result.owner.onPostExecute(result.results[0]);
                        result.owner.status = Status.FINISHED;
                        message.obj = null;
                        break;
                    default:
                        break;
                }
            }
        };

        this.threadPriority = 5;
        this.status = Status.PENDING;

        this.worker = new WorkerCallable<Params, Result>() {

            public final Result call() {
                // threadPriority is read when the task starts, so a change made before then takes
                // effect. Process.setThreadPriority takes Linux nice values, where a lower number
                // means a higher priority.
                Process.setThreadPriority(threadPriority);
                return doInBackground();
            }
        };

        this.future = new FutureTask<Result>(this.worker) {
            @SuppressWarnings({ "unchecked" })
            protected final void done() {
                Message message = null;
                Result result = null;
                try {
                    // get() does not block here, because done() runs only after the task has
                    // completed. It throws if the task was cancelled or if doInBackground threw.
                    result = get();
                    message = handler.obtainMessage(1,
                            new TaskResult<Result>(
                                    AsyncWorker.this, result));
                } catch (CancellationException ex) {
                } catch (InterruptedException ex) {
                } catch (ExecutionException ex) {
                } catch (Throwable ex) {

                } finally {
                    // Every exception is swallowed and still produces a message with a null
                    // result. done() runs once per FutureTask, so onPostExecute is called once
                    // however the task ends, including after a cancel.
                    if (message == null) {
                        message = handler.obtainMessage(1,
                                new TaskResult<Result>(
                                        AsyncWorker.this, result));
                    }
                    message.sendToTarget();
                }
            }
        };
    }

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
    }

    /**
     *
     * 任务状态
     *
     */
    public static final class Status {

        public final static int PENDING = 1;

        public final static int RUNNING = 2;

        public final static int FINISHED = 3;

        private final static int[] VALUES = {
            PENDING, RUNNING, FINISHED
        };

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected Status() {
        }
    }

    /**
     * 任务结果
     *
     */
    static final class TaskResult<Data> {

        final AsyncWorker owner;

        final Data[] results;

        @SuppressWarnings("rawtypes")
        TaskResult(AsyncWorker task, Data... results) {
            this.owner = task;
            this.results = results;
        }
    }

    /**
     * Copies the callable's priority so that tasks can be ordered; compareTo is left to
     * subclasses, which is why the class is abstract.
     */
    abstract class PriorityFutureTask extends FutureTask<Result> implements Comparable<Object> {

        int priority;

        @SuppressWarnings({
                "rawtypes", "unchecked"
        })
        public PriorityFutureTask(WorkerCallable callable) {
            super(callable);
            this.priority = callable.priority;
        }
    }

    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {

        Params[] params;
        int priority;

        /**
         * The constructor is private, so only code nested in AsyncWorker can subclass this;
         * priority starts at 10.
         */
        private WorkerCallable() {
            this.priority = 10;
        }
    }

}
