/*
 * Tests how play records move between the device's preferences, the games client's leaderboards
 * and the records server in Servidor. Each test starts the server with no rows and diag 0, after
 * the base class has reset the statics. fila and tablas seed the server row and the boards, campo
 * and tabla read them back, and records opens the records screen and returns its text.
 * dispositivoNuevo acts as a fresh install: it resets the app but keeps the boards, wipes
 * preferences and the server, so a test can check what another device would rebuild from the
 * remote copies.
 */
package com.game.brisca;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import servidor.Servidor;

/** Records sync with the games service and the records server, and the main menu's servers. */
public class RecordsTest extends Prueba {
    /**
     * Key under which fila writes, and campo reads, the row of values.
     */
    static final String JUGADOR = "jugador_local";

    @Before
    public void servidor() throws Exception {
        Servidor.arranca();
        Servidor.filas.clear();
        Servidor.diag = 0;
    }

    /**
     * Values are stored as strings under Servidor.CAMPOS in the same order, so fila(2, 0, ...)
     * puts "2" under CAMPOS[0]. More values than fields throws, and each call replaces the earlier
     * row.
     */
    static void fila(long... v) {
        Map<String, String> f = new HashMap<>();
        for (int i = 0; i < v.length; i++) f.put(Servidor.CAMPOS[i], Long.toString(v[i]));
        Servidor.filas.put(JUGADOR, f);
    }

    static long campo(String c) {
        // A missing row gives NullPointerException, and a missing field gives
        // NumberFormatException from parseLong(null).
        return Long.parseLong(Servidor.filas.get(JUGADOR).get(c));
    }

    static Long tabla(int id) {
        // Boards are keyed by the text of their string resource; null when nothing was stored for
        // that board.
        return LeaderboardsClient.tablas.get(recursos().getString(id));
    }

    static android.content.res.Resources recursos() {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources();
    }

    /** The records screen shows each of these lines. */
    static void contiene(String texto, String... lineas) {
        // The whole screen text is the failure message, so a failed check shows what was
        // displayed.
        for (String l : lineas) assertTrue(texto, texto.contains(l));
    }

    static String records(MainActivity m) throws Exception {
        m.findViewById(R.id.RelativeLayout5).performClick();
        // Pausing the menu runs its onPause, as leaving it for the records screen would, before
        // that screen is built from the started intent.
        menuc.pause();
        records1 r = siguiente(m);
        return ((TextView) r.findViewById(R.id.textRecords)).getText().toString();
    }

    @Test
    public void tablasYServidorVaciosYLuegoUnaPartida() throws Exception {
        MainActivity m = menu();
        // Even with empty boards and an empty server, the start-up sync leaves initcpu at 10.
        assertEquals(10, recordutils.initcpu);
        assertTrue(LeaderboardsClient.tablas.isEmpty());
        Activity1 a = juego(m, R.id.mpartida);
        int manos = jugarPartida(a);
        AlertDialog d = dialogo();
        // Closing the end-of-match dialog stores the match: the server row then shows 1 match, and
        // as many hands as the match took.
        pulsa(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, campo("PJ_CPU"));
        assertEquals(manos, campo("MJ_CPU"));
        // Hands the game's result back to the menu, as the system would on return, with request
        // and result codes of 100.
        m.onActivityResult(100, 100, shadowOf(a).getResultIntent());
        a = juego(m, R.id.mronda);
        // One more single-round hand raises the hands count by one on both the server and the
        // board, while the matches board stays at 1.
        pulsa(jugarMano(a), AlertDialog.BUTTON_POSITIVE);
        assertEquals(manos + 1, campo("MJ_CPU"));
        assertEquals(Long.valueOf(1), tabla(R.string.leaderboard_partidas_jugadas_cpu));
        assertEquals(Long.valueOf(manos + 1), tabla(R.string.leaderboard_manos_jugadas_cpu));
    }

    @Test
    public void dispositivoNuevoConFilaEnElServidor() throws Exception {
        // The screen's pairs decode as the other tests build them. Best match is player + (player
        // - rival) * 100, so -99 is 1 - 2. Worst match is rival + (rival - player) * 100, so 202
        // is 0 - 2. Hand values are the player's points, with the rival taking the rest of 120, so
        // 70 shows as 70 - 50 and 20 as 20 - 100.
        fila(2, 0, 2, 9, 4, 5, -99, 202, 70, 20);
        String texto = records(menu());
        contiene(texto, "Partidas jugadas: 2 · ganadas: 0 · perdidas: 2", "Manos jugadas: 9 · ganadas: 4 · perdidas: 5", "Mejor partida: 1 - 2", "Peor partida: 0 - 2", "Mejor mano: 70 - 50", "Peor mano: 20 - 100");
    }

