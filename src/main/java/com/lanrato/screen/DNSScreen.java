/*
 * Builds a remote-driven screen that shows the connected Wi-Fi network's DNS servers and lets the
 * user switch them to one of three preset pairs or back to the pair first seen on that network.
 * getView builds the layout once, starting on an intro page (page 0) with a single button;
 * pressing OK there rebuilds the layout as the DNS page (page 1) and re-adds the message and
 * settings row on top. The KeyHandler created in getView moves focus between views by their string
 * tags and triggers setDNS or restoreDNS. Each network's first-seen pair is kept in a small JSON
 * file named after the SSID under SDPATH.SD_PATH, and a downloaded JSON list can replace the
 * preset titles and addresses through setData.
 */
package com.lanrato.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.agreement.ui.AgreementManager;
import com.dalsaria.flames.FlamesManager;
import com.dalsaria.flames.provider.bll.application.configuration.message.IFlamesMessageListener;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.lanrato.Base;
import com.lanrato.R;
import com.lanrato.config.Config;
import com.lanrato.download.Complete;
import com.lanrato.download.JSONDownloader;
import com.lanrato.factory.Factory;
import com.lanrato.util.Axis;
import com.lanrato.util.SDPATH;
import com.lanrato.util.Tool;
import com.lanrato.util.WIFIConfig;
import com.lanrato.view.DNSItem1;
import com.lanrato.view.DNSItem2;
import com.lanrato.view.FButton4;
import com.lanrato.view.Image;
import com.lanrato.view.MainMessage;
import com.lanrato.view.SettingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class DNSScreen implements Screen {
	private RelativeLayout view;
	/**
	 * Selects the page the key handler acts on: 0 is the intro page built by infoPage, 1 is the
	 * DNS page built by dnsPage, and 2 moves focus between views tagged "d2-0" and "d2-1".
	 */
	private int page;
	private KeyHandler keyHandler;
	private TextView wifiName;
	private RelativeLayout hintView;
	/**
	 * True while the overlay from showDialog is attached; back and OK close it before doing
	 * anything else.
	 */
	private boolean isShowDialog;
	/**
	 * Set to 0 when the DNS page is built and to 1 after WIFIConfig.setDNS succeeds.
	 */
	private int wifiState;
	private DNSItem1 dns1;
	private DNSItem1 dns2;
	private DNSItem2 dns114Item;
	private DNSItem2 dnsAliItem;
	private DNSItem2 dnsPureItem;
	private DNSItem2 restoreItem;
	private FButton4 dnsButton;
	private MainMessage mainMessageView;
	private SettingView settingBtn;
	/**
	 * Pair stored for the current SSID, filled by readDNS or by the first saveDNS; restore on
	 * "dn-3" is only tried when at least one of these is non-null.
	 */
	private String savedDns1;
	private String savedDns2;
	private String chosenDns1 = "114.114.114.114";
	private String chosenDns2 = "114.114.114.114";
	/**
	 * When true, setData marks the restore item no matter which preset the current address
	 * matches.
	 */
	protected boolean restore;
	/**
	 * Parsed download result with keys "1", "2" and "3", each holding "title", "dns1" and "dns2";
	 * null until loadDNS completes.
	 */
	protected JSONObject data;

	/**
	 * Clears all views, including the message row, which is why the OK handler calls initMsgPage
	 * right after this method.
	 */
	protected void dnsPage() {
		page = 1;
		restore = false;
		// Both chosen values are cleared here, so the initial values given in the field
		// declarations never reach setDNS.
		chosenDns1 = null;
		chosenDns2 = null;
		wifiState = 0;
		view.removeAllViews();
		Context context = Base.getInstance();
		DisplayMetrics dm = view.getResources().getDisplayMetrics();

		Image img = new Image(context);
		img.setImg("dns_lt.png");
		view.addView(img, Factory.createRelativeLayoutParams(270, 95, 25, 41));

		TextView tv = new TextView(context);
		tv.setText(Base.getInstance().getResources().getString(R.string.modify_dns));
		tv.setTextColor(Color.WHITE);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setTextSize(Axis.scaleY(50) / dm.scaledDensity);
		view.addView(tv, Factory.createRelativeLayoutParams(330, 85, 400, 70));

		wifiName = new TextView(context);
		wifiName.setText(Base.getInstance().getResources().getString(R.string.current_wifi_info) + " ( "
				+ (WIFIConfig.isWifiOpenAndConnected() ? WIFIConfig.getConnectedSSID()
						: Base.getInstance().getResources().getString(R.string.no_connect))
				+ " )");
		wifiName.setTextColor(0xffacacac);
		wifiName.setTypeface(Typeface.DEFAULT_BOLD);
		wifiName.setSingleLine(true);
		wifiName.setFocusable(true);
		wifiName.setMarqueeRepeatLimit(-1);
		wifiName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		wifiName.setTextSize(Axis.scaleY(36) / dm.scaledDensity);
		view.addView(wifiName, Factory.createRelativeLayoutParams(335, 185, 1000, 70));

		dns1 = new DNSItem1(context);
		dns1.setName("DNS1");
		view.addView(dns1, Factory.createRelativeLayoutParams(335, 255, 1258, 93));
		dns2 = new DNSItem1(context);
		dns2.setName("DNS2");
		view.addView(dns2, Factory.createRelativeLayoutParams(335, 348, 1258, 93));

		tv = new TextView(context);
		tv.setText(Base.getInstance().getResources().getString(R.string.modify_dns));
		tv.setTextColor(0xffacacac);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setTextSize(Axis.scaleY(36) / dm.scaledDensity);
		view.addView(tv, Factory.createRelativeLayoutParams(335, 460, 400, 70));

		dns114Item = new DNSItem2(context);
		// The tags "dn-0" to "dn-3" are what the key handler matches to move focus up and down
		// this list in order.
		dns114Item.setTag("dn-0");
		dns114Item.setBack("dns_mbj.png");
		dns114Item.setFront("dns_fbg.png");
		dns114Item.setName(Base.getInstance().getResources().getString(R.string.set_to_114dns));
		dns114Item.setIp1("114.114.114.114");
		dns114Item.setIp2("114.114.115.115");
		// The address pairs set here are defaults; setData replaces names and addresses once the
		// downloaded data is present.
		dns114Item.setSetted(false);
		view.addView(dns114Item, Factory.createRelativeLayoutParams(324, 530, 1280, 121));
		dnsAliItem = new DNSItem2(context);
		dnsAliItem.setTag("dn-1");
		dnsAliItem.setBack("dns_mbj.png");
		dnsAliItem.setFront("dns_fbg.png");
		dnsAliItem.setName(Base.getInstance().getResources().getString(R.string.set_to_ali_dns));
		dnsAliItem.setIp1("223.5.5.5");
		dnsAliItem.setIp2("223.6.6.6");
		dnsAliItem.setSetted(false);
		view.addView(dnsAliItem, Factory.createRelativeLayoutParams(324, 651, 1280, 121));
		dnsPureItem = new DNSItem2(context);
		dnsPureItem.setTag("dn-2");
		dnsPureItem.setBack("dns_mbj.png");
		dnsPureItem.setFront("dns_fbg.png");
		dnsPureItem.setName(Base.getInstance().getResources().getString(R.string.set_to_pure_dns));
		dnsPureItem.setIp1("123.57.38.208");
		dnsPureItem.setIp2("0.0.0.0");
		dnsPureItem.setSetted(false);
		view.addView(dnsPureItem, Factory.createRelativeLayoutParams(324, 772, 1280, 121));
		restoreItem = new DNSItem2(context);
		restoreItem.setTag("dn-3");
		restoreItem.setBack("dns_mbj.png");
		restoreItem.setFront("dns_fbg.png");
		restoreItem.setName(Base.getInstance().getResources().getString(R.string.restore_default));
		view.addView(restoreItem, Factory.createRelativeLayoutParams(324, 893, 1280, 121));

		// Gives the first preset focus first, and wifiName then takes focus at the end of this
		// method, so a marquee can scroll the network name.
		Base.getInstance().setFocus("dn-0");

		Log.d("DNSScreen", "getDNS");
		// Order matters: getDNS fills dns1 and dns2 before saveDNS stores them, and setData runs
		// last so the highlight reflects both the current addresses and the download. With no
		// connection, the DNS rows stay empty and no file is written.
		if (WIFIConfig.isWifiOpenAndConnected()) {
			getDNS();
			saveDNS(WIFIConfig.getConnectedSSID(), dns1.getIp(), dns2.getIp());
			setData();
		}
		wifiName.requestFocus();
	}

	/**
	 * Swaps the button image between focused and normal, picking the variant for the current
	 * language; called with false whenever focus moves up to the message row.
	 */
	private void setBg(boolean isfocus) {
		if (isfocus) {
			if (Tool.isChineseLanguage()) {
				dnsButton.setBack("dns_btn.png");
				dnsButton.setFront("dns_btn.png");
			} else {
				dnsButton.setBack("dns_btn_en.png");
				dnsButton.setFront("dns_btn_en.png");
			}
		} else {
			if (Tool.isChineseLanguage()) {
				dnsButton.setBack("dns_btn_nor.png");
				dnsButton.setFront("dns_btn_nor.png");
			} else {
				dnsButton.setBack("dns_btn_nor_en.png");
				dnsButton.setFront("dns_btn_nor_en.png");
			}
		}
		dnsButton.invalidate();
	}

	/**
	 * The dialog is shown here as soon as the page is built when Wi-Fi is off or not connected.
	 */
	private void infoPage() {
		page = 0;
		view.removeAllViews();
		Context context = Base.getInstance();

		Image img = new Image(context);
		if (Tool.isChineseLanguage()) {
			img.setImg("dns_ip.png");
		} else {
			img.setImg("dns_ip_en.png");
		}
		view.addView(img, Factory.createRelativeLayoutParams(0, 0, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		dnsButton = new FButton4(context);
		dnsButton.setTag("dns_btn");
		dnsButton.setText(Base.getInstance().getResources().getString(R.string.modify_dns));
		setBg(true);
		// Button placed with its bottom 130 units above the bottom of the configured height: for
		// 154 units high, top = Config.height - 284.
		view.addView(dnsButton, Factory.createRelativeLayoutParams(765, Config.height - 154 - 130, 389, 154));
		Base.getInstance().setFocus("dns_btn");

		if (!WIFIConfig.isWifiOpenAndConnected()) {
			showDialog();
		}
	}

	/**
	 * Adds the message box and settings icon at the top right; both start unfocusable, and the key
	 * handler turns the message box focusable only when focus moves up to it.
	 */
	private void initMsgPage() {
		Context context = Base.getInstance();
		mainMessageView = new MainMessage(context);
		mainMessageView.setTag("m-msg");
		mainMessageView.setMessageFocus(R.drawable.bg_big_foc);
		mainMessageView.setMessageNormal(R.drawable.bg_big_nor);
		mainMessageView.setMessageWidth(566);
		mainMessageView.setIsShowCenter(true);
		mainMessageView.setCenterFocus(R.drawable.bg_small_foc);
		mainMessageView.setCenterNormal(R.drawable.bg_small_nor);
		mainMessageView.setCenterWidth(265);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Axis.scaleY(121));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, Axis.scaleY(60), Axis.scaleX(261), 0);
		view.addView(mainMessageView, layoutParams);

		mainMessageView.setFocusable(false);

		// The message list is requested anew each time this row is built and pushed into the view
		// when the callback fires.
		FlamesManager.getInstance().getMessageDataList(new IFlamesMessageListener() {
			@Override
			public void onRequestAllMessage(ALLMessagePageData allMessagePageData) {
				mainMessageView.setMessageData(allMessagePageData);
			}
		});

		settingBtn = new SettingView(context);
		settingBtn.setTag("m-set");
		settingBtn.setFocusable(false);
		settingBtn.setScaleType(ImageView.ScaleType.CENTER);
		settingBtn.focusChanged(false);
		settingBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting));

		RelativeLayout.LayoutParams setParams = new RelativeLayout.LayoutParams(Axis.scaleX(121), Axis.scaleY(121));
		setParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Right margin 140 puts the settings icon to the right of the message box, whose right
		// margin is 261.
		setParams.setMargins(0, Axis.scaleY(60), Axis.scaleX(140), 0);
		view.addView(settingBtn, setParams);
	}

	/**
	 * Creates the layout, key handler, download and saved-pair lookup only on the first call;
	 * later calls return the same layout.
	 */
	@Override
	public View getView() {
		if (view == null) {
			Context context = Base.getInstance();
			view = new RelativeLayout(context);
			view.setBackgroundResource(R.drawable.dns_bj);

			// infoPage runs before initMsgPage because infoPage removes all views, and the message
			// row must be added after that.
			infoPage();
			initMsgPage();

			keyHandler = new KeyHandler(this) {
				@Override
				public void down() {
					super.down();
					// On the intro page Down always returns focus from the message row to the main
					// button and restores its focused image.
					if (page == 0) {
						setBg(true);
						mainMessageView.clearFocus();
						mainMessageView.setFocusable(false);
						settingBtn.clearFocus();
						dnsButton.requestFocus();
						Base.getInstance().setFocus("dns_btn");
					} else if (page == 1) {
						if (null == cur) {
							Base.getInstance().setFocus("dn-0");
						} else {
							String id = (String) cur.getTag();
							// From the message row Down re-enters the list at the first preset;
							// within the list it steps down one item and stops at "dn-3".
							if (id.equals("m-msg") || id.equals("m-set")) {
								mainMessageView.setFocusable(false);
								mainMessageView.clearFocus();
								setBg(true);
								Base.getInstance().setFocus("dn-0");
							} else if (id.equals("dn-0")) {
								Base.getInstance().setFocus("dn-1");
							} else if (id.equals("dn-1")) {
								Base.getInstance().setFocus("dn-2");
							} else if (id.equals("dn-2")) {
								Base.getInstance().setFocus("dn-3");
							}
						}
					} else if (page == 2) {
						if (null == cur) {
							Base.getInstance().setFocus("d2-0");
						} else {
							String id = (String) cur.getTag();
							if (id.equals("d2-0")) {
								Base.getInstance().setFocus("d2-1");
							}
						}
					}
				}

				@Override
				public void up() {
					super.up();
					// Up is ignored while the settings icon holds focus, so the top row is only
					// left by Down or Left.
					if (null == cur || (!((String) cur.getTag()).equals("m-set"))) {
						if (page == 0) {
							mainMessageView.setFocusable(true);
							setBg(false);
							Base.getInstance().setFocus("m-msg");
						} else if (page == 1) {
							if (null == cur) {
								Base.getInstance().setFocus("dn-0");
							} else {
								String id = (String) cur.getTag();
								// Up from the first preset leaves the list for the message box;
								// other items step up by one.
								if (id.equals("dn-0")) {
									mainMessageView.setFocusable(true);
									setBg(false);
									Base.getInstance().setFocus("m-msg");
								} else if (id.equals("dn-3")) {
									Base.getInstance().setFocus("dn-2");
								} else if (id.equals("dn-2")) {
									Base.getInstance().setFocus("dn-1");
								} else if (id.equals("dn-1")) {
									Base.getInstance().setFocus("dn-0");
								}
							}
						} else if (page == 2) {
							if (null == cur) {
								Base.getInstance().setFocus("d2-0");
							} else {
								String id = (String) cur.getTag();
								if (id.equals("d2-1")) {
									Base.getInstance().setFocus("d2-0");
								}
							}
						}
					}
				}

				@Override
				public void back() {
					super.back();
					// Back closes the dialog if it is open; otherwise it quits the whole app.
					if (isShowDialog)
						hideDialog();
					else
						Base.getInstance().quit();
				}

				@Override
				public void right() {
					super.right();
					if (null != cur) {
						String id = (String) cur.getTag();
						// Right moves from the message box to the settings icon and stops there;
						// on other views it only recovers focus when cur is null.
						if (id.equals("m-msg")) {
							mainMessageView.setFocusable(false);
							mainMessageView.clearFocus();
							Base.getInstance().setFocus("m-set");
							return;
						} else if (id.equals("m-set")) {
							return;
						}
					}

					if (page == 1) {
						if (null == cur) {
							Base.getInstance().setFocus("dn-0");
						}
					} else if (page == 2) {
						if (null == cur) {
							Base.getInstance().setFocus("d2-0");
						}
					}
				}

				@Override
				public void left() {
					super.left();
					// Left from the settings icon returns to the message box, making it focusable
					// again and showing the button in its normal image.
					if (null != cur && ((String) cur.getTag()).equals("m-set")) {
						mainMessageView.setFocusable(true);
						setBg(false);
						Base.getInstance().setFocus("m-msg");
					} else if (page == 1) {
						if (null == cur) {
							Base.getInstance().setFocus("dn-0");
						}
					} else if (page == 2) {
						if (null == cur) {
							Base.getInstance().setFocus("d2-0");
						}
					}
				}

				@Override
				public void ok() {
					super.ok();
					// OK on the settings icon opens the agreement settings page on any page.
					if (null != cur && ((String) cur.getTag()).equals("m-set")) {
						AgreementManager.getInstance().showSettingPage();
					} else if (page == 0) {
						// On the intro page OK always opens the DNS page, even without a
						// connection; the dialog is only closed first.
						if (isShowDialog)
							hideDialog();

						dnsPage();
						initMsgPage();
					} else if (page == 1) {
						if (null == cur) {
							Base.getInstance().setFocus("dn-0");
						} else {
							String id = (String) cur.getTag();
							// Tags "dn-0" to "dn-2" are presets and go to the else branch; "dn-3"
							// is restore; any other tag does nothing.
							if (!id.equals("dn-0") && !id.equals("dn-1") && !id.equals("dn-2")) {
								if (id.equals("dn-3")) {
									if (WIFIConfig.isWifiOpenAndConnected()) {
										// With no saved pair for this SSID, OK on restore does
										// nothing and shows no message.
										if (savedDns1 != null || savedDns2 != null) {
											if (restoreDNS(WIFIConfig.getConnectedSSID())) {
												restore = true;
												setData();
												showToast();
											} else {
												showFailedToast();
											}
										}
									} else {
										showDialog();
									}
								}
							} else {
								// The preset's current addresses are read at press time, so values
								// replaced by setData from the download are the ones applied.
								DNSItem2 curDns = (DNSItem2) cur;
								chosenDns1 = curDns.getIp1();
								chosenDns2 = curDns.getIp2();
								if (WIFIConfig.isWifiOpenAndConnected()) {
									restore = false;
									if (setDNS(chosenDns1, chosenDns2)) {
										setData();
										showToast();
									} else {
										showFailedToast();
									}
								} else {
									showDialog();
								}
							}
						}
					}
				}
			};

			// The download runs once per screen, while readDNS loads the saved pair for the SSID
			// connected at build time.
			loadDNS();

			readDNS(WIFIConfig.getConnectedSSID());
		}
		return view;
	}

	/**
	 * Reads the live addresses, strips one leading '/' if present, shows them, and marks the first
	 * preset whose primary address is contained in the first address; it does not clear other
	 * marks, which setData does.
	 */
	private void getDNS() {
		String[] d = WIFIConfig.getDNS();
		if (d[0].charAt(0) == '/')
			d[0] = d[0].substring(1);
		if (d[1].charAt(0) == '/')
			d[1] = d[1].substring(1);
		dns1.setIp(d[0]);
		dns2.setIp(d[1]);
		dns1.postInvalidate();
		dns2.postInvalidate();

		if (d[0].indexOf(dns114Item.getIp1()) >= 0) {
			dns114Item.setSetted(true);
			dns114Item.postInvalidate();
		} else if (d[0].indexOf(dnsAliItem.getIp1()) >= 0) {
			dnsAliItem.setSetted(true);
			dnsAliItem.postInvalidate();
		} else if (d[0].indexOf(dnsPureItem.getIp1()) >= 0) {
			dnsPureItem.setSetted(true);
			dnsPureItem.postInvalidate();
		}
	}

	// Keeps the network's original DNS once per SSID so it can be restored later
	private void saveDNS(String ssid, String d1, String d2) {
		// An SSID equal to "NULL" gets no file. Because an existing file is never overwritten, the
		// stored pair stays the one seen on the first visit, before any change made through this
		// screen.
		if (!ssid.equals("NULL")) {
			try {
				FileOutputStream fos;
				File f = new File(SDPATH.SD_PATH, ssid);
				if (!f.exists()) {
					f.createNewFile();
					savedDns1 = d1;
					savedDns2 = d2;
					JSONObject json = new JSONObject();
					json.put("dns1", d1);
					json.put("dns2", d2);
					fos = new FileOutputStream(f, false);
					try {
						fos.write(json.toString().getBytes());
					} catch (Exception e) {
						// A partly written file is removed so that a later visit can write the
						// pair again instead of finding an empty file.
						f.delete();
						throw e;
					} finally {
						try {
							fos.close();
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies the pair stored for the SSID; returns false when the SSID is "NULL", the file is
	 * missing, the JSON lacks a key, or setDNS fails, since every exception is caught and logged.
	 */
	private boolean restoreDNS(String ssid) {
		boolean success = false;
		if (!ssid.equals("NULL")) {
			FileInputStream fis = null;
			try {
				File f = new File(SDPATH.SD_PATH, ssid);
				if (f.exists()) {
					fis = new FileInputStream(f);
					byte[] buf = new byte[fis.available()];
					fis.read(buf);
					String content = new String(buf);
					JSONObject json = new JSONObject(content);
					String d1 = json.getString("dns1");
					String d2 = json.getString("dns2");
					success = setDNS(d1, d2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return success;
	}

	/**
	 * Only loads the stored pair into savedDns1 and savedDns2 without changing any setting; a
	 * missing file leaves both as they were.
	 */
	private void readDNS(String ssid) {
		if (!ssid.equals("NULL")) {
			FileInputStream fis = null;
			try {
				File f = new File(SDPATH.SD_PATH, ssid);
				if (f.exists()) {
					fis = new FileInputStream(f);
					byte[] buf = new byte[fis.available()];
					fis.read(buf);
					String content = new String(buf);
					JSONObject json = new JSONObject(content);
					savedDns1 = json.getString("dns1");
					savedDns2 = json.getString("dns2");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	private boolean setDNS(String d1, String d2) {
		boolean success = false;
		if (d1 != null || d2 != null) {
			if (d1 == null)
				d1 = "0.0.0.0";
			if (d2 == null)
				d2 = "0.0.0.0";
			if (WIFIConfig.setDNS(d1, d2)) {
				dns1.setIp(d1);
				dns2.setIp(d2);
				dns1.postInvalidate();
				dns2.postInvalidate();
				wifiState = 1;
				success = true;
			}
		}
		return success;
	}

	private void loadDNS() {
		// The callback ignores a null result, and refreshes the list right away only when the DNS
		// page is showing; otherwise the next dnsPage call picks up the stored data.
		JSONDownloader.start("https://www.dns-list.example/api/dns.php", new Complete() {
			@Override
			public void complete(Object d) {
				if (d == null) {
					return;
				}
				try {
					data = new JSONObject((String) d);
					if (page == 1) {
						setData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setData() {
		try {
			if (data != null) {
				// A missing key throws and jumps to the catch, which also skips the marking and
				// redraw below.
				JSONObject d1 = data.getJSONObject("1");
				dns114Item.setName(Base.getInstance().getResources().getString(R.string.set_to) + d1.getString("title"));
				dns114Item.setIp1(d1.getString("dns1"));
				dns114Item.setIp2(d1.getString("dns2"));
				JSONObject d2 = data.getJSONObject("2");
				dnsAliItem.setName(Base.getInstance().getResources().getString(R.string.set_to) + d2.getString("title"));
				dnsAliItem.setIp1(d2.getString("dns1"));
				dnsAliItem.setIp2(d2.getString("dns2"));
				JSONObject d3 = data.getJSONObject("3");
				dnsPureItem.setName(Base.getInstance().getResources().getString(R.string.set_to) + d3.getString("title"));
				dnsPureItem.setIp1(d3.getString("dns1"));
				dnsPureItem.setIp2(d3.getString("dns2"));
			}
			String d;
			if (dns1.getIp() == null) {
				d = savedDns1;
			} else {
				d = dns1.getIp();
			}
			if (d != null) {
				if (d.indexOf(dns114Item.getIp1()) >= 0) {
					dns114Item.setSetted(true);
					dnsAliItem.setSetted(false);
					dnsPureItem.setSetted(false);
					restoreItem.setSetted(false);
				} else if (d.indexOf(dnsAliItem.getIp1()) >= 0) {
					dnsAliItem.setSetted(true);
					dns114Item.setSetted(false);
					dnsPureItem.setSetted(false);
					restoreItem.setSetted(false);
				} else if (d.indexOf(dnsPureItem.getIp1()) >= 0) {
					dnsPureItem.setSetted(true);
					dnsAliItem.setSetted(false);
					dns114Item.setSetted(false);
					restoreItem.setSetted(false);
				} else {
					dnsPureItem.setSetted(false);
					dnsAliItem.setSetted(false);
					dns114Item.setSetted(false);
					restoreItem.setSetted(true);
				}
				// After a restore the restore item stays marked even when the restored address
				// matches a preset.
				if (restore) {
					dnsPureItem.setSetted(false);
					dnsAliItem.setSetted(false);
					dns114Item.setSetted(false);
					restoreItem.setSetted(true);
				}
			}
			dns114Item.postInvalidate();
			dnsAliItem.postInvalidate();
			dnsPureItem.postInvalidate();
			restoreItem.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public KeyHandler getKeyHandler() {
		return keyHandler;
	}

	/**
	 * Covers the whole layout with a mostly opaque black layer and a centered hint image; the flag
	 * stops a second overlay being added while one is shown.
	 */
	public void showDialog() {
		if (!isShowDialog) {
			if (hintView == null) {
				hintView = new RelativeLayout(Base.getInstance());
			}
			ImageView iv = new ImageView(Base.getInstance());
			iv.setBackgroundResource(R.drawable.tip_tangchuang_1);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			hintView.setBackgroundColor(0xdf000000);
			hintView.addView(iv, Factory.createRelativeLayoutParams(572, 310, 776, 460));
			view.addView(hintView,
					Factory.createRelativeLayoutParams(0, 0, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			isShowDialog = true;
		}
	}

	public void hideDialog() {
		if (isShowDialog) {
			if (hintView != null) {
				view.removeView(hintView);
			}
			isShowDialog = false;
		}
	}

	/**
	 * Runs the update on the UI thread, and does nothing when the screen has not been built yet;
	 * it refreshes the network label and closes the no-connection dialog.
	 */
	public void wifiConnected() {
		Base.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				if (wifiName != null) {
					wifiName.setText(Base.getInstance().getResources().getString(R.string.current_wifi_info) + " ( "
							+ (WIFIConfig.isWifiOpenAndConnected() ? WIFIConfig.getConnectedSSID()
									: Base.getInstance().getResources().getString(R.string.no_connect))
							+ " )");
					hideDialog();
				}
			}
		});
	}

	/**
	 * Shows a short image-only toast near the bottom of the screen after a successful set or
	 * restore.
	 */
	private void showToast() {
		RelativeLayout layout = new RelativeLayout(Base.getInstance());

		ImageView iv = new ImageView(Base.getInstance());
		iv.setBackgroundResource(R.drawable.tip_tangchuang_21);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(iv, Factory.createRelativeLayoutParams(0, 0, 352, 77));
		Toast toast = new Toast(Base.getInstance());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 17, Axis.scaleY(180));
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Failure toast uses the same size and position as the success toast but shows a fixed text on
	 * a gray background.
	 */
	private void showFailedToast() {
		RelativeLayout layout = new RelativeLayout(Base.getInstance());

		TextView tvMessage = new TextView(Base.getInstance());
		layout.addView(tvMessage, Factory.createRelativeLayoutParams(0, 0, 352, 77));
		tvMessage.setGravity(Gravity.CENTER);
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setTextSize(Axis.scaleTextSize(37));
		tvMessage.setPadding(Axis.scale(20), 0, Axis.scale(20), 0);
		tvMessage.setBackgroundResource(R.drawable.gray_shape);
		tvMessage.setText("设置失败");

		Toast toast = new Toast(Base.getInstance());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 17, Axis.scaleY(180));
		toast.setView(layout);
		toast.show();
	}
}
