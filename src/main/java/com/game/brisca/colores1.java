/*
 * Colour settings screen that keeps its values in the "Brisca" preferences. onCreate builds three
 * radio groups from string arrays, checks the stored index in each (0 when none is stored) and
 * sets the watermark checkbox. onPause reads the checked position of each group and the checkbox
 * back and commits them. Each stored value is a position in its array, so reordering an array
 * changes what an existing saved value selects.
 */
package com.game.brisca;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Colours screen. It stores the table colour (ctapete), the card back (cdorso), the watermark
 * switch (nofiligrana) and the score colour (cmarcador) that Activity1 reads in cargaconf().
 */
public class colores1 extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colores);

        final SharedPreferences settings = getSharedPreferences("Brisca", 0);
        grupo(R.id.rgTapete, R.array.ctapete, settings.getInt("ctapete", 0));
        grupo(R.id.rgDorso, R.array.cdorso, settings.getInt("cdorso", 0));
        grupo(R.id.rgMarcador, R.array.cmarcador, settings.getInt("cmarcador", 0));
        ((CheckBox) findViewById(R.id.cB_Nofiligrana)).setChecked(settings.getBoolean("nofiligrana", false));
    }

    /**
     * Fills a radio group with one button per text; the button at index valor is checked.
     */
    private void grupo(int idgrupo, int idtextos, int valor) {
        // Buttons get generated ids because the group is filled at run time; a stored index
        // outside the array leaves the group with no button checked.
        RadioGroup rg = (RadioGroup) findViewById(idgrupo);
        String[] textos = getResources().getStringArray(idtextos);
        for (int i = 0; i < textos.length; i++) {
            RadioButton rb = new RadioButton(this);
            rb.setText(textos[i]);
            rb.setId(View.generateViewId());
            rg.addView(rb);
            if (i == valor) rg.check(rb.getId());
        }
    }

    private int elegido(int idgrupo) {
        RadioGroup rg = (RadioGroup) findViewById(idgrupo);
        // Turns the checked id back into its position among the group's children; with nothing
        // checked the id is -1, no child matches, and indexOfChild returns -1, which onPause then
        // stores.
        return rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId()));
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = getSharedPreferences("Brisca", 0).edit();
        editor.putInt("ctapete", elegido(R.id.rgTapete));
        editor.putInt("cdorso", elegido(R.id.rgDorso));
        editor.putInt("cmarcador", elegido(R.id.rgMarcador));
        editor.putBoolean("nofiligrana", ((CheckBox) findViewById(R.id.cB_Nofiligrana)).isChecked());
        // commit writes synchronously, so the values are already stored when the menu or a new
        // game reads them.
        editor.commit();
    }
}
