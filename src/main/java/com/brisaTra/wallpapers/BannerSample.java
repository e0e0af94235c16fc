/*
 * Shows a grid of remote wallpaper images with a banner ad and an interstitial ad, and downloads a
 * tapped image into a cache folder before opening PreviewPanel. onCreate wires the grid adapter,
 * the click listener, the progress dialog and the ads. A tap shows the dialog and runs
 * DownloadWallpaperTask with the URL at the tapped position. The task reuses an existing cache
 * file or streams the image while reporting byte counts to the dialog. On completion it hides the
 * dialog and either shows a failure toast or starts PreviewPanel with the cached file name under
 * "localpath".
 */
package com.brisaTra.wallpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Views, dialog and intent are kept as fields because onCreate creates them, while the click
 * listener, the background task's callbacks and onPostResume use them later.
 */
public class BannerSample extends Activity{


	/** The view to show the ad. */
	private AdView adView;
	/**
	 * Loaded once in onCreate; displayInterstitial shows it on a resume only if loading has
	 * finished by then.
	 */
	private InterstitialAd interstitialAd;
	/** Your ad unit id. Replace with your actual ad unit id. */
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Created on the first successful download and reused afterwards; putExtras merges into its
	 * existing extras, so each new download overwrites the previous "localpath" value.
	 */
	private Intent previewPanelIntent;
	/**
	 * Must exist before any grid tap, because the click listener and the task use it without a
	 * null check.
	 */
	private ProgressDialog downloadProgressDialog;
	
		/**
		 * Single source of URLs for both the grid cells and the downloads: the adapter's cell
		 * index and the listener's position index the same array, so a cell always downloads the
		 * image it displays.
		 */
		private String[] imageURLArray = new String[]{
			"http://i.imgur.com/j5gmbRU.png",
			"http://i.imgur.com/Dx4lsk6.png",
			"http://i.imgur.com/5yLEvHT.jpg",
			"http://i.imgur.com/OSWWwkH.jpg",
			"http://i.imgur.com/EYlWRL8.jpg",
			"http://i.imgur.com/ZMnCbcL.jpg",
			"http://i.imgur.com/UYxNgWZ.jpg",
			"http://i.imgur.com/sQtm7Qx.jpg",
			"http://i.imgur.com/qtnJ7WG.jpg",
			"http://i.imgur.com/1Cpw9LQ.jpg",
			"http://i.imgur.com/mZBc6aH.jpg",
			"http://i.imgur.com/MpYdjN7.jpg",
			"http://i.imgur.com/2pG2AY5.jpg",
			"http://i.imgur.com/xF826pe.jpg",
			"http://i.imgur.com/ZbQZjmw.jpg",
			"http://i.imgur.com/hSDtVET.jpg",
			"http://i.imgur.com/R7j71Ya.png",
			"http://i.imgur.com/t099xeL.jpg",
			"http://i.imgur.com/9LXkP1m.jpg",
			"http://i.imgur.com/Pqk3lPv.jpg",
			"http://i.imgur.com/h10wqag.jpg",
			"http://i.imgur.com/3y9AUft.jpg",
			"http://i.imgur.com/POrl5tA.png",
			"http://i.imgur.com/fnmpcde.jpg",
			"http://i.imgur.com/ypvRsS8.jpg",
			"http://i.imgur.com/hbU2rcI.png",
			"http://i.imgur.com/CPrq1DW.jpg",
			"http://i.imgur.com/jkXJkaG.png",
			"http://i.imgur.com/iYac6f0.jpg",
			"http://i.imgur.com/NlaZf7L.jpg",
			"http://i.imgur.com/dGiNenp.jpg",
			"http://i.imgur.com/ckiKjeZ.jpg",
			"http://i.imgur.com/33Df3hZ.jpg",
			"http://i.imgur.com/0uaIpy1.jpg",
			"http://i.imgur.com/ajzsy1p.jpg",
			"http://i.imgur.com/ESBzNo6.jpg",
			"http://i.imgur.com/pByRpj2.jpg",
			"http://i.imgur.com/OIuUaM2.jpg",
			"http://i.imgur.com/r9rOe0Q.jpg",
			"http://i.imgur.com/jaA3Xvc.jpg",
			"http://i.imgur.com/DZ9MmCq.jpg",
			"http://i.imgur.com/HUbLs43.jpg",
			"http://i.imgur.com/iZSfRPr.jpg",
			"http://i.imgur.com/cGnEDHL.png",
			"http://i.imgur.com/2OI3G1e.jpg",
			"http://i.imgur.com/mLCiqDI.jpg",
			"http://i.imgur.com/PSTpn28.jpg",
			"http://i.imgur.com/FmjLjTs.jpg",
			"http://i.imgur.com/dWQjh4O.jpg",
			"http://i.imgur.com/5SBAQlg.jpg",
			"http://i.imgur.com/uHU00DC.jpg",
			"http://i.imgur.com/fHM2SGE.jpg",
			"http://i.imgur.com/pybSDwJ.jpg",
			"http://i.imgur.com/gc0lYuA.jpg",
			"http://i.imgur.com/WOn9GaQ.png",
			"http://i.imgur.com/Ii3rNjI.png",
			"http://i.imgur.com/d7vianp.jpg",
			"http://i.imgur.com/QDAoZhV.jpg",
			"http://i.imgur.com/JJjMUNl.jpg",
			"http://i.imgur.com/skdjntJ.jpg",
			"http://i.imgur.com/yizOBgs.png",
			"http://i.imgur.com/QGOpB2C.jpg",
			"http://i.imgur.com/3jyoIG1.jpg",
			"http://i.imgur.com/WPmUcY7.png",
			"http://i.imgur.com/deI9yrQ.jpg",
			"http://i.imgur.com/qYzHC6M.png",
			"http://i.imgur.com/axbSD5L.png",
			"http://i.imgur.com/2uSqYId.png",
			"http://i.imgur.com/yVOWSbJ.jpg",
			"http://i.imgur.com/UExABV8.jpg",
			"http://i.imgur.com/sde4hz6.png",
			"http://i.imgur.com/6C4tZ7r.jpg",
			"http://i.imgur.com/kSDRmVc.jpg",
			"http://i.imgur.com/IvTbTcc.jpg",
			"http://i.imgur.com/G5J3fOg.jpg",
			"http://i.imgur.com/rmsG56V.jpg",
			"http://i.imgur.com/bYrvKl1.jpg",
			"http://i.imgur.com/BKzyXaY.jpg",
			"http://i.imgur.com/eU6BnCZ.jpg",
			"http://i.imgur.com/1zcDEBu.jpg",
			"http://i.imgur.com/QGJXBXK.jpg",
			"http://i.imgur.com/QDvSLQ7.jpg",
			"http://i.imgur.com/y8tYV3a.jpg",
			"http://i.imgur.com/8RsOG7x.jpg",
			"http://i.imgur.com/mxLkUho.jpg",
			"http://i.imgur.com/alqNC1C.png",
			"http://i.imgur.com/SOtUoq8.jpg",
			"http://i.imgur.com/bCz0JXP.jpg",
			"http://i.imgur.com/7Oq16iL.png",
			"http://i.imgur.com/Q2MLCNS.jpg",
			"http://i.imgur.com/e7OJCfN.jpg",
			"http://i.imgur.com/72gLr8F.jpg",
			"http://i.imgur.com/OtVVmYQ.jpg",
			"http://i.imgur.com/CnHWQdw.png",
			"http://i.imgur.com/7NLksf7.jpg",
			"http://i.imgur.com/zOH4L7l.jpg",
			"http://i.imgur.com/z8DCMgr.jpg",
			"http://i.imgur.com/gPG7U8J.jpg",
			"http://i.imgur.com/SXHdUTX.jpg",
			"http://i.imgur.com/VdgUAT6.jpg"


			
	};

