package com.ironsource.mediationsdk.model;

/**
 * Stand-in of IronSource's Placement (IronSource SDK): the placement a rewarded video was watched
 * on. Its reward is not read; the ad core knows what a location gives.
 */
public class Placement {
}
