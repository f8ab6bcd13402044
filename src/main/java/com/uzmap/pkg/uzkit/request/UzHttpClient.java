/*
 * Runs network work on four daemon pool threads: request queues each Request as a Task and, for a
 * positive timeout, also schedules the Request itself on a timer thread, cancelling that once
 * execute returns; loadImage fetches bitmaps through the shared ImageCache. Waiting tasks are
 * taken by priority, then by arrival, and every callback runs on a pool thread.
 */
package com.uzmap.pkg.uzkit.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.uzmap.pkg.core.net.BaseRequest;
import com.uzmap.pkg.core.net.http.ImageCache;
import com.uzmap.pkg.core.net.image.ImageResponseListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends requests on its worker threads, higher priority first, and arms each request's timeout
 * (Request.run); callbacks are called on those threads. Also loads images into an ImageCache.
 */
public class UzHttpClient {
	private static UzHttpClient instance;

	/**
	 * Daemon threads do not hold the process open at exit.
	 */
	private static final ThreadFactory DAEMON = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "http");
			t.setDaemon(true);
			return t;
		}
	};

	/**
	 * With core and maximum both 4, up to four tasks start at once and later ones wait in the
	 * unbounded priority queue, ordered by Task.compareTo.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 0, TimeUnit.SECONDS,
			new PriorityBlockingQueue<Runnable>(), DAEMON);
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMON);
	private final ImageCache imageCache = new ImageCache();

	public static synchronized UzHttpClient instance() {
		if (instance == null)
			instance = new UzHttpClient();
		return instance;
	}

	public void request(final Request request) {
		// A timeout of 0 or less arms no timer; otherwise the Request runs on the timer thread
		// after that many milliseconds unless execute returns first.
		final ScheduledFuture<?> timeout = request.getTimeout() > 0
				? timer.schedule(request, request.getTimeout(), TimeUnit.MILLISECONDS) : null;
		executor.execute(new Task(request.getPriority()) {
			@Override
			public void run() {
				request.execute();
				if (timeout != null)
					timeout.cancel(false);
			}
		});
	}

	/** Loads the image at url (from the cache when it holds it) and hands it to the listener. */
	public void loadImage(final String url, final ImageResponseListener listener) {
		executor.execute(new Task(BaseRequest.Priority.LOW) {
			@Override
			public void run() {
				ImageCache.CacheEntry entry = imageCache.get(url);
				if (entry == null) {
					try {
						HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
						c.setConnectTimeout(30000);
						c.setReadTimeout(30000);
						InputStream in = c.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						c.disconnect();
						// Only a decoded bitmap is cached; an undecodable body or any exception
						// leaves entry null, so the listener gets false and null.
						if (bitmap != null)
							imageCache.put(entry = new ImageCache.CacheEntry(url, bitmap));
					} catch (Exception e) {
						Log.w("http", "image " + url + ": " + e);
					}
				}
				listener.onResponse(entry != null, entry);
			}
		});
	}

	public static class ImageEntity {
		public String url;
		public Bitmap bitmap;
	}

	/** Orders queued work by priority, then by arrival. */
	private abstract static class Task implements Runnable, Comparable<Task> {
		private static final AtomicLong SEQ = new AtomicLong();
		private final int priority;
		private final long seq = SEQ.getAndIncrement();

		Task(BaseRequest.Priority priority) {
			this.priority = priority.ordinal();
		}

		@Override
		public int compareTo(Task o) {
			// Ordinals 2 and 0 give 0 - 2 = -2, so the ordinal-2 task goes first; equal priorities
			// fall back to seq, the earlier task first.
			return priority != o.priority ? o.priority - priority : Long.compare(seq, o.seq);
		}
	}
}
