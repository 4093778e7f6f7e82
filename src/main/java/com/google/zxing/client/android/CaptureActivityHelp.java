/*
 * Shows the scan help screen from the capture_help layout and closes itself when the btn_help
 * button is tapped, returning to the previous screen.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selvatra.mvoting.R;

public class CaptureActivityHelp extends Activity {
    private Button btn_help;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_help);
        btn_help = findViewById(R.id.btn_help);
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
