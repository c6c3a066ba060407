/*
 * Sets up the shared helpers, picks a folder for stored DNS data, listens for Wi-Fi changes, then
 * waits on the agreement gate. Agreeing shows a DNSScreen, and refusing finishes the activity.
 * After that it is the hub for screens: it holds the current Screen, passes keys to that screen's
 * KeyHandler and moves focus between tagged views. A static instance lets other classes reach the
 * live activity.
 */
package com.lanrato;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.brivetor.ImageCache;
import com.dalsaria.agreement.ui.AgreementActivity;
import com.dalsaria.agreement.ui.AgreementManager;
import com.dalsaria.euthenia.app.AppDirectory;
import com.dalsaria.flames.FlamesManager;
import com.lanrato.screen.DNSScreen;
import com.lanrato.screen.KeyHandler;
import com.lanrato.screen.Screen;
import com.lanrato.util.Axis;
import com.lanrato.util.ChannelUtils;
import com.lanrato.util.PermissionUtil;
import com.lanrato.util.SDPATH;
import com.lanrato.util.SDPermission;
import com.lanrato.util.WIFIConfig;
import com.lanrato.view.Focus;

import java.io.File;

/**
 * The launcher activity. It shows the current screen and hands it the remote's keys; the DNS
 * screen opens once the consent gate lets the app go on.
 */
public class Base extends Activity {

	/**
	 * Set in onCreate and never cleared here, so it points at the last instance created.
	 */
	private static Base instance;
	private Screen curScr;

	/**
	 * Acts only while a DNSScreen is current and Wi-Fi is on and connected; other broadcasts are
	 * ignored.
	 */
	private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (curScr instanceof DNSScreen && WIFIConfig.isWifiOpenAndConnected()) {
				((DNSScreen) curScr).wifiConnected();
			}
		}
	};

	public static Base getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Axis.init();
		ImageCache.init();
		initSdPath();
		ChannelUtils.setUmengApkAndChannel(this);
		FlamesManager.getInstance().init(getApplicationContext());
		AppDirectory.init(getApplicationContext());
		// Paired with the unregister call in onDestroy; the two must stay together.
		registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		AgreementManager.getInstance().init(this, ChannelUtils.getChannel(this),
				new AgreementActivity.AgreementClickListener() {
					@Override
					public void onDisAgree() {
						quit();
					}

					@Override
					public void onAgree() {
						// Until this runs curScr is null, so every key goes to the default
						// handling.
						setScreen(new DNSScreen());
					}
				});
	}

	// The folder where DNSScreen keeps each network's original DNS
	private void initSdPath() {
		String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Only the write permission is checked, and both permissions are requested when it is
		// missing.
		if (!PermissionUtil.hasPermission(this, permissions[1])) {
			PermissionUtil.requestPermission(this, permissions);
		}
		SDPATH.sdcardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		// Writable needs a mounted card and a passing write check; otherwise the folder goes under
		// the app's internal files.
		SDPATH.sdCardWritable = SDPATH.sdcardExist && SDPermission.checkFsWritable();
		File dir = SDPATH.sdCardWritable ? new File(Environment.getExternalStorageDirectory(), "lanrato_dns")
				: new File(getFilesDir(), "dns");
		dir.mkdirs();
		SDPATH.SD_PATH = dir.getPath();
	}

	private void setScreen(Screen screen) {
		curScr = screen;
		setContentView(screen.getView());
	}

	public Screen getCurScr() {
		return curScr;
	}

	/**
	 * Makes the view with this tag the current one: the old and new Focus views are told, and the
	 * screen's key handler takes it as cur.
	 */
	public void setFocus(String tag) {
		// Needs a current screen, since curScr is dereferenced at once.
		KeyHandler handler = curScr.getKeyHandler();
		View old = handler == null ? null : handler.getCur();
		View next = curScr.getView().findViewWithTag(tag);
		// The old view is told it lost focus only if it differs from the new one, so focusing the
		// same tag again sends just focusChanged(true).
		if (old instanceof Focus && old != next) {
			((Focus) old).focusChanged(false);
		}
		if (next instanceof Focus) {
			((Focus) next).focusChanged(true);
		}
		// If no view has the tag, next is null. The old Focus view is still told it lost focus,
		// and the handler's cur becomes null.
		if (next != null) {
			next.requestFocus();
		}
		if (handler != null) {
			handler.setCur(next);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen's handler sees each key first; a false return passes the key to the default
		// Activity handling.
		if (curScr != null && curScr.getKeyHandler() != null && curScr.getKeyHandler().handle(keyCode)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void quit() {
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(wifiReceiver);
		super.onDestroy();
	}
}
