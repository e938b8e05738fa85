/*
 * Binds the user's requests to list rows with a heading and a status. Like the attendance list, it
 * recycles rows through a holder stored in the row's tag. The heading prefers the request's title
 * and falls back to its type.
 */
package com.my.ded.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.ded.R;
import com.my.ded.models.MyRequestObject;

import java.util.ArrayList;

public class MyRequestsAdapter extends BaseAdapter {

    private ArrayList<MyRequestObject> data;
    private Activity activity;

    /**
     * The list is held by reference; getCount and getView read it live.
     */
    public MyRequestsAdapter(ArrayList<MyRequestObject> data, Activity activity) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Only a null convertView inflates a row; a recycled row already carries its holder in its
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.my_requests_item, null);
            holder.requestTypeTextView = (TextView) vi.findViewById(R.id.tv_request_type);
            holder.requestStatusTextView = (TextView) vi.findViewById(R.id.tv_request_status);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        MyRequestObject object = data.get(position);

        // A null or empty title shows the type instead; e.g. a title "" with type "Permit" shows
        // "Permit".
        if (object.getTitle() != null && !object.getTitle().isEmpty())
            holder.requestTypeTextView.setText(object.getTitle());
        else
            holder.requestTypeTextView.setText(object.getRequestType());

        holder.requestStatusTextView.setText(object.getRequestStatus());

        return vi;
    }

    /**
     * Cache of a row's two labels, created once per inflated row.
     */
    static class ViewHolder {
        TextView requestTypeTextView, requestStatusTextView;
    }
}
