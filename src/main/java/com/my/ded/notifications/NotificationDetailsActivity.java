/*
 * Shows the details of one notification passed in the launching Intent as a parcelled
 * NotificationObject. onCreate reads that object, shows a loading dialog, binds the views and
 * picks an icon from the type id; getNotificationDetails then either fills the text locally for
 * type 4 or starts a request for an announcement, news item or offer, with this activity as the
 * RequestListener. successResponse routes the reply by tag to a parser that dismisses the dialog
 * and fills either the general content layout or the offer layout, then stores a read flag and
 * posts an event on BusEvent; failResponse dismisses the dialog and posts a false event.
 */
package com.my.ded.notifications;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.activites.VirtualCardActivity;
import com.my.ded.listeners.RequestListener;
import com.my.ded.news.connections.NewsRequest;
import com.my.ded.notifications.adapters.NotificationsAdapter;
import com.my.ded.notifications.model.BusEvent;
import com.my.ded.notifications.model.NotificationObject;
import com.my.ded.notifications.model.NotificationsMessages;
import com.my.ded.notifications.requests.NotificationRequest;
import com.my.ded.offers.adapters.SliderAdapter;
import com.my.ded.offers.model.Offer;
import com.my.ded.offers.requests.OffersRequest;
import com.my.ded.sharedpreferences.SharedPreferencesManager;
import com.my.ded.util.ArrayUtil;
import com.my.ded.util.Utils;
import com.my.ded.util.picasso.PicassoUtil;


