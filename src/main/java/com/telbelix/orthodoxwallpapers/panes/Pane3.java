/*
 * Pane at index 2 for choosing the screensaver image from ScreensaverService.screensaverImagesRid.
 * Opening the pane shows the saved image. The set button saves the displayed page as the
 * screensaver index, opens the system daydream settings and closes the pane.
 */
package com.telbelix.orthodoxwallpapers.panes;

import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.ImageButton;

import com.telbelix.orthodoxwallpapers.ImageAdapter;
import com.telbelix.orthodoxwallpapers.MainActivity;
import com.telbelix.orthodoxwallpapers.R;
import com.telbelix.orthodoxwallpapers.screensaver.ScreensaverService;

public class Pane3 extends Pane {
    private AdapterViewFlipper flipperView;
    private ImageAdapter adapter;
    private ImageButton nextImageBtn;
    private ImageButton previousImageBtn;

    public Pane3(MainActivity mainActivity, View rootView) {
        super(mainActivity,rootView);
        this.myIndex=2;

        MainActivity mainAc=this.mainActivity.get();
        // With no activity the adapter stays null and the flipper is given a null adapter.
        if (mainAc!=null){
            this.adapter=new ImageAdapter(mainAc, ScreensaverService.screensaverImagesRid);
        }else {
            this.adapter=null;
        }

        this.nextImageBtn=(ImageButton)this.rootView.findViewById(R.id.nextBtn);
        this.previousImageBtn=(ImageButton)this.rootView.findViewById(R.id.previousBtn);
        this.flipperView=(AdapterViewFlipper)this.rootView.findViewById(R.id.flipperView);
        this.nextImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane3.this.flipperView.showNext();
            }
        });
        this.previousImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane3.this.flipperView.showPrevious();
            }
        });
        this.flipperView.setAdapter(adapter);

        Button btn=(Button)rootView.findViewById(R.id.setBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane3.this.onClickSetBtn();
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
        int index=ScreensaverService.getScreensaverImageIndex(mainAc);
        // A negative saved index becomes 0, and the modulo keeps it inside the image list: a saved
        // 5 with 3 images shows page 2.
        if (index<0) index=0;
        index=index % ScreensaverService.screensaverImagesRid.length;
        this.flipperView.setDisplayedChild(index);

    }

    @Override
    public void onClosePane(){
        super.onClosePane();
    }

    private void onClickSetBtn(){
        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;

        //set new screensaver image as the index of viewflipper page
        int index=flipperView.getDisplayedChild();
        ScreensaverService.setScreensaverImageIndex(mainAc,index);

        //launch screensaver settings
        ScreensaverService.openDaydreamSettings(mainAc);

        //close the pane
        super.onClickCloseBtn();
    }
}
