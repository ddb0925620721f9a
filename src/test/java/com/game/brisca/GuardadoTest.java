/*
 * Robolectric tests of saving and restoring a game. They play tricks in Activity1, drive its
 * options menu and Back key, save and load through the "ncartas" preference, stop the activity to
 * trigger the autosave kept under "Root" keys, and run demos to the end. estado() condenses a game
 * into one string, so a saved state and a reloaded state can be compared directly. The menu, time
 * and dialog helpers come from Prueba.
 */
package com.game.brisca;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Menu, Back, manual save and load, autosave and recovery, demo. */
public class GuardadoTest extends Prueba {

    /**
     * Joins the deck count, both trick counters, the game number, the value and suit of the last
     * deck card, then every card in each hand. Two games compare equal only if all of these match,
     * including the order of cards within each hand.
     */
    static String estado(Activity1 a) {
        StringBuilder s = new StringBuilder(a.ncartas + "/" + a.no + "/" + a.nj + "/" + a.npartidas + "/" + a.carta[39].valor + a.carta[39].palo + ":");
        for (int i = 0; i < a.ncj; i++) s.append(a.cartasj[i].valor).append(a.cartasj[i].palo).append(' ');
        for (int i = 0; i < a.nco; i++) s.append(a.cartaso[i].valor).append(a.cartaso[i].palo).append(' ');
        return s.toString();
    }

    /** Plays one trick and waits for the player's turn. */
    static void baza(Activity1 a) {
        // Always plays the first card in hand, so each call moves the game on by one trick without
        // choosing a card.
        turno(a);
        a.Icartasj[0].performClick();
        pasa(200);
        turno(a);
    }

