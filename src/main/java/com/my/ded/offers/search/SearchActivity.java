/*
 * Runs the offers search screen. onCreate reads the category list from the intent before init,
 * because init builds the checkbox adapter from it. The adapter reports checked IDs through
 * onAddCategoryId, and onSearchClicked reads them when the button is tapped. The request goes out
 * tagged "Search", and only replies with that tag are parsed. The progress dialog shown before
 * sending is dismissed by parseSearchResults and by failResponse.
 */
package com.my.ded.offers.search;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.my.ded.R;
import com.my.ded.listeners.RequestListener;
import com.my.ded.offers.adapters.OffersCategoriesCheckboxAdapter;
import com.my.ded.offers.adapters.OffersListAdapter;
import com.my.ded.offers.model.Offer;
import com.my.ded.offers.model.OffersCategory;
import com.my.ded.offers.model.SearchOffersRequest;
import com.my.ded.offers.model.SearchOffersResponse;
import com.my.ded.offers.requests.OffersRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Searches the offers. onCreate reads the categories forwarded under "offersCategoriesList" and
 * shows them as checkboxes. The search button fills a SearchOffersRequest from the form (empty
 * fields stay null and are left out of the JSON) and OffersRequest posts it. The reply is a list of
 * SearchOffersResponse, one per category; parseSearchResults lists all their offers, and a tap opens
 * OfferDetailsActivity.
 */
public class SearchActivity extends AppCompatActivity implements RequestListener,
        OffersCategoriesCheckboxAdapter.ICategoriesIdsListener {

    private ArrayList<OffersCategory> offersCategoriesList;
    /**
     * Starts empty, so a search made before any checkbox changes sends an empty category list.
     */
    private ArrayList<Integer> categoriesIds = new ArrayList<>();
    private ImageView imgBack;
    private EditText etOfferName, etParticipatingEntity, etRateFrom, etRateTo;
    private TextView txtFromDate, txtToDate, txtEmptyData;
    private Button btnSearch;
    private RecyclerView rvCategories, mRecyclerView;
    private ProgressDialog asycdialog;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Opens a date picker starting today and writes the picked date into the view as yyyy-MM-dd.
     */
    private void pickDate(TextView dateView) {
        // The picker opens on today. Both DatePickerDialog and Calendar.set use zero-based months,
        // so the formatted MM is correct.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) -> {
            calendar.set(year, month, day);
            // Locale.ENGLISH keeps the digits Western whatever the device language, so the server
            // gets a plain yyyy-MM-dd value.
            dateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private String textOrNull(TextView view) {
        String text = view.getText().toString().trim();
        // Trimming first means a field holding only spaces also gives null, and Gson leaves null
        // fields out of the JSON.
        return text.isEmpty() ? null : text;
    }

    private Integer numberOrNull(EditText view) {
        String text = textOrNull(view);
        // For example, "15" gives 15, and an empty or blank field gives null, so no rate bound is
        // sent.
        return text == null ? null : Integer.valueOf(text);
    }

    private void onSearchClicked(View view) {
        SearchOffersRequest searchRequest = new SearchOffersRequest();
        searchRequest.setOfferName(textOrNull(etOfferName));
        searchRequest.setParticipatingEntity(textOrNull(etParticipatingEntity));
        searchRequest.setFrom(textOrNull(txtFromDate));
        searchRequest.setTo(textOrNull(txtToDate));
        searchRequest.setRateFrom(numberOrNull(etRateFrom));
        searchRequest.setRateTo(numberOrNull(etRateTo));
        // The adapter reports the checked categories as Integer IDs; the request carries strings.
        ArrayList<String> offerCategories = new ArrayList<>();
        // For example, checked IDs [3, 7] are sent as ["3", "7"].
        for (Integer id : categoriesIds) {
            offerCategories.add(String.valueOf(id));
        }
        searchRequest.setOfferCategories(offerCategories);

        asycdialog.show();
        // "Search" is both the path segment under Offers/ and the tag that successResponse checks.
        // The Gson JSON is sent as the POST body.
        OffersRequest request = new OffersRequest(this, this, "Search", new Gson().toJson(searchRequest));
        request.search();
    }

    private void init() {
        imgBack = findViewById(R.id.img_back);
        etOfferName = findViewById(R.id.et_offer_name);
        etParticipatingEntity = findViewById(R.id.et_participating_entity);
        txtFromDate = findViewById(R.id.txt_from_date);
        txtToDate = findViewById(R.id.txt_to_date);
        etRateFrom = findViewById(R.id.et_rate_from);
        etRateTo = findViewById(R.id.et_rate_to);
        btnSearch = findViewById(R.id.btn_search);
        txtEmptyData = findViewById(R.id.txt_empty_data);

        rvCategories = findViewById(R.id.rv_categories);
        rvCategories.setLayoutManager(new LinearLayoutManager(this));
        // Passing this as the listener is how checkbox changes reach onAddCategoryId.
        rvCategories.setAdapter(new OffersCategoriesCheckboxAdapter(this, offersCategoriesList, this));

        mRecyclerView = findViewById(R.id.rv_offers_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        asycdialog = new ProgressDialog(SearchActivity.this);
        asycdialog.setMessage(getResources().getString(R.string.loading));

        imgBack.setOnClickListener(view -> onBackClicked(view));
        txtFromDate.setOnClickListener(view -> pickDate(txtFromDate));
        txtToDate.setOnClickListener(view -> pickDate(txtToDate));
        btnSearch.setOnClickListener(view -> onSearchClicked(view));
    }

    /**
     * The dialog is dismissed first, so it closes whatever the reply contains.
     */
    private void parseSearchResults(String jsonArrayResponse) {
        asycdialog.dismiss();
        ArrayList<Offer> offersList = new ArrayList<>();
        try {
            // The reply must be a JSON array of categories. Any exception stops the loop, and
            // offers added before it are still shown.
            SearchOffersResponse[] categories = new Gson().fromJson(jsonArrayResponse, SearchOffersResponse[].class);
            for (SearchOffersResponse category : categories) {
                offersList.addAll(category.getOffers());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no offers, the empty-data text replaces the list.
        if (offersList.size() == 0) {
            txtEmptyData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            txtEmptyData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(new OffersListAdapter(this, offersList));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_search);
        if (getIntent() != null) {
            this.offersCategoriesList = getIntent().getParcelableArrayListExtra("offersCategoriesList");
        }
        init();
    }

    @Override
    public void onAddCategoryId(ArrayList<Integer> idsList) {
        // The adapter's list replaces the previous one rather than being merged into it.
        categoriesIds = idsList;
    }

    @Override
    public void successResponse(String response, String tag) {
        // Replies with any other tag are ignored.
        if (tag.equals("Search")) {
            parseSearchResults(response);
        }
    }

    @Override
    public void failResponse(String error) {
        // Only the dialog closes: no message is shown, and earlier results stay on screen.
        asycdialog.dismiss();
    }
}
