// Stand-in for Google Play services, beside the GoogleApiClient stand-in: names an API for a client.
package com.google.android.gms.common.api;

public final class Api {

    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
