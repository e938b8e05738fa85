/*
 * Shows one news item in full. The item ID arrives in the launching intent's "newsId" extra and is
 * read in processExtrasData before the loading dialog is shown and the "details/" request is sent.
 * successResponse passes a matching response to parseNewsDetails, which fills the date, image,
 * title and content, taking the title and content from the Arabic or English fields according to
 * the application language. failResponse closes the dialog and shows a toast.
 */
package com.my.ded.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.listeners.RequestListener;
import com.my.ded.news.connections.NewsRequest;
import com.my.ded.util.Utils;


import org.json.JSONObject;

public class NewsDetailsActivity extends AppCompatActivity implements RequestListener {
    private ImageView imgType;
    private ImageView imgBack;
    private TextView txtTitle;
    private TextView txtDate;
    private TextView txtDescription;
    private ProgressDialog asycdialog;
    /**
     * Stays null when the activity is started without any extras; see processExtrasData for the
     * case where extras exist but lack the key.
     */
    private Integer newsId;

    private void getNewsDetails() {
        // This tag must match the string checked in successResponse, or the response is ignored.
        NewsRequest request = new NewsRequest(this, this, "details/");
        request.getNewsDetails(newsId);
    }

    /**
     * Expects a single JSON object; a missing key throws and skips every later step, so with no
     * "FullImage" key the date is set but the image keeps its placeholder and the title and
     * description stay empty.
     */
    private void parseNewsDetails(String response) {
        asycdialog.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            String date = object.getString("PublishDate");
            txtDate.setText(date);

            // The placeholder remains visible until the bitmap loads; FIT_XY is applied only
            // inside the custom target, so it affects the loaded image and not the placeholder.
            Glide.with(this)
                    .load(object.getString("FullImage"))
                    .asBitmap()
                    .placeholder(R.drawable.news_img)
                    .into(new BitmapImageViewTarget(imgType) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            imgType.setImageBitmap(resource);
                            imgType.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    });

            // Only "ar" selects the Arabic fields; any other language value shows the English
            // ones.
            if (AppController.getApplicationLang(this).equals("ar")) {
                txtTitle.setText(object.getString("ArabicTitle"));
                txtDescription.setText(object.getString("ArabicContent"));
            } else {
                txtTitle.setText(object.getString("EnglishTitle"));
                txtDescription.setText(object.getString("EnglishContent"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processExtrasData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, so extras lacking "newsId" yield an
            // ID of 0 rather than null.
            newsId = extras.getInt("newsId");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        processExtrasData();

        asycdialog = new ProgressDialog(this);
        asycdialog.setMessage(getResources().getString(
                R.string.loading));
        asycdialog.show();

        imgBack = (ImageView) findViewById(R.id.img_back);
        imgType = (ImageView) findViewById(R.id.img_type);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtDescription = (TextView) findViewById(R.id.txt_description);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Set before the request so the image area is not empty while the details load.
        imgType.setImageResource(R.drawable.news_img);
        getNewsDetails();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Only the stored ID is refreshed here; no new request is sent, so the displayed content
        // stays as it was.
        processExtrasData();
    }

    @Override
    public void successResponse(String response, String tag) {
        if (tag.equals("details/")) {
            parseNewsDetails(response);
        }
    }

    @Override
    public void failResponse(String error) {
        asycdialog.dismiss();
        Utils.showToast(this, getString(R.string.connection_failed));
    }
}
