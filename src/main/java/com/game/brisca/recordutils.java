package com.game.brisca;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Activity base whose static fields are shared by every instance of this class in the process.
 * Everything here runs on the main thread except the doInBackground bodies of the three AsyncTask
 * classes and MyTimerTask3.run; the Task listeners are registered without an executor, so they run
 * on the main thread.
 */
public class recordutils extends Activity {

    /**
     * Retry cap shared by all loaders. reintentos is counted up on each failed or empty read and
     * compared with this value, so with 3 a stage gets its first attempt plus two retries before
     * tim() schedules a delayed resume.
     */
    public static int maxreint = 3;
    /**
     * Failure count for the stage being read. actualizacpu resets it after every stage, Connected
     * resets it at a fresh start, and the timer task resets it before resuming.
     */
    int reintentos;

    /**
     * Service-pending values, saved under the RecordsS_ keys. actpendSQL adds them onto the totals
     * after a service read, and actSQL or guardSQL reset them to their defaults once the service
     * answers "1".
     */
    static int spnman;
    static int spnpar, sppargan, spparper, spmangan, spmanper;
    /**
     * The best and worst entries of this set use the same empty markers as the totals: -1/500 for
     * mejman, 0/50 for mejpar, 500/-1 for perman and 50/0 for perpar.
     */
    static int spmejmanjug, spmejmanord, spmejparjug, spmejparord;
    static int sppermanjug, sppermanord, spperparjug, spperparord;
    /**
     * Play Games id of the signed-in player, empty until the getCurrentPlayer callback in
     * Connected fills it. It prefixes the per-player preference keys and is posted as username;
     * actSQL and guardSQL refuse to post while it is empty.
     */
    static String cplayer = "";
    /**
     * Display name from the same callback, posted as playername with every service request.
     */
    static String cplayern = "";

    /**
     * Leaderboard-pending values, saved under the RecordsP_ keys: amounts not yet reflected in a
     * submitted score. Each processResult* stage merges its value with the board value it read,
     * submits, and clears the pending value. actpend submits the total for any pending count still
     * above zero.
     */
    static int pmcpu, pnpar, ppargan, pparper, pnman, pmangan, pmanper;
    /**
     * ppcpu and pmcpu are computed once in Connected at a fresh start from the pending game and
     * hand counts. The game stages (0-2) only submit when ppcpu is above zero, and the hand stages
     * (3-5) only when pmcpu is, so a player with nothing pending submits nothing there.
     */
    static int pmejmanjug, pmejmanord, pmejparjug, pmejparord, ppcpu;
    static int ppermanjug, ppermanord, pperparjug, pperparord;


    /**
     * Stage of the leaderboard read chain. It runs 0 to 9 for the ten boards in the order PJ, PG,
     * PP, MJ, MG, MP, MejP, MejM, PerP, PerM, and becomes 10 once the chain is finished or the
     * service data was loaded. Each processResult* ignores a call made at any other stage.
     */
    static int initcpu;
    /**
     * Second stage counter. It is set to 10 together with initcpu after a service read and reset
     * to 0 at a fresh start; tim() adds it to initcpu to spot a stage that has not moved.
     */
    int initonl = 0;

    static boolean isloading, isloading2, isloading4;

    /**
     * Current totals, saved under the Records_ keys. The leaderboard stages and the service read
     * overwrite them, and they are what actpend, actSQL and guardSQL send.
     */
    static int manper, parper, pargan, nman, npar;
    static int mangan;
    /**
     * A best or worst record is a pair of a jug value and an ord value. A game pair is packed for
     * boards and service as jug plus 100 times the difference (best) or ord plus 100 times the
     * difference (worst). A hand pair is sent as jug alone, and ord is rebuilt as 120 minus it
     * when read back.
     */
    static int mejparjug, mejparord, mejmanjug, mejmanord;
    static int permanjug, permanord, perparjug, perparord;
    int pungana = 2;
    /**
     * conectado keeps onResume and the silent sign-in callback from running Connected again until
     * onPause clears it. sqldat becomes true once getSQL has loaded the service copy; this skips
     * the leaderboard chain and makes guardrecords post through actSQL instead of guardSQL.
     */
    boolean conectado, sqldat;
    /**
     * Only read in the retry tests of the processResult* methods, where true would let retries
     * continue past maxreint.
     */
    boolean online = false;

    static InterstitialAd interstitial, interstitial2, interstitial4;

    /**
     * Stage at which the player's own score was first found on any board, or -1 while none has
     * been found; it is 0 after actualizacpu restarts the chain. Once it is not -1, each stage
     * rebuilds its total as pending plus board value instead of keeping the stored total.
     */
    static int leido = -1;
    /**
     * Board values read in stages 0 and 3. At stage minrec, actualizacpu subtracts them to turn
     * the rebuilt totals back into pending deltas.
     */
    static int anman, anpar;
    /**
     * Default for every count. It is used as the stored default and as the reset value, and the
     * failure handlers compare against it to detect a count never loaded.
     */
    int defrec = 0;
    /**
     * Stage at which actualizacpu rebuilds the game and hand totals from won plus lost. With 6,
     * this happens right after the MP stage advances initcpu from 5.
     */
    static int minrec = 6;
    static int onumrec = 6;

    /**
     * At most one pending resume timer exists. tim() only creates one while this is null, and both
     * the task and onPause cancel and null it.
     */
    static Timer timer3;
    MyTimerTask3 myTimerTask3;
    /**
     * Wait before the resume: 10 s normally, and 61 s when tim() sees the same stage as at the
     * previous timer.
     */
    int delay = 10000;
    /**
     * initonl + initcpu at the last timer. It starts at -1, so the first timer always uses the
     * short delay.
     */
    int antinit = -1;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Scopes that Connected checks before asking for the current player.
     */
    GoogleSignInOptions signInOptions;

    /**
     * Collection passed to every player-centered load. A failure whose message starts with 26703
     * sets it to 0; because the field is static, every later load in the process uses 0 too.
     */
    static int collection = 3;

    /**
     * Always saves the totals under the unprefixed keys, and also under the player id's keys once
     * an id is known. Only when online is true, the chain is at stage 10 and the player is signed
     * in does it also post the totals: through actSQL if the service copy was loaded, through
     * guardSQL otherwise. The processResult* stages pass false, so they only save locally.
     */
    public void guardrecords(boolean online){
        cguardrecords("");
        if(!cplayer.equals("")) {
            cguardrecords(cplayer);
            // Posting only happens at stage 10, after the chain or the service read has settled
            // the totals.
            if(initcpu==10){
                if(online && isSignedIn()){
                    if(sqldat){
                        new actSQL().execute(cplayer);
                    }
                    else{
                        new guardSQL().execute(cplayer);
                    }
                }
            }
         }
    }

    /**
     * Writes all three sets: totals under Records_, leaderboard-pending under RecordsP_ and
     * service-pending under RecordsS_, each key prefixed with cjug. An empty cjug and a player id
     * therefore keep separate copies on the device.
     */
    public void cguardrecords(String cjug){
        SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(cjug+"Records_Npartidas", npar);
        editor.putInt(cjug+"Records_Pganadas", pargan);
        editor.putInt(cjug+"Records_Pperdidas", parper);

        editor.putInt(cjug+"Records_Nmanos",nman);
        editor.putInt(cjug+"Records_Mganadas",mangan);
        editor.putInt(cjug+"Records_Mperdidas",manper);

        editor.putInt(cjug+"Records_Mmanoord",mejmanord);
        editor.putInt(cjug+"Records_Mmanojug",mejmanjug);

        editor.putInt(cjug+"Records_Mpartidajug",mejparjug);
        editor.putInt(cjug+"Records_Mpartidaord",mejparord);

        editor.putInt(cjug+"Records_pmanojug",permanjug);
        editor.putInt(cjug+"Records_pmanoord",permanord);
        editor.putInt(cjug+"Records_ppartidajug",perparjug);
        editor.putInt(cjug+"Records_ppartidaord",perparord);

        // RecordsP_ section: the leaderboard-pending values that cargarecords restores on the next
        // load.
        editor.putInt(cjug+"RecordsP_Npartidas", pnpar);
        editor.putInt(cjug+"RecordsP_Pganadas", ppargan);
        editor.putInt(cjug+"RecordsP_Pperdidas", pparper);

        editor.putInt(cjug+"RecordsP_Nmanos", pnman);
        editor.putInt(cjug+"RecordsP_Mganadas", pmangan);
        editor.putInt(cjug+"RecordsP_Mperdidas", pmanper);

        editor.putInt(cjug+"RecordsP_Mmanoord",pmejmanord);
        editor.putInt(cjug+"RecordsP_Mmanojug",pmejmanjug);

        editor.putInt(cjug+"RecordsP_Mpartidajug",pmejparjug);
        editor.putInt(cjug+"RecordsP_Mpartidaord",pmejparord);

        editor.putInt(cjug+"RecordsP_pmanojug",ppermanjug);
        editor.putInt(cjug+"RecordsP_pmanoord",ppermanord);
        editor.putInt(cjug+"RecordsP_ppartidajug",pperparjug);
        editor.putInt(cjug+"RecordsP_ppartidaord",pperparord);

        // RecordsS_ section: the service-pending values, restored the same way.
        editor.putInt(cjug+"RecordsS_Npartidas", spnpar);
        editor.putInt(cjug+"RecordsS_Pganadas", sppargan);
        editor.putInt(cjug+"RecordsS_Pperdidas", spparper);

        editor.putInt(cjug+"RecordsS_Nmanos", spnman);
        editor.putInt(cjug+"RecordsS_Mganadas", spmangan);
        editor.putInt(cjug+"RecordsS_Mperdidas", spmanper);

        editor.putInt(cjug+"RecordsS_Mmanoord",spmejmanord);
        editor.putInt(cjug+"RecordsS_Mmanojug",spmejmanjug);

        editor.putInt(cjug+"RecordsS_Mpartidajug",spmejparjug);
        editor.putInt(cjug+"RecordsS_Mpartidaord",spmejparord);

        editor.putInt(cjug+"RecordsS_pmanojug",sppermanjug);
        editor.putInt(cjug+"RecordsS_pmanoord",sppermanord);
        editor.putInt(cjug+"RecordsS_ppartidajug",spperparjug);
        editor.putInt(cjug+"RecordsS_ppartidaord",spperparord);

        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }

