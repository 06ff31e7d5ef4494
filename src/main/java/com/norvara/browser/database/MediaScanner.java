/*
 * Registers files with Android's MediaStore so that other apps can see them. scanPath walks a
 * directory tree recursively and hands each regular file to insertMedia. insertMedia classifies
 * the file by its extension and queues an asynchronous insert of its path and display name into
 * the matching video, image, audio or general files collection. All inserts go through one shared
 * AsyncQueryHandler, held by a single lazily created instance.
 */
package com.norvara.browser.database;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norvara.browser.R;
import com.norvara.browser.utils.FileOpenUtils;
import com.norvara.browser.utils.FileSizeFormatter;

import java.io.File;

public class MediaScanner {
	private Context context;
	
	private MediaStoreHandler queryHandler;
	
	private static MediaScanner instance;
	
	private MediaScanner(Context context) {
		queryHandler = new MediaStoreHandler(context);
		this.context = context;
	}
	
	/**
	 * Returns null for a null context. Otherwise the first non-null context builds the shared
	 * instance, and contexts passed on later calls are ignored.
	 */
	public static MediaScanner getInstance(Context context){
		
		if (context == null) {
			return null;
		} else {
			if (instance == null) {
				synchronized (MediaScanner.class) {
					if (instance == null) {
						instance = new MediaScanner(context);
					}
				}
			}
		}
		
		return instance;
	}
	
	// 0 = video, 1 = image, 2 = audio, 3 = any other file
	private int getMediaType(String fileName) {
		// Defaults to 3 and tests the image, audio and video lists in that order, so the first
		// list that matches wins. A name that matches none, such as a text file, stays 3.
		int type = 3;
		if (FileOpenUtils.hasExtension(fileName, context.getResources().getStringArray(R.array.image_extensions))) {
			type = 1;
		} else if (FileOpenUtils.hasExtension(fileName, context.getResources().getStringArray(R.array.audio_extensions))) {
			type = 2;
		} else if (FileOpenUtils.hasExtension(fileName, context.getResources().getStringArray(R.array.video_extensions))) {
			type = 0;
		}
		
		return type;
	}
	
	public void insertMedia(String path) {
		if (path == null) {
			return;
		}
		
		String fileName = FileSizeFormatter.getFileName(path);
		int type = getMediaType(fileName);
		// Every insert is queued with the same token 3, so the completion callback cannot tell
		// media types apart by token.
		int action = 3;
		switch (type) {
		case 0:
			// All four cases store the same two columns; only the target collection URI differs.
			ContentValues contentvalues2 = new ContentValues(3);
			contentvalues2.put("_data", path);
			contentvalues2.put("_display_name", fileName);
			queryHandler.startInsert(action, null,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentvalues2);
			break;

		case 1:
			ContentValues contentvalues = new ContentValues(3);
			contentvalues.put("_data", path);
			contentvalues.put("_display_name", fileName);
			queryHandler.startInsert(action, null,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
			break;

		case 2:
			ContentValues contentvalues1 = new ContentValues(3);
			contentvalues1.put("_data", path);
			contentvalues1.put("_display_name", fileName);
			queryHandler.startInsert(action, null,
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentvalues1);
			break;

		case 3:
			ContentValues contentvalues3 = new ContentValues(3);
			contentvalues3.put("_data", path);
			contentvalues3.put("_display_name", fileName);
			queryHandler.startInsert(action, null, MediaStore.Files.getContentUri("external"),
					contentvalues3);
			break;
		}
	}
	
	public void scanPath(String path) {
		final File f = new File(path);
		if (f.isDirectory()) {
			File[] fileArray = f.listFiles();
			// listFiles gives null when the directory cannot be listed, and then that directory is
			// skipped silently.
			if (fileArray == null) {
				return;
			}
			for(File file : fileArray)
			{
				if(file.isDirectory())
				{
					// Recursion depth grows with the nesting depth of the directories.
					scanPath(file.getAbsolutePath());
				}
				else
				{
					insertMedia(file.getAbsolutePath());
				}
			}
		}
		else
		{
			// A path that is not a directory, including one that does not exist, is passed
			// straight to insertMedia.
			insertMedia(f.getPath());
		}
		
	}
	
	/**
	 * AsyncQueryHandler runs each operation on a worker thread and reports the result back through
	 * the on*Complete callbacks below.
	 */
	private static class MediaStoreHandler extends AsyncQueryHandler {
		private Context context;
		
		public MediaStoreHandler(Context context) {
			super(context.getContentResolver());
			this.context = context;
		}

		@Override
		protected void onDeleteComplete(int token, Object cookie, int result) {
			super.onDeleteComplete(token, cookie, result);
			
		}

		@Override
		protected void onInsertComplete(int token, Object cookie, Uri uri) {
			super.onInsertComplete(token, cookie, uri);
		}

		/**
		 * The query and update callbacks are empty, because this class only ever starts inserts.
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		}

		@Override
		protected void onUpdateComplete(int token, Object cookie, int result) {
		}
	}
}
