package com.jalrorel.game.majesty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * Sends failure reports. Each report is a NamedMap, posted in its own serialized form
 * (NamedMap.writeFields) to the endpoint named by the system property "majesty.reportUrl".
 * Without that setting reports are dropped.
 */
public class ReportSender implements Runnable {

	public static final String URL_PROPERTY = "majesty.reportUrl";

	private static final Vector queue = new Vector();
	private static String endpoint = null;
	private static Thread worker = null;
	private static volatile boolean running = false;

	/**
	 * Reads the endpoint setting. Called from AppCtrl.onCreate.
	 */
	public static void onCreate() {
		endpoint = System.getProperty(URL_PROPERTY);
	}

	/**
	 * Starts the thread that posts queued reports. Called when the game thread starts.
	 */
	public static synchronized void onRun() {
		if (endpoint == null || worker != null) {
			return;
		}
		running = true;
		worker = new Thread(new ReportSender());
		worker.start();
	}

	/**
	 * Stops the sending thread; reports still queued are dropped.
	 */
	public static synchronized void onDestroy() {
		running = false;
		synchronized (queue) {
			queue.removeAllElements();
			queue.notifyAll();
		}
		worker = null;
	}

	/**
	 * Queues a report for posting. Does nothing when no endpoint is set.
	 */
	public static void send(NamedMap report) {
		if (endpoint == null || report == null) {
			return;
		}
		synchronized (queue) {
			queue.addElement(report);
			queue.notifyAll();
		}
	}

	public void run() {
		while (running) {
			NamedMap report = null;
			synchronized (queue) {
				if (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
						return;
					}
					continue;
				}
				report = (NamedMap) queue.elementAt(0);
				queue.removeElementAt(0);
			}
			try {
				post(report);
			} catch (Exception e) {
				if (ImageConfig.useTransparency) {
					UiTask.log("ReportSender: " + e.getMessage(), true);
				}
			}
		}
	}

	private static void post(NamedMap report) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GameDataOutput out = new GameDataOutput(bytes);
		report.writeFields(out);
		out.flush();
		byte[] body = bytes.toByteArray();

		HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream os = connection.getOutputStream();
			os.write(body);
			os.close();
			connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}
}
