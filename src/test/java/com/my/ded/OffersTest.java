/*
 * Robolectric tests that drive the offers screens from a signed-in home screen through the
 * categories, an offer list, an offer's details and search. They check shown text, served images,
 * the intents started by taps, and the search filters the backend records. The backend is started
 * before every test. The helpers build on one another: openCategories signs in and waits for the
 * categories, openOffer goes on to a details screen, and tapAndGetIntent reads what a tap started.
 * One test edits backend data in place and puts it back in a finally block.
 */
package com.my.ded;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.ded.activites.MainActivity;
import com.my.ded.activites.VirtualCardActivity;
import com.my.ded.offers.OfferDetailsActivity;
import com.my.ded.offers.OffersActivity;
import com.my.ded.offers.OffersCategoriesActivity;
import com.my.ded.offers.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    @Before
    public void startBackEnd() throws Exception {
        backend.BackEnd.start();
    }

    /**
     * Waits until a view with the text is in the activity's decor view tree, then searches again
     * to return it, because waitFor only takes a condition.
     */
    private static View shown(android.app.Activity activity, String text) {
        Screens.waitFor(() -> Screens.find(activity.getWindow().getDecorView(), text) != null);
        return Screens.find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Waiting for "Health" makes sure the category list has loaded before callers read counts or
     * tap a category.
     */
    private static OffersCategoriesActivity openCategories() {
        MainActivity home = Screens.signIn();
        Screens.tap(home, R.string.pref_title_offers);
        OffersCategoriesActivity categories = Screens.open(home, OffersCategoriesActivity.class);
        shown(categories, "Health");
        return categories;
    }

    /**
     * The offer row is waited for before the tap because the list fills in after the offers screen
     * opens.
     */
    private static OfferDetailsActivity openOffer(OffersCategoriesActivity categories, String category, String offer) {
        Screens.tap(categories, category);
        OffersActivity offers = Screens.open(categories, OffersActivity.class);
        Screens.tap(shown(offers, offer));
        return Screens.open(offers, OfferDetailsActivity.class);
    }

    /**
     * Robolectric's getNextStartedActivity removes and returns the next recorded intent, or null
     * when the tap started nothing; emptyContactsAreNotTappable relies on that null.
     */
    private static Intent tapAndGetIntent(OfferDetailsActivity details, int id) {
        Screens.tap(details.findViewById(id));
        return shadowOf(details).getNextStartedActivity();
    }

    /**
     * The title's parent is the category row, and the count TextView sits in that same row.
     */
    private static String count(View categoryTitle) {
        return ((TextView) ((View) categoryTitle.getParent()).findViewById(R.id.txt_offers_number)).getText().toString();
    }

    @Test
    public void categoriesLeadToOffersAndToAnOffersDetails() {
        OffersCategoriesActivity categories = openCategories();
        // Dining is expected to count two offers, Family brunch and Marina Grill dinner, which
        // both appear in its list below.
        assertEquals("2", count(shown(categories, "Dining")));
        assertEquals("1", count(shown(categories, "Travel")));
        Screens.showsServed(((View) shown(categories, "Dining").getParent()).findViewById(R.id.img_category_icon), "dining.png");

        Screens.tap(categories, "Dining");
        OffersActivity offers = Screens.open(categories, OffersActivity.class);
        assertEquals("Dining", Screens.text(offers, R.id.tv_title));
        // The row is the title's parent, so the description and icon read next belong to this same
        // offer.
        View row = (View) shown(offers, "Family brunch").getParent();
        assertEquals("Friday brunch for the whole family.", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        Screens.showsServed(row.findViewById(R.id.img_icon), "palm-kitchen.png");
        shown(offers, "Marina Grill dinner");

        Screens.tap(shown(offers, "Family brunch"));
        OfferDetailsActivity details = Screens.open(offers, OfferDetailsActivity.class);
        assertEquals("Family brunch", Screens.text(details, R.id.tv_title));
        assertEquals("15% discount on total bill", Screens.text(details, R.id.txt_discount_rate));
        assertEquals("Valid from: 2026-01-01", Screens.text(details, R.id.txt_from_date));
        assertEquals("Valid to: 2027-06-30", Screens.text(details, R.id.txt_to_date));
        // Each location is followed by a newline, so two locations end with a trailing "\n".
        assertEquals("Dubai\nSharjah\n", Screens.text(details, R.id.txt_locations));
        // The slider holds a single page, so the image view found inside the pager is that page's
        // image.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.image_slider_offer)).getAdapter().getCount());
        Screens.showsServed(details.findViewById(R.id.image_slider_offer).findViewById(R.id.image), "palm-kitchen-1.png");

        // Each contact tap must start one intent. The phone uses ACTION_DIAL with a tel: URI,
        // which opens the dialer without placing the call.
        Intent dial = tapAndGetIntent(details, R.id.txt_phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:042345678", dial.getDataString());
        Intent mail = tapAndGetIntent(details, R.id.txt_email);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a SENDTO intent the scheme-specific part is the bare address, without the mailto:
        // prefix.
        assertEquals("offers@palmkitchen.example", mail.getData().getSchemeSpecificPart());
        Intent web = tapAndGetIntent(details, R.id.txt_website);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://palmkitchen.example", web.getDataString());

        // The flow ends by expecting the get-offer button to lead to the virtual card screen.
        Screens.tap(details, R.string.content_btn_get_offer);
        Screens.open(details, VirtualCardActivity.class);
    }

    @Test
    public void emptyContactsAreNotTappable() {
        OffersCategoriesActivity categories = openCategories();

        // The test expects Summer holidays to have no email or website and Dental check-up to have
        // no phone, so each of those taps starts nothing.
        OfferDetailsActivity holidays = openOffer(categories, "Travel", "Summer holidays");
        assertEquals("M% discount on total bill", Screens.text(holidays, R.id.txt_discount_rate));
        assertNull(tapAndGetIntent(holidays, R.id.txt_email));
        assertNull(tapAndGetIntent(holidays, R.id.txt_website));

        OfferDetailsActivity dental = openOffer(categories, "Health", "Dental check-up");
        assertNull(tapAndGetIntent(dental, R.id.txt_phone));
    }

    @Test
    public void aWebsiteStoredWithoutASchemeOpensAsHttp() {
        // Entry 1 of the backend's offers array is edited in place, and the test relies on it
        // being Marina Grill dinner. The finally block restores the https address even when an
        // assertion fails, so later tests still see it.
        JsonObject grill = backend.BackEnd.data().getAsJsonArray("offers").get(1).getAsJsonObject();
        grill.addProperty("PartnerWebSite", "marinagrill.example");
        try {
            OfferDetailsActivity details = openOffer(openCategories(), "Dining", "Marina Grill dinner");
            assertEquals("http://marinagrill.example", tapAndGetIntent(details, R.id.txt_website).getDataString());
        } finally {
            grill.addProperty("PartnerWebSite", "https://marinagrill.example");
        }
    }

    @Test
    public void searchFromAnOffersListOpensWhatItFinds() {
        OffersCategoriesActivity categories = openCategories();
        Screens.tap(categories, "Dining");
        OffersActivity offers = Screens.open(categories, OffersActivity.class);
        shown(offers, "Family brunch");

        Screens.tap(offers.findViewById(R.id.img_search));
        SearchActivity search = Screens.open(offers, SearchActivity.class);
        // Waiting for "Travel" means the category checkboxes have loaded before the name is typed.
        shown(search, "Travel");
        ((EditText) search.findViewById(R.id.et_offer_name)).setText("grill");
        Screens.tap(search, R.string.search_btn);

        Screens.tap(shown(search, "Marina Grill dinner"));
        // After searching "grill", Family brunch must be gone, which shows the results replace the
        // earlier list rather than add to it.
        assertNull(Screens.find(search.getWindow().getDecorView(), "Family brunch"));
        OfferDetailsActivity details = Screens.open(search, OfferDetailsActivity.class);
        assertEquals("Marina Grill dinner", Screens.text(details, R.id.tv_title));
        assertEquals("25% discount on total bill", Screens.text(details, R.id.txt_discount_rate));
    }

    private static void type(SearchActivity search, int id, String text) {
        ((EditText) search.findViewById(id)).setText(text);
    }

    @Test
    public void theFormsFilterReachesTheServer() {
        OffersCategoriesActivity categories = openCategories();
        Screens.tap(categories.findViewById(R.id.img_search));
        SearchActivity search = Screens.open(categories, SearchActivity.class);

        type(search, R.id.et_offer_name, "holi");
        type(search, R.id.et_participating_entity, "OASIS");
        Screens.pickDate(search, R.id.txt_from_date, LocalDate.of(2027, 7, 1));
        Screens.pickDate(search, R.id.txt_to_date, LocalDate.of(2027, 8, 31));
        type(search, R.id.et_rate_from, "5");
        type(search, R.id.et_rate_to, "20");
        // Travel is checked once, and Health is checked and then unchecked, so only Travel is
        // selected. The request must then carry just "2" in OfferCategories.
        shown(search, "Travel").performClick();
        shown(search, "Health").performClick();
        shown(search, "Health").performClick();
        // rows drawn again show what is checked, and the choice stays as it was
        ((RecyclerView) search.findViewById(R.id.rv_categories)).getAdapter().notifyDataSetChanged();
        // Idling the main looper runs the rebinding before the checkbox states are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) shown(search, "Travel")).isChecked());
        assertFalse(((CheckBox) shown(search, "Health")).isChecked());
        Screens.tap(search, R.string.search_btn);

        shown(search, "Summer holidays");
        // The backend records each search body in offerSearches, so the last entry is the request
        // just sent. Dates go out as ISO strings and rates as numbers.
        JsonArray searches = backend.BackEnd.data().getAsJsonArray("offerSearches");
        assertEquals(JsonParser.parseString("{\"From\":\"2027-07-01\",\"To\":\"2027-08-31\",\"RateFrom\":5,\"RateTo\":20,"
                + "\"OfferName\":\"holi\",\"OfferCategories\":[\"2\"],\"ParticipatingEntity\":\"OASIS\"}"), searches.get(searches.size() - 1));

        // an emptied field is left out; nothing found shows the empty text
        type(search, R.id.et_rate_from, "50");
        type(search, R.id.et_rate_to, "");
        Screens.tap(search, R.string.search_btn);
        // With RateFrom 50, nothing is expected to match. The test waits for the empty text and
        // expects the list to be GONE.
        Screens.waitFor(() -> search.findViewById(R.id.txt_empty_data).isShown());
        assertEquals(View.GONE, search.findViewById(R.id.rv_offers_list).getVisibility());
        // The array reference read earlier is read again, so the test expects the backend to
        // append to that same array. The cleared rate-to field must not be sent at all.
        JsonObject last = searches.get(searches.size() - 1).getAsJsonObject();
        assertEquals(50, last.get("RateFrom").getAsInt());
        assertFalse(last.has("RateTo"));
    }
}
