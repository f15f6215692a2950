package com.milevik.qixinginfo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user, kept in MMKV as a Parcelable by UserManager.
 */
public class UserVO implements Parcelable {
    private String real_name;
    private String compony_name;
    private String compony_cotent;
    private String user_pid;
    private String user_city_id;
    private String user_cid;
    private String pcc_address;
    private String address;
    private String enterprise_type;
    private String years_exp;
    private String headImg;
    private String phone;
    private String userId;
    private String CHname;
    private String pwd;
    private String token;
    private String CHid;
    private int isOffer;

    public UserVO() {
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getCompony_name() {
        return compony_name;
    }

    public void setCompony_name(String compony_name) {
        this.compony_name = compony_name;
    }

    public String getCompony_cotent() {
        return compony_cotent;
    }

    public void setCompony_cotent(String compony_cotent) {
        this.compony_cotent = compony_cotent;
    }

    public String getUser_pid() {
        return user_pid;
    }

    public void setUser_pid(String user_pid) {
        this.user_pid = user_pid;
    }

    public String getUser_city_id() {
        return user_city_id;
    }

    public void setUser_city_id(String user_city_id) {
        this.user_city_id = user_city_id;
    }

    public String getUser_cid() {
        return user_cid;
    }

    public void setUser_cid(String user_cid) {
        this.user_cid = user_cid;
    }

    public String getPcc_address() {
        return pcc_address;
    }

    public void setPcc_address(String pcc_address) {
        this.pcc_address = pcc_address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEnterprise_type() {
        return enterprise_type;
    }

    public void setEnterprise_type(String enterprise_type) {
        this.enterprise_type = enterprise_type;
    }

    public String getYears_exp() {
        return years_exp;
    }

    public void setYears_exp(String years_exp) {
        this.years_exp = years_exp;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCHname() {
        return CHname;
    }

    public void setCHname(String CHname) {
        this.CHname = CHname;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCHid(String CHid) {
        this.CHid = CHid;
    }

    public int getIsOffer() {
        return isOffer;
    }

    public void setIsOffer(int isOffer) {
        this.isOffer = isOffer;
    }

    // Parcelable

    protected UserVO(Parcel in) {
        real_name = in.readString();
        compony_name = in.readString();
        compony_cotent = in.readString();
        user_pid = in.readString();
        user_city_id = in.readString();
        user_cid = in.readString();
        pcc_address = in.readString();
        address = in.readString();
        enterprise_type = in.readString();
        years_exp = in.readString();
        headImg = in.readString();
        phone = in.readString();
        userId = in.readString();
        CHname = in.readString();
        pwd = in.readString();
        token = in.readString();
        CHid = in.readString();
        isOffer = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(real_name);
        dest.writeString(compony_name);
        dest.writeString(compony_cotent);
        dest.writeString(user_pid);
        dest.writeString(user_city_id);
        dest.writeString(user_cid);
        dest.writeString(pcc_address);
        dest.writeString(address);
        dest.writeString(enterprise_type);
        dest.writeString(years_exp);
        dest.writeString(headImg);
        dest.writeString(phone);
        dest.writeString(userId);
        dest.writeString(CHname);
        dest.writeString(pwd);
        dest.writeString(token);
        dest.writeString(CHid);
        dest.writeInt(isOffer);
    }

    public static final Creator<UserVO> CREATOR = new Creator<UserVO>() {
        @Override
        public UserVO createFromParcel(Parcel in) {
            return new UserVO(in);
        }

        @Override
        public UserVO[] newArray(int size) {
            return new UserVO[size];
        }
    };
}
