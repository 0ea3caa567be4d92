package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API a client is built with (Plus.API, Games.API).
 */
public class Api {
}
