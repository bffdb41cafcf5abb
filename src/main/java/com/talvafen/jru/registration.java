/*
 * Shows the student's registration page in a WebView. The URL is the site prefix from
 * R.string.SMsite, then "stud.regs.new.php", then fixed query parameters and the student number
 * from the "sn" extra. A progress dialog covers each page load. Any error reported through the
 * older callback dismisses it, toasts the description and returns to MainActivity. Back does the
 * same return and keeps the student number.
 */
package com.talvafen.jru;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

public class registration extends AppCompatActivity
{
    /**
     * Stored in onCreate and needed again when leaving, so MainActivity gets the same number.
     */
    private String SNum;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        Intent intent=getIntent();

        TextView studno_txt = findViewById(R.id.txtstudno);
        SNum=intent.getStringExtra("sn");
        studno_txt.setText("Student No.: "+SNum);

        TextView header = findViewById(R.id.txthead);
        header.setText("Registration");

        FloatingActionButton fab = findViewById(R.id.BkFab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        // Shown before the first load so the screen is covered at once; later page starts reshow
        // it and page finishes dismiss it.
        final ProgressDialog pd = ProgressDialog.show(this,"","Fetching Data Please wait...",true);
        final WebView mWebview = findViewById(R.id.wb_main);
        mWebview.getSettings().setJavaScriptEnabled(true);

        mWebview.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // The dialog is dismissed before onBackPressed finishes the activity, and the
                // description is what the short toast shows.
                pd.dismiss();
                Toast.makeText(registration.this, description, Toast.LENGTH_SHORT).show();

                onBackPressed();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                pd.show();
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                pd.dismiss();
            }

        });
        String urlPrefix = this.getString(R.string.SMsite);

        // With student number 123 the URL ends in
        // "stud.regs.new.php?mainID=107&menuDesc=Account&studno=123".
        mWebview.loadUrl(urlPrefix+"stud.regs.new.php?mainID=107&menuDesc=Account&studno="+SNum);

    }

    @Override
    public void onBackPressed() {

        Intent i = new Intent(registration.this, MainActivity.class);
        i.putExtra("sn",SNum);
        startActivity(i);
        finish();
    }
}
