package com.ixreno.cmd;

import b.a.a.b.ArrayUtils;
import b.a.a.b.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.CommonUtils;
import com.meldavex.sdk.util.HexUtil;

import java.util.Arrays;

public class AuthCommand extends Command<AuthResponse> {

    private static final Logger log = LoggerFactory.getLogger(AuthCommand.class.getSimpleName());

    private String uuid, authData;
    private byte mode2;

    public AuthCommand(String authData) {
        super(40_000, CmdType.AUTH);
        mode2 = 2;
        generateUuid();
        this.authData = authData;
    }

    public AuthCommand(String authData, String uuid) {
        super(10_000, CmdType.AUTH);
        mode2 = 1;
        this.uuid = uuid;
        this.authData = "";
    }

    @Override
    protected byte[] buildBody() {
        byte[] data = ArrayUtils.a(new byte[]{}, CommonUtils.stringToAscii(uuid));

        log.debug("uuid Auth:{}", authData);
        data = ArrayUtils.a(data, HexUtil.hexToBytes(authData));
        byte[] padding = new byte[32];
        Arrays.fill(padding, (byte) 0);
        return ArrayUtils.a(data, padding);
    }

    private void generateUuid() {
        uuid = RandomStringUtils.a(6);
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    protected Class<AuthResponse> responseClass() {
        return AuthResponse.class;
    }

    @Override
    protected void prepare() {
        setId(new byte[]{0,0});
    }
}
