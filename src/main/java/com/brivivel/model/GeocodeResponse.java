package com.brivivel.model;

import android.location.Address;

import java.util.List;

/**
 * What GeoCoderClass hands from its background work to onPostExecute: the platform Geocoder's
 * addresses, or, when that lookup failed, the HTTP API's answer.
 */
public class GeocodeResponse {
    private List<Address> addresses;
    private GeocodeApiResponse apiAddress;

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public GeocodeApiResponse getApiAddress() {
        return apiAddress;
    }

    public void setApiAddress(GeocodeApiResponse apiAddress) {
        this.apiAddress = apiAddress;
    }
}
