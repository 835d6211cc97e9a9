package com.tallano.location.core.upload;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.tallano.location.util.ErrorHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * Sends one HTTP request on a shared pool and hands the result to an UploadCallback.
 */
public final class HttpUploadTask 
	extends AsyncTask<Void, Void, String> {

	/* Thread pool for running requests and delivering their results
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 5, 10000, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(5), new ThreadPoolExecutor.DiscardPolicy());

	private String url = "";
	private String userAgent;
	private UploadCallback callback = null;
	private String body;
	/**
	 * Stays 1009 if the request throws before a response code is read.
	 */
	private int responseCode = 1009;
	private String responseMessage = "";
	private boolean gzip = true;
	private int timeout;
	private String method;

	public HttpUploadTask(int timeout, String userAgent, String method, String url, String body, boolean gzip, UploadCallback callback) {
		this.url = url;
		this.userAgent = userAgent;
		this.callback = callback;
		this.body = body == null ? "" : body;
		this.gzip = gzip;
		this.timeout = timeout;
		this.method = method;
	}

	/**
	 * This is the method that performs all the heavy lifting for this Asynch
	 * task. In this case, doInBackground executes the HTTP request and
	 * returns the response body as a string.
	 *
	 * @return String
	 * @param args
	 */
	@Override
	protected String doInBackground(Void... args) {
		Thread.currentThread().setUncaughtExceptionHandler(ErrorHandler.uncaughtHandler);
		HttpURLConnection conn = null;
		OutputStream output = null;
		try {
			URL urlInstance = new URL(this.url);
			conn = (HttpURLConnection) urlInstance.openConnection();
			if (method.equals("POST")) {
				conn.setDoInput(true);
				conn.setDoOutput(true);
			}
			// A timeout outside 1–29999 ms falls back to 10000 ms. For example, 0 or 30000 both
			// become 10000.
			timeout = timeout > 0 && timeout < 30000 ? timeout : 10000;
			conn.setReadTimeout(timeout);
			conn.setConnectTimeout(timeout);
			conn.setUseCaches(false);
			conn.setRequestMethod(method);

			if (!TextUtils.isEmpty(this.userAgent)) {
				conn.setRequestProperty("User-Agent", this.userAgent);
			}

			if (gzip) {
				conn.setRequestProperty("Content-Encoding", "gzip");
			}

			conn.setRequestProperty("Content-Type", "application/json");

			if (method.equals("POST")) {
				output = conn.getOutputStream();
				// Encoded in the platform default charset while the Content-Type header declares
				// JSON.
				byte[] data = this.body.getBytes(Charset.defaultCharset());
				if(gzip) {
					gzipWrite(data, output);
				} else {
					output.write(data);
					output.flush();
				}
			}

			this.responseCode = conn.getResponseCode();
			this.responseMessage = conn.getResponseMessage();
			// getInputStream throws on HTTP error codes. The code read just before is kept, the
			// message is replaced by the exception's text, and the result is null.
			return this.readStream(conn.getInputStream());
		} catch (Throwable e) {
			this.responseMessage = e.getMessage();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		try {
			// The callback runs on the pool thread, not on the UI thread where onPostExecute is
			// called.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onUploadResult(responseCode, responseMessage, result);
					}
				}
			});
		} catch (Throwable ignored) {
		}
	}

	private static void gzipWrite(byte[] data, OutputStream outputStream) throws IOException {
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			GZIPOutputStream gzip = new GZIPOutputStream(outputStream);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				gzip.write(buffer, 0, len);
			}
			gzip.flush();
			// Closing the gzip stream writes the trailer and also closes the connection's output
			// stream.
			gzip.close();
			inputStream.close();
		} catch (Throwable ignored) {
		}
	}

	/**
	 * This is an ancillary method that takes a stream of data and converts it
	 * to a returned string.
	 *
	 * @param is
	 * @return String
	 * @throws IOException
	 */
	private String readStream(InputStream is) throws IOException {
		if (is != null) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = br.readLine()) != null) {
					// Line breaks are dropped, so the returned body is the concatenation of its
					// lines.
					sb.append(line);
				}
				return sb.toString();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public void send() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(executor);
		} else {
			execute();
		}
	}

	public static boolean isSuccessCode(int code) {
		// Only 2xx codes count as success. The fallback value 1009 does not.
		return code >= 200 && code < 300;
	}

}
