package com.my.ded.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.my.ded.R;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.connections.VolleyConnection;
import com.my.ded.listeners.HomePageSequenceListener;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;
import com.my.ded.models.AnnouncementsObject;
import com.my.ded.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class loads announcements for the home slider in two requests. First it gets an API key
 * through StringApiConnection, then it fetches the list with that key. The constructor starts the
 * chain, so creating an instance is enough.
 */
public class MainActivityAnnouncements implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener
        , StringApiListener, RequestListener {
    private Activity activity;
    private HomePageSequenceListener sequenceListener;
    private SliderLayout announcementsSlider;
    private ArrayList<AnnouncementsObject> announcementsArrayList;
    // this one is Activity Constructor
    public MainActivityAnnouncements(Activity activity, SliderLayout announcementsSlider, ArrayList<AnnouncementsObject> announcementsArrayList) {
        this.activity = activity;
        this.announcementsSlider = announcementsSlider;
        this.announcementsArrayList = announcementsArrayList;
        // The activity passed in must implement HomePageSequenceListener, otherwise this cast
        // throws.
        this.sequenceListener = (HomePageSequenceListener) this.activity;
        getTheAnnouncementKey();
    }
    //region Get Data Methods

    //region Method Section for Get Anouvness
    private void getTheAnnouncementKey() {
        new StringApiConnection(activity, this, "Announcements");

    }

    private void getTheAnnouncement(String apiKey) {
        // The key is appended directly to the announcements URL base.
        new VolleyConnection(activity, this, (Constants.ANNOUNCEMENTS_ACTION_WITH_BASE + apiKey), "Announcements").connect();
    }

    //endregion

    /**
     * Return to us from Volley Connection and we can do any thing with the result
     *
     * It will called when an action run successfully
     *
     * @param result is the API JSON result.
     * @param action is the API name
     */
    @Override
    public void successResponse(String response, String tag) {
        if (tag.equals("Announcements")) {
            parseAnnouncements(response);
        }
    }

    /**
     * Return to us from Volley Connection and we can do any thing with the result
     *
     * It will called when an action run failed
     *
     * @param action is the API name
     */
    @Override
    public void failResponse(String error) {
    }

    /**
     * parse the announcements returned by the API
     * @param jsonReturn is the result
     */
    private void parseAnnouncements(String jsonReturn) {
        try {
            // The reply must be a top-level JSON array. Every field is required, and a missing one
            // aborts the rest of the parse, so no slides are added and no sequence id is sent.
            JSONArray jsonArray = new JSONArray(jsonReturn);
            JSONObject jsonObject;
            // Each load replaces the items of the previous one, so every item shows once.
            announcementsArrayList.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                AnnouncementsObject announcementsObject = new AnnouncementsObject();

                announcementsObject.setID(jsonObject.getString("ID"));
                announcementsObject.setTitle(jsonObject.getString("Title"));
                announcementsObject.setArTitle(jsonObject.getString("ArTitle"));
                announcementsObject.setBody(jsonObject.getString("Body"));
                announcementsObject.setArBody(jsonObject.getString("ArBody"));
                announcementsObject.setStartDate(jsonObject.getString("StartDate"));
                announcementsObject.setAnnouncementImage(jsonObject.getString("AnnouncementImage"));

                announcementsArrayList.add(announcementsObject);
            }

            setTheSliderData(announcementsArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * set the parse data in the slider and after that do every thing about the data
     * @param listOFAnnouncements is the parsed list
     */
    private void setTheSliderData(ArrayList<AnnouncementsObject> listOFAnnouncements) {
        announcementsSlider.removeAllSliders();
        for (AnnouncementsObject announcementsObject : listOFAnnouncements) {
            TextSliderView textSliderView = new TextSliderView(activity);
            // configure the slide
            textSliderView
                    .description(announcementsObject.getTitle(activity))
                    .image(announcementsObject.getAnnouncementImage())
                    .error(R.drawable.broken_file_icon_hi)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // Each slide carries its announcement under "TheSelectedItem", for use when the slide
            // is clicked.
            textSliderView.getBundle()
                    .putSerializable("TheSelectedItem", announcementsObject);

            announcementsSlider.addSlider(textSliderView);
        }
        announcementsSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        announcementsSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        announcementsSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide is shown for 4000 ms during auto cycling.
        announcementsSlider.setDuration(4000);
        announcementsSlider.addOnPageChangeListener(this);
        announcementsSlider.startAutoCycle();

        // This tells the home page that the announcements section has finished loading. It runs
        // only after a successful parse.
        sequenceListener.sequenceId(MainActivity.GET_ANNOUNCEMENTS_SEQUENCE_ID);

    }

    //region Extended Methods
    /**
     * Return to us from StringApiConnection Connection and we can do any thing with the result
     *
     * It will called when an action run successfully
     *
     * @param result is the API JSON result.
     * @param action is the API name
     */
    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {
        if (tag.equals("Announcements")) {
            getTheAnnouncement(key);
        }
    }

    // this Method from Implement BaseSliderView.OnSliderClickListener
    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent intent = new Intent(activity, AnnouncementsDetailsActivity.class);
        intent.putExtra("TheSelectedItem", slider.getBundle().getSerializable("TheSelectedItem"));
        activity.startActivity(intent);
    }

    //region On Page Change Listener
    // this Method from Implement ViewPagerEx.OnPageChangeListener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // this Method from Implement ViewPagerEx.OnPageChangeListener
    @Override
    public void onPageSelected(int position) {

    }

    // this Method from Implement ViewPagerEx.OnPageChangeListener
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    //endregion

    //endregion

    @Override
    public void failedStringApiReturn(String error) {
    }
    //endregion
}
