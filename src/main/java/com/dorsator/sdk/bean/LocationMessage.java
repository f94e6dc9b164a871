/*
 * Carries one place's coordinates, name, city, city code, address and distance text, and can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR is what the platform uses to rebuild an
 * instance from that stream.
 */
package com.dorsator.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public class LocationMessage implements Parcelable, Cloneable {

    /**
     * Null until setLatLng is called, since the no-argument constructor sets nothing;
     * writeParcelable and readParcelable carry a null through.
     */
    private LatLng mLatLng;         // 经纬度



    private String name;            // 地址 名
    private String city;            // 当前 城市
    private String cityCode;
    private String addressDesc;     // 地址
    private String distance;        // 路程距离

    public LocationMessage() {

    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public void setLatLng(LatLng latLng) {
        mLatLng = latLng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddressDesc() {
        return addressDesc;
    }

    public void setAddressDesc(String addressDesc) {
        this.addressDesc = addressDesc;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor reads the same six values in
        // the same order, so adding or moving a field means changing both places together, or
        // every later field is read into the wrong slot.
        dest.writeParcelable(this.mLatLng, flags);
        dest.writeString(this.name);
        dest.writeString(this.city);
        dest.writeString(this.cityCode);
        dest.writeString(this.addressDesc);
        dest.writeString(this.distance);
    }

    protected LocationMessage(Parcel in) {
        // LatLng's class loader is passed so the nested Parcelable can be found and recreated when
        // unparcelling.
        this.mLatLng = in.readParcelable(LatLng.class.getClassLoader());
        this.name = in.readString();
        this.city = in.readString();
        this.cityCode = in.readString();
        this.addressDesc = in.readString();
        this.distance = in.readString();
    }

    public static final Parcelable.Creator<LocationMessage> CREATOR = new Parcelable.Creator<LocationMessage>() {
        @Override
        public LocationMessage createFromParcel(Parcel source) {
            return new LocationMessage(source);
        }

        @Override
        public LocationMessage[] newArray(int size) {
            return new LocationMessage[size];
        }
    };

    @Override
    public String toString() {
        return "LocationMessage{" +
                "mLatLng=" + mLatLng +
                ", name='" + name + '\'' +
                ", city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", addressDesc='" + addressDesc + '\'' +
                ", distance='" + distance + '\'' +
                '}';
    }
}
