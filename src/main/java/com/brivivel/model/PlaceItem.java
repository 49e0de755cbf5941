/*
 * Holds a place's name, vicinity, distance and coordinates, and writes all five to a Parcel so it
 * can be passed between screens. The three-argument constructor leaves latitude and longitude at 0
 * until setLocation is called.
 */
package com.brivivel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A nearby place with its distance in km from the user. Parcelable for MapsActivity's extras and
 * saved as JSON by PlacesActivity.
 */
public class PlaceItem implements Parcelable {
    public String placeName;
    public String vicinity;
    public double distance;
    public double latitude;
    public double longitude;

    public PlaceItem(String placeName, String vicinity, double distance) {
        this.placeName = placeName;
        this.vicinity = vicinity;
        this.distance = distance;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both methods together.
     */
    protected PlaceItem(Parcel in) {
        placeName = in.readString();
        vicinity = in.readString();
        distance = in.readDouble();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static final Creator<PlaceItem> CREATOR = new Creator<PlaceItem>() {
        @Override
        public PlaceItem createFromParcel(Parcel in) {
            return new PlaceItem(in);
        }

        @Override
        public PlaceItem[] newArray(int size) {
            return new PlaceItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeName);
        dest.writeString(vicinity);
        dest.writeDouble(distance);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
