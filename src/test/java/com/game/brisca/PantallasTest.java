/*
 * Robolectric tests that the menu tiles open the right screens, and that colours, records and the
 * help demo request reach a game. Each screen is closed by destroying it through controlador and
 * giving the menu a cancelled result, with request 101 for help, 900 for options and 999 for the
 * others. Native graphics mode lets the test read real pixels from the card-back bitmap.
 */
package com.game.brisca;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The screens that the main menu's tiles open: colours, options, records and help. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PantallasTest extends Prueba {

    /**
     * Checks the button at a position in the group, the same index that colores1 stores.
     */
    static void elige(Activity p, int grupo, int indice) {
        RadioGroup rg = (RadioGroup) p.findViewById(grupo);
        rg.check(rg.getChildAt(indice).getId());
    }

    @Test
    public void baldosasAbrenSusPantallas() throws Exception {
        MainActivity m = menu();
        Class<?>[] pantallas = {colores1.class, opciones1.class, null, null, records1.class, Ayuda.class};
        for (int i = 1; i <= 6; i++) {
            // Tile 3 opens the level panel and tile 4 needs a saved game, so neither opens a
            // screen here.
            if (pantallas[i - 1] == null) continue;
            m.findViewById(m.getResources().getIdentifier("RelativeLayout" + i, "id", m.getPackageName())).performClick();
            Activity p = siguiente(m);
            assertEquals(pantallas[i - 1], p.getClass());
            controlador.pause().stop().destroy();
            m.onActivityResult(i == 6 ? 101 : i == 2 ? 900 : 999, Activity.RESULT_CANCELED, null);
        }
        // Once every screen has been consumed, no other activity is left queued.
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void coloresElegidosLosUsaLaPartida() throws Exception {
        MainActivity m = menu();
        m.findViewById(R.id.RelativeLayout1).performClick();
        colores1 c = siguiente(m);
        // Picks table 2, back 1 and score 1; the game then shows that table colour, black score
        // text and the chosen back colour.
        elige(c, R.id.rgTapete, 2);
        elige(c, R.id.rgDorso, 1);
        elige(c, R.id.rgMarcador, 1);
        ((CheckBox) c.findViewById(R.id.cB_Nofiligrana)).setChecked(true);
        controlador.pause().stop().destroy();
        m.onActivityResult(999, Activity.RESULT_CANCELED, null);
        assertEquals(2, prefs().getInt("ctapete", -1));
        assertEquals(1, prefs().getInt("cdorso", -1));
        assertEquals(1, prefs().getInt("cmarcador", -1));
        assertTrue(prefs().getBoolean("nofiligrana", false));
        Activity1 a = juego(m, R.id.mronda);
        assertEquals(Color.rgb(35, 67, 118), ((ColorDrawable) a.findViewById(R.id.LayoutP).getBackground()).getColor());
        assertEquals(Color.BLACK, ((TextView) a.findViewById(R.id.textViewMarc)).getCurrentTextColor());
        // The pixel is taken at the centre of rback, away from any border.
        assertEquals(0xFFB22222, a.rback.getPixel(a.rback.getWidth() / 2, a.rback.getHeight() / 2));
    }

    @Test
    public void recordsDeUnaRondaJugada() throws Exception {
        MainActivity m = menu();
        m.findViewById(R.id.RelativeLayout5).performClick();
        records1 r = siguiente(m);
        String texto = ((TextView) r.findViewById(R.id.textRecords)).getText().toString();
        // Before any game, the records show zero hands and a dash for the best hand.
        assertTrue(texto, texto.contains("Manos jugadas: 0") && texto.contains("Mejor mano: -"));
        controlador.pause().stop().destroy();
        m.onActivityResult(999, Activity.RESULT_CANCELED, null);
        Activity1 a = juego(m, R.id.mronda);
        // Accepting the dialog that jugarMano returns ends the game after one hand.
        pulsa(jugarMano(a), AlertDialog.BUTTON_POSITIVE);
        m.onActivityResult(100, 100, new Intent());
        m.findViewById(R.id.RelativeLayout5).performClick();
        r = siguiente(m);
        texto = ((TextView) r.findViewById(R.id.textRecords)).getText().toString();
        // A hand counts as won only when the player's points beat the computer's. A single round
        // records no game, so the best game stays a dash.
        assertTrue(texto, texto.contains("Manos jugadas: 1 · ganadas: " + (a.sumjug > a.sumord ? 1 : 0)));
        assertTrue(texto, texto.contains("Mejor mano: " + a.sumjug + " - " + a.sumord));
        assertTrue(texto, texto.contains("Mejor partida: -"));
    }

    @Test
    public void ayudaPideUnaDemostracion() throws Exception {
        MainActivity m = menu();
        m.findViewById(R.id.RelativeLayout6).performClick();
        Ayuda h = siguiente(m);
        h.findViewById(R.id.botonDemo).performClick();
        assertTrue(h.isFinishing());
        // The result carries "demo" in lower case, while the game the menu starts gets "Demo" with
        // a capital letter.
        assertTrue(shadowOf(h).getResultIntent().getBooleanExtra("demo", false));
        m.onActivityResult(101, shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Activity1.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("Demo", false));
    }
}
