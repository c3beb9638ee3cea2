/*
 * Adapter for an expandable FAQ list. Only the entry at selectedPosition is shown open, with its
 * description and a minus icon; the rest are collapsed with a plus icon. Each title area stores
 * its position in its tag. FaqClickListener reads that tag to toggle selectedPosition, then calls
 * notifyDataSetChanged, which rebinds every visible row.
 */
package com.ixletro.rewards.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.model.FaqItem;

import java.util.List;

public class FaqAdapter extends BaseAdapter {

    private final List<FaqItem> items;

    private LayoutInflater inflater;

    private Activity activity;

    /**
     * A value of -1 means no entry is open. It is package-private so FaqClickListener can change
     * it; tapping the open entry again sets it back to -1.
     */
    int selectedPosition = -1;

    @Override
	public Object getItem(int position) {
		return getFaqAt(position);
	}

    /**
     * Создание адаптера для списка вопросов и ответов.
     */
    public FaqAdapter(Activity activity, List<FaqItem> items) {
    	this.items = items;
    	this.inflater = activity.getLayoutInflater();
    	this.activity= activity;
    }

    /** Сколько элементов в коллекции адаптера
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /** Элемент коллекции адаптера по его позиции(индексу).
     */
    public FaqItem getFaqAt(int position) {
        return items.get(position);
    }

    private class FaqViewHolder {
    	ImageView plusMinus;
    	TextView titleView;
    	TextView descView;
    	RelativeLayout titleLayout;
    	LinearLayout descLayout;
    }

    /**
     * Возвращает идентификатор позиции.
     * position - позиция в списке.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Возвращает отображение для каждого элемента
     * в коллекции адаптера.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.faq_list_item, null);
            FaqViewHolder holder = new FaqViewHolder();
            holder.plusMinus = (ImageView) view.findViewById(R.id.plus_minus);
            holder.titleView = (TextView) view.findViewById(R.id.faq_title);
            holder.descView = (TextView) view.findViewById(R.id.faq_desc);
            holder.titleLayout = (RelativeLayout) view
                    .findViewById(R.id.faq_title_layout);
            holder.descLayout = (LinearLayout) view
                    .findViewById(R.id.faq_desc_layout);
            view.setTag(holder);
        }

        FaqViewHolder holder = (FaqViewHolder) view.getTag();
        FaqItem item = getFaqAt(position);

        // FaqClickListener reads this Integer tag to learn which entry was tapped. It is set on
        // every bind because recycled views move between positions.
        holder.titleLayout.setTag(position);
        holder.titleView.setText(item.title);
        // Example: with selectedPosition 2, row 2 shows its description on a light grey title
        // background, while every other row hides its description on a transparent one.
        if (position == selectedPosition) {
            holder.plusMinus.setImageResource(R.drawable.ic_minus);
            holder.descView.setText(item.description);
            holder.descLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        } else {
        	holder.plusMinus.setImageResource(R.drawable.ic_plus);
        	holder.descLayout.setVisibility(View.GONE);
            holder.titleLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // A new listener is attached on each bind; they all point to this adapter, so any of them
        // updates the same selection.
        holder.titleLayout.setOnClickListener(new FaqClickListener(this));
        return view;
    }


}
