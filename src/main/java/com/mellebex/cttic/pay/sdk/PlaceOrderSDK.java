/*
 * Places recharge orders, queries the exception order tied to a settlement order number, and
 * applies for refunds, all through asynchronous server calls. Each public method stores the
 * caller's listener in a field and starts a request through a model object. The request observer's
 * onNext or onError later reports back to that stored listener. getInstance builds a fresh object
 * per call, so each object's fields hold the state of one caller's request only.
 */
package com.mellebex.cttic.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mellebex.cttic.pay.model.account.PayCommonModel;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrder;
import com.mellebex.cttic.pay.model.account.pay.ExcepOrderRespond;
import com.mellebex.cttic.pay.model.account.pay.ProductModel;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.model.account.pay.RefundApplyData;
import com.mellebex.cttic.pay.mvp.model.ExcepOrderModel;
import com.mellebex.cttic.pay.net.BaseObserver;
import com.mellebex.cttic.pay.sdk.sdklistener.ExcepOrderToListener;
import com.mellebex.cttic.pay.sdk.sdklistener.PlaceOrderToListener;
import com.mellebex.cttic.pay.sdk.sdklistener.RefundToListenter;

import java.util.List;

public class PlaceOrderSDK {

    /**
     * Copied from the product model in placeOrder; of these three values, only cardNum is checked
     * before the request is sent.
     */
    private String cardNum;
    private Integer tradeType;
    private int amout;
    /**
     * placeOrder and refund each replace this with a new PayCommonModel before use, and
     * placeOrderSDK reads it, so it must be assigned before placeOrderSDK runs.
     */
    private PayCommonModel model;

    /**
     * Receives the place-order outcome, both directly from the observer and through handler, so it
     * must be non-null before any request completes.
     */
    PlaceOrderToListener listener;

    ExcepOrderToListener exceplistener;

    RefundToListenter refundlistenter;

    private ExcepOrderModel exceptionOrderModel;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this object, and construction throws on a thread without one; onError posts here
     * so placeOrderFail runs on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            listener.placeOrderFail();
        }
    };

    /**
     * Returns a new object on every call rather than a shared one, so listeners and models of
     * separate requests stay apart.
     */
    public static PlaceOrderSDK getInstance() {
           return new PlaceOrderSDK();
    }


    /**
     * Checks run in order: a null model, then an empty sdkAccessChannel, then an empty card
     * number; the first failing check calls placeOrderFail once and sends nothing. Only the first
     * and third checks show a Toast, so mActivity is needed on those paths. Example: a model with
     * a channel set but an empty card number shows the incomplete-parameters toast and fails.
     */
    public void placeOrder(Activity mActivity,ProductModel model,PlaceOrderToListener listener){
          this.listener=listener;
          if (model!=null){
              cardNum=model.getCardNum();
              tradeType=model.getTradeType();
              amout=model.getAmout();

              if (TextUtils.isEmpty(model.getSdkAccessChannel())){
                  Log.e("参数错误", "sdkAccessChannel接入渠道不能为空");
                  listener.placeOrderFail();
                  return;
              }

              Log.e("下单数据",model.toString());

              if (!TextUtils.isEmpty(cardNum)){
                  // Must be assigned before placeOrderSDK, which calls placeOrder on this field.
                  this.model=new PayCommonModel();
                  placeOrderSDK(model);
              }else {
                  Toast.makeText(mActivity,"参数不完整,充值失败",Toast.LENGTH_SHORT).show();
                  listener.placeOrderFail();
              }

          }else {
              Toast.makeText(mActivity,"参数错误",Toast.LENGTH_SHORT).show();
              listener.placeOrderFail();
          }
    }

    public void exceptionOrder(String settOrderNo,ExcepOrderToListener exceplistener){
        this.exceplistener=exceplistener;
        exceptionOrderModel=new ExcepOrderModel();

        // A response that is not successful, or an onError, notifies neither listener method.
        exceptionOrderModel.queryExcepOrder(settOrderNo, "", 2, new BaseObserver<BaseRespBean<ExcepOrderRespond>>() {
            @Override
            public void onNext(BaseRespBean<ExcepOrderRespond> o) {
                super.onNext(o);
                if (o.isSuccess()){
                     ExcepOrderRespond baseResp1=o.getData();
                     // Only the first list entry is examined; later entries are ignored.
                     List<ExcepOrder> excepOrderList=baseResp1.getExcepOrderList();
                     // A non-empty list whose first entry has amount zero or less holds no
                     // order to handle.
                     if (excepOrderList.size()!=0){
                         ExcepOrder excepOrder=excepOrderList.get(0);
                         Log.d("异常订单：",baseResp1.toString());
                         if (excepOrder.getAmount()>0){
                             exceplistener.abnormalOrders(excepOrder);
                         }else {
                             exceplistener.abnormalOrdersNo();
                         }
                     }else {
                         exceplistener.abnormalOrdersNo();
                     }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d("出异常了：",String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * A successful response hands its data to refundApplySuccess; an unsuccessful response and a
     * transport error both end in refundApplyFail, so the caller cannot tell those two failures
     * apart.
     */
    public void refund(String orderNo,String refundReason,RefundToListenter refundlistenter){
        this.refundlistenter=refundlistenter;
        model=new PayCommonModel();
        model.onlineAccountRefund(orderNo, refundReason, new BaseObserver<BaseRespBean<RefundApplyData>>() {
            @Override
            public void onNext(BaseRespBean<RefundApplyData> o) {
                super.onNext(o);

                if (o.isSuccess()){
                      RefundApplyData refundApplyData=o.getData();
                      refundlistenter.refundApplySuccess(refundApplyData);
                }else {
                    refundlistenter.refundApplyFail();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refundlistenter.refundApplyFail();
            }
        });
    }

    /**
     * 下单
     */
    private void placeOrderSDK(ProductModel model) {
        // onNext reports to listener directly, while onError goes through handler, so only
        // transport-error failures are moved to the handler's thread.
        this.model.placeOrder(model, new BaseObserver<BaseRespBean<RechargeOnLineOrderData>>() {
            @Override
            public void onNext(BaseRespBean<RechargeOnLineOrderData> o) {
                super.onNext(o);
                if (o.isSuccess()) {
                    Log.e("下单成功", o.getData().toString());
                    RechargeOnLineOrderData mRechargeOnLineOrderData = o.getData();
                    listener.placeOrderSuccess(mRechargeOnLineOrderData);
                }else {
                    listener.placeOrderFail();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e("下单失败", "出错了。。。：" + e.getMessage());
                // An empty Message is enough because handleMessage ignores its contents and calls
                // placeOrderFail.
                handler.sendMessage(new Message());
            }

        });

    }


}
