/*
 * Declares three setData overloads taking one object, an object array or a Bundle.
 */
package com.telbelix.library.systemtools;

import android.os.Bundle;

public interface FragmentInitDataInterface {

    void setData(Object arg);

    void setData(Object[] arg);

    void setData(Bundle arg);
}
