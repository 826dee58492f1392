/*
 * Pane at index 4 that shows an about line built from the installed version name and wires the
 * rate and share buttons. Rate opens the appStoreAddress string as a URI with ACTION_VIEW. Share
 * sends the app name and that address as plain text through the system chooser.
 */
package com.telbelix.orthodoxwallpapers.panes;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbelix.orthodoxwallpapers.MainActivity;
import com.telbelix.orthodoxwallpapers.R;

public class Pane5 extends Pane {

    public Pane5(MainActivity mainActivity, View rootView) {
        super(mainActivity,rootView);
        this.myIndex=4;

        //get version's name
        String versionStr="";
        try {
            // Uses the mainActivity constructor parameter directly rather than the weak reference.
            versionStr= mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        //get version label
        String versionLabel=mainActivity.getResources().getString(R.string.version);
        //set the about text
        String about=versionLabel+versionStr+" "+mainActivity.getResources().getString(R.string.forAndroid);
        TextView aboutTxt=(TextView)rootView.findViewById(R.id.aboutTxt2);
        aboutTxt.setText(about);

        ImageButton rateBtn=(ImageButton)rootView.findViewById(R.id.rateBtn);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane5.this.onClickBtnRate();
            }
        });

        ImageButton shareBtn=(ImageButton)rootView.findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane5.this.onClickBtnShare();
            }
        });
    }

    @Override
    public void onOpenPane(){
        super.onOpenPane();
    }

    @Override
    public void onClosePane(){
        super.onClosePane();
    }

    private void onClickBtnDeveloper() {
        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;

        // Opens the tyttStoreAddress string as a URI in whatever activity handles ACTION_VIEW.
        String address = mainAc.getResources().getString(R.string.tyttStoreAddress);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        mainAc.startActivity(intent);
    }

    private void onClickBtnShare(){
        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The app name goes out as the subject, and also as the first line of the text below.
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mainAc.getResources().getString(R.string.app_name));

        String message=mainAc.getResources().getString(R.string.app_name)+"\n"+mainAc.getResources().getString(R.string.appStoreAddress);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

        // A null chooser title leaves the dialog to show the system's default title.
        mainAc.startActivity(Intent.createChooser(sharingIntent, null));
    }

    private void onClickBtnRate(){
        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;

        // The same appStoreAddress string is used in the share text above.
        String address = mainAc.getResources().getString(R.string.appStoreAddress);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        mainAc.startActivity(intent);
    }
}
