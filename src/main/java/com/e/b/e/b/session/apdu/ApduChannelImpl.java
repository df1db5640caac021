/*
 * Exposes ApduUtil's channel operations as one lazily created ApduChannel, turning each boolean or
 * string result into a fresh ApduStatus or ApduResult. A result's code is set to 0 only on success
 * and otherwise keeps the ApduStatus default of -1000, so callers test the code rather than catch
 * exceptions. sendApdu is sendApduWithTimeout with a timeout of 0.
 */
package com.e.b.e.b.session.apdu;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.lorberia.ble.conn.apdu.ApduUtil;
import com.e.b.e.b.session.result.ApduResult;
import com.e.b.e.b.session.result.ApduStatus;

import java.util.ArrayList;
import java.util.List;

public class ApduChannelImpl implements ApduChannel {
    private static final Logger log = LoggerFactory.getLogger(ApduChannelImpl.class.getSimpleName());
    private static ApduChannel instance = null;
    private static final Object lock = new Object();

    private ApduChannelImpl() {
    }

    public static ApduChannel getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ApduChannelImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public ApduStatus openChannel() {
        log.info("invoke openChannel......");
        boolean result = ApduUtil.openChannelDefault();
        log.debug("open apdu channel result:" + result);
        ApduStatus status = new ApduStatus();
        if (result) {
            status.setCode(0);
        }
        return status;
    }

    @Override
    public ApduStatus closeChannel() {
        log.info("invoke closeChannel......");
        ApduStatus status = new ApduStatus();
        boolean result = ApduUtil.closeChannel();
        log.debug("close apdu channel result:" + result);
        if (result) {
            status.setCode(0);
        }
        return status;
    }

    @Override
    public ApduResult sendApdu(String apdu) {
        log.info("invoke sendAndReceiveApdu[{}]......", apdu);
        return sendApduWithTimeout(apdu, 0);
    }

    @Override
    public ApduStatus turnToFastChannel() {
        log.info("invoke toFastChannel......");
        boolean result = ApduUtil.turnToFastDefault();
        log.debug("apdu channel turnToFast result:" + result);
        ApduStatus status = new ApduStatus();
        if (result) {
            status.setCode(0);
        }
        return status;
    }

    @Override
    public ApduResult sendApduWithTimeout(String apdu, int timeout) {
        log.info("invoke apdu[{}] timeout[{}]......", apdu, timeout);
        ApduResult result = new ApduResult();
        try {
            int times = 1;
            // One attempt is made; a blank response skips to the next attempt, so with times at 1
            // it leaves the failure code and null responses.
            for (int i = 0; i < times; i++) {
                log.debug("send apdu:{}, times:{}", apdu, i + 1);
                String response = ApduUtil.sendApdu(apdu, timeout);
                if (StringUtils.isBlank(response)) {
                    log.error("send apdu fail!");
                    continue;
                }
                // A reply such as "9000" yields code 0 and a one-element list holding that string.
                List<String> responses = new ArrayList<String>();
                responses.add(response);
                result.setCode(0);
                result.setResponses(responses);
                break;
            }
        } catch (Exception e) {
            // Any exception from ApduUtil is logged and swallowed, returning the default failure
            // result.
            log.error("send apdu exp", e);
        }
        return result;
    }
}
