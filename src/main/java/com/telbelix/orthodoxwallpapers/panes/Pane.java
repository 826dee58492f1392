/*
 * Base for the app's panes: each one holds its root view, a weak reference to the hosting
 * MainActivity and a close button taken from R.id.closeBtn. A click on that button asks the
 * activity to close the pane with this pane's index, which subclasses assign right after calling
 * this constructor. onOpenPane and onClosePane only set the open flag, and subclasses extend them
 * through super.
 */
package com.telbelix.orthodoxwallpapers.panes;

import android.view.View;
import android.widget.Button;

import com.telbelix.orthodoxwallpapers.MainActivity;
import com.telbelix.orthodoxwallpapers.R;

import java.lang.ref.WeakReference;

public abstract class Pane {
    /**
     * Stays -1 until a subclass constructor assigns its own index; closePaneWithIndex receives
     * whatever value is held when close is clicked.
     */
    protected int myIndex=-1;
    protected View rootView;
    /**
     * Held weakly, so every handler must get() it and return early on null instead of touching a
     * destroyed activity.
     */
    protected WeakReference<MainActivity> mainActivity;
    protected Button closeBtn;
    protected Boolean isOpen;

    public Pane(MainActivity mainActivity, View rootView){
        this.mainActivity=new WeakReference<>(mainActivity);
        this.rootView=rootView;
        this.closeBtn=(Button)this.rootView.findViewById(R.id.closeBtn);
        this.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane.this.onClickCloseBtn();
            }
        });
        isOpen=false;
    }

    protected void onClickCloseBtn(){
        MainActivity mainAc=mainActivity.get();
        // With no activity left there is nothing to ask, so the click does nothing.
        if (mainAc==null) return;

        mainAc.closePaneWithIndex(myIndex);
    }

    public int getIndex(){
        return myIndex;
    }

    public View getRootView(){
        return this.rootView;
    }

    public void onOpenPane(){
        isOpen=true;
    }

    public void onClosePane(){
        isOpen=false;
    }

    public Boolean isPaneOpen() {
        return isOpen;
    }
}
