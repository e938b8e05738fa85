/*
 * Loads the home page's event carousel in two network steps and reports completion to the hosting
 * activity. Construction checks connectivity and, when online, asks StringApiConnection for a key
 * under the tag "event". successStringApiReturn passes that key to getTheEvents, and its Volley
 * reply comes back through successResponse into parseEvents. parseEvents fills the shared list,
 * rebuilds the pager adapter, toggles the spinner and status text, then calls sequenceId with
 * EVENTS_SEQUENCE_ID. Either failure callback only dismisses the optional dialog and hides the
 * spinner, so no sequence id is reported after a failure.
 */
package com.my.ded.activites;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.my.ded.R;
import com.my.ded.adapters.EventsAdapter;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.connections.VolleyConnection;
import com.my.ded.listeners.HomePageSequenceListener;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;
import com.my.ded.models.EventsObject;
import com.my.ded.util.Constants;
import com.my.ded.util.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityEvents implements StringApiListener, RequestListener
{
    private Activity activity;
    /**
     * The caller's list is filled in place, so whoever passed it in sees the parsed events too.
     */
    private ArrayList<EventsObject> eventsArrayList;
    private EventsAdapter eventsAdapter;
    private ViewPager eventsPager;
    private HomePageSequenceListener sequenceListener;
    private ProgressBar eventsProgressBar;
    private ProgressDialog asycdialog;
    private TextView avalibiltyStatusTextView;

    public MainActivityEvents(Activity activity , ArrayList<EventsObject> eventsArrayList , EventsAdapter eventsAdapter , ViewPager eventsPager
                                        , ProgressBar eventsProgressBar , TextView avalibiltyStatusTextView ,  ProgressDialog asycdialog)
    {
        this.activity=activity;
        this.eventsArrayList=eventsArrayList;
        this.eventsPager=eventsPager;
        this.eventsAdapter=eventsAdapter;
        this.eventsProgressBar=eventsProgressBar;
        // The activity must implement HomePageSequenceListener; any other activity makes this cast
        // throw ClassCastException during construction.
        this.sequenceListener=(HomePageSequenceListener)activity;
        this.asycdialog=asycdialog;
        this.avalibiltyStatusTextView=avalibiltyStatusTextView;

        // The load starts from the constructor, so every view passed in must already be inflated
        // and non-null.
        init();
    }

    private void getTheEventKey()
    {
        new StringApiConnection(activity , this,"event");
    }

    private void getTheEvents(String key)
    {
        // The request URL is BASE_API_LINK followed by "event/" and the key, tagged "event" so
        // that successResponse routes the reply to parseEvents.
        VolleyConnection eventConnection=new VolleyConnection(activity , this, Constants.BASE_API_LINK+"event/"+key,"event");
        eventConnection.connect();
    }

    private void init()
    {
        // With no connection, no request is made, so EVENTS_SEQUENCE_ID is never reported for this
        // step.
        if(NetworkUtil.isConnectionOn(activity))
        {
            eventsProgressBar.setVisibility(View.VISIBLE);
            avalibiltyStatusTextView.setVisibility(View.GONE);
            getTheEventKey();
        }
        else
        {
            eventsProgressBar.setVisibility(View.GONE);
            avalibiltyStatusTextView.setVisibility(View.VISIBLE);
        }
    }

    private void parseEvents(String result)
    {
        try
        {
            // A reply that is not a JSON array throws here, before the clear, so the earlier
            // events stay in the list and are shown again by the rebuilt adapter.
            JSONArray eventsJsonArray=new JSONArray(result);
            // Each load replaces the events of the previous one, so every event shows once.
            eventsArrayList.clear();
            for(int i=0 ; i<eventsJsonArray.length(); i++)
            {
                // Each field is read with getString, which throws when a key is missing; events
                // already added stay in the list and the remaining entries are dropped.
                JSONObject eventObject=eventsJsonArray.getJSONObject(i);
                EventsObject event=new EventsObject();
                event.setID(eventObject.getString("ID"));
                event.setTitle(eventObject.getString("Title"));
                event.setArTitle(eventObject.getString("ArTitle"));
                event.setDescription(eventObject.getString("Description"));
                event.setArDescription(eventObject.getString("ArDescription"));
                event.setStartDate(eventObject.getString("StartDate"));
                event.setEndDate(eventObject.getString("EndDate"));
                event.setMainImage(eventObject.getString("MainImage"));
                event.setOrganizer(eventObject.getString("Organizer"));
                event.setLocation(eventObject.getString("Location"));
                event.setAttachments(eventObject.getString("Attachments"));

                eventsArrayList.add(event);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter replaces the field on every parse, so the adapter passed to the
        // constructor is not used after the first result.
        eventsAdapter= new EventsAdapter(activity ,eventsArrayList ,  eventsPager);
        eventsPager.setAdapter(eventsAdapter);
        eventsProgressBar.setVisibility(View.GONE);

        // The white background is set only when at least one event was parsed; an empty result
        // keeps the pager's background and shows the status text instead.
        if(eventsArrayList.size()!=0 )
        {
            eventsPager.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        else{
            avalibiltyStatusTextView.setVisibility(View.VISIBLE);
        }
        // EVENTS_SEQUENCE_ID is reported to the home-page sequence on every parse, whether or not
        // any events were found.
        this.sequenceListener.sequenceId(MainActivity.EVENTS_SEQUENCE_ID);
    }
    @Override
    public void failResponse(String error)
    {
        // The dialog is optional and may be null; only a dialog that is currently showing is
        // dismissed.
        if(asycdialog!=null)
             if(asycdialog.isShowing())
                 asycdialog.dismiss();

        eventsProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void failedStringApiReturn(String error)
    {
        if(asycdialog!=null)
             if(asycdialog.isShowing())
                 asycdialog.dismiss();

        eventsProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void successResponse(String response , String tag)
    {
        if(tag.equals("event"))
        {
            parseEvents(response);
        }
    }

    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation)
    {
        if(tag.equals("event"))
        {
            getTheEvents(key);
        }
    }
}
