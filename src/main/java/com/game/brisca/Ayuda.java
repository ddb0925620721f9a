/*
 * Help screen: pressing its demo button returns RESULT_OK with a "demo" extra set to true and
 * closes the screen, so the caller decides whether to start a demo game.
 */
package com.game.brisca;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Help screen. Its button asks the caller for a demo game: the result carries "demo" = true.
 */
public class Ayuda extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ayuda);
        findViewById(R.id.botonDemo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("demo", true));
                finish();
            }
        });
    }
}
