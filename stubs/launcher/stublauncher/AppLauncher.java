package stublauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;

/**
 * Stands in for the device's home screen: starts the app's launcher activity, found in the
 * manifest as Android finds it, with the stand-in server running, lets each screen run and follows
 * it to the next one it starts, saving a screenshot of each under target/screenshots.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		ApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		intent.setClassName(context, context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
		File folder = new File("target/screenshots");
		folder.mkdirs();
		for (int screen = 1; intent != null && screen <= 10; screen++) {
			Activity activity = (Activity) Robolectric
					.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			for (int i = 0; i < 40 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File(folder, screen + "-" + activity.getClass().getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen " + screen + ": " + activity.getClass().getName() + " -> " + file);
		}
	}
}
