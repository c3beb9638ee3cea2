package com.ixletro.rewards.app;

import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Таск для анимировнного изменения значения количества кредитов
 * при получении новых кредитов пользователем
 */
class CreditsUpdateTask extends AsyncTask<Void, Integer, Void> {

	final MainReceiver receiver;
	final int amount;
	
	/**
	 * amount is the target balance. The start value is read from Account in the background.
	 */
	CreditsUpdateTask(MainReceiver receiver, int amount) {
		this.receiver = receiver;
		this.amount = amount;
	}
	
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		//Запускаем анимацию
		Animation anim = AnimationUtils.loadAnimation(receiver.activity, R.anim.logo_scale);
		// The animation starts before the background work, and AnimationEndRunnable clears it once
		// the count settles.
		receiver.activity.scoreLogo.startAnimation(anim);
	}
	    
	@Override
	protected Void doInBackground(Void... params) {
		return runProgressAnimation(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishProgress(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		postProgress(values);
	}

	protected Void runProgressAnimation(Void... params) {
		int stepDelta = 50;
		//На всю анимацию - 2 секунды, отсюда высчитываем шаг
		int duration = 2000;
		
		//Начальное значение
		int startValue = Account.getInstance(receiver.activity).getCreditsCount();
		//Конечное значение
		int endValue = amount;
		
		//Дельта
		int delta = endValue - startValue;
		
		// Unit steps across |delta| are spread over 2000 ms, with a 50 ms floor. Delta 10 gives
		// 200 ms and 9 updates. Delta 100 gives 20 ms, clamped to 50 ms, so 39 updates. Delta 0
		// gives 2000 ms and skips the loop.
		int stepValue = duration / Math.max(Math.abs(delta),  1);
		//Шаг не может быть менее 50мс
		if(stepValue < stepDelta)
			stepValue = stepDelta;
		
		//Начинаем с первого шага
		int curStep = stepValue;
		while(curStep < duration) {
			
			// 1. Делаем шаг
			float curOffset = (float)curStep / duration;
			// The cast truncates toward zero, so intermediate values never overshoot the target.
			int progress = startValue + (int)(curOffset * delta);
			
			// 2. Просим обновить значение на форме
			publishProgress(progress);
			try {
				// An interrupt is only logged, and the loop goes on with the next step.
				Thread.sleep(stepValue);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			//3. Увеличиваем значение на шаг
			curStep += stepValue;
		}
		
		//Теперь просто окончательное прогресс
		//4. Кладем изменение
		Account.getInstance(receiver.activity).setCreditsCount(amount);		
		//5. Обновляем экран
		publishProgress(amount);
		
		return null;
	}	
		
	protected void postProgress(Integer... values) {
		super.onProgressUpdate(values);
		// The label update is deferred through the activity's handler rather than applied here.
		receiver.activity.handler.post(new ProgressUpdateRunnable(this, values));
	}
	
	protected void finishProgress(Void result) {
		super.onPostExecute(result);
		receiver.activity.handler.post(new AnimationEndRunnable(this));
	}
}
