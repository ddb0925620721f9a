/*
 * Robolectric tests of the main menu. They cover the six tile labels, the ad strip (a loaded
 * banner or a built-in image), the saved-game label, Back and exit, the stored level and round
 * choices, the launch counter behind the rating prompt, the notices about new options, and the
 * interstitial when a game returns. Preferences are set before menu() so the activity reads them
 * at start-up.
 */
package com.game.brisca;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.RadioGroup;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends Prueba {

    @Test
    public void arrancaConSeisBaldosasYAnuncio() {
        MainActivity m = menu();
        String[] textos = {"Colores", "Opciones", "Nueva partida", "Continuar", "Récords", "Ayuda"};
        // Tiles are found by the name pattern TextView1 to TextView6, so the order of the array
        // must follow that numbering.
        for (int i = 1; i <= 6; i++) {
            int id = m.getResources().getIdentifier("TextView" + i, "id", m.getPackageName());
            assertEquals(textos[i - 1], ((TextView) m.findViewById(id)).getText().toString());
        }
        boolean banner = m.findViewById(R.id.RelativeLayout7ad).getVisibility() == View.VISIBLE;
        boolean casa = m.findViewById(R.id.RelativeLayout7).getVisibility() == View.VISIBLE && m.findViewById(R.id.ad1).getVisibility() == View.VISIBLE;
        // Exactly one ad display shows: either the banner container or the built-in strip with its
        // image.
        assertTrue(banner != casa);
        assertEquals(View.GONE, m.findViewById(R.id.TVGrab).getVisibility());
    }

    @Test
    public void etiquetaDePartidaGrabada() {
        // A stored deck count of 12 is enough for the "Partida grabada" label to show.
        prefs().edit().putInt("ncartas", 12).commit();
        MainActivity m = menu();
        assertEquals(View.VISIBLE, m.findViewById(R.id.TVGrab).getVisibility());
        assertEquals("Partida grabada", ((TextView) m.findViewById(R.id.TVGrab)).getText().toString());
    }

    @Test
    public void salirDelMenu() {
        MainActivity m = menu();
        shadowOf(m).clickMenuItem(R.id.actionsalir);
        assertTrue(m.isFinishing());
    }

    @Test
    public void atrasCierraPrimeroElPanel() {
        MainActivity m = menu();
        m.findViewById(R.id.RelativeLayout3).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.opcs_layout).getVisibility());
        // Back first hides the level panel and keeps the menu open; only a second Back finishes
        // it.
        m.onBackPressed();
        assertEquals(View.GONE, m.findViewById(R.id.opcs_layout).getVisibility());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    @Test
    public void nivelYRondasVuelvenAlArrancar() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) c.get().findViewById(R.id.nradioGroup)).check(R.id.nradio0);
        ((RadioGroup) c.get().findViewById(R.id.bradioGroup)).check(R.id.bradio1);
        // Destroying the first menu makes the second one read both choices back from storage
        // rather than from live views.
        c.pause().stop().destroy();
        MainActivity m = menu();
        assertEquals(R.id.nradio0, ((RadioGroup) m.findViewById(R.id.nradioGroup)).getCheckedRadioButtonId());
        assertEquals(R.id.bradio1, ((RadioGroup) m.findViewById(R.id.bradioGroup)).getCheckedRadioButtonId());
    }

    @Test
    public void valoracionEnElDecimoArranque() {
        // Setting numgrandes avoids the new-option notice, which leaves only the rating prompt.
        // The launch that raises Count from 9 to 10 shows nothing, and the next launch, with Count
        // at 10, asks.
        prefs().edit().putInt("Count", 9).putBoolean("numgrandes", true).commit();
        menu();
        assertEquals(10, prefs().getInt("Count", 0));
        assertNull(dialogo());
        menu();
        assertEquals("¿Te gusta el juego? ¿Quieres valorarlo en la tienda?", mensaje(dialogo()));
        // With activity checking on, nothing can handle the store link, so the button only shows a
        // toast and Count stays at 10, which brings the question back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("No se puede abrir el enlace", ShadowToast.getTextOfLatestToast());
        assertEquals(10, prefs().getInt("Count", 0));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        MainActivity m = menu();
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        // When the store does open, Count moves on to 11.
        assertEquals("market://details?id=com.game.brisca", shadowOf(m).getNextStartedActivity().getDataString());
        assertEquals(11, prefs().getInt("Count", 0));
        prefs().edit().putInt("Count", 10).commit();
        menu();
        // Neutral restarts the count at 1.
        pulsa(dialogo(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, prefs().getInt("Count", 0));
        prefs().edit().putInt("Count", 10).commit();
        menu();
        // Negative stores -1, and a later launch leaves it at -1.
        pulsa(dialogo(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(-1, prefs().getInt("Count", 0));
        menu();
        assertEquals(-1, prefs().getInt("Count", 0));
    }

    @Test
    public void avisosDeOpcionesNuevas() {
        // With "vel" stored and a low Count, the menu asks about the new options one after
        // another. Declining the first stores numgrandes as false; accepting the second sets
        // CartasHD to "Auto" and turns sound on. After every preference is cleared, no notice
        // appears and numgrandes reads as true.
        prefs().edit().putInt("vel", 1000).putInt("Count", 3).commit();
        menu();
        assertEquals("Hay una nueva opción: números grandes en las cartas. ¿Quieres activarla?", mensaje(dialogo()));
        pulsa(dialogo(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs().getBoolean("numgrandes", true));
        assertEquals("Hay nuevas opciones: cartas en alta definición y sonido. ¿Quieres activarlas?", mensaje(dialogo()));
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Auto", prefs().getString("CartasHD", ""));
        assertTrue(prefs().getBoolean("sonido", false));
        prefs().edit().clear().commit();
        menu();
        assertNull(dialogo());
        assertTrue(prefs().getBoolean("numgrandes", false));
    }

    @Test
    public void anuncioAlVolverDeLaPartida() throws Exception {
        MainActivity m = menu();
        Activity1 a = juego(m, R.id.mronda);
        // anuncioi is 2 for a game started from the level panel and 1 for a game recovered through
        // the autosave prompt, which also sets anunciof.
        assertEquals(2, a.anuncioi);
        controlador.pause().stop();
        m = menu();
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(MainActivity.anunciof);
        a = siguiente(m);
        assertEquals(1, a.anuncioi);
        pasa(600);
        turno(a);
        a.onBackPressed();
        pulsa(dialogo(), AlertDialog.BUTTON_NEGATIVE);
        // The menu's result handler uses the ready interstitial, sets it to null and starts
        // loading another, so isloading is true.
        assertNotNull(MainActivity.interstitial);
        m.onActivityResult(100, 100, shadowOf(a).getResultIntent());
        assertNull(MainActivity.interstitial);
        assertTrue(MainActivity.isloading);
        assertTrue(MainActivity.anunciof);
    }

    @Test
    public void bannerCargado() {
        // Which ad display appears can differ between launches, so menus are recreated until the
        // banner shows.
        MainActivity m = menu();
        while (m.findViewById(R.id.RelativeLayout7ad).getVisibility() != View.VISIBLE) m = menu();
        // A loaded banner gets a fixed grey background and hides the built-in image.
        assertEquals(0xFFBDBDBD, ((ColorDrawable) m.findViewById(R.id.adView).getBackground()).getColor());
        assertEquals(View.GONE, m.findViewById(R.id.ad1).getVisibility());
    }

    @Test
    public void tiraDeLaCasaCabeEnLaPantalla() {
        // Menus are recreated until the built-in strip shows instead of the banner.
        MainActivity m = menu();
        while (m.findViewById(R.id.RelativeLayout7ad).getVisibility() == View.VISIBLE) m = menu();
        // the built-in 480×100 image, scaled to the strip's 75 px, is narrowed to the screen's width
        Bitmap b = ((BitmapDrawable) ((ImageView) m.findViewById(R.id.ad1)).getDrawable()).getBitmap();
        // m.Width() is the screen width the image is narrowed to.
        assertTrue(b.getWidth() + " > " + m.Width(), b.getWidth() <= m.Width());
    }
}
