package com.firebase.jobdispatcher;

/**
 * Stand-in for the parameters a started job receives: its tag.
 */
public class JobParameters {

    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
