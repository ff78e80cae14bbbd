package com.soldeza.sdk.game.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.util.UserInfo;

import java.util.List;

/**
 * The saved-account rows of the account drop-down: picking a row sends message 1 with
 * "selIndex", its delete button message 2 with "delIndex".
 */
public class OptionsAdapter extends BaseAdapter {

    private Activity activity;
    private Handler handler;
    private List<UserInfo> list;

    public OptionsAdapter(Activity activity, Handler handler, List<UserInfo> list) {
        this.activity = activity;
        this.handler = handler;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.options_item, null);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.item_text);
            holder.imageView = convertView.findViewById(R.id.del_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(list.get(position).getUser());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(1, "selIndex", position);
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(2, "delIndex", position);
            }
        });
        return convertView;
    }

    private void send(int what, String key, int position) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt(key, position);
        message.what = what;
        message.setData(data);
        handler.sendMessage(message);
    }

    static class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
