// Stand-in for the IGAWorks AdPopcorn SSP SDK so that the app's code runs here.
// Holds the layout and view ids for Facebook Audience Network-mediated native ads; the stand-in shows no ads, so
// the ids are only kept.
package com.igaworks.ssp.part.nativead.binder;

public class FacebookViewBinder {
    private final int viewId;
    private final int layoutId;
    private final int adIconViewId;
    private final int titleViewId;
    private final int adBodyViewId;
    private final int callToActionId;

    private FacebookViewBinder(Builder b) {
        viewId = b.viewId;
        layoutId = b.layoutId;
        adIconViewId = b.adIconViewId;
        titleViewId = b.titleViewId;
        adBodyViewId = b.adBodyViewId;
        callToActionId = b.callToActionId;
    }

    public static class Builder {
        private final int viewId;
        private final int layoutId;
        private int adIconViewId;
        private int titleViewId;
        private int adBodyViewId;
        private int callToActionId;

        public Builder(int viewId, int layoutId) {
            this.viewId = viewId;
            this.layoutId = layoutId;
        }

        public Builder adIconViewId(int id) {
            adIconViewId = id;
            return this;
        }

        public Builder titleViewId(int id) {
            titleViewId = id;
            return this;
        }

        public Builder adBodyViewId(int id) {
            adBodyViewId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public FacebookViewBinder build() {
            return new FacebookViewBinder(this);
        }
    }
}
