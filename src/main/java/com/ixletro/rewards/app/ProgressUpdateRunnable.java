/*
 * Posted through the activity handler for each CreditsUpdateTask progress step; shows the first
 * published value in the score text.
 */
package com.ixletro.rewards.app;

class ProgressUpdateRunnable implements Runnable {

	final CreditsUpdateTask task;
	final Integer[] values;
	ProgressUpdateRunnable(CreditsUpdateTask task, Integer[] values) {
		this.task = task;
		this.values = values;
	}
	
	@Override
	public void run() {
		task.receiver.activity.scoreCount.setText(""+values[0]);
	}
}
