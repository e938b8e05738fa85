/*
 * Binds a list of attendance records to list rows, each showing a day's date with its in and out
 * times. Rows are recycled: a new row is inflated only when the list passes no old view, and its
 * three text views are then cached in a holder stored as the row's tag, so later binds skip the
 * lookups.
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
import com.my.ded.models.AttendanceObject;

import java.util.ArrayList;

public class AttendanceAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list show once the list view is told to
     * refresh; getCount and getView both read it by position.
     */
    private ArrayList<AttendanceObject> data;
    private Activity activity;

    public AttendanceAdapter(ArrayList<AttendanceObject> data, Activity activity) {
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

    /**
     * Ids are positions, so the same record gets a different id if it moves in the list.
     */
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
            vi = inflater.inflate(R.layout.attendance_item_list, null);
            holder.dateTextView = (TextView) vi.findViewById(R.id.tv_date);
            holder.inTimeTextView = (TextView) vi.findViewById(R.id.tv_in_time);
            holder.outTimeTextView = (TextView) vi.findViewById(R.id.tv_out_time);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // The holder is refilled on every call, recycled rows included, so a reused row never
        // keeps the previous record's text.
        AttendanceObject object = data.get(position);

        holder.dateTextView.setText(object.getDayDate());
        holder.inTimeTextView.setText(object.getInTime());
        holder.outTimeTextView.setText(object.getOutTime());

        return vi;
    }

    /**
     * Cache of one row's three labels, created once per inflated row.
     */
    static class ViewHolder {
        TextView dateTextView, inTimeTextView, outTimeTextView;
    }
}
