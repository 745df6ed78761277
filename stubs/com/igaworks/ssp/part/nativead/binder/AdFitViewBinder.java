// Stand-in for the IGAWorks AdPopcorn SSP SDK so that the app's code runs here.
// Holds the layout and view ids for AdFit-mediated native ads; the stand-in shows no ads, so
// the ids are only kept.
package com.igaworks.ssp.part.nativead.binder;

/**
 * Builder takes the outer view and layout ids, then optional child view ids that stay 0 unless
 * set; build() copies all seven into a binder whose fields are private.
 */
public class AdFitViewBinder {
    private final int viewId;
    private final int layoutId;
    private final int titleViewId;
    private final int profileIconViewId;
    private final int profileNameViewId;
    private final int callToActionButtonId;
    private final int mediaViewId;

    private AdFitViewBinder(Builder b) {
        viewId = b.viewId;
        layoutId = b.layoutId;
        titleViewId = b.titleViewId;
        profileIconViewId = b.profileIconViewId;
        profileNameViewId = b.profileNameViewId;
        callToActionButtonId = b.callToActionButtonId;
        mediaViewId = b.mediaViewId;
    }

    public static class Builder {
        private final int viewId;
        private final int layoutId;
        private int titleViewId;
        private int profileIconViewId;
        private int profileNameViewId;
        private int callToActionButtonId;
        private int mediaViewId;

        public Builder(int viewId, int layoutId) {
            this.viewId = viewId;
            this.layoutId = layoutId;
        }

        public Builder titleViewId(int id) {
            titleViewId = id;
            return this;
        }

        public Builder profileIconViewId(int id) {
            profileIconViewId = id;
            return this;
        }

        public Builder profileNameViewId(int id) {
            profileNameViewId = id;
            return this;
        }

        public Builder callToActionButtonId(int id) {
            callToActionButtonId = id;
            return this;
        }

        public Builder mediaViewId(int id) {
            mediaViewId = id;
            return this;
        }

        public AdFitViewBinder build() {
            return new AdFitViewBinder(this);
        }
    }
}
