/*
 * Robolectric tests of the news list and news details. Each test starts the local back end and
 * signs in. openNews opens the list from home and waits until a given number of rows is laid out,
 * and tapRow clicks the row showing a title and runs the main looper. freedAndSaidSo checks that a
 * failed load closed its dialog and showed connection_failed. The tests cover newest-first order
 * and the details of a tapped item, a "new" label that stays gone across visits and languages, an
 * empty list, and failed loads.
 */
package com.my.ded;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.my.ded.activites.MainActivity;
import com.my.ded.news.NewsActivity;
import com.my.ded.news.NewsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void startBackEnd() throws Exception {
        backend.BackEnd.start();
    }

    private static ListView openNews(MainActivity home, int rows) {
        Screens.tap(home, R.string.pref_title_news);
        ListView list = Screens.open(home, NewsActivity.class).findViewById(R.id.transformers);
        // Waits on the laid-out children, not on the adapter count; with three seeded items all of
        // them fit on screen.
        Screens.waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Visibility of the "new" label in the child at the given index among the laid-out rows.
     */
    private static int newLabel(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.txt_new).getVisibility();
    }

    /** Taps the list row showing the title, as the list's item click. */
    private static void tapRow(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_title).equals(title)) {
                // performItemClick fires the list's item click listener as a tap would, and idling
                // the main looper runs what it posted, such as starting the details screen.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the title, so a missing row is reported instead of nothing being tapped.
        throw new AssertionError("no row shows " + title);
    }

    @Test
    public void newsListShowsNewestFirstAndOpensTheTappedItem() {
        MainActivity home = Screens.signIn();
        ListView list = openNews(home, 3);

        View first = list.getChildAt(0);
        // The first row is the newest item, with its title, summary, date, a visible "new" label
        // and its thumbnail file; the older two follow.
        assertEquals("New staff club opens", text(first, R.id.tv_title));
        assertEquals("Gym, pool and meeting halls.", text(first, R.id.tv_desc));
        assertEquals("2026-12-10", text(first, R.id.tv_date));
        assertEquals(View.VISIBLE, newLabel(list, 0));
        Screens.showsServed(first.findViewById(R.id.img_icon), "news-3-thumb.png");
        assertEquals("Agency wins service award", text(list.getChildAt(1), R.id.tv_title));
        assertEquals("Portal app launched", text(list.getChildAt(2), R.id.tv_title));

        tapRow(list, "Agency wins service award");
        // The list's context is the NewsActivity that hosts it, which is where the tap started the
        // details screen.
        NewsDetailsActivity details = Screens.open((NewsActivity) list.getContext(), NewsDetailsActivity.class);
        Screens.waitForAnswers();
        assertEquals("2026-11-15", Screens.text(details, R.id.txt_date));
        assertEquals("Agency wins service award", Screens.text(details, R.id.txt_title));
        assertEquals("The agency received this year's award for excellence in customer service.", Screens.text(details, R.id.txt_description));
        Screens.showsServed(details.findViewById(R.id.img_type), "news-2.png");
    }

    @Test
    public void anOpenedItemLosesItsNewLabelForGood() {
        MainActivity home = Screens.signIn();
        ListView list = openNews(home, 3);

        tapRow(list, "New staff club opens");
        // Opening an item hides its own label, while the next row keeps its label.
        Screens.waitFor(() -> newLabel(list, 0) == View.GONE);
        assertEquals(View.VISIBLE, newLabel(list, 1));

        // back later, in Arabic: still seen, and the details come in Arabic too
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("lang", "ar").apply();
        // A new list opened in Arabic still hides the label of the item opened in English, so the
        // seen state does not depend on the title shown.
        ListView again = openNews(home, 3);
        assertEquals("افتتاح نادي الموظفين الجديد", text(again.getChildAt(0), R.id.tv_title));
        assertEquals(View.GONE, newLabel(again, 0));
        assertEquals(View.VISIBLE, newLabel(again, 1));
        assertEquals(View.VISIBLE, newLabel(again, 2));

        tapRow(again, "الدائرة تفوز بجائزة الخدمة");
        NewsDetailsActivity details = Screens.open((NewsActivity) again.getContext(), NewsDetailsActivity.class);
        Screens.waitForAnswers();
        assertEquals("الدائرة تفوز بجائزة الخدمة", Screens.text(details, R.id.txt_title));
        assertEquals("حصلت الدائرة على جائزة هذا العام للتميز في خدمة المتعاملين.", Screens.text(details, R.id.txt_description));
    }

    @Test
    public void noNewsShowsTheEmptyText() {
        JsonArray news = backend.BackEnd.data().getAsJsonArray("news");
        // A deep copy keeps the seeded items, while the live array is emptied in place because the
        // back end serves that same object. The finally block adds the items back.
        JsonArray seeded = news.deepCopy();
        while (news.size() > 0)
            news.remove(0);
        try {
            MainActivity home = Screens.signIn();
            Screens.tap(home, R.string.pref_title_news);
            NewsActivity list = Screens.open(home, NewsActivity.class);
            // With no news, the empty text shows and the list itself is GONE.
            Screens.waitFor(() -> list.findViewById(R.id.txt_empty_data).isShown());
            assertEquals(View.GONE, list.findViewById(R.id.transformers).getVisibility());
        } finally {
            for (JsonElement item : seeded)
                news.add(item);
        }
    }

    /**
     * Waits for the answers, then checks that the latest dialog is closed and that the toast is
     * connection_failed. Resetting the toasts makes the next call judge a new toast, not one left
     * from an earlier failure.
     */
    private static void freedAndSaidSo(Activity screen) {
        Screens.waitForAnswers();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void aFailedLoadFreesTheScreenAndSaysSo() {
        MainActivity home = Screens.signIn();
        ListView list = openNews(home, 3);
        tapRow(list, "Portal app launched");
        // a back end that can't read its news answers with an error
        JsonElement news = backend.BackEnd.data().remove("news");
        try {
            freedAndSaidSo(Screens.open((NewsActivity) list.getContext(), NewsDetailsActivity.class));
            Screens.tap(home, R.string.pref_title_news);
            // Opening the list again meets the same error and must free the screen the same way.
            freedAndSaidSo(Screens.open(home, NewsActivity.class));
        } finally {
            // The finally block puts the news back whatever happened.
            backend.BackEnd.data().add("news", news);
        }
    }
}
