// Stand-in for the Google Mobile Ads SDK's VideoOptions: no ad video plays here, so the option
// set through b(..) has nothing to act on.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder b(boolean value) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
