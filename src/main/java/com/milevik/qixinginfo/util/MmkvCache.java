/*
 * Wraps one MMKV store, opened with a fixed ID in the private constructor, behind a lazily created
 * singleton, and adds typed put/get helpers over it. Two values are also cached in memory after
 * their first read: the charge status, stored as an int under "isFree", and the current location,
 * stored as a Parcelable under "self_location". Callers must go through getInstance() first,
 * because the static mmkv handle is only assigned when the singleton is built.
 */
package com.milevik.qixinginfo.util;

import android.os.Parcelable;

import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.bean.DataStyle;
import com.tencent.mmkv.MMKV;

public class MmkvCache {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed object to
     * other threads.
     */
    private static volatile MmkvCache instance = null;
    private static MMKV mmkv;
    private DataStyle style;//收费状态
    private LatLng location;//当前位置

    private MmkvCache() {
        mmkv = MMKV.mmkvWithID("FeiFei", 2);
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from each building an instance.
     */
    public static MmkvCache getInstance() {
        // 先检查实例是否存在，如果不存在才进入下面的同步块
        if (instance == null) {
            synchronized (MmkvCache.class) {
                // 再次检查实例是否存在，如果不存在才真正地创建实例
                if (instance == null) {
                    instance = new MmkvCache();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses the MMKV encode overload from the runtime type of obj. Any unmatched type, e.g. a
     * Character 'x', is stored as its toString() text and must be read back with getString.
     */
    public void put(String key, Object obj){
        if (obj instanceof String) {
            mmkv.encode(key, (String) obj);
        } else if (obj instanceof Integer) {
            mmkv.encode(key,(Integer) obj);
        } else if (obj instanceof Boolean) {
            mmkv.encode(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            mmkv.encode(key,((Float) obj).floatValue());
        } else if (obj instanceof Long) {
            mmkv.encode(key,(Long) obj);
        }  else if (obj instanceof Double) {
            mmkv.encode(key, ((Double) obj).doubleValue());
        } else if (obj instanceof byte[]) {
            mmkv.encode(key, (byte[]) obj);
        } else {
            mmkv.encode(key, obj.toString());
        }
    }
    public void putParcelable(String key, Parcelable obj){
        mmkv.encode(key, obj);
    }

    public Integer getInt(String key, int def) {
        return mmkv.decodeInt(key,def);
    }
    public Double getDouble(String key) {
        return mmkv.decodeDouble(key,0D);
    }
    public Long getLong(String key, long def) {
        return mmkv.decodeLong(key,def);
    }
    public Boolean getBoolean(String key, boolean def) {
        return mmkv.decodeBool(key,def);
    }
    public String getString(String key, String def) {
        return mmkv.decodeString(key,def);
    }
    public Parcelable getParcelable(String key,Class clazz) {
        return mmkv.decodeParcelable(key,clazz);
    }
    //删除key
    public void removeKey(String key){
        mmkv.removeValueForKey(key);
    }
    //删除key
    public void removeKeys(String[] key){
        mmkv.removeValuesForKeys(key);
    }

    public String[] allKeys() {
        return mmkv.allKeys();
    }

    /**
     * 获取收费状态
     */
    public DataStyle getStyle() {
        // The store is read only on the first call and later calls return the cached field, so
        // writes to "isFree" that bypass setStyle are not seen by this instance.
        if (style == null){
            style = DataStyle.valueFrom(getInt("isFree", DataStyle.ShortMessage_0.getStyleValue()));
            if (style == null){
                style = DataStyle.ShortMessage_0;
            }
        }
        return style;
    }

    /**
     * 设置收费状态
     */
    public void setStyle(DataStyle currentStyle) {
        if (currentStyle == null) {
            currentStyle = DataStyle.ShortMessage_0;
        }
        put("isFree", currentStyle.getStyleValue());
        this.style = currentStyle;
    }

    /**
     * 获取经纬度
     */
    public LatLng getLocation() {
        if (location == null) {
            location = (LatLng) getParcelable("self_location", LatLng.class);
        }
        // With no Parcelable stored, the location is rebuilt from the separate "latitude" and
        // "longitude" doubles, which read as 0 when absent. Only when both are non-zero, e.g. 31.2
        // and 121.5, is the point rewritten under "self_location" and the two double keys removed.
        // Otherwise a 0,0 point is cached and returned.
        if (location == null) {
            location = new LatLng(getDouble("latitude"), getDouble("longitude"));
            if (location.latitude != 0 && location.longitude != 0) {
                setLocation(location.latitude, location.longitude);
                removeKeys(new String[]{"latitude", "longitude"});
            }
        }
        return location;
    }

    /**
     * 设置经纬度
     */
    public void setLocation(double latitude, double longitude) {
        // The cached LatLng is changed in place, so an object returned earlier by getLocation
        // changes too. It is then re-encoded.
        if (location == null) {
            location = new LatLng(latitude, longitude);
        } else {
            location.latitude = latitude;
            location.longitude = longitude;
        }

        putParcelable("self_location", location);
    }
}
