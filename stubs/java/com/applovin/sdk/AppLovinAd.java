/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): a load fills unless the zone id is
 * empty, and a show plays its callbacks through, each on the main thread.
 */
package com.applovin.sdk;

public interface AppLovinAd {
}
