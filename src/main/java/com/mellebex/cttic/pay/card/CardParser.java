/*
 * Stateless helpers that build, send and decode card commands through an ApduSender. getCardStatus
 * wraps a bare AID into a select command and maps the returned status words to a CardStatus, and
 * readRecords reads numbered records until one fails or is blank. The parse methods accept only
 * replies with status 9000 and cut fixed hex-character ranges out of the data, returning null or
 * -1 when the data is too short.
 */
package com.mellebex.cttic.pay.card;

import com.mellebex.cttic.pay.base.PublicBasicInfo;
import com.mellebex.cttic.pay.base.RAPDU;
import com.mellebex.cttic.pay.card.status.CardStatus;
import com.mellebex.cttic.pay.card.bean.TradeInfo;
import com.mellebex.cttic.pay.card.bean.TradeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 指令解析
 */
public class CardParser {


    /**
     * A bare AID gets its byte length as a two-digit hex Lc: "A000000632010105" has 16 hex
     * characters, so Lc is "08" and the command becomes "00A4040008A00000063201010500". The
     * caller's array is changed in place.
     */
    public static CardStatus getCardStatus(ApduSender sender, String... apdus) {
        String resultApdu = "";
        String aidApdu = apdus[0];
        if (!aidApdu.toUpperCase().startsWith("00A404")) {
            String hexLc = Integer.toHexString(aidApdu.length() / 2);
            System.out.println("hexLc:" + hexLc);
            String mHexLc = String.format("%2s", hexLc).replace(" ", "0");
            aidApdu = "00A40400" + mHexLc + aidApdu + "00";
        }
        apdus[0] = aidApdu;
        List<RAPDU> aidApduList = sender.transceiveAll(apdus);
        // An empty list means the first command got no reply at all.
        if(aidApduList.size() <= 0) {
            return CardStatus.CARD_STATUS_UNKNOWN;
        }
        // 寻找应用, 处于锁定
        resultApdu = aidApduList.get(0).getSw();
        if (resultApdu == null || resultApdu.isEmpty()) {
            return CardStatus.CARD_STATUS_APPLET_NO_EXIST;
        } else if (resultApdu.equalsIgnoreCase("9303")) {
            return CardStatus.CARD_STATUS_LOCK;
        }

        // transceiveAll stops at the first non-9000 reply, so the last entry is either the failing
        // reply or the final success; with one command it is the same reply checked above.
        String errSw = aidApduList.get(aidApduList.size() - 1).getSw();
        if (errSw == null || errSw.equals("")) {
            return CardStatus.CARD_STATUS_APPLET_NO_EXIST;
        } else if(errSw.equalsIgnoreCase("7000")) {
            return CardStatus.CARD_STATUS_UNKNOWN;
        } else if (errSw.equalsIgnoreCase("6A81")) { //不支持的功能
            return CardStatus.CARD_STATUS_LOCK;
        } else if (errSw.equalsIgnoreCase("9000")) {
            return CardStatus.CARD_STATUS_OK;
        } else {
            return CardStatus.CARD_STATUS_APPLET_NO_EXIST;
        }

    }


    public static long parseBalance(RAPDU rapdu) {
        if (!isSuccess(rapdu)) {
            return -1;
        }
        String data = rapdu.getApdu();
        if( data.length() >= 8 ){
            // The first eight hex characters are read in base 16, e.g. "000003E8" gives 1000; -1
            // marks a failed or short read.
            return Integer.parseInt(data.substring(0, 8),16);
        }
        return -1;
    }



    public static boolean isSuccess(RAPDU rapdu) {
        if (rapdu != null && rapdu.getSw().equals("9000")) {
            return true;
        }
        return false;
    }
    /** 读交易记录
     */
    public static List<RAPDU> readTradeRecords(ApduSender sender) {

        return readRecords(sender, "C417");

    }

