/*
 * Sends APDU commands to the connected BLE device and returns their responses as hex strings.
 * Callers open the channel with openChannel*, which stores its name in ApduChannel, then send with
 * sendApdu or sendApduList, and close with closeChannel*. Several APDUs are packed into one
 * FFFF-prefixed frame, and parseResponse unpacks the reply. A single APDU may be split in two for
 * devices without 7816 support, and sendApduWithRetry follows 61xx and 6Cxx status words with a
 * further command. The connected device is fetched from OrbitConn at each step rather than stored.
 */
package com.lorberia.ble.conn.apdu;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.sdk.ble.conn.OrbitConn;
import com.lorberia.ble.conn.apdu.exception.ApduException;
import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;
import com.e.b.b.e.b.message.ChannelMessage;
import com.e.b.b.e.b.message.ChannelResponse;
import com.meldavex.sdk.util.CommonUtils;
import com.meldavex.sdk.util.HexUtil;
import com.meldavex.sdk.util.SdkRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApduUtil {

	private static final Logger logger      = LoggerFactory.getLogger(ApduUtil.class
			                                        .getSimpleName());

	// 多个apdu命令，第一个2个字节为FFFF
	private static final byte[] ffffPrefix  = HexUtil.hexToBytes("FFFF");

	// 61xx时的apdu头，00C00000+xx
	private static final byte[] _61xxHeader = HexUtil.hexToBytes("00C0000000");

	/**
	 * Returns true without switching for a local device whose capability lacks fast mode, or for a
	 * type 2 device where CommonUtils.isVersionNewer("1.67", version) holds. Returns false with no
	 * connected device or on any exception, so callers cannot tell those cases apart; otherwise it
	 * returns the result of toFastMode.
	 */
	private static boolean turnToFast(boolean fastFlag) {
		logger.info("VG FAST turnToFast...");
		try {
			OrbitConn connectionManager = OrbitConn.getInstance();
			// 获取外设
			BleDevice connectedDevice = connectionManager.getConnectedDevice();
			// 无连接
			if (null == connectedDevice) {
				logger.debug("VG FAST meldavexDevice == null");
				return false;
			}
			// vg不支持
			if (connectedDevice.isLocalDevice()
			        && !connectedDevice.getCapability().supportsFastMode()) {
				logger.info("VG FAST up shortConn, no need turn to fast!");
				return true;
			}
			// w1老版本不支持
			if (2 == connectedDevice.getType()
			        && CommonUtils.isVersionNewer("1.67",
			                connectedDevice.getVersion())) {
				logger.info("VG FAST old ver w1, no need turn to fast!");
				return true;
			}

			return connectionManager.toFastMode(fastFlag);
		} catch (Exception e) {
			logger.error("VG FAST turn to fast ble model error!", e);
			return false;
		}
	}

	public static boolean turnToFastDefault() {
		return turnToFast(false);
	}

	public static boolean openChannelDefault() {
		return openChannelWithTimeout(10000);
	}

	/**
	 * Timeouts under 10000 ms are raised to 10000 by setChannelTimeout, so
	 * openChannelWithTimeout(3000) waits as if given 10000.
	 */
	public static boolean openChannelWithTimeout(int timeout) {
		ChannelMessage msg = new ChannelMessage(
		        ChannelMessage.ChannelOperation.OPEN_CHANNEL, null, false);
		setChannelTimeout(msg, timeout);
		return openChannel(msg, "meldavex_traffic");
	}

	private static void setChannelTimeout(ChannelMessage msg, int timeout) {
		if (timeout < 10000) {
			logger.info("Channel timeout less than {}ms, set to {}ms!",
			        10000,
			        10000);
			timeout = 10000;
		}
		msg.setTimeout(timeout);
	}

	/**
	 * The channel counts as opened only when the response data, as hex, equals
	 * ChannelResponse.SUCCESS_DATA ignoring case. A null response or any other data returns false
	 * and leaves ApduChannel unchanged.
	 */
	public static boolean openChannel(ChannelMessage msg,
	        String channelCodeName) {
		logger.info("open apdu channel");
		boolean hasOpen = false;
		ChannelResponse resp = msg.send();
		if (null == resp) {
			logger.info("open apdu channel fail");
			return hasOpen;
		}

		if (ChannelResponse.SUCCESS_DATA.equalsIgnoreCase(HexUtil
		        .bytesToHex(resp.getData()))) {
			hasOpen = true;
			ApduChannel.open(channelCodeName);
			logger.info("open apdu channel  success!");
		} else {
			logger.info("open apdu channel fail");
		}
		return hasOpen;
	}

	public static boolean closeChannel() {
		return closeChannelWithTimeout(10000);
	}

	public static boolean closeChannelWithTimeout(int timeout) {
		ChannelMessage msg = new ChannelMessage(
		        ChannelMessage.ChannelOperation.CLOSE_CHANNEL, null, false);
		setChannelTimeout(msg, timeout);
		return closeChannelRequest(msg);
	}

	/**
	 * Unlike openChannel, any non-null response counts as closed whatever its data; ApduChannel is
	 * then marked closed and its name cleared.
	 */
	public static boolean closeChannelRequest(ChannelMessage msg) {
		logger.info("close apdu channel");
		boolean closeFlag = false;
		ChannelResponse resp = msg.send();
		if (null != resp) {
			closeFlag = true;
			ApduChannel.close();
			logger.info("close apdu channel  success!");
		} else {
			logger.info("close apdu channel fail");
		}
		return closeFlag;
	}

	/**
	 * Wraps the APDU in a one-element list so it takes the unpacked path. Returns null if parsing
	 * failed, and an empty string when no device is connected.
	 */
	public static String sendApdu(String apdu, int timeout) {
		List<String> apduList = new ArrayList<>();
		apduList.add(apdu);
		List<String> respList = sendApduList(apduList, timeout);
		if (respList != null && respList.size() > 0) {
			return respList.get(0);
		} else {
			return null;
		}
	}

	public static List<String> sendApduList(List<String> apduList, int timeout) {
		// A null or empty list leaves apduStr empty, which sendApduInternal rejects with
		// ApduException when a device is connected.
		boolean isMultiFlag = false;
		byte[] sendData;
		String apduStr = "";
		// 确定下是否需要合并发送，合并发送apdu格式要求不一样
		if (apduList != null && apduList.size() > 0) {
			if (apduList.size() == 1) {
				// 单条apdu发
				apduStr = apduList.get(0);
			} else {
				// 合并发送,data byte[]
				isMultiFlag = true;
				// The frame is FFFF, then for each APDU its length from HexUtil.intToBytes
				// followed by its bytes. The whole frame must still fit the 268-byte limit checked
				// in sendApduInternal.
				sendData = ArrayUtils.clone(ffffPrefix);
				for (String apdu : apduList) {
					byte[] apduBytes = HexUtil.hexToBytes(apdu);
					sendData = ArrayUtils.addAll(sendData,
					        HexUtil.intToBytes(apduBytes.length));
					sendData = ArrayUtils
					        .addAll(sendData, apduBytes);
				}
				apduStr = HexUtil.bytesToHex(sendData);
			}
		}

		// ApduException and SdkRuntimeException from sending reach the caller; only parse failures
		// below become a null return.
		String apduResp = sendApduInternal(apduStr, timeout, isMultiFlag);
		try {
			return parseResponse(apduResp, isMultiFlag);
		} catch (Exception e) {
			logger.error("parser apdu resp exception!!", e);
			return null;
		}
	}

	private static String sendApduInternal(String apdu, int timeout,
	        boolean isMultiFlag) {
		String respStr = "";
		// 无连接
		if (null == getCurrentDevice()) {
			logger.info("apdu no connected device");
			return respStr;
		}
		// Packed lists need a device that supports 7816, because only that path sends them whole
		// without splitting.
		if (isMultiFlag && !getCurrentDevice().isSupport7816()) {
			// 不支持7816时不能发送apdu列表
			logger.error("device not Support 7816, cannot send apdu list!");
			throw new SdkRuntimeException(
			        "device not Support 7816, cannot send apdu list! "
			                + "Use sendSingleApdu.");
		}

		// 536个十六进制字符，即268 byte
		if (apdu.length() > 536) {
			logger.error("apdu lengh over {}", 268);
			throw new ApduException("apdu lengh over 268");
		}
		if (apdu.length() == 0) {
			logger.info("apdu lengh error");
			throw new ApduException("apdu lengh is 0");
		}

		// A single part is sent whole. With two parts, the first is sent alone to obtain a
		// sequence id, and the second is sent carrying that id. If the first send gets no
		// response, nothing more is sent and "" is returned.
		List<byte[]> writeApduList = splitApdu(apdu);
		if (writeApduList.size() == 1) {
			logger.info("totla apdu to send");
			byte[] datas = sendApduWithRetry(
			        writeApduList.get(0), isMultiFlag,
			        null, timeout);
			respStr = HexUtil.bytesToHex(datas);
		} else {
			logger.info("split apdu to send");
			byte[] datas;
			Map<String, Object> resultMap = sendRequestForId(writeApduList
			        .get(0));
			if ((Boolean) resultMap.get("sendResult")) {
				byte[] id = new byte[] { (Byte) resultMap.get("id") };
				datas = sendApduWithRetry(
				        writeApduList.get(1),
				        isMultiFlag, id, timeout);
				respStr = HexUtil.bytesToHex(datas);
			}
		}
		logger.debug("APDU util respStr:{}", respStr);
		return respStr;
	}

	/**
	 * Each record is a 2-byte length written as 4 hex digits, followed by that many bytes as hex.
	 * For "000290000003AA9000", "0002" yields "9000" and readIndex becomes 8; "0003" yields
	 * "AA9000" and readIndex becomes 18, the string length, so the loop ends. A truncated record
	 * makes substring throw, which sendApduList turns into null.
	 */
	private static List<String> parseResponse(String respStr, boolean isMultiFlag) {
		List<String> parseList = new ArrayList<String>();
		if (!isMultiFlag) {
			// 单表发送，respStr=执行结果
			logger.debug("not multiFlag:{}", respStr);
			parseList.add(respStr);
		} else {
			// 多包发送，解析具体的每条执行结果
			logger.debug("is multiFlag:{}", respStr);
			int readIndex = 0;
			int allLength = respStr.length();
			while (readIndex < allLength) {
				int responseLength = Integer.parseInt(
				        respStr.substring(readIndex, readIndex + 4), 16);
				String responseData = respStr.substring(readIndex + 4, readIndex
				        + 4 + responseLength * 2);
				parseList.add(responseData);
				readIndex = readIndex + 4 + responseLength * 2;
			}
		}
		return parseList;
	}

	/**
	 * Sends the first split part without calling setTimeout. Reports whether any response came
	 * back, together with the message's sequence number, which the second part reuses.
	 */
	private static Map<String, Object> sendRequestForId(byte[] apdu) {
		ChannelMessage requestIdMsg = new ChannelMessage(
		        ChannelMessage.ChannelOperation.SEND_APDU, apdu, false);
		ChannelResponse requestIdResponse = requestIdMsg
		        .send();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sendResult", requestIdResponse != null);
		map.put("id", requestIdMsg.getSeq());
		return map;
	}

	/**
	 * Timeouts below 5000 ms become 5000, a lower floor than the 10000 used for channel calls. A
	 * packed list returns the raw reply with no status handling. A single APDU is re-sent while
	 * SW1 is 61 or 6C; the loop returns the first response with another status, or null once a
	 * response is missing or empty.
	 */
	private static byte[] sendApduWithRetry(byte[] apdu, boolean isMultiFlag,
	        byte[] id, int timeout) {
		if (timeout < 5000) {
			logger.info("APDU timeout less than {}ms, set to {}ms!",
			        5000,
			        5000);
			timeout = 5000;
		}
		ChannelMessage msg = new ChannelMessage(
		        ChannelMessage.ChannelOperation.SEND_APDU, apdu, false);
		msg.setTimeout(timeout);
		if (null != id) {
			msg.setSeq(id[0]);
		}

		ChannelResponse response = msg.send();
		if (null == response) {
			logger.info("apdu resp is null!!");
			return null;
		}

		byte[] originalRespData = response.getData();
		if (originalRespData == null || originalRespData.length == 0) {
			logger.info("apdu resp is null!!");
			return null;
		}

		if (isMultiFlag) {
			logger.info("multi  apdu resp, not check INS 61xx 6cxx, return apdu resp!!");
			return response.getData();
		} else {
			boolean isOver = false;
			while (!isOver) {
				// 重发后的响应可能为空
				if (null == response || response.getData() == null
				        || response.getData().length == 0) {
					logger.info("apdu resp is null!!");
					return null;
				}
				logger.info("single  apdu resp, check is INS");
				// On devices without 7816 support the reply may start with the sent INS byte,
				// which is removed before the status is read; the caller also receives the
				// stripped data. Example: sent 00B0000010, reply B06110, stripped to 6110, re-sent
				// as 00C0000010.
				if (isInsResponse(msg, response)) {
					logger.info("is INS, deal INS");
					response.setData(stripInsHeader(response));
					if (isResendStatus(response)) {
						logger.info("apdu resp with 61xx or 6cxx, deal 61xx or 6cxx");
						byte[] resendApdu = buildResendApdu(
						        msg, response);
						logger.info(
						        "resend apdu:"
						                + HexUtil
						                        .bytesToHex(resendApdu));
						// 继续发送，不向上抛错
						msg = new ChannelMessage(
						        ChannelMessage.ChannelOperation.SEND_APDU, resendApdu,
						        false);
						// msg now holds the re-sent command, so the next INS check and any 6Cxx
						// rebuild use its payload.
						msg.setTimeout(timeout);
						response = msg.send();
					} else {
						logger.info("apdu resp without 61xx or 6cxx, return resp");
						isOver = true;
					}
				} else {
					if (isResendStatus(response)) {
						logger.info("apdu resp with 61xx or 6cxx, deal 61xx or 6cxx!!");
						byte[] resendApdu = buildResendApdu(
						        msg, response);
						logger.info(
						        "resend apdu:"
						                + HexUtil
						                        .bytesToHex(resendApdu));
						// 继续发送，不向上抛错
						msg = new ChannelMessage(
						        ChannelMessage.ChannelOperation.SEND_APDU, resendApdu,
						        false);
						msg.setTimeout(timeout);
						response = msg.send();
					} else {
						logger.info("single  apdu resp, not INS 61xx 6cxx, return apdu resp!!");
						isOver = true;
					}
				}
			}
			return response.getData();
		}
	}

	/**
	 * For 61xx, copies the 00C0000000 header and sets its last byte to xx, so 6120 gives
	 * 00C0000020; the copy leaves the shared static header unchanged. Returns null for any other
	 * SW1, or when building throws, since exceptions are caught and logged.
	 */
	private static byte[] buildResendApdu(ChannelMessage msg,
	        ChannelResponse response) {
		byte[] resendApdu = null;
		try {
			byte[] data = response.getData();
			byte sw1 = data[data.length - 2];
			byte sw2 = data[data.length - 1];
			if (0x61 == sw1) {
				logger.info("gen 61xx apdu");
				resendApdu = ArrayUtils.clone(_61xxHeader);
				resendApdu[resendApdu.length - 1] = sw2;
			} else if (0x6c == sw1) {
				logger.info("gen 6cxx apdu");
				// For 6Cxx, resends the last command with its final byte (Le) replaced by xx. This
				// writes into the array returned by msg.getPayload().
				resendApdu = msg.getPayload();
				resendApdu[resendApdu.length - 1] = sw2;
			} else {
				logger.error("resp not 61xx nor 6cxx, return null");
			}
		} catch (Exception e) {
			logger.error("gen 61xx 6cxx exp!", e);
		}

		return resendApdu;
	}

	/**
	 * Only SW1, the second-to-last byte, decides the result; any SW2 value matches.
	 */
	private static boolean isResendStatus(ChannelResponse response) {
		byte[] data = response.getData();
		byte sw1 = data[data.length - 2];
		if (0x61 == sw1) {
			logger.info("apdu resp with 61xx");
			return true;
		} else if (0x6c == sw1) {
			logger.info("apdu resp with 6cxx");
			return true;
		}
		return false;
	}

	/**
	 * Always false on 7816 devices. Otherwise compares the second payload byte, INS in the 7816
	 * command layout, with the first response byte.
	 */
	private static boolean isInsResponse(ChannelMessage sendMsg,
	        ChannelResponse respMsg) {
		BleDevice device = getCurrentDevice();

		// 7816不判断ins
		if (device.isSupport7816()) {
			logger.debug("7816 no ins in head.");
			return false;
		}

		return sendMsg.getPayload()[1] == respMsg.getData()[0];
	}

	private static BleDevice getCurrentDevice() {
		return OrbitConn.getInstance().getConnectedDevice();
	}

	/**
	 * Drops the first byte by cutting two hex characters, so one-byte data becomes empty.
	 */
	private static byte[] stripInsHeader(ChannelResponse response) {
		String respStr = HexUtil.bytesToHex(response.getData());
		return HexUtil.hexToBytes(respStr.substring(2,
		        respStr.length()));
	}

	/**
	 * A 10-byte APDU (20 hex chars) on a non-7816 device splits into its first 5 bytes and the
	 * remaining 5. An 8-byte APDU (16 chars) stays whole, because the test is strictly greater
	 * than 16.
	 */
	private static List<byte[]> splitApdu(String apdu) {
		List<byte[]> splitApduList = new ArrayList<byte[]>();
		BleDevice device = getCurrentDevice();
		if (device.isSupport7816()) {
			// 7816版本不拆包
			logger.debug("7816 apdu not need split!!");
			splitApduList.add(HexUtil.hexToBytes(apdu));
		} else if (apdu.length() > 16) {
			// 大于8个byte的apdu，拆包成两包发送
			logger.info("device type=W1,device version<1.68,apdu length>8; apdu need split!!");
			String splitApdu_1 = apdu.substring(0, 10);
			String splitApdu_2 = apdu.substring(10, apdu.length());
			byte[] splitApdu_1_Bytes = HexUtil.hexToBytes(splitApdu_1);
			byte[] splitApdu_2_Bytes = HexUtil.hexToBytes(splitApdu_2);
			splitApduList.add(splitApdu_1_Bytes);
			splitApduList.add(splitApdu_2_Bytes);
		} else {
			// 不超过8个byte的apdu
			splitApduList.add(HexUtil.hexToBytes(apdu));
		}
		return splitApduList;
	}
}
