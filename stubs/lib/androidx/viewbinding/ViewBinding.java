// Stand-in for androidx.databinding:viewbinding's ViewBinding (not served by any registry here):
// only the members this app calls.
package androidx.viewbinding;

import android.view.View;

/**
 * A generated binding class: holds the views of one layout and gives back its root view.
 */
public interface ViewBinding {
    View getRoot();
}
