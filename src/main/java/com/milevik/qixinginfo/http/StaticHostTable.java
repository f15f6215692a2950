/*
 * Holds a fixed map from the two host names in ApiConfig to addresses built from their configured
 * IP strings. It is created once on first use, and FallbackDns reads it when the system resolver
 * fails.
 */
package com.milevik.qixinginfo.http;

import android.text.TextUtils;

import com.milevik.qixinginfo.global.ApiConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

public class StaticHostTable {

    private HashMap<String, InetAddress> hostTable = null;

    private StaticHostTable() {
    }

    public InetAddress getAddress(String url) {
        // Keys are host names compared exactly, so the argument must be the bare host that
        // FallbackDns received.
        return hostTable == null ? null : hostTable.get(url);
    }

    private static StaticHostTable instance;

    public static StaticHostTable getInstance() {
        if (instance == null) {
            synchronized (StaticHostTable.class) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }

    private static StaticHostTable createInstance() {
        StaticHostTable instance = new StaticHostTable();
        instance.hostTable = buildHostTable();
        return instance;
    }


    private static HashMap<String, InetAddress> buildHostTable() {
        HashMap<String, InetAddress> hosts = new HashMap<>();

        // An empty or unparsable IP still stores its host with a null address. getAddress returns
        // that null just as it would for a missing key.
        InetAddress address = resolveAddress(ApiConfig.HOST_IP_1);
        hosts.put(ApiConfig.HOST_NAME_1, address);

        address = resolveAddress(ApiConfig.HOST_IP_2);
        hosts.put(ApiConfig.HOST_NAME_2, address);
        return hosts;
    }

    public static InetAddress resolveAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }

        try {
            // For an IP literal, getByName parses the text without a network lookup.
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return null;
    }
}
