/*
 * Stops the score logo animation and writes the task's final amount into the score text once
 * CreditsUpdateTask posts it after finishing.
 */
package com.ixletro.rewards.app;

class AnimationEndRunnable implements Runnable {

	final CreditsUpdateTask task;
	AnimationEndRunnable(CreditsUpdateTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// 6. После окончания анимации
		task.receiver.activity.scoreLogo.clearAnimation();
		task.receiver.activity.scoreCount.setText("" + task.amount);
	}
}
