/*
 * Lists bank accounts, with one shown as the default and default, edit and delete buttons on each
 * row. Callers install the three click listeners and then feed items. selectItem and itemSort make
 * one account the default and move it to the top, while selectNetItem and removeItem change a
 * single entry. Each button is tagged with its row's item so a shared listener can tell which
 * account was clicked.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.BankAccountInfoItem;

import java.util.ArrayList;

public class BankAccountAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<BankAccountInfoItem> items;
	private View.OnClickListener defListener;
	private View.OnClickListener editListener;
	private View.OnClickListener deleteListener;
	
	public BankAccountAdapter(Context context) {
		this.context = context;
		items = new ArrayList<BankAccountInfoItem>();
	}
	
	/**
	 * A null list is replaced by an empty one so getCount does not fail.
	 */
	public void setItems(ArrayList<BankAccountInfoItem> items) {
		this.items = (items == null)?new ArrayList<BankAccountInfoItem>():items;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clears the default flag on every item, marks the one equal to selectItem, then lets itemSort
	 * move it to index 0. For example, [A, B, C] with C chosen ends as [C, A, B].
	 */
	public void selectItem(BankAccountInfoItem selectItem){
		if (items == null) {items = new ArrayList<BankAccountInfoItem>();}
		for (BankAccountInfoItem infoItem : items) {
			infoItem.initDefault();
		}
		items.get(items.indexOf(selectItem)).setDefault();
		itemSort(items);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Sets or clears the default flag on one item only, leaving the others and the order
	 * untouched.
	 */
	public void selectNetItem(BankAccountInfoItem selectItem,boolean init){
		if (items == null) {items = new ArrayList<BankAccountInfoItem>();}
		if (init) {
			items.get(items.indexOf(selectItem)).setDefault();
		}else{
			items.get(items.indexOf(selectItem)).initDefault();
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Finds the first default item, removes it, clears the flag on the rest and reinserts it at
	 * the front, then makes setItems the adapter's list. With no default item the order stays as
	 * it is. The break ends the loop right after the list has been changed.
	 */
	public void itemSort(ArrayList<BankAccountInfoItem> setItems){
		if (items == null) {items = new ArrayList<BankAccountInfoItem>();}
		for(int i=0;i<setItems.size();i++){
			BankAccountInfoItem item = setItems.get(i);
			if (item.isDefault()) {
				setItems.remove(item);
				for (BankAccountInfoItem infoItem : setItems) {
					infoItem.initDefault();
				}
				setItems.add(0, item);
				break;
			}
		}
		items = setItems;
		this.notifyDataSetChanged();
	}
	
	public void removeItem(BankAccountInfoItem item){
		if (items == null) {items = new ArrayList<BankAccountInfoItem>();}
		if (items.contains(item))
		items.remove(item);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Listeners are attached only when a row is first inflated, so they must be set before the
	 * list first draws its rows.
	 */
	public void setDefListener(View.OnClickListener listener){
		this.defListener = listener;
	}
	public void setEditListener(View.OnClickListener listener){
		this.editListener = listener;
	}
	public void setDeleteListener(View.OnClickListener listener){
		this.deleteListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.bank_account_info_item, null);
			holder = new Holder();
			holder.itemCat = (TextView)convertView.findViewById(R.id.bank_account_info_item_cat);
			holder.name = (TextView)convertView.findViewById(R.id.bank_account_info_item_name);
			holder.number = (TextView)convertView.findViewById(R.id.bank_account_info_item_number);
			holder.account = (TextView)convertView.findViewById(R.id.bank_account_info_item_account);
			holder.def = (TextView)convertView.findViewById(R.id.bank_account_info_item_def);
			holder.edit = (TextView)convertView.findViewById(R.id.bank_account_info_item_edit);
			holder.delete = (TextView)convertView.findViewById(R.id.bank_account_info_item_delete);
			if (defListener!=null)
			holder.def.setOnClickListener(defListener);
			if (editListener!=null)
			holder.edit.setOnClickListener(editListener);
			if (deleteListener!=null)
			holder.delete.setOnClickListener(deleteListener);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		BankAccountInfoItem item = items.get(position);
		holder.itemCat.setText(context.getString(item.getTypeTitle().getCatName()));
		holder.name.setText(item.getName());
		holder.number.setText(item.getMobile());
		holder.account.setText(item.getAccount());
		// The default account gets oval_purple_20 and the others get oval_20, and the label
		// switches between the two strings to match.
		holder.def.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
				item.isDefault()?R.drawable.oval_purple_20:R.drawable.oval_20), null, null, null);
		holder.def.setText(item.isDefault()?R.string.def_bank_account:R.string.setting_def);
		// Tagging each button with the item lets the shared listeners find the account through
		// getTag.
		holder.def.setTag(item);
		holder.edit.setTag(item);
		holder.delete.setTag(item);
		return convertView;
	}
	
	private class Holder {
		TextView itemCat;
		TextView name;
		TextView number;
		TextView account;
		TextView def;
		TextView edit;
		TextView delete;
	}

}
