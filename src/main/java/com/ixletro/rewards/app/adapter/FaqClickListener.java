package com.ixletro.rewards.app.adapter;

import android.view.View;

class FaqClickListener implements View.OnClickListener {
	final FaqAdapter adapter;
	FaqClickListener(FaqAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// FaqAdapter.getView sets this tag to the row position.
		int newPosition = (Integer) v.getTag();
        if (adapter.selectedPosition == newPosition) // Если выбранная позиция
                                          // была нажата вторично, то
                                          // сбрасываем ее данные
            adapter.selectedPosition = -1;
        else
            // если нажата другая, то сохраняем ее номер
            adapter.selectedPosition = newPosition;

        // Visible rows are rebound so the previous row collapses and the new one expands.
        adapter.notifyDataSetChanged();
	}
}
