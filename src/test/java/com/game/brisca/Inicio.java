/*
 * Smoke test that launches the activity the manifest marks as launcher, through the same intent
 * the launcher would use, after starting servidor.Servidor. It runs the main looper for two
 * seconds of simulated time, prints every visible non-empty text in the window and renders the
 * window to target/pantalla.png. Native graphics mode and a fixed 360×640 dp xhdpi configuration
 * keep the rendered size the same from run to run.
 */
package com.game.brisca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with the stand-in server of stubs/ running: the manifest's
 * launcher intent opens its activity, the main looper runs, the texts on screen are printed and
 * the window is saved as target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Inicio {

    @Test
    @SuppressWarnings("unchecked")
    public void inicio() throws Exception {
        servidor.Servidor.arranca();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent lanzador = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The class name comes from the manifest, so the test follows whichever activity is the
        // launcher without naming it.
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(lanzador.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(clase, lanzador).setup().get();
        // idleFor runs the tasks posted to run within two seconds, so delayed UI work is included
        // in the texts and the image.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View raiz = a.getWindow().getDecorView();
        System.out.println("== " + clase.getSimpleName());
        textos(raiz);
        // The decor view was measured and laid out by setup(), so its size in pixels is the
        // configured screen.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        try (FileOutputStream f = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("== target/pantalla.png " + imagen.getWidth() + "x" + imagen.getHeight());
    }

    private static void textos(View v) {
        // A hidden view skips its whole subtree, so only text a user could see is printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i));
    }
}
