package com.ixneren.library.task;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @see com.ixneren.library.task.WorkAsyncTask
 */
public class WorkTaskHelper {

	static class TaskRunnable<T> implements Runnable {
		private T[] mParams;
		WorkAsyncTask mTask;
		Object mResult;

		public TaskRunnable(WorkAsyncTask task, T... params) {
			mTask = task;
			if (params != null && params.length > 0) {
				// The array takes the caller's array type, which doInBackground's parameter type expects
				// and every argument fits, null ones too.
				mParams = (T[]) Array.newInstance(params.getClass().getComponentType(),
						params.length);
				int index = 0;
				for (T p : params) {
					mParams[index] = p;
					++index;
				}
			}
		}

		@Override
		public boolean equals(Object o) {
			// A task compares equal to the runnable wrapping it, by identity.
			if (o instanceof WorkAsyncTask) {
				return o == mTask;
			}
			return super.equals(o);
		}

		@Override
		public void run() {
			// A task canceled before it starts gets no callbacks. The worker moves on to the next
			// waiting task in any case, also when doInBackground throws.
			try {
				if (mTask.isCanceled()) {
				} else {
					// Posting does not wait, so doInBackground can begin before onPreExecute has run.
					sMainHandler.post(new Runnable() {
						@Override
						public void run() {
							mTask.onPreExecute();
						}
					});
					mResult = mTask.doInBackground(mParams);
					sMainHandler.post(new Runnable() {
						@Override
						public void run() {
							mTask.onPostExecute(mResult);
						}

					});
				}
			} finally {
				next();// 继续下一个
			}
		}
	}

	/** 主线程handler */
	private static Handler sMainHandler;
	/** 双端队列*/
	private static ArrayDeque<TaskRunnable> sDeque;

	/** 执行队列 */
	private static BlockingQueue<Runnable> sQueue;
	/** 执行线程池 */
	private static ThreadPoolExecutor sPoolService;

	/** cpu核数 */
	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/** core线程数 */
	private static final int CORE_COUNT = 1 + CPU_COUNT;
	/** 最大线程数 */
	private static final int MAX_COUNT = CPU_COUNT * 2 + 1;
	private static boolean sInited = false;
	/** Tasks handed to the pool that have not yet reached next(); changed under the class lock. */
	private static int sRunning;

	/**
	 * 取消任务
	 * 
	 * @param task
	 *            要取消的任务
	 */
	public static synchronized void cancelTask(WorkAsyncTask task) {
		// The runnable's equals matches its task; ArrayDeque compares the other way round.
		for (TaskRunnable run : sDeque.toArray(new TaskRunnable[0])) {
			if (run.equals(task)) {
				sDeque.remove(run);
			}
		}
	}

	public static synchronized <Param> void execute(WorkAsyncTask task, Param... params) {
		TaskRunnable run = new TaskRunnable(task, params);
		// Below CORE_COUNT running tasks the task goes straight to the pool; otherwise it waits in
		// sDeque, which holds at most MAX_COUNT and drops the oldest when full. With 4 CPUs that
		// is 5 and 9.
		if(sRunning < CORE_COUNT) {
			sRunning++;
			sPoolService.execute(run);
		}else {
			if(sDeque.size() >= MAX_COUNT) {
				sDeque.pollFirst();
			}
			sDeque.offerLast(run);
		}
	}

	/**
	 * Must be called before any other method; every static field is null until then.
	 */
	public static synchronized void init() {
		if(!sInited) {
			sMainHandler = new Handler(Looper.getMainLooper());
			sDeque = new ArrayDeque<>();
			sQueue = new LinkedBlockingDeque<>();
			sPoolService = new ThreadPoolExecutor(CORE_COUNT, MAX_COUNT, 1, TimeUnit.SECONDS, sQueue, new ThreadFactory() {
				final AtomicInteger count = new AtomicInteger(1);
				public Thread newThread(Runnable runnable) {
					return new Thread(runnable, "work asynctask #"+count.getAndIncrement());
				}
			});
			sInited = true;
		}
	}

	public static synchronized void next() {
		// Takes the newest waiting task, so waiting tasks run last-in first-out.
		sRunning--;
		TaskRunnable run = sDeque.pollLast();
		if(run!=null) {
			sRunning++;
			WorkTaskHelper.sPoolService.execute(run);
		}
	}

	public static void postOnUi(Runnable r) {
		WorkTaskHelper.sMainHandler.post(r);
	}
	
}
