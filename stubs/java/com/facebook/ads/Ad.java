// Stand-in for the ad service's SDK (not rebuilt): only the members the app's screens call.
package com.facebook.ads;

/** An ad the listeners are told about. */
public interface Ad {
}
