// Stand-in for the IGAWorks AdPopcorn SSP SDK so that the app's code runs here.
// Holds the layout and view ids for AdMob-mediated native ads; the stand-in shows no ads, so
// the ids are only kept.
package com.igaworks.ssp.part.nativead.binder;

public class AdMobViewBinder {
    private final int viewId;
    private final int layoutId;
    private final int iconViewId;
    private final int headlineViewId;
    private final int bodyViewId;
    private final int callToActionId;

    private AdMobViewBinder(Builder b) {
        viewId = b.viewId;
        layoutId = b.layoutId;
        iconViewId = b.iconViewId;
        headlineViewId = b.headlineViewId;
        bodyViewId = b.bodyViewId;
        callToActionId = b.callToActionId;
    }

    public static class Builder {
        private final int viewId;
        private final int layoutId;
        private int iconViewId;
        private int headlineViewId;
        private int bodyViewId;
        private int callToActionId;

        public Builder(int viewId, int layoutId) {
            this.viewId = viewId;
            this.layoutId = layoutId;
        }

        public Builder iconViewId(int id) {
            iconViewId = id;
            return this;
        }

        public Builder headlineViewId(int id) {
            headlineViewId = id;
            return this;
        }

        public Builder bodyViewId(int id) {
            bodyViewId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public AdMobViewBinder build() {
            return new AdMobViewBinder(this);
        }
    }
}
