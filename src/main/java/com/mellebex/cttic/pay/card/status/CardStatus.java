/*
 * Lists the outcomes of looking up a card application, each with a fixed integer code from 0 to 3.
 * Only CARD_STATUS_OK, code 0, counts as success.
 */
package com.mellebex.cttic.pay.card.status;

public enum CardStatus {

    CARD_STATUS_OK                      (0),
    CARD_STATUS_APPLET_NO_EXIST         (1),
    CARD_STATUS_UNKNOWN                 (2),
    CARD_STATUS_LOCK                    (3);

    private int code = -1;

    CardStatus(int code){
        this.code = code;
    }

    public int getCode(){
        return code;
    }

    /**
     * This compares codes rather than constants, which gives the same answer because each code is
     * distinct.
     */
    public boolean isSuccess(){
        if(this.code == CARD_STATUS_OK.getCode()){
            return true;
        }else{
            return false;
        }
    }

}
