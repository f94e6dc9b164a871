/*
 * Runs a local HTTP server whose every reply is a success with null data, then points the SDK's
 * base address at it. Two requests go through the real request code: the version check and the
 * device-name lookup. Each answer goes to a listener that records it in one list. The test waits
 * on the list's size to know when each reply has come back.
 */
package com.dorsator.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.entity.VersionBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The server's successful replies that carry no data: the version check and the device-name lookup still answer. */
@RunWith(RobolectricTestRunner.class)
public class ServerReplyTest {

    /**
     * Created fresh before each test and stopped after it.
     */
    private HttpServer server;

    @Before
    public void serveSuccessWithoutData() throws Exception {
        // Port 0 lets the system pick a free loopback port, so parallel runs do not collide.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The context "/" catches every path, so both requests get the same body whatever URL they
        // build.
        server.createContext("/", exchange -> {
            byte[] body = "{\"success\":true,\"data\":null,\"errorMsg\":null,\"errorCode\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The exact body length is sent in the headers before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // This must run before any request, since the requests build their URL from this stored
        // address.
        HUDSDK.getShared().putString("BASE_SERVICE_ADDRESS", "http://127.0.0.1:" + server.getAddress().getPort() + "/hud-app/");
    }

    @After
    public void stop() {
        // Delay 0 closes the server at once, freeing the port for the next test.
        server.stop(0);
    }

    @Test
    public void successWithoutDataIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost phone = new PhoneHost();
        final List<String> answers = new ArrayList<>();
        // A success without data reaches checkError, not checkSucceed, so the recorded answer is
        // the message asserted below.
        CommonRequest.checkIsLatestRelease(app, 0, "262", null, null, new ApiReplyListener.OnCheckVersion() {
            @Override
            public void checkSucceed(VersionBean response) {
                answers.add("newer");
            }

            @Override
            public void checkError(String errMsg) {
                answers.add(errMsg);
            }
        });
        // Waiting for exactly one answer also shows the listener is not called twice.
        assertTrue(PhoneUser.runUntil(phone, 10000, () -> answers.size() == 1));
        assertEquals("当前为最新版本!", answers.get(0));

        // The second request runs only after the first has answered, so its answer always lands at
        // index 1.
        CommonRequest.findDeviceNameById(app, 1, new ApiReplyListener.onFindDeviceNameById() {
            @Override
            public void checkSucceed(String name) {
                answers.add("name " + name);
            }

            @Override
            public void checkFail(ResultEntity response) {
                answers.add("fail");
            }

            @Override
            public void checkError(String errMsg) {
                answers.add("error");
            }
        });
        assertTrue(PhoneUser.runUntil(phone, 10000, () -> answers.size() == 2));
        // A null name still goes to checkSucceed, and string concatenation turns it into "name
        // null".
        assertEquals("name null", answers.get(1));
    }
}
