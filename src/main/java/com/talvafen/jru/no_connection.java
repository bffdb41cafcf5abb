/*
 * Full-screen notice that waits for a tap anywhere on it and then starts MainActivity; the system
 * back button does nothing here.
 */
package com.talvafen.jru;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

public class no_connection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_no_connection);

        // The tap listener sits on the root screen layout, so a touch anywhere retries.
        RelativeLayout mainScreen = findViewById(R.id.screen);
        mainScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToFeeds();
            }
        });

    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Starts MainActivity without an "sn" extra and finishes this screen, so no student number is
     * carried forward.
     */
    public void backToFeeds(){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
