/*
 * Callback that receives the complete entered text once input is finished.
 */
package com.mellebex.cttic.pay.popup;

public interface OnInputFinishListener {

    //输入完成
    public void inputFinish(String input);
}
