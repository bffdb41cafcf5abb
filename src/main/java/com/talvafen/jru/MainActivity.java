/*
 * Serves as both the login screen and the student menu. onCreate first sends the user to
 * no_connection when no network is active. It then shows the login layout when the starting intent
 * has no "sn" extra, or the menu layout headed with that student number. onLogin posts the typed
 * number and birth date to login.php through changepass.post, and on the answer "success" it
 * restarts this activity with "sn" set, which is what switches it to the menu. onMenu starts the
 * screen named by the clicked view's tag and passes SNum on.
 */
package com.talvafen.jru;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity
{
    /**
     * Holds the "sn" extra; it stays null on the login path because that branch returns before any
     * menu is set up.
     */
    private String SNum;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected())
        {
            startActivity(new Intent(this, no_connection.class));
            // No layout was set, so the activity is finished rather than left blank behind
            // no_connection, and the return keeps the rest of onCreate from running.
            finish();
            return;
        }

        SNum = getIntent().getStringExtra("sn");
        if (SNum == null)
        {
            setContentView(R.layout.activity_login);
            return;
        }
        setContentView(R.layout.activity_main);
        TextView studno_txt = findViewById(R.id.txtstudno);
        studno_txt.setText("Student No.: " + SNum);
    }

    public void onBdate(View view)
    {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DateSettings(this), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void onLogin(View view)
    {
        final String sn = ((EditText) findViewById(R.id.etStudno)).getText().toString();
        String bdate = ((EditText) findViewById(R.id.etBdate)).getText().toString();
        String urlPrefix = this.getString(R.string.SMsite);

        // The anonymous subclass reuses changepass only for post and for its dialog; execute's
        // arguments arrive as params in order: URL, number, date.
        new changepass(MainActivity.this)
        {
            @Override
            protected String doInBackground(String... params)
            {
                return post(params[0], "studno", params[1], "bdate", params[2]);
            }

            @Override
            protected void onPostExecute(String result)
            {
                // post never returns null, so equals is safe here; any other answer, including an
                // exception's text, goes to the dialog.
                if (result.equals("success"))
                {
                    Intent i = new Intent(MainActivity.this, MainActivity.class);
                    i.putExtra("sn", sn);
                    startActivity(i);
                    finish();
                }
                else
                {
                    super.onPostExecute(result);
                }
            }
        }.execute(urlPrefix + "login.php", sn, bdate);
    }

    public void onMenu(View view)
    {
        Intent i = new Intent();
        // The tag must be a class name in this package, e.g. a tag of grades gives
        // com.talvafen.jru.grades.
        i.setClassName(this, getPackageName() + "." + view.getTag());
        i.putExtra("sn", SNum);
        startActivity(i);
        finish();
    }
}
