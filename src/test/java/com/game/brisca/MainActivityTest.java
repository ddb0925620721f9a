package com.game.brisca;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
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
        for (int i = 1; i <= 6; i++) {
            int id = m.getResources().getIdentifier("TextView" + i, "id", m.getPackageName());
            assertEquals(textos[i - 1], ((TextView) m.findViewById(id)).getText().toString());
        }
        boolean banner = m.findViewById(R.id.RelativeLayout7ad).getVisibility() == View.VISIBLE;
        boolean casa = m.findViewById(R.id.RelativeLayout7).getVisibility() == View.VISIBLE && m.findViewById(R.id.ad1).getVisibility() == View.VISIBLE;
        assertTrue(banner != casa);
        assertEquals(View.GONE, m.findViewById(R.id.TVGrab).getVisibility());
    }

    @Test
    public void etiquetaDePartidaGrabada() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Brisca", Context.MODE_PRIVATE).edit().putInt("ncartas", 12).commit();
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
        m.onBackPressed();
        assertEquals(View.GONE, m.findViewById(R.id.opcs_layout).getVisibility());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }
}
