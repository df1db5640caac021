package hosts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a user would (README: the run command): the launcher screen from the
 * manifest, then a tap of the stand-in card; prints what each screen shows and saves a PNG of it
 * under target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInIsoDep.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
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
        Intent next = Screens.nextStarted(launcher.get());
        show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    static void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        Screens.waitFor(() -> true);
        System.out.println("== screen: " + name + "\n" + Screens.texts(root));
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
