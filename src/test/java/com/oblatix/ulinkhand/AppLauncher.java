/*
 * Launches the main activity under Robolectric with native graphics on a 360 by 640 dp xhdpi
 * screen and lets queued work run for 2000 ms. It then draws the window's decor view into a
 * bitmap, saves it as a PNG, and walks the view tree printing each visible, non-empty text.
 */
package com.oblatix.ulinkhand;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Not a test: starts the app as a phone's launcher would (README), lets it settle, writes the
 * screen to target/screen.png and prints the texts on it. Run it by name (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws IOException {
        MainActivity activity = TestApp.launch();
        TestApp.settle(2000);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. ARGB_8888 keeps full colour with alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The system property screen.png can override the path. Otherwise the file goes to
        // target/screen.png under the working directory.
        String file = System.getProperty("screen.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file + "; texts on screen:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped together with all its children. isShown is false
        // when the view or any ancestor is not visible.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
