/*
 * Fills total_row rows from receipt line maps, showing a 1-based serial number, the item name,
 * quantity, unit price and line total with a "/-" suffix. Only the list and context are kept, and
 * rows are recycled through a view holder stored in each view's tag.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvobex.parent.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TotalAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> list;
	ViewHolder holder;
	int position;
	SharedPreferences preferences;

	public TotalAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HashMap<String, String> getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		holder = null;
		Drawable drawableBg1 = context.getResources().getDrawable(
				R.drawable.custom_progress_bar);
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.total_row, null);
			holder = new ViewHolder();
			holder.slno = (TextView) view.findViewById(R.id.slno);
			holder.item = (TextView) view.findViewById(R.id.item);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.qty = (TextView) view.findViewById(R.id.qty);
			holder.total = (TextView) view.findViewById(R.id.total);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.simpleProgressBar);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();
		// Hiding the progress bar on every bind keeps recycled rows consistent whatever state an
		// earlier bind left them in.
		holder.progressBar.setProgressDrawable(drawableBg1);
		holder.progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5,
				PorterDuff.Mode.MULTIPLY);
		holder.progressBar.setVisibility(View.INVISIBLE);
		holder.progressBar.bringToFront();
		// The int addition is evaluated before the string concatenation, so position 0 shows "1"
		// and position 9 shows "10", not "01" or "91".
		holder.slno.setText(position + 1 + "");
		holder.item.setText(list.get(position).get("wallet_receipt_item_name"));
		holder.qty.setText(list.get(position).get("wallet_receipt_quantity"));
		// Price, quantity and total are shown exactly as stored; the total comes from its own key
		// and is not computed from price and quantity here.
		holder.price.setText(list.get(position).get("wallet_receipt_price"));
		holder.total.setText(list.get(position).get("wallet_receipt_total") +"/-");

		return view;
	}

	private class ViewHolder {
		TextView slno, item, price, qty, total;
		ProgressBar progressBar;
	}

}
