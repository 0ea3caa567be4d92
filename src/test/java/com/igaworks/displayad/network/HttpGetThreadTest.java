/*
 * Runs NetworkManager's GET requests against a local HttpServer on a free port. The server records
 * each request URI and answers "body " plus that URI, holding /slow paths for 3.5 s. get() joins
 * the request thread and then idles the main looper, because the body reaches nm.response only
 * through the main thread.
 */
package com.igaworks.displayad.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.igaworks.displayad.common.ParamEncoder;
import com.igaworks.util.IgawBase64;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpGetThreadTest {
    HttpServer server;
    String base;
    final List<String> seen = new ArrayList<>();
    Context ctx;
    NetworkManager nm;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String uri = ex.getRequestURI().toString();
            seen.add(uri);
            if (uri.startsWith("/slow")) try { Thread.sleep(3500); } catch (InterruptedException e) { }
            byte[] b = ("body " + uri).getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ctx = RuntimeEnvironment.getApplication();
        nm = new NetworkManager(ctx);
        NetworkManager.handler = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    String get(int type, String path) throws Exception {
        nm.request(type, base + path, "a=1", "b=2").join();
        assertNull(nm.response);
        shadowOf(Looper.getMainLooper()).idle();
        return seen.get(seen.size() - 1);
    }

    @Test
    public void encryptedAndPlainParamsReachServerAndBodyComesBackOnMainThread() throws Exception {
        ParamEncoder enc = new ParamEncoder();
        String encrypted = IgawBase64.encodeString(enc.encryptParams(ctx, "a=1", "b=2", true));
        String plain = IgawBase64.encodeString(enc.buildParams(ctx, "", "b=2", true));
        // The two forms must differ, or the checks below could not tell which one a type sends.
        assertNotEquals(encrypted, plain);

        String uri = get(1, "/ad?p=");
        assertEquals("/ad?p=" + encrypted, uri);
        assertEquals("body " + uri, nm.response);
        assertFalse(nm.completed);

        // Reset so the null check inside get() holds for the second request.
        nm.response = null;
        // Type 4 sends the plain form, built with the first param blank and only b=2, while type 1
        // sent both params encrypted.
        uri = get(4, "/ad?p=");
        assertEquals("/ad?p=" + plain, uri);
        assertEquals("body " + uri, nm.response);
    }

    @Test
    public void answerAfterTimeoutLeavesResponseEmptyAndCompletedSet() throws Exception {
        get(5, "/slow?p=");
        // The server answers /slow after 3.5 s, later than the client waits, so the response stays
        // empty and completed is set; after the timely answer above, completed stayed false.
        assertEquals("", nm.response);
        assertTrue(nm.completed);
    }
}
