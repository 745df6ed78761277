// Stand-in for the IGAWorks AdPopcorn SSP SDK so that the app's code runs here.
// Holds the layout and view ids for AdPopcorn's own native ads; the stand-in shows no ads, so
// the ids are only kept.
package com.igaworks.ssp.part.nativead.binder;

public class AdPopcornSSPViewBinder {
    private final int viewId;
    private final int layoutId;
    private final int iconImageViewId;
    private final int descViewId;
    private final int titleViewId;
    private final int callToActionId;

    private AdPopcornSSPViewBinder(Builder b) {
        viewId = b.viewId;
        layoutId = b.layoutId;
        iconImageViewId = b.iconImageViewId;
        descViewId = b.descViewId;
        titleViewId = b.titleViewId;
        callToActionId = b.callToActionId;
    }

    public static class Builder {
        private final int viewId;
        private final int layoutId;
        private int iconImageViewId;
        private int descViewId;
        private int titleViewId;
        private int callToActionId;

        public Builder(int viewId, int layoutId) {
            this.viewId = viewId;
            this.layoutId = layoutId;
        }

        public Builder iconImageViewId(int id) {
            iconImageViewId = id;
            return this;
        }

        public Builder descViewId(int id) {
            descViewId = id;
            return this;
        }

        public Builder titleViewId(int id) {
            titleViewId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public AdPopcornSSPViewBinder build() {
            return new AdPopcornSSPViewBinder(this);
        }
    }
}
