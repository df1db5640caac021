package com.app.sdk.device.ble.command.cmd.ota;

import com.meldavex.sdk.util.HexUtil;

public class OtaInitCmd extends OtaCmd {

    private static final b.b.b_2 log = b.b.c_2.a(OtaInitCmd.class.getSimpleName());

    private byte[] initInfo;
    private byte[] lastOffset;

    @Override
    public void parseResponse(byte[] data) {
        action = data[0];
        int resSize = data.length;
        switch (resSize) {
            case 1:
                log.d("No ota init info!");
                break;
            case 9:
                initInfo = b.a.a.b.a_2.a(data, 1, 5);
                log.b("init res:{}", HexUtil.bytesToHex(initInfo));

                //断点续传，继续传输
                lastOffset = b.a.a.b.a_2.a(data, 5, 9);
                b.a.a.b.a_2.b(lastOffset);
                log.b("ota lastOffset:{}", HexUtil.bytesToHex(lastOffset));
                break;
            case 5:
                initInfo = b.a.a.b.a_2.a(data, 1, 5);
                b.a.a.b.a_2.b(initInfo);
                log.b("init res:{}", HexUtil.bytesToHex(initInfo));
            default:
                break;
        }
    }
}
