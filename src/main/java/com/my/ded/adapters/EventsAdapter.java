/*
 * Pages events in a ViewPager, with one inflated page per event showing its title, the time part
 * of its end date and its main image. Tapping a page's details area opens the event details screen
 * with that event. The next and previous areas move the shared pager by one page with animation.
 * Each page view is itself the key object the pager keeps, which is why isViewFromObject compares
 * by identity and destroyItem removes that same view.
 */
package com.my.ded.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.my.ded.R;
import com.my.ded.activites.EventDetailsActivity;
import com.my.ded.models.EventsObject;

import java.util.List;

public class EventsAdapter extends PagerAdapter {

    private Activity activity;
    private List<EventsObject> events;
    /**
     * Kept so the page buttons can move the pager; it is expected to be the pager this adapter is
     * set on.
     */
    private ViewPager viewPager;


    public EventsAdapter(Activity activity, List<EventsObject> events, ViewPager viewPager) {
        this.activity = activity;
        this.events = events;
        this.viewPager = viewPager;
    }

    /**
     * Undoes instantiateItem's addView when the pager drops a page that has scrolled out of its
     * kept range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Builds a page and adds it to the container itself before returning it as the key; the pager
     * does not attach the returned view.
     */
    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.main_activity_events_item, container, false);

        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.details_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the page is built, so a click opens the event this
                // page was built for.
                Intent intent = new Intent(activity, EventDetailsActivity.class);
                // The event goes as a Serializable; the details screen reads it back under the same
                // extra name.
                intent.putExtra("TheSelectedItem", events.get(position));
                activity.startActivity(intent);
            }
        });

        RelativeLayout nextLayout = (RelativeLayout) v.findViewById(R.id.next_btn_layout);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step is relative to the page showing now, read at click time, not to this
                // page's own position; previous works the same way with minus one.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });

        RelativeLayout previousLayout = (RelativeLayout) v.findViewById(R.id.prv_btn_layout);
        previousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });

        TextView titleTextView = (TextView) v.findViewById(R.id.tv_event_title);
        titleTextView.setText(events.get(position).getTitle(activity));

        TextView dateTextView = (TextView) v.findViewById(R.id.tv_event_date);
        final ImageView image = (ImageView) v.findViewById(R.id.iv_event_photo);

        // The end date is lower-cased so the split finds the 't' between date and time, e.g.
        // "2020-01-05t14:30:00" gives "2020-01-05" and "14:30:00". A value without a 't' has no
        // time part, and the label is left empty below.
        String fullDateString = events.get(position).getEndDate().toLowerCase();
        String[] parts = fullDateString.split("t");
        String timePart = parts.length > 1 ? parts[1] : "";

        // substring drops the last three characters, so "14:30:00" shows as "14:30"; a time part
        // shorter than three characters, e.g. "" giving substring(0, -3), throws and lands in the
        // catch.
        try {
            dateTextView.setText(timePart.substring(0, timePart.length() - 3));
        } catch (Exception e) {
            dateTextView.setText("");
        }

        // The custom target sets FIT_XY only once the bitmap arrives, so the placeholder keeps the
        // image view's own scale type.
        Glide
                .with(activity)
                .load(events.get(position).getMainImage())
                .asBitmap()
                .placeholder(R.drawable.broken_file_icon_hi)
                .into(new BitmapImageViewTarget(image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        image.setImageBitmap(resource);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });

        container.addView(v);

        return v;
    }
}
