/*
 * Robolectric tests of play in Activity1. They cover the level and round count passed from the
 * menu, a full hand checked trick by trick against ganaRespuesta, dragging a card onto the table,
 * a full game updating the records, the end-of-game message, and swapping the 2 or 7 of trumps for
 * the face-up trump card. pon() rigs cards by swapping their fields, so each card is still in the
 * deck exactly once.
 */
package com.game.brisca;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PartidaTest extends Prueba {

    /** The reply wins if it follows suit higher, or is a trump on a non-trump lead. */
    static boolean ganaRespuesta(Activity1 a, Activity1.tcarta sale, Activity1.tcarta responde) {
        // carta[39] supplies the trump suit, and ocartas gives each value its rank, so the
        // comparison uses rank rather than face value.
        int triunfo = a.carta[39].palo;
        return responde.palo == sale.palo && a.ocartas[responde.valor] > a.ocartas[sale.valor]
                || responde.palo == triunfo && sale.palo != triunfo;
    }

    @Test
    public void unaRondaAlNivelElegido() throws Exception {
        MainActivity m = menu();
        ((RadioGroup) m.findViewById(R.id.nradioGroup)).check(R.id.nradio2);
        m.findViewById(R.id.RelativeLayout3).performClick();
        m.findViewById(R.id.mronda).performClick();
        Intent i = shadowOf(m).peekNextStartedActivityForResult().intent;
        // Nrondas 1 asks for a single round, so the game's target pungana is 1; the chosen level
        // arrives as Nivel.
        assertEquals(1, i.getIntExtra("Nrondas", 0));
        assertEquals(2, i.getIntExtra("Nivel", 0));
        Activity1 a = siguiente(m);
        assertEquals(1, a.pungana);
        assertEquals(2, a.nivel);
    }

    @Test
    public void partidaAlMejorDeTresOCinco() throws Exception {
        MainActivity m = menu();
        // By default a game is won at 2 (best of three); bradio1 raises it to 3 (best of five).
        assertEquals(2, juego(m, R.id.mpartida).pungana);
        m.onActivityResult(100, 100, new Intent());
        ((RadioGroup) m.findViewById(R.id.bradioGroup)).check(R.id.bradio1);
        assertEquals(3, juego(m, R.id.mpartida).pungana);
    }

    @Test
    public void unaManoHastaElFinal() throws Exception {
        Activity1 a = juego(menu(), R.id.mronda);
        AlertDialog d = null;
        int bazas = 0;
        // The cap of 30 tricks makes a stuck game fail instead of hang; 40 cards dealt two per
        // trick give exactly 20 tricks.
        while (d == null && bazas < 30) {
            while (a.ncmes < 2 && dialogo() == null) {
                // A card is clicked only while the game is neither paused nor animating; otherwise
                // time moves on until two cards are on the table or a dialog opens.
                if (!a.pausado && !a.pfinanimacion) a.Icartasj[0].performClick();
                else pasa(100);
            }
            if (dialogo() != null) break;
            // The trick and the counters are recorded while both cards are still on the table,
            // before the trick is resolved.
            Activity1.tcarta sale = a.cartasm[0], responde = a.cartasm[1];
            boolean ordSale = a.ordpri;
            int no = a.no, nj = a.nj, ncartas = a.ncartas;
            while (a.ncmes == 2 || a.pfinanimacion || a.pcambio) pasa(100);
            // ganaRespuesta judges from the reply's side, and comparing it with who led turns that
            // into whether the computer won. For example, if the computer leads and the player
            // answers with a higher card of the same suit, the reply wins and the computer loses.
            boolean ganaOrd = ganaRespuesta(a, sale, responde) != ordSale;
            // The winner's counter grows by the two cards of the trick, and the winner leads next,
            // through ordpri.
            assertEquals(ganaOrd ? no + 2 : no, a.no);
            assertEquals(ganaOrd ? nj : nj + 2, a.nj);
            assertEquals(ganaOrd, a.ordpri);
            // Each trick draws two more cards while ncartas is below 40.
            if (ncartas < 40) assertEquals(ncartas + 2, a.ncartas);
            bazas++;
            pasa(300);
            d = dialogo();
        }
        assertEquals(20, bazas);
        // The card points of the whole deck add up to 120, split between the two sides.
        assertEquals(120, a.sumjug + a.sumord);
        assertTrue(mensaje(d).contains(a.sumjug + ""));
        pulsa(d, AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void arrastrarUnaCartaALaMesa() throws Exception {
        Activity1 a = juego(menu(), R.id.mronda);
        turno(a);
        Activity1.tcarta c = a.cartasj[1];
        long t = SystemClock.uptimeMillis();
        a.Icartasj[1].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The drop target is the top of the middle third of the usable height plus half the space
        // a padded card leaves there. For example, a usable height of 900 gives a third of 300,
        // and a padded card of 200 gives 300 + 50 = 350. The move is then offset by posx and
        // oposy.
        int mesa = (int) ((a.Height() - a.getStatusBarHeight()) / 3.0 + ((a.Height() - a.getStatusBarHeight()) / 3.0 - (2 * a.cpad + a.altoc)) / 2);
        float x = 10 + a.Width() / 2f - a.posx, y = 10 + mesa - a.oposy;
        a.Icartasj[1].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        a.Icartasj[1].dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        // Releasing over the table plays the dragged card: it becomes the last card on the table
        // and the hand drops to two cards.
        assertSame(c, a.cartasm[a.ncmes - 1]);
        assertEquals(2, a.ncj);
    }

    @Test
    public void partidaCompletaActualizaLosRecords() throws Exception {
        MainActivity m = menu();
        Activity1 a = juego(m, R.id.mpartida);
        int manos = jugarPartida(a);
        AlertDialog d = dialogo();
        // The winner is read from the last entry of the game scores.
        boolean gana = a.puntuacionjug[a.npartidas - 1] > a.puntuacionord[a.npartidas - 1];
        // Either way the message starts with the winner's 2, since 2 wins a game here.
        assertTrue(mensaje(d).startsWith(gana ? "Ganas la partida: 2 - " : "Gana el ordenador la partida: 2 - "));
        assertEquals(1, prefs().getInt("Records_Npartidas", 0));
        assertEquals(gana ? 1 : 0, prefs().getInt("Records_Pganadas", 0));
        assertEquals(gana ? 0 : 1, prefs().getInt("Records_Pperdidas", 0));
        // The records count every hand played in the game, as returned by jugarPartida.
        assertEquals(manos, prefs().getInt("Records_Nmanos", 0));
        pulsa(d, AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void mensajeDeFinDePartidaConElGanadorPrimero() throws Exception {
        Activity1 a = juego(menu(), R.id.mpartida);
        a.npartidas = 3;
        a.puntuacionjug[2] = 2;
        a.puntuacionord[2] = 1;
        // ganpar builds the message from the last score entry, with the winner's count first even
        // when the computer wins 2–0.
        a.ganpar(false);
        assertEquals("Ganas la partida: 2 - 1", mensaje(dialogo()));
        a.puntuacionjug[2] = 0;
        a.puntuacionord[2] = 2;
        a.ganpar(false);
        assertEquals("Gana el ordenador la partida: 2 - 0", mensaje(dialogo()));
    }

    /** Puts the card valor/palo in place of c, swapping fields with the deck card that held it. */
    static void pon(Activity1 a, Activity1.tcarta c, int valor, int palo) {
        // The deck card that held valor/palo takes c's old fields, so no card appears twice.
        for (Activity1.tcarta otra : a.carta) if (otra.valor == valor && otra.palo == palo) {
            otra.valor = c.valor;
            otra.palo = c.palo;
        }
        c.valor = valor;
        c.palo = palo;
    }

    @Test
    public void cambioDelDosYDelSieteDeTriunfo() throws Exception {
        MainActivity m = menu();
        // Each case is {card in hand, trump card}: the 2 is swapped when the trump card is a 4,
        // and the 7 when it is a 3.
        int[][] casos = {{2, 4}, {7, 3}};
        for (int[] caso : casos) {
            Activity1 a = juego(m, R.id.mronda);
            turno(a);
            int t = a.carta[39].palo;
            pon(a, a.carta[39], caso[1], t);
            pon(a, a.cartasj[0], caso[0], t);
            pon(a, a.cartasj[1], 1, t);
            // Tapping the pile sets selinf; the next tap on a hand card completes the exchange and
            // clears it.
            a.Imontoninf.performClick();
            assertTrue(a.selinf);
            a.Icartasj[1].performClick();
            // The exchange is animated, so the loop waits up to 40 steps for the trump card to
            // change.
            for (int k = 0; k < 40 && a.carta[39].valor != caso[0]; k++) pasa(100);
            assertEquals(caso[0], a.carta[39].valor);
            assertEquals(caso[1], a.cartasj[0].valor);
            assertFalse(a.selinf);
            m.onActivityResult(100, 100, new Intent());
        }
        Activity1 a = juego(m, R.id.mronda);
        turno(a);
        int t = a.carta[39].palo;
        // With a 3 as trump card and the 1, 2 and 4 of trumps in hand, the 2 does not qualify, so
        // the pile tap is refused with a toast and selinf stays false.
        pon(a, a.carta[39], 3, t);
        pon(a, a.cartasj[0], 2, t);
        pon(a, a.cartasj[1], 1, t);
        pon(a, a.cartasj[2], 4, t);
        a.Imontoninf.performClick();
        assertFalse(a.selinf);
        assertEquals("No tienes el 2 ni el 7 de triunfo para cambiar", ShadowToast.getTextOfLatestToast());
    }
}
