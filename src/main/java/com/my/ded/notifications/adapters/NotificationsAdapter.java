/*
 * Renders notification entries as list rows and keeps the set of opened notification IDs. The
 * constructor loads those IDs from shared preferences under SELECTED_POSITIONS_KEY, and getView
 * colours each row as read or unread by checking its ID against them. selectedItem adds a new ID,
 * saves the list back, redraws the rows, lowers the stored unread count and posts messages on the
 * bus. The list passed to the constructor is used directly, not copied, so changes to it show on
 * the next redraw.
 */
package com.my.ded.notifications.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.notifications.model.BusEvent;
import com.my.ded.notifications.model.NotificationObject;
import com.my.ded.notifications.model.NotificationsMessages;
import com.my.ded.sharedpreferences.SharedPreferencesManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<NotificationObject> data;
    /**
     * Holds notification IDs; the constructor replaces this empty list with the stored one, and
     * the code treats a null list as meaning no notification is read.
     */
    private ArrayList<String> readNotificationIds = new ArrayList<>();
    /**
     * Preference key under which the read IDs are both loaded and saved.
     */
    public static String SELECTED_POSITIONS_KEY = "SelectedPositions";

    public NotificationsAdapter(ArrayList<NotificationObject> notificationsList,
                                Activity activity) {
        this.activity = activity;
        this.data = notificationsList;
        // IDs of notifications that were already opened
        readNotificationIds = SharedPreferencesManager.getInstance(activity).getList(SELECTED_POSITIONS_KEY, "");
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // Row IDs are simply positions; the activity's click handler also looks entries up by
        // position.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView imgIcon;
        ImageView imgCircule;
        RelativeLayout rlayout;
        TextView tvTitle;
        TextView tvTime, tvDate;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder stored as the tag; otherwise the holder is read back from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.notifications_item_list,
                    null);
            viewHolder.rlayout = (RelativeLayout) convertView.findViewById(R.id.rlayout);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.imgCircule = (ImageView) convertView.findViewById(R.id.img_circule);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notification_title);
            viewHolder.tvTime = convertView.findViewById(R.id.tv_time);
            viewHolder.tvDate = convertView.findViewById(R.id.tv_date);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final NotificationObject notificationObject = data.get(position);

        // Chooses the Arabic or English message by app language. If the chosen message is null,
        // the title stays empty.
        viewHolder.tvTitle.setText("");
        if (AppController.getApplicationLang(activity).equals("ar")) {
            if (notificationObject.getArabicMessage() != null) {
                viewHolder.tvTitle.setText(notificationObject.getArabicMessage());
            }
        } else if (notificationObject.getEnglishMessage() != null) {
            viewHolder.tvTitle.setText(notificationObject.getEnglishMessage());
        }

        // Date is expected as a date part and a time part joined by "T"; the part before it goes
        // to the date view and the part after it to the time view.
        String[] dateTimeSplit = notificationObject.getDate().split("T");
        String messageDate = dateTimeSplit[0];
        String messageTime = dateTimeSplit[1];

        viewHolder.tvTime.setText(messageTime);
        viewHolder.tvDate.setText(messageDate);

        // TypeId is checked for null because the switch unboxes it; types 9, 8, 4 and 6 all get
        // the general icon.
        if (notificationObject.getTypeId() != null) {

            switch (notificationObject.getTypeId()) {
                case 1:    //announcment
                    Picasso.with(activity).load(R.drawable.ic_annou).into(viewHolder.imgIcon);
                    break;
                case 11:    //deals and offers
                    Picasso.with(activity).load(R.drawable.ic_offers).into(viewHolder.imgIcon);
                    break;
                case 10:    //news
                    Picasso.with(activity).load(R.drawable.ic_news).into(viewHolder.imgIcon);
                    break;
                case 9:
                    Picasso.with(activity).load(R.drawable.ic_general).into(viewHolder.imgIcon);
                    break;
                case 8:
                    Picasso.with(activity).load(R.drawable.ic_general).into(viewHolder.imgIcon);
                    break;
                case 4:
                    Picasso.with(activity).load(R.drawable.ic_general).into(viewHolder.imgIcon);
                    break;
                case 6:
                    Picasso.with(activity).load(R.drawable.ic_general).into(viewHolder.imgIcon);
                    break;

            }

        }

        // A row is drawn as read only when its ID is in the stored list; a null or empty list
        // draws every row as unread.
        if (readNotificationIds != null) {

            if (readNotificationIds.size() == 0) {
                unSelectedLayout(viewHolder);
            } else if (readNotificationIds.contains(notificationObject.getID())) {
                selectedLayout(viewHolder);
            } else {
                unSelectedLayout(viewHolder);
            }
        } else {
            unSelectedLayout(viewHolder);
        }
        return convertView;
    }

    /**
     * Sets every styled view, as unSelectedLayout does, so a recycled row never keeps part of the
     * other style.
     */
    private void selectedLayout(ViewHolder viewHolder) {
        viewHolder.imgCircule.setImageResource(R.drawable.notification_circule_shape);
        viewHolder.tvTime.setTextColor(activity.getResources().getColor(R.color.gray_text));
        viewHolder.tvDate.setTextColor(activity.getResources().getColor(R.color.gray_text));
        viewHolder.tvTitle.setTextColor(activity.getResources().getColor(R.color.gray_text));
        viewHolder.rlayout.setBackgroundColor(activity.getResources().getColor(R.color.light_gray_opacity));
    }

    /**
     * Unread style: green text, the green circle drawable and the primary dark background.
     */
    private void unSelectedLayout(ViewHolder viewHolder) {
        viewHolder.imgCircule.setImageResource(R.drawable.notification_circule_shape_green);
        viewHolder.tvTime.setTextColor(activity.getResources().getColor(R.color.green));
        viewHolder.tvDate.setTextColor(activity.getResources().getColor(R.color.green));
        viewHolder.tvTitle.setTextColor(activity.getResources().getColor(R.color.green));
        viewHolder.rlayout.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark_opacity));
    }

    /**
     * Records an opened notification, and an ID already in the list changes nothing. For a new ID
     * the list is saved, and if the stored count_messages is above zero it is lowered and the new
     * count is posted; for example, 3 becomes 2. A read-flag message is posted for every new ID,
     * even when the count was already zero.
     */
    public void selectedItem(String clickedItemId) {
        if (readNotificationIds == null) {
            readNotificationIds = new ArrayList<>();
        }
        if (!readNotificationIds.contains(clickedItemId)) {
            readNotificationIds.add(clickedItemId);
            SharedPreferencesManager.getInstance(activity).putList(SELECTED_POSITIONS_KEY, readNotificationIds);
            // Makes getView run again, so the row recolours now that its ID is in the list.
            notifyDataSetChanged();
            int countMessageNotRead = SharedPreferencesManager.getInstance(activity).getInt("count_messages", 0);

            if (countMessageNotRead > 0) {
                countMessageNotRead--;
                SharedPreferencesManager.getInstance(activity).putInt("count_messages", countMessageNotRead);
                BusEvent.getInstance().post(new NotificationsMessages(SharedPreferencesManager.getInstance(activity).getInt("count_messages", 0)));
            }
            BusEvent.getInstance().post(new NotificationsMessages(true));
        }
    }
}