    static void tablas(long... v) {
        int[] ids = {R.string.leaderboard_partidas_jugadas_cpu, R.string.leaderboard_partidas_ganadas_cpu, R.string.leaderboard_partidas_perdidas_cpu,
                R.string.leaderboard_manos_jugadas_cpu, R.string.leaderboard_manos_ganadas_cpu, R.string.leaderboard_manos_perdidas_cpu,
                R.string.leaderboard_mejor_partida_cpu, R.string.leaderboard_peor_partida_cpu, R.string.leaderboard_mejor_mano_cpu, R.string.leaderboard_peor_mano_cpu};
        for (int i = 0; i < v.length; i++) LeaderboardsClient.tablas.put(recursos().getString(ids[i]), v[i]);
    }

    /** A device that starts with empty preferences and the given server row (none if empty), with the boards as they are. */
    String dispositivoNuevo(long... fila) throws Exception {
        Map<String, Long> t = new HashMap<>(LeaderboardsClient.tablas);
        // reiniciar empties the boards, so they are saved first and then put back.
        reiniciar();
        LeaderboardsClient.tablas.putAll(t);
        prefs().edit().clear().commit();
        servidor();
        if (fila.length > 0) fila(fila);
        return records(menu());
    }

    @Test
    public void dispositivoNuevoConTablasYSinFila() throws Exception {
        // The played-matches board holds 9 though 6 are won and 4 lost. The screen, that board and
        // the new server row all end with 10, the sum of the two.
        tablas(9, 6, 4, 20, 12, 8, 203, 203, 85, 30);
        MainActivity m = menu();
        assertEquals(10, recordutils.initcpu);
        String texto = records(m);
        // 203 decodes as 3 - 1 for the best match, since 3 + (3 - 1) * 100 = 203. For the worst it
        // is 1 - 3, since 3 + (3 - 1) * 100 = 203 as well.
        contiene(texto, "Partidas jugadas: 10 · ganadas: 6 · perdidas: 4", "Manos jugadas: 20 · ganadas: 12 · perdidas: 8", "Mejor partida: 3 - 1", "Peor partida: 1 - 3", "Mejor mano: 85 - 35", "Peor mano: 30 - 90");
        assertEquals(Long.valueOf(10), tabla(R.string.leaderboard_partidas_jugadas_cpu));
        assertEquals(10, campo("PJ_CPU"));
    }

    @Test
    public void sinSesionSeJuegaSinSincronizar() throws Exception {
        MainActivity m = menu();
        assertTrue(m.isSignedIn());
        // Signs the player out; once the looper runs, isSignedIn turns false.
        m.desconectabotones();
        pasa(10);
        assertFalse(m.isSignedIn());
        // Emptied so that any row the signed-out game wrote would show.
        Servidor.filas.clear();
        m = menu();
        Activity1 a = juego(m, R.id.mronda);
        pulsa(jugarMano(a), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("Records_Nmanos", 0));
        assertTrue(Servidor.filas.isEmpty());
        assertTrue(LeaderboardsClient.tablas.isEmpty());
    }

    @Test
    public void peorManoEnSuTabla() throws Exception {
        // A worst hand of 119 stands for 119 - 1, so any hand where the rival scores more than 1
        // is worse and must replace it.
        tablas(9, 6, 4, 20, 12, 8, 203, 203, 85, 119);
        MainActivity m = menu();
        Activity1 a = juego(m, R.id.mronda);
        pulsa(jugarMano(a), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.fsumord > 1);
        assertEquals(Long.valueOf(a.fsumjug), tabla(R.string.leaderboard_peor_mano_cpu));
        // A new device rebuilding from the board and the server must show that same hand.
        contiene(dispositivoNuevo(), "Peor mano: " + a.fsumjug + " - " + a.fsumord);
    }

