// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
// Holds the style JSON read from a raw resource; the stand-in map keeps it and draws plainly.
package com.huawei.hms.maps.model;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new MapStyleOptions(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to read resource " + resourceId, e);
        }
    }
}
