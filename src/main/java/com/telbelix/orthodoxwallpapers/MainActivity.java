/*
 * Hosts five panes, each toggled by its own button, on one screen with a banner ad. Four lists
 * filled in the same order tie button, pane-button view, spacer and pane together by index, so a
 * click found at position i in buttons toggles panes.get(i). Opening a pane hides the other pane
 * buttons and spacers and, for the first three panes, points currentFlipper at that pane's flipper
 * so horizontal flings page through it. Closing a pane, by its button or by Back, shows every pane
 * button and spacer again and clears currentFlipper.
 */
package com.telbelix.orthodoxwallpapers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.telbelix.library.languagetools.LanguageTools;
import com.telbelix.library.systemtools.SystemTools;
import com.telbelix.orthodoxwallpapers.panes.Pane;
import com.telbelix.orthodoxwallpapers.panes.Pane1;
import com.telbelix.orthodoxwallpapers.panes.Pane2;
import com.telbelix.orthodoxwallpapers.panes.Pane3;
import com.telbelix.orthodoxwallpapers.panes.Pane4;
import com.telbelix.orthodoxwallpapers.panes.Pane5;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
{
	/**
	 * Parallel by index with paneButtons, spaces and panes; its size bounds the show and hide
	 * loops, so all four lists must keep the same length.
	 */
	private ArrayList <Button> buttons;
	/**
	 * Flipper of the open pane that flings page, or null when no pane is open or the open pane has
	 * no flipper.
	 */
	private AdapterViewFlipper currentFlipper;
	private GestureDetector gestureDetector;
	private AdView mAdView;
	private ArrayList <View> paneButtons;
	private ArrayList <Pane> panes;
	private ArrayList <View> spaces;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		// Called before super.onCreate and setContentView, so whatever it sets is in place before
		// any view is inflated.
		LanguageTools.onActivityCreateSetLanguage (this);
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_main);

		MobileAds.initialize (MainActivity.this, getResources ().getString (R.string.app_ad_id));
		mAdView = (AdView) findViewById (R.id.adView);
		// The ad view may be loaded on the UI thread only.
		SystemTools.executeOnUIThread
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					AdRequest adRequest = new AdRequest.Builder().build();
					mAdView.loadAd (adRequest);
				}
			}
		);

		//********* create space list
		final View space1 = findViewById (R.id.space1);
		final View space2 = findViewById (R.id.space2);
		final View space3 = findViewById (R.id.space3);
		final View space4 = findViewById (R.id.space4);
		final View space5 = findViewById (R.id.space5);
		// Spacers are hidden together with the other pane buttons when a pane opens and shown
		// again when it closes.
		spaces = new ArrayList <> ();
		spaces.add (space1);
		spaces.add (space2);
		spaces.add (space3);
		spaces.add (space4);
		spaces.add (space5);

		//********* create pane buttons list
		View paneButton1 = findViewById (R.id.paneButton1);
		View paneButton2 = findViewById (R.id.paneButton2);
		View paneButton3 = findViewById (R.id.paneButton3);
		View paneButton4 = findViewById (R.id.paneButton4);
		View paneButton5 = findViewById (R.id.paneButton5);
		paneButtons = new ArrayList <> ();
		paneButtons.add (paneButton1);
		paneButtons.add (paneButton2);
		paneButtons.add (paneButton3);
		paneButtons.add (paneButton4);
		paneButtons.add (paneButton5);

		//********* create button list
		Button button1 = (Button) findViewById (R.id.button1);
		Button button2 = (Button) findViewById (R.id.button2);
		Button button3 = (Button) findViewById (R.id.button3);
		Button button4 = (Button) findViewById (R.id.button4);
		Button button5 = (Button) findViewById (R.id.button5);
		// Click handling looks the clicked view up in this list, so its order must match the order
		// of panes.
		buttons = new ArrayList <> ();
		buttons.add (button1);
		buttons.add (button2);
		buttons.add (button3);
		buttons.add (button4);
		buttons.add (button5);

		//********* different pane open/close button on OnClickListener
		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				onClickPaneButton (v);
			}
		};
		// One shared listener for all five buttons; which pane to toggle comes from the clicked
		// view's position in buttons.
		button1.setOnClickListener (onClickListener);
		button2.setOnClickListener (onClickListener);
		button3.setOnClickListener (onClickListener);
		button4.setOnClickListener (onClickListener);
		button5.setOnClickListener (onClickListener);

		//********* create all panes
		// Built at once on the UI thread: each flipper's setAdapter starts an animator, which a
		// thread without a Looper may not do, and a pane button or Back may come before a posted
		// task runs.
		runOnUiThread
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					View pane1View = findViewById (R.id.pane1);
					View pane2View = findViewById (R.id.pane2);
					View pane3View = findViewById (R.id.pane3);
					View pane4View = findViewById (R.id.pane4);
					View pane5View = findViewById (R.id.pane5);
					panes = new ArrayList <> ();
					// List order fixes each pane's position: Pane1 at 0 through Pane5 at 4,
					// matching button1 through button5.
					panes.add (new Pane1 (MainActivity.this, pane1View));
					panes.add (new Pane2 (MainActivity.this, pane2View));
					panes.add (new Pane3 (MainActivity.this, pane3View));
					panes.add (new Pane4 (MainActivity.this, pane4View));
					panes.add (new Pane5 (MainActivity.this, pane5View));
				}
			}
		);

		CustomGestureListener customGestureListener = new CustomGestureListener();
		// Flings are seen only from touches that reach this activity's onTouchEvent, that is,
		// touches no child view consumed.
		gestureDetector = new GestureDetector (this, customGestureListener);
		// No pane is open at start, so flings are ignored until one opens.
		currentFlipper = null;

		// Runs once, 5000 ms after creation, on the UI thread.
		SystemTools.executeDelayedOnUIThread
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					Pane1.updateNotification (MainActivity.this);
				}
			},
			5000
		);
	}



	//************************************************************************ gesture listener class
	class CustomGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * A fling whose start x is greater than its end x (finger moved left) shows the next view
		 * and the reverse shows the previous one; equal x, a null event, no flipper or a disabled
		 * flipper falls through to the default, which returns false.
		 */
		@Override
		public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			if (currentFlipper != null && currentFlipper.isEnabled() && e1 != null && e2 != null &&  e1.getX() > e2.getX())
			{
				currentFlipper.showNext ();
				return true;
			}
			else
				if (currentFlipper != null && currentFlipper.isEnabled() && e1 != null && e2 != null && e1.getX() < e2.getX())
				{
					currentFlipper.showPrevious ();
					return true;
				}
			return super.onFling (e1, e2, velocityX, velocityY);
		}
	}



	//*********************************************************** pane open/close button click events
	public void onClickPaneButton (View view)
	{
		// indexOf gives the clicked view's position in buttons; for example a click on button3
		// gives 2 and toggles Pane3.
		onClickPaneButtonWithIndex (buttons.indexOf (view));
	}
	private void onClickPaneButtonWithIndex (int index)
	{
		// A closed pane opens and an open one closes.
		if (!panes.get (index).isPaneOpen ())
			openPaneWithIndex (index);
		else
			closePaneWithIndex (index);
	}

	//***************************************************************************************** open
	private void openPaneWithIndex (int index)
	{
		// Cleared first so panes at index 3 and 4, which the switch skips, keep no flipper left
		// over from an earlier pane.
		currentFlipper = null;
		Pane pane = panes.get (index);
		pane.onOpenPane ();
		// Only indexes 0 to 2 have flippers; each cast matches the class stored at that position
		// in panes.
		switch (index)
		{
			case 0:
				currentFlipper = ((Pane1) pane).getFlipper ();
				break;
			case 1:
				currentFlipper = ((Pane2) pane).getFlipper ();
				break;
			case 2:
				currentFlipper = ((Pane3) pane).getFlipper ();
				break;
		}
		// Hides every other pane button and spacer, leaving only the open pane's button to close
		// it again; for example opening index 1 hides entries 0, 2, 3 and 4.
		for (int i = 0; i < buttons.size (); i++)
			if (i != index)
			{
				paneButtons.get (i).setVisibility (View.GONE);
				spaces.get (i).setVisibility (View.GONE);
			}
		// The pane's own view is shown last, after onOpenPane has run and the flipper has been
		// picked.
		pane.getRootView ().setVisibility (View.VISIBLE);
	}

	//**************************************************************************************** close
	public void closePaneWithIndex (int index)
	{
		// Reverses openPaneWithIndex: clears the flipper, lets the pane react, hides its view and
		// shows all five pane buttons and spacers again.
		currentFlipper = null;
		Pane pane = panes.get (index);
		pane.onClosePane ();
		pane.getRootView ().setVisibility (View.GONE);
		for (int i = 0; i < buttons.size (); i++)
		{
			paneButtons.get (i).setVisibility (View.VISIBLE);
			spaces.get (i).setVisibility (View.VISIBLE);
		}
	}

	//*************************************************************************** touch event handler
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		this.gestureDetector.onTouchEvent (event);
		// The detector's result is ignored; the value returned is always that of the default
		// handling.
		return super.onTouchEvent (event);
	}

	//******************************************************************************************* back
	@Override
	public void onBackPressed()
	{
		// Back closes the first open pane found, using the index the pane reports, and leaves
		// through the default handling only when no pane is open.
		for (Pane pane: panes)
			if (pane.isPaneOpen ())
			{
				closePaneWithIndex (pane.getIndex ());
				return;
			}
		super.onBackPressed();
	}

}
