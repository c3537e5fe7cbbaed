/*
 * Carries one coupon tied to an order: its number, usage status and times, start and end times,
 * item and operator, review flag, and display data such as thumbnail, item name, shop id and
 * intro. It implements Parcelable so it can be passed between Android components, for example as
 * an Intent extra. writeToParcel and CREATOR.createFromParcel together define a fixed 16-field
 * layout, and the read side must follow the write side exactly.
 */
package net.calririo.o2o.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class O2OCoupon implements Parcelable {
    /**
     * These four fields are declared first but written last in the parcel, so the declaration
     * order here does not match the parcel order.
     */
    private String thumbName;
    private String itemName;
    private int shopid;
    private String intro;

    private int couponId;
    private int orderId;
    private String couponNo;
    private int usageStatus;
    private String usageTime;
    private String createTime;
    private String startTime;
    private String endTime;
    private int itemId;
    private int operatorId;
    private String operatorName;
    private int isComment;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

    public String getThumbName() {
        return thumbName;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public int getUsageStatus() {
        return usageStatus;
    }

    public void setUsageStatus(int usageStatus) {
        this.usageStatus = usageStatus;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only case that needs
        // CONTENTS_FILE_DESCRIPTOR.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the contract here, because values are read back by position. Swapping two
        // entries, or adding a field here without the same change at the same spot in
        // createFromParcel, makes every later read land on the wrong field.
        dest.writeInt(couponId);
        dest.writeInt(orderId);
        dest.writeString(couponNo);
        dest.writeInt(usageStatus);
        dest.writeString(usageTime);
        dest.writeString(createTime);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(itemId);
        dest.writeInt(operatorId);
        dest.writeString(operatorName);
        dest.writeInt(isComment);
        dest.writeString(thumbName);
        dest.writeString(itemName);
        dest.writeInt(shopid);
        dest.writeString(intro);

    }

    /**
     * Android looks up this object by the exact name CREATOR, so it must stay public static final
     * with that name.
     */
    public static final Creator<O2OCoupon> CREATOR = new Creator<O2OCoupon>() {
        @Override
        public O2OCoupon createFromParcel(Parcel source) {
            // Starts from the no-argument constructor and fills fields through setters in the same
            // 16-step order as writeToParcel. readString gives back null for strings written as
            // null, so null text fields survive the round trip.
            O2OCoupon coupon = new O2OCoupon();
            coupon.setCouponId(source.readInt());
            coupon.setOrderId(source.readInt());
            coupon.setCouponNo(source.readString());
            coupon.setUsageStatus(source.readInt());
            coupon.setUsageTime(source.readString());
            coupon.setCreateTime(source.readString());
            coupon.setStartTime(source.readString());
            coupon.setEndTime(source.readString());
            coupon.setItemId(source.readInt());
            coupon.setOperatorId(source.readInt());
            coupon.setOperatorName(source.readString());
            coupon.setIsComment(source.readInt());
            coupon.setThumbName(source.readString());
            coupon.setItemName(source.readString());
            coupon.setShopid(source.readInt());
            coupon.setIntro(source.readString());
            return coupon;
        }

        @Override
        public O2OCoupon[] newArray(int size) {
            // Used when arrays of coupons are rebuilt from a parcel; it only allocates, so each
            // slot starts null.
            return new O2OCoupon[size];
        }
    };

}
