/*
 * Shows one event passed in through the launching intent under "TheSelectedItem". init fills in
 * the title, description and location. It builds the date line from the start and end values
 * through parseDate, and loads the main image with Glide as a centre-cropped bitmap. onCreate sets
 * the layout before init so that the view lookups succeed.
 */
package com.my.ded.activites;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.my.ded.R;
import com.my.ded.models.EventsObject;

import java.text.DateFormatSymbols;

public class EventDetailsActivity extends AppCompatActivity {
    private TextView eventTitleTextView, dateTextView, descTextView, locationTextView;
    private ImageView            eventImageView;


    private void init() {
        eventTitleTextView = (TextView) findViewById(R.id.tv_event_title);
        dateTextView = (TextView) findViewById(R.id.tv_date);
        descTextView = (TextView) findViewById(R.id.tv_desc);
        locationTextView = (TextView) findViewById(R.id.tv_location);
        eventImageView = (ImageView) findViewById(R.id.iv_event_photo);


        EventsObject theSelectedItem = (EventsObject) getIntent().getExtras().getSerializable("TheSelectedItem");
        eventTitleTextView.setText(theSelectedItem.getTitle(this));
        // Start and end are each reformatted and joined with " - ".
        dateTextView.setText(parseDate(theSelectedItem.getStartDate()) + " - " + parseDate(theSelectedItem.getEndDate()));
        descTextView.setText(theSelectedItem.getDescription(this));
        locationTextView.setText(theSelectedItem.getLocation());
        Glide.with(this).load(theSelectedItem.getMainImage()).asBitmap()
                .placeholder(R.drawable.broken_file_icon_hi)
                .centerCrop()
                .into(new BitmapImageViewTarget(eventImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Unlike the announcement screen, the bitmap is shown as is, without
                        // rounding.
                        eventImageView.setImageBitmap(resource);
                    }
                });

    }

    /**
     * Expects text with a "T" between the date and time, and a date part of three dash-separated
     * fields. Otherwise the array indexing throws. For example, a date part "Y-03-05" gives month
     * index 3−1=2, the third month name in the default locale, and returns "05 <month> Y" with the
     * day's leading zero kept.
     */
    private String parseDate(String dateTime) {
        String[] contentArray = dateTime.split("T");
        String   datePart      = contentArray[0];
        String   time         = contentArray[1];
        contentArray = datePart.split("-");
        String year  = contentArray[0];
        String month = contentArray[1];
        String day   = contentArray[2];
        String monthName = new DateFormatSymbols().getMonths()[Integer.valueOf(month) - 1];

        return day + " " + monthName + " " + year;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        init();
    }
}
