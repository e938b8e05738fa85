package com.firebase.jobdispatcher;

/**
 * Stand-in for a scheduled job: the service that runs it and its tag.
 */
public class Job {

    final Class<? extends JobService> service;
    final String tag;

    private Job(Class<? extends JobService> service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    public static class Builder {

        private Class<? extends JobService> service;
        private String tag;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Builds unchecked; the library's builder throws when service or tag is missing.
         */
        public Job build() {
            return new Job(service, tag);
        }
    }
}
