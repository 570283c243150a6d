/*
 * A stopwatch and countdown timer on one screen. Start, stop, lap and reset buttons drive a
 * running total: countUp holds the milliseconds from earlier runs, and the time since startTime is
 * added to it, while a Handler-posted runnable redraws the display about every 110 ms. Laps live
 * both as table rows and as nine-digit millisecond records in saveLapString, from which
 * refreshLapLayout rebuilds the table after a language change, restore or load. In timer mode the
 * same elapsed value is subtracted from timerTime, and reaching zero starts a repeating alarm.
 * Language is kept in one private file and saved stopwatch data in another.
 */
package acker.stopwatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class mainstopwatch extends Activity {
	private TextView mChronometer;
	private TextView mode;
	private Button startB;
	private Button startButton;
	private Button stopButton;
	private Button lapButton;
	private Button resetButton;
	private Button resetButton2;
	private Menu optionsMenu;
	private TableLayout layout;
	private MediaPlayer mp;
	/**
	 * Number of lap rows shown. addLap pre-increments it for 1-based numbering, and the lap
	 * listener treats zero as "no earlier lap".
	 */
	private int laps;
	/**
	 * Sum of all recorded lap durations, which is the elapsed total at the last lap press; addLap
	 * adds it to a new lap to fill the total column.
	 */
	private long lastLap;
	private final int LANG_MK = 1;
	private final int LANG_EN = 2;
	private final int LANG_SQ = 3;
	/**
	 * The value of lang is saved as decimal text in settingsFile and added to the base resource
	 * ids when labels are looked up.
	 */
	private int lang = LANG_EN;
	private final String settingsFile = "settings.dat";
	private final String dataFile = "data.dat";
	/**
	 * Concatenated nine-digit, zero-padded lap durations in ms, e.g. a lap of 83450 ms is stored
	 * as "000083450", so a lap can be at most 999999999 ms.
	 */
	private String saveLapString = "";
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Countdown length in ms chosen in the timer dialog.
	 */
	private long timerTime = 0;
	private long startTime = 0;
	/**
	 * Milliseconds accumulated by earlier runs; only the stop listener adds to it, so start can
	 * resume from it.
	 */
	private long countUp = 0;
	private Context c = this;
	private Handler handler = new Handler();
	private int ChronTextSize = 65;
	private int buttonTextSize = 25;
	private final int MK_ID = 2;
	private final int EN_ID = 3;
	private final int SQ_ID = 4;
	private final int AB_ID = 5;
	private final int EX_ID = 6;
	private final int SA_ID = 7;
	private final int LO_ID = 8;
	private final int TI_ID = 9;
	private final int ST_ID = 10;
	/**
	 * Delay in ms between display updates while running.
	 */
	private long refreshTime = 110;
	private boolean isTimerMode = false;
	/**
	 * With sound_count starting at 0, playSound runs while it is at most 50, giving up to 51 alarm
	 * starts 600 ms apart.
	 */
	private final int sound_repeat = 50;
	private final int sound_interval = 600;
	private int sound_count = 0;
	private int min = 1;
	private int sec = 0;
	/**
	 * True while the timer dialog is open; the start, lap and stop listeners ignore clicks during
	 * that time.
	 */
	private boolean settingTimer = false;
	/**
	 * On small displays it becomes 55 and is used for the chronometer; the dialog separator uses
	 * size+4.
	 */
	private int size = 40;
	private NumberPicker minute;
	private NumberPicker seconds;
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.main);
        String language = ReadSettings(this, settingsFile);
        // An empty result means no settings file yet, so the default LANG_EN is written. Any
        // non-numeric content makes parseInt throw.
        if(language.equals(""))
        	WriteSettings(this, LANG_EN+"", settingsFile);
        else 
        	lang = Integer.parseInt(language);
        
        WindowManager w = ((WindowManager) getSystemService(WINDOW_SERVICE));
        Display d = w.getDefaultDisplay();
        
        // If either display dimension is under 300 pixels, the chronometer text goes from 65 to 55
        // and the button text from 25 to 18.
        if(d.getWidth() < 300 || d.getHeight()<300){
        	size += 15;
        	ChronTextSize = size;
        	buttonTextSize = 18;
        }
        
        layout = findViewById(R.id.layout);
        mChronometer = findViewById(R.id.mChron);
        mChronometer.setTextSize(ChronTextSize);
        
        startB = findViewById(R.id.startB);
        startB.setOnClickListener(mStartListener);
        startB.setTextSize(buttonTextSize);
        
        startButton = findViewById(R.id.startButton);
        startButton.setOnClickListener(mStartListener);
        startButton.setTextSize(buttonTextSize);
        lapButton = findViewById(R.id.lapButton);
        lapButton.setOnClickListener(mLapListener);
        lapButton.setTextSize(buttonTextSize);
        stopButton = findViewById(R.id.stopButton);
        stopButton.setOnClickListener(mStopListener);
        stopButton.setTextSize(buttonTextSize);
        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(mResetListener);
        resetButton.setTextSize(buttonTextSize);
        resetButton2 = findViewById(R.id.resetButton2);
        resetButton2.setOnClickListener(mResetListener);
        resetButton2.setTextSize(buttonTextSize);
        // The second reset button appears only when a countdown reaches zero.
        resetButton2.setVisibility(View.GONE);
        mode = findViewById(R.id.mode);
        // setLanguage also calls refreshLapLayout, which builds the header row of the lap table,
        // so the table is ready before any lap is added.
        setLanguage();
        // Initial state: only startB is visible.
        setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
        registerForContextMenu(layout);
        mChronometer.setText("00:00.00");
    }

	
	@Override
		public void onSaveInstanceState(Bundle outState) {
			// Every value is stored as a string and parsed back in onRestoreInstanceState, so the
			// keys and types there must match these.
			outState.putString("timerTime" , String.valueOf(timerTime));
		    outState.putString("saveLapString" , saveLapString);
		    outState.putString("startTime" , String.valueOf(startTime));
		    outState.putString("countUp" , String.valueOf(countUp));  
		    outState.putString("laps" , String.valueOf(laps));
		    outState.putString("lastLap" , String.valueOf(lastLap));
		    outState.putString("isTimerMode" , String.valueOf(isTimerMode));
		    // VISIBLE is 0 and GONE is 8, so each visibility is one digit. The five digits follow
		    // the parameter order of setButtonVisibility, which lets restore slice them back one
		    // character at a time.
		    outState.putString("visibilityOfButtons",(String.valueOf(startB.getVisibility())+String.valueOf(startButton.getVisibility())+
		    String.valueOf(lapButton.getVisibility())+String.valueOf(stopButton.getVisibility())+String.valueOf(resetButton.getVisibility())));
		    super.onSaveInstanceState(outState);
		}
	
	@Override
		public void onRestoreInstanceState(Bundle savedInstanceState){
		    super.onRestoreInstanceState(savedInstanceState);
		    saveLapString = savedInstanceState.getString("saveLapString");
		    timerTime = Long.parseLong(savedInstanceState.getString("timerTime"));
		    // startTime comes from elapsedRealtime, which keeps counting across activity
		    // recreation, so a running watch resumes at the correct time after restore.
		    startTime = Long.parseLong(savedInstanceState.getString("startTime"));
		    countUp = Long.parseLong(savedInstanceState.getString("countUp"));
		    laps = Integer.parseInt(savedInstanceState.getString("laps"));
		    lastLap = Long.parseLong(savedInstanceState.getString("lastLap"));
		    isTimerMode = Boolean.parseBoolean(savedInstanceState.getString("isTimerMode"));
		    String v = savedInstanceState.getString("visibilityOfButtons");
		    setButtonVisibility(Integer.parseInt(v.substring(0, 1)), Integer.parseInt(v.substring(1, 2)), Integer.parseInt(v.substring(2, 3)),
		    Integer.parseInt(v.substring(3, 4)),Integer.parseInt(v.substring(4, 5)));
		    // getTimeFromLong returns "mm:ss.mmm". Cutting to eight characters keeps hundredths:
		    // 83456 gives "01:23.456", shown as "01:23.45".
		    mChronometer.setText(getTimeFromLong(countUp).substring(0, 8));
		    // lap and stop visible only: the watch was running
		    if(v.equals("88008"))
		    	handler.postDelayed(updateTimeTask, 100);
		    if(saveLapString != null)
		    	refreshLapLayout();
		}
	
	@Override
    public void onDestroy() {
        // The wake lock and both pending runnables must be cleared so that nothing holds the
        // screen on or fires against a destroyed activity.
        if(mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
        handler.removeCallbacks(playSound);
        handler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }
	
	// string resources come in groups of three, one per language, indexed by lang
	private void setLanguage(){
		startB.setText(this.getString(2130968580 + lang));
		startButton.setText(this.getString(2130968580 + lang));
		lapButton.setText(this.getString(2130968577 + lang));
		stopButton.setText(this.getString(2130968583 + lang));
		resetButton.setText(this.getString(2130968586 + lang));
		resetButton2.setText(this.getString(2130968586 + lang));
		if(isTimerMode)
			mode.setText(this.getString(2130968625 + lang));
		else 
			mode.setText(this.getString(2130968622 + lang));
		
		// The mode label is always hidden, whatever text was set.
		mode.setVisibility(View.GONE);
		// Rebuilding the table makes the header and lap labels use the new language.
		refreshLapLayout();
	}
	
	private void createMenu(Menu menu){
		String about =  this.getString(2130968589 + lang);
        String exit =  this.getString(2130968595 + lang);
        String langString =  this.getString(2130968601 + lang);
        String save =  this.getString(2130968604 + lang);
        String load =  this.getString(2130968607 + lang);
        String timer = this.getString(2130968625 + lang);
        String otherString = this.getString(2130968628 + lang);
        String stopwatch = this.getString(2130968622 + lang);
        // Clearing first lets this be called again after a language or mode change. The ids added
        // here are matched in onOptionsItemSelected.
        menu.clear();
        menu.add(Menu.NONE, SA_ID, Menu.NONE, save);
        menu.add(Menu.NONE, LO_ID, Menu.NONE, load);
        // Only the mode that is not active is offered.
        if(isTimerMode)
        	menu.add(Menu.NONE, ST_ID, Menu.NONE, stopwatch);
        else
        	menu.add(Menu.NONE, TI_ID, Menu.NONE, timer);
        SubMenu subMenu = menu.addSubMenu(langString);	
        subMenu.add(Menu.NONE,EN_ID, Menu.NONE,"English");
        subMenu.add(Menu.NONE,MK_ID, Menu.NONE,this.getString(R.string.mk));
        subMenu.add(Menu.NONE,SQ_ID, Menu.NONE,"Shqip");
        subMenu = menu.addSubMenu(otherString);
        subMenu.add(Menu.NONE,AB_ID, Menu.NONE,about);
        menu.add(Menu.NONE, EX_ID, Menu.NONE, exit);
	}
	
	 public boolean onCreateOptionsMenu(Menu menu) {
	        // The menu is kept so that language and mode changes can rebuild it later through
	        // createMenu.
	        optionsMenu = menu;
	        createMenu(menu);
	        return super.onCreateOptionsMenu(menu);
	  }
	 
	 private void changeLanguage(){
	    	setLanguage();
	    	createMenu(optionsMenu);
	    	// Written as decimal text, which onCreate reads back with parseInt.
	    	WriteSettings(this, lang+"", settingsFile);
	    }
	
	 private void setDialogButtons(AlertDialog.Builder alert){
		 String s = getString(2130968634 + lang);
         alert.setPositiveButton(s, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Stops any running update loop and clears all counters and laps before the
					// new countdown is set.
					handler.removeCallbacks(updateTimeTask);
			    	resetTime();
					min = minute.getValue();
					sec = seconds.getValue();
					// Example: 2 minutes and 30 seconds give 2*60000+30*1000 = 150000 ms, shown as
					// "02:30.00".
					timerTime = min*60000+sec*1000;
					if(!isTimerMode){
						isTimerMode = true;
						createMenu(optionsMenu);
						mode.setText(mainstopwatch.this.getString(2130968625 + lang));
					}
					mChronometer.setText(getTimeFromLong(timerTime).substring(0,  8));
					resetButton2.setVisibility(View.GONE);
					setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
					settingTimer = false;
                }
		 });
		 
		 alert.setNegativeButton(getString(2130968598 + lang), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
		          // Cancel only lets the buttons respond again; the timer settings are left as
		          // they were.
		          settingTimer = false;
				}
			});
	 }
	 
	 private void initTimerDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(2130968631 + lang));
		LinearLayout lLayout = new LinearLayout(this);
        // Minute and second pickers each cover 0 to 59, preset to the last chosen values (1:00 at
        // first), and are read back by the OK handler.
        minute = new NumberPicker(this, null);
		minute.setOrientation(LinearLayout.VERTICAL);
		minute.setMinValue(0);
		minute.setMaxValue(59);
        minute.setValue(min);
        lLayout.addView(minute);
        
		TextView t = new TextView(lLayout.getContext());
		t.setTextSize(size + 4);
		t.setText("\n : ");
		lLayout.addView(t);
		
		seconds = new NumberPicker(this, null);
        seconds.setOrientation(LinearLayout.VERTICAL);
        seconds.setMinValue(0);
        seconds.setMaxValue(59);
        seconds.setValue(sec);
        lLayout.addView(seconds);
		lLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		alert.setView(lLayout);		
		// Not cancelable, so the dialog can only be left through the two buttons, and each of them
		// clears settingTimer.
		alert.setCancelable(false);
		setDialogButtons(alert);
		alert.show();
	 }
	 
	 private void showTimerDialog() {
		 initTimerDialog();
	    }
 
	  public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case AB_ID:
		        	AlertDialog.Builder alert = new AlertDialog.Builder(c);
		    		String about = this.getString(2130968589 + lang); 
		    		String aboutext = this.getString(2130968592 + lang);
		    		String close = this.getString(2130968598 + lang);
		    		alert.setTitle(about);
		    		TextView text = new TextView(c);
		    		text.setText(aboutext);
		    		alert.setView(text);
		    		alert.setPositiveButton(close, new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int whichButton) {
		    				//do nothing
		    			}
		    		});
		    		alert.show();
	        	return true;
	        case MK_ID:
	        	// Choosing the current language returns early and skips rebuilding and rewriting
	        	// the settings.
	        	if(this.lang == this.LANG_MK)
	        		return true;
	        	this.lang = this.LANG_MK;
	        	changeLanguage();
	        	return true;
	        case EN_ID:
	        	if(this.lang == this.LANG_EN)
	        		return true;
	        	this.lang = this.LANG_EN;
	        	changeLanguage();
	        	return true;
	        case SQ_ID:
	        	if(this.lang == this.LANG_SQ)
	        		return true;
	        	this.lang = this.LANG_SQ;
	        	changeLanguage();
	        	return true;
	        case EX_ID:
	        	finish();
	        	return true;	
	        case SA_ID:
	        	   String textmsg = this.getString(2130968610 + lang);
	        	   // Adding l and dropping the leading digit pads to ten digits: countUp 83456
	        	   // gives 10000083456, stored as "0000083456". Because countUp only grows on
	        	   // stop, a save during a run stores the total as of the last stop.
	        	   long l = 10000000000L;
	        	   // countUp and lastLap as ten digits each, then the lap records
		           WriteSettings(c, (""+(countUp%l+l)).substring(1)+(""+(lastLap%l+l)).substring(1)+saveLapString, dataFile);
		           Toast.makeText(c, textmsg, Toast.LENGTH_LONG).show();
	        	   return true;
	        case LO_ID:
        	   String loadmsg = this.getString(2130968613 + lang);
        	   String noDatamsg = this.getString(2130968616 + lang);
        	   // Only the first line of the file is read, which is enough because saves write
        	   // digits only.
        	   String lapString = ReadSettings(c, dataFile);
        	   if(lapString.equals(""))
        		   Toast.makeText(c, noDatamsg, Toast.LENGTH_SHORT).show();
        	   else{
        		handler.removeCallbacks(updateTimeTask);
        		try{
        		  // The first ten characters are countUp, the next ten lastLap, and the rest are
        		  // lap records. A parse failure is swallowed, so the fields parsed before it keep
        		  // their new values.
        		  countUp = Long.parseLong(lapString.substring(0, 10));
        		  lapString = lapString.substring(10);
        		  lastLap = Long.parseLong(lapString.substring(0, 10));
        		  saveLapString = lapString.substring(10);
        		}catch(Exception e){}
        		
        		mChronometer.setText(getTimeFromLong(countUp).substring(0, 8));
        		// Loaded data is shown as a stopped watch: start and reset are visible.
        		setButtonVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
        		refreshLapLayout();
        	    Toast.makeText(c, loadmsg, Toast.LENGTH_SHORT).show();
        	   }
        	   return true;	
        	   
	        case TI_ID:
	        	settingTimer = true;
	        	showTimerDialog();
	        	return true;
	        	
	        case ST_ID:
	        	isTimerMode=false;
	        	// A count past sound_repeat stops any alarm still sounding at its next run.
	        	sound_count = sound_repeat+1;
	        	mode.setText(2130968622 + lang);
	        	createMenu(optionsMenu);
	        	handler.removeCallbacks(updateTimeTask);
	        	mChronometer.setText("00:00.00");
	        	resetButton2.setVisibility(View.GONE);
	        	setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
	        	resetTime();
	        	return true;
	        }
	        
	        return false;
	  }
	 
	  private void refreshLapLayout(){
		  // addLap uses lastLap as the running total for each row, so it is rebuilt from zero
		  // during the loop and then put back.
		  long templastLap = lastLap;
		  String lapString = saveLapString;
		  layout.removeAllViews();
		  layout.removeAllViewsInLayout();
		  addLabelLap();
		  // Reset so that addLap's pre-increment numbers the rebuilt rows from 1.
		  laps = 0;
		  lastLap = 0;
		  // each lap is stored as nine digits
		  while(lapString.length()>8){
		  try{
		  // Example: "000010000000015000" gives laps of 10000 and 15000 ms, shown with totals
		  // 00:10.000 and 00:25.000. Leftover characters shorter than nine digits, or a parse
		  // failure, end the loop.
		  long lapTime = Long.parseLong(lapString.substring(0,9));
		  addLap(lapTime);
		  lastLap += lapTime;
		  lapString = lapString.substring(9);
		  }catch(Exception e){break;}
		  }
		  lastLap = templastLap;
	  }
	  
	  /**
	   * -1 leaves a button unchanged. The order is startB, startButton, lap, stop, reset;
	   * resetButton2 is handled by the callers.
	   */
	  private void setButtonVisibility(int stbtn, int startbtn, int lapbtn, int stopbtn, int resetbtn){
		if(stbtn!=-1)
		  startB.setVisibility(stbtn);
		if(startbtn!=-1)
		  startButton.setVisibility(startbtn);
		if(lapbtn!=-1)
		  lapButton.setVisibility(lapbtn);
		if(stopbtn!=-1)
		  stopButton.setVisibility(stopbtn);
		if(resetbtn!=-1)
		  resetButton.setVisibility(resetbtn);
	  }
	  
	  private String getTimeFromLong(long time){
		  // Each field is padded by adding 100 or 1000 and dropping the first digit. For example,
		  // 83456 gives "01", "23" and "456". The minute field has two digits, so it reads
		  // correctly up to 99:59.999.
		  return (""+(time/60000+100)).substring(1)+":"+(""+(time/1000%60+100)).substring(1)+"."+(""+(time%1000+1000)).substring(1);
	  }
	  
	  private void addLine(){
		View ruler = new View(c);
	  	ruler.setBackgroundColor(Color.BLUE);
	  	ruler.setPadding(5,0,5,0);
	  	// Inserted at index 1, directly under the header. Since addLap also inserts at index 1,
	  	// each lap row is followed by a line and the newest lap appears at the top.
	  	layout.addView(ruler, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,2));
	  }
	  
	  private TextView createText(String text){
		  TextView label = new TextView(c);
		  label.setTextSize(18);
		  label.setTextColor(Color.WHITE);
		  label.setPadding(5, 0, 5, 0);
		  label.setText(text);
		  return label;
	  }
	  
	  private void addLabelLap(){
		  String lapSpell;
		  String totalSpell;
		  // Any lang other than MK or EN falls through to the Albanian strings.
		  if(lang == LANG_MK){
			  lapSpell = this.getString(R.string.lapmk);
			  totalSpell = this.getString(R.string.totalmk);
		  }
		  else if(lang == LANG_EN){
			  lapSpell = this.getString(R.string.lapen);  
			  totalSpell = this.getString(R.string.totalen);
		  }
		  else{
			  lapSpell = this.getString(R.string.lapsq);
			  totalSpell = this.getString(R.string.totalsq);
		  }
		  TableRow row = new TableRow(c);
		  row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
		  row.setBackgroundColor(Color.rgb(0, 102, 255));
		  row.addView(createText("#"));
		  row.addView(createText(lapSpell));
		  row.addView(createText(totalSpell));
		  layout.addView(row);
		  addLine();
	  }
		
	  private void addLap(long lap){
		  String lapSpell;
		  if(lang == LANG_MK)
			  lapSpell = this.getString(R.string.lapmk);
		  else if(lang == LANG_EN)
			  lapSpell = this.getString(R.string.lapen);  
		  else
			  lapSpell = this.getString(R.string.lapsq);
			    
		  TableRow row = new TableRow(c);
		  row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
		  row.setBackgroundColor(Color.rgb(0, 102, 255));
		  row.addView(createText(lapSpell+" "+ ++laps +"."));
		  row.addView(createText(getTimeFromLong(lap)));
		  // The total column adds this lap to lastLap, so callers must add the lap to lastLap only
		  // after calling this.
		  row.addView(createText("( "+getTimeFromLong(lastLap+lap)+" )"));
		  layout.addView(row, 1);
		  addLine();
	  }
	  
	  private void resetTime() {
	        laps = 0;
	        // Only counters and the table are cleared; callers set the display text and the
	        // buttons.
	        timerTime = lastLap = countUp = 0;
	        saveLapString = "";
	        layout.removeAllViews();
	        layout.removeAllViewsInLayout();
	        addLabelLap();
	  }
	  
	  private void WriteSettings(Context context, String data, String file){
			try {
				// MODE_PRIVATE overwrites the whole file. Any exception is swallowed, so a failed
				// write is silent.
				FileOutputStream fOut = openFileOutput(file, MODE_PRIVATE );
				OutputStreamWriter osw = new OutputStreamWriter(fOut); 

				osw.write(data);
				osw.close();
				fOut.close();
			} catch (Exception e) {
		}
		}

		private String ReadSettings(Context context, String fileName){
			String data = "";
			try {
				// A missing file leaves data as "", which callers treat as "nothing saved".
				FileInputStream fis = openFileInput (fileName);
				BufferedInputStream bis = new BufferedInputStream(fis);
		        DataInputStream dis = new DataInputStream(bis);
		        data = dis.readLine();
				fis.close();
				bis.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
	    	return data;
		}
		
		View.OnClickListener mStartListener = new View.OnClickListener() {
	        public void onClick(View v) {
	        	if(!settingTimer){
	        		setButtonVisibility(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
	        		// A fresh startTime plus the kept countUp makes start after stop a resume
	        		// rather than a restart.
	        		startTime = SystemClock.elapsedRealtime();
	        		// Removing first keeps a second start from running two update loops at once.
	        		handler.removeCallbacks(updateTimeTask);
		        	handler.postDelayed(updateTimeTask, 100);
		        	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		        	// A dim-screen wake lock keeps the display on while running. It is released on
		        	// stop, on the next start and in onDestroy.
		        	if(mWakeLock != null && mWakeLock.isHeld())
		        		mWakeLock.release();
		        	mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Stopwatch is working");
		        	mWakeLock.acquire();
	    	  }
	        }
	    };
	    
		View.OnClickListener mLapListener = new View.OnClickListener() {
	        public void onClick(View v) {
	        	if(!settingTimer){
	        	// Subtracting lastLap turns the elapsed total into this lap's duration. Example: a
	        	// first lap at 10000 ms is 10000; a second at 25000 ms is 15000.
	        	long lap = countUp + SystemClock.elapsedRealtime() - startTime;
	        	 if(laps!=0)
	        		 lap -= lastLap;
	        	addLap(lap);
	        	// Adding 10^9 and dropping the first digit gives the nine-digit record that
	        	// refreshLapLayout parses.
	        	saveLapString += (""+(lap+1000000000L)).substring(1);
	        	lastLap += lap;
	        	}
	        }
		 };
		 
		 View.OnClickListener mStopListener = new View.OnClickListener() {
		     public void onClick(View v) {
		    	  if(!settingTimer){
		    	  handler.removeCallbacks(updateTimeTask);
		    	  String s;
		    	  long temp = SystemClock.elapsedRealtime() - startTime;
		    	  long elapsed = countUp + temp;
		    	  // Folding this run into countUp lets the next start continue from here.
		    	  countUp += temp;
		    	  if(!isTimerMode)
		    	    s = (getTimeFromLong(elapsed)).substring(0, 8);
		    	  else{
		    		// In timer mode the display shows the time remaining, not the time elapsed.
		    		s = (getTimeFromLong(timerTime-elapsed)).substring(0, 8);
		    	  }
		    	  mChronometer.setText(s);
		    	  if(mWakeLock !=null && mWakeLock.isHeld())
		    		    mWakeLock.release();
	    		  setButtonVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);    	  
	    	  }
		 	}
		 };
		 
		 View.OnClickListener mResetListener = new View.OnClickListener() {
		     public void onClick(View v) {
		    	 // In stopwatch mode reset clears everything. In timer mode it silences the alarm
		    	 // and reopens the dialog instead, and the countdown itself is reset by the
		    	 // dialog's OK.
		    	 if(!isTimerMode){
		    	 mChronometer.setText("00:00.00");
		    	 setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
	        	 resetTime();
		    	 }else if (!settingTimer) {
		    		settingTimer = true; 
		    		sound_count = sound_repeat+1;
		    		showTimerDialog();
				}
		     }
		 };
		 
		 private Runnable updateTimeTask = new Runnable() {  
			  public void run() {  
				  // Uses the same formula as the stop listener, so the display and a later stop
				  // agree.
				  long elapsed = countUp + SystemClock.elapsedRealtime() - startTime;
				  if(isTimerMode){
					  mChronometer.setText((getTimeFromLong(timerTime-elapsed)).substring(0, 8));
					  // At expiry the loop is not reposted, the alarm starts, and all five buttons
					  // are hidden so that resetButton2 is the only way on.
					  if(timerTime <= elapsed){
						  handler.removeCallbacks(updateTimeTask);
						  mChronometer.setText("00:00.00");
						  sound_count = 0;
						  handler.postDelayed(playSound, 0);
						  setButtonVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
						  resetButton2.setVisibility(View.VISIBLE);
					  }
					  else
					  handler.postDelayed(this, refreshTime);
				  }
				  else{
					  mChronometer.setText((getTimeFromLong(elapsed)).substring(0, 8));
				  handler.postDelayed(this, refreshTime);
				  }
			  }
			};
			
			private Runnable playSound = new Runnable() {
				  public void run() {
					  if(sound_count <= sound_repeat){
					  // Removing pending posts first keeps only one chain of alarm runs active.
					  handler.removeCallbacks(playSound);
					  // Each run starts a new player on the default alarm sound, and each player
					  // releases itself on completion.
					  mp = MediaPlayer.create(getBaseContext(), Settings.System.DEFAULT_ALARM_ALERT_URI);
					  mp.start();
					  mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						    public void onCompletion(MediaPlayer mp) {
						        mp.release();
						    }
						});
					  sound_count++;
					  handler.postDelayed(playSound, sound_interval);
					  }
				  }
				};
}
