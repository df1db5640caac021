/*
 * Sends hex-string APDU commands to a CardReaderDevice and splits each reply into data and status
 * word. The single shared instance uses a static reader that every getInstance call replaces, so
 * all holders talk to the reader passed last. exchangeHex powers the card on when needed and then
 * exchanges bytes; the transceive methods build on it, and the batch methods stop early on a
 * missing reply or an unexpected status.
 */
package com.mellebex.cttic.pay.card;

import com.cardreader.api.CardReaderDevice;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.mellebex.cttic.pay.base.CAPDU;
import com.mellebex.cttic.pay.base.RAPDU;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发送指令
 */
public class ApduSender {

    private String logTag = "CrbSendApduUtil";

    private final long powerOnTimeoutMs = 10000;  // 10s
    private static ApduSender instance;
    private static CardReaderDevice reader;


    /**
     * Must run before any exchange: with no reader set, exchangeHex fails inside its try block and
     * returns null.
     */
    public static synchronized  ApduSender getInstance(CardReaderDevice cardReader) {
        reader = cardReader;
        if (instance == null) {
            instance = new ApduSender();
        }
        return instance;
    }

    private ApduSender() {

    }

    /**
     * The result holds at most one entry per command: a null reply ends the loop without being
     * added, while a non-9000 reply is added and then ends it, so the last element shows where the
     * run stopped.
     */
    public List<RAPDU> transceiveAll(String... strings) {

        List<String> apduArrayList = Arrays.asList(strings);
        List<RAPDU> rapduList = new ArrayList<>();

        RAPDU rapdu = null;
        for (String str : apduArrayList) {
            rapdu = transceive(str);
            if (rapdu == null) {
                break;
            }
            rapduList.add(rapdu);
            if (!rapdu.getSw().equals("9000")) {
                break;
            }
        }

        return rapduList;
    }

    public List<RAPDU> transceiveList(List<CAPDU> capduList) {
        List<RAPDU> rapduList = new ArrayList<>();

        RAPDU rapdu = null;
        for (CAPDU capdu : capduList) {
            rapdu = transceiveCapdu(capdu);
            if (rapdu == null) {
                break;
            }
            rapdu.setIndex(capdu.getIndex());
            rapduList.add(rapdu);

            // This is a substring test of the reply's status against the CAPDU's expected-status
            // string, so that string can hold more than one accepted code.
            if (!capdu.getSw().contains(rapdu.getSw())) {
                break;
            }
        }

        return rapduList;
    }

    public RAPDU transceiveCapdu(CAPDU capdu) {
        return transceive(capdu.getCapdu());
    }

    public RAPDU transceive(String capdu) {

        String rapdu = exchangeHex(capdu);
        if (rapdu == null || rapdu.length() < 4) {
            LogUtils.a("transiveAPDU:" + rapdu);
            return null;
        }
        // The last four hex characters are the two status bytes; for a reply "000003E89000" the
        // data is "000003E8" and sw is "9000".
        String apdu = rapdu.substring(0,rapdu.length() - 4);
        String sw = rapdu.substring(rapdu.length() - 4, rapdu.length());
        RAPDU result = new RAPDU();
        result.setApdu(apdu);
        result.setSw(sw);
        LogUtils.a("transiveAPDU:" + rapdu);


        return result;
    }



    public String exchangeHex(String capdu) {

        LogUtils.a(logTag, "======>:" + capdu);
        String resultRapdu;
        try {

            // A null ATR from power-on returns null before any command is sent.
            if (!reader.isPowerOn()) {
                LogUtils.a(logTag, "======powerOn=======");
                // 上电
                byte[] bytesAtr = reader.powerOn(powerOnTimeoutMs);
                if (bytesAtr == null) {
                    LogUtils.a(logTag, "======powerOn fail======= ");
                    return null;
                }
            }

            LogUtils.a(logTag, "<======capdu:" + capdu);
            // 发送指令
            byte[] bytesRapdu = reader.exchangeWithData(ConvertUtils.hexString2Bytes(capdu), 1000);
            if (bytesRapdu != null) {
                resultRapdu = ConvertUtils.bytes2HexString(bytesRapdu);
            } else {
                LogUtils.a(logTag, "<======rapdu:" + "null");
                return null;
            }
            LogUtils.a(logTag, "<======rapdu:" + resultRapdu);
            return resultRapdu;
        } catch (Exception e) {
            // 异常直接返回
            LogUtils.a(logTag, "======send apud e:" + e.toString());
        }

        return null;
    }
}
