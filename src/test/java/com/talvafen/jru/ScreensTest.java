/*
 * Robolectric tests of the screens that the menu opens: six web page screens, the calendar and the
 * password change. open starts a screen with an "sn" extra and checks its student number header.
 * assertBackToMenu checks that leaving a screen restarts MainActivity with the same number and
 * finishes the screen. Web screens are judged by the URL their WebView last loaded, compared
 * against SITE. The password tests post to that site for real, so it must be running and must
 * start with the old password that the first call uses.
 */
package com.talvafen.jru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
    /**
     * The expected prefix of every URL that the screens load or post to.
     */
    static final String SITE = "http://localhost:8088/";

    static Activity open(Class<? extends Activity> screen, String sn)
    {
        Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("sn", sn)).setup().get();
        assertEquals("Student No.: " + sn, ((TextView) activity.findViewById(R.id.txtstudno)).getText().toString());
        return activity;
    }

    static void assertBackToMenu(Activity activity, String sn)
    {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("sn"));
        // Each screen finishes itself on the way back, so Back cannot return to it.
        assertTrue(activity.isFinishing());
    }

    // a request that answers only isForMainFrame()
    static WebResourceRequest request(boolean mainFrame)
    {
        // The handler returns mainFrame for every method, so only boolean methods such as
        // isForMainFrame may be called; a method with another return type would fail on the cast.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void eachPageScreenLoadsItsPageGoesBackAndLeavesOnAnErrorOfItsPageOnly()
    {
        // Each row holds the screen class, its header text, and its page with the query up to the
        // point where the student number is appended.
        Object[][] screens = {
                {profile.class, "Profile", "profile.php?studno="},
                {grades.class, "Grades", "grades.php?studno="},
                {accounts.class, "Accounts", "accounts.php?mainID=107&menuDesc=Account&studno="},
                {registration.class, "Registration", "stud.regs.new.php?mainID=107&menuDesc=Account&studno="},
                {deficiency.class, "Deficiencies", "stud.deficiency.php?mainID=107&menuDesc=Account&studno="},
                {docrequest.class, "Document Request", "docrequest.php?mainID=107&menuDesc=Account&studno="}};
        for (Object[] screen : screens)
        {
            Activity activity = open((Class<? extends Activity>) screen[0], "2019-00456");
            assertEquals(screen[1], ((TextView) activity.findViewById(R.id.txthead)).getText().toString());
            WebView web = activity.findViewById(R.id.wb_main);
            assertEquals(SITE + screen[2] + "2019-00456", shadowOf(web).getLastLoadedUrl());
            activity.findViewById(R.id.BkFab).performClick();
            assertBackToMenu(activity, "2019-00456");

            activity = open((Class<? extends Activity>) screen[0], "2019-00456");
            web = activity.findViewById(R.id.wb_main);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Clears the previous iteration's toast, so a null latest toast means this screen
            // showed none.
            ShadowToast.reset();
            // An error on a request that is not the main frame must leave the screen open with no
            // toast.
            client.onReceivedError(web, request(false), null);
            assertNull(ShadowToast.getLatestToast());
            assertFalse(activity.isFinishing());
            // Tries the older code-based onReceivedError first and the request-based one only if
            // no toast appeared, so the test passes whichever one the screen overrides.
            client.onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", SITE);
            if (ShadowToast.getLatestToast() == null)
            {
                client.onReceivedError(web, request(true), null);
            }
            // An error on the main page must show a toast and return to the menu.
            assertNotNull(ShadowToast.getLatestToast());
            assertBackToMenu(activity, "2019-00456");
        }
    }

    @Test
    public void calendarShowsTheMonthScrollsAndLoadsTheClickedDaysEvents() throws Exception
    {
        Activity activity = open(calendar.class, "2019-00456");
        // The month-and-year format the header is expected to show, e.g. March - 2000.
        SimpleDateFormat month = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
        CompactCalendarView view = activity.findViewById(R.id.compactcalendar_view);
        TextView title = activity.findViewById(R.id.txtMonth);
        WebView web = activity.findViewById(R.id.wb_event);
        assertEquals(month.format(view.getFirstDayOfCurrentMonth()), title.getText().toString());
        // On opening, the events page is loaded with the literal ddate=set_currentdate, not a
        // formatted date.
        assertEquals(SITE + "acads_event.php?ddate=set_currentdate", shadowOf(web).getLastLoadedUrl());

        // Scrolling to the next month must update the header too.
        view.showNextMonth();
        assertEquals(month.format(view.getFirstDayOfCurrentMonth()), title.getText().toString());

        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // A down/up pair at the view's centre clicks a day in the middle of the shown month's
        // grid, and idling 1 s lets the click listener run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String prefix = SITE + "acads_event.php?ddate=";
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(prefix));
        // The clicked day is sent as Date.toString() text. Parsing it back with that pattern in
        // Locale.US and formatting its month must give the header's text, which shows the day lies
        // in the month scrolled to.
        assertEquals(title.getText().toString(), month.format(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(url.substring(prefix.length()))));

        // On this screen the system Back, not a button, leads back to the menu.
        activity.onBackPressed();
        assertBackToMenu(activity, "2019-00456");
    }

    static String changePassword(String oldpw, String newpw, String confirm) throws InterruptedException
    {
        Activity activity = open(password.class, "2019-00456");
        assertEquals("Change Password", ((TextView) activity.findViewById(R.id.txthead)).getText().toString());
        ((TextView) activity.findViewById(R.id.txtold)).setText(oldpw);
        ((TextView) activity.findViewById(R.id.txtNewpass)).setText(newpw);
        ((TextView) activity.findViewById(R.id.txtConfirm)).setText(confirm);
        // Cleared so that siteAnswer waits for this submission's dialog and not one left by an
        // earlier call.
        ShadowAlertDialog.reset();
        // The submit button is taken as the sixth child of the confirm field's parent, so this
        // depends on the layout's order.
        View submit = ((ViewGroup) activity.findViewById(R.id.txtConfirm).getParent()).getChildAt(5);
        submit.performClick();
        return MainActivityTest.siteAnswer();
    }

    @Test
    public void changePasswordTakesEffectWithTheRightOldPasswordOnly() throws InterruptedException
    {
        // These calls change the site's stored password in turn. The middle call shows that a
        // stale old password is refused, and the last call restores the first one so the test can
        // run again against the same running site.
        assertEquals("Your password has been changed.", changePassword("jose456", "newer789", "newer789"));
        assertEquals("Your old password is incorrect.", changePassword("jose456", "other", "other"));
        assertEquals("Your password has been changed.", changePassword("newer789", "jose456", "jose456"));
    }

    @Test
    public void aMismatchedConfirmationIsCaughtBeforeSending()
    {
        Activity activity = open(password.class, "2019-00456");
        ((TextView) activity.findViewById(R.id.txtNewpass)).setText("one");
        ((TextView) activity.findViewById(R.id.txtConfirm)).setText("two");
        ((password) activity).onSubmit(null);
        // The dialog is read at once without waiting, so the mismatch must be caught and reported
        // synchronously, with no post to the site.
        assertEquals("Please verify your new password...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
