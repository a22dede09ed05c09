// Stand-in for the prefix/suffix library's PrefixSuffixEditText (not served by any registry here):
// only the members this app calls. The app uses it as a plain EditText inflated from XML.
package com.tobiasschuerg.prefixsuffix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PrefixSuffixEditText extends EditText {

    public PrefixSuffixEditText(Context context) {
        super(context);
    }

    public PrefixSuffixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
