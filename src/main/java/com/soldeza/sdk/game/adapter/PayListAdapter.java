package com.soldeza.sdk.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.bean.PayInfo;

import java.util.List;

/**
 * 支付方式列表
 */
public class PayListAdapter extends BaseAdapter {

	private Context context;
	private List<PayInfo> list;

	public PayListAdapter(Context context, List<PayInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_list_item, parent, false);
		}
		TextView pay_name = convertView.findViewById(R.id.pay_name);
		pay_name.setText(list.get(position).getPay_name());
		return convertView;
	}
}