    public static List<RAPDU> readRecords(ApduSender sender, String fileName) {
        List<RAPDU> list = new ArrayList<>();
        // Reads at most ten records numbered from 1, each number appended as one hex digit; with
        // fileName "C417" the first command is "00B201C417".
        for (int index = 0 ;index < 10 ;index++) {
            RAPDU rapdu = sender.transceive("00B20" + Integer.toHexString(index + 1) + fileName);

            if (isSuccess(rapdu)) {

                // A record whose data ends in fifteen zeros stops the loop and is not added.
                if (rapdu.getApdu().endsWith("000000000000000")) {
                    break;
                }
                list.add(rapdu);
            } else {
                break;
            }
        }

        return list;
    }

    public static List<TradeInfo> parseTradeInfos(List<RAPDU> rapduList) {

        List<TradeInfo> list = new ArrayList<>();

        for (RAPDU rapdu : rapduList) {
            // Records that do not parse (null) and records with a zero amount are left out.
            TradeInfo tradeInfo = parseTradeInfo(rapdu);
            if (tradeInfo != null && tradeInfo.getTradeMoney() != 0) {
                list.add(tradeInfo);
            }

        }

        return list;
    }

    public static TradeInfo parseTradeInfo(RAPDU rapdu) {

        TradeInfo tradeInfo = null;
        if (!isSuccess(rapdu)) {
            return null;
        }

        String data = rapdu.getApdu();
        // Offsets count hex characters: 10–18 amount, 18–20 type code, 32–40 date, 40–46 time, so
        // 46 is the minimum length. An all-zero time yields null.
        if (data.length() < 46) {
            return null;
        }
        String time = data.substring(40,46);
        if (time.equals("000000")) {
            return null;
        }

        String tradetTypeStr = data.substring(18,20);
        String dateTime = data.substring(32,40) + time;
        // The amount is base 16, so "000001F4" gives 500.
        int money = Integer.parseInt(data.substring(10, 18), 16) ;

        tradeInfo = new TradeInfo();
        tradeInfo.setTradeRecord(data);
        tradeInfo.setTradeType(parseTradeType(tradetTypeStr));
        tradeInfo.setTradeDate(data.substring(32,40));
        tradeInfo.setTradeTime(data.substring(40,46));
        // The id joins date and time, so two records with the same date and time get the same id.
        tradeInfo.setId(dateTime);
        tradeInfo.setTradeMoney(money);
        return tradeInfo;
    }


    /**
     * Unknown type codes map to code 4 instead of failing, so no record is rejected for its type.
     */
    private static TradeType parseTradeType(String data) {
        TradeType tradeType = new TradeType();
        switch (data) {
            case "06" : tradeType.setCode(0);
                tradeType.setTypeName("消费");
                break;
            case "02" : tradeType.setCode(1);
                tradeType.setTypeName("充值");
                break;
            case "03" : tradeType.setCode(2);
                tradeType.setTypeName("圈提");
                break;
            case "09" : tradeType.setCode(3);
                tradeType.setTypeName("复合消费");
                break;
            default: tradeType.setCode(4);
                tradeType.setTypeName("其它");
        }
        return tradeType;
    }

    /**
     * 解析公共基本信息
     */
    public static PublicBasicInfo parsePublicBasicInfo(RAPDU rapdu) {
        PublicBasicInfo basicInfo = null;
        if (!isSuccess(rapdu)) {
            return null;
        }

        String data = rapdu.getApdu();
        // The last slice ends at offset 56, so shorter data returns null instead of throwing in
        // substring.
        if (data.length() < 56) {
            return null;
        }

        basicInfo = new PublicBasicInfo();

        String issuerFlag;//发行方标识
        String cardTypeFlag;//卡类型标识
        String appletVersion;//应用版本号
        String appletNo;//应用序列号
        String appStartDate;//应用启用日期
        String appEndDate;//应用过期日期


        issuerFlag = data.substring(0,16);
        cardTypeFlag = data.substring(16,18);
        appletVersion = data.substring(18,20);
        appletNo = data.substring(21,40);
        appStartDate = data.substring(40,48);
        appEndDate = data.substring(48,56);

        basicInfo.setAppletVersions(appletVersion);
        basicInfo.setCardTypeFlag(cardTypeFlag);
        basicInfo.setIssuerFlag(issuerFlag);
        basicInfo.setAppletNo(appletNo);
        basicInfo.setStartCardDate(appStartDate);
        basicInfo.setOverCardDate(appEndDate);

        return basicInfo;
    }


}
