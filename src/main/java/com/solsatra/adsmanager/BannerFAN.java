/*
 * Declares an empty class with no fields or methods.
 */
package com.solsatra.adsmanager;

public class BannerFAN 
{
}
