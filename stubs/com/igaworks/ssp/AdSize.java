// Stand-in for the IGAWorks AdPopcorn SSP SDK so that the app's code runs here.
// Banner sizes the app asks for.
package com.igaworks.ssp;

public enum AdSize {
    BANNER_320x50
}