    /** The "no record" pairs are 0/50 and 50/0 exactly: a shutout is a real best or worst game. */
    @Test
    public void partidasSinTantosDelRival() throws Exception {
        MainActivity m = menu();
        Activity1 a = juego(m, R.id.mpartida);
        AlertDialog d = jugarMano(a);
        while (!mensaje(d).contains("la partida")) {
            // Back to 0-1 after each hand: the match ends 0-2, a real best game of the first match.
            a.puntuacionjug[a.npartidas - 1] = 0;
            a.puntuacionord[a.npartidas - 1] = 1;
            pulsa(d, AlertDialog.BUTTON_POSITIVE);
            d = jugarMano(a);
        }
        // Closing the end-of-match dialog stores the match; its result intent then goes back to
        // the menu.
        pulsa(d, AlertDialog.BUTTON_POSITIVE);
        m.onActivityResult(100, 100, shadowOf(a).getResultIntent());
        pulsa(jugarMano(juego(m, R.id.mronda)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Long.valueOf(1), tabla(R.string.leaderboard_partidas_jugadas_cpu));
        // 0 - 2 is stored as 0 + (0 - 2) * 100 = -200.
        assertEquals(Long.valueOf(0 + (0 - 2) * 100), tabla(R.string.leaderboard_mejor_partida_cpu));
        // With the boards empty, the new device has only the server row: 1 match lost, 2 hands
        // lost, best -200 and worst 2 + (2 - 0) * 100 = 202, both of which read 0 - 2.
        LeaderboardsClient.tablas.clear();
        contiene(dispositivoNuevo(1, 0, 1, 2, 0, 2, 0 + (0 - 2) * 100, 2 + (2 - 0) * 100, -1, 500), "Mejor partida: 0 - 2", "Peor partida: 0 - 2");
    }

    @Test
    public void desempateDePeorPartidaAlFusionarConElServidor() throws Exception {
        // The server has 3 matches with worst 1 - 3, stored as 3 + 2 * 100 = 203. The device adds
        // one match whose worst is 2 - 4.
        fila(3, 1, 2, 0, 0, 0, 0 + 5 * 100, 3 + 2 * 100, -1, 500);
        prefs().edit().putInt("RecordsS_Npartidas", 1).putInt("RecordsS_ppartidajug", 2).putInt("RecordsS_ppartidaord", 4).commit();
        menu();
        assertEquals(4, campo("PJ_CPU"));
        // Counts add to 4. With both matches lost by 2, the merged worst is 2 - 4, stored as 4 + 2
        // * 100 = 204.
        assertEquals(4 + 2 * 100, campo("PerP_CPU"));
    }

    @Test
    public void desempateDePeorPartidaAlLeerLaTabla() throws Exception {
        MainActivity m = menu();
        recordutils.initcpu = 8;
        recordutils.leido = 0;
        recordutils.pperparjug = 2;
        recordutils.pperparord = 6;
        // The method is private, so it is reached by reflection and called on the menu.
        java.lang.reflect.Method etapa8 = recordutils.class.getDeclaredMethod("processResultPerP_CPU",
                AnnotatedData.class, AnnotatedData.class, boolean.class, boolean.class);
        etapa8.setAccessible(true);
        // The board gives 5 + 4 * 100 = 405, which is 1 - 5. The local worst is 2 - 6, which is
        // 406; both are losses by 4.
        etapa8.invoke(m, null, new AnnotatedData<>(new LeaderboardScore(new Player(), 5 + 4 * 100)), false, true);
        assertEquals(2, recordutils.perparjug);
        assertEquals(6, recordutils.perparord);
        // The local pair is kept, and initcpu goes from 8 to 9.
        assertEquals(9, recordutils.initcpu);
    }

    @Test
    public void consentimientoQueEligeElServidor() throws Exception {
        Servidor.diag = 1;
        MainActivity m = menu();
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(com.google.ads.consent.ConsentStatus.PERSONALIZED, m.cStatus);
        menuc.pause();
        // Read after the pause, so the choice is expected to be stored by then.
        assertEquals(1, prefs().getInt("cDiag", 0));
        Servidor.diag = 2;
        m = menu();
        // An exact match rules out ConsentForm's dialog, whose message also carries the privacy
        // URL.
        assertEquals("Consentimiento de anuncios", mensaje(dialogo()));
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        pasa(10);
        // After the positive button, no dialog is left showing.
        assertNull(dialogo());
        assertEquals(2, prefs().getInt("cDiag", 0));
    }

    @Test
    public void tiraDeAnunciosDelServidor() throws Exception {
        MainActivity m = menu();
        while (m.findViewById(R.id.RelativeLayout7ad).getVisibility() == View.VISIBLE) m = menu();
        assertEquals(View.VISIBLE, m.findViewById(R.id.RelativeLayout7).getVisibility());
        assertTrue(m.adweb);
        assertNotNull(m.ad1);
        m.findViewById(R.id.RelativeLayout7).performClick();
        // A tap starts an activity on the link that the strip came with.
        assertEquals("https://www.naipes.example/es", shadowOf(m).getNextStartedActivity().getDataString());
    }
}
