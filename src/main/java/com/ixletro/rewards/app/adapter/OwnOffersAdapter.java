/*
 * Shows offers as rows with a name and description. The offer with package name
 * com.ixletro.rewards.appp gets the launcher icon, and its remaining count and price are hidden.
 * Every other offer shows its remaining count, its credit reward and an icon loaded from its URL.
 * Rows keep a holder in their tag, and the list is held by reference, so OffersHandler's removal
 * appears once notifyDataSetChanged runs.
 */
package com.ixletro.rewards.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.model.OfferItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OwnOffersAdapter extends BaseAdapter {

    private DisplayImageOptions imageOptions;


    private List<OfferItem> offers;

    private LayoutInflater inflater;

    private Activity activity;

    @Override
	public Object getItem(int position) {    	
		return getOfferAt(position);
	}
    
    /** 
     * Создание адаптера для списка собственных офферов.
     */  
    public OwnOffersAdapter(Activity activity, List<OfferItem> offers) {
    	this.offers = offers;
    	this.activity= activity;
    	this.inflater = activity.getLayoutInflater();

        // Icons skip the memory cache and are cached on disk, so an icon scrolled back into view
        // is loaded from disk, not from memory.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }  

    /** Сколько элементов в коллекции адаптера  
     */  
    @Override
    public int getCount() {
        return offers.size();
    }

    /** Элемент коллекции адаптера по его позиции(индексу).  
     */  
    public OfferItem getOfferAt(int position) {
        return offers.get(position);
    }
  
	/**
	 * Only forwards to the base class, so refresh behaviour is that of BaseAdapter.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();		
	}

    private class OfferViewHolder {
    	public TextView name;
    	public TextView description;
    	public TextView creditAmount;
    	public TextView leftAmount;
    	public ImageView icon;
        public RelativeLayout priceLayout;
    	
    	/**
    	 * Filled once at inflation from the first offer bound to that view; binding reads the
    	 * package name from the current item instead.
    	 */
    	public String packageName;
    }
    
    /** 
     * Возвращает идентификатор позиции. 
     * position - позиция в списке. 
     */  
    @Override
    public long getItemId (int position) {  
        return position;
    }  
  
    /** 
     * Возвращает отображение для каждого элемента  
     * в коллекции адаптера. 
     */  
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {  
      
        View view = convertView;

        // Fetched before the null check so the new holder can take the package name at inflation.
        OfferItem item = getOfferAt(position);
        if (view == null) {
            view = inflater.inflate(R.layout.own_offer_item, null);  
            OfferViewHolder holder = new OfferViewHolder();
            holder.name = (TextView) view.findViewById(R.id.app_name);
            holder.description = (TextView)view.findViewById(R.id.desc);
            holder.creditAmount = (TextView)view.findViewById(R.id.credit_amount);
            holder.leftAmount = (TextView)view.findViewById(R.id.left_amount);
            holder.icon = (ImageView)view.findViewById(R.id.app_icon);
            holder.priceLayout = (RelativeLayout) view.findViewById(R.id.price_layout);
            holder.packageName = item.getPackageName();
            view.setTag(holder);
        }  
        
        OfferViewHolder holder = (OfferViewHolder)view.getTag();

        holder.name.setText(item.title);
        holder.description.setText(item.description);

        //Значит это наш offer
        if (item.getPackageName().equals("com.ixletro.rewards.appp")) {
            // The remaining-count text becomes INVISIBLE and keeps its space, while the price
            // layout becomes GONE and takes no space.
            holder.icon.setImageResource(R.drawable.ic_launcher);
            holder.leftAmount.setVisibility(View.INVISIBLE);
            holder.priceLayout.setVisibility(View.GONE);
        } else {
            // Visibility is restored here because a recycled view may come from a row whose parts
            // were hidden.
            holder.leftAmount.setVisibility(View.VISIBLE);
            holder.priceLayout.setVisibility(View.VISIBLE);
            holder.leftAmount.setText(activity.getString(R.string.only) + " " + item.leftAmount + " " + activity.getString(R.string.left));
            // Shown with a leading plus, for example +50 for a reward of 50.
            holder.creditAmount.setText("+" + item.creditAmount);
            // Loaded asynchronously into the row icon; ImageLoader must have been initialised with
            // a configuration before this runs.
            ImageLoader.getInstance().displayImage(item.imageUrl, holder.icon, imageOptions);
        }
  
        return view;  
    }
  
}
