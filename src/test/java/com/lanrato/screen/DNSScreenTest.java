package com.lanrato.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.ImageCache;
import com.dalsaria.agreement.ui.AgreementActivity;
import com.dalsaria.agreement.ui.ProviderApplication;
import com.dalsaria.agreement.ui.SettingActivity;
import com.dalsaria.flames.ui.detail.MessageDetailActivity;
import com.dalsaria.flames.ui.list.MessageListActivity;
import com.lanrato.Base;
import com.lanrato.R;
import com.lanrato.factory.Factory;
import com.lanrato.util.SDPATH;
import com.lanrato.view.DNSItem1;
import com.lanrato.view.DNSItem2;
import com.lanrato.view.FButton4;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stub.HostWifi;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DNSScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both are set again by every start(), so a test that calls it twice works on the second
	 * activity.
	 */
	private Base base;
	private DNSScreen screen;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void startsAndSetsPresetsRestoresAndTouches() throws Exception {
		// This DHCP pair is the one the restore item brings back later in the test.
		HostWifi.connect(app, "HomeNet", "119.29.29.29", "182.254.116.116");
		start(true);
		assertEquals("znds", ProviderApplication.getInstance().getChannel());
		assertTrue(new File(SDPATH.SD_PATH).isDirectory());
		// Index 1 is checked, so the storage permission must be the second one in the request.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(base).getLastRequestedPermission().requestedPermissions[1]);
		View root = base.findViewById(android.R.id.content);
		FButton4 button = (FButton4) root.findViewWithTag("dns_btn");
		assertEquals("修改DNS", button.getText());
		assertEquals(259, button.getLayoutParams().width);
		assertEquals(510, ((RelativeLayout.LayoutParams) button.getLayoutParams()).leftMargin);
		assertNotNull(ImageCache.load("dns_btn_en.png"));
		assertNotNull(root.findViewWithTag("m-msg"));
		assertNotNull(root.findViewWithTag("m-set"));
		// Only sleeps, without running the main looper, so screen.data is expected from another
		// thread; it waits up to 100 × 100 ms and ends without failing, leaving a late load to the
		// asserts below.
		for (int i = 0; i < 100 && screen.data == null; i++) {
			Thread.sleep(100);
		}

		// After the first OK the screen shows the network's name and DHCP pair, marks dnsAliItem
		// as in use, and has saved the pair in a file named after the SSID.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(((TextView) field("wifiName")).getText().toString().contains("HomeNet"));
		assertEquals("119.29.29.29", ((DNSItem1) field("dns1")).getIp());
		assertEquals("182.254.116.116", ((DNSItem1) field("dns2")).getIp());
		assertEquals("设置为腾讯DNS", item("dnsAliItem").getName());
		assertTrue((Boolean) field(item("dnsAliItem"), "setted"));
		assertFalse((Boolean) field(item("dns114Item"), "setted"));
		// The file holds the original pair; this is what the restore item puts back further down.
		String saved = new String(Files.readAllBytes(new File(SDPATH.SD_PATH, "HomeNet").toPath()));
		assertTrue(saved.contains("119.29.29.29") && saved.contains("182.254.116.116"));

		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertDns("114.114.114.119", "114.114.115.119");
		assertEquals("114.114.114.119", ((DNSItem1) field("dns1")).getIp());
		assertTrue((Boolean) field(item("dns114Item"), "setted"));
		assertNotNull(ShadowToast.getLatestToast());

		// Three downs move focus from the 114 item to the restore item, and OK then applies the
		// pair saved at the start.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertDns("119.29.29.29", "182.254.116.116");
		assertTrue((Boolean) field(item("restoreItem"), "setted"));

		DNSItem2 pure = item("dnsPureItem");
		pure.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(pure, screen.getKeyHandler().getCur());
		assertDns("180.76.76.76", "0.0.0.0");

		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// With update permission denied for the connected network, the next change fails: the
		// failure toast appears and dns1 keeps the pure item's address.
		shadowOf(wm).setUpdateNetworkPermission(wm.getConnectionInfo().getNetworkId(), false);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The failure toast carries its own view, and its first child holds the text.
		TextView failed = (TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals("设置失败", failed.getText().toString());
		assertEquals("180.76.76.76", ((DNSItem1) field("dns1")).getIp());
	}

	@Test
	public void remoteReachesMessageBarAndSettings() throws Exception {
		// Out of touch mode, as with a TV remote, so the arrow keys move focus between views.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		HostWifi.connect(app, "HomeNet", "119.29.29.29", "182.254.116.116");
		start(true);
		// Waits up to 100 × 50 ms for the message view's newest message, running the main looper
		// each round so posted results land.
		for (int i = 0; i < 100 && field(field("mainMessageView"), "newest") == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Up reaches the message bar and OK opens the newest message; right and left then move
		// between the list and detail, and two rights reach settings. Each nextStarted consumes
		// one recorded intent, in order.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(MessageDetailActivity.class.getName(), nextStarted());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(MessageListActivity.class.getName(), nextStarted());
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(MessageDetailActivity.class.getName(), nextStarted());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(SettingActivity.class.getName(), nextStarted());
	}

	@Test
	public void noWifiShowsHintUntilConnected() throws Exception {
		HostWifi.off(app);
		start(true);
		// With Wi-Fi off, the hint is shown at once and fills the parent's height.
		assertTrue((Boolean) field("isShowDialog"));
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, ((View) field("hintView")).getLayoutParams().height);
		// The first Back only closes the hint; the activity keeps running.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse((Boolean) field("isShowDialog"));
		assertFalse(base.isFinishing());

		// OK on the screen shows the no-connection text, and a second OK brings the hint back.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(((TextView) field("wifiName")).getText().toString().contains(base.getString(R.string.no_connect)));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue((Boolean) field("isShowDialog"));

		// The broadcast sent by HostWifi.connect alone updates the name and hides the hint, with
		// no key press; Back then finishes the activity.
		HostWifi.connect(app, "Cafe", "119.29.29.29", "182.254.116.116");
		assertTrue(((TextView) field("wifiName")).getText().toString().contains("Cafe"));
		assertFalse((Boolean) field("isShowDialog"));
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(base.isFinishing());
	}

	@Test
	public void layoutConstantsPassUnscaled() {
		// Whatever the first two arguments scale, the last two come out as width and height
		// unchanged when they are layout constants, in either position.
		RelativeLayout.LayoutParams params = Factory.createRelativeLayoutParams(300, 150,
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, params.width);
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.height);
		params = Factory.createRelativeLayoutParams(300, 150,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, params.height);
	}

	@Test
	public void declinedConsentAndHomeQuit() throws Exception {
		HostWifi.connect(app, "HomeNet", "119.29.29.29", "182.254.116.116");
		// Declining consent finishes Base itself. The second start replaces base, and Home on the
		// accepted screen finishes that one too.
		start(false);
		assertTrue(base.isFinishing());
		start(true);
		key(KeyEvent.KEYCODE_HOME);
		assertTrue(base.isFinishing());
	}

	/**
	 * Robolectric only records started activities, so this builds Base and polls its started
	 * intents. It then builds the consent activity from the intent and ticks the check box before
	 * pressing agree or disagree. After the looper runs, the current screen is read back from
	 * base.
	 */
	private void start(boolean agree) throws Exception {
		base = Robolectric.buildActivity(Base.class).setup().get();
		Intent consent = null;
		// Intents without a component are passed over; the loop stops at the first started
		// activity that names a class, or after 100 rounds of 50 ms.
		for (int i = 0; i < 100 && (consent == null || consent.getComponent() == null); i++) {
			ShadowLooper.idleMainLooper();
			consent = shadowOf(app).getNextStartedActivity();
			Thread.sleep(50);
		}
		AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, consent).setup().get();
		activity.findViewById(R.id.dialog_agreement_check_iv).performClick();
		activity.findViewById(agree ? R.id.dialog_agreement_agree : R.id.dialog_agreement_disagree).performClick();
		ShadowLooper.idleMainLooper();
		// The cast holds only if the DNS screen is the one shown after consent.
		screen = (DNSScreen) base.getCurScr();
	}

	/**
	 * Takes the oldest intent not yet read, so calls must follow the order in which activities
	 * were started.
	 */
	private String nextStarted() {
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Down then up, then the main looper is drained so everything the press posted has run before
	 * the next assertion.
	 */
	private void key(int code) {
		base.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		base.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Checks the first two static DNS servers of the configured network whose id is the connected
	 * one; when no id matches, nothing is asserted.
	 */
	private void assertDns(String dns1, String dns2) {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		for (WifiConfiguration config : wm.getConfiguredNetworks()) {
			if (config.networkId == wm.getConnectionInfo().getNetworkId()) {
				List<java.net.InetAddress> dns = config.getStaticIpConfiguration().dnsServers;
				assertEquals(dns1, dns.get(0).getHostAddress());
				assertEquals(dns2, dns.get(1).getHostAddress());
			}
		}
	}

	private DNSItem2 item(String name) throws Exception {
		return (DNSItem2) field(name);
	}

	private Object field(String name) throws Exception {
		return field(screen, name);
	}

	/**
	 * Walks up from the owner's class to the first class declaring the name, so private superclass
	 * fields are found. A name declared nowhere walks past Object and throws NullPointerException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (!hasField(type, name)) {
			type = type.getSuperclass();
		}
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static boolean hasField(Class<?> type, String name) {
		for (java.lang.reflect.Field f : type.getDeclaredFields()) {
			if (f.getName().equals(name)) return true;
		}
		return false;
	}
}
