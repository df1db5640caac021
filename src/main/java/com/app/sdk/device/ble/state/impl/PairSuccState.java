/*
 * After pairing, finishes the device handshake on a background thread and picks the next
 * connection state. onEnter first sends either a SafePairReq (scan mode 2) or a ConfirmReq, and a
 * missing reply moves comm to PairFailState. If the device already reports isConnected, it goes to
 * UnboundState. Otherwise readDeviceVersion fetches the version, isVersionInRange decides whether
 * an empty version is still acceptable, check7816Support derives the 7816 flag from the stored
 * version, and setCityCode and setNfcConfig run their optional write-and-read-back steps before
 * the state becomes PairOkState.
 */
package com.app.sdk.device.ble.state.impl;

import android.os.SystemClock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;
import com.e.b.b.e.b.crypto.PacketCrypto;
import com.e.b.b.e.b.message.ConfirmResp;
import com.e.b.b.e.b.message.SnReq;
import com.e.b.b.e.b.message.VerReq;
import com.e.b.b.e.b.message.NfcConfReq;
import com.e.b.b.e.b.message.NfcConfResp;
import com.e.b.b.e.b.message.ConfirmReq;
import com.e.b.b.e.b.message.QueryCityCodeReq;
import com.e.b.b.e.b.message.QueryResp;
import com.e.b.b.e.b.message.SafePairReq;
import com.e.b.b.e.b.message.SnResp;
import com.e.b.b.e.b.message.VerResp;
import com.app.sdk.device.ble.command.cmd.system.BaseCmd;
import com.app.sdk.device.ble.command.cmd.system.ProbeCmd;
import com.meldavex.sdk.model.SafePairFailEvent;
import com.meldavex.sdk.util.CommonUtils;
import com.meldavex.sdk.util.HexUtil;

public class PairSuccState extends AbstractBleState {
	private final static Logger log = LoggerFactory.getLogger(PairSuccState.class
			.getSimpleName());

	@Override
	public String getName() {
		return "PairSuccState";
	}

	@Override
	public void onEnter(final BleComm comm, final BleDevice device) {
		// All device exchanges run on this new thread, so onEnter returns at once. Each execute()
		// hands back its reply before the next step starts, so the steps below happen strictly in
		// order.
		new Thread(new Runnable() {
			public void run() {
				if (device.getScanMode() == 2) {
					// The safe-pair payload is derived from the key cached in BleComm through
					// PacketCrypto.transformWithFixedKey.
					SafePairReq safePairReq = new SafePairReq(
							PacketCrypto.transformWithFixedKey(BleComm
									.getCachedKey()));
					ConfirmResp res = safePairReq.execute();
					if (res == null) {
						log.error("PairFailState for pairSuccCmdSafe run error!");
						comm.changeState(new PairFailState());
						return;
					}
					// The connect time is stored as soon as a safe-pair reply arrives, before its
					// content is checked.
					setConnectTime(SystemClock.elapsedRealtime());
					if (safePairReq.getPairInfo() == null) {
						log.error("SafePairSuccRes parse error, data form dev exp!");
						comm.changeState(new PairFailState());
						return;
					} else if (!StringUtils.equals("0000",
							safePairReq.getPairInfo().getName())) {
						log.error("SafePairSuccRes not succ, should pair again!");
						device.setBound(false);
						a.a.a.c_2.a().b(new SafePairFailEvent());
						return;
					} else {
						device.setBound(true);
					}
				} else {
					// Any other scan mode only needs some ConfirmReq reply; its content isn't
					// inspected and the bound flag is left untouched.
					ConfirmReq confirmReq = new ConfirmReq();
					ConfirmResp confirm = confirmReq.execute();
					if (confirm == null) {
						log.error("PairFailState for paircmd run error!");
						comm.changeState(new PairFailState());
						return;
					}
				}

				// A device already flagged connected skips the version and configuration work and
				// goes straight to UnboundState.
				if (device.isConnected()) {
					comm.changeState(new UnboundState());
					log.info("OtaOkState...");
				} else {
					String ver = readDeviceVersion(comm, device);
					// An empty version is fatal unless isVersionInRange accepts the device; in
					// that case the empty string is stored as the version and pairing continues.
					if (StringUtils.equals("", ver)) {
						if (!isVersionInRange(device)) {
							log.error("PairFailState for deviceVerCmd run error!");
							comm.changeState(new PairFailState());
							return;
						}
					}

					device.setVersion(ver);
					// Must follow setVersion, because check7816Support reads the version just
					// stored.
					check7816Support(device);

					// Both configuration steps only log their outcome, so a failure there never
					// stops the move to PairOkState.
					setCityCode();
					setNfcConfig();

					comm.changeState(new PairOkState());
					log.info("PairOkState...");
				}
			}
		}).start();

	}

