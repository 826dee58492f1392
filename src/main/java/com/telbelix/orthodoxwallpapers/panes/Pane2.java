/*
 * Pane at index 1 for choosing a wallpaper from WallpaperTools' image list and for toggling
 * wallpaper rotation. The set button reads the displayed page, saves it as the wallpaper index and
 * applies the wallpaper on a background thread, while the pane closes at once. The rotation switch
 * starts from the saved preference, and 500 ms after construction that state is pushed to the
 * picker controls and to WallpaperTools. A user toggle of the switch instead turns it off, stops
 * rotation, disables the switch and shows the Soon message.
 */
package com.telbelix.orthodoxwallpapers.panes;

import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.telbelix.library.systemtools.SystemTools;
import com.telbelix.orthodoxwallpapers.ImageAdapter;
import com.telbelix.orthodoxwallpapers.MainActivity;
import com.telbelix.orthodoxwallpapers.R;
import com.telbelix.orthodoxwallpapers.wallpaper.WallpaperTools;

public class Pane2 extends Pane {
    private Switch switchView;
    private AdapterViewFlipper flipperView;
    private ImageAdapter adapter;
    private ImageButton nextImageBtn;
    private ImageButton previousImageBtn;
    private Button setBtn;
    private TextView switchLabel;
    private TextView iconLabel;

    public Pane2(MainActivity mainActivity, View rootView) {
        super(mainActivity,rootView);
        this.myIndex=1;

        //create adapter of wallpaper images
        MainActivity mainAc=this.mainActivity.get();
        // With no activity the adapter stays null and the flipper is given a null adapter.
        if (mainAc!=null){
            this.adapter=new ImageAdapter(mainAc,WallpaperTools.getWallpaperImagesRidForFlipper());
        }else{
            this.adapter=null;
        }

        //initialize views
        this.nextImageBtn=(ImageButton)this.rootView.findViewById(R.id.nextBtn);
        this.previousImageBtn=(ImageButton)this.rootView.findViewById(R.id.previousBtn);
        this.flipperView=(AdapterViewFlipper)this.rootView.findViewById(R.id.flipperView);
        this.nextImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane2.this.flipperView.showNext();
            }
        });
        this.previousImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane2.this.flipperView.showPrevious();
            }
        });
        this.flipperView.setAdapter(adapter);

        this.setBtn=(Button)rootView.findViewById(R.id.setBtn);
        this.setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane2.this.onClickSetBtn();
            }
        });

        this.switchView=(Switch)rootView.findViewById(R.id.switchView);
        // Set before the listener is attached, so loading the saved state does not trigger
        // showSoonMessageAndDisable.
        this.switchView.setChecked(WallpaperTools.isWallpaperRotationEnabled(mainActivity));
        this.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Pane2.this.showSoonMessageAndDisable();
            }
        });
        this.switchLabel=(TextView)rootView.findViewById(R.id.switchLabel);
        //apply the saved rotation state once the views are laid out
        SystemTools.executeDelayedOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The switch is read when the runnable runs, not when it is posted; if it is
                // checked, rotation is restarted and the pane is also closed, because
                // onCheckedChangedRotationEnabled ends with the close path.
                Pane2.this.onCheckedChangedRotationEnabled(Pane2.this.switchView.isChecked());
            }
        },500L);
        this.iconLabel=(TextView)rootView.findViewById(R.id.iconLabel);
    }

    /**
     * Handles a user toggle in either direction: the switch is forced off, rotation is stopped and
     * off is saved, and then the switch and its label are disabled.
     */
    private void showSoonMessageAndDisable(){
        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;

        String message=mainAc.getResources().getString(R.string.Soon);

        this.switchView.setChecked(false);
        onCheckedChangedRotationEnabled(false);
        this.switchView.setEnabled(false);
        this.switchLabel.setEnabled(false);

        // The message is appended to whatever the label shows now: a label X becomes "X
        // (message)".
        this.switchLabel.setText(this.switchLabel.getText()+" ("+message+")");
        Toast.makeText(mainAc,message,Toast.LENGTH_LONG).show();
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
        int index=WallpaperTools.getWallpaperImageIndex(mainAc);
        // A negative saved index becomes 0, and the modulo wraps a larger one: a saved 9 with 4
        // images shows page 1.
        if (index<0) index=0;
        index=index % WallpaperTools.getWallpaperImagesRidForFlipper().length;
        this.flipperView.setDisplayedChild(index);
    }

    @Override
    public void onClosePane(){
        super.onClosePane();
    }


    private void onClickSetBtn(){
        final MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;

        // Read on the UI thread before the task starts; final so the anonymous Runnable can
        // capture it along with mainAc.
        final int index=flipperView.getDisplayedChild();

        // The index is saved before setWallpaper is called in the same task, and the pane closes
        // below without waiting for either call.
        SystemTools.executeInBackground(new Runnable() {
            @Override
            public void run() {
                //set new wallpaper image as the index of viewflipper page
                WallpaperTools.setWallpaperImageIndex(mainAc,index);

                //apply the chosen wallpaper
                WallpaperTools.setWallpaper(mainAc);
            }
        });

        //close the pane
        super.onClickCloseBtn();
    }

    /**
     * Applies a rotation state. When it is on, the manual picker, set button and icon label are
     * disabled, rotation is restarted, the preference is saved and the pane closes. When it is
     * off, those controls are enabled, rotation stays stopped and off is saved.
     */
    private void onCheckedChangedRotationEnabled(boolean isChecked){
        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;

        //manual selection is only available while rotation is off
        this.nextImageBtn.setEnabled(!isChecked);
        this.previousImageBtn.setEnabled(!isChecked);
        this.setBtn.setEnabled(!isChecked);
        this.iconLabel.setEnabled(!isChecked);
        this.flipperView.setEnabled(!isChecked);

        //stop rotation, then restart it if checked
        WallpaperTools.enableWallpaperRotation(mainAc,false);
        if (isChecked){
            WallpaperTools.enableWallpaperRotation(mainAc,true);
        }

        //save preference
        WallpaperTools.setWallpaperRotationEnabled(mainAc,isChecked);

        // Only turning rotation on closes the pane; turning it off leaves the pane open so the
        // manual picker can be used.
        if (isChecked) {
            //close the pane
            super.onClickCloseBtn();
        }
    }
}
