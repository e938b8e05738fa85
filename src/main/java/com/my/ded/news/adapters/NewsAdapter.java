/*
 * Supplies the rows of the news ListView, binding each NewsObject's title and brief in the app
 * language, its date, its thumbnail and a "new" marker. The IDs of items already opened are loaded
 * from SharedPreferences under one key when the adapter is built and written back by selectedItem,
 * which NewsActivity calls on each tap; notifyDataSetChanged then redraws the rows so the marker
 * disappears for that ID. The data list is the caller's own list, assigned directly in the
 * constructor.
 */
package com.my.ded.news.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.news.model.NewsObject;
import com.my.ded.sharedpreferences.SharedPreferencesManager;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
    /**
     * Row positions index straight into this list, so its order is the order shown on screen.
     */
    private ArrayList<NewsObject> data;
    private Activity activity;
    /**
     * IDs of the news items already opened, not list positions, so marks survive reordering and
     * refreshes.
     */
    private ArrayList<Integer> readNewsIds = new ArrayList<>();
    /**
     * Stored marks are looked up only under this string, so changing it leaves every previously
     * saved read ID unreachable.
     */
    private static String SELECTED_POSITIONS_KEY = "News_SelectedPositions";

    public NewsAdapter(ArrayList<NewsObject> data, Activity context) {
        this.activity = context;
        this.data = data;
        // Replaces the empty list from the field initializer with the stored IDs; getView and
        // selectedItem both guard against this value being null.
        this.readNewsIds = SharedPreferencesManager.getInstance(context).getIntegerList(SELECTED_POSITIONS_KEY, "");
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
        // The row position itself serves as the item ID, not the news item's own ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // A holder is created only when a row is first inflated and kept in the view's tag, so
        // recycled rows reuse their view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.news_item_list, null);
            holder.rlayout = (RelativeLayout) convertView.findViewById(R.id.rlayout);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.txtNew = (TextView) convertView.findViewById(R.id.txt_new);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewsObject news = data.get(position);

        // The language is checked for every row; "ar" picks the Arabic fields, any other value the
        // English ones.
        if (AppController.getApplicationLang(activity).equals("ar")) {
            if (news.getArabicTitle() != null) {
                holder.tvTitle.setText(news.getArabicTitle());
            }
            if (news.getArabicBrief() != null) {
                holder.tvDesc.setText(news.getArabicBrief());
            }
        } else {
            if (news.getEnglishTitle() != null) {
                holder.tvTitle.setText(news.getEnglishTitle());
            }
            if (news.getEnglishBrief() != null) {
                holder.tvDesc.setText(news.getEnglishBrief());
            }
        }

        holder.tvDate.setText(news.getPublishDate());

        // The thumbnail loads asynchronously into the holder's icon, showing the placeholder until
        // the bitmap arrives.
        Glide.with(activity)
                .load(news.getThumnail())
                .asBitmap()
                .placeholder(R.drawable.ic_news)
                .into(new BitmapImageViewTarget(holder.imgIcon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.imgIcon.setImageBitmap(resource);
                    }
                });

        // The marker is shown unless the item's ID is in readNewsIds, and a null or empty list
        // shows it on every row; for example with stored IDs [3, 7], rows for 3 and 7 hide it
        // while a row for 5 shows it.
        if (readNewsIds != null) {
            if (readNewsIds.size() == 0) {
                holder.txtNew.setVisibility(View.VISIBLE);
            } else if (readNewsIds.contains(news.getID())) {
                holder.txtNew.setVisibility(View.GONE);
            } else {
                holder.txtNew.setVisibility(View.VISIBLE);

            }
        } else {
            holder.txtNew.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The ID is appended without a duplicate check, so opening the same item twice stores it
     * twice; contains still matches either way. The whole list is saved on each call, and the
     * redraw follows.
     */
    public void selectedItem(Integer newsId) {
        if (readNewsIds == null) {
            readNewsIds = new ArrayList<>();
        }
        readNewsIds.add(newsId);
        SharedPreferencesManager.getInstance(activity).putIntegerList(SELECTED_POSITIONS_KEY, readNewsIds);
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one row so getView need not look them up again on reuse.
     */
    static class ViewHolder {
        RelativeLayout rlayout;
        ImageView imgIcon;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvDate;
        TextView txtNew;
    }
}
