/*
 * A parcelable pick-up point: numeric ID, name, alias and latitude/longitude, read and written
 * through plain getters and setters. writeToParcel and CREATOR together let it travel in an Intent
 * or Bundle, and the two must handle the fields in one fixed order.
 */
package com.lanrono.driver.Entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A pick-up point near a picked address. */
public class AdressInfo implements Parcelable {
	private int ID;
	private String Name;
	private String Alias;
	private double Lat;
	private double Lng;

	public AdressInfo() {
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAlias() {
		return Alias;
	}

	public void setAlias(String alias) {
		Alias = alias;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		Lng = lng;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is ID, Name, Alias, Lat, Lng. createFromParcel reads it back in exactly this
		// order, so adding a field means changing both places.
		dest.writeInt(ID);
		dest.writeString(Name);
		dest.writeString(Alias);
		dest.writeDouble(Lat);
		dest.writeDouble(Lng);
	}

	public static final Parcelable.Creator<AdressInfo> CREATOR = new Parcelable.Creator<AdressInfo>() {
		@Override
		public AdressInfo createFromParcel(Parcel source) {
			AdressInfo info = new AdressInfo();
			info.ID = source.readInt();
			info.Name = source.readString();
			info.Alias = source.readString();
			info.Lat = source.readDouble();
			info.Lng = source.readDouble();
			return info;
		}

		@Override
		public AdressInfo[] newArray(int size) {
			return new AdressInfo[size];
		}
	};
}
