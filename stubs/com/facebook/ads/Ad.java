/*
 * Stand-in for the ad service SDK (an ad network that is not rebuilt here). It serves no ad:
 * only the members that the app calls, so that its code builds and runs.
 */
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which declares destroy() and getPlacementId().
 */
public interface Ad {
}
