/*
 * Runs a two-player Brisca card game between the user and the computer, or a remote opponent when
 * the inherited online flag is set, drawing cards, piles and labels as views placed by margins on
 * one RelativeLayout. Play moves through handler-delayed steps. A card is played (JugClick for the
 * user, ordenador then fin for the computer), finbaza judges and animates the trick, and
 * finanimacion files it and may swap the trump card. continua then deals and picks the next mover
 * until finalmano ends the round. Shared counters and flags hold that state; graba saves it to
 * SharedPreferences and carga rebuilds the screen and resumes from it.
 */
package com.game.brisca;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.util.Locale;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnTouchListener
{
    static boolean anunciof;
    /**
     * Together with anunciof, decides in onCreate whether an interstitial is tried, which happens
     * only when anuncioi is 0 and anunciof is false. It becomes 2 after one is shown and 1
     * otherwise. It travels through the intent extras, the saved instance state and the result set
     * by salir.
     */
    static int anuncioi;
    String Empate,GanaOp;
    Handler HandlerOrd,HandlerI;
    /**
     * The whole deck in dealt order. barajar fills it, ncartas indexes the next card to draw, and
     * index 39, the last card, is the face-up trump whose palo sets the trump suit. Hands, table
     * and piles hold references to these same objects, so editing a tcarta here edits it
     * everywhere it appears.
     */
    tcarta[] carta=new tcarta[40];
    /**
     * Cards the user has won, in the order taken; nj counts them and gnj counts how many backs are
     * already drawn on the user's pile.
     */
    tcarta[] jugcar=new tcarta[40];
    /**
     * Cards the computer has won, counted by no and drawn on its pile up to gno.
     */
    tcarta[] ordcar=new tcarta[40]; 
    /**
     * The user's hand, kept compact so entries 0 to ncj-1 are live; playing a card shifts the
     * later ones left.
     */
    tcarta[] cartasj=new tcarta[3];
    /**
     * The computer's hand, live entries 0 to nco-1, kept compact the same way.
     */
    tcarta[] cartaso=new tcarta[3];
    /**
     * Cards on the table for the current trick: entry 0 is the lead, entry 1 the reply, and ncmes
     * counts them.
     */
    tcarta[] cartasm=new tcarta[2];
    /**
     * Value copies of the last completed trick, entry 0 being the lead. A valor of 0 means no
     * trick yet and hides the replay options. These are separate objects created in onCreate, so
     * later shuffles of carta do not alter them.
     */
    tcarta[] ucartasm=new tcarta[2];
    ImageView Icartasm[]=new ImageView[2];
    ImageView Icartaso[]=new ImageView[3];
    ImageView Icartasj[]=new ImageView[3];
    Bitmap rmback,rback;
    /**
     * Match wins after each round. Entry npartidas-1 holds the running total, and finalmano copies
     * the previous entry forward before adding the new win.
     */
    int puntuacionord[]=new int[20];
    int puntuacionjug[]=new int[20];
    /**
     * Padding around each card image in pixels; onCreate recomputes it from the card height.
     */
    int cpad=15;
    int npartidas,sumord=0,sumjug=0;
    int fsumjug,fsumord;
    /**
     * Base delay in milliseconds for computer moves and animations. The trick animation lasts
     * vel/3, and cargaconf stretches vel by 1.5 in demo mode.
     */
    int vel=1000;
    String name="";
    String msgonline="";
    int ctapete=0;
    int cdorso=0;    
    int cmarcador=0;
    boolean nofiligrana=false;
    boolean ganord; //Se usa para visualizar las ultimas bazas. Almacena el resultado de la ultima baza.
    boolean uganord;
    /**
     * True when the computer leads the current trick; finbaza sets it to whichever side won the
     * trick.
     */
    boolean ordpri;
    int nivel; //0=Principiante 1=Intermedio 2=Avanzado
    /**
     * True while the user may not play, during the computer's turn or between steps; delayed
     * runnables check it before acting.
     */
    boolean pausado=true;
    /**
     * Replay state of the last trick: 0 none, 1 started from an end-of-round dialog (so the dialog
     * is shown again afterwards), 2 started from the menu.
     */
    int pausado2=0;
    /**
     * pfinbaza, pfinanimacion and pcambio mark a trick resolution, an animation or a trump swap
     * still pending. They are saved so carga can finish that step after a restart.
     */
    boolean pfinbaza=false;
    boolean pfinanimacion=false;
    boolean pcambio=false;
    boolean sonido=true;
    boolean mospun=false;
    boolean mospar=true;
    boolean marind=true;
    boolean animacion=true;
    boolean cargar=true;
    boolean salir=false;
    boolean demostracion=false;
    boolean finmano=false;
    boolean selinf=false; //Si seleccionado cambiar triunfo
    boolean selinford=false; //Si por defecto cambia triunfo (solo cambia la seleccion del triunfo por la de la carta de triunfo)
    /**
     * Deck-count label mode read from preferences. 0 shows the remaining count whenever cards
     * remain, 1 shows it only when five or fewer remain, and other values hide it.
     */
    int mosncartas=1;
    boolean numgrandes=true;
    boolean autocambia=true;
    boolean vnombres=false;
    
    /**
     * True during the 500 ms gap after nuevo or a restore; touches, card clicks, the back key and
     * the context menu are ignored until the delayed start clears it.
     */
    boolean pnuevo=false;
    boolean pmsg=false;
    
    /**
     * caro is the index chosen by pensar in whichever hand it last ran on, or -1. ncj, nco and
     * ncmes count cards in the user's hand, the computer's hand and on the table. no and nj count
     * won cards, and ncartas is the next deck index. gno and gnj count pile backs already drawn.
     */
    int caro,ncj,nco,no,nj,ncmes,ncartas,gnj,gno,ncar;
    /**
     * Sample ids returned by SoundPool.load in onCreate, which psonido plays once samples are
     * loaded.
     */
    int striunfo,sbaza,sechar,serror;
    /**
     * sepm is the pile stacking step in source-art pixels; anchoc and altoc are the on-screen card
     * width and height fixed in onCreate.
     */
    int sepm,anchoc,altoc;

    boolean soundLoaded;

    SoundPool soundPool;
    MediaPlayer mp;

    /**
     * Per-card bitmap cache indexed [valor-1][palo-1], filled lazily by numeros and emptied in
     * onCreate.
     */
    Bitmap[][] bcarta = new Bitmap[10][4];
    /**
     * Source bitmap sizes for low- and high-definition card art; oalto and oancho take one pair,
     * and every scale factor divides by them.
     */
    final double oaltold=110,oanchold=80,oaltohd=351,oanchohd=229;
    boolean cartashd = false;
    final int sepmhd=6,sepmld=2;
    /**
     * Index of the user and of the opponent in Tjug, Tjmes, nombres and gtjug.
     */
    int hjug=0,ojug=1;
    TextView[] Tjug = new TextView[2];
    TextView[] Tjmes = new TextView[2];
    String[] nombres = new String[2];
    /**
     * True when that player's label is drawn over the foot of the cards with a grey box instead of
     * under them; selactjug restores the grey when the highlight moves away.
     */
    boolean[] gtjug = new boolean[2];
    int TSize,TSize3,oposy;
    double TEsc;

    //Valor en puntos de cada carta
    int[] vcartas={0,11,0,10,0,0,0,0,2,3,4};
    //Orden de fuerza de cada carta
    int[] ocartas={0,10,1,9,2,3,4,5,6,7,8};
    /**
     * Finer card weights for the advanced level. Low cards get half steps (2 is 0.5, 7 is 2.5),
     * while values 8 to 10, the three and the ace stay above every low card, so cheaper discards
     * sort first.
     */
    double[] vpcartas={0.0,10.0,0.5,9.0,1.0,1.5,2.0,2.5,3.0,3.5,4.0};

    float antx=0,anty=0;
    /**
     * Left edge of each user card slot while dragging, plus one extra entry holding the screen
     * width as the right bound.
     */
    int[] posivx = new int[4];
    
    boolean oland;
    double oalto,oancho;
    
    /**
     * Index of the user card being touched, or -1; movida turns true once the finger has moved
     * past the drag threshold.
     */
    int mov = -1;
    float posx = 0;
    float posy = 0;
    long antt = 0;
    boolean movida=false;
    /**
     * Card size percentage from the TCarta preference, 0 for the automatic or "Original" sizes. At
     * 94 or more, labels are drawn over the cards and landscape gaps narrow.
     */
    int IntTcarta=0;

    /**
     * Canvases over mutable bitmaps for the two won-card piles, the sideways trump card and the
     * deck stack; drawing on them and invalidating the owning ImageView updates the screen.
     */
    Canvas marordCan,marjugCan,infCan,monCan;
    Bitmap marordBmp,marjugBmp,infBmp,monBmp;
    ImageView marjugIv,marordIv,Imonton,Imontoninf,Imover;

    public class ttirada
    {
        int caro;
        tcarta[] carm;
        boolean estar;
        public ttirada(int icaro,tcarta[] icarm,boolean iestar)
        {
            caro=icaro;
            carm=icarm;
            estar=iestar;
        }
    }

    /**
     * A card as a mutable value and suit pair. valor 1 to 10 gives strength and points through
     * ocartas and vcartas, palo 1 to 4 gives the suit, and 0 marks an empty slot while shuffling.
     */
    public class tcarta
    {
        int valor;
        int palo;
        public tcarta(int ivalor,int ipalo)
        {
            valor=ivalor;
            palo=ipalo;
        }        
        /**
         * Builds the drawable name from a suit prefix and the printed number. Values 8 to 10 are
         * printed as 10 to 12, so valor 9 of palo 2 gives "cop11", or "cop11hd" with HD art.
         */
        public String getbitmapname() 
        {
            String tpalo="";
            if (palo==1) tpalo="oro";
            else if (palo==2) tpalo="cop";
            else if (palo==3) tpalo="esp";
            else tpalo="bas";
            
            int aux=valor; 
            if (valor>7) aux+=2;
            if (cartashd)
            {
                return(tpalo+Integer.toString(aux)+"hd");
            }
            else
            {
             return(tpalo+Integer.toString(aux));   
            }
        }
    }

    AlertDialog alertDialog=null;
    private Toast toast;
    /**
     * Cancels the previous toast first, so a new message replaces it instead of waiting behind it.
     */
    public void showToast(String texto,int tiempo)
    {
        if (toast!=null) 
        {
          toast.cancel();  
        }
        toast = Toast.makeText(getApplicationContext(),texto,tiempo);
        toast.show();
    }       
    
    /**
     * Shuffles by placing each card, value by value and suit by suit, into a randomly chosen empty
     * slot, then deals three cards each and refreshes the count label. Every placement picks
     * uniformly among the slots still empty, which gives a uniformly random order.
     */
    public void barajar() {
    	int pos,cuenta;

        //Inicilizamos baraja
        for (int i=0;i<40;i++) {
            carta[i].valor=0;
            carta[i].palo=0;
        }
        
        //Barajamos
        for (int m=1;m<=10;m++) {        	
        	for (int j=1;j<=4;j++) {
        		// The bound equals the number of free slots. For value m and suit j, 4*(m-1)+(j-1)
        		// cards are already placed, so pos runs from 1 to 41-4(m-1)-j. The first card
        		// picks from 1 to 40 and the last has only slot 1.
        		pos=(int)(1+Math.random()*(41-(4*(m-1))-j));
        		cuenta=0;
        		for (int i=0;i<40;i++) {
        			if (carta[i].valor==0) {
        				cuenta++;
        				if (cuenta==pos) {
        					carta[i].valor=m;
        					carta[i].palo=j;
        				}
        			}
	        	}	
        	}
        }
        ncmes=0;
        ncj=3;
        nco=3;
        // Deals carta[0..2] to the user and carta[3..5] to the computer without alternating, so
        // ncartas becomes 6 and the next draw is carta[6].
        for (int i=0;i<ncj;i++) cartasj[i]=carta[i];
        for (int i=0;i<nco;i++) cartaso[i]=carta[i+3];
        ncartas=ncmes+ncj+nco;

        dncartas();
    }

    /**
     * Shows how many cards remain in the deck for mode 0, or for mode 1 when five or fewer remain.
     * With ncartas 36 and mode 1 the label reads 4; at 40 it is hidden.
     */
    public void dncartas()
    {
        if (ncartas<40&&(mosncartas==0||mosncartas==1&&40-ncartas<=5))
        {
            ((TextView)findViewById(R.id.TV_NCartas)).setText(Integer.toString(40-ncartas));
            findViewById(R.id.TV_NCartas).setVisibility(View.VISIBLE);
        }
        else findViewById(R.id.TV_NCartas).setVisibility(View.GONE);
    }    
    
    /**
     * The status bar height comes from the launching intent's "StatusBar" extra, 0 when absent;
     * every layout formula subtracts it from Height.
     */
    public int getStatusBarHeight() 
    {    
        return(getIntent().getExtras().getInt("StatusBar",0));
    }
    
    
    /**
     * Returns the usable height in pixels. When the real display is not portrait it takes getSize,
     * swapping width and height if the window and real metrics disagree on orientation. Otherwise,
     * or if that gave 0, it uses the intent's Height and Width extras, keeping the larger for a
     * portrait window and the smaller otherwise. When that changed the passed height, it also
     * subtracts the window width's excess over it.
     */
    public int Height()
    {
        int altura=0,ancho;
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DisplayMetrics rm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(rm);
        
        boolean verticalReal = (rm.heightPixels > rm.widthPixels && rm.heightPixels != 0);
        if (!verticalReal)
        {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            ancho = size.x;
            altura = size.y;

            if (dm.widthPixels>dm.heightPixels&&rm.widthPixels<rm.heightPixels || dm.widthPixels<dm.heightPixels&&rm.widthPixels>rm.heightPixels)
            {
                int aux=altura;
                altura=ancho;
                ancho=aux;
            }             
        }
        if (altura==0) 
        {              
            altura=getIntent().getExtras().getInt("Height", dm.heightPixels);
            ancho=getIntent().getExtras().getInt("Width", dm.widthPixels);
            if (dm.heightPixels>dm.widthPixels)
            {
                altura=Math.max(altura, ancho);
            }
            else
            {
                altura=Math.min(altura, ancho);
            }    
            if (altura!=getIntent().getExtras().getInt("Height", dm.heightPixels)&&dm.widthPixels-getIntent().getExtras().getInt("Height", dm.heightPixels)>0)
            {
                altura=altura-(dm.widthPixels-getIntent().getExtras().getInt("Height", dm.heightPixels));
            }            
        }
        
        return(altura);
    }
    
    /**
     * Returns the usable width from getSize with the same orientation swap as Height. If that gave
     * 0, it falls back to the Height and Width extras, taking the larger for a landscape window.
     * When the result differs from the passed width, it adds the window width's excess over the
     * passed height.
     */
    public int Width()
    {
        int altura,ancho;
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DisplayMetrics rm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(rm);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        ancho = size.x;
        altura = size.y;
        if (dm.widthPixels>dm.heightPixels&&rm.widthPixels<rm.heightPixels || dm.widthPixels<dm.heightPixels&&rm.widthPixels>rm.heightPixels)
        {
            int aux=altura;
            altura=ancho;
            ancho=aux;
        }             

        if (ancho==0) 
        {              
            int ealtura=getIntent().getExtras().getInt("Height", dm.heightPixels);
            int eancho=getIntent().getExtras().getInt("Width", dm.widthPixels);
            if (dm.widthPixels>dm.heightPixels)
            {
                ancho=Math.max(ealtura, eancho);
            }
            else
            {
                ancho=Math.min(ealtura, eancho);
            }    
            if (ancho!=eancho&&dm.widthPixels-ealtura>0)
            {
                ancho=ancho+(dm.widthPixels-ealtura);
            }            
        }
        
        return(ancho);
    }   
    
    /**
     * Lays out the computer's hand face down in the top third, centres the row, hides unused slots
     * and places the opponent's name label beside or over the first card.
     */
    public void dcarord()
    {
        int i,cs=cpad,desx=cpad,desy;
        double ax,my,fy,oy;

        // ax is the gap between cards in units of cpad, and my is the share of spare vertical
        // space above the row. Landscape uses the full height (fy 1); portrait keeps a 6% top
        // offset and 88% of the height.
        if (oland)
        {
            fy=1;
            if (Width()*1.00/Height()<1.42&&IntTcarta>=94)
            {
                ax=1;
            }
            else
            {
                ax=2;
            }
            my=0.75;
            oy=0;
        }
        else
        {
            ax=0.5;
            fy=0.88;
            oy=0.06;
            my=0.5;
        }
        // HD art widens the gaps by 2.5/1.75, about 1.43, so ax 2 becomes about 2.86.
        if (cartashd) ax=ax*2.5/(3.5/2);
        // Example in portrait with usable height 900, altoc 140 and cpad 7: 900*0.06 + (900*0.88/3
        // - 154)*0.5 = 54 + 55, so desy is 109.
        desy=(int)((Height()-getStatusBarHeight())*oy+((Height()-getStatusBarHeight())*(fy/3)-(2*cpad+altoc))*my);
        for (i=0;i<3;i++)
        { 
            if (i<nco)
            {              
                Icartaso[i].setImageBitmap(rback);
                // The row is centred. With width 1000, nco 3, anchoc 100, cpad 5 and ax 2 the row
                // is 5*2*2 + 110*3 = 350 wide, so px starts at 325 and steps by 100+5*4 = 120,
                // giving 325, 445 and 565.
                int px=(int)((Width()-(cs*ax*(nco-1)+((cpad*2+anchoc)*nco)))/2)+i*(int)((anchoc+cpad*(ax+2)));
                ((RelativeLayout.LayoutParams)Icartaso[i].getLayoutParams()).setMargins(px, desy, 0, 0);  
                Icartaso[i].setLayoutParams(Icartaso[i].getLayoutParams());
                Icartaso[i].setPadding(cpad, cpad, cpad, cpad);   
                Icartaso[i].setVisibility(View.VISIBLE);
                if (i==0) desx=px;
            }
            else
            {
                Icartaso[i].setVisibility(View.GONE);   
            }
        }
        
        // With no cards left, the label is anchored as if one card were centred.
        if (nco==0) desx=(int)((Width()-(anchoc+cpad*2))/2.0);

        RelativeLayout.LayoutParams jugpar=(RelativeLayout.LayoutParams)Tjug[ojug].getLayoutParams();
        // Large cards, or a label that would fall off the bottom, put the label over the card
        // foot. An empty hand then gets a transparent box instead of a grey one floating over
        // nothing.
        if (IntTcarta>=94||desy+altoc+cpad*1.5+TSize3>Height()-getStatusBarHeight())
        {
            if (nco==0) 
            {
                setTextEmpty(Tjug[ojug]);
            }
            else
            {
                GradientDrawable bd=(GradientDrawable)Tjug[ojug].getBackground();
                bd.setColor(0xff999999);
            }
            jugpar.setMargins(desx+2*cpad,desy+altoc-TSize3+cpad, 0, 0);
            gtjug[ojug]=true;
        }
        else
        {   
            setTextEmpty(Tjug[ojug]);
            jugpar.setMargins(desx+cpad,(int)(desy+altoc+cpad*1.5), 0, 0);
            gtjug[ojug]=false;
        }
        // Raising the label and the floating drag view keeps them drawn above the card images that
        // were just repositioned.
        Tjug[ojug].bringToFront();
        Imover.bringToFront();
        RelativeLayout paux=(RelativeLayout)findViewById(R.id.LayoutP);
        paux.requestLayout();
        paux.invalidate();
    }

    /**
     * Redraws the deck area: the trump card turned sideways into infCan, and a stack of backs in
     * monCan with one back per three remaining cards.
     */
    public void dcarmon()
    {
        Matrix mtx = new Matrix();
        // carta[39] is the trump card; it is scaled to card size and turned 90 degrees so it lies
        // under the stack.
        Bitmap mbmp=numeros(carta[39]);
        mtx.postRotate(90);                               
        mtx.preScale((float)anchoc/(float)mbmp.getWidth(),(float)altoc/(float)mbmp.getHeight());
        Bitmap rnum=Bitmap.createBitmap(mbmp,0,0,mbmp.getWidth(),mbmp.getHeight(),mtx,true);
        infCan.drawBitmap(rnum,0,0,null);
        Imontoninf.invalidate();
        monCan.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
        // With ncartas 6, 34 cards remain and round(34/3) = 11 backs are drawn. Each is shifted
        // left by one step sd = round(sepm*anchoc/oancho), from x = 10*sd down to 0, so the stack
        // shortens as cards are drawn.
        for (int k=1;k<=Math.round((40-ncartas)/3.0);k++)
        {
            monCan.drawBitmap(rback,(int)(Math.round(34.0/3.0)*Math.round(sepm*anchoc/oancho)-k*Math.round(sepm*anchoc/oancho)),0,null);
        }
        Imonton.invalidate();
        // Both views hide once the deck is empty; the trump view hides too because carta[39] is
        // dealt as the last card.
        if (ncartas>39)
        {
            Imonton.setVisibility(View.GONE);
        }
        else Imonton.setVisibility(View.VISIBLE);
        if (ncartas>=40)
        {
            Imontoninf.setVisibility(View.GONE);
        }
        else Imontoninf.setVisibility(View.VISIBLE);
    }

    /**
     * Assumes the view's background is a GradientDrawable, as onCreate sets; any other background
     * makes the cast throw.
     */
    public void setBackgroundEmpty(ImageView v)
    {
        GradientDrawable bd=(GradientDrawable)v.getBackground();
        bd.setColor(0x00000000);
    }

    public void setBackgroundColor(ImageView v,int color)
    {
        GradientDrawable bd=(GradientDrawable)v.getBackground();
        bd.setColor(color);
    }
    
    /**
     * Returns the scaled face of a card, building it with cnumeros on first use. Requires valor 1
     * to 10 and palo 1 to 4; an empty card (0,0) would index -1.
     */
    public Bitmap numeros(tcarta c)
    {
        if (bcarta[c.valor-1][c.palo-1]==null)
        {
            bcarta[c.valor-1][c.palo-1]=cnumeros(c);
        }
        
        return(bcarta[c.valor-1][c.palo-1]);
    }
    
    /**
     * Decodes the art named by getbitmapname and scales it to anchoc by altoc. For HD art with
     * large numbers enabled, it stamps the printed number in a badge at the top-left corner and
     * again, upside down, at the bottom-right.
     */
    public Bitmap cnumeros(tcarta c)
    {
        Bitmap bOrig = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(c.getbitmapname(), "drawable", getPackageName()));
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Matrix matrix = new Matrix();
        float ax=(float)(anchoc/oancho);
        float ay=(float)(altoc/oalto);
        matrix.postScale(ax,ay);
        Bitmap bfin=Bitmap.createBitmap(anchoc,altoc,bOrig.getConfig());
        Canvas canvas=new Canvas(bfin);        
        canvas.drawBitmap(bOrig,matrix,paint);
        if (cartashd&&numgrandes)
        {
            int aux;
            if (c.valor<8) aux=c.valor;
            else aux=c.valor+2;
            Bitmap bnm,bnm3;
            Paint ptext = new Paint();
            ptext.setStyle(Paint.Style.FILL);
            ptext.setColor(0xff000000);
            ptext.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            ptext.setFlags(Paint.FILTER_BITMAP_FLAG);
            ptext.setAntiAlias(true);
            ptext.setTextSize(ay*37);
            //tx: posicion del fondo del numero, ty: posicion del texto
            int tx,ty;
            // Single digits sit further right than two-digit numbers. Offsets are in source-art
            // pixels, scaled by ax and ay.
            if (aux<10)
            {
                tx=5;
                ty=10;
            }
            else
            {
                tx=14;
                ty=7;
            }
            // The wider badge is b2 for 11 and b3 for 10 and 12.
            if (aux<10) 
            {
                bnm=BitmapFactory.decodeResource(getResources(),R.drawable.b);
            }
            else if (aux==11) 
            {
                bnm=BitmapFactory.decodeResource(getResources(),R.drawable.b2);
            }
            else
            {
                bnm=BitmapFactory.decodeResource(getResources(),R.drawable.b3);   
            }
            // A 3 uses a separate top badge chosen by suit (palo 4 or the rest); the bottom corner
            // keeps the plain badge.
            if (aux==3)
            {
                if (c.palo==4)
                {
                    bnm3=BitmapFactory.decodeResource(getResources(),R.drawable.b3b);
                }
                else
                {
                    bnm3=BitmapFactory.decodeResource(getResources(),R.drawable.b3o);
                }
            }
            else bnm3=bnm;
            Bitmap nbOrig=Bitmap.createBitmap(bnm3,0,0,bnm3.getWidth(),bnm3.getHeight(),matrix,true);
            Bitmap nbOrig2=Bitmap.createBitmap(bnm,0,0,bnm.getWidth(),bnm.getHeight(),matrix,true);
    
            canvas.drawBitmap(nbOrig,ax*tx,ay*10,null);
            canvas.drawText(""+aux,ax*ty,ay*40,ptext);
            // Rotating the canvas 180 degrees about the card centre makes the same drawing calls
            // land mirrored in the opposite corner.
            canvas.rotate(180,anchoc/2,altoc/2);                  
            canvas.drawBitmap(nbOrig2,ax*tx,ay*10,null);
            canvas.drawText(""+aux,ax*ty,ay*40,ptext);
        }
        
        return(bfin);
    }
    
    /**
     * Lays out the user's hand face up in the bottom third like dcarord and places the user's
     * label. With borrar false the label's current background is kept, so reordering by drag does
     * not clear the turn highlight.
     */
    public void dcarjug(boolean borrar)
    {
        int i,desx=cpad,desy,cs=cpad;
        double ax,my,fy,oy;
        
        // A pending drag is cancelled first: the hidden card shows again and the floating copy
        // hides before positions change.
        if (mov!=-1)
        {
            if (movida)
            {
                Icartasj[mov].setVisibility(View.VISIBLE);
                Imover.setVisibility(View.GONE);
            }
            mov=-1;
        }

        if (oland)
        {
            fy=1;
            if (Width()*1.00/Height()<1.42&&IntTcarta>=94)
            {
                ax=1;
            }
            else
            {
                ax=2;
            }
            my=0.25;
            oy=0;
        }
        else
        {
            ax=0.5;
            fy=0.88;
            oy=0.06;
            my=0.5;
        }
        if (cartashd) ax=ax*2.5/(3.5/2);
        // Example in landscape with usable height 1000, altoc 200 and cpad 10: 1000*2/3 + (333.3 -
        // 220)*0.25 = 666.7 + 28.3, so desy is 695.
        desy=(int)((Height()-getStatusBarHeight())*(fy*2.0/3.0+oy)+((double)(Height()-getStatusBarHeight())/3*fy-(2*cpad+altoc))*my);     
        for (i=0;i<3;i++)
        { 
            if (i<ncj)
            {  
                Icartasj[i].setImageBitmap(numeros(cartasj[i]));
                int px=(int)((Width()-(cs*ax*(ncj-1)+((cpad*2+anchoc)*ncj)))/2)+(int)((anchoc+cpad*(ax+2)))*i;
                ((RelativeLayout.LayoutParams)Icartasj[i].getLayoutParams()).setMargins(px, desy, 0, 0);  
                Icartasj[i].setLayoutParams(Icartasj[i].getLayoutParams());
                Icartasj[i].setPadding(cpad, cpad, cpad, cpad);
                Icartasj[i].setVisibility(View.VISIBLE);
                if (i==0) desx=px;
            }
            else
            {
                Icartasj[i].setVisibility(View.GONE);   
            }
        }
        
        if (ncj==0) desx=(int)((Width()-(anchoc+cpad*2))/2.0);

        RelativeLayout.LayoutParams jugpar=(RelativeLayout.LayoutParams)Tjug[hjug].getLayoutParams();
        // Besides large cards and bottom overflow, portrait with the match score shown outside the
        // labels also reserves room for that score text at the bottom.
        if (IntTcarta>=94||(!oland&&mospar&&!marind&&desy+altoc+cpad*1.5+TSize3>Height()-getStatusBarHeight()-TEsc*4-(0.80*TSize+0.55*TSize)/0.9)||desy+altoc+cpad*1.5+TSize3>Height()-getStatusBarHeight())
        {
            if (ncj==0) 
            {
                if (borrar) setTextEmpty(Tjug[hjug]);
            }
            else
            {
                GradientDrawable bd=(GradientDrawable)Tjug[hjug].getBackground();
                if (borrar) bd.setColor(0xff999999);
            }
            jugpar.setMargins(desx+2*cpad,desy+altoc-TSize3+cpad, 0, 0);
            gtjug[hjug]=true;
        }
        else
        {   
            if (borrar) setTextEmpty(Tjug[hjug]);
            jugpar.setMargins(desx+cpad,(int)(desy+altoc+cpad*1.5), 0, 0);
            gtjug[hjug]=false;
        }
        Tjug[hjug].bringToFront();
        Imover.bringToFront();  
        RelativeLayout paux=(RelativeLayout)findViewById(R.id.LayoutP);
        paux.requestLayout();
        paux.invalidate();
    }
     
    /**
     * Shows up to two table cards in the middle third. With ganor true it shows the last trick
     * from ucartasm, with name labels coloured for the winner. Otherwise names appear only when
     * vnombres is set.
     */
    public void dcarmes(tcarta carm[],int carm0,boolean ganor)
    {
        int i,desy,desx;
        double ax;
        
        if (oland)
        {

            if (Width()*1.00/Height()<1.42&&IntTcarta>=94)
            {
                ax=1;
            }
            else
            {
                ax=2;
            }
            
        }
        else
        {
            ax=0.5;
        }
        if (cartashd) ax=ax*2.5/(3.5/2);
        i=0;
        while (i<2) //Solo 2 cartas en la mesa
        { 
            if (i<carm0)
            {  
                Icartasm[i].setImageBitmap(numeros(carm[i]));   
                
                // The card is centred in the middle third. With usable height 900, altoc 140 and
                // cpad 7, desy = 300 + (300-154)/2 = 373.
                desy=(int)((double)(Height()-getStatusBarHeight())/3+((double)(Height()-getStatusBarHeight())/3-(2*cpad+altoc))/2);
                
                // In landscape, or once the deck is exhausted, cards centre on the whole width;
                // otherwise they centre in the space to the right of the deck stack.
                if (oland||ncartas==40)
                {
                    long j=Width();
                    desx=(int)Math.round((j-((anchoc+cpad*2)*carm0+Math.round(cpad*ax*(carm0-1))))/2.0+i*Math.round(anchoc+cpad*(ax+2)));
                }
                else
                {
                    double j=Width()-Imonton.getLayoutParams().width+anchoc*0.89-Math.round(altoc*0.4);
                    desx=(int)Math.round((j-((anchoc+cpad*2)*carm0+Math.round(cpad*ax*(carm0-1))))/2.0+Imonton.getLayoutParams().width-anchoc*0.89+Math.round(altoc*0.4)+i*Math.round(anchoc+cpad*(ax+2)));
                }
                    
                ((RelativeLayout.LayoutParams)Icartasm[i].getLayoutParams()).setMargins(desx, desy, 0, 0);  
                Icartasm[i].setLayoutParams(Icartasm[i].getLayoutParams());
                Icartasm[i].setPadding(cpad, cpad, cpad, cpad); 
                Icartasm[i].setVisibility(View.VISIBLE);
                if (vnombres||ganor)
                {
                    Boolean ganaord;
                    // ganaord tells whether the computer played card 0. Live tricks use ordpri. In
                    // a replay, if card 1 won, the computer led exactly when it lost, so the value
                    // is !uganord; otherwise the computer led when it won.
                    if (!ganor) ganaord = ordpri;
                    else if (ocartas[ucartasm[1].valor]>ocartas[ucartasm[0].valor]&&ucartasm[1].palo==ucartasm[0].palo||(ucartasm[1].palo==carta[39].palo&&ucartasm[1].palo!=ucartasm[0].palo)) ganaord=!uganord;
                    else ganaord=uganord;
                    if ((i==0&&ganaord)||(i==1&&!ganaord)) Tjmes[i].setText(nombre(ojug));
                    else 
                    {
                        Tjmes[i].setText(nombre(hjug));
                    }
                    RelativeLayout.LayoutParams jugpar=(RelativeLayout.LayoutParams)Tjmes[i].getLayoutParams();
                    if (IntTcarta<94)
                    {   
                        setTextEmpty(Tjmes[i]);
                        jugpar.setMargins(desx+cpad,desy+altoc+cpad, 0, 0);
                    }
                    else
                    {
                        GradientDrawable bd=(GradientDrawable)Tjmes[i].getBackground();
                        bd.setColor(0xff999999);
                        jugpar.setMargins(desx+2*cpad,desy+altoc-TSize3+cpad, 0, 0);
                    }    
                    Tjmes[i].setVisibility(View.VISIBLE);
                    Tjmes[i].bringToFront();  
                    
                    int c1,c2;
                    if (cmarcador==1)
                    {
                        c1=Color.rgb(255,255,255);
                        c2=Color.rgb(0,0,0);
                    }
                    else 
                    {
                        c1=Color.rgb(0,0,0);
                        c2=Color.rgb(255,255,255);
                    }
                    
                    // In a replay the winner's labels take colour c1 and the loser's c2; outside
                    // replays both use c2. The pair swaps with cmarcador so the text contrasts
                    // with the chosen marker style.
                    if (ganor&&((((i==0&&ganaord)||(i==1&&!ganaord))&&uganord)||(((i==0&&!ganaord)||(i==1&&ganaord))&&!uganord)))
                    {
                        Tjmes[i].setTextColor(c1);
                    }    
                    else
                    {
                         Tjmes[i].setTextColor(c2);
                    }                                         
                }
                else
                {
                    Tjmes[i].setVisibility(View.GONE);    
                }                
            }
            else
            {
                Icartasm[i].setVisibility(View.GONE);   
                if (vnombres)Tjmes[i].setVisibility(View.GONE);
            }
            i++;
        }
        // The layout is refreshed only when labels were touched.
        if (vnombres||ganor)
        {
            RelativeLayout paux=(RelativeLayout)findViewById(R.id.LayoutP);
            paux.requestLayout();
            paux.invalidate();
        }
    }
    
    /**
     * Resets a hand's counters: it shuffles and deals when asked, empties both won piles and marks
     * the last trick empty, which hides replay.
     */
    public void nuevo2(boolean bdebaraj)
    {
        if (bdebaraj) barajar();
        
    	nj=0;
    	no=0;
    	gnj=0;
    	gno=0;
    	ucartasm[0].valor=0;
    }
    
    /**
     * Writes the match score line and the match format. pungana 1 means a single round, 2 best of
     * three, and any other value best of five. With marind the scores go into the player labels
     * through dibmarind instead.
     */
    public void partida(boolean mostrar)
    {
    	String sOrd,sJug;
    	
        if (online) {
            sOrd=getString(R.string.op);	
        } else {
            sOrd=getString(R.string.ord);
        }
    	sJug=getString(R.string.jug);
        
        if (mostrar)
        {
            if (marind)
            {
                dibmarind();
                ((TextView)findViewById(R.id.textViewPartida)).setText("");         
            }
            else if (pungana==1)
            {
                ((TextView)findViewById(R.id.textViewPartida)).setText("");         
            }
            else if (npartidas==0)
            {
                ((TextView)findViewById(R.id.textViewPartida)).setText(sOrd+": 0 - "+sJug+": 0");         
            }
            else
            {
                ((TextView)findViewById(R.id.textViewPartida)).setText(sOrd+": "+puntuacionord[npartidas-1]+" - "+sJug+": "+puntuacionjug[npartidas-1]);
            }
            if (pungana==1)
            {
                ((TextView)findViewById(R.id.textPartida)).setText(getString(R.string.unaronda));         
            }
            else
            {
                int np;
                if (pungana==2) np=3;
                else np=5;
                ((TextView)findViewById(R.id.textPartida)).setText(getString(R.string.partida)+" ("+getString(R.string.mejorde)+" "+np+" "+getString(R.string.rondas)+")");    
            }
            findViewById(R.id.textPartida).setVisibility(View.VISIBLE);   
            findViewById(R.id.textViewPartida).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.textPartida).setVisibility(View.GONE);
            findViewById(R.id.textViewPartida).setVisibility(View.GONE);
        }
  
    }
    
    /**
     * Recomputes both round point totals from the won piles and writes them into the player
     * labels. With both options on, a label reads like "NAME: 2 (45)", meaning 2 rounds won and 45
     * points this round. Rounds won are left out for single-round games.
     */
    public void dibmarind()
    {
        //Marcador Individual
        sumord=0;
        sumjug=0;
        for (int k=0;k<no;k++)
        {
            sumord+=vcartas[ordcar[k].valor];
        }
        for (int k=0;k<nj;k++)
        {
            sumjug+=vcartas[jugcar[k].valor];
        }
        for (int k=0;k<2;k++)
        {
            String sm,sa;
            if (k==0) sm=Integer.toString(sumjug);
            else sm=Integer.toString(sumord);
            if (npartidas==0) sa="0";
            else
            {
                if (k==0) sa=Integer.toString(puntuacionjug[npartidas-1]);
                else sa=Integer.toString(puntuacionord[npartidas-1]);
            }
            if (mospun&&mospar&&pungana!=1) Tjug[k].setText(nombre(k)+": "+sa+" ("+sm+")");  
            else if (mospun) Tjug[k].setText(nombre(k)+": ("+sm+")");
            else if (mospar&&pungana!=1) Tjug[k].setText(nombre(k)+": "+sa);  
        }
    }
    
    /**
     * Recomputes sumord and sumjug by summing vcartas over each won pile; a pile holding valor 1,
     * 3 and 10 scores 11+10+4 = 25. It then shows them in the round score line, unless marind
     * moves them into the labels.
     */
    public void puntos(boolean mostrar)
    {
        TextView MarView;
    	String sOrd;
    	
        if (online) 
        {
            sOrd=getString(R.string.op);	
        } 
        else
        {
            sOrd=getString(R.string.ord);
        }
        sumord=0;
        sumjug=0;	

	for (int k=0;k<no;k++)
        {
            sumord+=vcartas[ordcar[k].valor];
        }
	for (int k=0;k<nj;k++)
        {
            sumjug+=vcartas[jugcar[k].valor];
	}
        MarView=(TextView)findViewById(R.id.textViewMarc);   
        if (mostrar)
        {
            if (marind)
            {
                dibmarind();
            }
            else
            {
                MarView.setText(sOrd+": "+sumord+" - "+getString(R.string.jug)+": "+sumjug);
            }
       
        }
        if (mostrar&&!marind)
        {
            MarView.setVisibility(View.VISIBLE);
            findViewById(R.id.textMano).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.textViewMarc).setVisibility(View.GONE);
            findViewById(R.id.textMano).setVisibility(View.GONE);
        }
    }
    
    /**
     * Closes a match. It updates offline match counters and best and worst match records, submits
     * leaderboard scores or counts them as pending, and shows the result. Demo matches exit;
     * otherwise the dialog offers accept and last-trick replay. finpar false means the match was
     * already counted and only the dialog is rebuilt, as cargadialogs does.
     */
    public void ganpar(boolean finpar)
    {
        String mostrar;
        
        // pp sums the pending lost and won match counters; scores are submitted only while it is
        // 0, and otherwise each new result adds to its own pending counter.
        int pp=pparper+ppargan;
        int dif=puntuacionjug[npartidas-1]-puntuacionord[npartidas-1];
        int nspgd=mejparjug-mejparord;    
        int nspd=perparjug-perparord;    
        int spnpgd=spmejparjug-spmejparord;
        int spnpd=spperparjug-spperparord;
        int npg=pmejparjug-pmejparord;    
        int npp=pperparjug-pperparord;    
        
        if (!demostracion&&finpar&&!online)
        {
            npar++;
            spnpar++;
            if (isSignedIn()&&leido==0&&initcpu>=minrec&&pp==0)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
            }
            else pnpar++;
        }
        // A match beats the stored best when the user's margin is larger, or equal with more user
        // wins. The worst record mirrors this with the smallest margin and more computer wins.
        if ((dif>nspgd||(dif==nspgd&&puntuacionjug[npartidas-1]>mejparjug))&&!demostracion&&finpar&&!online)
        {
            mejparjug=puntuacionjug[npartidas-1];
            mejparord=puntuacionord[npartidas-1];
        }
        if ((dif<nspd||(dif==nspd&&puntuacionord[npartidas-1]>perparord))&&!demostracion&&finpar&&!online)
        {
            perparjug=puntuacionjug[npartidas-1];    
            perparord=puntuacionord[npartidas-1];
        }
        if ((dif>spnpgd||(dif==spnpgd&&puntuacionjug[npartidas-1]>spmejparjug))&&!demostracion&&finpar&&!online)
        {
            spmejparjug=puntuacionjug[npartidas-1];
            spmejparord=puntuacionord[npartidas-1];
        }
        if ((dif<spnpd||(dif==spnpd&&puntuacionord[npartidas-1]>spperparord))&&!demostracion&&finpar&&!online)
        {
            spperparjug=puntuacionjug[npartidas-1];    
            spperparord=puntuacionord[npartidas-1];
        }
        if (!online)
        {
            if ((dif>npg||(dif==npg&&puntuacionjug[npartidas-1]>pmejparjug))&&!demostracion&&finpar)
            {
                if (isSignedIn()&&leido==0&&initcpu>=minrec&&pmejparjug==0&&pmejparord==50)
                {
                    // The score packs margin and wins: a 3-1 win submits (3-1)*100+3 = 203, so
                    // margin ranks first and wins break ties.
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_partida_cpu), (puntuacionjug[npartidas-1]-puntuacionord[npartidas-1])*100+puntuacionjug[npartidas-1]);
                }
                else
                {
                    pmejparjug=puntuacionjug[npartidas-1];
                    pmejparord=puntuacionord[npartidas-1];
                }
            }
            if ((dif<npp||(dif==npp&&puntuacionord[npartidas-1]>pperparord))&&!demostracion&&finpar)
            {
                if (isSignedIn()&&leido==0&&initcpu>=minrec&&pperparjug==50&&pperparord==0)
                {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_partida_cpu), (puntuacionord[npartidas-1]-puntuacionjug[npartidas-1])*100+puntuacionord[npartidas-1]);
                }
                else
                {
                    pperparjug=puntuacionjug[npartidas-1];
                    pperparord=puntuacionord[npartidas-1];
                }
            }
        }       
        if (puntuacionord[npartidas-1]>puntuacionjug[npartidas-1])
        {
            mostrar=(GanaOp+" "+getString(R.string.lapartida)+": "+puntuacionord[npartidas-1]+" - "+puntuacionjug[npartidas-1]);
            if ((!demostracion&&finpar)&&!online)
            {
                parper++;
                spparper++;
                if (isSignedIn()&&leido==0&&initcpu>=minrec&&pp==0)
                {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                }
                else pparper++;
            }
        }
        else
        {
            mostrar=(getString(R.string.ganaspartida)+": "+puntuacionjug[npartidas-1]+" - "+puntuacionord[npartidas-1]); 
            if ((!demostracion&&finpar)&&!online)
            {
               pargan++;
               sppargan++;
               if (isSignedIn()&&leido==0&&initcpu>=minrec&&pp==0)
               {
                   Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                   Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
               }
               else ppargan++;
               if (isSignedIn())
               {
                   Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_partida_cpu)); 
                   if (puntuacionord[npartidas-1]==0)
                   {
                       Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida)); 
                   }                   
               } 
               
            }
        }
        
        // Demo matches exit straight away with no dialog and no saved records.
        if (demostracion) 
        {
            salir();
        }
        else
        {
            // Records are saved before the dialog, so leaving through it cannot lose them.
            if (finpar) guardrecords(true);   
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(mostrar)
                   .setCancelable(false)
                   .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() 
                   {
                       public void onClick(DialogInterface dialog, int id) 
                       {
                           salir();
                       }
                   });
            // Replay is offered only when a trick has been played this hand.
            if (ucartasm[0].valor>0) builder.setNeutralButton(getString(R.string.vultbazad), new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int id) 
                {
                    vultbaza(true);
                }
            });
            alertDialog = builder.create();
            if (!isFinishing())alertDialog.show();              
        }   
    }
  
    /**
     * Returns the configured name for player k, except that an online opponent always gets the
     * generic label. Empty names fall back to the upper-cased user, opponent or computer string.
     */
    protected String nombre(int k)
    {
        String nombre;
        if (!nombres[k].equals("")&&(!online||k==hjug)) nombre=nombres[k];
        else
        {
            if (k==hjug)
            {
                nombre=getString(R.string.jug).toUpperCase(Locale.getDefault());
            }
            else
            {
                if (online)
                {
                    nombre=getString(R.string.op).toUpperCase(Locale.getDefault());
                }
                else
                {
                    nombre=getString(R.string.ord).toUpperCase(Locale.getDefault());
                }
            }
        }
        return(nombre);
    
    }
    /**
     * Starts a hand by reshuffling and resetting counters. When dibujar is set it also redraws
     * hands, table, deck and labels, clears both pile canvases and refreshes the score lines; when
     * it is not, carga rebuilds the screen later.
     */
    public void nuevo3(boolean dibujar)
    {

        nuevo2(true);
        if (dibujar)
        {
            for (int k=0;k<2;k++)
            {
                Tjug[k].setText(nombre(k));
            }

            dcarord();
            dcarjug(true);
            dcarmes(cartasm,ncmes,false);     
            dcarmon();
            marordCan.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
            marjugCan.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
            marjugIv.invalidate();
            marordIv.invalidate();
            puntos(mospun);
            partida(mospar);
        }    
    }
    
    /**
     * Closes a round for statistics and returns its result message. Offline non-demo rounds bump
     * counters and records. The deck holds 120 points in all (30 per suit), so a tie is 60 to 60.
     * Records are saved at the end unless in demo.
     */
    public String ganmano()
    {
        String mostrar="";
        
        // pmp sums the pending round counters; leaderboard scores go out only while it is 0.
        int pmp=pnman+pmanper+pmangan;
        
        if (!demostracion&&!online) 
        {
            nman++;
            spnman++;
            if (isSignedIn()&&leido==0&&initcpu>=minrec&&pmp==0)
            {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
            }
            else pnman++;
        }
        
        if (sumord==sumjug) mostrar=(Empate+" "+getString(R.string.enestamano)+" "+sumord);   
        
        if (sumord>sumjug) 
        {   
            mostrar=(GanaOp+" "+getString(R.string.lamano)+": "+sumord+" - "+sumjug);
            if (!demostracion&&!online)
            { 
                manper++;
                spmanper++;
                if (isSignedIn()&&leido==0&&initcpu>=minrec&&pmp==0)
                {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                }
                else
                {
                    pmanper++;
                }
            }
        }
        
        if (sumord<sumjug)
        {
            mostrar=(getString(R.string.ganasmano)+": "+sumjug+" - "+sumord);
            if (!demostracion&&!online)
            {
                mangan++;
                spmangan++;
                if (isSignedIn()) 
                { 
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_ronda_contra_cpu));
                    if (sumjug>=80) Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_ronda_cpu_80_o_ms));
                    if (sumjug>=100) Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_ronda_cpu_100_o_ms));
                    if (leido==0&&initcpu>=minrec) Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).setStepsImmediate(getString(R.string.achievement_ganar_500_rondas_cpu),mangan);
                }
                if (isSignedIn()&&leido==0&&initcpu>=minrec&&pmp==0)
                {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                }
                else pmangan++;
            }                               
        }
        
        // Online and demo rounds get no dialog from finalmano, so the result appears as a toast.
        if (online||demostracion)
        {
            showToast(mostrar,Toast.LENGTH_SHORT);
        }
        
        // The best round keeps the highest user points and the worst round the highest computer
        // points; the sp-prefixed copies are updated the same way.
        if (!online)
        {
            if (sumjug>mejmanjug&&!demostracion)
            {
                mejmanjug=sumjug;
                mejmanord=sumord;
            }
            if (sumord>permanord&&!demostracion)
            {
                permanjug=sumjug;
                permanord=sumord;
            }    
            if (sumjug>spmejmanjug&&!demostracion)
            {
                spmejmanjug=sumjug;
                spmejmanord=sumord;
            }
            if (sumord>sppermanord&&!demostracion)
            {
                sppermanjug=sumjug;
                sppermanord=sumord;
            }
            
            if ((sumjug>pmejmanjug&&!demostracion))  
            {
                if (isSignedIn()&&leido==0&&initcpu>=minrec&&pmejmanjug==-1&&pmejmanord==500)
                {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_mano_cpu), sumjug);
                }
                else 
                {
                    pmejmanjug=sumjug;
                    pmejmanord=sumord;
                }
            }
            if (sumord>ppermanord&&!demostracion)
            {
                if (isSignedIn()&&leido==0&&initcpu>=minrec&&ppermanjug==500&&ppermanord==-1)
                {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_mano_cpu), sumjug);
                }
                else
                {
                    ppermanjug=sumjug;
                    ppermanord=sumord;
                }    
            }       
        }
        // This achievement needs at least 500 offline rounds played, with more won than lost.
        if (!demostracion&&isSignedIn()&&!online&&mangan>manper&&nman>=500&&leido==0&&initcpu>=minrec) Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_a_la_cpu_en_rondas));
        if (!demostracion) guardrecords(true);         
            
        return(mostrar);
    }
    
    /**
     * Starts the next round. The round winner leads and a tie keeps the previous leader; then a
     * fresh hand is dealt, and when the computer leads it moves after half a delay.
     */
    public void siguientemano()
    {

        if (sumjug>sumord) ordpri=false;
        else if (sumjug<sumord) ordpri=true;
        nuevo3(true);
        if (ordpri) 
        {
            pausado=true;            
            if (!online) selactjug(ojug,-1);
            HandlerOrd.postDelayed(new Runnable() 
            {
                public void run() 
                {
                    // The delayed move happens only if play is still paused when it fires.
                    if (pausado&&!online) ordenador(vel);
                }
            }, vel/2);            
        }
        else
        {
            pausado=false; 
            if (!online) selactjug(hjug,-1);
            if (demostracion)
            {
                JugDemo(2*vel);
            }
        }
    }

    /**
     * Ends a hand. It recounts points, carries the match score forward and adds the round win.
     * Then it ends the match when a side has reached pungana wins without a tie; otherwise it
     * shows the round dialog offline, or goes straight to the next round online or in demo.
     */
    public void finalmano()
    {
        String mostrar;

        pausado=true;
                    
        puntos(mospun);
        
        // Entry npartidas starts from the previous total, so the array holds the running score
        // after every round; a tied round adds nothing.
        if (npartidas==0) 
        {
            puntuacionord[npartidas]=0;
            puntuacionjug[npartidas]=0; 
        }
        else 
        {
            puntuacionord[npartidas]=puntuacionord[npartidas-1];
            puntuacionjug[npartidas]=puntuacionjug[npartidas-1];
        }
        if (sumord>sumjug) 
        {
            puntuacionord[npartidas]++;
        }

        else if (sumjug>sumord) 
        {
            puntuacionjug[npartidas]++;
        }         
        npartidas++;            
        
        partida(mospar);
        finmano=true;
        fsumjug=sumjug;
        fsumord=sumord;
        mostrar=ganmano();
        // With pungana 3, a 3-1 score ends the match while 2-2 continues. A single-round game
        // (pungana 1) never takes this branch; its dialog button calls salir instead.
        if (pungana>1&&(puntuacionord[npartidas-1]>=pungana||puntuacionjug[npartidas-1]>=pungana)&&puntuacionord[npartidas-1]!=puntuacionjug[npartidas-1])      
        {
            if (!online&&!demostracion) showToast(mostrar,Toast.LENGTH_SHORT);
            ganpar(true); 
            if (!online&&!demostracion) mostrarmarc();
        }
        else if (!online&&!demostracion)
        {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mostrar)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int id) 
                    {
                        if (pungana>1)
                        {
                            siguientemano();
                        }
                        else
                        {
                            salir();
                        }
                    }
                });
        if (ucartasm[0].valor>0) builder.setNeutralButton(getString(R.string.vultbazad), new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int id) 
            {
                vultbaza(true);
            }
        });
        alertDialog = builder.create();  
        if (!isFinishing())alertDialog.show();       
        mostrarmarc();
        }
        else  
        {
            // Online and demo hands skip the dialog and deal the next round at once.
            siguientemano();
        }
    }
    
    
    /**
     * Deals one card to each hand after a trick. The trick winner, marked by ordpri, draws first,
     * so when the computer leads it gets the earlier card. The last card dealt is the trump card
     * itself.
     */
    public void dar()
    {
        if (ncartas<40) //Comprobacion adicional
        {
            if (ordpri) 
            {
                cartaso[nco]=carta[ncartas++];
                cartasj[ncj]=carta[ncartas++];
            }
            else
            {
                cartasj[ncj]=carta[ncartas++];
                cartaso[nco]=carta[ncartas++];            
            }
            nco++;
            ncj++;
            // Once the deck is empty the trump can no longer be swapped, so any pending swap
            // selection is cleared.
            if (ncartas==40&&selinf) 
            {
                selinf=false;
                selinford=false;
                setBackgroundEmpty(Imontoninf);            
            }    
            dcarord();
            dcarjug(true);
            dcarmon();
            dncartas();
        }
    }

    /**
     * Plays the computer's chosen card onto the table. If both cards are down it resolves the
     * trick after a short delay; otherwise it passes the turn on through continua.
     */
    public void fin()
    {

        // caro is -1 when the choice was not made in this run, for example after a restore, so it
        // is recomputed.
        if (caro==-1)  
        {
            pensar(cartaso,nco,nivel);  
        }
        

        psonido(R.raw.echar);
        nco--;
        cartasm[ncmes]=cartaso[caro];
        ncmes++;
        // The remaining cards shift left to keep the hand compact.
        int i=caro;
        while (i<nco)
        {
            cartaso[i]=cartaso[i+1];
            i++;
        }
        caro=-1;    
        dcarord();
        dcarmes(cartasm,ncmes,false); 
        pausado=true;  
        pfinbaza=true;
        int retardo=0;
        // Pause before resolving a full trick: with vel 1000 it is 500 ms with animation and 666
        // ms without. A lone lead card continues at once.
        if (ncmes==2) {if (animacion) retardo=vel/2; else retardo=(int)(vel/1.5);}
        if (retardo==0) 
        {
            if (ncmes==2) finbaza(cartasm,false);
            else 
            {
                pfinbaza=false;
                continua();
            }   
        }
        else
        {    
            HandlerOrd.postDelayed(new Runnable() 
            {
                public void run() 
                {
                    // The step runs only while play is still paused.
                    if (pausado) 
                    {
                        if (ncmes==2) finbaza(cartasm,false);
                        else 
                        {
                            pfinbaza=false;
                            continua();
                        }
                    }
                }
            }, retardo);
        }
    }

    /**
     * Chooses a card from the nc cards of cart and stores its index in caro, reading the table
     * from cartasm. Levels 0 and 1 rank cards by ocartas strength and level 2 by vpcartas. Levels
     * 1 and 2 add a penalty of 5 or 4 to trump cards spent without need.
     */
    public void pensar(tcarta cart[],int nc,int pnivel)
    {
    	int i;
        double rx,xmin=1000;
        int fautocomp;
        
        if (pnivel==0) fautocomp=0;
        else if (pnivel==2) fautocomp=4;
        else fautocomp=5;
             
    	//Juega su carta, pensando
    	xmin=1000;

    	// When leading, the weakest card by the level's ranking is played, with trumps counted as
    	// stronger by the penalty.
    	if (ncmes==0) //Somos el primero en jugar
        {
    		for (i=0;i<nc;i++) 
                {
                    if (pnivel<2) rx=ocartas[cart[i].valor];
                    else rx=vpcartas[cart[i].valor];
                    if (cart[i].palo==carta[39].palo) rx+=fautocomp;
                    if (rx<xmin) 
                    {
                        caro=i;
                        xmin=rx;
                    }
	        }
        }
        else //No somos el primero en jugar
        {
            int xmaxi,xmini;
            xmaxi=-1;
            xmini=-1;
            double vmax,vmaxI;
            int xmaxI;
            xmaxI=-1;
            vmax=0;
            vmaxI=0;
            for (i=0;i<nc;i++) 
            {
            	// A card wins if it is higher in the led suit, or a trump against a non-trump
            	// lead; this is the same test finbaza uses.
            	if (ocartas[cart[i].valor]>ocartas[cartasm[0].valor]&&cart[i].palo==cartasm[0].palo||(cart[i].palo==carta[39].palo&&cart[i].palo!=cartasm[0].palo)) 
                {
                    // Below level 2 the highest-scoring winner is kept, which is the strongest
                    // winning card.
                    if (pnivel<2) rx=ocartas[cart[i].valor]+ocartas[cartasm[0].valor];
                    else 
                    {
                        if (cart[i].palo==carta[39].palo)
                        {
                            // At level 2 a trump winner scores higher when it is cheaper and the
                            // lead is richer: an ace lead (10) beaten by the 2 of trumps (0.5)
                            // gives 10-0.5+10 = 19.5.
                            rx=vpcartas[1]-vpcartas[cart[i].valor]+vpcartas[cartasm[0].valor];  
                        }
                        else
                        {
                            rx=vpcartas[cart[i].valor]+vpcartas[cartasm[0].valor];  
                        }
                    }
                    if (xmaxi==-1||rx>vmax)
                    {
                        xmaxi=i; 
                        vmax=rx;
                    }
                    // xmaxI tracks the best winner that is not a trump.
                    if (cart[i].palo!=carta[39].palo)
                    {
                        if (xmaxI==-1||rx>vmaxI)
                        {
                            vmaxI=rx;
                            xmaxI=i; 
                        }
                    }
                } 
            	else 
                {
                    // Losing cards are ranked so the cheapest discard comes first, with trumps and
                    // trump leads penalised.
                    if (pnivel<2) rx=ocartas[cart[i].valor]+ocartas[cartasm[0].valor];	
                    else rx=vpcartas[cart[i].valor]+vpcartas[cartasm[0].valor];
                    if (cart[i].palo==carta[39].palo) rx+=fautocomp;
                    if (cartasm[0].palo==carta[39].palo) rx+=fautocomp;
                    if (rx<xmin) 
                    {
                        xmini=i;
                        xmin=rx;
                    }
	    	}		 
            }
            // Example at level 2 with a three led (9), trumps in another suit, and a hand of the
            // led suit's ace, the 2 of trumps and a 5. The ace scores 10+9 = 19 and is a non-trump
            // winner, so it is played ahead of the trump, which scores 18.5.
            if (pnivel==2)
            {
                if (ncmes>0) rx=vcartas[cartasm[0].valor];
                else rx=0;
                // Level 2 tries, in order, a non-trump winner, then a worthless discard when the
                // lead carries no points, then the best trump winner, then the cheapest discard.
                if (xmaxI!=-1) caro=xmaxI;
                else if (xmini!=-1&&vcartas[cart[xmini].valor]==0&&rx==0) caro=xmini;
                else if (xmaxi!=-1) caro=xmaxi;
                else caro=xmini;
            }
            else
            {
                if (xmaxi!=-1) caro=xmaxi;
		else caro=xmini;
            }    
        }
        // Covers an empty hand, where no index was set.
        if (caro<0) caro=0;
    }
    
    /**
     * Starts the computer's turn. It highlights its label, picks a card, shows that card face up
     * in its slot, and plays it after retardo ms if play is still paused.
     */
    public void ordenador(int retardo)
    {

        pausado=true;
        if (!online) selactjug(ojug,hjug);   
        pensar(cartaso,nco,nivel);
        Icartaso[caro].setImageBitmap(numeros(cartaso[caro]));   
        Imover.bringToFront();  
        RelativeLayout paux=(RelativeLayout)findViewById(R.id.LayoutP);
        paux.requestLayout();
        paux.invalidate();
        HandlerOrd.postDelayed(new Runnable() 
        {
            public void run() 
            {
                if (pausado) fin();
            }
        }, retardo);
    }
    
    /**
     * Finishes a trick after its animation. For a live trick (pant false) it draws the new cards
     * on the winner's pile and, if the winner holds the swapping card, exchanges it with the trump
     * card before continuing. For a replay it restores the table view and reopens the end-of-round
     * dialog when the replay came from it.
     */
    private void finanimacion(boolean derecha,boolean pant) 
    {
        pfinanimacion=false;
        if (!pant)
        {
            Icartasm[0].setVisibility(View.GONE);
            Icartasm[1].setVisibility(View.GONE);
            if (derecha) 
            {
                dmono();
                gno=no;
                // The computer swaps only while cards remain in the deck, and online only when
                // selinford is set.
                if (ncartas<40&&(!online||selinford))
                {
                    int ct=-1;
                    for (int i=0;i<nco;i++)    
                    {
                        // The 2 of trumps takes the turned card when that card ranks at or below a
                        // 7; otherwise the 7 does. Values swap in place, so carta[39] keeps its
                        // slot as the trump.
                        if (cartaso[i].palo==carta[39].palo&&((cartaso[i].valor==2&&ocartas[carta[39].valor]<=ocartas[7])||(cartaso[i].valor==7&&ocartas[carta[39].valor]>ocartas[7]))) 
                        {
                            ct=i;
                        }
                    }
                    if (ct!=-1)
                    {
                        setBackgroundColor(Imontoninf,0xff0000ff);
                        psonido(R.raw.triunfo);
                        int aux;
                        aux=cartaso[ct].palo;
                        cartaso[ct].palo=carta[39].palo;
                        carta[39].palo=aux;
                        aux=cartaso[ct].valor;
                        cartaso[ct].valor=carta[39].valor;
                        carta[39].valor=aux;
                        pcambio=true;
                        // After one delay the swap highlight clears and play resumes from this
                        // runnable; the return below keeps continua from running twice.
                        HandlerOrd.postDelayed(new Runnable() 
                        {
                            public void run() 
                            {
                                pcambio=false;
                                dcarmon();
                                selinf=false;
                                selinford=false;
                                setBackgroundEmpty(Imontoninf);
                                continua();
                            }
                        }, vel);  
                        return;
                    }
                } 
                // A user swap selection is dropped when the user no longer holds the swapping card
                // after the computer took the trick.
                if (selinf)
                {
                    int ct=-1;
                    if (ncartas<40)for (int i=0;i<ncj;i++)    
                    {
                        if (cartasj[i].palo==carta[39].palo&&((cartasj[i].valor==2&&ocartas[carta[39].valor]<=ocartas[7])||(cartasj[i].valor==7&&ocartas[carta[39].valor]>ocartas[7]))) 
                        {
                            ct=i;
                        }
                    }
                    if (ct==-1) 
                    {
                        selinf=false;
                        selinford=false;
                        setBackgroundEmpty(Imontoninf);
                    }
                }
            } 
            else
            {
                dmonj();
                gnj=nj; 
                // When the user wins, a selected or automatic swap happens now, and autocambia
                // also tells the user which card was exchanged.
                if (selinf||autocambia) 
                {
                    if (ncartas<40)
                    {
                        int ct=-1;
                        for (int i=0;i<ncj;i++)    
                        {
                            if (cartasj[i].palo==carta[39].palo&&((cartasj[i].valor==2&&ocartas[carta[39].valor]<=ocartas[7])||(cartasj[i].valor==7&&ocartas[carta[39].valor]>ocartas[7]))) 
                            {
                                ct=i;
                            }
                        }
                        if (ct!=-1) 
                        {
                            if (autocambia)
                            {
                                if (cartasj[ct].valor==7)
                                {
                                    showToast(getString(R.string.cambias7),Toast.LENGTH_SHORT);
                                }
                                else
                                {
                                    showToast(getString(R.string.cambias2),Toast.LENGTH_SHORT);
                                }
                            }

                            psonido(R.raw.triunfo);
                            int aux;
                            aux=cartasj[ct].palo;
                            cartasj[ct].palo=carta[39].palo;
                            carta[39].palo=aux;
                            aux=cartasj[ct].valor;
                            cartasj[ct].valor=carta[39].valor;
                            carta[39].valor=aux;
                            dcarmon();
                            dcarjug(true);
                        }
                    }
                    selinf=false;
                    selinford=false;
                    setBackgroundEmpty(Imontoninf);
                }
            }
            // The computer's swap path returns earlier, so this runs for every other live trick.
            continua(); 
        }
        else
        {
            dcarmes(cartasm,ncmes,false);
            if (pausado2==1) cargadialogs();
            pausado2=0;
        }
    }
    
    /**
     * Resolves or replays a trick. For a live trick it records the last trick, decides the winner,
     * moves both cards to that side's pile and sets the next leader. It then animates both cards
     * toward the winner's pile, or calls finanimacion at once when animation is off.
     */
    public void finbaza(tcarta tc[],final boolean pant)
    {
        
        if (!pant)
        {

            ncmes=0;
            for (int i=0;i<2;i++)
            {
                // Values are copied because tc is the live table array, reused for the next trick.
                ucartasm[i].valor=tc[i].valor;
                ucartasm[i].palo=tc[i].palo;
            }

            // Example with trumps in palo 1: a lead of the 3 of palo 2 answered by the 2 of palo 1
            // is a trump on a non-trump lead, so the second player wins and ganord becomes
            // !ordpri.
            if (ocartas[tc[1].valor]>ocartas[tc[0].valor]&&tc[1].palo==tc[0].palo||(tc[1].palo==carta[39].palo&&tc[1].palo!=tc[0].palo))
            {
                ganord=!ordpri;       
            }
            else
            {
                ganord=ordpri;        
            }
            if (ganord)
            {
                ordcar[no++]=tc[0];
                ordcar[no++]=tc[1];
                ordpri=true;
            }
            else
            {
                jugcar[nj++]=tc[0];
                jugcar[nj++]=tc[1];
                ordpri=false;
            }
            uganord=ganord;
        }
        else
        {
            // A replay reuses the stored winner and changes no piles.
            ganord=uganord;  
        }
        
        if (vnombres||pant)
        {
            for (int k=0;k<2;k++) 
            {
                Tjmes[k].setVisibility(View.GONE);
            }
        }
        pfinbaza=false;
        
        psonido(R.raw.baza);
        
        if (animacion)
        {
            TranslateAnimation[] tma=new TranslateAnimation[2]; 
            
            int desx[]=new int[2];
            double desy=(double)(Height()-getStatusBarHeight())/3+((double)(Height()-getStatusBarHeight())/3-(2*cpad+altoc))/2;

            double ax;
            
            if (oland)
            {

                if (Width()*1.00/Height()<1.42&&IntTcarta>=94)
                {
                    ax=1;
                }
                else
                {
                    ax=2;
                }

            }
            else
            {
                ax=0.5;
            }
            if (cartashd) ax=ax*2.5/(3.5/2);
         
            for (int i=0;i<2;i++)
            {
                // The start x of each table card matches dcarmes, so the animation begins where
                // the cards are drawn.
                if (oland||ncartas==40)
                {
                    desx[i]=(int)((Width()-((cpad*2+anchoc)*2+cpad*ax))/2.0+(int)(anchoc+cpad*(ax+2))*i);
                }
                else
                {
                    double j=Width()-Imonton.getLayoutParams().width+anchoc*0.89-(int)(altoc*0.4);
                    j=(j-((anchoc+cpad*2)*2+cpad*ax))/2.0+Imonton.getLayoutParams().width;
                    desx[i]=(int)(j-anchoc*0.89+(int)(altoc*0.4)+(int)(anchoc+cpad*(ax+2))*i);
                }
            }
            
            pfinanimacion=true;
            
            // Computer wins fly up and left past the top-left corner; user wins fly right and down
            // past the bottom edge.
            if (ganord)
            {
                tma[0]=new TranslateAnimation(0, -anchoc-cpad-desx[0], 0,(float)(-altoc-cpad-desy));
                tma[1]=new TranslateAnimation(0, -anchoc-cpad-desx[1], 0,(float)(-altoc-cpad-desy));
            }
            else
            {
                double dy=Height()-getStatusBarHeight()-desy-cpad;
                tma[0]=new TranslateAnimation(0, Width()-cpad-desx[0], 0,(float)(dy));
                tma[1]=new TranslateAnimation(0, Width()-cpad-desx[1], 0,(float)(dy));
            }
            for (int i=0;i<2;i++)
            {
                tma[i].setInterpolator(new LinearInterpolator());
                tma[i].setRepeatCount(0);
                tma[i].setDuration(vel/3);
            }
            // Only the second card's listener continues play; both animations have the same
            // duration, so they end together.
            tma[1].setAnimationListener(new Animation.AnimationListener() 
            { 
                public void onAnimationStart(Animation animation) {}
                public void onAnimationRepeat(Animation animation) {}
                public void onAnimationEnd(Animation animation) 
                {
                    for (int k=0;k<2;k++)
                    {
                        Icartasm[k].setAnimation(null); 
                        Icartasm[k].setVisibility(View.GONE);
                    }     
                    finanimacion(ganord,pant);
                }
            });        
            for (int i=0;i<2;i++)
            {    
                Icartasm[i].bringToFront();
            }
            Imover.bringToFront();  
            RelativeLayout paux=(RelativeLayout)findViewById(R.id.LayoutP);
            paux.requestLayout();
            paux.invalidate();
            Icartasm[0].startAnimation(tma[0]);
            Icartasm[1].startAnimation(tma[1]);
        }
        else
        {
            finanimacion(ganord,pant);       
        }
    }

    /**
     * Decides the next step once a card or trick is done. It deals when both hands are down to two
     * and ends the hand when both are empty. Offline, the computer plays if it holds more cards or
     * leads an empty table; otherwise the user's turn opens.
     */
    protected void continua()
    {
        pausado=false;
        puntos(mospun);

        // Both hands hold two cards only right after a full trick; dar itself does nothing once
        // the deck is empty.
        if (nco==2&&ncj==2) dar();
        if (nco==0&&ncj==0) 
        {

            finalmano();
        }
        else if (!online&&(nco>ncj||(ncmes==0&&ordpri)))  
        { 
            ordenador(vel);            
        }
        else if (!online)
        {

            selactjug(hjug,ojug);
            if (demostracion) JugDemo(2*vel);
        }
    }

    /**
     * Handles touches on the user's cards. A press records the card, and a move past a small
     * threshold turns it into a drag of a floating copy. A release either plays the card on the
     * table, reorders the hand, or counts as a click or long click.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        int desy,cs=cpad;
        double ax,my,fy=1,oy;
        
        // Multi-touch and the start-up gap are ignored.
        if ((event.getPointerCount()>1)||pnuevo) return(true);
        
            if ((event.getAction()==MotionEvent.ACTION_MOVE)&&mov!=-1)
            {
                // The threshold is 3% of an inch plus one pixel, at least 3; at 320 dpi that is 1
                // + 9.6 = 10.6, truncated to 10 pixels.
                int iMoverUmbral=(int)(1+getResources().getDisplayMetrics().xdpi*0.03);
                if (iMoverUmbral<3) iMoverUmbral=3;
                if (!movida)
                {
                    if (Math.abs(event.getX()-antx)>iMoverUmbral||Math.abs(event.getY()-anty)>iMoverUmbral)
                    {
                        Imover.setVisibility(View.VISIBLE);
                        v.setVisibility(View.GONE);
                        movida=true;
                    }
                }
                // The floating copy follows the finger by the change since the last event.
                posx+=event.getX()-antx;
                posy+=event.getY()-anty;
                ((RelativeLayout.LayoutParams)Imover.getLayoutParams()).setMargins((int)(posx),(int)(posy)+cpad,0,0);
                RelativeLayout paux=(RelativeLayout)findViewById(R.id.LayoutP);
                paux.requestLayout();
                paux.invalidate();
                antx=event.getX();
                anty=event.getY();
            }
            else if (event.getAction()==MotionEvent.ACTION_DOWN&&mov==-1)
            {  
                antt=event.getEventTime();
                // Card views carry ids 0 to 2 set in onCreate, so the id is the hand index; ids
                // beyond the current hand size are ignored.
                if (v.getId()>=0&&v.getId()<ncj)
                {  
                    Imover.setElevation(10);
                    movida=false;
                    mov=v.getId();
                    antx=event.getX();
                    anty=event.getY();
                    if (oland)
                    {
                        if (Width()*1.00/Height()<1.42&&IntTcarta>=94)
                        {
                            ax=1;
                        }
                        else
                        {
                            ax=2;
                        }            
                        my=0.25;
                        oy=0;
                    }
                    else
                    {
                        ax=0.5;
                        fy=0.88;
                        oy=0.06;
                        my=0.5;
                    }
                    if (cartashd) ax=ax*2.5/(3.5/2);
                    for (int i=0;i<ncj;i++)
                    {
                        // Slot lefts use the same centring as dcarjug plus cpad for the padding;
                        // with the figures used for dcarord they are 330, 450 and 570.
                        posivx[i]=cpad+(int)((Width()-(cs*ax*(ncj-1)+((cpad*2+anchoc)*ncj)))/2)+i*(int)((anchoc+cpad*(ax+2)));
                    }
                    posivx[ncj]=Width();
                    posy=oposy=(int)((Height()-getStatusBarHeight())*(fy*2.0/3.0+oy)+((double)(Height()-getStatusBarHeight())/3*fy-(2*cpad+altoc))*my);         
                    posx=posivx[mov];
                    Imover.setImageBitmap(numeros(cartasj[mov]));
                    // Starting a drag clears any recommendation highlight.
                    if (caro!=-1)
                    {
                        setBackgroundEmpty(Icartasj[caro]);
                        caro=-1;
                    }
                    ((RelativeLayout.LayoutParams)Imover.getLayoutParams()).setMargins((int)(posx),(int)(posy)+cpad,0,0);  
                    return(true);                
                }
                else
                {
                    mov=-1;
                }
            }            
            else if (event.getAction()==MotionEvent.ACTION_UP)
            {
                boolean mover=false;
                if (mov!=-1)
                {
                    if (movida)
                    {
                        v.setVisibility(View.VISIBLE);
                        Imover.setVisibility(View.GONE);
                        if (!pausado)
                        {
                            // msx is the left limit of the drop zone, at the right side of the
                            // deck stack, or 0 once the deck is gone.
                            int msx=0;
                            if (ncartas==40) msx=0;
                            else if (oland)
                            {
                                msx=Width()/2-anchoc*2-cpad*4-Imontoninf.getLayoutParams().width+Imonton.getLayoutParams().width;
                                msx+=(int)(altoc*0.4);
                            }
                            else
                            {
                                msx=(int)(-0.89*anchoc);
                                msx=msx+Imonton.getLayoutParams().width;
                                msx=msx+(int)(altoc*0.4);
                            }
                            desy=(int)((double)(Height()-getStatusBarHeight())/3+((double)(Height()-getStatusBarHeight())/3-(2*cpad+altoc))/2);                     
                            //Carta soltada sobre la mesa: se juega
                            if (posy+altoc<oposy&&((posx+anchoc>0&&msx==0)||posx>msx)&&posx<Width()&&posy<desy+altoc&&posy+altoc>desy)
                            {
                                // A drop on the table plays the card by reusing the click path.
                                mov=-1;
                                v.performClick();
                                return true;
                            }
                        }                    
                        // posin is the slot the card was dropped on; it is looked for only when
                        // the card stays near the hand row.
                        int posin=-1;
                        if (posy>oposy-altoc)
                        {
                            for (int j=0;j<ncj;j++)
                            {
                                if ((j!=mov-1&&posx>posivx[j]&&posx<posivx[j+1])||(j==0&&posx<posivx[j])) posin=j;
                            }
                        }
                        if (posin!=-1&&posin!=mov)
                        { 
                        
                        mover=true;
                        tcarta aux=cartasj[mov];
                        if (posin<mov)
                        {
                            // Moving left, a drop past the slot's left edge inserts after that
                            // card; the loop then shifts cards right to open the gap.
                            if (!(posx<posivx[posin])) posin++;
                            for (int j=mov;j>posin;j--)
                            {
                                cartasj[j]=cartasj[j-1];
                            }
                        }
                        else if (posin>mov)
                        {
                            for (int j=mov;j<posin;j++)
                            {
                                cartasj[j]=cartasj[j+1];
                            }
                        }
                        else posin=-1;
                        if (posin!=-1)
                        {
                            cartasj[posin]=aux;
                            dcarjug(false);
                        }
                        }
                    }                     
                    mov=-1;                    
                }
                // A touch that did not drag is a tap; held longer than 700 ms it becomes a long
                // click.
                if (!mover&&!movida)
                {
                    if ((event.getEventTime()-antt)>700)
                    {
                        v.performLongClick();
                    }
                    else
                    {
                        v.performClick();                        
                    }
                }
            } 
        return(true);
    }
    
    /**
     * Plays the user's card k, the user-side counterpart of fin. While a replay is showing, the
     * tap only ends the replay.
     */
    public boolean JugClick(int k)
    {
        // The replay ends only once its animation has finished, and the dialog it came from
        // reopens.
        if (pausado2!=0)
        {
            if (!pfinanimacion)
            {
                HandlerOrd.removeCallbacksAndMessages(null);
                dcarmes(cartasm,ncmes,false); 
                if (!vnombres)
                {
                    Tjmes[0].setVisibility(View.GONE);
                    Tjmes[1].setVisibility(View.GONE);
                }
                if (pausado2==1) cargadialogs();
                pausado2=0;
            }
            return true;
        }
    
        // Returning false means the card was not played, because it is not the user's turn or an
        // animation is running.
        if (pausado||pfinanimacion) return(false);
        
                psonido(R.raw.echar);
                if (caro!=-1)
                {
                    setBackgroundEmpty(Icartasj[caro]);
                    caro=-1;
                }
                // The card leaves the hand and the rest shift left, so the indexes above k drop by
                // one.
                ncj--;
                cartasm[ncmes]=cartasj[k];
                ncmes++;
                int i=k;
                while (i<ncj)
                {
                    cartasj[i]=cartasj[i+1];
                    i++;
                }
                dcarjug(true);
                dcarmes(cartasm,ncmes,false); 
                pausado=true;
                pfinbaza=true;
                int retardo=0;
                if (ncmes==2) {if (animacion) retardo=vel/2; else retardo=(int)(vel/1.5);}
                if (retardo==0) 
                {
                    if (ncmes==2) 
                    {
                        finbaza(cartasm,false); 
                    }
                    else 
                    {
                        pfinbaza=false;
                        continua();
                    }   
                }
                else
                {    
                    HandlerOrd.postDelayed(new Runnable() 
                    {
                        public void run() 
                        {
                            if (pausado) 
                            {
                               if (ncmes==2) 
                               {
                                   
                                   finbaza(cartasm,false); 
                               }
                               else 
                               {
                                    pfinbaza=false;
                                    continua();
                               }
                            }
                        }
                    }, retardo);
                } 
                
        return true;
    }    
    
    /**
     * Draws backs on the user's pile canvas for won cards from index gnj on; callers then set gnj
     * to nj, so each back is drawn once. In landscape the pile grows down a vertical strip, in
     * portrait leftward from the right edge.
     */
    public void dmonj()
    {
        for (int i=0;i<nj;i++)
        {
            if (i>=gnj) 
            {
                if (oland)
                {

                    // The step per card is sepm scaled to the card width, at least one pixel: sepm
                    // 6, anchoc 160 and oancho 229 give round(4.19) = 4.
                    int sd=(int)Math.round(sepm*anchoc/oancho);
                    if (sd<1) sd=1;
                    marjugCan.drawBitmap(rmback,0,Math.round(oalto*5.0/11.0*anchoc/oancho+(i*(double)sd)),null);
                }
                else
                {
                    int sd;
                    // Thin portrait strips double the step so the pile still visibly grows.
                    if (marjugIv.getLayoutParams().height>altoc*0.7) sd=(int)Math.round(sepm*marjugIv.getLayoutParams().height/oalto);
                    else sd=(int)Math.round(sepm*2*marjugIv.getLayoutParams().height/oalto);
                    if (sd<1) sd=1;
                    marjugCan.drawBitmap(rmback,(int)(marjugCan.getWidth()-(oancho+oalto*5.0/11.0)*marjugIv.getLayoutParams().height/oalto-(i*(double)sd)),0,null);      
                }
            }
            
        }
        marjugIv.invalidate();
        
    }  
    
    /**
     * Works like dmonj for the computer's pile; in landscape it grows upward from the bottom of
     * its strip, in portrait rightward.
     */
    public void dmono()
    {
        for (int i=0;i<no;i++)
        {
            if (i>=gno) 
            {
                if (oland)
                {

                    int sd=(int)Math.round(sepm*anchoc/oancho);
                    if (sd<1) sd=1;
                    marordCan.drawBitmap(rmback,0,Math.round(marordCan.getHeight()-(oalto*5.0/11.0+oancho)*anchoc/oancho-(i*(double)sd)),null);
                }
                else
                {
                    int sd;
                    if (marordIv.getLayoutParams().height>altoc*0.7) sd=(int)Math.round(sepm*marordIv.getLayoutParams().height/oalto);
                    else sd=(int)Math.round(sepm*2*marordIv.getLayoutParams().height/oalto);
                    if (sd<1) sd=1;
                    marordCan.drawBitmap(rmback,(int)(oalto*5.0/11.0*marordIv.getLayoutParams().height/oalto+(i*(double)sd)),0,null);
                }
            
            }
        }
        marordIv.invalidate();
    } 
    
    public void setTextEmpty(TextView v)
    {
        GradientDrawable bd=(GradientDrawable)v.getBackground();
        bd.setColor(0x00000000);
    }
    
    /**
     * Highlights the label of player j as the one to move and restores jant's label, -1 meaning
     * none. The old label keeps its grey box only if it sits over cards and that player still
     * holds some.
     */
    protected void selactjug(int j,int jant)
    {

        if (jant!=-1)
        {
            // ma is the card count of the player losing the highlight.
            int ma=jant==ojug?nco:ncj;
            if (ma!=0&&gtjug[jant]) 
            {
                GradientDrawable bd=(GradientDrawable)Tjug[jant].getBackground();
                bd.setColor(0xff999999);
            }
            else
            {
                setTextEmpty(Tjug[jant]);            
            }
        }
        GradientDrawable bd=(GradientDrawable)Tjug[j].getBackground();     
        // With cmarcador 1 the active label is white, or yellow for the user when drawn over
        // cards; with 0 it is black; other values leave it unchanged.
        if (cmarcador==1)
        {
            if (j==hjug) 
            {
                if (ncj==0||j!=hjug||!gtjug[j])
                {
                    bd.setColor(0xffffffff);
                }
                else
                {
                    bd.setColor(0xffffff00);
                }
            }
            else bd.setColor(0xffffffff);
        }
        else if (cmarcador==0)
        {
            bd.setColor(0xff000000);
        }
    }
    
    /**
     * Opens play after a new game. When pcargar is false and the computer leads, it moves after a
     * delay; when the user leads, the turn opens. pcargar true does nothing, because carga resumes
     * the pending step itself.
     */
    public void nuevo4(boolean pcargar)
    {
        Depuracion("nuevo4:"+pcargar);
        if (!pcargar)
        {
            if (ordpri) 
            {
                pausado=true;
                if (!online) selactjug(ojug,-1);
                HandlerOrd.postDelayed(new Runnable() 
                {
                    public void run() 
                    {
                        if (pausado&&!online) ordenador((int)(vel*1.5));
                    }
                }, vel/2);
            }
            else 
            {
                if (!online) 
                {
                    pausado=false;
                    selactjug(hjug,-1);
                    // In demo with the player leading, demo play starts once the turn is open.
                    if (demostracion) JugDemo(2*vel);
                }
            }
        }                 
        
    }
    
    /**
     * Begins a match: it clears the score, picks the first leader, deals, and after 500 ms lifts
     * the black cover and starts play through nuevo4. With pcargar set the deal is not drawn,
     * since carga replaces it.
     */
    public void nuevo(final boolean pcargar)
    {
        Depuracion("nuevo:"+pcargar);
        npartidas=0;
        // Each side leads the first hand with equal chance.
        if (Math.random()<0.5) ordpri=true;
        else ordpri=false;
        
        nuevo3(!pcargar);
        
        // pnuevo blocks input until the delayed start runs; carga clears or keeps it according to
        // the saved game.
        pnuevo=true;
        HandlerI.postDelayed(new Runnable() 
        {
            public void run() 
            {
                if (pnuevo)
                {
                    pnuevo=false;
                    nuevo4(pcargar);
                    findViewById(R.id.blackLayout).setVisibility(View.GONE);
                }
            }
        }, 500);  
    }   

    /**
     * One demo step: it highlights the recommended card, then plays it after retardo ms if demo is
     * still on. continua calls this again on each user turn, so the demo keeps running.
     */
    private void JugDemo(int retardo)
    {
        recomienda();
        HandlerOrd.postDelayed(new Runnable() 
        {
            public void run() 
            {
                if (demostracion) JugClick(caro);
            }
        }, retardo);
    }

    /**
     * Returns a new bitmap of the given size with bmp1 stretched to fill it and bmp2 stretched
     * over it; onCreate uses it to lay a pattern over the card back.
     */
    public Bitmap overlay(int ancho,int alto,Bitmap bmp1,Bitmap bmp2)
    {
        Bitmap bmOverlay=Bitmap.createBitmap(ancho,alto,bmp1.getConfig());
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Matrix matrix1 = new Matrix();
        matrix1.postScale((float)(ancho*1.0/bmp1.getWidth()),(float)(alto*1.0/bmp1.getHeight()));
        Matrix matrix2 = new Matrix();
        matrix2.postScale((float)(ancho*1.0/bmp2.getWidth()),(float)(alto*1.0/bmp2.getHeight()));
        Canvas canvas=new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1,matrix1,paint);
        canvas.drawBitmap(bmp2,matrix2,paint);
        return(bmOverlay);
    }
    
    /**
     * Shows the last trick on the table, then after max(vel, min(2000, 2*vel)) ms replays its
     * collection animation. vel 500 waits 1000, vel 1000 or 1500 waits 2000, and vel 2500 waits
     * 2500. ultima marks a replay started from an end dialog.
     */
    private void vultbaza(boolean ultima)
    {
        dcarmes(ucartasm,2,true);
        if (ultima) pausado2=1;
        else pausado2=2;
        HandlerOrd.postDelayed(new Runnable() 
        {
            public void run() 
            {
                if (pausado2!=0) finbaza(ucartasm,true);
            }
        },Math.max(vel,Math.min(2000,2*vel)));   
    }
        
    /**
     * Handles both the options menu and the context menu. Hints need the user's turn and help
     * needs it offline. Options and colours restart the activity when they return, and the trump
     * item names the trump suit.
     */
    public boolean onOptionsItemSelected(MenuItem item)  
    {  
	int id = item.getItemId(); 
        if (id == R.id.recomienda)
        {
            if (pausado)
            {
                showToast(getString(R.string.noturno),Toast.LENGTH_SHORT);
                psonido(R.raw.error);
            }
            else if (!demostracion) recomienda();
        } 
        else if (id == R.id.vultbaza&&ucartasm[0].valor>0)
        {
            vultbaza(false);
        }
        else if (id == R.id.grabar)
        {
            graba(""); 
        }
        else if (id == R.id.cargar)
        {
            carga("");
        }
	else if (id == R.id.opciones)
        {
            startActivityForResult(new Intent(this, opciones1.class), 100);
        }
	else if (id == R.id.colores)
        {
            startActivityForResult(new Intent(this, colores1.class), 100);
        }
	else if (id == R.id.demo)
        {
            demo();
        }
	else if (id == R.id.ayuda)
        {
            if (pausado&&!online)
            {
                showToast(getString(R.string.esperaturno),Toast.LENGTH_SHORT);
            }
            else if (!demostracion) startActivityForResult(new Intent(this, Ayuda.class), 101);
        }
	else if (id == R.id.salir)
        {
            onBackPressed();
        }
        else if (id == R.id.cancelar)
        {
            onCancelar();
        }
        else if (id == R.id.triunfo)
        {
            String sname;
            if (carta[39].palo==1) sname=getString(R.string.oros);
            else if (carta[39].palo==2) sname=getString(R.string.copas);
            else if (carta[39].palo==3) sname=getString(R.string.espadas);
            else sname=getString(R.string.bastos);
            
            showToast(getString(R.string.triunfa)+" "+sname,Toast.LENGTH_LONG);
        }
	return super.onOptionsItemSelected(item); 

    }  
    
    public void onCancelar()
    {                
        
    }

    /**
     * Routes context items through the same handler as the options menu.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
        onOptionsItemSelected(item);
        return super.onContextItemSelected(item);
    }
    
    /**
     * After options or colours (request 100) offline, the activity restarts with a new game from
     * the same screen extras, so onCreate reads the changed settings. Help (101) only warns when
     * it asked for demo mode.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data); 
        if (requestCode == 100&&!online) 
        { 
                Bundle extras = getIntent().getExtras(); 
                Intent intent = new Intent(this, Activity1.class);
                intent.putExtra("Anuncioi",anuncioi);
                intent.putExtra("Anunciof",anunciof);
                intent.putExtra("Cargar",false);
                intent.putExtra("Demo",false);
                intent.putExtra("Height",extras.getInt("Height", 0));
                intent.putExtra("Width",extras.getInt("Width", 0));
                intent.putExtra("StatusBar",extras.getInt("StatusBar", 0));
                startActivity(intent);
                finish();
        }
        else if (requestCode == 101) 
        { 
                if (data!=null)
                {
                    boolean demo = data.getBooleanExtra("demo", false);
                    if (demo) showToast(getString(R.string.nodemo),Toast.LENGTH_SHORT);
                }
        }
    }

    /**
     * Builds the whole screen in code. It loads sounds, may show an interstitial, reads
     * preferences and derives card size and padding from the screen. It then creates the card
     * backs and all views, and starts a new game, loads a saved one, or leaves a background save
     * for onResume to restore.
     */
    public void onCreate(Bundle savedInstanceState) 
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity1);
        
        soundLoaded=false;
        AudioAttributes attributes = new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build();
        // Up to three sounds play at once. soundLoaded turns true on the first finished load, and
        // psonido falls back to MediaPlayer before then.
        soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attributes).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() 
        {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,int status) 
            {
                soundLoaded=true;
            }
        });
        sbaza = soundPool.load(this,R.raw.baza,1);
        sechar = soundPool.load(this,R.raw.echar, 1);
        serror = soundPool.load(this,R.raw.error, 1);
        striunfo = soundPool.load(this,R.raw.triunfo, 1); 
        
        HandlerOrd = new Handler();
        HandlerI = new Handler();
            
        Bundle extras = getIntent().getExtras();  
        if (savedInstanceState != null)
        {
            anuncioi=savedInstanceState.getInt("anuncioi",0);
            anunciof=savedInstanceState.getBoolean("anunciof",false);
        }                
        else
        {
            anuncioi=extras.getInt("Anuncioi",0);
            anunciof=extras.getBoolean("Anunciof",false);
        }   
        Depuracion2("mllad1:"+anuncioi+" "+anunciof);
        // Tries each interstitial in turn and stops at the first that exists. anuncioi 2 records
        // that one was shown; 1 records that none was, and the black cover is then removed at
        // once.
        if (anuncioi==0&&!anunciof)
        {     
            if (interstitial!=null)
            {
                interstitial.show(this); 
                Depuracion2("Melele_ads1");
                anuncioi=2;
            }
            if (anuncioi==0&&interstitial4!=null)
            {
                interstitial4.show(this);  
                Depuracion2("Melele_ads4");
                anuncioi=2;
            }
            if (anuncioi==0&&interstitial2!=null)
            {
                interstitial2.show(this); 
                Depuracion2("Melele_ads2");
                anuncioi=2;
            }

            if (anuncioi==0)
            {
                anuncioi=1;
                findViewById(R.id.blackLayout).setVisibility(View.GONE);
            }
        }
        else
        {
            if (anuncioi==0) anuncioi=1;

           // On recreation the black cover stays for 500 ms if it was visible when the state was
           // saved.
           if (savedInstanceState != null)
           {
                if (savedInstanceState.getInt("Black", View.GONE)==View.VISIBLE)
                {
                    HandlerI.postDelayed(new Runnable() 
                    {
                        public void run() 
                        {
                            findViewById(R.id.blackLayout).setVisibility(View.GONE);
                        }
                    }, 500);    
                }
                else
                {
                    findViewById(R.id.blackLayout).setVisibility(View.GONE);
                } 
            }
            else 
            {
                findViewById(R.id.blackLayout).setVisibility(View.GONE);
            } 
        }

        GanaOp=getString(R.string.ganacpu);
        Empate=getString(R.string.empatecpu);
        
        SharedPreferences prefs1 = getSharedPreferences("Brisca", Context.MODE_PRIVATE); 
        String sTCarta=prefs1.getString("TCarta", "Auto");

        // HD art is used when chosen, or in Auto mode when the usable height exceeds 480 pixels;
        // this choice fixes the source size and the pile step.
        if (prefs1.getString("CartasHD", "Auto").equals("HD")||(prefs1.getString("CartasHD", "Auto").equals("Auto")&&Height()>480))
        {
            cartashd=true;
            oalto=oaltohd;
            oancho=oanchohd;
            sepm=sepmhd;
        }
        else 
        {
            oalto=oaltold;
            oancho=oanchold;
            sepm=sepmld;
        }
        if (!online) findViewById(R.id.imenu).setVisibility(View.VISIBLE);
        
        double ax;        
        // ax is the share of the height available for the three card rows: 0.88 in portrait, 1 in
        // landscape.
        if (Width()<Height())
        {
            oland=false;
            ax=0.88;
        }
        else
        {
            oland=true;
            ax=1;
        }

        if (!sTCarta.equals("Auto")&&!sTCarta.equals("Original"))
        {
            IntTcarta=Integer.parseInt(sTCarta);
            // The card height is the smaller of a width-bound and a height-bound size, both scaled
            // by the chosen percentage, so cards fit both ways.
            if ((Width()/3.48125)*IntTcarta/100.0/oancho*oalto<(Height()-getStatusBarHeight())*ax/3.3*IntTcarta/100)
            {
                altoc=(int)((Width()/3.48125)*IntTcarta/100.0/oancho*oalto);
            }
            else
            {
                altoc=(int)((Height()-getStatusBarHeight())*ax/3.3*IntTcarta/100);
            }
            if (oland&&Width()*1.00/Height()<1.42)
            {
               altoc=(int)(altoc*0.955); 
            }
            
        }
        else
        {
            // Example in portrait, HD, width 1080 and usable height 1860. The width bound is
            // 1080/3.6/229*351 ≈ 459.8 and the height bound 1860*0.88/3.6 ≈ 454.7, so altoc is
            // 454; being over 250 in portrait, it then becomes 431.
            if ((Width()/3.6)/oancho*oalto<(Height()-getStatusBarHeight())*ax/3.6)
            {
                altoc=(int)((Width()/3.6)/oancho*oalto);
            }
            else
            {
                altoc=(int)((Height()-getStatusBarHeight())*ax/3.6);
            }        
            // Low-definition cards near 110 pixels snap to the art's native height, so they are
            // drawn unscaled. Over 250 in portrait they shrink by 5%, and low-definition art is
            // capped at 250.
            if (altoc>=107&&altoc<=120&&!cartashd&&!sTCarta.equals("Original")) altoc=(int)oalto;
            else if (altoc>250&&Width()<Height())
            {
                if (!sTCarta.equals("Original")) altoc=(int)(altoc*0.95);
                if (altoc>250&&!cartashd&&!sTCarta.equals("Original")) altoc=250;
            }
        }
        // The "Original" size setting never enlarges the art.
        if (sTCarta.equals("Original")&&altoc>oalto)
        {
            altoc=(int)oalto;
        }
        // Continuing the example: anchoc = 431/351*229 ≈ 281.2, so 281, and cpad = 431*0.035, so
        // 15.
        anchoc=(int)((altoc/oalto)*oancho); 
        if (cartashd)
        {
            cpad=(int)(altoc*0.035);
        }
        else
        {
            cpad=(int)(altoc*0.05);
        } 
        // Recomputing the height from the truncated width keeps the two in the art's ratio:
        // 281/229*351 ≈ 430.7 gives 430.
        altoc=(int)((anchoc/oancho)*oalto);

        int rootncartas=prefs1.getInt("Rootncartas", 0);
        boolean cargarpartida=extras.getBoolean("Cargar",false);
        demostracion=extras.getBoolean("Demo",false);

        // A background save (Rootncartas non-zero) made offline takes priority, then an explicitly
        // loaded game, then the new-game extras; each supplies the rounds, the level and the
        // names.
        if (rootncartas!=0&&!online)
        {
            pungana=prefs1.getInt("Rootnrondas", 0);
            nivel=prefs1.getInt("Rootnivel",0);
            for (int i=0;i<2;i++) nombres[i]=prefs1.getString("Rootnombre"+i,"");
        }
        else if (cargarpartida)
        {
            pungana=prefs1.getInt("nrondas", 0);
            nivel=prefs1.getInt("nivel",0);
            for (int i=0;i<2;i++) nombres[i]=prefs1.getString("nombre"+i,"");
        }
        else
        {
            pungana=extras.getInt("Nrondas", 3);
            nivel=extras.getInt("Nivel", 1);
            for (int i=0;i<2;i++) nombres[i]=prefs1.getString("opcnombre"+i,"");
        }
        
        // Preferences must be read here, because the card backs and colours below use cdorso,
        // ctapete and cmarcador.
        cargaconf(); 
             
        int pdorso;
        if (prefs1.getString("CartasHD", "Auto").equals("LD"))
        {
        	if (cdorso==1) pdorso=R.drawable.frojo;
        	else if (cdorso==2) pdorso=R.drawable.fazul;
        	else if (cdorso==3) pdorso=R.drawable.fverde;        	
        	else if (cdorso==4) pdorso=R.drawable.fverde2;        	
        	else if (cdorso==5) pdorso=R.drawable.fvioleta;       	
        	else if (cdorso==6) pdorso=R.drawable.fpistacho;          	
        	else pdorso=R.drawable.forig;          	
        }
        else 
        {
        	if (cdorso==1) pdorso=R.drawable.brojoesp;
        	else if (cdorso==2) pdorso=R.drawable.bazulesp;
        	else if (cdorso==3) pdorso=R.drawable.bverdeesp;
        	else if (cdorso==4) pdorso=R.drawable.bverde2esp;
        	else if (cdorso==5) pdorso=R.drawable.bvioletaesp;       	
        	else if (cdorso==6) pdorso=R.drawable.bpistachoesp;          	
        	else pdorso=R.drawable.borigesp;   
        }
        
        Bitmap bOrig;
        // The back pattern is chosen by art type and card height; with nofiligrana only the plain
        // back is scaled.
        if (!nofiligrana)
        {
            if (prefs1.getString("CartasHD", "Auto").equals("LD"))
            {
                rback=overlay(anchoc,altoc,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.fdib));
            }
            else if (!cartashd)
            {
                rback=overlay(anchoc,altoc,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.fdibauto));
            }
            else if (altoc<=100)
            {
                rback=overlay(anchoc,altoc,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.bdib100esp));
            }
            else if (altoc<150)
            {
                rback=overlay(anchoc,altoc,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.bdib150esp));
            }
            else
            {
                rback=overlay(anchoc,altoc,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.bdibesp));
            }
        }
        else
        {
            bOrig = BitmapFactory.decodeResource(getResources(),pdorso);
            Matrix matrix = new Matrix();
            matrix.postScale((float)(anchoc*1.0/bOrig.getWidth()),(float)(altoc*1.0/bOrig.getHeight()));
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            rback=Bitmap.createBitmap(anchoc,altoc,bOrig.getConfig());
            Canvas canvas=new Canvas(rback);        
            canvas.drawBitmap(bOrig,matrix,paint);
        }
        // The face cache is emptied because the card size depends on this run's screen.
        for (int i=0;i<10;i++)
        {
            for (int j=0;j<4;j++)
            {
                bcarta[i][j]=null;
            }
        }
        RelativeLayout layPrincipal= (RelativeLayout) findViewById(R.id.LayoutP);    
        layPrincipal.setBackgroundColor(ctapete==1?Color.rgb(190,190,190):(ctapete==2?Color.rgb(35,67,118):(ctapete==3?Color.rgb(55,100,67):(ctapete==4?Color.rgb(90,28,49):(ctapete==5?Color.rgb(92,34,33):Color.rgb(0,128,128))))));
        registerForContextMenu(layPrincipal);
        int c1;
        if (cmarcador==1) c1=Color.rgb(0,0,0);
        else c1=Color.rgb(255,255,255);       
        ((TextView)findViewById(R.id.textViewMarc)).setTextColor(c1);
        ((TextView)findViewById(R.id.textViewPartida)).setTextColor(c1);
        ((TextView)findViewById(R.id.textPartida)).setTextColor(c1);
        ((TextView)findViewById(R.id.textMano)).setTextColor(c1);
        
        // Text sizes come from the larger screen side: with width 1080 and usable height 1860,
        // TSize is 1860/36 = 51. TEsc, about 0.0021 per pixel of usable height, scales the
        // margins.
        TSize=Math.max(Width(),Height()-getStatusBarHeight())/36;
        TSize3=(int)(Math.max(Width()*0.9,Height()-getStatusBarHeight())/36);
        TEsc=(Height()-getStatusBarHeight())*0.0021;
        double TEsc2=Math.max((Height()-getStatusBarHeight())*0.0021,(Width()-getStatusBarHeight())*0.0021);

        RelativeLayout.LayoutParams paramsc=(RelativeLayout.LayoutParams) findViewById(R.id.textViewMarc).getLayoutParams();
        paramsc.setMargins(0,(int)(TEsc*8),(int)(TEsc*15),0);   
        RelativeLayout.LayoutParams paramsc3=(RelativeLayout.LayoutParams) findViewById(R.id.textPartida).getLayoutParams();
        // When the labels do not carry the score, the match format line sits above the match
        // score; otherwise it goes alone to the bottom.
        if (!marind&&pungana!=1)
        {
            paramsc3.addRule(RelativeLayout.ALIGN_LEFT, R.id.textViewPartida);
            paramsc3.addRule(RelativeLayout.ABOVE, R.id.textViewPartida);
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) findViewById(R.id.textViewPartida).getLayoutParams();
            if (oland)
            {
                params.setMargins((int)(TEsc*15),0,0,(int)(TEsc*8));
            }
            else
            {
               params.setMargins((int)(TEsc*15),0,0,(int)(TEsc*4)); 
            }
        }
        else 
        {
            paramsc3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paramsc3.setMargins((int)(TEsc*15),0,0,(int)(TEsc*8));
        }
        
        ((TextView)findViewById(R.id.textViewMarc)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.8));   
        ((TextView)findViewById(R.id.textViewPartida)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.8));   
        ((TextView)findViewById(R.id.textMano)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.55));  
        ((TextView)findViewById(R.id.textPartida)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.55));   
        ((TextView)findViewById(R.id.TV_NCartas)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize3*0.55)); 
       
        //MARcOrd
        Bitmap.Config conf = Bitmap.Config.ARGB_8888; 
        RelativeLayout layout= (RelativeLayout)findViewById(R.id.LayoutP);
        marordIv = new ImageView(this);
        layout.addView(marordIv);
        RelativeLayout.LayoutParams marordParams=(RelativeLayout.LayoutParams)marordIv.getLayoutParams();
        int faux,amax,md,alto;
        // In landscape the computer's pile is a vertical strip one card height wide on the left.
        // In portrait it spans 60% of the width at the top, with its height limited to fit above
        // the computer's hand.
        if (oland)
        {
            md=(int)((Width()*0.2-altoc));
            amax=(int)(23*TEsc2);
            if (md<amax) md=amax;  
            marordIv.getLayoutParams().width=altoc;
            marordIv.getLayoutParams().height=(int)(0.25*(Height()-getStatusBarHeight())+(oalto-oancho)*5.0/3.0*altoc/oalto);
            marordParams.setMargins(md, 0, 0, 0);   
            alto=altoc;
        }
        else
        {
            md=altoc;
            amax=(int)(((double)(Height()-getStatusBarHeight())/3-(cpad*2+altoc))*0.8);
            if (amax<=md)
            {
                if (amax>md*0.75) md=(int)(md*0.75);
                else md=amax;
            }
            faux=(int)(((double)(Height()-getStatusBarHeight())/3-(altoc+cpad*2))*0.1);
            int j=(int)((Height()-getStatusBarHeight())*0.06+((Height()-getStatusBarHeight())*(ax/3)-(2*cpad+altoc))*0.5);
            // The strip shrinks if it would reach the hand row, computed as in dcarord.
            if (md+faux>j+cpad-faux) md=j+cpad-faux-faux;    
            marordIv.getLayoutParams().width=(int)((0.60)*Width());
            marordIv.getLayoutParams().height=md;     
            marordParams.setMargins((int)(TEsc*15),faux,0,0);
            alto=md;
        }
        marordBmp = Bitmap.createBitmap(marordIv.getLayoutParams().width,marordIv.getLayoutParams().height,conf); // this creates a MUTABLE bitmap
        // Pile backs are scaled to the strip height while keeping the card ratio.
        int ancho=(int)(oancho*alto/oalto);
        marordCan = new Canvas(marordBmp);
        marordIv.setImageBitmap(marordBmp);
        marordIv.setLayoutParams(marordParams);

        //MARcJUG
        marjugIv = new ImageView(this);
        layout.addView(marjugIv);  
        RelativeLayout.LayoutParams marjugParams=(RelativeLayout.LayoutParams)marjugIv.getLayoutParams();
        marjugIv.getLayoutParams().width=marordIv.getLayoutParams().width;
        marjugIv.getLayoutParams().height=marordIv.getLayoutParams().height;
        marjugBmp = Bitmap.createBitmap(marordIv.getLayoutParams().width,marordIv.getLayoutParams().height,conf); // this creates a MUTABLE bitmap
        // The user's pile mirrors the computer's at the bottom right.
        if (oland)
        {
            marjugParams.setMargins(Width()-altoc-md,Height()-getStatusBarHeight()-marjugIv.getLayoutParams().height,0,0);    
        }
        else
        {   
            marjugParams.setMargins((int)(Width()-marjugIv.getLayoutParams().width-25*TEsc),(int)(Height()-getStatusBarHeight()-marjugIv.getLayoutParams().height-0.1*((double)(Height()-getStatusBarHeight())/3-(altoc+cpad*2))),0,0);    
        }
        marjugCan = new Canvas(marjugBmp);
        marjugIv.setImageBitmap(marjugBmp);
        marjugIv.setLayoutParams(marjugParams);
        
        if (!nofiligrana)
        {
            if (prefs1.getString("CartasHD", "Auto").equals("LD"))
            {
                bOrig=overlay(ancho,alto,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.fdib));
            }
            else if (!cartashd)
            {
                   bOrig=overlay(ancho,alto,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.fdibauto));
            }
            else if (alto<=30)
            {
                bOrig=overlay(ancho,alto,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.bdib30esp));
            }
            else if (alto<=60)
            {
                bOrig=overlay(ancho,alto,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.bdib60esp));
            }
            else if (alto<=100)
            {
                bOrig=overlay(ancho,alto,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.bdib100esp));
            }
            else if (alto<150)
            {
                bOrig=overlay(ancho,alto,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.bdib150esp));
            }
            else
            {
                bOrig=overlay(ancho,alto,BitmapFactory.decodeResource(getResources(),pdorso),BitmapFactory.decodeResource(getResources(), R.drawable.bdibesp));
            }
        }
        else 
        {
            Bitmap bsrc = BitmapFactory.decodeResource(getResources(),pdorso);
            Matrix matrix = new Matrix();
            matrix.postScale((float)(ancho*1.0/bsrc.getWidth()),(float)(alto*1.0/bsrc.getHeight()));
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            bOrig=Bitmap.createBitmap(ancho,alto,bsrc.getConfig());
            Canvas canvas=new Canvas(bOrig);        
            canvas.drawBitmap(bsrc,matrix,paint);
        }    
        
        // Landscape piles use backs turned 90 degrees.
        Matrix mtx = new Matrix();
        if (oland)
        {

            mtx.postRotate(90);                                 
            rmback=Bitmap.createBitmap(bOrig,0,0,ancho,alto,mtx,true);
        }
        else 
        {
            rmback=bOrig;
        }
        
        for (int i=0;i<3;i++) 
        {
            Icartaso[i] = new ImageView(this);
            Icartaso[i].setVisibility(View.GONE);   
            layout.addView(Icartaso[i]);
            Icartaso[i].getLayoutParams().width=anchoc+cpad*2;
            Icartaso[i].getLayoutParams().height=altoc+cpad*2;
        }
        for (int i=0;i<3;i++) 
        {
            Icartasj[i] = new ImageView(this);
            Icartasj[i].setVisibility(View.GONE);   
            layout.addView(Icartasj[i]);
            Icartasj[i].getLayoutParams().width=anchoc+cpad*2;
            Icartasj[i].getLayoutParams().height=altoc+cpad*2;
            GradientDrawable shapeDrawable= new GradientDrawable();
            shapeDrawable.setCornerRadius((float)(altoc/18.0));                       
            Icartasj[i].setBackground(shapeDrawable);
            setBackgroundEmpty(Icartasj[i]); 
            Icartasj[i].setOnTouchListener(this);
            // The id doubles as the hand index read by onTouch.
            Icartasj[i].setId(i);
        }        
        // The deck entries are created once here; barajar, carga and trump swaps only rewrite
        // their fields.
        for (int i=0;i<40;i++) carta[i]=new tcarta(0,0);     

        for (int i=0;i<2;i++)
        { 
            GradientDrawable shapeDrawable= new GradientDrawable();
            gtjug[i]=false;
            Tjug[i]= new TextView(this);
            layout.addView(Tjug[i]);
            Tjug[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize3*0.6));
            Tjug[i].setTextColor(c1);
            Tjug[i].setTypeface(Typeface.DEFAULT_BOLD); 
            shapeDrawable.setCornerRadius((float)(TSize3/3.8));
            Tjug[i].setBackground(shapeDrawable);
            Tjug[i].setPadding(TSize3/7,0,TSize3/7,0);  
            shapeDrawable= new GradientDrawable();
            Tjmes[i]= new TextView(this);            
            Tjmes[i].setVisibility(View.GONE);
            layout.addView(Tjmes[i]);
            Tjmes[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize3*0.6));
            Tjmes[i].setTypeface(Typeface.DEFAULT_BOLD); 
            shapeDrawable.setCornerRadius((float)(TSize3/3.8));
            Tjmes[i].setBackground(shapeDrawable);
            Tjmes[i].setPadding(TSize3/7,0,TSize3/7,0);                        
        }         
        //Mazo Inferior
            Imontoninf=new ImageView(this);       
            layout.addView(Imontoninf);        
            Imontoninf.getLayoutParams().width=altoc+cpad*2;
            Imontoninf.getLayoutParams().height=anchoc+cpad*2;
            GradientDrawable shapeDrawable= new GradientDrawable();
            shapeDrawable.setCornerRadius((float)(altoc/18.0));   
            Imontoninf.setBackground(shapeDrawable);
            setBackgroundEmpty(Imontoninf);    
        //Mazo Superior
            Imonton=new ImageView(this); 
            layout.addView(Imonton);
            // The deck view is wide enough for one card plus 11 stacking steps, the most dcarmon
            // draws.
            Imonton.getLayoutParams().width=(int) (anchoc+Math.round(34.0/3.0)*Math.round(sepm*anchoc/oancho)+cpad*2);
            Imonton.getLayoutParams().height=altoc+cpad*2;
            RelativeLayout.LayoutParams impar=(RelativeLayout.LayoutParams)Imonton.getLayoutParams();
            int amm;
            amm=(int)(-0.89*anchoc);
            // Landscape places the deck left of centre; portrait lets it hang off the left edge by
            // 0.89 card widths.
            if (oland) amm=Width()/2-anchoc*2-cpad*4-Imontoninf.getLayoutParams().width;
            impar.setMargins(amm, (int)((double)(Height()-getStatusBarHeight())/3+((double)(Height()-getStatusBarHeight())/3-(2*cpad+altoc))/2), 0, 0);
            Imonton.setLayoutParams(impar);
            Imonton.setPadding(cpad, cpad, cpad, cpad);
            //Mazo Inferior
            impar=(RelativeLayout.LayoutParams)Imontoninf.getLayoutParams();
            // The sideways trump card sits under the right end of the stack, vertically centred on
            // the card row.
            impar.setMargins(amm+Imonton.getLayoutParams().width-(int)(0.6*altoc)-(cpad*2), (int)((double)(Height()-getStatusBarHeight())/3+((double)(Height()-getStatusBarHeight())/3-(2*cpad+altoc))/2+(oalto-oancho)/2.0*altoc/oalto), 0, 0);
            Imontoninf.setLayoutParams(impar);
            Imontoninf.setPadding(cpad, cpad, cpad, cpad);
            //Número de cartas
            RelativeLayout.LayoutParams paramsnc=(RelativeLayout.LayoutParams) findViewById(R.id.TV_NCartas).getLayoutParams();
            paramsnc.setMargins(amm+Imonton.getLayoutParams().width-cpad,(int) Math.max(((double)(Height()-getStatusBarHeight())/3+((double)(Height()-getStatusBarHeight())/3-(2*cpad+altoc))/2+altoc-(TSize3*0.55)-(altoc*0.02)),((double)(Height()-getStatusBarHeight())/3+((double)(Height()-getStatusBarHeight())/3-(2*cpad+altoc))/2+(oalto-oancho)/2.0*altoc/oalto+anchoc+2*cpad)),0, 0); 
            findViewById(R.id.TV_NCartas).setPadding((int)(altoc*0.025), (int)(altoc*0.008), (int)(altoc*0.025), (int)(altoc*0.008)); 
            monBmp= Bitmap.createBitmap(Imonton.getLayoutParams().width-cpad*2,altoc,conf); // this creates a MUTABLE bitmap
            monCan = new Canvas(monBmp);
            Imonton.setImageBitmap(monBmp);
            infBmp= Bitmap.createBitmap(altoc,anchoc,conf); // this creates a MUTABLE bitmap
            infCan = new Canvas(infBmp);            
            Imontoninf.setImageBitmap(infBmp);
            
        for (int i=0;i<2;i++) 
        {
            Icartasm[i] = new ImageView(this);
            Icartasm[i].setVisibility(View.GONE);  
            layout.addView(Icartasm[i]);
            Icartasm[i].getLayoutParams().width=anchoc+cpad*2;
            Icartasm[i].getLayoutParams().height=altoc+cpad*2;
            ucartasm[i]=new tcarta(0,0);              
        }
        Imover= new ImageView(this);
        layout.addView(Imover);
        Imover.getLayoutParams().width=anchoc;
        Imover.getLayoutParams().height=altoc;    
        Imover.setScaleType(ImageView.ScaleType.MATRIX);
        Imover.setVisibility(View.GONE);     
        
        // With a background save the game is restored in onResume. Otherwise a new game starts,
        // and a requested saved game is loaded over it with its slot then marked empty, so it
        // loads only once.
        if (rootncartas!=0&&!online)
        {
            cargar=true;
        }
        else
        {
            caro=-1;
            nuevo(cargarpartida);   
            if (cargarpartida)
            {
                carga("");
                SharedPreferences.Editor prefsEditor = prefs1.edit();
                prefsEditor.putInt("ncartas", 0);
                prefsEditor.commit();    
            }   
            cargar=false; 
        } 
        salir=false;

     
        // Tapping the trump card toggles a request to swap it, checked against the user's hand for
        // the 2 or 7 of trumps. During a replay the tap ends the replay, and with automatic
        // swapping it does nothing.
        Imontoninf.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
                if (pnuevo) return;

                if (pausado2!=0)
                {
                    if (!pfinanimacion)
                    {
                        HandlerOrd.removeCallbacksAndMessages(null);
                        dcarmes(cartasm,ncmes,false); 
                        if (!vnombres)
                        {
                            Tjmes[0].setVisibility(View.GONE);
                            Tjmes[1].setVisibility(View.GONE);
                        }
                        if (pausado2==1) cargadialogs();
                        pausado2=0;
                    }
                    return;
                }

                if (demostracion||autocambia) return;
                if (selinf) 
                {
                    setBackgroundEmpty(Imontoninf);
                    selinf=false;
                }
                else 
                {
                    boolean rt=false;
                    for (int i=0;i<ncj;i++)    
                    {
                        if (cartasj[i].palo==carta[39].palo&&((cartasj[i].valor==2&&ocartas[carta[39].valor]<=ocartas[7])||(cartasj[i].valor==7&&ocartas[carta[39].valor]>ocartas[7]))) 
                        {
                            rt=true;
                        }
                    }
                    if (rt) 
                    {
                        selinf=!selinf;
                        setBackgroundColor(Imontoninf,0xff0000ff);
                    }
                    else
                    {
                        showToast(getString(R.string.notriunfo),Toast.LENGTH_SHORT);
                        psonido(R.raw.error);
                    }        
                }                
            }
        });    
        // Each card view plays its own slot index; demo mode and the start-up gap ignore taps.
        Icartasj[0].setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
                if (demostracion||pnuevo) return;
                JugClick(0);
            }
        });
        
        Icartasj[1].setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
                if (demostracion||pnuevo) return;
                JugClick(1);
            }
        });
        
        Icartasj[2].setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
                if (demostracion||pnuevo) return;
                JugClick(2);
            }
        });        

        // Both menu icons open the game's context menu on the main layout.
        ImageView ibmenu=(ImageView) findViewById(R.id.imenu);
        ibmenu.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
                openContextMenu(findViewById(R.id.LayoutP));        
            }
        });
        ImageView ibmenu2=(ImageView) findViewById(R.id.imenu2);
        ibmenu2.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
                openContextMenu(findViewById(R.id.LayoutP));        
            }
        });
        

    }

    /**
     * Loads display and sound settings. The two mospun lookups with opposite defaults agree only
     * when the key exists, so marind defaults to true until mospun has been stored and to false
     * afterwards.
     */
    public void cargaconf()
    {
        SharedPreferences prefs1 = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
        sonido=prefs1.getBoolean("sonido", true);
        mospar=prefs1.getBoolean("mospar", true);
        mospun=prefs1.getBoolean("mospun", true);   
        if (prefs1.getBoolean("mospun", true)!=prefs1.getBoolean("mospun", false)) marind=prefs1.getBoolean("marind", true);
        else marind=prefs1.getBoolean("marind", false);
        mosncartas=prefs1.getInt("mosncartas", 1);
        animacion=prefs1.getBoolean("animacion", true);
        vel=prefs1.getInt("vel", 1000);
        ctapete=prefs1.getInt("ctapete", 0);
        cdorso=prefs1.getInt("cdorso", 0);
        nofiligrana=prefs1.getBoolean("nofiligrana", false);
        numgrandes=prefs1.getBoolean("numgrandes", true); 
        cmarcador=prefs1.getInt("cmarcador", 0);
        autocambia=prefs1.getBoolean("autocambia",false);
        // Demo moves are 1.5 times slower.
        if (demostracion) vel=(int)(1.5*vel);
        vnombres=prefs1.getBoolean("vnombres", false);
    }

    /**
     * Restores a game from preferences whose keys carry the prefix nombre: "" for the user save,
     * "Root" for the background save. It redraws everything and then resumes the step that was
     * pending when it was saved. When no save exists it shows a toast and changes nothing.
     */
    public void carga(final String nombre)
    {

        SharedPreferences prefs1 = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
        int aux=prefs1.getInt(nombre+"ncartas", 0);
        if (aux==0) showToast(getString(R.string.nocarga),Toast.LENGTH_SHORT);
        else
        {
            ncartas=aux;
            pungana=prefs1.getInt(nombre+"nrondas", 0);     
            online=prefs1.getBoolean(nombre+"online", false);
            ordpri=prefs1.getBoolean(nombre+"ordpri", false);
            uganord=prefs1.getBoolean(nombre+"uganord", false);
            pausado=prefs1.getBoolean(nombre+"pausado", false);
            pausado2=prefs1.getInt(nombre+"pausado2", 0);
            pfinbaza=prefs1.getBoolean(nombre+"pfinbaza", false);
            pfinanimacion=prefs1.getBoolean(nombre+"pfinanimacion", false);          
            pcambio=prefs1.getBoolean(nombre+"pcambio", false);
            selinf=prefs1.getBoolean(nombre+"selinf", false);
            demostracion=prefs1.getBoolean(nombre+"demostracion", false);
            ncmes=prefs1.getInt(nombre+"ncmes", 0);
            nco=prefs1.getInt(nombre+"nco", 0);
            ncj=prefs1.getInt(nombre+"ncj", 0);
            no=prefs1.getInt(nombre+"no", 0);
            nj=prefs1.getInt(nombre+"nj", 0);
            npartidas=prefs1.getInt(nombre+"npartidas", 0);
            for (int i=0;i<npartidas;i++) 
            {
                puntuacionord[i]=prefs1.getInt(nombre+"npartidasord"+i,0);
                puntuacionjug[i]=prefs1.getInt(nombre+"npartidasjug"+i,0);
            }
            for (int i=0;i<40;i++) 
            {
                carta[i].valor=prefs1.getInt(nombre+"cartavalor"+i, 0);
                carta[i].palo=prefs1.getInt(nombre+"cartapalo"+i, 0);
            }
            for (int i=0;i<nco;i++) 
            {
                int sv,sp;
                sv=prefs1.getInt(nombre+"cartasovalor"+i, 0);
                sp=prefs1.getInt(nombre+"cartasopalo"+i, 0);
                // Hand, table and pile cards are matched by value and suit to entries of carta, so
                // they share objects with the deck as during play.
                for (int j=0;j<40;j++) if (sp==carta[j].palo&&sv==carta[j].valor) cartaso[i]=carta[j];
            }
            for (int i=0;i<ncj;i++) 
            {
                int sv,sp;
                sv=prefs1.getInt(nombre+"cartasjvalor"+i, 0);
                sp=prefs1.getInt(nombre+"cartasjpalo"+i, 0);
                for (int j=0;j<40;j++) if (sp==carta[j].palo&&sv==carta[j].valor) cartasj[i]=carta[j];
            }
            for (int i=0;i<ncmes;i++) 
            {
                int sv,sp;
                sv=prefs1.getInt(nombre+"cartasmvalor"+i, 0);
                sp=prefs1.getInt(nombre+"cartasmpalo"+i, 0);
                for (int j=0;j<40;j++) if (sp==carta[j].palo&&sv==carta[j].valor) cartasm[i]=carta[j];
            }
            for (int i=0;i<2;i++) 
            {
                // The last trick is restored by value into its own objects.
                ucartasm[i].valor=prefs1.getInt(nombre+"ucartasmvalor"+i, 0);
                ucartasm[i].palo=prefs1.getInt(nombre+"ucartasmpalo"+i, 0);
            }            
            for (int i=0;i<no;i++) 
            {
                int sv,sp;
                sv=prefs1.getInt(nombre+"ordcarvalor"+i, 0);
                sp=prefs1.getInt(nombre+"ordcarpalo"+i, 0);
                for (int j=0;j<40;j++) if (sp==carta[j].palo&&sv==carta[j].valor) ordcar[i]=carta[j];
            }            
            for (int i=0;i<nj;i++) 
            {
                int sv,sp;
                sv=prefs1.getInt(nombre+"jugcarvalor"+i, 0);
                sp=prefs1.getInt(nombre+"jugcarpalo"+i, 0);
                for (int j=0;j<40;j++) if (sp==carta[j].palo&&sv==carta[j].valor) jugcar[i]=carta[j];
            }     
            caro=prefs1.getInt(nombre+"tirada", -1);
            ganord=prefs1.getBoolean(nombre+"ganord", false);
            nivel=prefs1.getInt(nombre+"nivel", 1);
            for (int i=0;i<2;i++) nombres[i]=prefs1.getString(nombre+"nombre"+i,"");
            pnuevo=prefs1.getBoolean(nombre+"pnuevo", false);
            pmsg=prefs1.getBoolean(nombre+"pmsg", false);
            for (int i=0;i<2;i++) 
            {
                Tjug[i].setText(nombre(i));
            }
            // The recommendation highlight comes back only on the user's turn.
            if (caro!=-1&&!pausado) setBackgroundColor(Icartasj[caro],0xff0000ff);
            if (selinf) 
            {
                if (autocambia)
                {
                    selinf=false;
                    setBackgroundEmpty(Imontoninf);
                }
                else
                {
                    setBackgroundColor(Imontoninf,0xff0000ff);
                }
            }
            else setBackgroundEmpty(Imontoninf);
            dcarord();
            dcarjug(true);
            dcarmes(cartasm,ncmes,false);     
            dcarmon();  
            dncartas();
            puntos(mospun);
            partida(mospar);
            // Piles are redrawn from scratch: the counters drop to 0 so dmonj and dmono draw every
            // card, then take the full counts.
            gnj=0;
            gno=0;
            marordCan.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
            marjugCan.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
            marjugIv.invalidate();
            marordIv.invalidate();
            dmonj();
            dmono();
            gnj=nj;
            gno=no;
            
            // A game saved during the start-up gap finishes its start after 500 ms; nuevo4 opens
            // play only for the user save, not for the background one.
            if (pnuevo)
            {
                HandlerI.postDelayed(new Runnable() 
                {
                    public void run() 
                    { 
                        if (pnuevo)
                        {
                            
                            findViewById(R.id.blackLayout).setVisibility(View.GONE);
                            pnuevo=false;
                            nuevo4(!nombre.equals("Root"));
                        }
                    }
                }, 500); 
            }
            else
            {
                HandlerI.postDelayed(new Runnable() 
                {
                    public void run() 
                    { 
                        findViewById(R.id.blackLayout).setVisibility(View.GONE); 
                    }
                }, 500);
                // After a user load, or with a message still pending, the level is announced, and
                // the trump suit too once the deck is gone.
                if (!nombre.equals("Root")||pmsg)
                {
                    pmsg=true;
                    HandlerI.postDelayed(new Runnable() 
                    {
                        public void run() 
                        {
                            if (pmsg)
                            {
                                pmsg=false;
                                String s;
                                if (nivel==0) s=getString(R.string.nivel)+" "+getString(R.string.nprincipiante);
                                else if (nivel==2) s=getString(R.string.nivel)+" "+getString(R.string.navanzado);
                                else s=getString(R.string.nivel)+" "+getString(R.string.nintermedio);
                                showToast(s,Toast.LENGTH_LONG);
                                if (ncartas==40)
                                {
                                    String sn;
                                    if (carta[39].palo==1) sn=getString(R.string.oros);
                                    else if (carta[39].palo==2) sn=getString(R.string.copas);
                                    else if (carta[39].palo==3) sn=getString(R.string.espadas);
                                    else sn=getString(R.string.bastos);
                                    showToast(getString(R.string.triunfa)+" "+sn,Toast.LENGTH_LONG);
                                } 
                            }
                        }
                    }, 500);                    
                }
                // A finished round's dialog is shown again if one was due.
                if (npartidas>0)
                {
                    cargadialogs();
                }
                // Resuming starts with a full table, which is resolved. Otherwise, while paused,
                // the pending swap, trick end or animation step is completed, or the computer
                // moves when it is its turn; in any other case the user's turn opens.
                if (ncmes==2&&!online) finbaza(cartasm,false);
                else if (pausado&&!online)
                {
                    if (pcambio) 
                    {
                        pcambio=false;
                        selinf=false;
                        continua();
                    }
                    else if (pfinbaza) 
                    {
                        pfinbaza=false;
                        continua();
                    }
                    else if (pfinanimacion) finanimacion(ordpri,pausado2!=0);        
                    else if ((nco<=ncj&&(ncmes!=0||!ordpri))||(ncj==0&&nco==0)||online) 
                    {
                        selactjug(hjug,-1);
                        if (demostracion) 
                        {
                            JugDemo(2*vel);
                        }
                        else
                        {
                           pfinanimacion=false;  
                        }
                    }
                    else ordenador(2*vel);		
                }            
                else
                {
                    selactjug(hjug,-1);
                    if (demostracion) 
                    {
                        JugDemo(2*vel);
                    }
                    else
                    {
                       pfinanimacion=false;  
                    }
                }
            }
        }      
    }

        /**
         * Rebuilds the end-of-match or end-of-round dialog after a restore or a replay, unless one
         * is already on screen.
         */
        private void cargadialogs()
        {
            boolean dmostrado=(alertDialog!=null&&alertDialog.isShowing());
            if (!dmostrado)
            {
                // Uses the same match-end test as finalmano.
                if (pungana>1&&(puntuacionord[npartidas-1]>=pungana||puntuacionjug[npartidas-1]>=pungana)&&puntuacionord[npartidas-1]!=puntuacionjug[npartidas-1])
                {    
                    ganpar(false);
                    if (!online&&!demostracion) mostrarmarc();
                    return;                   
                }              
                // The round dialog is shown only for a finished hand with nothing pending, offline
                // and outside demo.
                if (ncartas<40||ncj!=0||nco!=0||demostracion||online||pfinanimacion||pfinbaza)return;

                String mostrar="";

                if (sumord==sumjug) mostrar=(Empate+" "+getString(R.string.enestamano)+" "+sumord);   
                if (sumord>sumjug) mostrar=(GanaOp+" "+getString(R.string.lamano)+": "+sumord+" - "+sumjug);
                if (sumord<sumjug) mostrar=(getString(R.string.ganasmano)+": "+sumjug+" - "+sumord);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(mostrar)
                       .setCancelable(false)
                       .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() 
                       {
                           public void onClick(DialogInterface dialog, int id) 
                           {
                                if (pungana>1)
                                {
                                    siguientemano();
                                }
                                else
                                {
                                    salir();
                                }
                           }
                       });
                if (ucartasm[0].valor>0) builder.setNeutralButton(getString(R.string.vultbazad), new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int id) 
                    {
                        vultbaza(true);
                    }
                });
                alertDialog = builder.create();
                if (!isFinishing())alertDialog.show(); 
                mostrarmarc();
            }            
        }

    /**
     * Turns on demo mode and starts automatic play for the user's side.
     */
    public void demo()
    {
        demostracion=true;
        JugDemo(vel);        
    }
    
    /**
     * Writes every game variable and card under keys prefixed by nombre, so the user save and the
     * background "Root" save use separate slots; carga reads the same keys back.
     */
    public void graba(String nombre)
    {

        SharedPreferences prefs1 = getSharedPreferences("Brisca", Context.MODE_PRIVATE);        
        SharedPreferences.Editor prefsEditor = prefs1.edit();
        prefsEditor.putInt(nombre+"nrondas", pungana);
        prefsEditor.putBoolean(nombre+"online", online);
        prefsEditor.putBoolean(nombre+"ordpri", ordpri);
        prefsEditor.putBoolean(nombre+"uganord", uganord);
        prefsEditor.putBoolean(nombre+"pausado", pausado);
        prefsEditor.putInt(nombre+"pausado2", pausado2);
        prefsEditor.putBoolean(nombre+"pfinbaza", pfinbaza);
        prefsEditor.putBoolean(nombre+"pfinanimacion", pfinanimacion);
        prefsEditor.putBoolean(nombre+"pcambio", pcambio);
        prefsEditor.putBoolean(nombre+"selinf", selinf);
        prefsEditor.putBoolean(nombre+"demostracion", demostracion);
        prefsEditor.putInt(nombre+"ncartas", ncartas);
        prefsEditor.putInt(nombre+"ncmes", ncmes);
        prefsEditor.putInt(nombre+"nco", nco);
        prefsEditor.putInt(nombre+"ncj", ncj);
        prefsEditor.putInt(nombre+"no", no);
        prefsEditor.putInt(nombre+"nj", nj);
        prefsEditor.putInt(nombre+"npartidas", npartidas);
        for (int i=0;i<npartidas;i++) 
        {
            prefsEditor.putInt(nombre+"npartidasord"+i,puntuacionord[i]);
            prefsEditor.putInt(nombre+"npartidasjug"+i,puntuacionjug[i]);
        }
        for (int i=0;i<40;i++) 
        {
            prefsEditor.putInt(nombre+"cartavalor"+i, carta[i].valor);
            prefsEditor.putInt(nombre+"cartapalo"+i, carta[i].palo);
        }
        for (int i=0;i<nco;i++) 
        {
            prefsEditor.putInt(nombre+"cartasovalor"+i, cartaso[i].valor);
            prefsEditor.putInt(nombre+"cartasopalo"+i, cartaso[i].palo);
        }
        for (int i=0;i<ncj;i++) 
        {
            prefsEditor.putInt(nombre+"cartasjvalor"+i, cartasj[i].valor);
            prefsEditor.putInt(nombre+"cartasjpalo"+i, cartasj[i].palo);
        }
        for (int i=0;i<ncmes;i++) 
        {
            prefsEditor.putInt(nombre+"cartasmvalor"+i, cartasm[i].valor);
            prefsEditor.putInt(nombre+"cartasmpalo"+i, cartasm[i].palo);
        }
        for (int i=0;i<2;i++) 
        {
            prefsEditor.putInt(nombre+"ucartasmvalor"+i, ucartasm[i].valor);
            prefsEditor.putInt(nombre+"ucartasmpalo"+i, ucartasm[i].palo);
        } 
        for (int i=0;i<no;i++) 
        {
            prefsEditor.putInt(nombre+"ordcarvalor"+i, ordcar[i].valor);
            prefsEditor.putInt(nombre+"ordcarpalo"+i, ordcar[i].palo);
        } 
        for (int i=0;i<nj;i++) 
        {
            prefsEditor.putInt(nombre+"jugcarvalor"+i, jugcar[i].valor);
            prefsEditor.putInt(nombre+"jugcarpalo"+i, jugcar[i].palo);
        }                
        prefsEditor.putInt(nombre+"tirada", caro);
        prefsEditor.putInt(nombre+"nivel", nivel);
        prefsEditor.putBoolean(nombre+"ganord", ganord);
        for (int i=0;i<2;i++) prefsEditor.putString(nombre+"nombre"+i,nombres[i]);
        prefsEditor.putBoolean(nombre+"pnuevo",pnuevo);
        prefsEditor.putBoolean(nombre+"pmsg",pmsg);
        prefsEditor.commit();       
    }    
    
    /**
     * Runs the advanced chooser on the user's hand and outlines the suggested card in blue;
     * nothing happens off turn or with an empty hand.
     */
    public void recomienda()
    {
        
        if (pausado) return;
        if (caro!=-1) setBackgroundEmpty(Icartasj[caro]);
        if (ncj==0) return;
        pensar(cartasj,ncj,2);
        setBackgroundColor(Icartasj[caro],0xff0000ff);
    }

    
    /**
     * Returns the ad counter to the caller with result code 100, then closes.
     */
    protected void salir()
    {
        Intent intent=new Intent();
        intent.putExtra("Anuncioi",anuncioi);
        setResult(100,intent);    
        fsalir();
    }

    
    /**
     * Clearing Rootncartas stops the next onCreate from restoring this game as a background save.
     */
    protected void fsalir()
    {  
        if (!online)
        {
            SharedPreferences prefs1;
            prefs1 = getSharedPreferences("Brisca", Context.MODE_PRIVATE);        
            SharedPreferences.Editor prefsEditor = prefs1.edit();
            prefsEditor.putInt("Rootncartas", 0);
            prefsEditor.commit();
        }
        salir=true;
        finish();
    }  
    
    /**
     * Back ends demo and online games at once. Offline it ends a replay, refuses while the
     * computer moves, and otherwise asks whether to save before leaving.
     */
    public void onBackPressed() 
    {
        if (demostracion||online)
        {
            salir();
        }
        else
        {
            if (pnuevo) return;
            if (pausado2!=0)
            {
                if (!pfinanimacion)
                {
                    HandlerOrd.removeCallbacksAndMessages(null);
                    dcarmes(cartasm,ncmes,false); 
                    if (!vnombres)
                    {
                        Tjmes[0].setVisibility(View.GONE);
                        Tjmes[1].setVisibility(View.GONE);
                    }
                    if (pausado2==1) cargadialogs();
                    pausado2=0;
                }
                return;
            }
            if (pausado) 
            {
                if (ncj!=0||nco!=0||ncmes!=0||(pfinanimacion&&pausado2==0)) showToast(getString(R.string.esperaturno),Toast.LENGTH_SHORT);
                return;
            }
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.grabar))
                    .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int whichButton) 
                        {
                            graba("");
                            
                            salir();
                        }
                    })
                    .setNeutralButton(getString(R.string.cancelar), null)
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int whichButton) 
                        {
                            salir();
                        }
                    })
                    .show();
        }
    } 

    public void mostrarmarc()
    {
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
	return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Plays a short effect when sound is on and the ringer is normal, at the media volume ratio; 7
     * of 15 gives about 0.47. Before any SoundPool sample has loaded, it plays the resource
     * through a new MediaPlayer instead, released on completion.
     */
    protected void psonido(int resid)
    {
        if (sonido&&((AudioManager)getSystemService(Context.AUDIO_SERVICE)).getRingerMode()== AudioManager.RINGER_MODE_NORMAL)
        {
            if (soundLoaded)
            {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = actualVolume / maxVolume;
                if (resid==R.raw.baza) soundPool.play(sbaza, volume, volume, 0, 0, 1f);
                else if (resid==R.raw.echar) soundPool.play(sechar, volume, volume, 0, 0, 1f);
                else if (resid==R.raw.error) soundPool.play(serror, volume, volume, 0, 0, 1f);
                else if (resid==R.raw.triunfo) soundPool.play(striunfo, volume, volume, 0, 0, 1f);
            }
            else
            { 
                mp = MediaPlayer.create(getApplicationContext(), resid);
                if (mp!=null) mp.setOnPreparedListener(this);
                if (mp!=null)
                {
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
                    {
                        public void onCompletion(MediaPlayer mp) 
                        { 
                            mp.reset();
                            mp.release();
                        }
                    });
                    mp.setOnErrorListener(new MediaPlayer.OnErrorListener() 
                    {
                        public boolean onError(MediaPlayer mp, int what, int extra) 
                        { 
                            return true;
                        }
                    });
                    mp.start();
                }
            }
        }
    }

    /**
     * Starts the player when preparation ends.
     */
    public void onPrepared(MediaPlayer play){
        if(mp!=null){
            mp.start();
        }
    }
    
    /**
     * The hardware menu key opens the game's context menu.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
        if (keyCode == KeyEvent.KEYCODE_MENU) 
        {
            RelativeLayout layPrincipal= (RelativeLayout)findViewById(R.id.LayoutP);
            if (layPrincipal.getVisibility()==View.VISIBLE) openContextMenu(layPrincipal);
            return true; 
        }  
        else
        {
            return super.onKeyDown(keyCode, event); 
        }
    } 
    
    /**
     * Leaving the screen cancels a drag, closes dialogs and drops all pending steps. Offline,
     * unless the activity is exiting, it saves the game to the Root slot so onResume can rebuild
     * it.
     */
    public void onPause ()
    {
        super.onPause();
        if (mov!=-1)
        {
            if (movida)
            {
                Icartasj[mov].setVisibility(View.VISIBLE);
                Imover.setVisibility(View.GONE);
            }
            mov=-1;
        }
        if (alertDialog!=null&&alertDialog.isShowing())alertDialog.dismiss();
        HandlerOrd.removeCallbacksAndMessages(null);
        HandlerI.removeCallbacksAndMessages(null);
        if (pausado2!=0&&!vnombres)
        {
            Tjmes[0].setVisibility(View.GONE);
            Tjmes[1].setVisibility(View.GONE);
        }
        if (!salir&&!online)
        {
            graba("Root");
            cargar=true;
        }
    }

    /**
     * Restores the background save when one was made, after clearing leftover trick animations.
     */
    public void onResume ()
    {
        super.onResume();

        if (cargar)
        {
            Icartasm[0].setAnimation(null);
            Icartasm[1].setAnimation(null);
            carga("Root");
        }
    }

    public void onDestroy ()
    {
        super.onDestroy();
        // The sound pool built in onCreate goes with this instance.
        soundPool.release();
    }

    /**
     * Stores the ad counters and the cover visibility for onCreate to read back.
     */
    public void onSaveInstanceState (Bundle savedInstanceState)
    {
        savedInstanceState.putInt("anuncioi",anuncioi);
        savedInstanceState.putBoolean("anunciof",anunciof);
        savedInstanceState.putInt("Black",findViewById(R.id.blackLayout).getVisibility());
    }
    
    /**
     * Builds the game menu. During start-up it does nothing, and during a replay it ends the
     * replay. While the computer moves it shows a wait message; online it hides hints and options
     * and shows cancel.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
        if (!pnuevo)
        {
            if (pausado2!=0)
            {
            if (!pfinanimacion)
            {
                HandlerOrd.removeCallbacksAndMessages(null);
                dcarmes(cartasm,ncmes,false); 
                if (!vnombres)
                {
                    Tjmes[0].setVisibility(View.GONE);
                    Tjmes[1].setVisibility(View.GONE);
                }
                if (pausado2==1) cargadialogs();
                pausado2=0;
            }
            }
            else
            {
                if (pausado&&!online) 
                {
                    if (ncj!=0||nco!=0||ncmes!=0||(pfinanimacion&&pausado2==0)) showToast(getString(R.string.esperaturno),Toast.LENGTH_SHORT);
                }
                else
                {
                    super.onCreateContextMenu(menu, v, menuInfo); 
                    getMenuInflater().inflate(R.menu.menu_partida, menu);
                    menu.findItem(R.id.recomienda).setVisible(!online);
                    menu.findItem(R.id.opciones).setVisible(!online);
                    menu.findItem(R.id.cancelar).setVisible(online);
                    omenu=menu;
                }
            }
        }
    }
    /**
     * Holds the most recently built context menu.
     */
    Menu omenu=null;
}
