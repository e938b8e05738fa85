/*
 * Shows one announcement passed in through the launching intent. onCreate sets the layout first
 * and then calls init, because init looks its views up in that layout. init reads the serialized
 * AnnouncementsObject stored under "TheSelectedItem" and fills in the title, start date and body.
 * It then has Glide load the announcement image as a bitmap and draw it as a circle.
 */
package com.my.ded.activites;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.my.ded.R;
import com.my.ded.models.AnnouncementsObject;

public class AnnouncementsDetailsActivity extends AppCompatActivity {
    private TextView announcementTitleTextView, descTextView, startDateTextView;
    private ImageView            announcementImageView;


    private void init() {
        announcementTitleTextView = (TextView) findViewById(R.id.tv_announcement_title);
        startDateTextView = (TextView) findViewById(R.id.tv_start_date);
        descTextView = (TextView) findViewById(R.id.tv_desc);
        announcementImageView = (ImageView) findViewById(R.id.iv_announcement_photo);


        // The launching screen must put an AnnouncementsObject under exactly this key. Title and
        // body are fetched with this activity as the context.
        AnnouncementsObject theSelectedItem = (AnnouncementsObject) getIntent().getExtras().getSerializable("TheSelectedItem");
        announcementTitleTextView.setText(theSelectedItem.getTitle(this));
        startDateTextView.setText(theSelectedItem.getStartDate());
        descTextView.setText(theSelectedItem.getBody(this));
        // The placeholder shows until the load completes. centerCrop fills the view before the
        // bitmap reaches the target below.
        Glide.with(this).load(theSelectedItem.getAnnouncementImage()).asBitmap()
                .placeholder(R.drawable.broken_file_icon_hi)
                .centerCrop()
                .into(new BitmapImageViewTarget(announcementImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the target's plain bitmap display with a
                        // RoundedBitmapDrawable. Making it circular turns the cropped image into a
                        // circle inside the view.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        announcementImageView.setImageDrawable(circularBitmapDrawable);
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcements_details);
        init();
    }
}
