/*
 * Runs card top-up, applet download and applet delete as rounds of requests between the server and
 * a card reader, and separately reads card info off the reader. Each entry method records the
 * reader, the task type and tn in fields, then sends a first request through the model. Every
 * server reply goes to checkResult, which either finishes the task or runs the returned command
 * list on the reader in a background thread and passes the responses to next for another round.
 * These fields are shared by all tasks, so one task should finish before the next starts;
 * synchronized only guards the entry methods themselves. readCard works on its own thread and
 * sends its result to the view through handler.
 */
package com.mellebex.cttic.pay.model.account.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cardreader.api.CardReaderDevice;
import com.blankj.utilcode.util.LogUtils;
import com.mellebex.cttic.pay.base.BasePresenter;
import com.mellebex.cttic.pay.base.RAPDU;
import com.mellebex.cttic.pay.cache.AppSession;
import com.mellebex.cttic.pay.cache.CardReaderManager;
import com.mellebex.cttic.pay.card.ApduSender;
import com.mellebex.cttic.pay.card.CardScanner;
import com.mellebex.cttic.pay.card.CardSession;
import com.mellebex.cttic.pay.card.status.CardStatus;
import com.mellebex.cttic.pay.card.bean.CardInfoGather;
import com.mellebex.cttic.pay.core.CardAndRechangeData;
import com.mellebex.cttic.pay.contract.CardRechargeContract;
import com.mellebex.cttic.pay.bean.UserData;
import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.mellebex.cttic.pay.model.account.pay.ProductModel;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.net.BaseObserver;
import com.mellebex.cttic.pay.pay.PayActivity;
import com.mellebex.cttic.pay.popup.PaymentChannel;

import java.util.Collections;
import java.util.List;

