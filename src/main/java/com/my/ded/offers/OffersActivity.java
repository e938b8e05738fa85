/*
 * Lists the offers of one category. onCreate reads the category and the full category list from
 * intent extras. init then sets up the views, shows a progress dialog and asks OffersRequest for
 * that category's offers. The reply comes back through RequestListener: successResponse routes
 * replies tagged "GetOffersByCategoryID/" to parseOffers, which dismisses the dialog, turns the
 * JSON array into Offer objects and shows either the list or the empty-data message. failResponse
 * only dismisses the dialog. The category list is kept only to forward to SearchActivity.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.listeners.RequestListener;
import com.my.ded.offers.adapters.OffersListAdapter;
import com.my.ded.offers.model.Offer;
import com.my.ded.offers.model.OffersCategory;
import com.my.ded.offers.requests.OffersRequest;
import com.my.ded.offers.search.SearchActivity;
import com.my.ded.util.ArrayUtil;
import com.my.ded.views.SimpleDividerItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersActivity extends AppCompatActivity implements RequestListener {

    private RecyclerView mRecyclerView;
    private OffersListAdapter mAdapter;
    /**
     * Starts empty, but onCreate replaces it with whatever the intent carries under
     * "offersCategoriesList".
     */
    private ArrayList<OffersCategory> offersCategoriesList = new ArrayList<>();
    private ArrayList<Offer> offersList;
    private ImageView imgBack, imgSearch;
    private ProgressDialog asycdialog;
    private TextView txtEmptyData, txtTitle;
    private OffersCategory offersCategory;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onSearchClicked(View view) {
        // Forwards the categories under the same key this screen received them, so the search
        // screen sees the same set as the caller.
        Intent intent = new Intent(OffersActivity.this, SearchActivity.class);
        intent.putExtra("offersCategoriesList", offersCategoriesList);
        startActivity(intent);
    }

    private void getAllOffers(Integer id) {
        // successResponse parses only replies whose url equals this same string, so the two
        // literals must stay identical.
        OffersRequest request = new OffersRequest(this, this, "GetOffersByCategoryID/", null);
        request.getAllOffers(id);
    }

    private void init() {

        // A fresh list on each init means parseOffers always appends into an empty list.
        offersList = new ArrayList<>();
        imgBack = findViewById(R.id.img_back);
        imgSearch = findViewById(R.id.img_search);
        txtEmptyData = findViewById(R.id.txt_empty_data);

        txtTitle = findViewById(R.id.tv_title);
        // Without a category the title keeps its layout text.
        if (offersCategory != null) {
            if (AppController.getApplicationLang(this).equals("ar")) {
                txtTitle.setText(offersCategory.getArabicTitle());
            } else
                txtTitle.setText(offersCategory.getEnglishTitle());
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_offers_list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        SimpleDividerItemDecoration mDividerItemDecoration = new
                SimpleDividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.line_divider));
        mRecyclerView.addItemDecoration(mDividerItemDecoration);

        // The dialog is shown before the request goes out and is dismissed by parseOffers or
        // failResponse, whichever the reply triggers.
        asycdialog = new ProgressDialog(OffersActivity.this);
        asycdialog.setMessage(getResources().getString(R.string.loading));
        asycdialog.show();


        imgBack.setOnClickListener(view -> onBackClicked(view));
        imgSearch.setOnClickListener(view -> onSearchClicked(view));
        // The request is sent only when a category arrived, since its ID selects the offers.
        if (offersCategory != null) {
            getAllOffers(offersCategory.getID());
        }
    }

    private void parseOffers(String jsonArrayResponse) {
        asycdialog.dismiss();
        // getString, getInt, getBoolean and getJSONArray throw when a key is missing or has the
        // wrong type, which ends the loop. Offers parsed before the bad entry stay in the list and
        // are still shown. For example, if the third item lacks "Phone", two offers appear.
        try {

            JSONArray array = new JSONArray(jsonArrayResponse);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Offer offer = new Offer();
                offer.setID(object.getInt("ID"));

                offer.setOfferNameAr(object.getString("OfferNameAr"));
                offer.setOfferNameEn(object.getString("OfferNameEn"));

                offer.setOfferDescrptionAr(object.getString("OfferDescrptionAr"));
                offer.setOfferDescrptionEn(object.getString("OfferDescrptionEn"));

                offer.setProviderNameAr(object.getString("ProviderNameAr"));
                offer.setProviderNameEn(object.getString("ProviderNameEn"));
                offer.setPartnerLogo(object.getString("PartnerLogo"));
                offer.setOfferCategory(object.getString("OfferCategory"));
                offer.setOfferCategoryAr(object.getString("OfferCategoryAr"));

                offer.setOfferCategoryId(object.getString("OfferCategoryId"));
                offer.setValidFrom(object.getString("ValidFrom"));
                offer.setValidTo(object.getString("ValidTo"));
                offer.setMultiOffer(object.getBoolean("IsMultiOffer"));
                offer.setDiscountRate(object.getString("DiscountRate"));
                offer.setEmirate(ArrayUtil.convert(object.getJSONArray("Emirate")));
                offer.setPhone(object.getString("Phone"));
                offer.setEmail(object.getString("Email"));
                offer.setPartnerWebSite(object.getString("PartnerWebSite"));

                // OfferImages is read with optJSONArray, which returns null instead of throwing
                // when the key is absent.
                offer.setOfferImages(ArrayUtil.convert(object.optJSONArray("OfferImages")));
                offersList.add(offer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This branch is reached both for an empty reply and when the very first entry fails to
        // parse.
        if (offersList == null || offersList.size() == 0) {
            txtEmptyData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            txtEmptyData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Each successful reply builds a new adapter over the whole list rather than updating
            // an old one.
            mAdapter = new OffersListAdapter(this, offersList);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_list);
        if (getIntent() != null) {
            this.offersCategory = getIntent().getParcelableExtra("offersCategory");
            this.offersCategoriesList = getIntent().getParcelableArrayListExtra("offersCategoriesList");
        }

        init();
    }


    @Override
    public void successResponse(String response, String tag) {
        // Replies for any other tag are ignored, and the dialog stays up for them.
        if (tag.equals("GetOffersByCategoryID/")) {
            parseOffers(response);
        }
    }

    @Override
    public void failResponse(String error) {
        // On failure the list is never filled, and both views keep their layout visibility.
        asycdialog.dismiss();
    }
}
