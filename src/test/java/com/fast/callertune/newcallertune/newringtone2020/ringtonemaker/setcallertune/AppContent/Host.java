package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.DataServer;

/** What the system and the server do around the app in these tests. */
final class Host {
    static final File DATA = new File("stubs/data");
    private static HttpServer server;

    /** Starts the server stand-in over stubs/data once, points server.url at it, lets tunes play. */
    static void serve() throws Exception {
        if (server == null) {
            server = DataServer.start(DATA, 0);
        }
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Points server.url at a port where nothing answers. */
    static void serveNothing() throws IOException {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
    }

    /** Points server.url at a server that answers as the stand-in does, but drops the connection halfway through each tune. */
    static void serveBreakingTunes() throws Exception {
        serve();
        String real = System.getProperty("server.url");
        HttpServer breaking = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String own = "http://127.0.0.1:" + breaking.getAddress().getPort() + "/";
        breaking.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body;
            try (InputStream in = new URL(real + path.substring(1)).openStream()) {
                body = in.readAllBytes();
            }
            if (path.endsWith(".mp3")) {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection dropped");
            }
            body = new String(body, StandardCharsets.UTF_8).replace(real, own).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        breaking.start();
        System.setProperty("server.url", own);
    }

    /** The connectivity state the system announces to each receiver as it registers. */
    static void announceConnectivity(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        if (!online) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper, lets background work go on, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending work settle when nothing is expected to change. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The row of the list showing this position, as laid out now. */
    static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static int drawableOf(View view) {
        Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
        return shadowOf(drawable).getCreatedFromResId();
    }
}
