/*
 * Runs the network layer end to end against an in-process HttpServer that the JVM uses as its HTTP
 * proxy, so requests to the app's own host names arrive here. The handler records each call's
 * method, URI, Content-Type and body, then answers with replyCode and replyBody. Each test sets
 * those two fields before it fires a request through NetRequester or NetRequestHandler. Together
 * the tests fix how form bodies are encoded, how the reply's error and info become status and
 * message, and which failures raise EXServiceException rather than EXNetException.
 */
package com.bravelix.base.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.handler.NetRequestHandler;
import com.bravelix.taoapp.model.AuctionItem;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.request.CheakUpResquest;
import com.bravelix.taoapp.net.request.IntegralAutionDetailRequest;
import com.bravelix.taoapp.net.response.CheakUpResponse;
import com.bravelix.taoapp.net.response.TuCaoResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric provides the Application that NetRequester and NetRequestHandler are built from.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private HttpServer server;
    /**
     * By default the reply is an empty JSON object with status 200. A test changes these before
     * the request that should see the new reply.
     */
    private int replyCode = 200;
    private String replyBody = "{}";
    /**
     * These hold only the latest exchange, so each assertion has to follow the call it checks.
     */
    private String method;
    private String uri;
    private String contentType;
    private String body;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS choose a free port, and the chosen port is read back below for the
        // proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        // The standard http.proxyHost and proxyPort properties send plain-HTTP connections here
        // whatever host the URL names. That is why the recorded URIs are absolute and still carry
        // the app's host names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        uri = ex.getRequestURI().toString();
        contentType = ex.getRequestHeaders().getFirst("Content-Type");
        // The body is decoded as UTF-8 so the form assertions can compare it as text.
        body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] out = replyBody.getBytes(StandardCharsets.UTF_8);
        // The byte length, not the char count, goes into Content-Length. Each Chinese character in
        // a reply takes three UTF-8 bytes, so a char count would cut the body short.
        ex.sendResponseHeaders(replyCode, out.length);
        // Closing the response stream completes the exchange.
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @Test
    public void postSendsUtf8FormBodyAndReadsReply() throws Exception {
        // An error/info pair in the reply is expected to come back as status 1 and that message,
        // not as an exception.
        replyBody = "{\"error\":1,\"info\":\"请先登录\"}";
        TuCaoResponse res = new NetRequester(RuntimeEnvironment.getApplication()).tuCao("k1", "qq 123", "质量好&快");
        assertEquals("POST", method);
        assertEquals("http://m.shopping-site.example/bbs/index.php/app/member/spit?key=k1", uri);
        assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
        // Expected fields in the order key, question, touch, percent-encoded as UTF-8, with '&'
        // inside a value sent as %26 and the space as '+'. The key also appears in the query
        // string.
        assertEquals("key=k1&question=%E8%B4%A8%E9%87%8F%E5%A5%BD%26%E5%BF%AB&touch=qq+123", body);
        assertEquals(1, res.getStatus());
        assertEquals("请先登录", res.getMsg());
    }

    @Test
    public void replyErrorAndInfoAreCopiedIntoResponse() throws Exception {
        // One handler is reused, which shows that each call parses only its own reply.
        NetRequestHandler handler = new NetRequestHandler(RuntimeEnvironment.getApplication());
        // A reply with no error field counts as success: status becomes AbsResponse.CODE_OK and
        // versonCode fills the parsed version.
        replyBody = "{\"versonCode\":3}";
        CheakUpResponse ok = handler.handle(new CheakUpResquest());
        assertEquals("http://m.shop.example/checkversion.php", uri);
        // This request sends an empty body.
        assertEquals("", body);
        assertEquals(AbsResponse.CODE_OK, ok.getStatus());
        assertEquals(3, (int) ok.getVersion().getVersionCode());
        // Error 2 with info is copied into status and message, and nothing is thrown.
        replyBody = "{\"error\":2,\"info\":\"维护中\"}";
        CheakUpResponse err = handler.handle(new CheakUpResquest());
        assertEquals(2, err.getStatus());
        assertEquals("维护中", err.getMsg());
    }

    @Test
    public void getRequestIsSentAsGetAndParsed() throws Exception {
        IntegralAutionDetailRequest request = new IntegralAutionDetailRequest();
        // The id travels in the query string of a GET.
        request.setId("501");
        replyBody = "{\"id\":\"501\",\"title\":\"机械键盘\",\"zgj\":\"100\"}";
        AuctionItem item = new NetRequestHandler(RuntimeEnvironment.getApplication()).handle(request).getItem();
        assertEquals("GET", method);
        assertEquals("http://m.shop.example/bbs/index.php/App/Member/pay/?id=501", uri);
        assertEquals("机械键盘", item.getTitle());
        // For this request an error reply with no info raises EXServiceException carrying the
        // item-not-found text. The CheakUp case above only set the status.
        replyBody = "{\"error\":1}";
        try {
            new NetRequestHandler(RuntimeEnvironment.getApplication()).handle(request);
            fail();
        } catch (EXServiceException e) {
            assertEquals("对应的商品不存在", e.getErrorMsg());
        }
    }

    @Test
    public void non200ReplyAndUnreachableServerBecomeNetException() throws Exception {
        NetRequester requester = new NetRequester(RuntimeEnvironment.getApplication());
        // A 500 reply becomes EXNetException whose message is the URL followed by StatusCode=500.
        replyCode = 500;
        try {
            requester.checkUpgrade();
            fail();
        } catch (EXNetException e) {
            assertEquals("http://m.shop.example/checkversion.php StatusCode=500", e.getMessage());
        }
        // Binding and then closing a socket yields a local port with nothing listening, so the
        // proxy connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        // The refused connection must surface as EXNetException with the IOException as its cause.
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            requester.checkUpgrade();
            fail();
        } catch (EXNetException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
    }
}