	/**
	 * Uses only the tapped position, which is why the adapter can return null items and zero ids.
	 */
	private AdapterView.OnItemClickListener gridViewImageClickListener = new AdapterView.OnItemClickListener(){
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Resets the bar so progress from a previous download is not shown; the real maximum
			// is set later in doInBackground once the content length is known.
			downloadProgressDialog.setProgress(0);
			downloadProgressDialog.setMax(100);
			downloadProgressDialog.show();
			
			// Each tap starts its own task, even while an earlier download is still running.
			new DownloadWallpaperTask().execute(imageURLArray[position]);

			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before the findViewById calls below, which look up views in this layout.
		setContentView(R.layout.activity_main);
		
		// Create the adView.
		adView = new AdView(this);
		// Size and unit id are set before loadAd is called further down.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");

		
		// Add the adView to it's layout.
		LinearLayout layout = findViewById(R.id.adsContainer);
		layout.addView(adView);
		
		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		// The same request object serves both the banner and the interstitial.
		interstitialAd.loadAd(adRequest);


		
		//Set up GridView:
		GridView gridview = findViewById(R.id.gridView1);
		// The adapter reads imageURLArray through the enclosing activity, so getCount follows the
		// array length.
		gridview.setAdapter(new ImageAdapter(this));

		gridview.setOnItemClickListener(gridViewImageClickListener);
		
		//Set up the download progress dialog:
		downloadProgressDialog = new ProgressDialog(this);
		downloadProgressDialog.setTitle("Downloading Wallpaper");                                                                                                                                          
		downloadProgressDialog.setMessage("Downloading in progress...");                                                                                                                                          
		// The horizontal style shows progress as a value against the maximum, which the task sets
		// in bytes.
		downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadProgressDialog.setProgress(0);

		Button moreAppsButton = findViewById(R.id.button1);
		/*Event to go when you click the more-apps button*/
		moreAppsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					String myUrl = "https://play.google.com/store/search?q=ExampleWallpapers";
					// Opens a store search page in whatever app handles ACTION_VIEW for that URL.
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(myUrl)));
				}
				

		});




	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the menu is empty.
		return true;
	}

	/**
	 * Inner (non-static) class so getView can reach getWindowManager and imageURLArray of the
	 * activity.
	 */
	protected class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
			return imageURLArray.length;

        }

        public Object getItem(int position) {
            // No item objects are exposed; the click listener maps positions straight to
            // imageURLArray.
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
			// The screen width is read on every getView call, so cell size follows the current
			// display size.
			WindowManager wm = getWindowManager();
			Point size = new Point();

			wm.getDefaultDisplay().getSize(size);

			int width = size.x;

            ImageView imageView;
            if (convertView == null) {  // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                // Three square cells per row: on a 1080 px wide screen each cell is 1080/3 - 5 =
                // 355 px.
                imageView.setLayoutParams(new AbsListView.LayoutParams(width/3 - 5,width/3 - 5));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                // A recycled view keeps the layout params and scale type it got when first
                // created.
                imageView = (ImageView) convertView;
            }
			// Runs for new and recycled views alike, so a recycled cell loads the image for its
			// new position.
			UrlImageViewHelper.setUrlDrawable(imageView, imageURLArray[position]);
			
            return imageView;
        }
    }
	/**
	 * Takes the wallpaper URL, reports progress as cumulative byte counts, and returns the cached
	 * file name or null.
	 */
	private class DownloadWallpaperTask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... wallpaperURLs) {
			
			//Download the file
	        //Usually we use the hash code to name the file, saved in cache folder so that we don't need to re-download
			String wallpaperURLStr = wallpaperURLs[0];
			// The same URL always produces the same name, so a second tap on a cell finds the file
			// and skips the network; a negative hash gives a name starting with a minus sign.
			String localFileName = Integer.toString(wallpaperURLStr.hashCode());
			File cacheFile = null;

			try {
				//Guarantee that the cache folder exists:
				File cacheDir = GlobalClass.instance().getCacheFolder(BannerSample.this);
				
				cacheFile =new File(cacheDir,localFileName);
				//If this cache file does not exist:
				if(!cacheFile.exists()){
					URL wallpaperURL = new URL(wallpaperURLStr);
					URLConnection connection = wallpaperURL.openConnection();  
					// getContentLength returns -1 when the server sends no length.
					int filesize = connection.getContentLength();
					if(filesize < 0){
						// Without a known length the bar uses a fixed 1,000,000 byte scale, so it
						// still moves, though it may fill early or never fill.
						downloadProgressDialog.setMax(1000000);
					}else{
						downloadProgressDialog.setMax(filesize);
					}
					// Try-with-resources closes both streams before the catch blocks run,
					// including when a read or write fails.
					try (InputStream inputStream = new BufferedInputStream(wallpaperURL.openStream(),10240);
							FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
					byte[] buffer = new byte[1024];
					int dataCount;
					int loadedSize = 0;
					while( (dataCount = inputStream.read(buffer)) != -1){
						loadedSize = loadedSize + dataCount;

						// Publishes the running total, not the chunk size: a 500,000 byte file
						// reaches 256,000 after 250 full 1024 byte reads, about half the bar.
						publishProgress(loadedSize);
						outputStream.write(buffer,0,dataCount);

					}
					}
				}
				
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A null result makes onPostExecute show the failure toast instead of opening the
				// preview.
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				// A partial file would be taken for a cached one on the next tap.
				cacheFile.delete();
				return null;
			}
			
			// Only the bare file name is returned, not a full path, or null when the download
			// failed. PreviewPanel receives it under "localpath".
			return localFileName;			
		}
		

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread with the cumulative byte count from publishProgress.
			downloadProgressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
		    //Start the PreviewPanel Activity
			
			downloadProgressDialog.hide();
			// Null covers both a malformed URL and any I/O failure.
			if(result == null){
				Toast.makeText(BannerSample.this, "Download failed", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Bundle postInfo = new Bundle();
			// The value is a file name relative to the cache folder from GlobalClass, not a full
			// path.
			postInfo.putString("localpath", result);
			
			if(previewPanelIntent == null){
				previewPanelIntent = new Intent(BannerSample.this, PreviewPanel.class);
			}
			previewPanelIntent.putExtras(postInfo);
			startActivity(previewPanelIntent);
		}
		
	}
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, including a return from PreviewPanel, so the interstitial can
        // appear each time it is loaded.
        displayInterstitial();
    }
	public void displayInterstitial() {
        // Calling show before loading has finished is avoided; in that case nothing is displayed
        // on this resume.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