    @Test
    public void menuDeLaPartida() throws Exception {
        MainActivity m = menu();
        Activity1 a = juego(m, R.id.mronda);
        baza(a);
        a.findViewById(R.id.imenu).performClick();
        // The game menu has eleven entries; each one is then triggered by id, so the menu never
        // has to be shown.
        assertEquals(11, a.omenu.size());
        a.omenu.performIdentifierAction(R.id.triunfo, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Triunfa:"));
        a.omenu.performIdentifierAction(R.id.recomienda, 0);
        assertNotEquals(-1, a.caro);
        a.omenu.performIdentifierAction(R.id.vultbaza, 0);
        // Showing the last trick sets pausado2 to 2, and after three seconds it is back to 0, so
        // play resumes without input.
        assertEquals(2, a.pausado2);
        pasa(3000);
        assertEquals(0, a.pausado2);
        a.omenu.performIdentifierAction(R.id.grabar, 0);
        // A manual save stores the current deck count under "ncartas", the key the main menu uses
        // to detect a saved game.
        assertEquals(a.ncartas, prefs().getInt("ncartas", 0));
        String guardado = estado(a);
        // One more trick changes the state, so matching estado after loading proves that the saved
        // game replaced the live one.
        baza(a);
        a.omenu.performIdentifierAction(R.id.cargar, 0);
        assertEquals(guardado, estado(a));
        a.omenu.performIdentifierAction(R.id.opciones, 0);
        assertEquals(opciones1.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.omenu.performIdentifierAction(R.id.colores, 0);
        assertEquals(colores1.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.omenu.performIdentifierAction(R.id.ayuda, 0);
        assertEquals(Ayuda.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.omenu.performIdentifierAction(R.id.salir, 0);
        assertEquals("¿Quieres grabar la partida antes de salir?", mensaje(dialogo()));
        // Neutral on the exit prompt keeps the game running, as atrasOfreceGrabarYSalir also
        // checks, so the demo entry can still be used.
        pulsa(dialogo(), AlertDialog.BUTTON_NEUTRAL);
        a.omenu.performIdentifierAction(R.id.demo, 0);
        assertTrue(a.demostracion);
    }

    @Test
    public void atrasOfreceGrabarYSalir() throws Exception {
        MainActivity m = menu();
        Activity1 a = juego(m, R.id.mronda);
        turno(a);
        a.Icartasj[0].performClick();
        a.onBackPressed();
        // Back while the computer still has to play is refused with a toast, and no save prompt
        // appears.
        assertEquals("Espera tu turno", ShadowToast.getTextOfLatestToast());
        turno(a);
        a.onBackPressed();
        pulsa(dialogo(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // Negative leaves without saving: the activity finishes and no saved deck count is stored.
        pulsa(dialogo(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals(0, prefs().getInt("ncartas", 0));
        // Hands the menu the game's return before the next game is started from it.
        m.onActivityResult(100, 100, new Intent());
        a = juego(m, R.id.mronda);
        turno(a);
        String guardado = estado(a);
        a.onBackPressed();
        // Positive saves and then leaves. The Continue tile then loads that game, and loading
        // clears "ncartas", so a save can be used only once.
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        m.onActivityResult(100, 100, new Intent());
        m.findViewById(R.id.RelativeLayout4).performClick();
        a = siguiente(m);
        pasa(600);
        assertEquals(guardado, estado(a));
        assertEquals(0, prefs().getInt("ncartas", 0));
    }

    @Test
    public void nuevaPartidaConPartidaGrabada() throws Exception {
        MainActivity m = menu();
        m.findViewById(R.id.RelativeLayout4).performClick();
        // With nothing saved, the Continue tile only shows a toast.
        assertEquals("No hay ninguna partida grabada", ShadowToast.getTextOfLatestToast());
        Activity1 a = juego(m, R.id.mronda);
        baza(a);
        a.graba("");
        String guardado = estado(a);
        a.salir();
        m.onActivityResult(100, 100, new Intent());
        m.findViewById(R.id.RelativeLayout3).performClick();
        assertEquals("Hay una partida grabada. ¿Quieres cargarla?", mensaje(dialogo()));
        // Declining to load still opens the level panel, so a new game can start and leave the
        // save in place.
        pulsa(dialogo(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, m.findViewById(R.id.opcs_layout).getVisibility());
        // Back closes the panel first, so the tile can be pressed again.
        m.onBackPressed();
        m.findViewById(R.id.RelativeLayout3).performClick();
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        a = siguiente(m);
        pasa(600);
        assertEquals(guardado, estado(a));
    }

    @Test
    public void salirSinTerminarSeRecupera() throws Exception {
        MainActivity m = menu();
        Activity1 a = juego(m, R.id.mpartida);
        baza(a);
        String dejado = estado(a);
        Intent i = a.getIntent();
        // Stopping the activity without quitting writes the autosave, which shows as a non-zero
        // "Rootncartas".
        controlador.pause().stop();
        assertNotEquals(0, prefs().getInt("Rootncartas", 0));
        // Rebuilding Activity1 with the same intent restores the autosaved game, and it must not
        // come back paused.
        ActivityController<Activity1> cb = Robolectric.buildActivity(Activity1.class, i).setup();
        Activity1 b = cb.get();
        pasa(600);
        assertEquals(dejado, estado(b));
        assertFalse(b.pausado);
        cb.pause().stop();
        // A new menu finds the unfinished game and offers to recover it. The autosave is still
        // there after recovery, so the next menu asks again, and declining clears it.
        MainActivity m2 = menu();
        assertEquals("La última partida no terminó. ¿Quieres recuperarla?", mensaje(dialogo()));
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        Activity1 r = siguiente(m2);
        pasa(600);
        assertEquals(dejado, estado(r));
        MainActivity m3 = menu();
        pulsa(dialogo(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, prefs().getInt("Rootncartas", 0));
    }

    @Test
    public void demostracionHastaElFinQuienQuieraQueSalga() throws Exception {
        // Runs the demo once with each side leading, because ordpri decides who opens.
        for (boolean ordpri : new boolean[]{false, true}) {
            MainActivity m = menu();
            m.findViewById(R.id.RelativeLayout6).performClick();
            Ayuda h = siguiente(m);
            h.findViewById(R.id.botonDemo).performClick();
            m.onActivityResult(101, shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());
            Activity1 a = siguiente(m);
            a.ordpri = ordpri;
            // The demo plays both sides by itself; up to 3000 steps of 500 give it time to finish
            // the game with no input.
            for (int k = 0; k < 3000 && !a.isFinishing(); k++) pasa(500);
            assertTrue(a.isFinishing());
            int jug = a.puntuacionjug[a.npartidas - 1], ord = a.puntuacionord[a.npartidas - 1];
            // A finished game must have a winner with at least 3 points and no tie.
            assertTrue(Math.max(jug, ord) >= 3 && jug != ord);
            // Demo games leave the game records untouched.
            assertEquals(0, prefs().getInt("Records_Npartidas", 0));
        }
    }
}
