/*
 * The host's part (not the app's code): under Robolectric it gives the device a connected Wi-Fi
 * network, or turns Wi-Fi off, as the device's Wi-Fi stack would, and sends the connection
 * broadcast. Used by tests and the start command.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public final class HostWifi {

    /** Connects the network ssid, whose DHCP gives the DNS pair dns1, dns2 (dotted quads). */
    public static void connect(Context context, String ssid, String dns1, String dns2) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(wm.addNetwork(config));
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = address("192.168.1.23");
        dhcp.gateway = address("192.168.1.1");
        dhcp.dns1 = address(dns1);
        dhcp.dns2 = address(dns2);
        shadowOf(wm).setDhcpInfo(dhcp);
        setNetwork(context, ConnectivityManager.TYPE_WIFI, true);
        // Android's broadcast for this action carries the network info as an extra; this intent
        // has none, so receivers must read the state from the managers.
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** Wi-Fi off; the device stays online through its wired network. */
    public static void off(Context context) {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // No broadcast is sent here, whereas Android announces the lost Wi-Fi connection to its
        // receivers.
        setNetwork(context, ConnectivityManager.TYPE_WIFI, false);
        setNetwork(context, ConnectivityManager.TYPE_ETHERNET, true);
    }

    private static void setNetwork(Context context, int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(type, info);
        if (connected) {
            shadowOf(cm).setActiveNetworkInfo(info);
        }
    }

    /** A dotted quad as Android's DhcpInfo holds it (first byte lowest). */
    private static int address(String dotted) {
        String[] parts = dotted.split("\\.");
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | Integer.parseInt(parts[i]);
        }
        return value;
    }
}
