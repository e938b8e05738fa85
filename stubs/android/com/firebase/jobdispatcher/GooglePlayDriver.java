package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Stand-in for the Play-services scheduler driver: it only carries the Context the jobs start in.
 */
public class GooglePlayDriver {

    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
