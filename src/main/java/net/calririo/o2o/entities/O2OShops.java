package net.calririo.o2o.entities;

import android.os.Parcel;
import android.os.Parcelable;

/** O2O 门店（商家），在 Intent 中以 Parcelable 传递 */
public class O2OShops implements Parcelable {
	private int shopId;
	private String name;
	private float score;
	private String address;
	private String phone;
	private String introduce;
	private String imguri;
	private double lat;
	private double lng;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setImguri(String imguri) {
		this.imguri = imguri;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(shopId);
		dest.writeString(name);
		dest.writeFloat(score);
		dest.writeString(address);
		dest.writeString(phone);
		dest.writeString(introduce);
		dest.writeString(imguri);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
	}

	public static final Creator<O2OShops> CREATOR = new Creator<O2OShops>() {
		@Override
		public O2OShops createFromParcel(Parcel source) {
			O2OShops shops = new O2OShops();
			shops.shopId = source.readInt();
			shops.name = source.readString();
			shops.score = source.readFloat();
			shops.address = source.readString();
			shops.phone = source.readString();
			shops.introduce = source.readString();
			shops.imguri = source.readString();
			shops.lat = source.readDouble();
			shops.lng = source.readDouble();
			return shops;
		}

		@Override
		public O2OShops[] newArray(int size) {
			return new O2OShops[size];
		}
	};
}
