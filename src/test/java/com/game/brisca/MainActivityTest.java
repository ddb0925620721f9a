package com.game.brisca;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void arrancaElMenu() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity a = c.get();
        System.out.println("id=" + a.getResources().getIdentifier("TextView1", "id", a.getPackageName()) + " mipmap " + a.getPackageName());
        assertEquals("Colores", ((TextView) a.findViewById(R.id.TextView1)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.opcs_layout).getVisibility());
    }
}
