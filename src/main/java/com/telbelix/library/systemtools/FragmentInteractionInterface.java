/*
 * Declares host callbacks for fragments: loading a fragment with a title and three kinds of init
 * data, starting activities or intents for results, setting the title, toggling a drawer.
 */
package com.telbelix.library.systemtools;

import android.content.Intent;
import android.os.Bundle;

public interface FragmentInteractionInterface {

    void loadFragmentFromFragment(Class fragmentClass, String fragmentTitle, Object fragmentInitData1, Object[] fragmentInitData2, Bundle fragmentInitData3);

    void startActivityForResultFromFragment(Class<?> activityClass, int requestCode, Bundle bundle);

    void startIntentForResultFromFragment(Intent intent, int requestCode);

    void setMainTitle(String title);

    void setMainTitle(int titleResourceId);

    void openDrawer();

    void closeDrawer();
}
