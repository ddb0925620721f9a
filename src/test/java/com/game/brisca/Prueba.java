/*
 * Common base for the Robolectric tests of the app. Before each test it captures every non-final
 * static field of the listed classes once, then writes those values back. It also empties the
 * leaderboard and achievement maps, makes background tasks run inline and clears the system
 * property named by Servidor.AJUSTE. The helpers drive the app as a user would: menu() builds the
 * main screen, juego() starts a game from it, siguiente() builds the activity another one started,
 * and the play helpers tap cards while pasa() moves the main looper's clock. menuc and controlador
 * keep only the newest controllers.
 */
package com.game.brisca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the tests. The app keeps its sync state in static fields, which outlive a test in
 * Robolectric's sandbox: each test starts from the values they had before the first one ran.
 * Background tasks run in place, so a test sees their results once the looper runs. The servers
 * are out of reach unless a test starts the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {
    /**
     * Only these classes have their statics captured and restored, so state a test leaves in any
     * other class carries into the next test.
     */
    private static final Class<?>[] CLASES = {recordutils.class, MainActivity.class, Activity1.class,
            com.google.android.gms.auth.api.signin.GoogleSignIn.class, com.google.android.ump.UserMessagingPlatform.class,
            com.google.ads.consent.ConsentInformation.class};
    /**
     * Null until the first reiniciar runs; being static, later tests restore these first values
     * instead of recapturing ones a test has changed.
     */
    private static Map<Field, Object> inicial;
    /** The controller of the activity that siguiente() built last. */
    static ActivityController<? extends Activity> controlador;

    @Before
    public void reiniciar() throws Exception {
        if (inicial == null) {
            inicial = new HashMap<>();
            for (Class<?> c : CLASES) for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    inicial.put(f, f.get(null));
                }
            }
        }
        // Cancelled before the restore, because the restore overwrites the field while the timer
        // would keep running.
        if (MainActivity.timer2 != null) MainActivity.timer2.cancel();
        for (Map.Entry<Field, Object> e : inicial.entrySet()) e.getKey().set(null, e.getValue());
        // These maps are not among the captured fields, so they are emptied here.
        com.google.android.gms.games.LeaderboardsClient.tablas.clear();
        com.google.android.gms.games.AchievementsClient.logros.clear();
        // Background work runs at once on the calling thread, so a task's result only waits for
        // the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        System.clearProperty(servidor.Servidor.AJUSTE);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every message due by then,
     * including Handler posts that are delayed.
     */
    static void pasa(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The activity that a started one launched, built and resumed as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T siguiente(Activity desde) throws Exception {
        // Takes the oldest started intent off the queue; if desde started nothing, this is null
        // and the next line throws NullPointerException.
        Intent i = shadowOf(desde).getNextStartedActivity();
        Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible.
        controlador = Robolectric.buildActivity(c, i).setup();
        return (T) controlador.get();
    }

    /** The controller of the main menu that menu() built last. */
    static ActivityController<MainActivity> menuc;

    static MainActivity menu() {
        menuc = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the work the menu posts while starting run before the caller looks at it.
        pasa(100);
        return menuc.get();
    }

    static SharedPreferences prefs() {
        // Tests read and seed the app's stored records through this preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Brisca", Context.MODE_PRIVATE);
    }

    /** New game from the main menu's panel: mronda for a single round, mpartida for a match. */
    static Activity1 juego(MainActivity m, int boton) throws Exception {
        // The first click opens the new-game panel; the second picks the mode button inside it.
        m.findViewById(R.id.RelativeLayout3).performClick();
        m.findViewById(boton).performClick();
        Activity1 a = siguiente(m);
        // Gives the work the new game posts 600 ms of looper time before the first tap.
        pasa(600);
        return a;
    }

    /** The last dialog put up that still shows. */
    static AlertDialog dialogo() {
        java.util.List<android.app.Dialog> d = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back and skips dismissed ones, so an older dialog that
        // closed never hides a newer one; returns null when none shows.
        for (int i = d.size() - 1; i >= 0; i--) if (d.get(i) instanceof AlertDialog && d.get(i).isShowing()) return (AlertDialog) d.get(i);
        return null;
    }

    static String mensaje(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    /** Taps the player's first card on each turn until a dialog shows or the game closes. */
    static AlertDialog jugarMano(Activity1 a) {
        // Capped at 400 turns of 500 ms each, which is 200 s of looper time, so a game that never
        // ends returns null instead of hanging.
        for (int k = 0; k < 400 && !a.isFinishing(); k++) {
            // Taps only while the game waits for the player: not paused, no animation ending and
            // cards in hand. Otherwise the turn only lets time pass.
            if (!a.pausado && !a.pfinanimacion && a.ncj > 0) a.Icartasj[0].performClick();
            pasa(500);
            if (dialogo() != null) return dialogo();
        }
        return null;
    }

    static void pulsa(AlertDialog d, int boton) {
        // getButton gives null for a button the dialog lacks, so this throws in that case.
        d.getButton(boton).performClick();
        pasa(10);
    }

    /** Waits for the player's turn. */
    static void turno(Activity1 a) {
        // At most 100 waits of 100 ms each; it returns quietly even if the turn never comes.
        for (int k = 0; k < 100 && (a.pausado || a.pfinanimacion); k++) pasa(100);
    }

    /** Plays hands until the end-of-match dialog shows; returns how many were played. */
    static int jugarPartida(Activity1 a) {
        AlertDialog d = jugarMano(a);
        // The first hand counts as 1 and each extra loop adds 1, so a match decided on its third
        // hand returns 3.
        int manos = 1;
        // Dialogs shown at the end of a hand keep the loop going, and only the end-of-match
        // message stops it; a null from jugarMano fails in mensaje.
        while (!mensaje(d).contains("la partida")) {
            pulsa(d, AlertDialog.BUTTON_POSITIVE);
            d = jugarMano(a);
            manos++;
        }
        return manos;
    }
}
