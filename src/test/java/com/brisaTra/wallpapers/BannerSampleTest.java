/*
 * Runs the app under Robolectric against a local HTTP server. Before each test the JVM's HTTP
 * traffic is routed to it as a proxy, and the server logs every fetch by absolute URL and answers
 * with one small PNG. Tests tap grid cells and idle the main looper until background downloads
 * post their results. They then check cache files, dialogs, started intents and the request log.
 */
package com.brisaTra.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as its users run it: BannerSample started from the manifest's launcher entry. The
 * wallpaper URLs reach a local server through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerSampleTest {
	/**
	 * Expected behind grid position 99, the last of the 100 cells; its cache file name is its
	 * String hashCode in decimal.
	 */
	private static final String LAST_URL = "http://i.imgur.com/VdgUAT6.jpg";
	/** Served without a length. */
	private static final String NEXT_TO_LAST_URL = "http://i.imgur.com/SXHdUTX.jpg";
	/** Its connection is cut after half the image. */
	private static final String CUT_URL = "http://i.imgur.com/gPG7U8J.jpg";

	/**
	 * Written by server threads and read by the test thread, hence a copy-on-write list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private HttpServer server;
	private byte[] image;

	@Before
	public void serveWallpapers() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 7 by 5 PNG; those dimensions later prove that a bitmap was decoded from these bytes.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		image = png.toByteArray();
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Through a proxy the request line carries the absolute URL, so this string can match
			// the URL constants above.
			String url = exchange.getRequestURI().toString();
			requests.add(url);
			if (url.equals(CUT_URL)) {
				// Length 0 announces a chunked body; throwing before close stops the reply after
				// half the bytes.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(image, 0, image.length / 2);
				exchange.getResponseBody().flush();
				throw new IllegalStateException("connection cut");
			}
			// NEXT_TO_LAST_URL gets a chunked reply with no Content-Length; every other URL gets
			// the exact byte count.
			exchange.sendResponseHeaders(200, url.equals(NEXT_TO_LAST_URL) ? 0 : image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		server.start();
		// HttpURLConnection sends plain http requests through these proxy properties; stopServer
		// clears them after each test.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private BannerSample launch() throws Exception {
		// Resolving the launcher from the manifest means the cast below fails if the launch entry
		// stops being BannerSample.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brisaTra.wallpapers");
		Class<? extends Activity> launcher =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (BannerSample) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Idles the main looper, where background work posts its results, until done or 5 s pass. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 10 ms give about 5 s; on timeout it returns quietly and the caller's
		// assertions report the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Taps a grid cell and returns what onPostExecute starts once the download is done. */
	private static Intent tapAndWait(BannerSample activity, int position) throws InterruptedException {
		((GridView) activity.findViewById(R.id.gridView1)).performItemClick(null, position, 0);
		// peek leaves the intent queued so the following get can return and consume it, letting a
		// later tap wait for a fresh one.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Checks the launch state: 100 square cells, a thumbnail decoded from the served PNG, a banner
	 * in the ads container and a spent interstitial.
	 */
	@Test
	public void launcherStartsGridWithThumbnailsBannerAndInterstitial() throws Exception {
		BannerSample activity = launch();

		GridView grid = activity.findViewById(R.id.gridView1);
		assertEquals(100, grid.getAdapter().getCount());
		ImageView firstCell = (ImageView) grid.getChildAt(0);
		assertEquals(firstCell.getLayoutParams().width, firstCell.getLayoutParams().height);
		idleUntil(() -> firstCell.getDrawable() instanceof BitmapDrawable);
		assertEquals(7, ((BitmapDrawable) firstCell.getDrawable()).getBitmap().getWidth());
		assertTrue(requests.contains("http://i.imgur.com/j5gmbRU.png"));

		LinearLayout adsContainer = activity.findViewById(R.id.adsContainer);
		assertTrue(adsContainer.getChildAt(0) instanceof AdView);
		// Loaded in onCreate, the interstitial was used up by onPostResume.
		assertFalse(ReflectionHelpers.<InterstitialAd>getField(activity, "interstitialAd").isLoaded());
	}

	@Test
	public void moreAppsOpensStoreSearch() throws Exception {
		BannerSample activity = launch();

		activity.findViewById(R.id.button1).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/search?q=ExampleWallpapers"), started.getData());
	}

	/**
	 * Follows one wallpaper through download, cache, progress dialog and preview, then covers
	 * cache reuse, a missing length and a cut connection.
	 */
	@Test
	public void tappedWallpaperIsDownloadedOnceIntoCacheAndPreviewed() throws Exception {
		BannerSample activity = launch();

		Intent preview = tapAndWait(activity, 99);

		String name = Integer.toString(LAST_URL.hashCode());
		File cached = new File(GlobalClass.instance().getCacheFolder(activity), name);
		assertEquals(image.length, cached.length());
		// With a known length, both the dialog's max and its progress equal the byte count.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(image.length, dialog.getMax());
		assertEquals(image.length, dialog.getProgress());
		assertEquals(PreviewPanel.class.getName(), preview.getComponent().getClassName());
		assertEquals(name, preview.getStringExtra("localpath"));

		PreviewPanel panel = Robolectric.buildActivity(PreviewPanel.class, preview).setup().get();
		// android.R.id.content is the frame that setContentView fills, so its first child is
		// PreviewPanel's ImageView.
		ImageView shown = (ImageView) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		assertEquals(7, bitmap.getWidth());
		assertEquals(5, bitmap.getHeight());

		// A second tap reuses the cached file.
		int served = Collections.frequency(requests, LAST_URL);
		assertEquals(name, tapAndWait(activity, 99).getStringExtra("localpath"));
		assertEquals(served, Collections.frequency(requests, LAST_URL));

		// Without a length the bar's max is 1,000,000.
		tapAndWait(activity, 98);
		// dialog is still the object from the first tap, so this passes only if the activity
		// reuses one ProgressDialog across downloads.
		assertEquals(1000000, dialog.getMax());
		assertEquals(image.length, dialog.getProgress());

		// A cut download opens no preview and leaves no partial file to be reused.
		((GridView) activity.findViewById(R.id.gridView1)).performItemClick(null, 97, 0);
		// The dialog closing marks the end of the failed download.
		idleUntil(() -> !dialog.isShowing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(cached.getParentFile(), Integer.toString(CUT_URL.hashCode())).exists());
	}
}
