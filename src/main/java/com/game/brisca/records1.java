/*
 * Records screen that reloads the current player's records in every onResume, so results from a
 * game that ended while it was hidden appear on return. It builds one multi-line text from six
 * formatted strings.
 */
package com.game.brisca;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Records screen. It loads the current player's records as recordutils stores them and shows a
 * dash where a record still holds its "no record" marker pair.
 */
public class records1 extends recordutils {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.records);
    }

    @Override
    public void onResume() {
        super.onResume();
        cargarecords(getSharedPreferences("Brisca", 0), cplayer, false);
        // Each best or worst pair is compared with the values it holds before any result is
        // stored, for example 0–50 for the best game or -1–500 for the best hand, and shows a dash
        // until a real result replaces them.
        String texto = getString(R.string.rec_partidas, npar, pargan, parper) + "\n"
                + getString(R.string.rec_manos, nman, mangan, manper) + "\n"
                + getString(R.string.rec_mejpar, par(mejparjug, mejparord, mejparjug == 0 && mejparord == 50)) + "\n"
                + getString(R.string.rec_perpar, par(perparjug, perparord, perparjug == 50 && perparord == 0)) + "\n"
                + getString(R.string.rec_mejman, par(mejmanjug, mejmanord, mejmanjug == -1 && mejmanord == 500)) + "\n"
                + getString(R.string.rec_perman, par(permanjug, permanord, permanjug == 500 && permanord == -1));
        ((TextView) findViewById(R.id.textRecords)).setText(texto);
    }

    /**
     * Player–computer points, or a dash for the "no record" marker.
     */
    private String par(int jug, int ord, boolean sinrecord) {
        // For example, jug 61 and ord 59 give "61 - 59".
        return sinrecord ? "-" : jug + " - " + ord;
    }
}
