/*
 * Shows all offer categories in a two-column grid. init resets the list, shows a progress dialog,
 * wires the back and search buttons and asks OffersRequest for every category. The reply arrives
 * through successResponse, which passes replies tagged "GetAll" to parseCategories.
 * parseCategories fills the list and shows either the grid or the empty-data message. The search
 * button forwards the same list object, so it carries whatever has been loaded at the moment of
 * the tap.
 */
package com.my.ded.offers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.ded.R;
import com.my.ded.listeners.RequestListener;
import com.my.ded.offers.adapters.OffersCategoriesAdapter;
import com.my.ded.offers.model.OffersCategory;
import com.my.ded.offers.requests.OffersRequest;
import com.my.ded.offers.search.SearchActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersCategoriesActivity extends AppCompatActivity implements RequestListener {

    private RecyclerView mGridLayoutView;
    private RecyclerView.LayoutManager mLayoutManager;
    private OffersCategoriesAdapter mAdapter;
    private ProgressDialog asycdialog;
    private ImageView imgBack, imgSearch;
    private TextView txtEmptyData;
    private ArrayList<OffersCategory> offersCategoriesList;

    private void getAllOffersCategories() {
        OffersRequest request = new OffersRequest(this, this, "GetAll", null);
        request.getAllCategories();
    }

    private void init() {

        // The search click handler sends this very list, so a tap before the reply arrives
        // forwards an empty list.
        offersCategoriesList = new ArrayList<>();
        imgBack = findViewById(R.id.img_back);
        imgSearch = findViewById(R.id.img_search);
        txtEmptyData = findViewById(R.id.txt_empty_data);

        mGridLayoutView = (RecyclerView) findViewById(R.id.rv_offers_categories);
        mGridLayoutView.setHasFixedSize(true);
        // A span count of 2 lays the categories out two per row.
        mLayoutManager = new GridLayoutManager(this, 2);
        mGridLayoutView.setLayoutManager(mLayoutManager);

        asycdialog = new ProgressDialog(OffersCategoriesActivity.this);
        asycdialog.setMessage(getResources().getString(R.string.loading));
        asycdialog.show();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OffersCategoriesActivity.this, SearchActivity.class);
                intent.putExtra("offersCategoriesList", offersCategoriesList);
                startActivity(intent);
            }
        });
        getAllOffersCategories();
    }

    @Override
    public void failResponse(String error) {
        // The dialog is dismissed on failure, and the grid and empty message keep their layout
        // visibility.
        asycdialog.dismiss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_categories);
        init();
    }

    private void parseCategories(String jsonArrayResponse) {
        asycdialog.dismiss();
        // Every field is required, and a missing key or a non-integer "ID" or "NumberOfOffers"
        // throws and stops the loop. Categories parsed before that entry are kept and shown.
        try {

            JSONArray array = new JSONArray(jsonArrayResponse);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                OffersCategory category = new OffersCategory();
                category.setID(object.getInt("ID"));
                category.setEnglishTitle(object.getString("EnglishTitle"));
                category.setArabicTitle(object.getString("ArabicTitle"));
                category.setNumberOfOffers(object.getInt("NumberOfOffers"));
                category.setIconUrl(object.getString("IconUrl"));
                offersCategoriesList.add(category);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This branch covers an empty array, unparsable JSON, and a first entry that fails.
        if (offersCategoriesList == null || offersCategoriesList.size() == 0) {
            txtEmptyData.setVisibility(View.VISIBLE);
            mGridLayoutView.setVisibility(View.GONE);
        } else {
            txtEmptyData.setVisibility(View.GONE);
            mGridLayoutView.setVisibility(View.VISIBLE);
            mAdapter = new OffersCategoriesAdapter(this, offersCategoriesList);
            mGridLayoutView.setAdapter(mAdapter);
        }
    }


    @Override
    public void successResponse(String response, String tag) {
        // The literal must match the one passed to OffersRequest in getAllOffersCategories; other
        // replies are ignored.
        if (tag.equals("GetAll")) {
            parseCategories(response);
        }
    }
}
