/*
 * Builds a short risk string describing the runtime environment from five independent checks:
 * emulator traces, a configured proxy, an active VPN, debug signs and a su binary. Each check is
 * stateless and reads Build fields, system properties, the file system or ConnectivityManager.
 * Most checks catch failures of their probes and then report false rather than propagate them.
 */
package com.milevik.qixinginfo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Build;
import android.os.Debug;

import java.io.File;

public class EnvironmentDetector {

    /**
     * Concatenates one digit per positive check in the fixed order 1 to 5, so an emulator that is
     * also debuggable yields "14" and a device passing every check yields an empty string.
     */
    public static String getRiskFlags(Context context) {
        return ""
                + (isEmulator() ? "1" : "")
                + (isProxyEnabled(context) ? "2" : "")
                + (isVpnActive(context) ? "3" : "")
                + (isDebuggable() ? "4" : "")
                + (hasSuBinary() ? "5" : "");
    }

    private static boolean isEmulator() {
        return hasArmAndX86Abi() || hasQemuFiles();
    }

    /**
     * True when the two reported ABIs name both families, as on an x86 image that also lists an
     * arm ABI; a device reporting only arm or only x86 gives false.
     */
    private static boolean hasArmAndX86Abi() {
        String cpuAbi = Build.CPU_ABI != null ? Build.CPU_ABI.toLowerCase() : "";
        String cpuAbi2 = Build.CPU_ABI2 != null ? Build.CPU_ABI2.toLowerCase() : "";

        boolean hasArm = cpuAbi.contains("arm") || cpuAbi2.contains("arm");
        boolean hasX86 = cpuAbi.contains("x86") || cpuAbi2.contains("x86");

        return hasArm && hasX86;
    }

    private static boolean hasQemuFiles() {
        String[] qemuFiles = {
                "/system/lib/libc_malloc_debug_qemu.so",
                "/system/bin/qemu-props",
                "/dev/socket/qemud",
                "/dev/qemu_pipe"
        };
        // Any one of the listed paths existing is enough.
        for (String path : qemuFiles) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean isVpnActive(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The two branches are exclusive by API level: M and later inspect the active
            // network's capabilities, older versions use the NetworkInfo type and its name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        return true;
                    }
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && (info.getType() == ConnectivityManager.TYPE_VPN
                        || info.getTypeName().toLowerCase().contains("vpn"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A missing service or any other failure counts as no VPN.
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isProxyEnabled(Context context) {
        return hasSystemProxyProperties() || hasNetworkHttpProxy(context);
    }

    /**
     * Any one of these JVM proxy properties being set counts as a proxy.
     */
    private static boolean hasSystemProxyProperties() {
        return System.getProperty("http.proxyHost") != null
                || System.getProperty("https.proxyHost") != null
                || System.getProperty("ftp.proxyHost") != null
                || System.getProperty("socksProxyHost") != null;
    }

    private static boolean hasNetworkHttpProxy(Context context) {
        // Below M, or when the active network or its link properties are absent, only the system
        // properties can report a proxy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    LinkProperties props = cm.getLinkProperties(network);
                    if (props != null) {
                        ProxyInfo proxy = props.getHttpProxy();
                        if (proxy != null && proxy.getHost() != null) {
                            return true;
                        }
                    }
                }
            } catch (Exception ignored) {}
        }
        return false;
    }

    private static boolean isDebuggable() {
        if (Debug.isDebuggerConnected()) return true;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; if the
            // lookup fails the check falls through to the build markers.
            Class<?> sp = Class.forName("android.os.SystemProperties");
            String value = (String) sp.getMethod("get", String.class).invoke(null, "ro.debuggable");
            if ("1".equals(value)) return true;
        } catch (Exception ignored) {}
        // Fingerprint and model markers typical of emulator and test-signed builds also count as
        // debuggable.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("test-keys")
                || Build.MODEL.contains("google_sdk");
    }
    private static boolean hasSuBinary() {
        String[] suPaths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su"
        };
        for (String path : suPaths) {
            if (new File(path).exists()) return true;
        }
        // When no listed file exists, starting su succeeds only if an executable of that name can
        // be launched; the process is destroyed at once, and a launch failure means false.
        try {
            Process process = Runtime.getRuntime().exec("su");
            process.destroy();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
