/*
 * Runs a task's background work through WorkTaskHelper and relays progress to the main thread.
 * execute clears the cancel flag and hands the task over, and cancel sets the flag and removes any
 * waiting runnable for the task.
 */
package com.ixneren.library.task;

/**
 * Base for tasks run through WorkTaskHelper; onPreExecute, onPostExecute and onProgressUpdate are
 * posted to the main thread.
 */
public abstract class WorkAsyncTask<Params, Progress, Result> {

	private boolean mCanceled = false;

	public final void cancel() {
		mCanceled = true;
		WorkTaskHelper.cancelTask(this);
	}

	protected abstract Result doInBackground(Params... args);

	/**
	 * 开始执行此任务
	 */
	public final void execute(Params... args) {
		mCanceled = false;
		WorkTaskHelper.execute(this, args);
	}

	public final boolean isCanceled() {
		return mCanceled;
	}

	protected abstract void onPostExecute(Result result);

	/**
	 * 在任务开始前调用,此方法在主线程中执行,哪怕execute()方法是在子线程中被执行
	 */
	protected abstract void onPreExecute();

	protected void onProgressUpdate(Progress progress) {
	};

	protected final void publishProgress(final Progress progress) {
		// The flag is checked only when posting, so an update already posted still runs after
		// cancel.
		if (!isCanceled()) {
			WorkTaskHelper.postOnUi(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(progress);
				}
			});
		}
	}
}
