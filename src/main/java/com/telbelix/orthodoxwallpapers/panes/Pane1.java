/*
 * Pane at index 0 where the user picks the ongoing notification's icon from a flipper over
 * NotificationTools.iconsRidForFlipper and switches that notification on or off. Opening the pane
 * jumps to the saved icon index. The set button stores the displayed page as the new icon index,
 * rebuilds the notification and closes the pane through the base close path. updateNotification is
 * static so Pane4 can also refresh the notification after a language change.
 */
package com.telbelix.orthodoxwallpapers.panes;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import com.telbelix.orthodoxwallpapers.ImageAdapter;
import com.telbelix.orthodoxwallpapers.MainActivity;
import com.telbelix.orthodoxwallpapers.R;
import com.telbelix.orthodoxwallpapers.notification.NotificationTools;

public class Pane1 extends Pane {
    private Switch switchView;
    private AdapterViewFlipper flipperView;
    private ImageAdapter adapter;
    private ImageButton nextImageBtn;
    private ImageButton previousImageBtn;

    public Pane1(MainActivity mainActivity, View rootView) {
        super(mainActivity,rootView);
        this.myIndex=0;

        MainActivity mainAc=this.mainActivity.get();
        // If the activity is already gone the adapter stays null, and the flipper is given a null
        // adapter.
        if (mainAc!=null){
            this.adapter=new ImageAdapter(mainAc, NotificationTools.iconsRidForFlipper);
        }else {
            this.adapter=null;
        }

        this.nextImageBtn=(ImageButton)this.rootView.findViewById(R.id.nextBtn);
        this.previousImageBtn=(ImageButton)this.rootView.findViewById(R.id.previousBtn);
        this.flipperView=(AdapterViewFlipper)this.rootView.findViewById(R.id.flipperView);
        this.nextImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane1.this.flipperView.showNext();
            }
        });
        this.previousImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane1.this.flipperView.showPrevious();
            }
        });
        this.flipperView.setAdapter(adapter);

        this.switchView=(Switch)rootView.findViewById(R.id.switchView);
        // The switch is set from the saved setting before its listener is attached, so this
        // initial setChecked does not call onCheckedChangedBtnNotification.
        this.switchView.setChecked(NotificationTools.isOngoingNotificationEnabled(mainActivity));
        this.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Pane1.this.onCheckedChangedBtnNotification(isChecked);
            }
        });
        // Runs on every construction, so the notification title and text are rebuilt from the
        // current resources.
        updateNotification(mainActivity);
        Button btn=(Button)rootView.findViewById(R.id.setBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane1.this.onClickSetBtn();
            }
        });

    }

    public AdapterViewFlipper getFlipper(){
        return this.flipperView;
    }

    @Override
    public void onOpenPane(){
        super.onOpenPane();

        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;

        //open the last displayed page
        int index=NotificationTools.getNotificationIconIndex(mainAc);
        // A negative saved index falls back to 0, and the modulo wraps a larger one into range: a
        // saved 7 with 5 icons shows page 2.
        if (index<0) index=0;
        index=index % NotificationTools.iconsRidForFlipper.length;
        this.flipperView.setDisplayedChild(index);

    }

    @Override
    public void onClosePane(){
        super.onClosePane();
    }

    private void onCheckedChangedBtnNotification(boolean isChecked){
        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;

        NotificationTools.enableDisableOngoingNotification(mainAc,isChecked);
    }

    private void onClickSetBtn(){
        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;

        //set new icon as the index of viewflipper page
        int index=flipperView.getDisplayedChild();
        NotificationTools.setNotificationIconIndex(mainAc,index);

        //update notification
        updateNotification(mainAc);

        //close the pane
        super.onClickCloseBtn();
    }

    public static void updateNotification(Activity activ){
        // MainActivity.class is passed in before the app name (title) and GodProtectsSerbs (text)
        // strings are set, and the notification is rebuilt only after both steps.
        NotificationTools.setActivityClass(MainActivity.class);
        NotificationTools.setNotificationText(activ,activ.getResources().getString(R.string.app_name),activ.getResources().getString(R.string.GodProtectsSerbs));
        NotificationTools.updateOngoingNotification(activ);
    }
}