import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationDetailsActivity extends AppCompatActivity implements RequestListener {
    private ImageView imgBack;
    private ImageView imgType;
    private TextView txtTitle;
    private TextView txtDate;
    private NotificationObject notificationObject;
    /**
     * Shown in onCreate and dismissed by whichever path ends the load: the type 4 branch, the
     * default case of getNotificationDetails, each parser or failResponse.
     */
    private ProgressDialog asycdialog;
    private RelativeLayout layoutContent;
    private LinearLayout layoutOffer;
    private TextView txtDescription;
    private Button btnGetOffer;

    private TextView txtDiscountRate;
    private TextView txtFromDate;
    private TextView txtToDate;
    private TextView txtLocations;
    private TextView txtPhone;
    private TextView txtEmail;
    private TextView txtWebsite;
    private ViewPager imgSliderOffer;
    /**
     * Shared-preferences key under which successResponse stores true after a detail loads.
     */
    public static String IS_READ = "isRead";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_details);
        // Must run before anything below, since notificationObject is read right away for its id
        // and type.
        processExtrasData();
        // Marks it read as the list does: only the first opening lowers the unread count, by one.
        new NotificationsAdapter(null, this).selectedItem(notificationObject.getID());
        asycdialog = new ProgressDialog(this);
        asycdialog.setMessage(getResources().getString(R.string.loading));
        asycdialog.show();
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgType = (ImageView) findViewById(R.id.img_type);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtDate = (TextView) findViewById(R.id.txt_date);
        layoutContent = (RelativeLayout) findViewById(R.id.layout_content);
        layoutOffer = (LinearLayout) findViewById(R.id.layout_offer);
        txtDescription = (TextView) findViewById(R.id.txt_description);
        btnGetOffer = (Button) findViewById(R.id.btn_get_offer);
        // Reassigns txtTitle, so every later title write goes to tv_title rather than the
        // txt_title view found above.
        txtTitle = (TextView) findViewById(R.id.tv_title);

        txtDiscountRate = (TextView) findViewById(R.id.txt_discount_rate);
        txtFromDate = (TextView) findViewById(R.id.txt_from_date);
        txtToDate = (TextView) findViewById(R.id.txt_to_date);
        txtLocations = (TextView) findViewById(R.id.txt_locations);
        txtPhone = (TextView) findViewById(R.id.txt_phone);
        txtEmail = (TextView) findViewById(R.id.txt_email);
        txtWebsite = (TextView) findViewById(R.id.txt_website);
        imgSliderOffer = (ViewPager) findViewById(R.id.image_slider_offer);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only chooses the header icon shown until a parser loads a real image; types 4, 6, 8, 9
        // and any unlisted type all get general_img.
        switch (notificationObject.getTypeId()) {
            case 1:
                imgType.setImageResource(R.drawable.announ_img);

                break;

            case 10:
                imgType.setImageResource(R.drawable.news_img);
                break;
            case 11:
                imgType.setImageResource(R.drawable.offer_img);
                break;

            case 4:
                imgType.setImageResource(R.drawable.general_img);
                break;
            case 6:
                imgType.setImageResource(R.drawable.general_img);
                break;
            case 8:
                imgType.setImageResource(R.drawable.general_img);
                break;
            case 9:
                imgType.setImageResource(R.drawable.general_img);

                break;
            default:
                imgType.setImageResource(R.drawable.general_img);
                break;
        }

        // Type 4 has no remote details, so the loading dialog is dismissed here; for the fetched
        // types the dialog stays until the reply comes.
        if (notificationObject.getTypeId() == 4) {
            imgType.setImageResource(R.drawable.general_img);


            // Language is compared against the literal "ar"; any other value falls to English. A
            // null message leaves the layout text as it is.
            if (AppController.getApplicationLang(NotificationDetailsActivity.this).equals("ar")) {
                if (notificationObject.getArabicMessage() != null) {
                    txtTitle.setText(notificationObject.getArabicMessage());
                    txtDescription.setText(notificationObject.getArabicMessage());
                }
            } else {
                if (notificationObject.getEnglishMessage() != null) {
                    txtTitle.setText(notificationObject.getEnglishMessage());
                    txtDescription.setText(notificationObject.getEnglishMessage());
                }
            }
            asycdialog.dismiss();


        }

        // For types other than 1, 4, 10 and 11 no request is made, and the loading dialog is
        // dismissed there.
        getNotificationDetails();

    }

    /**
     * setIntent makes getIntent return the new intent, so processExtrasData picks up its object;
     * the views already shown are not rebuilt here and no new request is made.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processExtrasData();
    }

    /**
     * Reads the object under the key "notificationObject"; with no extras the field keeps its
     * previous value.
     */
    private void processExtrasData() {
        Intent intent = getIntent();
        Bundle dataBundle = intent.getExtras();
        if (dataBundle != null) {
            notificationObject = dataBundle.getParcelable("notificationObject");
        }
    }

    /**
     * Chooses the data source by type id: 1 announcements, 10 news and 11 offers are fetched with
     * the item id, and their replies come back through successResponse or failResponse.
     */
    private void getNotificationDetails() {
        switch (notificationObject.getTypeId()) {
            case 1:
                // The item id is sent as a string; the second argument is a fixed literal.
                new NotificationRequest(this, this, "Announcements/").getAnnouncementsDetails(String.valueOf(notificationObject.getItemId()), "dummy");
                break;
            case 4:
                // Runs after the type 4 branch in onCreate, so the description it set from the
                // message is replaced here by the body text.
                if (AppController.getApplicationLang(this).equals("ar")) {
                    txtTitle.setText(notificationObject.getArabicMessage());
                    txtDescription.setText(notificationObject.getArabicBody());
                } else {
                    txtTitle.setText(notificationObject.getEnglishMessage());
                    txtDescription.setText(notificationObject.getEnglishBody());
                }
                break;
            case 10:
                // NewsRequest tags its success with NEWS_DETAILS_API, which successResponse
                // matches to call parseNewsDetails.
                new NewsRequest(this, this, NewsRequest.NEWS_DETAILS_API).getNewsDetails(notificationObject.getItemId());
                break;
            case 11:
                // successResponse sends a reply tagged "GetOffersByID/" to parseOfferDetails.
                new OffersRequest(this, this, "GetOffersByID/", null).getOfferDetails(notificationObject.getItemId());
                break;
            default:
                asycdialog.dismiss();
                break;
        }

    }

    /**
     * Runs after any successful detail fetch. The item is marked read.
     */
    @Override
    public void successResponse(String response, String tag) {
        // Tags are compared by string equality; a reply with any other tag is not parsed but still
        // reaches the steps below.
        if (tag.equals("Announcements/")) {
            parseAnnouncementDetails(response);
        } else if (tag.equals(NewsRequest.NEWS_DETAILS_API)) {
            parseNewsDetails(response);

        } else if (tag.equals("GetOffersByID/")) {
            parseOfferDetails(response);

        }


        // Written after whichever parser ran, even if that parser caught an exception, so a
        // malformed body still sets the flag.
        SharedPreferencesManager.getInstance(NotificationDetailsActivity.this).putBoolean(IS_READ, true);

        // Subscribers learn of the result through this event; failResponse posts the same message
        // type with false.
        BusEvent.getInstance().post(new NotificationsMessages(true));

    }

    private void parseAnnouncementDetails(String response) {
        // Dismissed before parsing so the dialog closes even when the JSON is bad; content is
        // shown and the offer layout hidden before any field is read.
        asycdialog.dismiss();
        layoutContent.setVisibility(View.VISIBLE);
        layoutOffer.setVisibility(View.GONE);

        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws JSONException on a missing key; the catch below stops parsing
            // there, leaving earlier fields set and later ones unchanged.
            String startDate = jsonObject.getString("StartDate");

            txtDate.setText(startDate);

            // Glide loads the image URL from the reply into the header icon, showing the
            // announcement drawable while it loads, and on success stretches the bitmap to fill
            // the view with FIT_XY.
            Glide.with(this)
                    .load(jsonObject.getString("AnnouncementImage"))

                    .asBitmap()
                    .placeholder(R.drawable.announ_img)
                    .into(new BitmapImageViewTarget(imgType) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            imgType.setImageBitmap(resource);
                            imgType.setScaleType(ImageView.ScaleType.FIT_XY);

                        }
                    });


            // Arabic uses the ArTitle and ArBody keys, other languages Title and Body.
            if (AppController.getApplicationLang(NotificationDetailsActivity.this).equals("ar")) {
                txtTitle.setText(jsonObject.getString("ArTitle"));
                txtDescription.setText(jsonObject.getString("ArBody"));

            } else {
                txtTitle.setText(jsonObject.getString("Title"));
                txtDescription.setText(jsonObject.getString("Body"));

            }


        } catch (Exception ex) {
            // Errors are only logged; the user sees whatever fields were filled before the
            // failure.
            ex.printStackTrace();
        }
    }

    /**
     * On failure the loading dialog is dismissed and the user told; no unread state changes, and
     * only a false read flag is posted.
     */
    @Override
    public void failResponse(String error) {
        // The toast text is the fixed connection message, not the error string passed in.
        asycdialog.dismiss();
        Utils.showToast(this, getString(R.string.connection_failed));
        BusEvent.getInstance().post(new NotificationsMessages(false));

    }

    /**
     * Same flow as parseAnnouncementDetails; the keys read here match the field names of
     * NewsObject, and the image goes through PicassoUtil instead of Glide.
     */
    private void parseNewsDetails(String response) {
        asycdialog.dismiss();
        layoutContent.setVisibility(View.VISIBLE);
        layoutOffer.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String publisDate = jsonObject.getString("PublishDate");

            txtDate.setText(publisDate);
            PicassoUtil.INSTANCE.load(jsonObject.getString("FullImage"), imgType);
            // Arabic reads ArabicTitle and ArabicContent, other languages EnglishTitle and
            // EnglishContent.
            if (AppController.getApplicationLang(NotificationDetailsActivity.this).equals("ar")) {
                txtTitle.setText(jsonObject.getString("ArabicTitle"));
                txtDescription.setText(jsonObject.getString("ArabicContent"));

            } else {
                txtTitle.setText(jsonObject.getString("EnglishTitle"));
                txtDescription.setText(jsonObject.getString("EnglishContent"));

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Expects the reply to be a JSON array of offer objects; the layouts are swapped so only the
     * offer section shows.
     */
    private void parseOfferDetails(String response) {
        asycdialog.dismiss();
        layoutContent.setVisibility(View.GONE);
        layoutOffer.setVisibility(View.VISIBLE);
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Each element is copied into an Offer and drawn by fillView, so later
                    // elements overwrite the title, slider and contact fields set by earlier ones.
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    Offer offer = new Offer();
                    offer.setID(jsonObject.getInt("ID"));
                    offer.setOfferNameAr(jsonObject.getString("OfferNameAr"));
                    offer.setOfferNameEn(jsonObject.getString("OfferNameEn"));
                    offer.setOfferDescrptionAr(jsonObject.getString("OfferDescrptionAr"));
                    offer.setOfferDescrptionEn(jsonObject.getString("OfferDescrptionEn"));
                    offer.setProviderNameAr(jsonObject.getString("ProviderNameAr"));
                    offer.setProviderNameEn(jsonObject.getString("ProviderNameEn"));
                    offer.setPartnerLogo(jsonObject.getString("PartnerLogo"));
                    offer.setOfferCategory(jsonObject.getString("OfferCategory"));
                    offer.setOfferCategoryAr(jsonObject.getString("OfferCategoryAr"));
                    offer.setOfferCategoryId(jsonObject.getString("OfferCategoryId"));
                    offer.setValidFrom(jsonObject.getString("ValidFrom"));
                    offer.setValidTo(jsonObject.getString("ValidTo"));
                    // getBoolean also accepts the text "true" or "false"; any other value throws
                    // and lands in the catch.
                    offer.setMultiOffer(jsonObject.getBoolean("IsMultiOffer"));
                    offer.setDiscountRate(jsonObject.getString("DiscountRate"));

                    // Emirate and OfferImages are arrays, turned into lists by ArrayUtil for the
                    // locations text and the image slider.
                    JSONArray jsonArrayEmirate = jsonObject.getJSONArray("Emirate");

                    offer.setEmirate(ArrayUtil.convert(jsonArrayEmirate));
                    offer.setPhone(jsonObject.getString("Phone"));
                    offer.setEmail(jsonObject.getString("Email"));
                    offer.setPartnerWebSite(jsonObject.getString("PartnerWebSite"));
                    JSONArray jsonArrayImages = jsonObject.getJSONArray("OfferImages");
                    offer.setOfferImages(ArrayUtil.convert(jsonArrayImages));


                    fillView(offer);


                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any parse failure the raw reply body itself is shown as the toast.
            Utils.showToast(this, response);
        }

    }

    /**
     * Fills the offer layout from one Offer and wires its tap actions; each call replaces the
     * slider adapter and the listeners set before.
     */
    private void fillView(Offer offer) {
        if (AppController.getApplicationLang(NotificationDetailsActivity.this).equals("ar")) {
            txtTitle.setText(offer.getOfferNameAr());
        } else {
            txtTitle.setText(offer.getOfferNameEn());
        }
        SliderAdapter sliderAdapter = new SliderAdapter(this, offer.getOfferImages());
        imgSliderOffer.setAdapter(sliderAdapter);
        // For a multi-offer the letter M fills the format's placeholder in place of the discount
        // rate.
        if (offer.getMultiOffer()) {
            String m = "M";
            txtDiscountRate.setText(String.format(getString(R.string.discount_on_total_bill), m));
        } else {
            txtDiscountRate.setText(String.format(getString(R.string.discount_on_total_bill), offer.getDiscountRate()));
        }
        txtFromDate.setText(String.format(getString(R.string.valid_from), offer.getValidFrom()));
        txtToDate.setText(String.format(getString(R.string.valid_to), offer.getValidTo()));

        // OR-ing the flag keeps any existing paint flags while adding the underline that marks the
        // phone as tappable.
        txtPhone.setPaintFlags(txtPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtPhone.setText(offer.getPhone());
        txtEmail.setText(offer.getEmail());
        txtWebsite.setText(offer.getPartnerWebSite());
        if (offer.getEmirate().size() != 0) {
            for (int i = 0; i < offer.getEmirate().size(); i++) {

                // Each emirate is appended on its own line, as on the offer details screen.
                txtLocations.setText(txtLocations.getText().toString()
                        .concat(String.format("%s%s", offer.getEmirate().get(i), "\n")));

            }
        }


        // Re-sets the same back action that onCreate already installed.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + offer.getPhone()));
                startActivity(intent);
            }
        });

        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SENDTO with a mailto URI limits the choice to email apps, addressed to the offer
                // email.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", offer.getEmail(), null));
                startActivity(intent);
            }
        });

        txtWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.openWebsite receives the partner site string exactly as given in the
                // reply.
                Utils.openWebsite(NotificationDetailsActivity.this, offer.getPartnerWebSite());
            }
        });

        btnGetOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the virtual card screen with no extras, so nothing about this offer is
                // passed along.
                Intent intent = new Intent(NotificationDetailsActivity.this, VirtualCardActivity.class);
                startActivity(intent);
            }
        });


    }
}
