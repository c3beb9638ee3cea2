/*
 * Binds credit history entries to list rows: icon, amount, title, a date formatted as MM/dd/yyyy,
 * and a completed or processing status. Rows keep a view holder in their tag for reuse. Binding
 * the row fifth from the end sends a local load_more broadcast so more history can be fetched. The
 * list is held by reference, so the owner's changes appear after notifyDataSetChanged.
 */
package com.ixletro.rewards.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.model.CreditHistoryItem;
import com.ixletro.rewards.app.utils.DateFormatter;

import java.util.List;

public class CreditHistoryAdapter extends BaseAdapter {

    /**
     * getCount and getItemAt read this list directly, so a position outside it throws from
     * List.get.
     */
    private final List<CreditHistoryItem> items;

    private LayoutInflater inflater;

    /**
     * Used to look up status strings and as the context for the local broadcast manager.
     */
    private Activity activity;
    
    /**
     * Returns the same entry as getItemAt, typed as Object for the AdapterView contract.
     */
    @Override
	public Object getItem(int position) {    	
		return getItemAt(position);
	}
    
    /** 
     * Создание адаптера для списка истории кредитов.
     */  
    public CreditHistoryAdapter(Activity activity, List<CreditHistoryItem> items) {  
    	this.items = items;
    	this.inflater = activity.getLayoutInflater();
    	this.activity = activity;
    }  
 
    /** Сколько элементов в коллекции адаптера  
     */  
    @Override
    public int getCount() {
        return items.size();
    }

    /** Элемент коллекции адаптера по его позиции(индексу).  
     */  
    public CreditHistoryItem  getItemAt (int position) {
        return items.get(position);
    }
  
    
    /**
     * Caches row subviews so findViewById runs once per inflated view, not on every bind.
     */
    private class CreditViewHolder {
    	ImageView logo;
    	TextView title;
    	TextView date;
    	TextView price;
    	TextView status;
    }
    
    /** 
     * Возвращает идентификатор позиции. 
     * position - позиция в списке. 
     */  
    @Override
    public long getItemId (int position) {  
        // Ids are just positions, so they do not stay tied to an entry when the list changes.
        return position;
    }  
  
    /** 
     * Возвращает отображение для каждого элемента  
     * в коллекции адаптера. 
     */  
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {  
      
        View view = convertView;  
          
        if (view == null) {
            // Inflated without a parent, so layout params on the row layout's root are not
            // applied.
            view = inflater.inflate(R.layout.credit_history_item, null);  
            CreditViewHolder holder = new CreditViewHolder();
            holder.logo = (ImageView)view.findViewById(R.id.history_logo);
            holder.title = (TextView)view.findViewById(R.id.title);
            holder.date = (TextView)view.findViewById(R.id.date);
            holder.price = (TextView)view.findViewById(R.id.price_num);
            holder.status = (TextView)view.findViewById(R.id.status_complete);
            view.setTag(holder);
        }  
        
        // Works for fresh and recycled views alike, since every view got its holder when inflated.
        CreditViewHolder holder = (CreditViewHolder)view.getTag();
        CreditHistoryItem item = getItemAt(position);
        
        // Every field is set on each bind because a recycled view still shows the previous entry's
        // data.
        holder.logo.setImageResource(item.iconRes);
        holder.price.setText(String.valueOf(item.amount));
        holder.title.setText(item.title);
        holder.date.setText(DateFormatter.format(item.timestamp, "MM/dd/yyyy")); 
        // Both branches set the text, so a reused row never keeps the other status.
        if(item.completed) {
        	holder.status.setText(activity.getString(R.string.completed));
        }
        else {
        	holder.status.setText(activity.getString(R.string.proccesing));
        }
        
        //Подгрузка следующей порции истории
        if(position == getCount() -5) {
        	// Fires when the row fifth from the end is bound. For example, with 20 items it fires
        	// at position 15, and again if that row is scrolled back into view. It never fires
        	// with fewer than 5 items.
        	LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("load_more")); //Загрузить еще несколько элементов
        }        
  
        return view;  
    }
  
}
