/*
 * Robolectric tests of MainActivity's login, menu and no-network paths. launch starts the activity
 * through the manifest's launcher intent, and signIn fills the two fields and clicks the login
 * button. waitFor and siteAnswer keep pumping the main looper until the background post's answer
 * has arrived. The sign-in tests need the site to answer on the R.string.SMsite prefix, with a
 * record for 2018-00123 whose birth date is 3/14/2000.
 */
package com.talvafen.jru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    // MainActivity as the launcher entry of the manifest starts it
    static Activity launch()
    {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.talvafen.jru");
        // Confirms that the manifest points the launcher at MainActivity, so the tests start it
        // the way a device would.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    // runs the main looper until the site's answer has done its work, 10 s at most
    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // 200 rounds of 50 ms cap the wait at about 10 s; on timeout it returns silently and
        // leaves the following assertions to fail. Idling runs onPostExecute, which the AsyncTask
        // posts to the main looper from its background thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // the message of the dialog that the site's answer brings, once it is back
    static String siteAnswer() throws InterruptedException
    {
        // The title check shows the dialog came from changepass.onPostExecute and not from some
        // other dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notification", shadowOf(dialog).getTitle().toString());
        return shadowOf(dialog).getMessage().toString();
    }

    static Activity signIn(String sn, String bdate)
    {
        // The login button is taken as the third child of the birth date field's parent, so this
        // depends on the layout's child order.
        Activity main = launch();
        ((TextView) main.findViewById(R.id.etStudno)).setText(sn);
        ((TextView) main.findViewById(R.id.etBdate)).setText(bdate);
        ((ViewGroup) main.findViewById(R.id.etBdate).getParent()).getChildAt(2).performClick();
        return main;
    }

    @Test
    public void signInWithTheRightBirthDateOpensTheMenuOfThatStudent() throws InterruptedException
    {
        Activity main = signIn("2018-00123", "3/14/2000");
        // MainActivity finishes itself only on a "success" answer, so isFinishing is the signal to
        // stop waiting.
        waitFor(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Success restarts MainActivity itself, and the sn extra makes the new instance show the
        // menu.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity menu = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Student No.: 2018-00123", ((TextView) menu.findViewById(R.id.txtstudno)).getText().toString());
    }

    @Test
    public void signInWithAWrongBirthDateShowsTheSiteMessage() throws InterruptedException
    {
        Activity main = signIn("2018-00123", "3/15/2000");
        assertEquals("Invalid Student No. or Birth Date.", siteAnswer());
        // A failed login neither starts another screen nor finishes the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void thePickedBirthDateIsWrittenAsMonthDayYear()
    {
        Activity main = launch();
        // Clicking the birth date field is expected to open a DatePickerDialog.
        main.findViewById(R.id.etBdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, so 2 is March and the field must read 3/14/2000.
        picker.updateDate(2000, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/14/2000", ((TextView) main.findViewById(R.id.etBdate)).getText().toString());
    }

    @Test
    public void eachMenuButtonOpensItsScreenWithTheStudentNumber()
    {
        // The order must match the menu buttons that follow txtstudno in its parent, hence child i
        // + 1.
        Class<?>[] screens = {profile.class, grades.class, accounts.class, registration.class, deficiency.class, docrequest.class, calendar.class, password.class};
        for (int i = 0; i < screens.length; i++)
        {
            // Each button gets a fresh menu because onMenu finishes the activity after starting a
            // screen.
            Activity menu = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sn", "2018-00123")).setup().get();
            ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.txtstudno).getParent();
            buttons.getChildAt(i + 1).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("2018-00123", next.getStringExtra("sn"));
        }
    }

    @Test
    public void withNoNetworkNoConnectionOpensAndATapComesBack()
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, onCreate redirects before any layout is set.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity main = launch();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(no_connection.class.getName(), next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(no_connection.class, next).setup().get();
        // no_connection must ignore Back, and a tap on its R.id.screen view restarts MainActivity.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.screen).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
