/*
 * Runs the Python app server script as a child process on ports 8080 and 8443, and reads back what
 * it has received through its /state endpoints. The first startAppServer takes a machine-wide file
 * lock and a fresh state folder. killAppServer ends only the process, so the next start reuses the
 * lock and the folder. stopAppServer, which also runs as a shutdown hook, ends the process and
 * releases the lock.
 */
package de.lordetor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts the stand-in app server (stubs/server/app_server.py) on the ports that lordetor.properties names, once per
 * test JVM, with a fresh state folder; a file lock keeps two test JVMs on this machine from sharing it.
 */
public final class StubServers {
	private static Process appServer;
	private static FileLock lock;
	private static File state;

	public static synchronized void startAppServer() throws Exception {
		if (appServer != null && appServer.isAlive()) {
			return;
		}
		if (lock == null) {
			// FileChannel.lock() blocks while another process holds the lock, so a second test JVM
			// waits here until the first one stops its server.
			lock = new RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "lordetor-stub-server.lock"), "rw").getChannel().lock();
			state = Files.createTempDirectory("lordetor-stub-state").toFile();
			Runtime.getRuntime().addShutdownHook(new Thread(StubServers::stopAppServer));
		}
		appServer = new ProcessBuilder("python3", "stubs/server/app_server.py", "--http", "8080", "--https", "8443", "--state", state.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(state, "server.out"))).start();
		// Up to 100 tries 100 ms apart, about 10 s, until port 8080 accepts a connection; the
		// HTTPS port is not probed.
		for (int i = 0; i < 100; i++) {
			try (Socket ignored = new Socket("127.0.0.1", 8080)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stand-in app server did not start");
	}

	/** Takes the stand-in down (the server is unreachable) but keeps its port lock and what it received; startAppServer brings it back. */
	public static synchronized void killAppServer() throws InterruptedException {
		appServer.destroy();
		appServer.waitFor();
	}

	public static synchronized void stopAppServer() {
		if (appServer != null) {
			appServer.destroy();
			appServer = null;
		}
		try {
			if (lock != null) {
				// Once lock is null again, the next startAppServer locks anew and creates a new
				// state folder.
				lock.release();
				lock.channel().close();
				lock = null;
			}
		} catch (IOException ignored) {
		}
	}

	/** What the stand-in has received so far: counts of mobile downloads, confirms, reports, FCD posts and samples. */
	public static JSONObject state() throws Exception {
		return new JSONObject(get("/state"));
	}

	/** What the stand-in received of one kind (mobile, confirm, report, stats, config, fcd), oldest first. */
	public static JSONArray entries(String kind) throws Exception {
		return new JSONArray(get("/state/" + kind));
	}

	private static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
		// A non-2xx status makes getInputStream throw, and that exception reaches the caller.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
