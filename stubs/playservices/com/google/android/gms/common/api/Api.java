// Stand-in for Google Play services (com.google.android.gms.common.api.Api): names one API a GoogleApiClient is built for.
package com.google.android.gms.common.api;

public final class Api {
    final String name;

    /**
     * Unlike Play services, built from a name alone.
     */
    public Api(String name) {
        this.name = name;
    }
}