public class CardRechargePresenter extends BasePresenter<CardRechargeContract.CardRechargeView>
    implements CardRechargeContract.CardPresenterApi {

  /**
   * Reader used by checkResult's worker thread and powered off by closeChannel; only cardRecharge,
   * downloadApplet and deleteApplet set it.
   */
  CardReaderDevice ctticReader;
  /*=============数据model=================*/
  CardRechargeContract.CardRechargeModel model;

  /**
   * Task type codes stored in tasktype; they decide which second-round model call next makes and
   * which success callback sendSeManageSuccess fires.
   */
  private final int RECHARGE = 1;
  private final int DOWNLOAD = 2;
  private final int DELETE = 3;
  /**
   * 圈存或删除，下载操作类型
   */
  private int tasktype;
  /**
   * Passed to appletManageSecond in download and delete rounds; downloadApplet and deleteApplet
   * set it from their tn argument.
   */
  private String tn;
  /**
   * 卡号
   */
  private String cardNo;
  /**
   * SE 唯一标识
   */
  private String seid;

  public CardRechargePresenter(CardRechargeContract.CardRechargeModel model) {
    this.model = model;
  }

  /**
   * 异步返回结果
   */
  final int success = 0;
  /**
   * success (0) and fail (1) are the Message.what codes that readCard and sendResult post to
   * handler.
   */
  final int fail = 1;
  /**
   * Bundle keys: a success message holds a CardInfoGather under "data"; a fail message holds the
   * code under "errCode" and the text under "data".
   */
  String bundlekey = "data";
  String bundlekeyErrCode = "errCode";
  /**
   * Built without a Looper argument, so it binds to the looper of the thread that creates the
   * presenter; messages posted from readCard's worker thread are handled there, and the view
   * callbacks run on that thread.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Bundle data = msg.getData();
      switch (msg.what) {
        case success:
          getMvpView().readCardSuccess((CardInfoGather) data.getSerializable(bundlekey));
          break;
        case fail:
        default:
          // Any what value other than 0 lands here; if no code was stored, Bundle.getInt returns
          // 0.
          getMvpView().readCardFail(data.getInt(bundlekeyErrCode), data.getString(bundlekey));
          break;
      }
    }
  };

  /**
   * 二次交易模式
   *
   * @param data 指令执行的响应
   * @param finish 指令执行结果 0 全部成功，1 失败
   * @param taskindex 任务编号
   */
  private void next(List<RAPDU> data, String orderId, int finish, int taskindex,
      String spId) {
    // tasktype comes from the last entry method called. Top-up rounds send cardNo and orderId;
    // download and delete rounds send tn and the finish flag instead. Each reply goes back into
    // checkResult, so the rounds go on until the server reports finish or an error. An unknown
    // type makes no call, and the chain stops with nothing sent to the view.
    switch (tasktype) {
      case RECHARGE:
        /*二次交易*/
        model.cardRechargeSecond(spId, cardNo, orderId, data, taskindex,
            new BaseObserver<BaseRespBean<CardAndRechangeData>>(getMvpView()) {
              @Override
              public void onNext(BaseRespBean<CardAndRechangeData> t) {
                super.onNext(t);
                /*二次交易成功*/
                checkResult(t, orderId, spId);
              }
            });
        break;
      case DOWNLOAD:
        model.appletManageSecond(tn, spId, finish, data, taskindex,
            new BaseObserver<BaseRespBean<CardAndRechangeData>>(getMvpView()) {
              @Override
              public void onNext(BaseRespBean<CardAndRechangeData> t) {
                super.onNext(t);
                checkResult(t, orderId, spId);
              }
            });
        break;
      case DELETE:
        model.appletManageSecond(tn, spId, finish, data, taskindex,
            new BaseObserver<BaseRespBean<CardAndRechangeData>>(getMvpView()) {
              @Override
              public void onNext(BaseRespBean<CardAndRechangeData> t) {
                super.onNext(t);
                checkResult(t, orderId, spId);
              }
            });
        break;
      default:
        break;
    }

  }

  /**
   * 管理结果 成功回调 根据不同的操作作出回调 RECHARGE：充值 DOWNLOAD：下载 DELETE：删除
   */
  private void sendSeManageSuccess() {
    /*交易成功*/
    closeChannel();
    // The reader is powered off before the view is told, so a view reacting to success finds the
    // channel already closed.
    switch (tasktype) {
      case RECHARGE:
        getMvpView().cardRechargeSuccess();
        break;
      case DOWNLOAD:
        getMvpView().downloadAppletSuccess();
        break;
      case DELETE:
        getMvpView().deleteAppletSuccess();
        break;
      default:
        break;
    }
  }

  /**
   * 获取到响应后返回值检查 目前只需要处理 是否是 二次交易和交易成功
   *
   * @param t 服务器返回的响应
   */
  private void checkResult(final BaseRespBean<CardAndRechangeData> t, final String orderId,
      final String spId) {
    /*是否成功的标记*/
    if (t.isSuccess()) {
      final CardAndRechangeData cardFirstRespData = t.getData();
      // The server marks the task as finished, so no more commands are run.
      if (cardFirstRespData.isFinish()) {
        sendSeManageSuccess();
      } else {
        // Commands the server wants run on the card for this round.
        final List capduList = cardFirstRespData.getCAPDUList();
        if (!capduList.isEmpty()) {
          // Sending to the card blocks, so it runs on a new thread; next, and so the next model
          // request, is then started from that thread.
          new Thread(new Runnable() {
            @Override
            public void run() {
              List<RAPDU> send = ApduSender.getInstance(ctticReader).transceiveList(capduList);
              // Status 0 means every command got a response. With 3 commands and 3 responses, only
              // the third response goes on and finish is 0. With 2 responses, or null, status is 1
              // and that partial list or null is passed as is.
              int status = 0;
              if (send == null || send.size() != capduList.size()) {
                status = 1;
              }
              if (status == 0) {
                send = Collections.singletonList(send.get(send.size() - 1));
              }
              // The round number grows by one from the server's value, so a reply with task index
              // 2 leads to a request with index 3.
              next(send, orderId, status, cardFirstRespData.getTaskIndex() + 1, spId);
            }
          }).start();
        } else {
          // Not finished yet with no commands to run is treated as an error: code 1001, and the
          // reader is powered off.
          closeChannel();
          getMvpView().showError(1001, "指令执行错误");
        }
      }
    } else {
      // When the server reports failure, its status and message go straight to the view after the
      // reader is powered off.
      closeChannel();
      getMvpView().showError(t.getStatus(), t.getMessage());
    }
  }

  /**
   * The null check covers a call made before any entry method has stored a reader.
   */
  private void closeChannel() {
    if (null != ctticReader) {
      ctticReader.powerOff();
    }
  }

  private boolean isDeviceConnect() {
    // Checks the global connection state kept by CardReaderManager, not the reader passed to the
    // entry methods.
    return CardReaderManager.isConnected();
  }

  /**
   * 充值金额充值
   *
   * @param spId 商户号
   * @param uid 用户唯一标识
   * @param cardNo 卡片的唯一标识
   * @param txType 交易类型
   * @param orderId 订单号
   * @param enterType 消费方式
   * @param amount 金额（分）
   * @param fee 手续费
   */
  @Override
  public synchronized void cardRecharge(CardReaderDevice user_reader, String spId, String uid,
      String cardNo, String txType, String orderId, Integer enterType, Integer amount,
      Integer fee) {
    this.tn = tn;
    // tasktype and cardNo are set before the arguments are checked, so they change even when the
    // call then fails.
    this.tasktype = RECHARGE;
    this.cardNo = cardNo;
    // Reader, cardNo and orderId must all be non-null; otherwise the view gets error 0 and no
    // request is made.
    if (user_reader != null && cardNo != null && orderId != null) {
      /*读取ttic指令*/
      this.ctticReader = user_reader;
      getMvpView().showLoading("正在圈存，请稍等..");
      String[] parms = {"00A4040008A000000632010105"};
      // This first exchange runs on the calling thread, unlike the later rounds; its responses go
      // to the server with the first request.
      List<RAPDU> rapduList = ApduSender.getInstance(user_reader).transceiveAll(parms);
      Log.e("00A4", rapduList.toString());
      /*首次请求*/
      model.cardRechargeFirst(spId, uid, cardNo, txType, orderId, enterType, amount, fee,
          rapduList,
          new BaseObserver<BaseRespBean<CardAndRechangeData>>(getMvpView()) {
            @Override
            public void onNext(BaseRespBean<CardAndRechangeData> t) {
              super.onNext(t);
              // orderId is carried through every round so that cardRechargeSecond gets it.
              checkResult(t, orderId, spId);
            }
          });
    } else {
      getMvpView().showError(0, "参数不完整");
    }
  }

  /**
   * 下载小程序
   */
  @Override
  public synchronized void downloadApplet(CardReaderDevice user_reader,
      String spId, String extraData,
      String cplc,
      String coinType, String appletNo, String tn, String appletVersion,
      Integer opId) {
    // The connection is checked first; fields are only changed when it passes, otherwise error
    // 1087 is shown.
    if (isDeviceConnect()) {
      /*订单初始化*/
      this.seid = seid;
      this.ctticReader = user_reader;
      this.tasktype = DOWNLOAD;
      this.tn = tn;
      model.appletManageFirst(user_reader, spId,
          extraData,
          cplc,
          coinType, appletNo, tn, appletVersion,
          new BaseObserver<BaseRespBean<CardAndRechangeData>>(getMvpView()) {
            @Override
            public void onNext(BaseRespBean<CardAndRechangeData> t) {
              super.onNext(t);
              // appletNo fills the orderId slot of checkResult; in download and delete rounds next
              // only passes it along.
              checkResult(t, appletNo, spId);
            }
          });
    } else {
      getMvpView().showError(1087, "设备断开连接");
    }
  }

  /**
   * 删除小程序
   */
  public synchronized void deleteApplet(CardReaderDevice user_reader, String spId, String extraData,
      String cplc,
      String coinType, String appletNo, String tn, String appletVersion,
      Integer opId) {
    if (isDeviceConnect()) {
      /*订单初始化*/
      this.seid = seid;
      this.ctticReader = user_reader;
      // Apart from this task type, the flow is the same as downloadApplet.
      this.tasktype = DELETE;
      this.tn = tn;
      model.appletManageFirst(user_reader, spId,
          extraData,
          cplc,
          coinType, appletNo, tn, appletVersion,
          new BaseObserver<BaseRespBean<CardAndRechangeData>>(getMvpView()) {
            @Override
            public void onNext(BaseRespBean<CardAndRechangeData> t) {
              super.onNext(t);
              checkResult(t, appletNo, spId);
            }
          });

    } else {
      getMvpView().showError(1087, "设备断开连接");
    }
  }

  /**
   * 开始下单支付
   */
  public void callPaymentList(CardReaderDevice user_reader, Activity activity, ProductModel m) {
    // Opens the pay screen for the product with request code 1.
    Intent i = new Intent(activity, PayActivity.class);
    UserData userdata = new UserData();
    userdata.setHasTP(1);
    // Whatever user data AppSession held is replaced by a new UserData whose only field set here
    // is hasTP = 1.
    AppSession.setUserData(userdata);
    i.putExtra(PayActivity.PAY_COMMODITY_INFO_KET, m);
    activity.startActivityForResult(i, 1);
  }

  /**
   * 下单成功后进入支付列表
   */
  public void callPayment(CardReaderDevice user_reader, Activity activity, ProductModel module,
      RechargeOnLineOrderData m, PaymentChannel map) {
    Toast.makeText(activity, "下单成功", Toast.LENGTH_SHORT).show();
    Intent i = new Intent(activity, PayActivity.class);
    i.putExtra(PayActivity.PAY_PLACE_ORDER_SUCCESS, m);
    // The payment channel is put under PAY_COMMODITY_INFO_KET, the same key callPaymentList uses
    // for the product; the result comes back under PLACE_ORDER_SUCCESS.
    i.putExtra(PayActivity.PAY_COMMODITY_INFO_KET, map);
    activity.startActivityForResult(i, PayActivity.PLACE_ORDER_SUCCESS);
  }

  /**
   * 读取卡片
   */
  @Override
  public void readCard(final String appletAid, final CardReaderDevice ctticReader) {
    // A null reader fails at once on the calling thread, not through handler.
    if (ctticReader == null) {
      getMvpView()
          .readCardFail(CardStatus.CARD_STATUS_UNKNOWN.getCode(), "读卡失败");
    } else {
      /*连接设备*/
      new Thread(new Runnable() {
        @Override
        public void run() {
          CardSession session = CardScanner.init(appletAid, ctticReader);
          final CardStatus status = session.selectApplet(appletAid);
          // Success needs both a successful applet selection and a non-empty applet number in the
          // public basic info; a selected applet with no number is reported as a card not set up
          // for use.
          if (status != null && status.isSuccess()) {
            if (session.getPublicBasicInfo() != null && !TextUtils.isEmpty(session.getPublicBasicInfo().getAppletNo())) {
              final CardInfoGather card = session.gatherCardInfo();
              Message m = new Message();
              m.what = success;
              Bundle bundle = new Bundle();
              bundle.putSerializable(bundlekey, card);
              m.setData(bundle);
              handler.sendMessage(m);
            } else {
              /*存在但没有电子账户*/
              sendResult(status.getCode(), "您使用的卡片未个人化完成，请重新开卡或者更换可用的卡片。");
              LogUtils.a("===card no found");
            }
          } else {
            Message message = new Message();
            message.what = fail;
            Bundle data = new Bundle();
            data.putInt(bundlekeyErrCode, status.getCode());
            // Maps the selection status to the text shown: applet missing, card locked, or any
            // other status as card not found.
            switch (status) {
              case CARD_STATUS_APPLET_NO_EXIST:
                sendResult(status.getCode(), "使用的卡片不支持，请使用交通联合卡重试。");
                LogUtils.a("===card no found");
                break;
              case CARD_STATUS_LOCK:
                sendResult(status.getCode(), "您的卡已被锁定，请使用可用的交通联合卡片重试。");
                LogUtils.a("===card lock");
                break;
              default:
                sendResult(status.getCode(), "未查询到卡片，请使用交通联合卡片重试。");
                LogUtils.a("===card unKnow");
                break;
            }
          }
          /*关闭交互通道*/
          ctticReader.powerOff();
        }
      }).start();
    }
  }

  /**
   * Posts a fail message that handler turns into readCardFail with this code and text.
   */
  private void sendResult(int code, String msg) {
    Message message = new Message();
    message.what = fail;
    Bundle data = new Bundle();
    data.putInt(bundlekeyErrCode, code);
    data.putString(bundlekey, msg);
    message.setData(data);
    handler.sendMessage(message);

  }
}
