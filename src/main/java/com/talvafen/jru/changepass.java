/*
 * Runs a form POST off the main thread and shows whatever comes back in a "Notification" dialog.
 * doInBackground expects five params in order: type, old password, new password, student number,
 * then the site prefix that changepass.php is appended to. post is static so MainActivity can
 * reuse it for login, where it overrides both doInBackground and onPostExecute.
 */
package com.talvafen.jru;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class changepass extends AsyncTask<String, Void, String>
{
    /**
     * onPostExecute builds the AlertDialog from this, so it must be an activity context.
     */
    Context context;

    public changepass(Context context)
    {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params)
    {
        return post(params[4] + "changepass.php", "type", params[0], "oldpass", params[1], "newpass", params[2], "studno", params[3]);
    }

    // posts the name and value pairs to the site; its answer, or why it could not be reached
    static String post(String address, String... pairs)
    {
        try
        {
            String data = "";
            for (int i = 0; i < pairs.length; i += 2)
            {
                // Names and values alternate, and only values are URL-encoded, so the count must
                // be even; e.g. ("studno","2018-00123","bdate","3/14/2000") gives
                // studno=2018-00123&bdate=3%2F14%2F2000.
                data += (i == 0 ? "" : "&") + pairs[i] + "=" + URLEncoder.encode(pairs[i + 1], "UTF-8");
            }
            HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            os.write(data.getBytes("UTF-8"));
            os.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            String result = "", line;
            while ((line = reader.readLine()) != null)
            {
                // readLine drops line breaks, so a multi-line answer comes back joined into one
                // string.
                result += line;
            }
            reader.close();
            return result;
        }
        catch (IOException e)
        {
            // A failure becomes the returned text, so callers show it exactly as they would a
            // message from the site.
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String result)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Notification");
        alertDialog.setMessage(result);
        alertDialog.show();
    }
}
