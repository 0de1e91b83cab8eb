/*
 * Checks three server rules of StubServer that the app tests depend on: a wrong SMS code blocks
 * registration, an exchange cannot push a V-coin balance below zero, and category paging ends with
 * an empty array. Each test starts a fresh server on a free port and sends bodiless POSTs through
 * it as an explicit HTTP proxy. login returns the session key, which later calls pass as key.
 * Replies are read with a small regex rather than a JSON parser.
 */
package com.bravelix.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Rules of the stand-in server (stubs/server) that the user jobs rest on. The server runs
 * in-process on a free port and is called the way the app calls it: through it as an HTTP proxy.
 */
public class StubServerTest {
    /**
     * Base path for most calls. The exchange test uses other host names, which reach the same
     * server because it acts as the proxy.
     */
    private static final String S = "http://m.shop.example/bbs/index.php/";
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        // Port 0 picks a free port, which is read back through port().
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String post(String url) throws IOException {
        // A per-connection Proxy leaves the JVM-wide proxy properties untouched.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection(proxy);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        // Closing the empty output stream sends a POST with no body, so every parameter travels in
        // the query string.
        con.getOutputStream().close();
        // Any non-200 fails the test here, before the body is read.
        assertEquals(200, con.getResponseCode());
        try (InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String field(String json, String key) {
        // Captures up to the next quote, comma or brace, with or without opening quotes, so
        // "status":1 and "status":"1" both give 1. Values that contain commas or are nested
        // objects cannot be read.
        Matcher m = Pattern.compile("\"" + key + "\":\"?([^\",}]*)").matcher(json);
        assertTrue(key + " in " + json, m.find());
        return m.group(1);
    }

    private String login(String user, String pass) throws IOException {
        // A successful login answers status 1 and puts the session key in info.
        String res = post(S + "App/Account/login/?password=" + pass + "&username=" + user);
        assertEquals(res, "1", field(res, "status"));
        return field(res, "info");
    }

    @Test
    public void registrationRefusesWrongSmsCode() throws IOException {
        post(S + "App/Account/sedregphone?phone=13511112222");
        String res = post(S + "App/Account/reg?act=2&verifycode=000000x&username=13511112222&sign=13511112222"
                + "&password=abc123&imei=null");
        // The registration reply must not carry 0 in stauts. The login check below then confirms
        // no account exists, because login answers status 0.
        assertNotEquals("0", field(res, "stauts"));
        assertEquals("0", field(post(S + "App/Account/login/?password=abc123&username=13511112222"), "status"));
    }

    @Test
    public void exchangeNeverTakesPointsBelowZero() throws IOException {
        String key = login("13800138000", "123456");
        // the demo user holds 300 V-coins; item 301 costs 200
        assertEquals("1", field(post("http://m.shopapp.example/bbs/index.php/App/Dui/deal?id=301&key=" + key), "status"));
        // A second exchange needs 200 more but only 100 is left, so it is refused and the balance
        // does not drop to -100.
        String second = post("http://m.shopapp.example/bbs/index.php/App/Dui/deal?id=301&key=" + key);
        assertEquals("0", field(second, "status"));
        assertEquals("您的V币不足", field(second, "info"));
        // jifen reads 100, that is 300 - 200 from the single exchange that went through.
        assertEquals("100", field(post("http://m.app-server.example/bbs/index.php/App/Member/?key=" + key), "jifen"));
    }

    @Test
    public void pagingEndsWithEmptyArray() throws IOException {
        int total = 0;
        int page = 1;
        // Asks for pages from 1 upward until a body is exactly [].
        for (String body; !(body = post(S + "App/Category/?page_id=" + page + "&c_id=&sort=&order=")).equals("[]"); page++) {
            // split returns one more piece than there are matches, hence the - 1.
            total += body.split("\"num_iid\"").length - 1;
            // Stops an endless loop if the server never answers [].
            assertTrue("paging must end", page < 10);
        }
        // Pages 1 and 2 hold items and page 3 is empty, giving 18 items in all.
        assertEquals(3, page);
        assertEquals(18, total);
    }
}
