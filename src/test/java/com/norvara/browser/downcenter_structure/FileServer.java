package com.norvara.browser.downcenter_structure;

import com.norvara.server.AppServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a file server on loopback. /file.bin serves BODY (Range, ETag); /held.bin sends half of it
 * and waits for release(); /error answers 500; /broken promises BODY but closes after 1000 bytes. It also
 * starts the app's server stand-in, which gets the download reports.
 */
class FileServer {
    static final byte[] BODY = new byte[64 * 1024];

    static {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) (i * 31 + i / 7);
        }
    }

    /** The Range header of each file request, "" for none. */
    final List<String> ranges = new CopyOnWriteArrayList<>();
    private final Semaphore gate = new Semaphore(0);
    private final HttpServer server;
    final AppServer appServer = AppServer.start();

    FileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file.bin", exchange -> serve(exchange, false));
        server.createContext("/held.bin", exchange -> serve(exchange, true));
        server.createContext("/error", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY, 0, 1000);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void release() {
        gate.release();
    }

    void stop() {
        server.stop(0);
        appServer.stop();
    }

    private void serve(HttpExchange exchange, boolean held) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        exchange.getResponseHeaders().set("ETag", "\"v1\"");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (BODY.length - 1) + "/" + BODY.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, BODY.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            int half = held && from == 0 ? BODY.length / 2 : from;
            out.write(BODY, from, half - from);
            out.flush();
            if (held && from == 0) {
                gate.tryAcquire(10, TimeUnit.SECONDS);
            }
            out.write(BODY, half, BODY.length - half);
        } catch (IOException | InterruptedException e) {
            // the client went away (a paused download)
        }
    }

    /** Polls the condition for up to 10 s. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