	/**
	 * Writes a four-character hex city code with ProbeCmd, then reads it back with
	 * QueryCityCodeReq and compares the two ignoring case. Every result is only logged.
	 */
	private void setCityCode() {
		String defaultCityCode = "001F";
		// no city code is configured, so nothing is sent
		String cityCode = null;
		if (StringUtils.isBlank(cityCode)) {
			return;
		}
		// A four-character hex code gives the two bytes ProbeCmd is built from; any other length
		// is dropped without a log.
		if (cityCode.length() != 4) {
			return;
		}
		log.error(
				"XXXXXXXXXXXXXX#####set citycode to:{}#####XXXXXXXXXXXXXX",
				cityCode);
		ProbeCmd cityCmd = new ProbeCmd(HexUtil.hexToBytes(cityCode));
		BaseCmd cityRes = cityCmd.execute();
		if (cityRes == null) {
			log.error(
					"XXXXXXXXXXXXXX#####set citycode to:{} error#####XXXXXXXXXXXXXX",
					cityCode);
		} else {
			log.error(
					"XXXXXXXXXXXXXX#####set citycode to:{} succ#####XXXXXXXXXXXXXX",
					cityCode);
		}
		// The read-back runs even when the write failed, so a mismatch is logged whichever step
		// went wrong.
		QueryCityCodeReq queryCityCode = new QueryCityCodeReq();
		QueryResp queryRes = queryCityCode.execute();
		if (queryRes == null) {
			log.error(
					"XXXXXXXXXXXXXX#####confirm citycode to:{} error#####XXXXXXXXXXXXXX",
					cityCode);
		} else {
			String readRes = queryRes.getText();
			if (StringUtils.equalsIgnoreCase(cityCode, readRes)) {
				log.error(
						"XXXXXXXXXXXXXX#####confirm citycode to:{} succ#####XXXXXXXXXXXXXX",
						readRes);
			} else {
				log.error(
						"XXXXXXXXXXXXXX#####confirm citycode to:{} , not same as set!#####XXXXXXXXXXXXXX",
						readRes);
			}

		}
	}

	/**
	 * Reads the current NFC configuration, writes nfcArg, then reads again to confirm the write. A
	 * blank nfcArg ends the method before any command, and every outcome is only logged.
	 */
	private void setNfcConfig() {
		String defaultNfcArg = "20048002A0D45BB7000000000000000000000000";//默认值
		// no NFC argument is configured, so nothing is sent
		String nfcArg = null;
		if (StringUtils.isBlank(nfcArg)) {
			return;
		}
		NfcConfReq readNfc = new NfcConfReq();
		NfcConfResp nfcRes = readNfc.execute();
		if (nfcRes == null) {
			log.error("XXXXXXXXXXXXXX#####read NfcConf error#####XXXXXXXXXXXXXX");
		} else {			
			String readStr = HexUtil.bytesToHex(nfcRes.getData());
			log.error(
					"XXXXXXXXXXXXXX#####read NfcConf:{} succ#####XXXXXXXXXXXXXX",
					readStr);
			// Both strings are hex, so a length mismatch means the device holds a different byte
			// count than nfcArg would write. The mismatch is logged, but the write still goes
			// ahead.
			if(readStr.length()!=nfcArg.length()){
				log.error(
						"XXXXXXXXXXXXXX#####nfcArg len may error!#####XXXXXXXXXXXXXX",
						readStr);			
			}
		}
		if(StringUtils.isBlank(nfcArg)){
			log.error(
					"XXXXXXXXXXXXXX#####nfcArg may illegal#####XXXXXXXXXXXXXX");
			return;
		}
		
		// This request is built from the bytes of nfcArg, unlike the two no-argument requests
		// whose replies are logged as reads.
		NfcConfReq setNfc = new NfcConfReq(HexUtil.hexToBytes(nfcArg));
		NfcConfResp nfcSetRes = setNfc.execute();
		if (nfcSetRes == null) {
			log.error(
					"XXXXXXXXXXXXXX#####set NfcConf:{} error#####XXXXXXXXXXXXXX",
					nfcArg);
		} else if (nfcSetRes.isSuccess()) {
			log.error(
					"XXXXXXXXXXXXXX#####set NfcConf:{} succ#####XXXXXXXXXXXXXX",
					nfcArg);
		} else {
			log.error(
					"XXXXXXXXXXXXXX#####set NfcConf:{} NOTsucc#####XXXXXXXXXXXXXX",
					nfcArg);
		}
		
		NfcConfReq readConfirmNfc = new NfcConfReq();
		NfcConfResp confirmNfcRes = readConfirmNfc.execute();
		if (confirmNfcRes == null) {
			log.error("XXXXXXXXXXXXXX#####readConfirm NfcConf error#####XXXXXXXXXXXXXX");
		} else {
			String readStr = HexUtil.bytesToHex(confirmNfcRes.getData());
			
			// The hex texts are compared ignoring case, so "a0" and "A0" match.
			if (StringUtils.equalsIgnoreCase(nfcArg, readStr)) {
				log.error(
						"XXXXXXXXXXXXXX#####readConfirm NfcConf:{} succ#####XXXXXXXXXXXXXX",
						readStr);
			} else {
				log.error(
						"XXXXXXXXXXXXXX#####readConfirm NfcConf:{} not same as set!#####XXXXXXXXXXXXXX",
						readStr);
			}
		}		
	}

