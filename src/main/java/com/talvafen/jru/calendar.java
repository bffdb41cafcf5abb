/*
 * Shows a month calendar together with a WebView that lists school events for a day, loaded from
 * the site prefix in R.string.SMsite. At start the page is asked for with a fixed
 * "set_currentdate" token. Tapping a day reloads the same WebView for that date. Scrolling to
 * another month only changes the month label above the calendar. The student number from the "sn"
 * extra is shown and passed back to MainActivity on exit.
 */
package com.talvafen.jru;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class calendar extends AppCompatActivity
{
    private String SNum;
    /**
     * Formats the label as full month name, a dash and the four-digit year in the device locale,
     * for example "March - 2024" in an English locale; it is used at start and on every month
     * scroll.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        String urlPrefix = this.getString(R.string.SMsite);

        Intent intent=getIntent();
        TextView studno_txt = findViewById(R.id.txtstudno);
        SNum=intent.getStringExtra("sn");
        studno_txt.setText("Student No.: "+SNum);

        TextView header = findViewById(R.id.txthead);
        header.setText("Calendar");

        FloatingActionButton fab = findViewById(R.id.BkFab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        final CompactCalendarView compactCalendarView = findViewById(R.id.compactcalendar_view);
        // Marks days that have events with small dots and shortens weekday headers to three
        // letters.
        compactCalendarView.drawSmallIndicatorForEvents(true);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        final TextView mymonth = findViewById(R.id.txtMonth);
        // The label starts at the month the calendar first opens on, taken from its first day.
        mymonth.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
        // Covers the first event load; onPageStarted and onPageFinished below show and hide it for
        // that load.
        final ProgressDialog pd = ProgressDialog.show(this,"","Fetching Events.",true);
        final WebView mWebview = findViewById(R.id.wb_event);
        mWebview.getSettings().setJavaScriptEnabled(true);

        mWebview.setWebViewClient(new WebViewClient()
        {
            // Load failures are left without handling here, so the page and the dialog state are
            // whatever the WebView leaves.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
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

        // The literal token set_currentdate is sent in place of a real date; the client never
        // computes today's date itself.
        mWebview.loadUrl(urlPrefix+"acads_event.php?ddate=set_currentdate");

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener()
        {
            @Override
            public void onDayClick(Date dateClicked)
            {

                // Each tap builds a new dialog and installs a new WebViewClient bound to it, so
                // only the latest tap's dialog is driven by page events.
                final ProgressDialog pd = ProgressDialog.show(calendar.this,"","Fetching Events.",true);
                final WebView mWebview = findViewById(R.id.wb_event);
                mWebview.getSettings().setJavaScriptEnabled(true);
                mWebview.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
                    {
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
                // The date is appended in Date.toString form, for example "Tue Mar 05 00:00:00 GMT
                // 2024", spaces included, straight after "ddate=".
                mWebview.loadUrl(urlPrefix+"acads_event.php?ddate=" + dateClicked.toString());
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth)
            {
                // Only the label follows the scroll; the event list keeps showing the last day
                // that was loaded until another day is tapped.
                mymonth.setText(dateFormatForMonth.format(firstDayOfNewMonth));
            }

        });

    }

    @Override
    public void onBackPressed() {

        Intent i = new Intent(calendar.this, MainActivity.class);
        i.putExtra("sn",SNum);
        startActivity(i);
        finish();
    }
}
