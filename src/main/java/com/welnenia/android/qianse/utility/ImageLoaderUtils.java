package com.welnenia.android.qianse.utility;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welnenia.android.qianse.R;

/**
 * Pictures from urls, through Universal-Image-Loader, which it sets up on first use. With the
 * "no image" setting on, only the placeholder is shown and nothing is loaded.
 */
public class ImageLoaderUtils {

	private static DisplayImageOptions options;

	private static ImageLoader loader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
					.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return loader;
	}

	public static void displayImage(String url, ImageView imageView) {
		Context context = imageView.getContext();
		if (PreferencesUtils.getInstance(context).getNoPicModel()) {
			imageView.setImageResource(R.drawable.ic_empty);
			return;
		}
		loader(context).displayImage(url, imageView, options);
	}

	public static void clearCache(Context context) {
		ImageLoader loader = loader(context);
		loader.clearMemoryCache();
		loader.clearDiskCache();
	}
}
