/*
 * Serves files from an HttpServer on a free loopback port and drives GameApp's HTTP work through
 * its engine callbacks: plain requests, resumable downloads, the resource update started from
 * Client.json, the apk update, the obb predownload and closing the client. Results are read from
 * ShadowGameApp.calls, which holds each native callback as a "name(args)" string, and from the
 * server's own request log. Each test starts with a fresh server, an empty download queue and a
 * launched game, and the server is stopped afterwards.
 */
package com.brisaro.HOGame;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.alnovio.cooperation.container.util.FileUtils;
import com.brisaro.ExitTrap;
import com.brisaro.engine.ShadowGameApp;
import com.brisaro.host.AppHost;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameAppHttpTest {

    /**
     * The native callback for plain requests, called as (id, flag, body).
     */
    private static final String RESPONSE = "ncallback_49c3a9cbf848091726430375888954bf";
    /**
     * Progress for downloads, called as (id, done, total); a finished 40000-byte download reports
     * (id, 40000, 40000).
     */
    private static final String PROGRESS = "ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd";
    /**
     * End of a download, called as (id, false) on success and (id, true) on failure or cancel.
     */
    private static final String DONE = "ncallback_dcb39f456a2002f3e563217fbbd12fe7";

    @Rule
    public AppHost host = new AppHost();

    /** What the server on this machine serves, by path. */
    private final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();
    /** Each request as "path range". */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    /** The time a request takes over a network, in ms. */
    private volatile int delay = 20;
    private String base;
    private ActivityController<GameApp> controller;
    private GameApp game;

    /**
     * Logs the request, waits the network delay, then picks the answer from the path: special
     * paths first, then served bytes, honouring a Range except under /whole/.
     */
    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(path + " " + range);
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        byte[] body = served.get(path);
        int status = 200;
        if (path.equals("/echo")) {
            byte[] posted = exchange.getRequestBody().readAllBytes();
            // An empty body gets "hello", a posted one is echoed back after "posted:".
            body = (posted.length > 0 ? "posted:" + new String(posted) : "hello").getBytes();
        } else if (path.startsWith("/redirect")) {
            // Each hop strips one "/redirect", so five prefixes take five redirects before the
            // file is reached.
            exchange.getResponseHeaders().add("Location", base + path.substring("/redirect".length()));
            status = 302;
        } else if (path.equals("/slow")) {
            // Sends 64 KiB in 1 KiB pieces 20 ms apart, about 1.3 s, which leaves time to cancel
            // mid-transfer; write errors after the client leaves are swallowed.
            exchange.sendResponseHeaders(200, 64 * 1024);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 64; i++) {
                    out.write(new byte[1024]);
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (Exception stopped) {
                // the client went away
            }
            return;
        } else if (path.equals("/fail")) {
            status = 500;
        } else if (body == null) {
            status = 404;
        } else if (range != null && !path.startsWith("/whole/")) { // /whole/ ignores the range
            // "bytes=1000-" gives 1000; a start at or past the end, such as 50000 for 40000 bytes,
            // gets 416 with no body, otherwise 206 with the tail.
            int from = Integer.parseInt(range.replaceAll("\\D", ""));
            status = from >= body.length ? 416 : 206;
            body = from >= body.length ? null : Arrays.copyOfRange(body, from, body.length);
        }
        // -1 tells the server there is no body.
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static String md5(byte[] data) throws Exception {
        // %032x zero-pads, so a digest starting with zero bytes still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private long requestsTo(String path) {
        // The trailing space keeps a path from counting longer paths that begin with it.
        return requests.stream().filter(r -> r.startsWith(path + " ")).count();
    }

    private static boolean called(String call) {
        return ShadowGameApp.calls.contains(call);
    }

    @Before
    public void startTheGameAndTheServer() throws Exception {
        // Port 0 lets the system choose a free port; the cached pool keeps one slow answer from
        // holding up others.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The queue and current download are static and outlive the previous test's game.
        GameApp.downloadQueue.clear(); // what an earlier test's update left in this process
        GameApp.currentDownload = null;
        controller = Launch.startChecked();
        game = controller.get();
    }

    @After
    public void stopTheServer() {
        server.stop(0);
    }

    @Test
    public void engineRequestsGetTheirAnswers() throws Exception {
        int closedPort;
        // The port is free once the socket closes, so a request to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        int get = game.jcallback_5151318e2013faa4ea83cdde89b492f1(base + "/echo", "");
        int post = game.jcallback_5151318e2013faa4ea83cdde89b492f1(base + "/echo", "a=1");
        int error = game.jcallback_5151318e2013faa4ea83cdde89b492f1(base + "/fail", "");
        int missing = game.jcallback_5151318e2013faa4ea83cdde89b492f1(base + "/none", "");
        int refused = game.jcallback_5151318e2013faa4ea83cdde89b492f1("http://127.0.0.1:" + closedPort + "/", "");
        // The five requests run at once, so their answers are checked for presence, not order.
        Launch.await(() -> ShadowGameApp.callsTo(RESPONSE).size() == 5);
        assertTrue(ShadowGameApp.callsTo(RESPONSE).containsAll(List.of(RESPONSE + "(" + get + ", false, hello)",
                RESPONSE + "(" + post + ", false, posted:a=1)",
                RESPONSE + "(" + error + ", false, ERROR=MOERROR_SERVER_EXCEPTION;)",
                RESPONSE + "(" + missing + ", true, )", RESPONSE + "(" + refused + ", true, )")));
    }

    @Test
    public void engineDownloadsResumeRestartFollowRedirectsAndCancel() throws Exception {
        byte[] data = new byte[40000];
        new Random(1).nextBytes(data);
        served.put("/a.bin", data);
        served.put("/whole/a.bin", data);
        File target = new File(game.getFilesDir(), "a.bin");
        File temp = new File(game.getFilesDir(), "a.bin.part");
        // Each case gives the path, the Range the client should send from a partial file (null for
        // none) and the method; 50000 lies past the end, and /whole/ answers 200 with everything.
        String[][] cases = {{"/a.bin", null, "GET"}, {"/a.bin", "bytes=1000-", "GET"}, {"/a.bin", "bytes=50000-", "GET"},
                {"/redirect/a.bin", null, "GET"}, {"/whole/a.bin", "bytes=1000-", "GET"}, {"/whole/a.bin", "bytes=1000-", "POST"},
                {"/a.bin", "bytes=50000-", "POST"}};
        for (String[] download : cases) {
            target.delete();
            if (download[1] != null) {
                int have = Integer.parseInt(download[1].replaceAll("\\D", ""));
                // A partial file of that many bytes makes the client resume with a Range.
                Files.write(temp.toPath(), Arrays.copyOf(data, have));
            }
            final int id = download[2].equals("POST")
                    ? HttpUtil.downloadPost(base + download[0], "", target.getPath(), temp.getPath(), true)
                    : game.jcallback_c258225d04ddb1bbf3a4b4ac8e365a88(base + download[0], "", target.getPath(), true, temp.getPath());
            Launch.await(() -> called(DONE + "(" + id + ", false)") || called(DONE + "(" + id + ", true)"));
            // The message names the failing case and lists every request seen so far.
            assertTrue(Arrays.toString(download) + " " + requests, called(DONE + "(" + id + ", false)"));
            assertArrayEquals(data, Files.readAllBytes(target.toPath()));
            assertFalse(temp.exists());
            assertTrue(called(PROGRESS + "(" + id + ", 40000, 40000)"));
            assertTrue(requests.contains("/a.bin " + download[1]));
        }
        assertTrue(requests.contains("/a.bin null"));
        // Exactly three /a.bin requests carry a Range, one per case that starts from a partial
        // file; the retries after a 416 and the redirected case ask for the whole file.
        assertEquals(3, requestsTo("/a.bin") - requests.stream().filter(r -> r.equals("/a.bin null")).count());

        // Five redirects must end in failure rather than reach the file.
        final int loop = game.jcallback_c258225d04ddb1bbf3a4b4ac8e365a88(base + "/redirect/redirect/redirect/redirect/redirect/a.bin",
                "", target.getPath(), true, temp.getPath());
        Launch.await(() -> called(DONE + "(" + loop + ", true)"));
        final int slow = game.jcallback_c258225d04ddb1bbf3a4b4ac8e365a88(base + "/slow", "", target.getPath() + "2",
                false, temp.getPath() + "2");
        Launch.await(() -> ShadowGameApp.calls.stream().anyMatch(call -> call.startsWith(PROGRESS + "(" + slow + ",")));
        // Cancels once the first progress arrives; the download ends as failed and leaves no
        // target file.
        game.jcallback_db3dc5f3d791fc3fb335816e4144b627(slow);
        Launch.await(() -> called(DONE + "(" + slow + ", true)"));
        assertFalse(new File(target.getPath() + "2").exists());
    }

    /**
     * Builds a map list such as {"baseurl":"<base>/files","list":{"b.txt":{"md5":"..."}}} from
     * name and md5 pairs.
     */
    private byte[] list(String... namesAndMd5s) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < namesAndMd5s.length; i += 2) {
            list.append(i == 0 ? "" : ",").append("\"" + namesAndMd5s[i] + "\":{\"md5\":\"" + namesAndMd5s[i + 1] + "\"}");
        }
        return ("{\"baseurl\":\"" + base + "/files\",\"list\":{" + list + "}}").getBytes();
    }

    @Test
    public void theResourceUpdateStartsFromTheClientConfigAndEndsInTheGraphics() throws Exception {
        // Slow answers keep the update running long enough for the status text to show a
        // percentage.
        delay = 150; // long enough for the progress to show
        byte[] a = "in a folder".getBytes();
        byte[] b = "new content".getBytes();
        served.put("/files/data/a.txt", a);
        served.put("/files/b.txt", b);
        String port = base.substring("http://".length());
        served.put("/config", ("{\"version\":\"1.0.1\",\"serverurl\":\"" + port + "/server\",\"maplist_android\":\""
                + port + "/maplist\"}").getBytes());
        // b.txt's md5 here is 32 zeros, so its download fails the check and the fallback list,
        // with the real md5, is fetched.
        served.put("/maplist", list("data/a.txt", md5(a), "b.txt", "0".repeat(32)));
        served.put("/fallback", list("data/a.txt", md5(a), "b.txt", md5(b)));
        File update = new File(game.getUpdateDir());
        new File(update, "json").mkdirs();
        // Client.json in the update folder names the config and fallback addresses the update
        // starts from.
        FileUtils.writeString2File(new File(update, "json/Client.json"), "{\"clientVersion\":\"1.0\",\"configurl\":\""
                + base + "/config\",\"fallbackurl\":\"" + base + "/fallback\"}");

        // A new start of the game reads the Client.json just written.
        game = Launch.start().get();
        TextView status = game.downloadStatusView;
        assertTrue(status.isShown());
        // b.txt fails the md5 of the map list; the fallback list takes it as it is
        Launch.await(() -> !ShadowGameApp.callsTo("ncallback_15b30b7c011845d8e98ab04054819bb5").isEmpty());
        // By that callback the log holds exactly these five requests in order, so b.txt is not
        // fetched again after the fallback list.
        assertEquals(List.of("/config null", "/maplist null", "/files/data/a.txt null", "/files/b.txt null", "/fallback null"),
                requests);
        assertArrayEquals(a, Files.readAllBytes(new File(update, "data/a.txt").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(update, "b.txt").toPath()));
        assertTrue(status.getText().toString(), status.getText().toString().matches(".*(DownloadUpdate|下载更新).*\\d+%"));
        assertFalse(status.isShown());
        assertEquals(base + "/server", game.jcallback_e32ce9b69510820393c0c42c764ee9c2());
        assertEquals(base + "/maplist", game.jcallback_1db0ee525066ca91c67ec3bbb1ab39f2());
    }

    @Test
    public void theResourceUpdateKeepsCurrentFilesAndAsksForARestartWhenOneCantBeHad() throws Exception {
        game.JavaCallBack_LocalizeInit();
        File update = new File(game.getUpdateDir());
        update.mkdirs();
        byte[] b = "current".getBytes();
        Files.write(new File(update, "b.txt").toPath(), b);
        served.put("/files/b.txt", b);
        // b.txt is current on disk with a matching md5, "../escape.txt" points outside the update
        // folder and c.txt is not served.
        served.put("/maplist", list("b.txt", md5(b), "../escape.txt", "1", "c.txt", "2"));

        // Storing the id makes the game handle this answer as its map list.
        GameApp.listRequestId = HttpUtil.getRequest(base + "/maplist", false);
        Launch.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // c.txt is asked for 12 times before the game gives up and shows the restart dialog.
        assertEquals(12, requestsTo("/files/c.txt"));
        assertEquals("下载失败，请重新启动游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither the current file nor the path outside the folder is requested.
        assertEquals(0, requestsTo("/files/b.txt"));
        assertEquals(0, requestsTo("/files/escape.txt"));
    }

    @Test
    public void theApkUpdateDownloadsChecksAndInstalls() throws Exception {
        byte[] apk = "an apk".getBytes();
        served.put("/game.apk", apk);
        File saved = new File(game.getFilesDir() + "/" + game.getPackageName() + "/Apk/game.apk");
        // Three rounds: no saved apk, a saved apk with the right md5, and a broken one; only the
        // right one is installed without a new download.
        for (byte[] onDisk : new byte[][] {null, apk, "broken".getBytes()}) {
            if (onDisk != null) {
                Files.write(saved.toPath(), onDisk);
            }
            long before = requestsTo("/game.apk");
            game.jcallback_7b77110c1f002cd945958c9a820da11d(base + "/game.apk", "game.apk", md5(apk));
            Launch.await(() -> shadowOf(game).peekNextStartedActivity() != null);
            // Taking the intent, not only peeking, leaves the next round to see only its own.
            Intent install = shadowOf(game).getNextStartedActivity();
            assertEquals(Uri.fromFile(saved), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(onDisk == apk ? before : before + 1, requestsTo("/game.apk"));
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void theObbIsPredownloadedOnWifiAndKeptOnlyWithItsMd5() throws Exception {
        byte[] obb = "expansion".getBytes();
        served.put("/main.obb", obb);
        served.put("/patch.obb", obb);
        File dir = game.getFilesDir();
        // Without Wi-Fi the predownload waits: nothing is requested within 1.5 s.
        game.JavaCallback_PredownloadObb(base + "/main.obb", md5(obb), dir + "/main.1.obb", dir + "/main.1.tmp");
        Thread.sleep(1500);
        assertEquals(0, requestsTo("/main.obb"));

        Launch.network(ConnectivityManager.TYPE_WIFI, true);
        // Once Wi-Fi is reported, the download runs and the kept file is named .pobb, not .obb.
        game.updateNetworkState();
        Launch.await(() -> new File(dir, "main.1.pobb").exists());
        assertFalse(new File(dir, "main.1.obb").exists());

        // With a wrong md5 the file is fetched once and neither name is kept.
        game.JavaCallback_PredownloadObb(base + "/patch.obb", "0".repeat(32), dir + "/patch.1.obb", dir + "/patch.1.tmp");
        Launch.await(() -> requestsTo("/patch.obb") == 1 && !new File(dir, "patch.1.obb").exists());
        Thread.sleep(200);
        assertFalse(new File(dir, "patch.1.obb").exists() || new File(dir, "patch.1.pobb").exists());
        // A main file already kept as .pobb is not requested again.
        game.JavaCallback_PredownloadObb(base + "/main.obb", md5(obb), dir + "/main.1.obb", dir + "/main.1.tmp");
        Thread.sleep(200);
        assertEquals(1, requestsTo("/main.obb"));
    }

    @Test
    public void destroyingTheGameClosesTheHttpClient() throws Exception {
        // Destroying the game ends the process with status 0 and closes the shared client, so a
        // later request throws and never reaches the server.
        ExitTrap.expectExit(() -> controller.pause().stop().destroy());
        try {
            HttpUtil.httpClient.execute(new HttpGet(base + "/echo"));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(0, requestsTo("/echo"));
        }
    }
}
