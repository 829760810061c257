// Stand-in for Google Play services' Api: a token that GoogleApiClient.Builder.addApi accepts.
package com.google.android.gms.common.api;

public final class Api {
}
