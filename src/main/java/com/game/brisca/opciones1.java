/*
 * Builds the options screen for the card game. onCreate reads the stored settings from the private
 * "Brisca" preferences file into fields and widgets, and onPause reads the widgets back and writes
 * the same keys in one commit. The fields Tcarta, vel and cStatus carry values between the dialogs
 * and onPause, because the widgets alone can't hold a custom percentage, a delay or a consent
 * result. The helpers persvis, persvis2 and persvis3 keep dependent widgets in step, once after
 * loading and again from click handlers. A stored cDiag flag picks which of two consent libraries
 * drives the textGDPR entry.
 */
package com.game.brisca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public class opciones1 extends Activity {
	
	/**
	 * Returns the right edge of the window's visible display frame, which equals the visible width
	 * in pixels when that frame starts at the left edge.
	 */
	int Width()
	{
	
		Rect rect= new Rect();
		Window window= getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.right;
	
	}
	/**
	 * Returns the bottom edge of the same visible display frame, which equals the visible height
	 * when the frame starts at the top.
	 */
	int Height()
	{
	
		Rect rect= new Rect();
		Window window= getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.bottom;
	
	}
	
	double oalto;
	double oancho;

	final double oaltold=110;
	final double oanchold=80;
	
	final double oaltohd=351;
	final double oanchohd=229;
	
	/**
	 * Number of player name slots; it sizes nombres and bounds the loops that map index i to the
	 * one-based ids eT_n1 and eT_n2.
	 */
	static final int maxjugs = 2;
	
	/**
	 * Player names, loaded from keys opcnombre0 and opcnombre1 and written back, shortened, in
	 * onPause.
	 */
	String[] nombres = new String[maxjugs];
	boolean sonido;
	
	/**
	 * Result of the legacy consent form: -1 means no form closed with a listed status during this
	 * visit, so onPause skips the key; 0, 1 and 2 stand for unknown, non-personalized and
	 * personalized.
	 */
	int cStatus=-1;
	/**
	 * Delay in milliseconds under key vel; the picker dialog changes it, but it reaches
	 * preferences only in onPause.
	 */
	int vel;
	/**
	 * Card size choice: "Auto", "Original", or a decimal percentage string from 10 to 100 set by
	 * the custom-size dialog.
	 */
	String Tcarta;
	/**
	 * Card resolution saved as "Auto", "HD" or "LD", mapped from the checked button of
	 * radioGroup2.
	 */
	String Rcarta;
	int anchoc, altoc;
	
	/**
	 * 0, 1 or 2 for radio30, radio31 and radio32; on load any other stored number also selects
	 * radio32.
	 */
	int mosncartas;
	boolean mospar,mospun,marind;
	boolean autocambia,vnombres;
	
	boolean numgrandes;
	
	boolean animacion;
	
	/**
	 * Legacy consent form, held in a field so its own load callback can call show on it.
	 */
	com.google.ads.consent.ConsentForm form;
	
	 private ConsentForm consentForm;
	/**
	 * Set only in onCreate when cDiag is 2; loadForm reads it, so loadForm must not run before
	 * that branch has set it.
	 */
	private ConsentInformation consentInformation;
	
	/**
	 * Latest dialog from either picker; onPause dismisses it if it is still showing.
	 */
	AlertDialog alertDialog = null;
	
	/**
	 * Uses the User Messaging Platform and relies on the consentInformation field set in
	 * onCreate's cDiag 2 branch, which is also the only branch whose click handler calls this
	 * method. Load failures and dismissal results are ignored.
	 */
	@SuppressWarnings("deprecation")
	public void loadForm() {
		// Loads a consent form and shows it unless consent is not required.
		
		UserMessagingPlatform.loadConsentForm(
		    this,
		    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
		      @Override
		      public void onConsentFormLoadSuccess(ConsentForm consentForm_) {
		      // Keeps the loaded form in the field; the status check below reads the
		      // consentInformation gathered in onCreate.
		      consentForm= consentForm_;
		      
		        if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
		          consentForm.show(
		              opciones1.this,
		              new ConsentForm.OnConsentFormDismissedListener() {
		                @Override
		                public void onConsentFormDismissed(FormError formError) {
		                }
		              });
		        }
		      }
		    },
		    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
		      @Override
		      public void onConsentFormLoadFailure(FormError formError) {
		      }
		    }
		);
		
	}


    /**
     * Restores each option into its widget, then wires the click handlers. The three helper calls
     * near the end must follow the restore, because they read checked states to enable or relabel
     * dependent views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.opciones);

        
        // All options live in this one private file under the keys read below; onPause writes the
        // same keys back.
        final SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);

		
		// cDiag chooses the consent path: 2 uses the User Messaging Platform, 1 forces the legacy
		// consent SDK, and any other value, including the default 0, uses the legacy SDK only
		// before the cutoff day set on c1.
		final int diag=settings.getInt("cDiag", 0);
        
		if (diag==2)
		{
			
			// The textGDPR entry is enabled and turned black only when the update succeeds and
			// consent is required; on failure it keeps the state the layout gave it.
			ConsentRequestParameters params = new ConsentRequestParameters
			        .Builder()
			        .setTagForUnderAgeOfConsent(false)
			        .build();
			
			consentInformation = UserMessagingPlatform.getConsentInformation(this);
			consentInformation.requestConsentInfoUpdate(
			    this,
			    params,
			    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
			      @Override
			      public void onConsentInfoUpdateSuccess() {
			        // The consent information state was updated.
			    	  
			    	if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
				          findViewById(R.id.textGDPR).setEnabled(true);
			    		((TextView) findViewById(R.id.textGDPR)).setTextColor(Color.BLACK); 
				        }
			    	
			      }
			    },
			    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
			      @Override
			      public void onConsentInfoUpdateFailure(FormError formError) {
			      }
			    });
			
		}
		else
		{
		
        // c2 holds the current time and c1 becomes the fixed cutoff day; set with a year, month
        // and day changes only the date fields, so c1 keeps the current time of day.
        Calendar c1 = Calendar.getInstance();  
		Calendar c2= Calendar.getInstance();
	
		c1.set(2023, Calendar.JANUARY, 16);  
		
		// With cDiag 0 and a current time after c1, neither SDK is queried and nothing in this
		// method enables textGDPR.
		if (c2.before(c1) || diag==1) {
			
				  // This local variable shadows the field of the same name and belongs to the
				  // legacy consent SDK.
				  com.google.ads.consent.ConsentInformation consentInformation = com.google.ads.consent.ConsentInformation.getInstance(getApplicationContext());
					String[] publisherIds = { "pub-0000000000000000" };
					// On this path textGDPR is enabled whether the update succeeds or fails, so
					// the form stays reachable either way.
					consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
					    @Override
					    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
					        // User's consent status successfully updated.
					    	
					    	 findViewById(R.id.textGDPR).setEnabled(true);
					    	((TextView) findViewById(R.id.textGDPR)).setTextColor(Color.BLACK); 
					    
					    }

					    @Override
					    public void onFailedToUpdateConsentInfo(String errorDescription) {
					        // User's consent status failed to update.
					    
					    	 findViewById(R.id.textGDPR).setEnabled(true);
						    ((TextView) findViewById(R.id.textGDPR)).setTextColor(Color.BLACK); 
					       
					    }
					});
			}
		}
		
        
        // Defaults to 1000 ms when no delay is stored; the label shows the number followed by the
        // localized unit.
        vel = settings.getInt("vel",1000);
        TextView w = (TextView) findViewById(R.id.textVel);
      	w.setText( vel +" "+getString(R.string.ms) );
      	
        // Any stored value other than "Auto" or "Original" selects the custom-size radio, whose
        // label persvis then extends with the percentage.
        Tcarta = settings.getString("TCarta","Auto");
      
        if (Tcarta.equals("Auto")) {
        
        	((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
        	
        }
        else
        {
        
        	if (Tcarta.equals("Original")) {
        		
        		((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);
        	}
        	else
        	{
        		
        		((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio2);
        		
        	}
        	
        }
      
     	
        // Any stored value other than "Auto" or "HD", such as "LD", selects radio22.
        Rcarta = settings.getString("CartasHD","Auto");
      
        if (Rcarta.equals("Auto")) {
        
        	((RadioGroup) findViewById(R.id.radioGroup2)).check(R.id.radio20);
        	
        }
        else
        {
        
        	if (Rcarta.equals("HD")) {
        		
        		((RadioGroup) findViewById(R.id.radioGroup2)).check(R.id.radio21);
        	}
        	else
        	{
        		
        		((RadioGroup) findViewById(R.id.radioGroup2)).check(R.id.radio22);
        		
        	}
        	
        }
		
       
        mosncartas = settings.getInt("mosncartas", 1);
        if (mosncartas == 0) {
            
        	((RadioGroup) findViewById(R.id.radioGroup3)).check(R.id.radio30);
        	
        }
        else if (mosncartas==1)
        {
            
        	((RadioGroup) findViewById(R.id.radioGroup3)).check(R.id.radio31);
        
        }
        else
        {
        	((RadioGroup) findViewById(R.id.radioGroup3)).check(R.id.radio32);
        }
        
        mospar = settings.getBoolean("mospar", true);
        CheckBox cB = (CheckBox)findViewById (R.id.cB_Partida);
        cB.setChecked(mospar);

        
        mospun = settings.getBoolean("mospun", true);
        cB = (CheckBox)findViewById (R.id.cB_Mano);
        cB.setChecked(mospun);
        
       // The two reads differ only when no mospun value is stored, since each then returns its own
       // default; so before the first save marind defaults to true, and afterwards to false if its
       // key is absent.
       if (settings.getBoolean("mospun", true) != settings.getBoolean("mospun", false))
        	marind = settings.getBoolean("marind", true);
        else
        	marind = settings.getBoolean("marind", false);
		 
         
         cB = (CheckBox)findViewById (R.id.cB_Individual);
         cB.setChecked(marind);
         
         
	     animacion = settings.getBoolean("animacion", true);
	     cB = (CheckBox)findViewById (R.id.cB_animacion);
	     cB.setChecked(animacion);
         
        
        sonido = settings.getBoolean("sonido", true);
        cB = (CheckBox)findViewById (R.id.cB_Sonido);
        cB.setChecked(sonido);
	
        
        // Resolves eT_n1 and eT_n2 by name at run time; i is zero-based for the preference keys
        // but one-based in the ids.
        for (int i = 0; i < maxjugs; i++) {
    		nombres[i] = settings.getString("opcnombre" + i, "");
    		((EditText) findViewById(  getResources().getIdentifier("eT_n" + (i + 1), "id", getPackageName())  )).setText(nombres[i]);
      }
        
        autocambia = settings.getBoolean("autocambia", false);
        cB = (CheckBox)findViewById (R.id.cB_Autocambia);
        cB.setChecked(autocambia);
        
        vnombres = settings.getBoolean("vnombres", false);
        cB = (CheckBox)findViewById (R.id.cB_Vnombres);
        cB.setChecked(vnombres);

        numgrandes = settings.getBoolean("numgrandes", true);
        cB = (CheckBox)findViewById (R.id.cB_Numgrandes);
        cB.setChecked(numgrandes);
      
        // Applies the dependent states now that every widget shows its stored value: the
        // custom-size label, the large-numbers checkbox and the individual checkbox.
        persvis();
        persvis2();
        persvis3();
        
        // Opens the consent form that matches the path chosen at startup; diag is final so this
        // listener sees the same value onCreate used.
        findViewById(R.id.textGDPR).setOnClickListener(new OnClickListener(){
	  			public void onClick(View v) {
	  				
	  				if (diag==2)
	  				{
	  					
	  					loadForm();
	  					
	  				}
	  				else
	  				{

	  				// privacyUrl stays null if the literal fails to parse, and the builder then
	  				// receives that null.
	  				URL privacyUrl = null;
	            	try {
	            	 privacyUrl = new URL("http://www.brisca.example/politica.html");
	            } catch (MalformedURLException e) {
	            e.printStackTrace();
	            }
	            	// The form offers both personalized and non-personalized choices; load runs
	            	// asynchronously, and onConsentFormLoaded shows the form only if the activity
	            	// is not finishing.
	            	form = new com.google.ads.consent.ConsentForm.Builder(opciones1.this, privacyUrl)
	            	
	            	  .withListener(new ConsentFormListener() {
	            		  
	            	    @Override
	            	    public void onConsentFormLoaded() {
	            	      // Consent form loaded successfully.
	          
	            	      if (! opciones1.this.isFinishing()) {
	            	    	  form.show();
	              	        } 
	            	      
	            	    }

	            	    @Override
	            	    public void onConsentFormOpened() {
	            	      // Consent form was displayed.
	            	    }

	            	    @Override
	            	    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	            	      // Consent form was closed.
	            	    	
	            	    	if (consentStatus==ConsentStatus.UNKNOWN)
	            	    	{
	            	    		cStatus=0;
	            	    	}
	            	    	else  if (consentStatus==ConsentStatus.PERSONALIZED )
	            	    	{
	            	    		cStatus=2;
	            	    	}
	            	    	else  if (consentStatus==ConsentStatus.NON_PERSONALIZED )
	            	    	{
	            	    		cStatus=1;
	            	    	}
	            	      
	            	    }

	            	    @Override
	            	    public void onConsentFormError(String errorDescription) {
	            	    }
	            	  })
	            	  .withPersonalizedAdsOption()
	            	  .withNonPersonalizedAdsOption()
	            	
	            	  .build();
	            	form.load();
	            	
	  				}
	  				
	  			}
  		
	  		});
	        
         // Opens a picker from 0 to 10000 starting at vel, with wrap off so scrolling stops at
         // both ends. Accept stores the picked value, the neutral button resets it to 1000, and
         // Cancel leaves vel alone; in each case the label updates but nothing is saved until
         // onPause.
         findViewById(R.id.textVel).setOnClickListener(new OnClickListener(){
 			public void onClick(View v) {
 				
 				RelativeLayout rl=new RelativeLayout(opciones1.this);
 				
                final NumberPicker   np=new NumberPicker(opciones1.this);
                np.setMaxValue(10000);
                np.setMinValue(0);
                np.setValue(vel);
                np.setWrapSelectorWheel(false);
              
                rl.setGravity(Gravity.CENTER);
                rl.addView(np);
                
                
                AlertDialog.Builder builder=new AlertDialog.Builder(opciones1.this);
                builder.setTitle(getString(R.string.pickervel));
                builder.setView(rl);
                builder.setPositiveButton(R.string.aceptar,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            // Commits any value still being typed into the picker
                            np.clearFocus();
                            vel= np.getValue();

                            TextView w = (TextView) findViewById(R.id.textVel);
    						w.setText( vel +" "+getString(R.string.ms));
                    }
                });
                builder.setNeutralButton("1000",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            
                            vel= 1000;

                            TextView w = (TextView) findViewById(R.id.textVel);
    						w.setText( vel +" "+getString(R.string.ms));
                    }
                });
                builder.setNegativeButton(R.string.cancelar,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                           
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
  				
  			}
  		
  		});
        
         
         // Choosing Auto or Original only refreshes the custom-size label, which persvis resets to
         // the plain text.
         findViewById (R.id.radio0).setOnClickListener (new OnClickListener(){
 			public void onClick(View v) {
 				
 				persvis();
 				
 			}
 		
 		});
         
         
         findViewById (R.id.radio1).setOnClickListener (new OnClickListener(){
 			public void onClick(View v) {
 				
 				persvis();
 				
 			}
 		
 		});
         
         // Selecting custom size opens a picker from 10 to 100. It starts at 100 when Tcarta holds
         // Auto or Original, and otherwise at the stored percentage parsed from the Tcarta string.
         findViewById (R.id.radio2).setOnClickListener (new OnClickListener(){
 			public void onClick(View v) {
 				
 				RelativeLayout rl=new RelativeLayout(opciones1.this);
 				
                final NumberPicker   np=new NumberPicker(opciones1.this);
                np.setMaxValue(100);
                np.setMinValue(10);
                np.setWrapSelectorWheel(false);
                
                if (Tcarta.equals("Auto") || Tcarta.equals("Original"))
                {
                	 np.setValue(100);
                }
                else
                {
                
                np.setValue(Integer.parseInt(Tcarta));
                }
              
                rl.setGravity(Gravity.CENTER);
                rl.addView(np);
                
                
                AlertDialog.Builder builder=new AlertDialog.Builder(opciones1.this);
                builder.setTitle(getString(R.string.pickertam));
                builder.setView(rl);
                builder.setPositiveButton(R.string.aceptar,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            np.clearFocus();
                            // Tcarta becomes the percentage as text; picking 75 gives "75", which
                            // persvis appends to the label and onPause saves under TCarta.
                            Tcarta = Integer.toString(np.getValue());
                           
                          persvis();
                    }
                });
                builder.setNeutralButton("100%",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            
                            Tcarta = "100";
                           
                          persvis();
                    }
                });
                
                // Clicking radio2 already checked it, so Cancel moves the radio back to Auto or
                // Original if that was the earlier choice; if Tcarta already held a percentage,
                // radio2 stays checked with the old value.
                builder.setNegativeButton(R.string.cancelar,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        
                        if (Tcarta.equals("Auto") )
                        {
                        	
                        	((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
                        	
                        }
                        if (Tcarta.equals("Original") )
                        {
                        	((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);
                        	
                        }
                     
                       persvis();
                   
                    }
                });
                
              
                // Back presses and taps outside the dialog arrive here instead of at the negative
                // button, so this repeats the same restore.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
					@Override
					public void onCancel(DialogInterface dialog) {
					  if (Tcarta.equals("Auto") )
                      {
                      	
                      	((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
                      	
                      }
                      if (Tcarta.equals("Original") )
                      {
                      	((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);
                      	
                      }
						
						  persvis();
						
					}
				});
                alertDialog = builder.create();
                alertDialog.show();
 				
 			}
 		
 		});
         
         
         // Each resolution radio reruns persvis2 to enable the large-numbers checkbox or disable
         // and clear it.
         findViewById (R.id.radio20).setOnClickListener (new OnClickListener(){
  			public void onClick(View v) {
  				
  				persvis2();
  				
  			}
  		
  		});
          
          
          findViewById (R.id.radio21).setOnClickListener (new OnClickListener(){
  			public void onClick(View v) {
  				
  				persvis2();
  				
  			}
  		
  		});
          
          findViewById (R.id.radio22).setOnClickListener (new OnClickListener(){
  			public void onClick(View v) {
  				
  				persvis2();
  				
  			}
  		
  		});
          
          
          // A change to either display checkbox reruns persvis3, which enables cB_Individual only
          // while at least one of them is checked.
          findViewById (R.id.cB_Partida).setOnClickListener (new OnClickListener(){
    			public void onClick(View v) {
    				
    				persvis3();
    				
    			}
    		});
           
           
          findViewById (R.id.cB_Mano).setOnClickListener (new OnClickListener(){
    			public void onClick(View v) {
    				
    				persvis3();
    				
    			}
    		});
         
    }
    
    /**
     * Enables cB_Individual when cB_Partida or cB_Mano is checked; its checked state is left as it
     * is, and onPause saves it even while it is disabled.
     */
    protected void persvis3()
    {
		CheckBox cB;
		boolean t;
		
		 cB = (CheckBox) findViewById(R.id.cB_Partida);
		 t=cB.isChecked();
		 cB = (CheckBox) findViewById(R.id.cB_Mano);
		 t |=cB.isChecked();
		 findViewById(R.id.cB_Individual).setEnabled(t);
    }
 
    /**
     * Clears focus from the name fields first, then labels radio2 with the current percentage only
     * while it is the checked option; Tcarta "80" gives the localized custom-size text followed by
     * ": 80 %".
     */
    protected void persvis() {
        
    	for (int i = 0; i < maxjugs; i++)
    	{
       
    		(findViewById(  getResources().getIdentifier("eT_n" + (i + 1), "id", getPackageName())  )).clearFocus();
    	}
    	
    	
    	if (  ((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()  ==R.id.radio2)
    	{
    		
    		TextView w = (TextView) findViewById(R.id.radio2);
    		w.setText(getString(R.string.tamano_personalizado)+": "+Tcarta+" %");
    		
    	}
    	else
    	{
    		 TextView w = (TextView) findViewById(R.id.radio2);
    		 w.setText(getString(R.string.tamano_personalizado));
    		
    	}
      	 
    }

    /**
     * Choosing radio22 disables cB_Numgrandes and unchecks it, so onPause saves numgrandes as
     * false; the other choices re-enable it but don't restore its earlier check.
     */
    protected void persvis2() {
        
    	for (int i = 0; i < maxjugs; i++)
    	{
       
    		(findViewById(  getResources().getIdentifier("eT_n" + (i + 1), "id", getPackageName())  )).clearFocus();
    	}
    	
    	
    	if (  ((RadioGroup) findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()  ==R.id.radio22)
    	{
    		
    		findViewById(R.id.cB_Numgrandes).setEnabled(false);
    		((CheckBox) findViewById(R.id.cB_Numgrandes)).setChecked(false);
    		
    	}
    	else
    	{
    		 findViewById(R.id.cB_Numgrandes).setEnabled(true);
    		
    	}
      	 
    }
    
    
    /**
     * Saves the options here rather than on each change, so values set in dialogs or checkboxes
     * persist only when the screen pauses. Widget states are read back into the fields first, then
     * written in a single commit.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (alertDialog != null){
            if (alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        }

        
        // This is the same "Brisca" file read in onCreate.
        final SharedPreferences settings = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("vel", vel);
	
					
					 // Radio0 and radio1 overwrite Tcarta. With radio2 checked, Tcarta keeps its
					 // percentage, and if it still holds Auto or Original the radio is moved back
					 // to match, so the saved value and the radio agree.
					 if (  ((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()  ==R.id.radio0)
				        {
						 Tcarta="Auto";
				      
				        }
					 else
				     if (  ((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()  ==R.id.radio1)
						 Tcarta="Original";
					     else
					     {
					    	 
					    	 if (Tcarta.equals("Auto") )
					    	 {
					    		 ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
					    		 
					    	 }
					         if (Tcarta.equals("Original") )
					    	 {
					        	 ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);
					    		 
					    	 }
					    	 
					     }
					 
					
					 editor.putString("TCarta", Tcarta);
					 
					 
					 // If no button in the group is checked, Rcarta keeps the value loaded in
					 // onCreate.
					 if (  ((RadioGroup) findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()  ==R.id.radio20)
				        {
				        Rcarta="Auto";
				      
				        }
					 else
				     if (  ((RadioGroup) findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()  ==R.id.radio21)
				    	 Rcarta="HD";
					     
					 else
				     if (  ((RadioGroup) findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()  ==R.id.radio22)
				    	 Rcarta="LD";
					 
					 
					 editor.putString("CartasHD", Rcarta);
					 
					 CheckBox cB ;
					 
				 cB = (CheckBox) findViewById(R.id.cB_Partida);
				 mospar = cB.isChecked();
				 
				 
				 cB = (CheckBox) findViewById(R.id.cB_Mano);
				 mospun = cB.isChecked();
				 
		
				 cB = (CheckBox) findViewById(R.id.cB_animacion);
				 animacion= cB.isChecked();
				 
				 cB = (CheckBox) findViewById(R.id.cB_Individual);
				 marind = cB.isChecked();
				 
				 
				 editor.putBoolean("mospar", mospar);
				 editor.putBoolean("mospun", mospun);
				 editor.putBoolean("animacion", animacion);
				 editor.putBoolean("marind", marind);
				 
				 
				 // If no button in the group is checked, mosncartas keeps the value loaded in
				 // onCreate.
				 if (  ((RadioGroup) findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()  ==R.id.radio30)
			        {
				        mosncartas=0;
				      
				        }
					 else
				     if (  ((RadioGroup) findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()  ==R.id.radio31)
					     mosncartas=1;
					 else
					 if (  ((RadioGroup) findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()  ==R.id.radio32)
					     mosncartas=2;
					 
					
					 editor.putInt("mosncartas", mosncartas);
				 
				 cB = (CheckBox) findViewById(R.id.cB_Sonido);
				 sonido = cB.isChecked();
				 editor.putBoolean("sonido", sonido);
				
				 cB = (CheckBox) findViewById(R.id.cB_Numgrandes);
				 numgrandes = cB.isChecked();
				 editor.putBoolean("numgrandes", numgrandes);
	
				 
				 // Names are cut to their first 14 characters before saving; a 20-character name
				 // keeps characters 0 to 13.
				 for (int i = 0; i < maxjugs; i++) {
		        		nombres[i] = ((EditText) findViewById(  getResources().getIdentifier("eT_n" + (i + 1), "id", getPackageName())  )).getText().toString();
		        		if (nombres[i].length() > 14)
		        			nombres[i] = nombres[i].substring(0, 14);
		        		editor.putString("opcnombre" + i, nombres[i]);
		        	}
							
				 cB = (CheckBox) findViewById(R.id.cB_Autocambia);
				 autocambia = cB.isChecked();
				 editor.putBoolean("autocambia", autocambia);
				 
				 cB = (CheckBox) findViewById(R.id.cB_Vnombres);
				 vnombres = cB.isChecked();
				 editor.putBoolean("vnombres", vnombres);
				 
				 
				 // cStatus is written only after a legacy consent form closed with a listed
				 // status; otherwise any earlier stored cStatus stays in place.
				 if (cStatus!=-1)
				 {
					 
					 editor.putInt("cStatus", cStatus);
					 
				 }
				
						
								// commit writes the file synchronously, so every change above is
								// stored before onPause returns.
								editor.commit();
				
    }
}
