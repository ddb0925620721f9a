/*
 * Robolectric tests of opciones1, opened from the main menu. They check that each control shows
 * its stored value and writes back the edited one, that linked controls follow their rules, that a
 * new game uses the values, and that the ad consent dialog can be reached. abre() opens the screen
 * from its tile and keeps the menu in m. cierra() destroys the screen and gives the menu a
 * cancelled result with request 900, so the menu sees the screen return.
 */
package com.game.brisca;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;

/** The options screen, opened from the main menu, and what a game does with its values. */
public class OpcionesTest extends Prueba {
    MainActivity m;

    opciones1 abre() throws Exception {
        m = menu();
        m.findViewById(R.id.RelativeLayout2).performClick();
        return siguiente(m);
    }

    void cierra() {
        controlador.pause().stop().destroy();
        m.onActivityResult(900, Activity.RESULT_CANCELED, null);
    }

    static boolean marcada(Activity p, int id) {
        return ((CheckBox) p.findViewById(id)).isChecked();
    }

    @Test
    public void cadaControlMuestraYGuardaSuValor() throws Exception {
        // Each stored value selects a control. A vel of 700 shows as "700 ms", TCarta "80" checks
        // the custom-size radio2 and shows 80 %, CartasHD "HD" checks radio21, and mosncartas 0
        // checks radio30.
        prefs().edit().putInt("vel", 700).putString("TCarta", "80").putString("CartasHD", "HD").putInt("mosncartas", 0)
                .putBoolean("mospar", false).putBoolean("sonido", false).putBoolean("autocambia", true).putString("opcnombre1", "Rival").commit();
        opciones1 o = abre();
        assertEquals("700 ms", ((TextView) o.findViewById(R.id.textVel)).getText().toString());
        assertEquals(R.id.radio2, ((RadioGroup) o.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
        assertEquals("Tamaño personalizado: 80 %", ((TextView) o.findViewById(R.id.radio2)).getText().toString());
        assertEquals(R.id.radio21, ((RadioGroup) o.findViewById(R.id.radioGroup2)).getCheckedRadioButtonId());
        assertEquals(R.id.radio30, ((RadioGroup) o.findViewById(R.id.radioGroup3)).getCheckedRadioButtonId());
        assertFalse(marcada(o, R.id.cB_Partida));
        assertFalse(marcada(o, R.id.cB_Sonido));
        assertTrue(marcada(o, R.id.cB_Autocambia));
        assertEquals("Rival", ((EditText) o.findViewById(R.id.eT_n2)).getText().toString());
        // Without a stored cDiag, the consent entry is disabled.
        assertFalse(o.findViewById(R.id.textGDPR).isEnabled());
        o.findViewById(R.id.textVel).performClick();
        // Neutral in the speed dialog gives 1000 ms, the value found in storage after closing.
        pulsa(dialogo(), AlertDialog.BUTTON_NEUTRAL);
        ((RadioGroup) o.findViewById(R.id.radioGroup1)).check(R.id.radio1);
        ((RadioGroup) o.findViewById(R.id.radioGroup3)).check(R.id.radio32);
        o.findViewById(R.id.cB_Vnombres).performClick();
        o.findViewById(R.id.cB_animacion).performClick();
        ((EditText) o.findViewById(R.id.eT_n1)).setText("Ana");
        // Closing saves everything. radio1 becomes TCarta "Original" and radio32 becomes
        // mosncartas 2, while CartasHD keeps "HD" because its group was left alone.
        cierra();
        assertEquals(1000, prefs().getInt("vel", 0));
        assertEquals("Original", prefs().getString("TCarta", ""));
        assertEquals("HD", prefs().getString("CartasHD", ""));
        assertEquals(2, prefs().getInt("mosncartas", 0));
        assertTrue(prefs().getBoolean("vnombres", false));
        assertFalse(prefs().getBoolean("animacion", true));
        assertEquals("Ana", prefs().getString("opcnombre0", ""));
    }

    @Test
    public void laPartidaUsaLasOpciones() throws Exception {
        opciones1 o = abre();
        // radio22 turns HD cards off and radio30 makes the deck count visible; both show up in the
        // new game.
        o.findViewById(R.id.radio22).performClick();
        ((RadioGroup) o.findViewById(R.id.radioGroup2)).check(R.id.radio22);
        ((RadioGroup) o.findViewById(R.id.radioGroup3)).check(R.id.radio30);
        ((EditText) o.findViewById(R.id.eT_n1)).setText("Ana");
        // The speed dialog holds a NumberPicker as its first child; setting it to 400 and pressing
        // positive stores 400.
        o.findViewById(R.id.textVel).performClick();
        AlertDialog d = dialogo();
        ((android.widget.NumberPicker) ((android.view.ViewGroup) shadowOf(d).getView()).getChildAt(0)).setValue(400);
        pulsa(d, AlertDialog.BUTTON_POSITIVE);
        cierra();
        Activity1 a = juego(m, R.id.mronda);
        assertFalse(a.cartashd);
        assertEquals(400, a.vel);
        // The game reads the options at start: the player label begins with the new name, and the
        // deck count shows 34, which is 40 cards less three dealt to each side.
        assertTrue(a.Tjug[a.hjug].getText().toString().startsWith("Ana"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.TV_NCartas).getVisibility());
        assertEquals("34", ((TextView) a.findViewById(R.id.TV_NCartas)).getText().toString());
    }

    @Test
    public void reglasDeLosControles() throws Exception {
        opciones1 o = abre();
        o.findViewById(R.id.radio2).performClick();
        ((RadioGroup) o.findViewById(R.id.radioGroup1)).check(R.id.radio2);
        // Choosing the custom size opens a dialog. Declining it moves the choice back to radio0,
        // and TCarta is then stored as "Auto".
        pulsa(dialogo(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(R.id.radio0, ((RadioGroup) o.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
        assertTrue(marcada(o, R.id.cB_Numgrandes));
        ((RadioGroup) o.findViewById(R.id.radioGroup2)).check(R.id.radio22);
        o.findViewById(R.id.radio22).performClick();
        // radio22 unchecks and disables the big-numbers box, so numgrandes is stored as false.
        assertFalse(marcada(o, R.id.cB_Numgrandes));
        assertFalse(o.findViewById(R.id.cB_Numgrandes).isEnabled());
        o.findViewById(R.id.cB_Partida).performClick();
        // cB_Individual is enabled with cB_Partida checked, disabled once cB_Mano is checked as
        // well, and enabled again when cB_Partida is cleared.
        assertTrue(o.findViewById(R.id.cB_Individual).isEnabled());
        o.findViewById(R.id.cB_Mano).performClick();
        assertFalse(o.findViewById(R.id.cB_Individual).isEnabled());
        o.findViewById(R.id.cB_Partida).performClick();
        assertTrue(o.findViewById(R.id.cB_Individual).isEnabled());
        ((EditText) o.findViewById(R.id.eT_n1)).setText("Maximiliano Alejandro");
        cierra();
        // Names are cut to 14 characters on save: the 21-character name keeps only its first 14.
        assertEquals("Maximiliano Al", prefs().getString("opcnombre0", ""));
        assertEquals("Auto", prefs().getString("TCarta", ""));
        assertFalse(prefs().getBoolean("numgrandes", true));
    }

    @Test
    public void consentimientoDesdeOpciones() throws Exception {
        // cDiag 1 enables the consent entry. Declining in its dialog stores cStatus 1, and after
        // closing the menu holds NON_PERSONALIZED.
        prefs().edit().putInt("cDiag", 1).commit();
        opciones1 o = abre();
        assertTrue(o.findViewById(R.id.textGDPR).isEnabled());
        o.findViewById(R.id.textGDPR).performClick();
        // The short pasa runs the posted work before the dialog is read.
        pasa(10);
        pulsa(dialogo(), AlertDialog.BUTTON_NEGATIVE);
        cierra();
        assertEquals(1, prefs().getInt("cStatus", 0));
        assertEquals(com.google.ads.consent.ConsentStatus.NON_PERSONALIZED, m.cStatus);
        // cDiag 2 also enables the entry, and clicking it opens the ad consent dialog.
        prefs().edit().putInt("cDiag", 2).commit();
        o = abre();
        pasa(10);
        assertTrue(o.findViewById(R.id.textGDPR).isEnabled());
        o.findViewById(R.id.textGDPR).performClick();
        pasa(10);
        assertEquals("Consentimiento de anuncios", mensaje(dialogo()));
    }
}
