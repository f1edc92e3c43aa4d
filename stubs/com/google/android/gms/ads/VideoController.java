// Stand-in for the Google Mobile Ads SDK's VideoController: no ad video plays here, so it has no
// video content and never calls its callbacks.
package com.google.android.gms.ads;

public final class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        // Named a() as the caller overrides it.
        public void a() {
        }
    }
}
