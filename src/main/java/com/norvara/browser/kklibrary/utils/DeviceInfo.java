/*
 * Static helpers that supply string values: fixed literals, delegations to SystemInfo or to
 * another DeviceInfo class, and a few values computed here. Each getter returns whatever its
 * delegated method returns, not what its own name says. For example, getBrand returns getLanguage,
 * getAndroidId returns getMcc and getImei returns getVersionName.
 */
package com.norvara.browser.kklibrary.utils;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class DeviceInfo {

    public static String getOsName() {
        return "android";
    }

    public static String getBrand() {
        return com.norvara.browser.device.info.DeviceInfo.getLanguage();
    }

    public static String getChannel() {
        return "gator";
        }

    public static String getAndroidId(Context context) {
        return com.norvara.browser.device.info.DeviceInfo.getMcc(context);
        }

    public static String getWifiMac(Context context) {
        // Returns the ANDROID_ID secure setting through SystemInfo.getDeviceId.
        return SystemInfo.getDeviceId(context);
            }

    public static String getImei(Context context) {
        return com.norvara.browser.device.info.DeviceInfo.getVersionName(context);
    }

    public static String getCountry() {
        return com.norvara.browser.device.info.DeviceInfo.getArea();
            }

    public static String getVersionCode(Context context) {
        // The context parameter is unused, because SystemInfo reads the version code through the
        // application context. A missing package gives "0".
        return String.valueOf(SystemInfo.getVersionCode());
    }

    public static String getModel() {
        return com.norvara.browser.device.info.DeviceInfo.getOsVersion();
                }

    /**
     * Walks every interface and address, skips loopback addresses, and returns the first address
     * of the requested family; an address without ':' counts as IPv4. IPv6 results lose any '%'
     * zone suffix and are upper-cased, so fe80::1%wlan0 becomes FE80::1. Returns "" when nothing
     * matches or enumeration throws.
     */
    public static String getIpAddress(boolean useIPv4) {
        String ip = "";

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());


            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());

                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {/*Empty*/}

        return ip;
            }

    public static String getRandomSuffix()
            {
        // Returns a uniform value from 0 to 49999 as text, using a new Random on each call.
        return String.valueOf(new Random().nextInt(50000));
        }

    public static String getDeviceType() {
        return com.norvara.browser.device.info.DeviceInfo.getModel();
            }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
            }
}
