/*
 * Reads and changes the DNS servers of the Wi-Fi network the device is connected to, using the
 * system WifiManager fetched afresh on each call. getDNS and setDNS both find the connected
 * network's saved WifiConfiguration by matching network ids. getDNS reports the static pair from
 * that configuration when one is set, and otherwise the pair from the current DHCP lease. setDNS
 * turns the configuration into a static one built from the lease's address and gateway plus the
 * given servers.
 */
package com.lanrato.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.NetworkInfo;
import android.net.StaticIpConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.lanrato.Base;

import java.net.InetAddress;
import java.util.List;

/**
 * Access to the connected Wi-Fi network: its name, its DNS pair, and a new DNS pair written into
 * its saved configuration.
 */
public class WIFIConfig {

	private static WifiManager wifiManager() {
		return (WifiManager) Base.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * True only when Wi-Fi is switched on and the Wi-Fi network info reports a connection; a null
	 * info counts as not connected.
	 */
	public static boolean isWifiOpenAndConnected() {
		WifiManager wm = wifiManager();
		ConnectivityManager cm = (ConnectivityManager) Base.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wm.isWifiEnabled() && info != null && info.isConnected();
	}

	/**
	 * The connected network's name without its quotes, or "NULL" when none is connected.
	 */
	public static String getConnectedSSID() {
		WifiInfo info = wifiManager().getConnectionInfo();
		if (!isWifiOpenAndConnected() || info == null || info.getSSID() == null) {
			return "NULL";
		}
		// Strips every double quote, so a reported "Home" with its quotes becomes Home.
		return info.getSSID().replace("\"", "");
	}

	/**
	 * DNS1 and DNS2: the static pair saved in the network's configuration, else the pair DHCP gave.
	 */
	public static String[] getDNS() {
		WifiConfiguration config = connectedConfiguration();
		if (config != null && config.getIpAssignment() == IpConfiguration.IpAssignment.STATIC
				&& config.getStaticIpConfiguration() != null) {
			List<InetAddress> dns = config.getStaticIpConfiguration().dnsServers;
			// An empty static list falls through to the DHCP pair; a single server is paired with
			// 0.0.0.0.
			if (!dns.isEmpty()) {
				return new String[]{dns.get(0).getHostAddress(),
						dns.size() > 1 ? dns.get(1).getHostAddress() : "0.0.0.0"};
			}
		}
		DhcpInfo dhcp = wifiManager().getDhcpInfo();
		return new String[]{Formatter.formatIpAddress(dhcp.dns1), Formatter.formatIpAddress(dhcp.dns2)};
	}

	/**
	 * Writes the pair into the connected network's configuration as a static DNS, keeping the
	 * address and gateway DHCP gave, and saves it. True when the configuration was saved.
	 */
	public static boolean setDNS(String dns1, String dns2) {
		WifiManager wm = wifiManager();
		WifiConfiguration config = connectedConfiguration();
		if (config == null) {
			return false;
		}
		try {
			DhcpInfo dhcp = wm.getDhcpInfo();
			StaticIpConfiguration ip = new StaticIpConfiguration();
			// The address keeps the lease's value but always takes a 24-bit prefix.
			ip.ipAddress = new LinkAddress(InetAddress.getByName(Formatter.formatIpAddress(dhcp.ipAddress)), 24);
			ip.gateway = InetAddress.getByName(Formatter.formatIpAddress(dhcp.gateway));
			ip.dnsServers.add(InetAddress.getByName(dns1));
			ip.dnsServers.add(InetAddress.getByName(dns2));
			config.setIpAssignment(IpConfiguration.IpAssignment.STATIC);
			config.setStaticIpConfiguration(ip);
			// saveConfiguration runs only when updateNetwork accepted the change; the in-memory
			// config stays altered even when false is returned.
			return wm.updateNetwork(config) != -1 && wm.saveConfiguration();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static WifiConfiguration connectedConfiguration() {
		WifiManager wm = wifiManager();
		WifiInfo info = wm.getConnectionInfo();
		List<WifiConfiguration> configs = wm.getConfiguredNetworks();
		if (info == null || configs == null) {
			return null;
		}
		for (WifiConfiguration config : configs) {
			// Matches on network id; a connected network with no saved entry, or no connection at
			// all, yields null.
			if (config.networkId == info.getNetworkId()) {
				return config;
			}
		}
		return null;
	}
}
