/*
 * Shows one offer that the launching screen passes in as a parcelable intent extra under the key
 * "offer". onCreate reads that offer before init looks up the views. init calls fillView only when
 * an offer arrived, so without one the screen keeps its layout defaults and no click listeners are
 * attached. fillView writes the texts, choosing Arabic or English by the app language, and wires
 * the taps. The taps hand the phone, email and website to other apps through implicit intents, or
 * open VirtualCardActivity.
 */
package com.my.ded.offers;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.activites.VirtualCardActivity;
import com.my.ded.offers.adapters.SliderAdapter;
import com.my.ded.offers.model.Offer;
import com.my.ded.util.Utils;

public class OfferDetailsActivity extends AppCompatActivity {

    private ImageView imgBack;
    private TextView txtTitle, txtDiscountRate, txtFromDate, txtToDate, txtLocations
            , txtPhone, txtEmail, txtWebsite;
    private Button btnGetOffer;
    private ViewPager imgSliderOffer;
    private Offer offer;


    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call; an empty or null
     * phone makes the tap do nothing.
     */
    private void callPhone(Offer offer, View view) {
        String phoneNumber = offer.getPhone();
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * Builds a mailto URI from the offer's email so that only mail apps answer ACTION_SENDTO; an
     * empty or null email makes the tap do nothing.
     */
    private void sendEmail(Offer offer, View view) {
        if (TextUtils.isEmpty(offer.getEmail())) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", offer.getEmail(), null));
        startActivity(sendIntent);
    }

    private void fillView(Offer offer) {
        // Any language code other than "ar" falls back to the English name.
        if (AppController.getApplicationLang(this).equals("ar")) {
            txtTitle.setText(offer.getOfferNameAr());
        } else {
            txtTitle.setText(offer.getOfferNameEn());
        }

        imgSliderOffer.setAdapter(new SliderAdapter(this, offer.getOfferImages()));

        // For a multi-offer the format receives the literal "M" in place of a rate; otherwise it
        // receives the rate string as it came from the server.
        if (offer.getMultiOffer()) {
            txtDiscountRate.setText(String.format(getString(R.string.discount_on_total_bill), "M"));
        } else {
            txtDiscountRate.setText(String.format(getString(R.string.discount_on_total_bill), offer.getDiscountRate()));
        }
        txtFromDate.setText(String.format(getString(R.string.valid_from), offer.getValidFrom()));
        txtToDate.setText(String.format(getString(R.string.valid_to), offer.getValidTo()));
        // OR-ing in the underline flag keeps the view's existing paint flags and adds only the
        // underline.
        txtPhone.setPaintFlags(txtPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtPhone.setText(offer.getPhone());
        txtEmail.setText(offer.getEmail());
        txtWebsite.setText(offer.getPartnerWebSite());
        // Each emirate is appended on its own line to whatever the view already holds, so ["A",
        // "B"] yields "A\nB\n", with a trailing newline.
        if (offer.getEmirate().size() != 0) {
            for (int i = 0; i < offer.getEmirate().size(); i++) {
                txtLocations.setText(txtLocations.getText().toString()
                        .concat(String.format("%s%s", offer.getEmirate().get(i), "\n")));
            }
        }


        // The lambdas capture this offer, so every tap acts on the offer being shown.
        imgBack.setOnClickListener(view -> onBackClicked(view));
        txtPhone.setOnClickListener(view -> callPhone(offer, view));
        txtEmail.setOnClickListener(view -> sendEmail(offer, view));
        txtWebsite.setOnClickListener(view -> openWebsite(offer, view));
        btnGetOffer.setOnClickListener(view -> openVirtualCard(view));
    }

    /**
     * Opens the partner website in whichever app handles ACTION_VIEW for that URL, as http when it
     * is stored without a scheme; an empty string makes the tap do nothing.
     */
    private void openWebsite(Offer offer, View view) {
        Utils.openWebsite(this, offer.getPartnerWebSite());
    }

    private void openVirtualCard(View view) {
        startActivity(new Intent(OfferDetailsActivity.this, VirtualCardActivity.class));
    }

    private void init() {
        imgBack = findViewById(R.id.img_back);
        btnGetOffer = findViewById(R.id.btn_get_offer);
        txtTitle = findViewById(R.id.tv_title);
        txtDiscountRate = findViewById(R.id.txt_discount_rate);
        txtFromDate = findViewById(R.id.txt_from_date);
        txtToDate = findViewById(R.id.txt_to_date);
        txtLocations = findViewById(R.id.txt_locations);
        txtPhone = findViewById(R.id.txt_phone);
        txtEmail = findViewById(R.id.txt_email);
        txtWebsite = findViewById(R.id.txt_website);


        imgSliderOffer = (ViewPager) findViewById(R.id.image_slider_offer);
        if (offer != null) {
            fillView(offer);
        }
    }

     @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);
        // The offer stays null when the extra is missing, and init then leaves the views unfilled.
        if (getIntent() != null) {
            this.offer = getIntent().getParcelableExtra("offer");
        }
        init();
    }
}
