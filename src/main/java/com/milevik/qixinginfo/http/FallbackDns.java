/*
 * Resolves host names for OkHttp through the system resolver, with IPv4 addresses ahead of the
 * rest. Only when that lookup fails does it fall back to the fixed address in StaticHostTable, and
 * a hit there also calls LoginManager.switchToIpHost.
 */
package com.milevik.qixinginfo.http;

import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.LoginManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

public class FallbackDns implements Dns {
    
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) throw new UnknownHostException("hostname == null");
        UnknownHostException exception = null;
        try {
            List<InetAddress> result = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(hostname)) {
                // Inserting each IPv4 address at index 0 puts them all first but reverses their
                // order: [v4a, v6x, v4b] becomes [v4b, v4a, v6x].
                if (address instanceof Inet4Address) {
                    result.add(0, address);
                } else {
                    result.add(address);
                }
            }
            return result;
        } catch (NullPointerException e) {
            // A NullPointerException from the resolver becomes an UnknownHostException, kept as
            // its cause, so it takes the same fallback path.
            exception = new UnknownHostException("Broken system behavior");
            exception.initCause(e);
        } catch (UnknownHostException e) {
            exception = e;
        }
        
        InetAddress address = StaticHostTable.getInstance().getAddress(hostname);
        // With no table entry the resolver's own exception is rethrown, so callers see the
        // original failure.
        if (address == null) {
            throw exception;
        }

        LogUtil.debug("Ipv4Dns", "InetAddress from table:" + address);
        LoginManager.switchToIpHost();
        return Collections.singletonList(address);
    }
}
