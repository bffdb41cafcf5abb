// Stand-in for the school's web site that R.string.SMsite names, which can't be had here.
// Serves on this machine the pages that the app loads or posts to, computed from stubs/site.txt.
// Run from the project folder: java stubs/site.java   (port 8088, as SMsite says)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class site
{
    static final List<String[]> rows = new ArrayList<>();

    public static void main(String[] args) throws IOException
    {
        for (String line : Files.readAllLines(Path.of("stubs/site.txt")))
        {
            if (!line.isEmpty() && !line.startsWith("#"))
            {
                rows.add(line.split("\\|"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8088), 0);
        server.createContext("/", site::serve);
        server.start();
    }

    static String[] find(String kind, String key)
    {
        for (String[] row : rows)
        {
            if (row[0].equals(kind) && row[1].equals(key))
            {
                return row;
            }
        }
        return null;
    }

    static synchronized void serve(HttpExchange ex) throws IOException
    {
        Map<String, String> q = new HashMap<>();
        String form = ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&"))
        {
            String[] nv = pair.split("=", 2);
            q.put(nv[0], nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
        }
        String page = ex.getRequestURI().getPath().substring(1), answer;
        String[] shown = find("page", page);
        if (page.equals("login.php"))
        {
            String[] student = find("student", q.get("studno"));
            answer = student != null && student[3].equals(q.get("bdate")) ? "success" : "Invalid Student No. or Birth Date.";
        }
        else if (page.equals("changepass.php"))
        {
            String[] password = find("password", q.get("studno"));
            if (password == null)
            {
                answer = "No record of that student.";
            }
            else if (!password[2].equals(q.get("oldpass")))
            {
                answer = "Your old password is incorrect.";
            }
            else
            {
                password[2] = q.get("newpass");
                answer = "Your password has been changed.";
            }
        }
        else if (shown != null)
        {
            answer = table(shown, page.equals("acads_event.php") ? day(q.get("ddate")) : q.get("studno"));
        }
        else
        {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(body);
        }
    }

    // set_currentdate is today; else the text of a Java Date.toString(), "EEE MMM dd HH:mm:ss zzz yyyy"
    static String day(String ddate)
    {
        if (ddate == null || ddate.equals("set_currentdate"))
        {
            return LocalDate.now().toString();
        }
        String[] p = ddate.split(" ");
        return LocalDate.parse(p[1] + " " + p[2] + " " + p[p.length - 1], DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.US)).toString();
    }

    // the page's rows of that key (a student number or a day) as an HTML table
    static String table(String[] page, String key)
    {
        StringBuilder html = new StringBuilder("<html><body><h3>" + page[3] + " of " + key + "</h3><table border=\"1\"><tr>");
        for (int i = 4; i < page.length; i++)
        {
            html.append("<th>").append(page[i]).append("</th>");
        }
        int found = 0;
        for (String[] row : rows)
        {
            if (row[0].equals(page[2]) && row[1].equals(key))
            {
                html.append("</tr><tr>");
                for (int i = 2; i < row.length; i++)
                {
                    html.append("<td>").append(row[i]).append("</td>");
                }
                found++;
            }
        }
        return html.append("</tr></table>").append(found == 0 ? "<p>No record.</p>" : "").append("</body></html>").toString();
    }
}
