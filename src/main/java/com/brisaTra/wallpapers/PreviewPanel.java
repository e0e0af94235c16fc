/*
 * Decodes the file named by the starting intent's "localpath" extra, taken relative to the shared
 * wallpapers cache folder, and makes it the screen's only view.
 */
package com.brisaTra.wallpapers;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the cached wallpaper named under "localpath" filling the screen. If that file is missing,
 * the panel opens with no image.
 */
public class PreviewPanel extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File cacheFile = new File(GlobalClass.instance().getCacheFolder(this), getIntent().getStringExtra("localpath"));

		ImageView imageView = new ImageView(this);
		// CENTER_CROP covers the whole view, trimming the image's edges rather than leaving empty
		// bars.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(BitmapFactory.decodeFile(cacheFile.getPath()));
		setContentView(imageView);
	}
}
