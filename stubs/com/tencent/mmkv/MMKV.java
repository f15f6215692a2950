package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for MMKV (com.tencent.mmkv), whose native store can't load here. Each store keeps its
 * values in SharedPreferences under its id once {@link #initialize(Context)} has run, and in memory
 * before that. byte[] and Parcelable values are kept as Base64 text, doubles as their long bits.
 */
public class MMKV {

    private static Context appContext;
    private static final Map<String, MMKV> stores = new HashMap<>();

    private final String id;
    private final Map<String, Object> memory = new HashMap<>();
    private SharedPreferences prefs;

    private MMKV(String id) {
        this.id = id;
    }

    /** Points every store at the app's SharedPreferences; values kept in memory so far move there. */
    public static synchronized String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (MMKV store : stores.values()) {
            store.attach();
        }
        return appContext.getFilesDir() + "/mmkv";
    }

    public static synchronized MMKV mmkvWithID(String id, int mode) {
        MMKV store = stores.get(id);
        if (store == null) {
            store = new MMKV(id);
            stores.put(id, store);
            store.attach();
        }
        return store;
    }

    private synchronized void attach() {
        if (prefs != null || appContext == null) {
            return;
        }
        prefs = appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
        for (Map.Entry<String, Object> entry : memory.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        memory.clear();
    }

    private synchronized boolean put(String key, Object value) {
        if (prefs == null) {
            memory.put(key, value);
            return true;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        return editor.commit();
    }

    private synchronized Object get(String key) {
        return prefs == null ? memory.get(key) : prefs.getAll().get(key);
    }

    public boolean encode(String key, String value) {
        return value == null ? removeValueForKey(key) : put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, Double.doubleToRawLongBits(value));
    }

    public boolean encode(String key, byte[] value) {
        return value == null ? removeValueForKey(key) : put(key, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return removeValueForKey(key);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return encode(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object value = get(key);
        return value instanceof Long ? Double.longBitsToDouble((Long) value) : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Object value = get(key);
        if (!(value instanceof String) || tClass == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode((String) value, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public synchronized boolean removeValueForKey(String key) {
        if (prefs == null) {
            memory.remove(key);
            return true;
        }
        return prefs.edit().remove(key).commit();
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        for (String key : keys) {
            removeValueForKey(key);
        }
    }

    public synchronized String[] allKeys() {
        return (prefs == null ? memory.keySet() : prefs.getAll().keySet()).toArray(new String[0]);
    }
}