    /**
     * Loads the totals for the cjug prefix, using defaults that mark an empty record. The pending
     * sets are reloaded only for the unprefixed copy, or when cjug differs from a non-empty id
     * stored under cplayer. When the stored id is empty or equals cjug, the pending values already
     * in memory are kept.
     */
    public void cargarecords(SharedPreferences settings, String cjug, boolean isinit){
        npar = settings.getInt(cjug+"Records_Npartidas", defrec);
        nman = settings.getInt(cjug+"Records_Nmanos", defrec);
        pargan = settings.getInt(cjug+"Records_Pganadas", defrec);
        parper =  settings.getInt(cjug+"Records_Pperdidas", defrec);
        mangan = settings.getInt(cjug+"Records_Mganadas", defrec);
        manper =  settings.getInt(cjug+"Records_Mperdidas", defrec);
        mejmanjug =  settings.getInt(cjug+"Records_Mmanojug", -1);
        mejmanord =  settings.getInt(cjug+"Records_Mmanoord", 500);
        mejparjug = settings.getInt(cjug+"Records_Mpartidajug",0);
        mejparord = settings.getInt(cjug+"Records_Mpartidaord",50);
        permanjug = settings.getInt(cjug+"Records_pmanojug",500);
        permanord = settings.getInt(cjug+"Records_pmanoord",-1);
        perparjug = settings.getInt(cjug+"Records_ppartidajug",50);
        perparord = settings.getInt(cjug+"Records_ppartidaord",0);


        // Id saved by Connected on the last successful player lookup. It is compared with cjug to
        // tell a returning player from a different one.
        String ltoken = settings.getString("cplayer", "");

        if(cjug.equals("") || !(cjug.equals(ltoken) || ltoken.equals("")) ) {
            Depuracion2("CargaP:"+cjug+"/"+ltoken+" "+cjug.equals(""));

            // Missing RecordsP_ keys default to the totals just loaded, so on a first run every
            // stored count is pending. Example: with 7 saved games and no RecordsP_Npartidas key,
            // pnpar becomes 7, and the games stage adds all 7 to the board value.
            pnpar = settings.getInt(cjug+"RecordsP_Npartidas", npar);
            pnman = settings.getInt(cjug+"RecordsP_Nmanos", nman);
            ppargan = settings.getInt(cjug+"RecordsP_Pganadas", pargan);
            pparper =  settings.getInt(cjug+"RecordsP_Pperdidas", parper);
            pmangan = settings.getInt(cjug+"RecordsP_Mganadas", mangan);
            pmanper =  settings.getInt(cjug+"RecordsP_Mperdidas", manper);
            pmejmanjug =  settings.getInt(cjug+"RecordsP_Mmanojug", mejmanjug);
            pmejmanord =  settings.getInt(cjug+"RecordsP_Mmanoord", mejmanord);
            pmejparjug = settings.getInt(cjug+"RecordsP_Mpartidajug",mejparjug);
            pmejparord = settings.getInt(cjug+"RecordsP_Mpartidaord",mejparord);
            ppermanjug = settings.getInt(cjug+"RecordsP_pmanojug",permanjug);
            ppermanord = settings.getInt(cjug+"RecordsP_pmanoord",permanord);
            pperparjug = settings.getInt(cjug+"RecordsP_ppartidajug",perparjug);
            pperparord = settings.getInt(cjug+"RecordsP_ppartidaord",perparord);

            // Unlike the RecordsP_ set, service-pending values default to zero counts and the
            // empty markers, not to the totals.
            spnpar = settings.getInt(cjug+"RecordsS_Npartidas", defrec);
            spnman = settings.getInt(cjug+"RecordsS_Nmanos", defrec);
            sppargan = settings.getInt(cjug+"RecordsS_Pganadas", defrec);
            spparper =  settings.getInt(cjug+"RecordsS_Pperdidas", defrec);
            spmangan = settings.getInt(cjug+"RecordsS_Mganadas", defrec);
            spmanper =  settings.getInt(cjug+"RecordsS_Mperdidas", defrec);
            spmejmanjug =  settings.getInt(cjug+"RecordsS_Mmanojug", -1);
            spmejmanord =  settings.getInt(cjug+"RecordsS_Mmanoord", 500);
            spmejparjug = settings.getInt(cjug+"RecordsS_Mpartidajug",0);
            spmejparord = settings.getInt(cjug+"RecordsS_Mpartidaord",50);
            sppermanjug = settings.getInt(cjug+"RecordsS_pmanojug",500);
            sppermanord = settings.getInt(cjug+"RecordsS_pmanoord",-1);
            spperparjug = settings.getInt(cjug+"RecordsS_ppartidajug",50);
            spperparord = settings.getInt(cjug+"RecordsS_ppartidaord",0);
        }
        // A different player's records just replaced the in-memory ones, so actualizacpu settles
        // them. The stage-10 reload in actualizacpu passes isinit false, so it does not come back
        // here.
        if(!cjug.equals("") && !cjug.equals(ltoken) && initcpu!=10 && isinit) {
            actualizacpu();
        }
    }

    /**
     * Signed in means a last signed-in account exists; the granted scopes are not checked here.
     */
    protected boolean isSignedIn() {
        return (GoogleSignIn.getLastSignedInAccount(this) != null);
    }

