/*
 * Describes one used-device listing as a Parcelable: strings for text, ids, lat and lng, price and
 * time, ints for sell_type, num and sell_status, and a list of image strings. The Parcel
 * constructor and writeToParcel must read and write the same 29 fields in the same order, pairing
 * readInt with writeInt and createStringArrayList with writeStringList. getSingleImage and
 * getAddressStr derive display values from the stored fields, falling back to other fields when
 * one is empty.
 */
package com.milevik.qixinginfo.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class UsedDeviceBean implements Parcelable {

    private String id;
    private String type;
    private String title;
    /**
     * sell_type and sell_status have no named values in this class; callers work with the raw
     * numbers.
     */
    private int sell_type;
    private String look_num;
    private List<String> img;
    private String img_logo;
    private String remarks;
    /**
     * lat and lng are strings, so a caller must parse them and handle null or malformed text
     * before using them as numbers.
     */
    private String lat;
    private String lng;
    private String addtime;
    private String price;
    private int num;
    private String address;
    private String content;
    private String cate_name;
    private String province_name;
    private String city_name;
    private String ppid;
    private String pid;
    private String province_id;
    private String county_id;
    private String city_id;
    private String status;
    private int sell_status;
    private String timestr;
    private String fid;

    public UsedDeviceBean() {
    }

    /**
     * This order is the wire format: each read must match the write at the same position in
     * writeToParcel. Adding a field in only one of the two methods shifts every later value, and a
     * string would then be read where an int was written.
     */
    protected UsedDeviceBean(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        sell_type = in.readInt();
        look_num = in.readString();
        // createStringArrayList pairs with writeStringList; a null img written out comes back as
        // null rather than as an empty list.
        img = in.createStringArrayList();
        img_logo = in.readString();
        remarks = in.readString();
        lat = in.readString();
        lng = in.readString();
        addtime = in.readString();
        price = in.readString();
        num = in.readInt();
        address = in.readString();
        content = in.readString();
        cate_name = in.readString();
        province_name = in.readString();
        city_name = in.readString();
        ppid = in.readString();
        pid = in.readString();
        province_id = in.readString();
        county_id = in.readString();
        city_id = in.readString();
        status = in.readString();
        sell_status = in.readInt();
        timestr = in.readString();
        fid = in.readString();
        tel = in.readString();
        name = in.readString();
    }

    public static final Creator<UsedDeviceBean> CREATOR = new Creator<UsedDeviceBean>() {
        @Override
        public UsedDeviceBean createFromParcel(Parcel in) {
            return new UsedDeviceBean(in);
        }

        @Override
        public UsedDeviceBean[] newArray(int size) {
            return new UsedDeviceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor field for field; flags goes unused because no nested
        // Parcelable is written.
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeInt(sell_type);
        dest.writeString(look_num);
        dest.writeStringList(img);
        dest.writeString(img_logo);
        dest.writeString(remarks);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(addtime);
        dest.writeString(price);
        dest.writeInt(num);
        dest.writeString(address);
        dest.writeString(content);
        dest.writeString(cate_name);
        dest.writeString(province_name);
        dest.writeString(city_name);
        dest.writeString(ppid);
        dest.writeString(pid);
        dest.writeString(province_id);
        dest.writeString(county_id);
        dest.writeString(city_id);
        dest.writeString(status);
        dest.writeInt(sell_status);
        dest.writeString(timestr);
        dest.writeString(fid);
        dest.writeString(tel);
        dest.writeString(name);
    }

    /**
     * Declared after the Parcelable methods, yet part of the parcel: both the constructor and
     * writeToParcel handle them as the final two values.
     */
    private String tel;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSell_type(int sell_type) {
        this.sell_type = sell_type;
    }

    public int getSell_type() {
        return sell_type;
    }

    public void setLook_num(String look_num) {
        this.look_num = look_num;
    }

    public String getLook_num() {
        return look_num;
    }

    /**
     * Stores the caller's list as is; getImg returns the same reference, and getSingleImage reads
     * its first entry.
     */
    public void setImg(List<String> img) {
        this.img = img;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg_logo(String img_logo) {
        this.img_logo = img_logo;
    }

    public String getImg_logo() {
        return img_logo;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLng() {
        return lng;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setPpid(String ppid) {
        this.ppid = ppid;
    }

    public String getPpid() {
        return ppid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCounty_id() {
        return county_id;
    }

    public void setCounty_id(String county_id) {
        this.county_id = county_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setSell_status(int sell_status) {
        this.sell_status = sell_status;
    }

    public int getSell_status() {
        return sell_status;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public String getTimestr() {
        return timestr;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prefers img_logo and falls back to the first entry of img only when img_logo is null or
     * empty. Example: img_logo "" with img ["a.jpg", "b.jpg"] gives "a.jpg". If both are missing
     * it returns img_logo unchanged, which may be null or an empty string.
     */
    public String getSingleImage() {
        String imgLogo = getImg_logo();
        if (TextUtils.isEmpty(imgLogo)) {
            List<String> img = getImg();
            // The size check avoids an IndexOutOfBoundsException on an empty list.
            if (img != null && img.size() > 0) {
                imgLogo = img.get(0);
            }
        }
        return imgLogo;
    }

    /**
     * Static, taking the bean as an argument; a null device throws a NullPointerException on the
     * first getter call.
     */
    public static String getAddressStr(UsedDeviceBean device) {
        String address;
        String provinceName = device.getProvince_name();
        String cityName = device.getCity_name();
        // Chooses by which names are present: both give province followed by city with no
        // separator, one gives that one alone, and neither falls back to the address field, which
        // may itself be null. Example: province "A" and city "B" give "AB"; an empty province with
        // city "B" gives "B".
        if (TextUtils.isEmpty(provinceName)) {
            if (TextUtils.isEmpty(cityName)) {
                address = device.getAddress();
            } else {
                address = cityName;
            }
        } else if (TextUtils.isEmpty(cityName)) {
            address = provinceName;
        } else {
            address = provinceName + cityName;
        }
        return address;
    }
}
