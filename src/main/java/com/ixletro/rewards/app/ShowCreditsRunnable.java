/*
 * When the flag is true, shows the credits count stored in Account in the score text of the
 * SyncTask's activity; otherwise does nothing.
 */
package com.ixletro.rewards.app;

/*package-*/ class ShowCreditsRunnable implements Runnable {
	final MainActivity.SyncTask task;
	/**
	 * Unboxed in run, so it must not be null.
	 */
	final Boolean showCredits;
	ShowCreditsRunnable(MainActivity.SyncTask task,	Boolean showCredits) {
		this.task = task;
		this.showCredits = showCredits;
	}
	
	@Override
	public void run() {
		//Показывать пользователю количество кредитов
		if(showCredits) {
			task.activity.scoreCount.setText(String.valueOf(Account.getInstance(task.activity).getCreditsCount()));
		}
	}
}