    /**
     * Connects the games session. It loads the unprefixed records at a fresh start, clears the
     * previous id and starts the asynchronous current-player lookup. Then it either resets the
     * read state for a fresh start at stage 0 or resumes the chain at the stage already reached.
     * The conectado flag it sets keeps onResume and signInSilently from calling it again until
     * onPause.
     */
    public void Connected() {
        final SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
        // At a fresh start, the unprefixed totals and pending values are loaded before the player
        // is known.
        if(initcpu==0){cargarecords(settings,"",true);}
        conectado = true;
        sqldat = false;
        GamesClient gamesClient = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this));
        // Achievement and sign-in popups are shown at the top centre of this activity's content
        // view.
        gamesClient.setViewForPopups(findViewById(android.R.id.content));
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Cleared so that, until the lookup succeeds, guardrecords writes only the unprefixed copy
        // and the service posts refuse to run.
        cplayer = "";
        cplayern = "";

        final GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
        // Without the games scopes, no player lookup is made: cplayer stays empty and the service
        // copy is never requested.
        if (GoogleSignIn.hasPermissions(acct, signInOptions.getScopeArray())) {
            Games.getPlayersClient(this, acct);
            Games.getPlayersClient(this, acct).getCurrentPlayer()
                    .addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            cplayer = player.getPlayerId();
                            cplayern = player.getDisplayName();
                            // The lookup reloads records and queries the service only at a fresh
                            // start or after the chain is finished; a chain in progress keeps its
                            // in-memory values.
                            if(initcpu == 0 || initcpu == 10){
                                cargarecords(settings,cplayer,true);
                                SharedPreferences.Editor editor = settings.edit();
                                // Remembered so that the next cargarecords call for this id keeps
                                // the pending values instead of reloading them.
                                editor.putString("cplayer",cplayer);
                                editor.commit();
                                // The service read decides the route. If data is loaded, the stage
                                // moves straight to 10; otherwise its onPostExecute starts the
                                // leaderboard chain at stage 0.
                                new getSQL(recordutils.this).execute(cplayer);
                            }
                        }
                    });
        }
        // At a fresh start only the read state is reset. The chain itself is started by getSQL's
        // onPostExecute, not here.
        if(initcpu == 0) {
            initcpu = 0;
            initonl = 0;
            leido = -1;
            // ppcpu is nonzero when any game count is pending; when pnpar is 0, only the won and
            // lost deltas count. Example: pnpar 0, ppargan 2 and pparper 1 give 3.
            if(pnpar>0){ppcpu = pnpar+ppargan+pparper;}
            else{ppcpu = ppargan+pparper;}
            pmcpu = pnman+pmangan+pmanper;
            reintentos = 0;
        }
        else{
            // The stage is already above 0, as after a pause, so the chain resumes from that stage
            // with the player-centered loader. At stage 10 nothing is reissued.
            recactl();
        }
    }


    /**
     * Stage 0 loader: asks for the player-centered games-played board limited to one entry and
     * passes the result to processResultPJ_CPU. Its failure handler is the pattern every l* loader
     * repeats. A message starting with 26703 switches the collection to 0 and retries without
     * counting. Any other failure counts a retry: at the maxreint-th one, a message starting with
     * 26504 either processes the stage as empty (only if the total still holds its default) or
     * stops without a timer. Otherwise the loader retries while below maxreint, then hands over to
     * tim().
     */
    private void lPJ_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_jugadas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPJ_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no_friends
                    Depuracion2("no_friends:"+initcpu);
                    collection = 0;
                    if(isSignedIn()){lPJ_CPU();}
                }
                else{
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint){
                        // Passing both arguments null and both flags false takes the empty-result
                        // path: the board value counts as 0, so npar becomes just pnpar.
                        if((isSignedIn() && npar==defrec)){processResultPJ_CPU(null, null, false, false);}
                    }
                    else{
                        if((isSignedIn() && reintentos<maxreint)){lPJ_CPU();}
                        else{tim();}
                    }
                }
            }
        });
    }

    /**
     * Stage 0 fallback loader, used when the centered list's first entry belongs to someone else
     * and by recact after a timer; it reads the player's own score on the games-played board.
     * Every i* loader has this shape: a null result or a failure counts a retry, retries while
     * below maxreint, then calls tim(). No failure codes get special handling here.
     */
    private void iPJ_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_jugadas_cpu),2,0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if(leaderboardScoreAnnotatedData != null) {
                            processResultPJ_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }
                        else{
                            reintentos++;
                            if((isSignedIn() && reintentos<maxreint)){iPJ_CPU();}
                            else{tim();}
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                reintentos++;
                if((isSignedIn() && reintentos<maxreint)){iPJ_CPU();}
                else{tim();}
            }
        });
    }

    /**
     * Only resets the retry count; getSQL calls it together with actualizacpu after a service
     * read.
     */
    public void actualizaonl(){
        reintentos = 0;
    }

    /*actualiza valores segun inicializacion*/
    public void actualizacpu(){

        // Called after every stage advance and after the service read. It acts only in two states:
        // at stage 10 on the leaderboard route, and at stage minrec once leido is 0. At every
        // other stage it just resets the retry count.
        reintentos = 0;
        // Stage 10 on the leaderboard route; the value of leido tells what the chain found.
        if(initcpu==10 && !sqldat) {
            Depuracion2("init10:"+leido);
            // The player's first score showed up at a later stage, so earlier stages ran with
            // leido at -1 and kept the stored totals. The chain reruns from stage 0 with leido 0,
            // so every stage now merges its board value. Example: nothing on the game boards but a
            // hands-played score at stage 3 gives leido 3 and one rerun; leido stays 0 afterwards,
            // so there is no second rerun.
            if(leido>0){
                initcpu = 0;
                initonl = 0;
                reintentos = 0;
                leido = 0;
                try {
                    lPJ_CPU();
                }catch(SecurityException e3){
                    desconectabotones();
                }
            }
            else if(leido == 0){
                // Every board has been read: pending values are submitted, then the totals are
                // saved and posted to the service (guardrecords with true).
                actpend();
                guardrecords(true);
            }
            else if(leido == -1){
                // No board held any score for this player, so the saved per-player records are
                // reloaded. isinit is false so that cargarecords does not call back into this
                // method.
                final SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
                cargarecords(settings,cplayer,false);
            }
        }
        else{
            // After the hand stages of a chain that found scores from stage 0, the game total is
            // rebuilt from won plus lost, and the pending game delta becomes the part not yet on
            // the board. Example: pargan 12, parper 8 and anpar 18 give npar 20 and pnpar 2.
            if (initcpu == minrec && leido == 0) {
                pnpar = pargan + parper-anpar;
                npar = pargan + parper;
                // Hands are only rebuilt when won plus lost exceeds the current total, so a larger
                // hands-played total is kept as it is.
                if (nman < (mangan + manper)) {
                    pnman = mangan + manper-anman;
                    nman = mangan + manper;
                }
                // The achievement unlocks when won hands exceed lost ones after at least 500
                // hands.
                if (mangan > manper && nman >= 500) {
                    if(isSignedIn()) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_a_la_cpu_en_rondas));
                    }
                }

                // Submits whatever is still pending, then saves locally without posting.
                actpend();
                guardrecords(false);
            }
        }
    }

    /**
     * Submits each board whose pending value is set, then clears that pending value. Counts are
     * submitted as totals, not deltas: a pnpar of 2 sends npar. Best and worst entries send the
     * pending pair itself in packed form and are reset to their empty markers. When not signed in,
     * nothing is submitted and nothing is cleared.
     */
    protected void actpend(){
        if (isSignedIn()) {
            if (pnpar > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                pnpar = 0;
            }
            if (ppargan > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                ppargan = 0;
            }
            if (pparper > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                pparper = 0;
            }

            if (pnman > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                pnman = 0;
            }
            if (pmangan > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                pmangan = 0;
            }
            if (pmanper > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                pmanper = 0;
            }

            // Best game packs as jug plus 100 times (jug minus ord): jug 70 and ord 50 send 2070.
            // A negative difference gives a negative score: jug 30 and ord 90 send -5970.
            if(!(pmejparjug==0 && pmejparord==50)){Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_partida_cpu),pmejparjug+(pmejparjug-pmejparord)*100);
                pmejparjug = 0;
                pmejparord = 50;}

            // Best hand sends only the jug value, and only when neither half of the pair still
            // holds its empty marker.
            if (pmejmanjug != -1 && pmejmanord != 500) {Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_mano_cpu),pmejmanjug);
                pmejmanjug = -1;
                pmejmanord = 500;}

            // Worst game packs as ord plus 100 times (ord minus jug): ord 80 and jug 40 send 4080.
            if (!(pperparjug == 50 && pperparord == 0)) {Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_partida_cpu),pperparord+(pperparord-pperparjug)*100);
                pperparjug = 50;
                pperparord = 0;}

            if (ppermanjug != 500 && ppermanord != -1) {Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_mano_cpu),ppermanjug);
                ppermanjug = 500;
                ppermanord = -1;}
        }
    }

    /**
     * Runs on getSQL's background thread right after the service copy replaced the totals. It adds
     * each positive service-pending count onto the totals, and takes a service-pending best or
     * worst pair only if it beats the loaded one. If anything changed, the merged totals are
     * posted through actSQL, whose "1" reply clears the service-pending set.
     */
    protected void actpendSQL(){

        boolean changed = false;
        if (spnpar > 0) {
            npar += spnpar; changed=true;
        }
        if (sppargan > 0) {
            pargan += sppargan; changed=true;
        }
        if (spparper > 0) {
            parper += spparper; changed=true;
        }
        if (spnman > 0) {
            nman += spnman; changed=true;
        }
        if (spmangan > 0) {
             mangan += spmangan; changed=true;
        }
        if (spmanper > 0) {
            manper += spmanper; changed=true;
        }
        if(!(spmejparjug==0 && spmejparord==50)){
            // Best game compares jug minus ord first and, on a tie, the higher jug. (70,50) beats
            // (60,45) because 20 > 15; (75,55) beats (70,50) on the tie because 75 > 70.
            if((spmejparjug-spmejparord) > (mejparjug-mejparord) || ((spmejparjug-spmejparord) == (mejparjug-mejparord) && spmejparjug>mejparjug)){
                mejparjug = spmejparjug;
                mejparord = spmejparord;
                changed=true;}}
        if(!(spperparjug==50 && spperparord==0)){
            // Worst game mirrors this with ord minus jug, a tie going to the higher ord.
            if((spperparord-spperparjug) > (perparord-perparjug) || ((spperparord-spperparjug) == (perparord-perparjug) && spperparord>perparord)){
                perparjug = spperparjug;
                perparord = spperparord;
                changed=true;}}
        if (spmejmanjug != -1 && spmejmanord != 500) {
            // Best hand keeps the higher jug, a tie going to the lower ord.
            if(spmejmanjug>mejmanjug || (spmejmanjug == mejmanjug && spmejmanord<mejmanord) ){
                mejmanjug = spmejmanjug;
                mejmanord = spmejmanord;
                changed=true;}}
        if (sppermanjug != 500 && sppermanord != -1) {
            // Worst hand keeps the higher ord, a tie going to the lower jug.
            if(sppermanord>permanord || (sppermanord == permanord && sppermanjug<permanjug) ){
                permanjug = sppermanjug;
                permanord = sppermanord;
                changed=true;}}

        if(changed){
        new actSQL().execute(cplayer);
        }
    }

    /**
     * Reaction to a SecurityException from the games clients: signs out if an account is signed
     * in. After that, isSignedIn() is false, so the chain's next step does not start another load.
     */
    protected void desconectabotones() {
        if(isSignedIn()) {signOut();}
    }
    /**
     * Signs out with the default games options. The completion callback is empty, so no field here
     * changes when it finishes.
     */
    protected void signOut() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * Stage 4 loader for the hands-won board. It follows the same failure pattern as lPJ_CPU, with
     * the empty fallback gated on mangan still equal to defrec.
     */
    private void lMG_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_manos_ganadas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMG_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no_friends
                    collection = 0;
                    Depuracion2("no_friends:"+initcpu);
                    if(isSignedIn()){lMG_CPU();}
                }
                else{
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint){
                        if((isSignedIn() && mangan==defrec)){processResultMG_CPU(null, null, false, false);}
                    }
                    else{
                        if((isSignedIn() && reintentos<maxreint)){lMG_CPU();}
                        else{tim();}
                    }
                }
            }
        });
    }

    /**
     * Stage 4 fallback that reads the player's own hands-won score; same retry shape as iPJ_CPU.
     */
    private void iMG_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_ganadas_cpu),2,0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if(leaderboardScoreAnnotatedData != null) {
                            processResultMG_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }
                        else{
                            reintentos++;
                            if((isSignedIn() && reintentos<maxreint)){iMG_CPU();}
                            else{tim();}
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                reintentos++;
                if((isSignedIn() && reintentos<maxreint)){iMG_CPU();}
                else{tim();}
            }
        });
    }

    /**
     * Stage 3, hands played. The board value goes into anman, and nman becomes board value plus
     * pending. The flags tell a centered list (isl) from an own-score read (isi); with both false,
     * the board counts as 0. After submitting when the gate allows, it advances to stage 4 and
     * starts lMG_CPU.
     */
    private void processResultMJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores, AnnotatedData<LeaderboardScore> leaderboardScore, boolean isl, boolean isi) {
        try {
            int elem = 3;
            if (initcpu == elem) {
                // A null list from the centered loader is retried while below maxreint, then left
                // to the timer.
                if (leaderboardScores == null && isl) {
                    if (isi) {
                        reintentos++;
                        if ((isSignedIn() && (reintentos < maxreint || online))) {
                            iMJ_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if ((isSignedIn() && (reintentos < maxreint || online))) {
                            lMJ_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    anman = 0;
                    if (isl) {
                        if (leaderboardScores.get().getScores().getCount() > 0) {
                            // Only one entry is requested, so when the first entry is someone else
                            // the own-score loader is tried instead. This call then ends without
                            // advancing the stage.
                            if (leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                anman = (int) leaderboardScores.get().getScores().get(0).getRawScore();
                                if (leido == -1) {
                                    // First stage where the player's own score appears; from here
                                    // on, later stages merge board values instead of keeping
                                    // stored totals.
                                    leido = initcpu;
                                }
                            } else {
                                if (isSignedIn()) {iMJ_CPU();}
                                leaderboardScores.get().release();
                                return;
                            }
                        }
                    } else if (isi) {
                        // Without an own score the board value stays 0, yet leido is still set, so
                        // a successful own-score read counts as read even when the board is empty.
                        if (leaderboardScore.get() != null) {
                            anman = (int) leaderboardScore.get().getRawScore();
                        }
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    nman = anman + pnman;
                    // Submitted only when hands are pending (pmcpu) and either a score was read or
                    // the board added nothing. Example: with leido -1, a board value of 0 and
                    // pnman 4 give nman 4, equal to pnman, so 4 is submitted; a board value of 30
                    // gives 34, and nothing is submitted.
                    if (pmcpu > 0 && (leido!=-1 || nman==pnman)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                            if(nman>anman){anman = nman;}
                            if (pnman > 0) {
                                pnman = 0;
                                // Only the pending value is cleared and saved; nothing is posted
                                // to the service here.
                                guardrecords(false);
                            }
                        }
                    }
                    // initcpu moves on before actualizacpu runs; actualizacpu also resets
                    // reintentos, so the next loader starts with a fresh retry count.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {lMG_CPU();}
                }
            }
            // The centered buffer is released once the stage is done; the early returns release it
            // themselves.
            if(isl){leaderboardScores.get().release();}
        }catch(SecurityException e3){
            desconectabotones();
        }
    }

    /**
     * Stage 5 loader for the hands-lost board. Same failure pattern as lPJ_CPU, with the empty
     * fallback gated on manper still equal to defrec.
     */
    private void lMP_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_manos_perdidas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no_friends
                    collection = 0;
                    Depuracion2("no_friends:"+initcpu);
                    if(isSignedIn()){lMP_CPU();}
                }
                else{
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint){
                        if((isSignedIn() && manper==defrec)){processResultMP_CPU(null, null, false, false);}
                    }
                    else{
                        if((isSignedIn() && reintentos<maxreint)){lMP_CPU();}
                        else{tim();}
                    }
                }
            }
        });
    }

    /**
     * Stage 5 own-score fallback; same retry shape as iPJ_CPU.
     */
    private void iMP_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_perdidas_cpu),2,0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if(leaderboardScoreAnnotatedData != null) {
                            processResultMP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }
                        else{
                            reintentos++;
                            if((isSignedIn() && reintentos<maxreint)){iMP_CPU();}
                            else{tim();}
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                reintentos++;
                if((isSignedIn() && reintentos<maxreint)){iMP_CPU();}
                else{tim();}
            }
        });
    }

    /**
     * Stage 4, hands won. Once any score has been read, mangan restarts from the pending value and
     * gains the board value; before that, the stored total is kept unless this board supplies a
     * value. It then submits, advances to stage 5, updates the hands-won achievements and starts
     * lMP_CPU.
     */
    private void processResultMG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores, AnnotatedData<LeaderboardScore> leaderboardScore, boolean isl, boolean isi) {
        try {
            int elem = 4;
            int np;
            if (initcpu == elem) {
                if (leaderboardScores == null && isl) {
                    if (isi) {
                        reintentos++;
                        if ((isSignedIn() && (reintentos < maxreint || online))) {
                            iMG_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if ((isSignedIn() && (reintentos < maxreint || online))) {
                            lMG_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // The stored total is kept in np, so it can be restored when the centered list
                    // belongs to another player and the own-score loader takes over.
                    np = mangan;
                    if (leido != -1) {
                        mangan = pmangan;
                    }
                    if (isl) {
                        if (leaderboardScores.get().getScores().getCount() > 0) {
                            if (leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // Example: pmangan 3 and a board value of 40 give mangan 43.
                                mangan = pmangan + (int) (leaderboardScores.get().getScores().get(0).getRawScore());
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            } else {
                                mangan = np;
                                if (isSignedIn()) {
                                    iMG_CPU();
                                }
                                leaderboardScores.get().release();
                                return;
                            }
                        }
                    } else if (isi) {
                        if (leaderboardScore.get() != null) {
                            mangan = pmangan + (int) (leaderboardScore.get().getRawScore());
                        }
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    // Same gate as the hands-played stage, with mangan compared against pmangan.
                    if (pmcpu > 0 && (leido != -1 || mangan == pmangan)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                            if (pmangan > 0) {
                                pmangan = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (leido!=-1 && mangan > 0 && isSignedIn()) {
                        // The total hands won is reported as the step count of the 500-round
                        // achievement, and the first-round achievement is unlocked with it.
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).setStepsImmediate(getString(R.string.achievement_ganar_500_rondas_cpu), mangan);
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_ronda_contra_cpu));
                    }
                    if (isSignedIn()) {lMP_CPU();}
                }
            }
            if(isl){leaderboardScores.get().release();}
        }catch(SecurityException e3){
            desconectabotones();
        }
    }

    /**
     * Stage 6 loader for the best-game board. Its empty fallback requires mejparjug and mejparord
     * to still hold the 0/50 marker.
     */
    private void lMejP_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_partida_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no_friends
                    collection = 0;
                    Depuracion2("no_friends:"+initcpu);
                    if(isSignedIn()){lMejP_CPU();}
                }
                else{
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint){
                        if((isSignedIn() && mejparjug==0 && mejparord==50)){processResultMejP_CPU(null, null, false, false);}
                    }
                    else{
                        if((isSignedIn() && reintentos<maxreint)){lMejP_CPU();}
                        else{tim();}
                    }
                }
            }
        });
    }

    /**
     * Stage 6 own-score fallback; same retry shape as iPJ_CPU.
     */
    private void iMejP_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_partida_cpu),2,0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if(leaderboardScoreAnnotatedData != null) {
                            processResultMejP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }
                        else{
                            reintentos++;
                            if((isSignedIn() && reintentos<maxreint)){iMejP_CPU();}
                            else{tim();}
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                reintentos++;
                if((isSignedIn() && reintentos<maxreint)){iMejP_CPU();}
                else{tim();}
            }
        });
    }

    /**
     * Stage 5, hands lost, built like stage 4 with manper and pmanper. Its advance to stage 6 is
     * what lets actualizacpu rebuild the totals at minrec before lMejP_CPU starts.
     */
    private void processResultMP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,AnnotatedData<LeaderboardScore> leaderboardScore, boolean isl, boolean isi) {
        try {
            int elem = 5;
            int np;
            if(initcpu == elem) {
                if(leaderboardScores == null && isl){
                    if(isi){
                        reintentos++;
                        if((isSignedIn() && (reintentos<maxreint || online))){iMP_CPU();}
                        else{tim();}
                    }
                    else{
                        reintentos++;
                        if((isSignedIn() && (reintentos<maxreint || online))){lMP_CPU();}
                        else{tim();}
                    }
                }
                else {
                    np = manper;
                    if(leido != -1) {manper = pmanper;}
                if(isl) {
                    if(leaderboardScores.get().getScores().getCount() > 0) {
                        if(leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            manper = pmanper + (int) (leaderboardScores.get().getScores().get(0).getRawScore());
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                        else{
                            manper = np;
                            if(isSignedIn()){iMP_CPU();}
                            leaderboardScores.get().release();
                            return;
                        }
                    }
                }
                else if(isi){
                    if(leaderboardScore.get() != null){manper = pmanper+(int)(leaderboardScore.get().getRawScore());}
                    if (leido == -1) {leido = initcpu;}
                }
                    // Same submit gate as the hands-won stage, with manper compared against
                    // pmanper.
                    if(pmcpu>0 && (leido!=-1 || manper==pmanper)) {
                        if(isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                            if (pmanper > 0) {
                                pmanper = 0;
                                guardrecords(false);}
                        }
                    }
                initcpu++;
                actualizacpu();
                if(isSignedIn()){lMejP_CPU();}
                }
            }
            if(isl){leaderboardScores.get().release();}
        }catch(SecurityException e3){
            desconectabotones();
        }
    }

    /**
     * Stage 1 loader for the games-won board; the empty fallback is gated on pargan still equal to
     * defrec.
     */
    private void lPG_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_ganadas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPG_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no_friends
                    collection = 0;
                    Depuracion2("no_friends:"+initcpu);
                    if(isSignedIn()){lPG_CPU();}
                }
                else{
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint){
                        if((isSignedIn() && pargan==defrec)){processResultPG_CPU(null, null, false, false);}
                    }
                    else{
                        if((isSignedIn() && reintentos<maxreint)){lPG_CPU();}
                        else{tim();}
                    }
                }
            }
        });
    }

    /**
     * Stage 1 own-score fallback; same retry shape as iPJ_CPU.
     */
    private void iPG_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_ganadas_cpu),2,0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if(leaderboardScoreAnnotatedData != null) {
                            processResultPG_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }
                        else{
                            reintentos++;
                            if((isSignedIn() && reintentos<maxreint)){iPG_CPU();}
                            else{tim();}
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                reintentos++;
                if((isSignedIn() && reintentos<maxreint)){iPG_CPU();}
                else{tim();}
            }
        });
    }

    /**
     * Stage 0, games played, the first link of the chain. The board value goes to anpar, and npar
     * becomes anpar plus pnpar, so the pending value always adds to what the board already held. A
     * submit also raises anpar to npar, so actualizacpu's later subtraction accounts for what was
     * submitted.
     */
    private void processResultPJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,AnnotatedData<LeaderboardScore> leaderboardScore, boolean isl, boolean isi) {
        try {
            int elem = 0;
            if(initcpu == elem) {
                if(leaderboardScores == null && isl){
                    if(isi){
                        reintentos++;
                        if((isSignedIn() && (reintentos<maxreint || online))){iPJ_CPU();}
                        else{tim();}
                    }
                    else{
                        reintentos++;
                        if((isSignedIn() && (reintentos<maxreint || online))){lPJ_CPU();}
                        else{tim();}
                    }
                }
                else {
                anpar = 0;
                if(isl) {
                    if(leaderboardScores.get().getScores().getCount() > 0) {
                        if(leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            anpar = (int) leaderboardScores.get().getScores().get(0).getRawScore();
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                        else{
                            if(isSignedIn()){iPJ_CPU();}
                            leaderboardScores.get().release();
                            return;
                        }
                    }
                }
                else if(isi ){
                    if(leaderboardScore.get() != null){anpar = (int)leaderboardScore.get().getRawScore();}
                    if (leido == -1) {leido = initcpu;}
                }
                npar = anpar+pnpar;
                Depuracion2("PJ_CPU:"+npar+" "+anpar+" "+pnpar);
                // The gate uses ppcpu from Connected. Example: a board value of 18 with pnpar 2
                // and leido already 0 gives npar 20; it is submitted, then pnpar is cleared and
                // saved.
                if(ppcpu>0 && (leido!=-1 || npar==pnpar)) {
                    if(isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                        if (npar > anpar) {anpar = npar;}
                        if (pnpar > 0) {
                            pnpar = 0;
                            guardrecords(false);}
                    }
                }
                initcpu++;
                actualizacpu();
                // The chain continues with games won.
                if(isSignedIn()){lPG_CPU();}
                }
            }
            if(isl){leaderboardScores.get().release();}
        }catch(SecurityException e3){
            desconectabotones();
        }
    }

    /**
     * Stage 2 loader for the games-lost board; the empty fallback is gated on parper still equal
     * to defrec.
     */
    private void lPP_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_perdidas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no_friends
                    collection = 0;
                    Depuracion2("no_friends:"+initcpu);
                    if(isSignedIn()){lPP_CPU();}
                }
                else{
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint){
                        if((isSignedIn() && parper==defrec)){processResultPP_CPU(null, null, false, false);}
                    }
                    else{
                        if((isSignedIn() && reintentos<maxreint)){lPP_CPU();}
                        else{tim();}
                    }
                }
            }
        });
    }

    /**
     * Stage 2 own-score fallback; same retry shape as iPJ_CPU.
     */
    private void iPP_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_perdidas_cpu),2,0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if(leaderboardScoreAnnotatedData != null) {
                            processResultPP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }
                        else{
                            reintentos++;
                            if((isSignedIn() && reintentos<maxreint)){iPP_CPU();}
                            else{tim();}
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                reintentos++;
                if((isSignedIn() && reintentos<maxreint)){iPP_CPU();}
                else{tim();}
            }
        });
    }

    /**
     * Stage 1, games won, built like the hands-won stage with pargan and ppargan and gated on
     * ppcpu. It unlocks the first-win achievement when a score has been read and the total is
     * positive, then starts lPP_CPU.
     */
    private void processResultPG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores, AnnotatedData<LeaderboardScore> leaderboardScore, boolean isl, boolean isi) {
        try {
            int elem = 1;
            if (initcpu == elem) {
                if (leaderboardScores == null && isl) {
                    if (isi) {
                        reintentos++;
                        if ((isSignedIn() && (reintentos < maxreint || online))) {
                            iPG_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if ((isSignedIn() && (reintentos < maxreint || online))) {
                            lPG_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    int np = pargan;
                    if (leido != -1) {
                        pargan = ppargan;
                    }
                    if (isl) {
                        if (leaderboardScores.get().getScores().getCount() > 0) {
                            if (leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                pargan = ppargan + (int) (leaderboardScores.get().getScores().get(0).getRawScore());
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            } else {
                                pargan = np;
                                if (isSignedIn()) {
                                    iPG_CPU();
                                }
                                leaderboardScores.get().release();
                                return;
                            }
                        }
                    } else if (isi) {
                        if (leaderboardScore.get() != null) {
                            pargan = ppargan + (int) (leaderboardScore.get().getRawScore());
                        }
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    if (ppcpu > 0 && (leido!=-1 || pargan==ppargan)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                            if (ppargan > 0) {
                                ppargan = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (leido!=-1 && pargan > 0 && isSignedIn()) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_partida_cpu));
                    }
                    if (isSignedIn()) {lPP_CPU();}
                }
            }
            if(isl){leaderboardScores.get().release();}
        }catch(SecurityException e3){
            desconectabotones();
        }
    }

    /**
     * Stage 3 loader for the hands-played board; the empty fallback is gated on nman still equal
     * to defrec.
     */
    private void lMJ_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_manos_jugadas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMJ_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no_friends
                    collection = 0;
                    Depuracion2("no_friends:"+initcpu);
                    if(isSignedIn()){lMJ_CPU();}
                    }
                    else{
                        reintentos++;
                        if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint){
                            if((isSignedIn() && nman==defrec)){processResultMJ_CPU(null, null, false, false);}
                        }
                        else{
                            if((isSignedIn() && reintentos<maxreint)){lMJ_CPU();}
                            else{tim();}
                        }
                    }
            }
        });
    }

    /**
     * Stage 3 own-score fallback; same retry shape as iPJ_CPU.
     */
    private void iMJ_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_jugadas_cpu),2,0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if(leaderboardScoreAnnotatedData != null) {
                            processResultMJ_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }
                        else{
                            reintentos++;
                            if((isSignedIn() && reintentos<maxreint)){iMJ_CPU();}
                            else{tim();}
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                reintentos++;
                if((isSignedIn() && reintentos<maxreint)){iMJ_CPU();}
                else{tim();}
            }
        });
    }

    /**
     * Stage 2, games lost, built like stage 1 with parper and pparper; it moves on to the
     * hands-played loader.
     */
    private void processResultPP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,AnnotatedData<LeaderboardScore> leaderboardScore, boolean isl, boolean isi) {
        try {
            int elem = 2;
            int np;
            {
                if (initcpu == elem) {
                    if (leaderboardScores == null && isl) {
                        if (isi) {
                            reintentos++;
                            if ((isSignedIn() && (reintentos < maxreint || online))) {
                                iPP_CPU();
                            } else {
                                tim();
                            }
                        } else {
                            reintentos++;
                            if ((isSignedIn() && (reintentos < maxreint || online))) {
                                lPP_CPU();
                            } else {
                                tim();
                            }
                        }
                    } else {
                        np = parper;
                        if (leido != -1) {
                            parper = pparper;
                        }

                        if (isl) {
                            if (leaderboardScores.get().getScores().getCount() > 0) {
                                if (leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                    parper = pparper + (int) (leaderboardScores.get().getScores().get(0).getRawScore());
                                    if (leido == -1) {
                                        leido = initcpu;
                                    }
                                } else {
                                    parper = np;
                                    if (isSignedIn()) {
                                        iPP_CPU();
                                    }
                                    leaderboardScores.get().release();
                                    return;
                                }
                            }
                        } else if (isi) {
                            if (leaderboardScore.get() != null) {
                                parper = pparper + (int) (leaderboardScore.get().getRawScore());
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                        if (ppcpu > 0 && (leido != -1 || parper == pparper)) {
                            if (isSignedIn()) {
                                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                                if (pparper > 0) {
                                    pparper = 0;
                                    guardrecords(false);
                                }
                            }
                        }
                        initcpu++;
                        actualizacpu();
                        if (isSignedIn()) {
                            lMJ_CPU();
                        }
                    }
                }
            }
            if(isl){leaderboardScores.get().release();}
        }catch(SecurityException e3){
            desconectabotones();
        }
    }

    /**
     * Stage 7 loader for the best-hand board; the empty fallback requires the -1/500 marker still
     * in mejmanjug and mejmanord.
     */
    private void lMejM_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_mano_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejM_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no_friends
                    collection = 0;
                    Depuracion2("no_friends:"+initcpu);
                    if(isSignedIn()){lMejM_CPU();}
                }
                else{
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint){
                        if((isSignedIn() && mejmanjug==-1 && mejmanord==500)){processResultMejM_CPU(null, null, false, false);}
                    }
                    else{
                        if((isSignedIn() && reintentos<maxreint)){lMejM_CPU();}
                        else{tim();}
                    }
                }
            }
        });
    }

    /**
     * Stage 7 own-score fallback; same retry shape as iPJ_CPU.
     */
    private void iMejM_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_mano_cpu),2,0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if(leaderboardScoreAnnotatedData != null) {
                            processResultMejM_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }
                        else{
                            reintentos++;
                            if((isSignedIn() && reintentos<maxreint)){iMejM_CPU();}
                            else{tim();}
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                reintentos++;
                if((isSignedIn() && reintentos<maxreint)){iMejM_CPU();}
                else{tim();}
            }
        });
    }

    /**
     * Stage 6, best game. The board score is unpacked into a jug/ord pair, which replaces the
     * current best only if it beats the pending pair: by difference first, then by jug on a tie.
     * The pending pair itself, not the merged one, is what gets submitted. The stage then moves to
     * best hand.
     */
    private void processResultMejP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,AnnotatedData<LeaderboardScore> leaderboardScore, boolean isl, boolean isi) {
        try {
            int elem = 6;
            int np, npo;
            int nparjug,nparord;
            long raw;
            if(initcpu == elem) {
                if(leaderboardScores == null && isl){
                    if(isi){
                        reintentos++;
                        if((isSignedIn() && (reintentos<maxreint || online))){iMejP_CPU();}
                        else{tim();}
                    }
                    else{
                        reintentos++;
                        if((isSignedIn() && (reintentos<maxreint || online))){lMejP_CPU();}
                        else{tim();}
                    }
                }
                else {
                // Starting at 50 keeps the zero-ord achievement test false when no score is
                // unpacked.
                nparord = 50;
                np = mejparjug;
                npo = mejparord;
                if(leido != -1) {
                    mejparjug = pmejparjug;
                    mejparord = pmejparord;
                }
                if(isl) {
                    if(leaderboardScores.get().getScores().getCount() > 0) {
                        if(leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            raw = leaderboardScores.get().getScores().get(0).getRawScore();
                            // the score is the player's points plus 100 times the point difference
                            nparjug = (int)(raw-(raw/100)*100);
                            // Unpacking inverts jug + 100 × (jug − ord). Example: raw 2070 gives
                            // jug 70 and ord 70 − 2000/100 = 50.
                            nparord = (int)(nparjug-(raw-nparjug)/100);
                            // Java division truncates toward zero, so a negative raw needs a
                            // correction. Example: raw -5970 gives jug -70 and ord -70 −
                            // (-5900/100) = -11; adding 100 and 101 yields jug 30 and ord 90,
                            // which pack back to -5970.
                            if(nparjug<0){nparjug += 100; nparord += 101;}
                            if((nparjug-nparord) > (pmejparjug-pmejparord) || (((nparjug-nparord) == (pmejparjug-pmejparord)) && nparjug>pmejparjug)){
                                mejparjug = nparjug;
                                mejparord = nparord;}
                            if (leido == -1) {leido = initcpu;}
                        }
                        else{
                            mejparjug = np;
                            mejparord = npo;
                            if(isSignedIn()){iMejP_CPU();}
                            leaderboardScores.get().release();
                            return;
                        }
                    }
                }
                else if(isi){
                    if(leaderboardScore.get() != null){
                        raw = leaderboardScore.get().getRawScore();
                        nparjug = (int)(raw-(raw/100)*100);
                        nparord = (int)(nparjug-(raw-nparjug)/100);
                        if(nparjug<0){nparjug += 100; nparord += 101;}
                        if((nparjug-nparord) > (pmejparjug-pmejparord) || (((nparjug-nparord) == (pmejparjug-pmejparord)) && nparjug>pmejparjug)){
                            mejparjug = nparjug;
                            mejparord = nparord;}
                    }
                    if (leido == -1) {leido = initcpu;}
                }
                try {
                    // The zero-ord achievement checks the pending best and the unpacked board
                    // score, not the merged result.
                    if (leido != -1 && (pmejparord == 0 || nparord == 0) && isSignedIn()) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                    }
                    // The pending best is submitted only when it holds a real pair and either a
                    // score was read or nothing from the board replaced it. The pair is then reset
                    // to 0/50 and saved.
                    if (!(pmejparjug == 0 && pmejparord == 50) && (leido != -1 || (mejparjug == (pmejparjug) && mejparord == (pmejparord))) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_partida_cpu), pmejparjug + (pmejparjug - pmejparord) * 100);
                        pmejparjug = 0;
                        pmejparord = 50;
                        guardrecords(false);
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {lMejM_CPU();}
                }catch(SecurityException e3){
                    desconectabotones();
                    return;
                }
                }
            }
            if(isl){leaderboardScores.get().release();}
        }catch(SecurityException e3){
            desconectabotones();
        }
    }

    /**
     * Stage 8 loader for the worst-game board; the empty fallback requires the 50/0 marker still
     * in perparjug and perparord.
     */
    private void lPerP_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_peor_partida_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPerP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no_friends
                    collection = 0;
                    Depuracion2("no_friends:"+initcpu);
                    if(isSignedIn()){lPerP_CPU();}
                }
                else{
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint){
                        if((isSignedIn() && perparjug==50 && perparord==0)){processResultPerP_CPU(null, null, false, false);}
                    }
                    else{
                        if((isSignedIn() && reintentos<maxreint)){lPerP_CPU();}
                        else{tim();}
                    }
                }
            }
        });
    }

    /**
     * Stage 8 own-score fallback; same retry shape as iPJ_CPU.
     */
    private void iPerP_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_partida_cpu),2,0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if(leaderboardScoreAnnotatedData != null) {
                            processResultPerP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }
                        else{
                            reintentos++;
                            if((isSignedIn() && reintentos<maxreint)){iPerP_CPU();}
                            else{tim();}
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                reintentos++;
                if((isSignedIn() && reintentos<maxreint)){iPerP_CPU();}
                else{tim();}
            }
        });
    }

        /**
         * Stage 7, best hand. The board score is the jug value alone, and ord is derived as 120
         * minus it. The board value replaces the best when its jug is higher than the pending one,
         * or equal with a lower ord. Thresholds of 80 and 100 on either the board value or the
         * pending jug unlock two achievements. The pending best is then submitted if the gate
         * allows, and the worst-game stage starts.
         */
        private void processResultMejM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,AnnotatedData<LeaderboardScore> leaderboardScore, boolean isl, boolean isi) {
        try {
            int elem = 7;
            int nmcpu,pmanordt,pmanjugt;
            if(initcpu == elem) {
                if(leaderboardScores == null && isl){
                    if(isi){
                        reintentos++;
                        if((isSignedIn() && (reintentos<maxreint || online))){iMejM_CPU();}
                        else{tim();}
                    }
                    else{
                        reintentos++;
                        if((isSignedIn() && (reintentos<maxreint || online))){lMejM_CPU();}
                        else{tim();}
                    }
                }
                else {
                pmanordt = mejmanord;
                pmanjugt = mejmanjug;
                if(leido != -1) {
                    mejmanjug = pmejmanjug;
                    mejmanord = pmejmanord;
                }
                // Starting at -1 keeps both achievement thresholds false when no score was read.
                nmcpu = -1;
                if (isl) {
                    if (leaderboardScores.get().getScores().getCount() > 0) {
                        if (leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            nmcpu = (int) leaderboardScores.get().getScores().get(0).getRawScore();
                            // Example: an empty pending jug of -1 and a board value of 85 give
                            // mejmanjug 85 and mejmanord 35.
                            if (nmcpu > pmejmanjug || (nmcpu == pmejmanjug && (120 - nmcpu) < pmejmanord)) {
                                mejmanjug = nmcpu;
                                mejmanord = 120 - mejmanjug;}
                            if (leido == -1) {
                                leido = initcpu;}
                        } else {
                            mejmanjug = pmanjugt;
                            mejmanord = pmanordt;
                            if (isSignedIn()) {iMejM_CPU();}
                            leaderboardScores.get().release();
                            return;
                        }
                    }
                } else if (isi) {
                    if (leaderboardScore.get() != null) {
                        nmcpu = (int) leaderboardScore.get().getRawScore();
                        if (nmcpu > pmejmanjug || (nmcpu == pmejmanjug && (120 - nmcpu) < pmejmanord)) {
                            mejmanjug = nmcpu;
                            mejmanord = 120 - mejmanjug;}}
                    if (leido == -1) {
                        leido = initcpu;}}
                try {
                    if (leido != -1 && (nmcpu >= 80 || pmejmanjug >= 80) && isSignedIn()) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_ronda_cpu_80_o_ms));
                    }
                    if (leido != -1 && (nmcpu >= 100 || pmejmanjug >= 100) && isSignedIn()) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_ronda_cpu_100_o_ms));
                    }
                    // Same gate as the best-game stage: a real pending pair, and either a score
                    // was read or the board did not replace it.
                    if (pmejmanjug != -1 && pmejmanord != 500 && (leido != -1 || (mejmanjug == (pmejmanjug) && mejmanord == (pmejmanord))) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_mano_cpu), pmejmanjug);
                        pmejmanjug = -1;
                        pmejmanord = 500;
                        guardrecords(false);}
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {lPerP_CPU();}
                }catch(SecurityException e3){
                    desconectabotones();
                    return;
                }}}
           if(isl){leaderboardScores.get().release();}
        }catch(SecurityException e3){
            desconectabotones();
        }
    }

    /**
     * Stage 9 loader for the worst-hand board; the empty fallback requires the 500/-1 marker still
     * in permanjug and permanord.
     */
    private void lPerM_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_peor_mano_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPerM_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no_friends
                    collection = 0;
                    Depuracion2("no_friends:"+initcpu);
                    if(isSignedIn()){lPerM_CPU();}
                }
                else{
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint){
                        if((isSignedIn() && permanjug==500 && permanord==-1)){processResultPerM_CPU(null, null, false, false);}
                    }
                    else{
                        if((isSignedIn() && reintentos<maxreint)){lPerM_CPU();}
                        else{tim();}
                    }
                }
            }
        });
    }

    /**
     * Stage 9 own-score fallback; same retry shape as iPJ_CPU.
     */
    private void iPerM_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_mano_cpu),2,0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if(leaderboardScoreAnnotatedData != null) {
                            processResultPerM_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }
                        else{
                            reintentos++;
                            if((isSignedIn() && reintentos<maxreint)){iPerM_CPU();}
                            else{tim();}
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                reintentos++;
                if((isSignedIn() && reintentos<maxreint)){iPerM_CPU();}
                else{tim();}
            }
        });
    }

    /**
     * Stage 8, worst game, the mirror of stage 6. The packed score carries ord in its low part,
     * and the pair replaces the worst when ord minus jug is larger, or equal with a higher ord.
     * The pending worst is submitted under the same gate as the best game before the worst-hand
     * stage starts.
     */
    private void processResultPerP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,AnnotatedData<LeaderboardScore> leaderboardScore, boolean isl, boolean isi) {
        try {
            int elem = 8;
            int npj, npo;
            int nparjug,nparord;
            long raw;
            if(initcpu == elem) {
                if(leaderboardScores == null && isl){
                    if(isi){
                        reintentos++;
                        if((isSignedIn() && (reintentos<maxreint || online))){iPerP_CPU();}
                        else{tim();}
                    }
                    else{
                        reintentos++;
                        if((isSignedIn() && (reintentos<maxreint || online))){lPerP_CPU();}
                        else{tim();}
                    }
                }
                else {
                npo = perparord;
                npj = perparjug;
                if(leido != -1){
                    perparjug = pperparjug;
                    perparord = pperparord;
                }

                if(isl) {
                    if(leaderboardScores.get().getScores().getCount() > 0) {
                        if(leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            raw = leaderboardScores.get().getScores().get(0).getRawScore();
                            // the score is the CPU's points plus 100 times the point difference
                            nparord = (int)(raw-(raw/100)*100);
                            // Example: raw 4080 gives ord 80 and jug 80 − 4000/100 = 40. A
                            // negative raw is corrected by adding 100 to ord and 101 to jug, as in
                            // the best-game stage.
                            nparjug = (int)(nparord-(raw-nparord)/100);
                            if(nparord<0){nparord += 100; nparjug += 101;}
                            if((nparord-nparjug) > (pperparord-pperparjug) || (((nparord-nparjug) == (pperparord-pperparjug)) && nparord>pperparord)){
                                perparjug = nparjug;
                                perparord = nparord;}
                            if (leido == -1) {leido = initcpu;}
                        }
                        else{
                            perparjug = npj;
                            perparord = npo;
                            if(isSignedIn()){iPerP_CPU();}
                            leaderboardScores.get().release();
                            return;
                        }
                    }
                }
                else if(isi){
                    if(leaderboardScore.get() != null){
                        raw = leaderboardScore.get().getRawScore();
                        nparord = (int)(raw-(raw/100)*100);
                        nparjug = (int)(nparord-(raw-nparord)/100);
                        if(nparord<0){nparord += 100; nparjug += 101;}
                        if((nparord-nparjug) > (pperparord-pperparjug) || (((nparord-nparjug) == (pperparord-pperparjug)) && nparord>pperparord)){
                            perparjug = nparjug;
                            perparord = nparord;}
                    }
                    if (leido == -1) {leido = initcpu;}
                }
                try {
                    // Submits the pending worst only when it holds a real pair and either a score
                    // was read or the board did not replace it, then resets it to 50/0 and saves.
                    if (!(pperparjug == 50 && pperparord == 0) && (leido != -1 || (perparjug == (pperparjug) && perparord == (pperparord))) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_partida_cpu), pperparord + (pperparord - pperparjug) * 100);
                        pperparjug = 50;
                        pperparord = 0;
                        guardrecords(false);
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {lPerM_CPU();}
                }catch(SecurityException e3){
                    desconectabotones();
                    return;
                }
                }
            }
            if(isl){leaderboardScores.get().release();}
        }catch(SecurityException e3){
            desconectabotones();
        }
    }

    /**
     * Stage 9, the last one. The board jug value gives ord as 120 minus it, and replaces the worst
     * when that ord is higher than the pending one, or equal with a lower jug. After submitting
     * the pending worst, no further loader is started; the stage moves to 10 instead.
     */
    private void processResultPerM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,AnnotatedData<LeaderboardScore> leaderboardScore, boolean isl, boolean isi) {
        try {
            int elem = 9;
            int nmcpu,pmanordt,pmanjugt;
            if(initcpu == elem) {
            if(leaderboardScores == null && isl){
                if(isi){
                    reintentos++;
                    if((isSignedIn() && (reintentos<maxreint || online))){iPerM_CPU();}
                    else{tim();}
                }
                else{
                    reintentos++;
                    if((isSignedIn() && (reintentos<maxreint || online))){lPerM_CPU();}
                    else{tim();}
                }
            }
            else {
                pmanordt = permanord;
                pmanjugt = permanjug;
                if(leido != -1) {
                    permanjug = ppermanjug;
                    permanord = ppermanord;
                }
                if(isl) {
                    if(leaderboardScores.get().getScores().getCount() > 0) {
                        if(leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)){
                            nmcpu = (int) leaderboardScores.get().getScores().get(0).getRawScore();
                            // Example: a board value of 30 gives ord 90, which replaces a pending
                            // worst whose ord is 70.
                            if((120-nmcpu) >  ppermanord || ((120-nmcpu) ==  ppermanord && nmcpu<ppermanjug)){
                                permanjug = nmcpu;
                                permanord = (120-permanjug);}
                            if (leido == -1) {leido = initcpu;}
                        }
                        else{
                            permanjug = pmanjugt;
                            permanord = pmanordt;
                            if(isSignedIn()){iPerM_CPU();}
                            leaderboardScores.get().release();
                            return;
                        }
                    }
                }
                else if(isi){
                    if(leaderboardScore.get() != null) {
                        nmcpu = (int) leaderboardScore.get().getRawScore();
                        if ((120 - nmcpu) > ppermanord || ((120 - nmcpu) == ppermanord && nmcpu < ppermanjug)) {
                            permanjug = nmcpu;
                            permanord = (120 - permanjug);}
                    }
                    if (leido == -1) {leido = initcpu;}
                }
                if(ppermanjug != 500 && ppermanord != -1 && (leido != -1 || (permanjug == (ppermanjug) && permanord == (ppermanord))) && isSignedIn()) {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_mano_cpu), ppermanjug);
                    ppermanjug = 500;
                    ppermanord = -1;
                    guardrecords(false);
                }
            // Moving to 10 hands control to the stage-10 branch of actualizacpu, which reruns,
            // finishes or reloads depending on leido.
            initcpu++;
            actualizacpu();
            }
            }
            if(isl){leaderboardScores.get().release();}
        }catch(SecurityException e3){
            desconectabotones();
        }
    }

    /**
     * Runs on the Timer's own thread. The null test makes a run do nothing once the timer has been
     * dropped. Otherwise it clears the retry count, reissues the current stage through the
     * own-score loaders and cancels the timer, so the repeating schedule fires only once.
     */
    class MyTimerTask3 extends TimerTask {
        public void run() {
            if(timer3 != null) {
                reintentos = 0;
                recact();
                timer3.cancel();
                timer3 = null;
            }
        }
   }

    /**
     * Schedules the single resume used once a stage has given up. An unchanged initonl + initcpu
     * since the previous call means no progress, so the wait grows from 10 s to 61 s. Example:
     * giving up at stage 4 twice in a row waits 10 s, then 61 s. While a timer is pending, further
     * calls only log.
     */
    private void tim(){
        if(timer3==null) {
            if (initonl + initcpu == antinit) {
                delay = 61000;
            } else {
                delay = 10000;
            }
            antinit = initonl + initcpu;

            Depuracion2("itim:" + initcpu + " " + initonl + " " + antinit + " " + delay);
            timer3 = new Timer();
            this.myTimerTask3 = new MyTimerTask3();
            // Scheduled with a period, but the task cancels the timer on its first run.
            timer3.schedule(myTimerTask3, delay, delay);
        }
        else{Depuracion2("timer3_nonull");}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default games options stored here are the scopes Connected checks before the player
        // lookup.
        signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

        // A session that is already signed in connects at once; otherwise onResume may try a
        // silent sign-in.
        if(isSignedIn()) {
            Connected();
        }
    }

    /**
     * Tries only when the last account lacks the games scopes. A successful silent sign-in
     * connects, unless Connected has already run since the last pause.
     */
    protected void signInSilently() {
        final GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this),
                options.getScopeArray())) {
            GoogleSignInClient signInClient =
                    GoogleSignIn.getClient(this, options);
            signInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                if(isSignedIn() && !conectado) {Connected();}
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects after every pause, since onPause clears conectado. When signed out, a silent
        // sign-in is only tried once a chain has started (initcpu above 0).
        if(isSignedIn()){
            if(conectado==false) {Connected();}
        }
        else if (initcpu>0) {
            signInSilently();
            }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending resume is dropped; on the next resume, Connected restarts the current stage
        // through recactl instead.
        if (timer3!=null){timer3.cancel(); timer3 = null;}
        // Saved locally only, without posting to the service.
        guardrecords(false);
        // Cleared so that onResume runs Connected again.
        conectado = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        final SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
        // At a fresh start, the unprefixed records are loaded so they are available before any
        // sign-in.
        if(initcpu==0){cargarecords(settings,"",true);}
    }

    /**
     * Timer path: reissues the current stage with the own-score loader. Stage 10, or any value
     * outside 0 to 9, does nothing.
     */
    private void recact() {
        if (isSignedIn() ){
            if(initcpu==0){iPJ_CPU();}
            else if(initcpu==1){iPG_CPU();}
            else if(initcpu==2){iPP_CPU();}
            else if(initcpu==3){iMJ_CPU();}
            else if(initcpu==4){iMG_CPU();}
            else if(initcpu==5){iMP_CPU();}
            else if(initcpu==6){iMejP_CPU();}
            else if(initcpu==7){iMejM_CPU();}
            else if(initcpu==8){iPerP_CPU();}
            else if(initcpu==9){iPerM_CPU();}
        }
    }

    /**
     * Reconnect path: reissues the current stage with the player-centered loader, so the
     * first-entry check runs again.
     */
    private void recactl() {
        if (isSignedIn() ){
            if(initcpu==0){
                lPJ_CPU();}
            else if(initcpu==1){lPG_CPU();}
            else if(initcpu==2){lPP_CPU();}
            else if(initcpu==3){lMJ_CPU();}
            else if(initcpu==4){lMG_CPU();}
            else if(initcpu==5){lMP_CPU();}
            else if(initcpu==6){lMejP_CPU();}
            else if(initcpu==7){lMejM_CPU();}
            else if(initcpu==8){lPerP_CPU();}
            else if(initcpu==9){lPerM_CPU();}
        }
    }

    /**
     * Both logging hooks have empty bodies in this class, so every call to them has no effect
     * here.
     */
    protected void Depuracion(String cad){
    }

    protected void Depuracion2(String cad){
    }

    /**
     * Posts the full set of totals for a known player to the service. Counts go as plain numbers,
     * best and worst games packed as in actpend, and best and worst hands as their jug value. A
     * reply whose first line is exactly "1" clears the service-pending set and saves. At stage 10,
     * the leaderboard-pending values are submitted first.
     */
    class actSQL extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        protected String doInBackground(String... position) {
            HttpURLConnection con = null;
            try {
                String cod = position[0];
                // Without a player id nothing is posted, and the returned error string never
                // equals "1".
                if(cod.equals("")){
                    Depuracion2("Error_cplayer_upd");
                    return "Error_cplayer_upd";
                }
                String link = "https://records.example/php/BR_UPD.php";

                // Each name and value is URL-encoded into a form body; VC is sent as a fixed
                // number.
                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(cod, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
                data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(44), "UTF-8");
                data += "&" + URLEncoder.encode("PJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
                data += "&" + URLEncoder.encode("PG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
                data += "&" + URLEncoder.encode("PP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
                // Same packing as actpend: jug 70 and ord 50 send 2070.
                data += "&" + URLEncoder.encode("MejP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejparjug+(mejparjug-mejparord)*100), "UTF-8");
                data += "&" + URLEncoder.encode("PerP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(perparord+(perparord-perparjug)*100), "UTF-8");
                data += "&" + URLEncoder.encode("MJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(nman), "UTF-8");
                data += "&" + URLEncoder.encode("MG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mangan), "UTF-8");
                data += "&" + URLEncoder.encode("MP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(manper), "UTF-8");
                data += "&" + URLEncoder.encode("MejM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejmanjug), "UTF-8");
                data += "&" + URLEncoder.encode("PerM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(permanjug), "UTF-8");

                URL url = new URL(link);
                con = (HttpURLConnection) url.openConnection();
                // Enabling output makes HttpURLConnection send the body as a POST.
                con.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(data);
                wr.flush();

                // Reading the input stream waits for the reply. An HTTP error status makes it
                // throw, which turns into the Exception2 string.
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Only the first line of the reply is kept.
                String line = reader.readLine();
                // Read Server Response
                if (line != null) {
                    sb.append(line);
                }
                reader.close();
                return sb.toString();
            } catch (Exception e) {
                Depuracion2("Exception2(actSQL_rec): " + e.getMessage());
                return "Exception2: " + e.getMessage();
            }
            finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        protected void onPostExecute(String result) {
            Depuracion2("actSQL_rec:"+result);
            // Any other reply, including an exception string, leaves the service-pending values
            // for the next post.
            if(result.equals("1")){
                spnpar = defrec;
                sppargan = defrec;
                spparper = defrec;
                spnman = defrec;
                spmangan = defrec;
                spmanper = defrec;
                spmejmanjug = -1;
                spmejmanord = 500;
                spmejparjug = 0;
                spmejparord = 50;
                sppermanjug = 500;
                sppermanord = -1;
                spperparjug = 50;
                spperparord = 0;
                // On the service route, actualizacpu never reaches its submit branch, so pending
                // leaderboard values are submitted here.
                if(initcpu==10){actpend();}
                guardrecords(false);
            }
        }
    }

    class getSQL extends AsyncTask<String, Void, String> {
        /**
         * Context used to build the achievements clients from the background thread.
         */
        private Context context;

        public getSQL(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
        }
        protected String doInBackground(String... position) {
            HttpURLConnection con = null;
            try {
                String cod = position[0];
                String link = "https://records.example/php/BR_GET.php";
                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(cod, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
                Depuracion2("PG_sql_get_1:"+data);

                URL url = new URL(link);
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                Depuracion2("PG_sql_get_spnman:"+spnman);
                // Only the first line of the reply is read, and it is parsed as one JSON object.
                String line = reader.readLine();
                boolean cargado = false;

                // Read Server Response
                if (line != null) {
                    Depuracion2("PG_sql_line:"+line);
                    sb.append(line);
                    cargado = true;
                }
                // An empty reply skips parsing and ends in a null result, so onPostExecute still
                // starts the chain at stage 0.
                if(cargado && !sqldat){
                    JSONObject jo = new JSONObject(sb.toString());
                    npar = jo.getInt("PJ_CPU");
                    pargan = jo.getInt("PG_CPU");
                    parper = jo.getInt("PP_CPU");
                    int nparort;
                    // packed game scores: points plus 100 times the point difference
                    nparort = jo.getInt("MejP_CPU");
                    // Same unpacking as processResultMejP_CPU, in int arithmetic: 2070 gives
                    // mejparjug 70 and mejparord 50.
                    mejparjug = nparort-nparort/100*100;
                    mejparord = mejparjug-(nparort-mejparjug)/100;
                    if(mejparjug<0){mejparjug+=100;mejparord+=101;}
                    nparort = jo.getInt("PerP_CPU");
                    // Worst game unpacks ord first: 4080 gives perparord 80 and perparjug 40.
                    perparord = nparort-nparort/100*100;
                    perparjug = perparord-(nparort-perparord)/100;
                    if(perparord<0){perparord+=100;perparjug+=101;}
                    nman = jo.getInt("MJ_CPU");
                    mangan = jo.getInt("MG_CPU");
                    manper = jo.getInt("MP_CPU");
                    mejmanjug = jo.getInt("MejM_CPU");
                    // A hand record carries only its jug value; ord is rebuilt as 120 minus it.
                    mejmanord = 120-mejmanjug;
                    permanjug = jo.getInt("PerM_CPU");
                    permanord = 120-permanjug;
                    sqldat = true;
                    // Setting the stage to 10 keeps onPostExecute from starting the chain and
                    // leaves recactl with nothing to resume.
                    initcpu = 10;
                    initonl = 10;
                    // The service-pending values are merged only after the loaded totals are in
                    // place, so they add onto the service's numbers.
                    actpendSQL();
                    if (isSignedIn()) {
                        if (mangan > 0) {
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).setStepsImmediate(getString(R.string.achievement_ganar_500_rondas_cpu), mangan);
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_ganar_ronda_contra_cpu));
                        }
                        if (mangan>manper && nman >= 500) {
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_ganar_a_la_cpu_en_rondas));
                        }
                        if (pargan > 0) {
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_ganar_partida_cpu));
                        }
                        if (mejparord == 0) {
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                        }
                        if (mejmanjug >= 80) {
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_ganar_ronda_cpu_80_o_ms));
                        }
                        if (mejmanjug >= 100) {
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_ganar_ronda_cpu_100_o_ms));
                        }
                    }
                    // actualizacpu and actualizaonl run on the main thread; with sqldat now true,
                    // they only reset the retry count.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            actualizacpu();
                            actualizaonl();
                        }
                    });
                    reader.close();
                    return sb.toString();
                }
                reader.close();
            } catch (Exception e) {
                // A failure at any point, including a reply that is not the expected JSON, leaves
                // sqldat false, even if some totals were already assigned.
                sqldat = false;
                return "Exception2: " + e.getMessage();
            }
            finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Only a fresh start triggers the chain; a chain already under way or finished is left
            // alone.
            if(!sqldat && initcpu==0){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Depuracion2("get_nodata");
                            // The chain always begins with the games-played centered load.
                            lPJ_CPU();
                        }catch(SecurityException e3){
                            desconectabotones();
                        }
                    }});
            }
        }
    }

    /**
     * Posts the same form body as actSQL; guardrecords uses it while no service copy has been
     * loaded. A "1" reply clears the service-pending set and saves, but without the leaderboard
     * submit that actSQL does.
     */
    class guardSQL extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        protected String doInBackground(String... position) {
            HttpURLConnection con = null;
            try {
                String cod = position[0];
                // With an empty player id nothing is posted, and the error string leaves the
                // pending values alone.
                if(cod.equals("")){Depuracion2("Error_cplayer");return "Error_cplayer";}
                Depuracion2("sql_guard");
                String link = "https://records.example/php/BR_INS.php";

                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(cod, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
                data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(44), "UTF-8");
                data += "&" + URLEncoder.encode("PJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
                data += "&" + URLEncoder.encode("PG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
                data += "&" + URLEncoder.encode("PP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
                data += "&" + URLEncoder.encode("MejP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejparjug+(mejparjug-mejparord)*100), "UTF-8");
                data += "&" + URLEncoder.encode("PerP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(perparord+(perparord-perparjug)*100), "UTF-8");
                data += "&" + URLEncoder.encode("MJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(nman), "UTF-8");
                data += "&" + URLEncoder.encode("MG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mangan), "UTF-8");
                data += "&" + URLEncoder.encode("MP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(manper), "UTF-8");
                data += "&" + URLEncoder.encode("MejM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejmanjug), "UTF-8");
                data += "&" + URLEncoder.encode("PerM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(permanjug), "UTF-8");

                URL url = new URL(link);
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = reader.readLine();
                // Read Server Response
                if (line != null) {
                    sb.append(line);
                }
                reader.close();
                return sb.toString();
            } catch (Exception e) {
                return "Exception2: " + e.getMessage();
            }
            finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        protected void onPostExecute(String result) {
            Depuracion2("PG_sql_g2:"+result);
            // Only an exact "1" as the first reply line counts as accepted; anything else keeps
            // the service-pending values.
            if(result.equals("1")){
                Depuracion2("PG_sql_g_ok:"+result);

                spnpar = defrec;
                sppargan = defrec;
                spparper = defrec;
                spnman = defrec;
                spmangan = defrec;
                spmanper = defrec;
                spmejmanjug = -1;
                spmejmanord = 500;
                spmejparjug = 0;
                spmejparord = 50;
                sppermanjug = 500;
                sppermanord = -1;
                spperparjug = 50;
                spperparord = 0;
                guardrecords(false);
            }
        }
    }

}
