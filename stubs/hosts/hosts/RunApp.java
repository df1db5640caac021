package hosts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mellebex.cttic.pay.R;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.mellebex.cttic.pay.cache.CardReaderManager;
import com.mellebex.cttic.pay.device.DeviceInfo;
import com.mellebex.cttic.pay.model.account.pay.ProductModel;
import com.mellebex.cttic.pay.model.account.pay.RechargeOnLineOrderData;
import com.mellebex.cttic.pay.mvp.view.activity.CheckCardActivity;
import com.mellebex.cttic.pay.mvp.view.activity.model.entity.CardManageData;
import com.mellebex.cttic.pay.utils.PlaceOrderUtils;

import device.bluetooth.session.CardReaderSession;
import hosts.ble.SeDeviceRig;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a user would (README: the run command), with the stand-in pay server: the
 * launcher screen from the manifest, a tap of the stand-in card, its card screen; then a paid
 * order is topped up onto the card from the card screen's recharge button; then the card, in a
 * stand-in SE device that a host app binds, is read over the BLE reader. Prints what each screen
 * shows and saves a PNG of it under target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInIsoDep.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        PayServer server = PayServer.start();
        TransitCard card = new TransitCard("03104500000001234567", 0, true)
                .addRecord("02", 5000, "20261201", "081500")
                .addRecord("06", 200, "20261202", "120000")
                .addRecord("06", 350, "20261203", "183000");

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(launcherClass, launch).setup();
        show(launcher.get());

        System.out.println("== tap: the stand-in card, card no. " + card.cardNo() + ", balance " + card.balance());
        launcher.newIntent(StandInIsoDep.tap(card));
        Activity cardScreen = start(Screens.nextStarted(launcher.get()));
        show(cardScreen);
        StandInIsoDep.takeAway(card);

        System.out.println("== the card is taken away; a host app places a 20.00 top-up order for the card; the server's operator marks it paid");
        ProductModel product = new ProductModel();
        product.setCardNum(card.cardNo());
        product.setAmout(2000);
        product.setSdkAccessChannel("app");
        String[] orderId = new String[1];
        PlaceOrderUtils.toPlaceOrder(cardScreen, product, new PlaceOrderUtils.PlaceOrderListener() {
            public void placeOrderSuccess(RechargeOnLineOrderData data) {
                orderId[0] = data.getOrderId();
            }

            public void placeOrderFail() {
                orderId[0] = "";
            }
        });
        Screens.waitFor(() -> orderId[0] != null);
        server.markPaid(orderId[0]);

        System.out.println("== tap: the recharge button");
        cardScreen.findViewById(R.id.btn_card_recharge).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("== dialog: " + dialog.getContentText() + " [" + dialog.getConfirmText() + "]");
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent topUpIntent = Screens.nextStarted(cardScreen);
        ActivityController<? extends Activity> topUp = Robolectric.buildActivity(
                Class.forName(topUpIntent.getComponent().getClassName()).asSubclass(Activity.class), topUpIntent).setup();
        show(topUp.get(), "NfcReadCard-topup");

        System.out.println("== tap: the stand-in card again");
        topUp.newIntent(StandInIsoDep.tap(card));
        Screens.waitFor(topUp.get()::isFinishing);
        System.out.println("== server rounds: " + server.log().subList(server.log().indexOf("rechargeMoudle/rechargeApply"), server.log().size()));
        System.out.println("== the card's balance is now " + card.balance());
        show(cardScreen, "CardInfoActivity-after-topup");

        System.out.println("== a host app binds the stand-in SE device (type 39, the card as its applet): it writes the"
                + " device to the preferences \"meldavex\" and the reader's info to CardReaderManager");
        app.getSharedPreferences("meldavex", Context.MODE_PRIVATE).edit().putString("mac", SeDeviceRig.MAC)
                .putString("name", "B1C").putInt("type", 39).putString("typeName", "B1C").putString("version", "1.0")
                .putInt("pairType", 2).putString("phoneNum", "13800000000").commit();
        DeviceInfo reader = new DeviceInfo();
        reader.setDeviceName("Shark B1C");
        reader.setDeviceId(SeDeviceRig.SERIAL);
        CacheMemoryUtils.getInstance().put(CardReaderManager.bleDeviceDataKey, reader);
        try {
            CardReaderSession.getInstance(app).connect(5000);
        } catch (IllegalArgumentException e) {
            System.out.println("== CardReaderSession.connect stops: " + e.getMessage() + " (it reads the SN from a blank preference key)");
        }
        System.out.println("== the SDK connects it from an SdkConfig that names the SN (its setup stops at the blank"
                + " time-sync format; the auth that would follow is run); CheckCardActivity reads the card over the BLE reader");
        SeDeviceRig rig = SeDeviceRig.connectThroughSdk(card);
        CardManageData read = new CardManageData();
        read.setActionType("2");
        Activity check = Robolectric.buildActivity(CheckCardActivity.class,
                new Intent().putExtra(CheckCardActivity.CARD_MANAGE_KEY, read)).setup().get();
        show(start(Screens.nextStarted(check)), "CardInfoActivity-ble");
        rig.release();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static void show(Activity activity) throws IOException {
        show(activity, activity.getClass().getSimpleName());
    }

    static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Screens.waitFor(() -> true);
        System.out.println("== screen: " + name + "\n" + Screens.texts(root));
        if (ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("   dialog: " + dialog.getTitleText() + " / " + dialog.getContentText());
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/run/" + name + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (picture: " + png + ")");
        }
    }
}
