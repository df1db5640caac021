/*
 * Builds the authentication command in one of two modes. The first takes a caller-given auth
 * string, generates a six-character uuid and uses a 40,000 timeout. The second takes a
 * caller-given uuid, uses empty auth data and a 10,000 timeout. In both modes prepare resets the
 * shared transaction id to zero instead of advancing it.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.card.ble.core.protocol.CmdType;
import com.meldavex.sdk.util.CommonUtils;
import com.meldavex.sdk.util.HexUtil;

import java.util.Arrays;

public class AuthCommand extends Command<AuthResponse> {

    private static final Logger log = LoggerFactory.getLogger(AuthCommand.class.getSimpleName());

    private String uuid, authData;
    private byte authMode;

    public AuthCommand(String authData) {
        super(40_000, CmdType.AUTH);
        authMode = 2;
        generateUuid();
        this.authData = authData;
    }

    public AuthCommand(String authData, String uuid) {
        super(10_000, CmdType.AUTH);
        authMode = 1;
        this.uuid = uuid;
        this.authData = "";
    }

    @Override
    protected byte[] buildBody() {
        // Body layout: the uuid's bytes from CommonUtils.stringToAscii, then authData through
        // HexUtil.hexToBytes, then 32 zero bytes.
        byte[] data = ArrayUtils.addAll(new byte[]{}, CommonUtils.stringToAscii(uuid));

        log.debug("uuid Auth:{}", authData);
        data = ArrayUtils.addAll(data, HexUtil.hexToBytes(authData));
        byte[] padding = new byte[32];
        Arrays.fill(padding, (byte) 0);
        return ArrayUtils.addAll(data, padding);
    }

    private void generateUuid() {
        // Random letters and digits, six characters long; getUuid reads the result.
        uuid = RandomStringUtils.randomAlphanumeric(6);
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
