/*
 * Shows a scrollable list of news items fetched from the server and opens a detail screen for the
 * tapped one. onCreate creates the empty list, shows a loading dialog, binds the views and sends
 * the "Allnews" request through NewsRequest. The result comes back through the RequestListener
 * callbacks: successResponse passes the body to parseNews only when the tag matches, and
 * failResponse shows a toast instead. parseNews turns the JSON array into NewsObject entries,
 * reverses them and installs a NewsAdapter, or shows the empty-data text when nothing was parsed.
 * Both callbacks dismiss the dialog opened in onCreate.
 */
package com.my.ded.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.ded.R;
import com.my.ded.listeners.RequestListener;
import com.my.ded.news.adapters.NewsAdapter;
import com.my.ded.news.connections.NewsRequest;
import com.my.ded.news.model.NewsObject;
import com.my.ded.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity implements RequestListener {
    private ListView newsListView;
    private ProgressDialog asycdialog;
    private ImageView imgBack;
    private ArrayList<NewsObject> newsList;
    private TextView txtEmptyData;

    private void getTheNewsList() {
        // The tag given here is the same string successResponse compares against, so changing one
        // without the other stops responses from ever reaching parseNews.
        NewsRequest request = new NewsRequest(this, this, "Allnews");
        request.getAllNews();
    }

    /**
     * Expects a JSON array of objects that each carry all ten keys read below; bad JSON or a
     * missing key throws, ends the loop and is caught, while entries appended before the failure
     * stay in the list and are still shown.
     */
    private void parseNews(String response) {
        // Dismissed before parsing so the dialog closes even when parsing throws.
        asycdialog.dismiss();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject newsJsonObject = array.getJSONObject(i);
                NewsObject news = new NewsObject();
                news.setID(newsJsonObject.getInt("ID"));
                news.setEnglishTitle(newsJsonObject.getString("EnglishTitle"));
                news.setArabicTitle(newsJsonObject.getString("ArabicTitle"));
                news.setEnglishBrief(newsJsonObject.getString("EnglishBrief"));
                news.setArabicBrief(newsJsonObject.getString("ArabicBrief"));
                news.setEnglishContent(newsJsonObject.getString("EnglishContent"));
                news.setArabicContent(newsJsonObject.getString("ArabicContent"));
                news.setThumnail(newsJsonObject.getString("Thumnail"));
                news.setFullImage(newsJsonObject.getString("FullImage"));
                news.setPublishDate(newsJsonObject.getString("PublishDate"));
                newsList.add(news);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty branch is taken when the response is an empty array or the very first element
        // fails to parse.
        if (newsList == null || newsList.size() == 0) {
            txtEmptyData.setVisibility(View.VISIBLE);
            newsListView.setVisibility(View.GONE);
        } else {
            txtEmptyData.setVisibility(View.GONE);
            newsListView.setVisibility(View.VISIBLE);

            // The list is reversed so the last element of the server array is shown first; for
            // example [A, B, C] is displayed as C, B, A.
            Collections.reverse(newsList);

            // The adapter and the click handler share this same reversed list, so a clicked
            // position indexes the item the row displays.
            final NewsAdapter adapter = new NewsAdapter(newsList, this);
            newsListView.setAdapter(adapter);
            newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(NewsActivity.this, NewsDetailsActivity.class);
                    // The detail screen receives the item's ID rather than its position and reads
                    // it back under the same "newsId" key.
                    intent.putExtra("newsId", newsList.get(position).getID());
                    startActivity(intent);
                    // Records the ID as read so the adapter hides that row's "new" marker when it
                    // redraws.
                    adapter.selectedItem(newsList.get(position).getID());
                }
            });
        }
    }

    private void processExtrasData() {
        Bundle extras = getIntent().getExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        processExtrasData();
        // Must be created before the request is sent, since parseNews appends to it.
        newsList = new ArrayList<>();

        asycdialog = new ProgressDialog(this);
        asycdialog.setMessage(getResources().getString(
                R.string.loading));
        asycdialog.show();

        newsListView = (ListView) findViewById(R.id.transformers);
        txtEmptyData = (TextView) findViewById(R.id.txt_empty_data);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getTheNewsList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the extras of the newest
        // launch.
        setIntent(intent);
        processExtrasData();
    }

    @Override
    public void successResponse(String response, String tag) {
        if (tag.equals("Allnews")) {
            parseNews(response);
        }
    }

    @Override
    public void failResponse(String error) {
        asycdialog.dismiss();
        Utils.showToast(this, getString(R.string.connection_failed));
    }
}
