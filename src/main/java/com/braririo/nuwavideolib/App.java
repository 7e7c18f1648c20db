/*
 * Minimal activity whose whole screen is one button showing the class's canonical name; the
 * transformation method is cleared so the theme cannot change the text's case, and a tap finishes
 * the activity.
 */
package com.braririo.nuwavideolib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class App extends Activity {
    View.OnClickListener on_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            App.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button btn = new Button(this);
        btn.setTransformationMethod(null);
        btn.setText(this.getClass().getCanonicalName());
        btn.setOnClickListener(on_click);
        this.setContentView(btn);
    }
}
