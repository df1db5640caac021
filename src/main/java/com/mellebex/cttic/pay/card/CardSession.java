/*
 * Interface for one card-reading session: select an applet, read its public basic information, or
 * gather all card data at once.
 */
package com.mellebex.cttic.pay.card;

import com.mellebex.cttic.pay.base.PublicBasicInfo;
import com.mellebex.cttic.pay.card.status.CardStatus;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;

/**
 * 读卡的会话
 */
public interface CardSession {

    CardStatus selectApplet(String aid);

    PublicBasicInfo getPublicBasicInfo();

    CardInfoGather gatherCardInfo();
}
