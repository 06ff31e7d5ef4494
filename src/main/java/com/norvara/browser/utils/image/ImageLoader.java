/*
 * Loads thumbnails for ImageViews off the main thread through one shared instance that holds a
 * memory cache, an on-disk cache and a fixed thread pool. A display call tags the view with its
 * URL and shows a memory hit at once. Otherwise it either shows the placeholder or queues a task.
 * Tasks try the disk cache first, then a file or resource source, scale the result, store it in
 * both caches, and post it to the view only if the tag still matches. Each queued load resets the
 * stopped flag, and tasks check it before doing any work.
 */
package com.norvara.browser.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.kklibrary.utils.SystemInfo;
import com.norvara.browser.util.CryptoUtils;
import com.norvara.browser.utils.DownloadUtils;
import com.norvara.browser.utils.PathUtils;
import com.norvara.browser.utils.BitmapUtils;
import com.norvara.browser.utils.image.cache.lru.LruBitmapCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final String TAG = ImageLoader.class.getSimpleName();
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Leaves one core free, caps the pool at four and never goes below two threads: 8 cores gives
     * min(7, 4) = 4, and 2 cores gives max(2, 1) = 2.
     */
    private static final int THREAD_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
	private static ImageLoader instance;
	private LruBitmapCache memoryCache;
	private ExecutorService executor;
	private Context context;
	/**
	 * Queued tasks read this before doing any work; a task that sees it true returns without
	 * touching its view. Every display call that queues work sets it back to false.
	 */
	private boolean stopped;
	/**
	 * Stays null if no cache directory is found or opening fails. Every disk helper checks for
	 * null, so loading then works from the memory cache alone.
	 */
	private DiskLruCache diskCache;

	private ImageLoader() {
		context = KKApp.getAppContext();
		// Memory budget in bytes, an eighth of the heap limit: a 256 MB limit gives 33,554,432
		// bytes.
		int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
		memoryCache = new LruBitmapCache(cacheSize);
		executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

		// Any failure here is printed and swallowed, so construction still succeeds without a disk
		// cache.
		try {
			File cacheDir = DiskCacheUtils.getDiskCacheDir(KKApp.getAppContext(), "bitmap");
			if (cacheDir != null) {
				if (!cacheDir.exists())
					cacheDir.mkdirs();

				// 10 MB disk cache, one value per entry
				diskCache = DiskLruCache.open(
						cacheDir,
						SystemInfo.getVersionCode(),
						1,
						10485760L
				);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private Bitmap getFromMemory(String url) {
		return memoryCache != null ? memoryCache.get(url) : null;
	}

	/**
	 * Reads the entry under the URL's cache key and decodes it scaled to w by h. Returns null on a
	 * miss, when there is no disk cache, or on any error.
	 */
	private Bitmap loadFromDisk(String url, int w, int h) {
		Bitmap bitmap = null;
		try {
			if (diskCache != null) {
				DiskLruCache.Snapshot snapshot = diskCache.get(CryptoUtils.md5HexOfText(url));
				if (snapshot != null) {
					try {
						bitmap = BitmapUtils.scaleBitmap(snapshot.getInputStream(0), w, h);
					} finally {
						snapshot.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Built lazily on the first call; the lock and the second null check stop concurrent first
	 * callers from each building an instance.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null)
					instance = new ImageLoader();
			}
		}
		return instance;
	}

	/**
	 * Skips ids already readable from memory. Because the memory cache holds bitmaps through weak
	 * references, an entry whose bitmap was collected counts as absent and is stored again. The
	 * disk write happens only when a disk cache was opened.
	 */
	private void cacheBitmap(String id, Bitmap img) {
		if (getFromMemory(id) == null && img != null) {
			if (memoryCache != null)
				memoryCache.put(id, img);

			if (diskCache != null)
				saveToDisk(id, img);
		}
	}

	/**
	 * Encodes as PNG, which is lossless, so the quality value has no effect, then closes the
	 * stream. Returns false instead of throwing, so the caller can abort the edit.
	 */
	private boolean writeBitmap(Bitmap bitmap, OutputStream out) {
		boolean result  = false;
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * An existing entry is never overwritten. A null editor, which occurs while another edit on
	 * the key is open, skips the write. Otherwise the edit is committed on success or aborted on
	 * failure so no partial entry remains, and then the journal is flushed.
	 */
	private void saveToDisk(String id, Bitmap bitmap) {
		try {
			if (!existsOnDisk(id) && bitmap != null) {
				DiskLruCache.Editor editor = diskCache.edit(CryptoUtils.md5HexOfText(id));
				if (editor != null) {
					if (writeBitmap(bitmap, editor.newOutputStream(0)))
						editor.commit();
					else
						editor.abort();
				}
				diskCache.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean existsOnDisk(String url) {
		boolean exists  = false;
		try {
			DiskLruCache.Snapshot snapshot = diskCache != null ? diskCache.get(CryptoUtils.md5HexOfText(url)) : null;
			if (snapshot != null) {
				exists = true;
				snapshot.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;
	}

	/**
	 * Returns the drawable's own bitmap. A null drawable, or one that isn't a BitmapDrawable,
	 * throws inside the try and yields null.
	 */
	private Bitmap bitmapFromDrawable(Drawable drawable) {
		Bitmap bitmap = null;
		try {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * The URL tag is set first so tasks finishing later can tell whether the view has since been
	 * reused for another URL. A memory hit is shown at once on the calling thread. Otherwise,
	 * savePlaceholders false queues a VideoThumbnailTask, and true shows only the placeholder and
	 * loads nothing.
	 */
	public void displayImageById(long id, String url, ImageView imageView, int placeholderId, boolean savePlaceholders) {
		if (imageView != null && url != null) {
			imageView.setTag(url);

			if (getFromMemory(url) != null) {
				if (imageView.getTag() != null && imageView.getTag().equals(url))
					imageView.setImageBitmap(getFromMemory(url));
			} else if (savePlaceholders == false) {
				stopped = false;
				executor.execute(new VideoThumbnailTask(this, imageView, id, url, placeholderId));
			} else {
				if (imageView.getTag() != null && imageView.getTag().equals(url))
					imageView.setImageResource(placeholderId);
			}
		}
	}

	/**
	 * Same flow as displayImageById, but the queued task loads from a resource path, and any
	 * exception is printed rather than thrown.
	 */
	public void displayImage(String url, ImageView imageView, int placeholderId, boolean savePlaceholders) {
		if (imageView != null && url != null) {
			try {
				imageView.setTag(url);

				if (getFromMemory(url) != null) {
					if (imageView.getTag() != null && imageView.getTag().equals(url))
						imageView.setImageBitmap(getFromMemory(url));
				} else if (savePlaceholders == false) {
					stopped = false;
					executor.execute(new ResourceThumbnailTask(this, KKApp.getInstance(), imageView, url, placeholderId));
				} else {
					if (imageView.getTag() != null && imageView.getTag().equals(url))
						imageView.setImageResource(placeholderId);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Holds the view weakly so a queued task doesn't keep a discarded view alive. The target size
	 * comes from the view's layout params, or from the ec dimension on both sides when there are
	 * none.
	 */
	private class VideoThumbnailTask implements Runnable {
		private long id;
		private WeakReference<ImageView> imageRef;

		private int width;
		private int height;
		private String url;
		private int placeholderId;
		final ImageLoader outer;

		public VideoThumbnailTask(ImageLoader outer, ImageView imageView, long id, String url, int placeholderId) {
			this.outer = outer;
			this.url = url;
			this.id = id;
			this.placeholderId = placeholderId;

			imageRef = new WeakReference<ImageView>(imageView);
			ViewGroup.LayoutParams layout = imageView.getLayoutParams();
			if (layout != null) {
				width = layout.width;
				height = layout.height;
			} else {
				width = height = (int) KKApp.getAppContext().getResources().getDimension(R.dimen.ec);
			}
		}

		@Override
		public void run() {
			if (outer.stopped == false) {
				ImageView imageView = imageRef.get();
				if (imageView != null) {
					// Sources are tried in order: the disk cache, then the downloaded file for id,
					// then a MINI_KIND video frame taken from url. The video frame is used when
					// there is no download path or when its file can't be decoded.
					Bitmap sourceThumbnail = loadFromDisk(url, width, height);
					if (sourceThumbnail == null) {
						String path = DownloadUtils.getDownloadPath(context, id);
						if (path != null) {
							sourceThumbnail = BitmapUtils.scaleBitmap(path, width, height, false);
							if (sourceThumbnail == null) {
								sourceThumbnail = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
							}
						} else {
							sourceThumbnail = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
						}
					}

					if (sourceThumbnail != null) {
						Bitmap scaledBitmap = BitmapUtils.scaleBitmap(sourceThumbnail, width, height, 50);

						if (scaledBitmap != null) {
							// Stored under url, the same key the display calls look up, so the
							// next display of this URL is a memory hit.
							cacheBitmap(url, scaledBitmap);
							// Posted only while the tag still matches url, because view updates
							// must run on the UI thread. The posted code re-reads the weak
							// reference, which may have been cleared by then.
							if (imageView.getTag() != null && imageView.getTag().equals(url)) {
								imageView.post(new Runnable() {
									@Override
									public void run() {
										ImageView imageView = imageRef.get();
										if (imageView != null)
											imageView.setImageBitmap(getFromMemory(url));
									}
								});
							}
						} else {
							// Scaling produced nothing, so the view falls back to the placeholder,
							// again only while it is still tagged with this URL.
							if (imageView.getTag() != null && imageView.getTag().equals(url)) {
								imageView.post(new Runnable() {
									@Override
									public void run() {
										ImageView imageView = imageRef.get();
										if (imageView != null)
											imageView.setImageResource(placeholderId);
									}
								});
							}
						}
					} else {
						if (imageView.getTag() != null && imageView.getTag().equals(url)) {
							imageView.post(new Runnable() {
								@Override
								public void run() {
									ImageView imageView = imageRef.get();
									if (imageView != null)
										imageView.setImageResource(placeholderId);
								}
							});
						}
					}
				}
			}
		}
	}

	/**
	 * Same flow as VideoThumbnailTask but for resource paths. It also returns early if its worker
	 * thread has been interrupted.
	 */
	private class ResourceThumbnailTask implements Runnable {
		private Context context;
		private WeakReference<ImageView> imageRef;

		private int width;
		private int height;
		private String path;
		private int placeholderId;
		final ImageLoader outer;

		public ResourceThumbnailTask(ImageLoader outer, Context context, ImageView imageView, String path, int placeholderId) {
			this.outer = outer;
			this.context = context;
			this.path = path;
			this.placeholderId = placeholderId;

			imageRef = new WeakReference<ImageView>(imageView);
			ViewGroup.LayoutParams layout = imageView.getLayoutParams();
			if (layout != null) {
				width = layout.width;
				height = layout.height;
			} else {
				width = height = (int) KKApp.getAppContext().getResources().getDimension(R.dimen.ec);
			}
		}

		@Override
		public void run() {
			if (outer.stopped == false && !Thread.currentThread().isInterrupted()) {
				ImageView imageView = imageRef.get();
				if (imageView != null) {
					Bitmap bitmap = loadFromDisk(path, width, height);
					if (bitmap == null) {
						// On a disk miss the path is resolved to a drawable. Anything other than a
						// BitmapDrawable leaves bitmap null and leads to the placeholder.
						bitmap = bitmapFromDrawable(PathUtils.getResourcePath(context, path));
					}
					Bitmap scaled = bitmap == null ? null : BitmapUtils.scaleBitmap(bitmap, width, height, 50);
					if (scaled != null) {
						cacheBitmap(path, scaled);
						if (imageView.getTag() != null && imageView.getTag().equals(path)) {
							imageView.post(new Runnable() {
								@Override
								public void run() {
									ImageView imageView = imageRef.get();
									if (imageView != null)
										imageView.setImageBitmap(getFromMemory(path));
								}
							});
						}
					} else {
						if (imageView.getTag() != null && imageView.getTag().equals(path)) {
							imageView.post(new Runnable() {
								@Override
								public void run() {
									ImageView imageView = imageRef.get();
									if (imageView != null)
										imageView.setImageResource(placeholderId);
								}
							});
						}
					}
				}
			}
		}
	}
}
