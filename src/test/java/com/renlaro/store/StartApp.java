/*
 * Resolves the app's launch intent, builds that activity under Robolectric, and then keeps
 * building whichever activity the current one started until no further start is pending. It then
 * prints the visible text of the last screen and renders its window into a PNG. The for loop ends
 * only when getNextStartedActivity returns null, and each pass replaces screen with the activity
 * just built. print walks the view tree depth first, and activityOf turns an intent's component
 * class name into the class to build. The fixed 411x860dp qualifiers and native graphics mode give
 * the window a real size and let drawing produce real pixels.
 */
package com.renlaro.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, against the server stand-in: prints what the first screen
 * shows and saves a screenshot of it to target/start-screen.png. Run with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp")
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage gives the intent for the activity the manifest marks as
        // launcher, or null if none is declared, in which case activityOf fails on it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, resume and visible, so the view tree is attached and laid
        // out before anything reads it.
        Activity screen = Robolectric.buildActivity(activityOf(launch), launch).setup().get();
        // follow the screens the launcher hands on to, as the device would
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            // Earlier activities are not destroyed here; only the newest one is kept in screen.
            screen = Robolectric.buildActivity(activityOf(next), next).setup().get();
        }
        waitFor(() -> true);
        Activity shown = screen;
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());

        View root = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityOf(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; an implicit intent has a null component and
        // this line throws NullPointerException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void print(View view) {
        // getGlobalVisibleRect is false for a view with no visible area, and returning here also
        // skips that view's whole subtree.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // EditText is tested before TextView because it is a TextView subclass; it prints its hint
        // in brackets and then its text, even when the text is empty, e.g. "  [Username] ".
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
