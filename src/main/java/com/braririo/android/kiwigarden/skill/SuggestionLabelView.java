/*
 * Plain TextView subclass offering only the constructor that takes a Context.
 */
package com.braririo.android.kiwigarden.skill;

import android.content.Context;
import android.widget.TextView;

public class SuggestionLabelView extends TextView {

     public SuggestionLabelView(Context context) {
         super(context);
     }
}
