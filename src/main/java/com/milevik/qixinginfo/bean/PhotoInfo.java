/*
 * Pairs an EasyPhotos Photo with an uploadedUrl string and can be passed as a Parcelable, writing
 * the photo before the string and reading them back in that order.
 */
package com.milevik.qixinginfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huantansheng.easyphotos.models.album.entity.Photo;

public class PhotoInfo implements Parcelable {
    private Photo photo;
    private String uploadedUrl;

    public PhotoInfo() {
    }

    /**
     * Builds a new Photo from the source's eight fields instead of sharing it, so changing this
     * copy's photo leaves the source alone; a null source gives an empty instance and a null photo
     * stays null.
     */
    public PhotoInfo(PhotoInfo src) {
        if (src != null) {
            if (src.photo != null) {
                this.photo = new Photo(src.photo.name, src.photo.path, src.photo.time, src.photo.width, src.photo.height, src.photo.size, src.photo.duration, src.photo.type);
            }
            this.uploadedUrl = src.uploadedUrl;
        }
    }

    public PhotoInfo(Photo photo, String uploadedUrl) {
        this.photo = photo;
        this.uploadedUrl = uploadedUrl;
    }

    /**
     * Photo's class loader is passed so the nested Parcelable can be recreated.
     */
    protected PhotoInfo(Parcel in) {
        photo = in.readParcelable(Photo.class.getClassLoader());
        uploadedUrl = in.readString();
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public void setUploadedUrl(String uploadedUrl) {
        this.uploadedUrl = uploadedUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(photo, flags);
        dest.writeString(uploadedUrl);
    }
}