	/**
	 * Only type 2 devices whose version is older than 1.68 lose 7816 support; every other device
	 * gets it. Example: type 2 with "1.57" gives isVersionNewer("1.68","1.57") true, so the flag
	 * is false. An empty version also gives false, because a blank old version always counts as
	 * older.
	 */
	private void check7816Support(BleDevice device) {
		if (2 == device.getType()) {
			if (CommonUtils.isVersionNewer("1.68", device.getVersion())) {
				log.warn("7816 NO SUPPORT!");
				device.setSupport7816(false);
				return;
			}
		}
		device.setSupport7816(true);
	}

	/**
	 * Accepts only type 7 devices whose manufacturer string compares newer than 1.71 and not newer
	 * than 1.72 under isVersionNewer. Example: "1.72" passes both tests; "1.71" fails the first,
	 * since equal is not newer, and "1.73" fails the second.
	 */
	private boolean isVersionInRange(BleDevice device) {
		if (7 == device.getType()) {
			if (StringUtils.isNotBlank(device.getManufacturer())
					&& CommonUtils.isVersionNewer(device.getManufacturer(),
							"1.71")
					&& !CommonUtils.isVersionNewer(device.getManufacturer(),
							"1.72")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the version reported by VerReq, or an empty string if none could be read. Type 2
	 * devices get two tries and a fixed fallback.
	 */
	private String readDeviceVersion(BleComm comm, BleDevice device) {
		String ver = "";
		int type = device.getType();

		switch (type) {
		case 2:
			boolean runSuccess = false;
			// Makes up to two VerReq attempts, and the first reply returns directly. After a
			// failed VerReq, an SnReq checks whether the device still answers, and a success there
			// is remembered in runSuccess.
			for (int i = 0; i < 2; i++) {
				VerReq verCmd = new VerReq();
				verCmd.setFlag(0);
				VerResp vRes = verCmd.execute();
				if (vRes != null) {
					return vRes.getVersion();
				} else {
					log.error("DeviceVer run fail!");
					log.info("DeviceVer fail, run DeviceSerNumCmd for confirm!");
					SnReq snCmd = new SnReq();
					snCmd.setFlag(1);
					SnResp snRes = snCmd.execute();
					if (snRes == null) {
						log.error("DeviceVer fail, run DeviceSerNumCmd still failed!");
					} else {
						runSuccess = true;
					}
				}
			}
			// ver is still empty here, because successful replies return early. If any SnReq
			// answered, the device gets the fixed default version; otherwise the empty string goes
			// back to the caller.
			if (StringUtils.equals("", ver) && runSuccess) {
				ver = "1.57";
				log.warn("DeviceVer is defalt:{}", ver);
			}
			break;

		// Other types make one VerReq without setting a flag and have no fallback.
		default:
			VerReq verCmd = new VerReq();
			VerResp vRes = verCmd.execute();
			if (vRes != null) {
				ver = vRes.getVersion();
			}
			break;
		}
		return ver;
	}
}
