/*
 * Pane at index 3 that lists the languages the app can switch to. During construction,
 * findLanguages keeps the LanguageTools languages whose code matches supportedLanguages, sorts
 * them by English name and puts a System entry first; acceptedLanguages and languageNames are kept
 * aligned by position. Tapping a row only records the choice, and the set button applies it
 * through LanguageTools and then refreshes the notification text. Each open clears the choice and
 * sets the adapter again.
 */
package com.telbelix.orthodoxwallpapers.panes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telbelix.library.languagetools.Language;
import com.telbelix.library.languagetools.LanguageTools;
import com.telbelix.orthodoxwallpapers.MainActivity;
import com.telbelix.orthodoxwallpapers.R;

import java.util.ArrayList;

public class Pane4 extends Pane {
    private ListView list;
    /**
     * Draws languageNames by position; the row click listener relies on acceptedLanguages having
     * the same order.
     */
    private Adapter adapter;
    private String[] languageNames;
    /**
     * The language of the last tapped row; it is null until a row is tapped after the pane opens,
     * and changeLanguage then does nothing.
     */
    private Language language;
    private ArrayList<Language> acceptedLanguages;
    //list of languages user is able to change to
    private final String[] supportedLanguages={"en","sr","hr", "bs"};

    public Pane4(MainActivity mainActivity, View rootView) {
        super(mainActivity,rootView);
        this.myIndex=3;

        //initialize list of languages
        findLanguages();

        //get list view
        this.list=(ListView)rootView.findViewById(R.id.list);

        //make adapter
        this.adapter=new Adapter();

        //set item click listener
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes acceptedLanguages directly, and this only works
                // because both lists share one order with System at 0.
                Pane4.this.language=acceptedLanguages.get(position);
            }
        });

        //set btn listener
        Button btn=(Button)rootView.findViewById(R.id.setBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pane4.this.onClickSetBtn();
            }
        });

    }

    @Override
    public void onOpenPane(){
        super.onOpenPane();

        //refresh the list
        this.language=null;
        // Setting the adapter again makes the ListView rebuild its rows on every open.
        this.list.setAdapter(this.adapter);

    }

    @Override
    public void onClosePane(){
        super.onClosePane();
    }

    private void onClickSetBtn(){
        // changeLanguage returns without effect if nothing was picked, but the notification is
        // still refreshed whenever the activity is alive.
        changeLanguage();
        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;
        Pane1.updateNotification(mainAc);
    }

    //change application language to the one in this.language
    private void changeLanguage(){
        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;
        if (this.language==null) return;

        LanguageTools.changeToLanguage(mainAc,language);
    }


    private void findLanguages(){
        MainActivity mainAc=mainActivity.get();
        if (mainAc==null) return;

        //get languages from LanguageTools
        Language[] languages= LanguageTools.getInstance(mainAc).getLanguages();

        acceptedLanguages=new ArrayList<>();
        ArrayList<String> languageNamesAL=new ArrayList<>();
        //filter the languages
        for (Language language:languages){
            for (String s:supportedLanguages){
                // Codes are compared ignoring case. Because the inner loop tests every code, a
                // language is added once for each entry of supportedLanguages that matches its
                // code.
                if (s.compareToIgnoreCase(language.getStringCode())==0){
                    acceptedLanguages.add(language);
                    languageNamesAL.add(language.toString());
                }
            }
        }

        //sort the languages alphabetically by English name
        for (int n = acceptedLanguages.size() - 1; n > 0; n--) {
            for (int i = 0; i < n; i++) {
                if (acceptedLanguages.get(i).getNameEng().compareToIgnoreCase(acceptedLanguages.get(i+1).getNameEng())>0) {
                    //swap
                    String item=languageNamesAL.get(i);
                    languageNamesAL.set(i,languageNamesAL.get(i+1));
                    languageNamesAL.set(i+1,item);

                    //swap
                    Language lan=acceptedLanguages.get(i);
                    acceptedLanguages.set(i,acceptedLanguages.get(i+1));
                    acceptedLanguages.set(i+1,lan);
                }
            }
        }

        //add system language
        String systemLanguageName=mainAc.getResources().getString(R.string.SystemLanguage);
        // Inserted after sorting so the System entry always stays at position 0 instead of being
        // sorted in; its code is Language.EmptyLanguageStringCode().
        Language language=new Language("System",systemLanguageName,Language.EmptyLanguageStringCode());
        acceptedLanguages.add(0,language);
        languageNamesAL.add(0,language.toString());

        //make array of languages
        languageNames =new String[languageNamesAL.size()];
        // toArray fills the pre-sized array, which has exactly one slot per name.
        languageNames=languageNamesAL.toArray(languageNames);

    }

    //language adapter for listview
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return languageNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MainActivity mainAc=mainActivity.get();
            // Returns no row when the activity is gone.
            if (mainAc==null) return null;

            LayoutInflater layoutInflater = LayoutInflater.from(mainAc);
            // A recycled row is reused, and only its title text is replaced.
            if(convertView==null){
                //using custom layout
                convertView = layoutInflater.inflate(R.layout.list_item, null);
            }

            //setting the text for layout
            TextView txtTitle=(TextView)convertView.findViewById(R.id.title);

            txtTitle.setText(languageNames[position]);
            return convertView;

        }
    }
}
