package com.mirivel.exit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mirivel.R;

/**
 * Asks whether to leave the app. Yes returns RESULT_OK, which makes the home screen finish; No
 * returns without it.
 */
public class ExitActivity1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_activity);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
