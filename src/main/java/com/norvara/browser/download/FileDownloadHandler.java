/*
 * Downloads a URL into a local file on this handler's looper thread and reports success or failure
 * through a callback. enqueue posts a DownloadTask as what 1 to run at once, and enqueueDelayed
 * posts one as what 2 after a delay. handleMessage runs downloadFile for either code and passes
 * its boolean to the task's callback. getInstance creates the single instance lazily, while
 * peekInstance returns it without creating one and so may return null.
 */
package com.norvara.browser.download;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.norvara.browser.base.MessageHandler;
import com.norvara.browser.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.client.HttpClient;

public class FileDownloadHandler extends MessageHandler {
	
	private static FileDownloadHandler instance;
	private DownloadTask pendingTask;
	
	private FileDownloadHandler(Looper looper) {
		super(looper);
	}
	
	public static FileDownloadHandler peekInstance() {
		
		return instance;
	}
	
	public static FileDownloadHandler getInstance(Looper looper) {
		
		if (instance == null) {
			instance = new FileDownloadHandler(looper);
		}
		
		return instance;
	}
	
	public interface DownloadCallback {
		public void onResult(boolean result);
	}
	
	/**
	 * Opens the target anew (earlier bytes are dropped) and streams the URL into it through
	 * HttpUtils. Any positive return counts as success. Any exception or error leaves ret
	 * at 0, the stream is closed in finally, and the file is then deleted.
	 */
	private boolean downloadFile(DownloadTask task) {
		
		FileOutputStream fos = null;
		int ret = 0;
		boolean result = false;
		
		HttpClient httpClient = HttpUtils.createHttpClient(HttpUtils.getClientSettings(task.context));
		
		try {
			
			fos = new FileOutputStream(task.file, false);
			ret = HttpUtils.downloadToStream(httpClient, task.url, fos, 0, null, 4194304L, 0);
		}
		
		catch (Exception ex) {
			// download failed; ret stays 0 so the file is removed below
		}
		
		catch (Throwable t) {
			
			t.printStackTrace();
		}
		
		finally {
			
			try {
				if (fos != null) fos.close();
			} catch (IOException ex) {
				
				ex.printStackTrace();
			}
		}
		
		if (ret <= 0) {
			
			task.file.delete(); // remove the file we created if there was an error
		}
		
		result = (ret > 0);
				
		return result;
	}
	
	private class DownloadTask {
		
		final FileDownloadHandler owner;
		
		public Context context;
		public String url;
		public File file;
		public DownloadCallback callback;
		
		public DownloadTask(FileDownloadHandler owner,
				Context context, String url, File file, DownloadCallback callback) {
			this.owner = owner;
			this.context = context;
			this.url = url;
			this.file = file;
			this.callback = callback;
		}
	}
	
	public void enqueue(Context context, String url, File file, DownloadCallback callback) {
		
		// message 1: immediate download
		Message message = Message.obtain(this, 1,
					new DownloadTask(this, context, url, file, callback));
		
		sendMessage(message);
	}
	
	public void enqueueDelayed(Context context, String url, File file,
				DownloadCallback callback, int delayMillis) {
		
		// Holds the most recent delayed task; each later call overwrites it.
		pendingTask = new DownloadTask(this, context, url, file, callback);
		
		// message 2: delayed download
		Message message = Message.obtain(this, 2, pendingTask);
		
		sendMessageDelayed(message, delayMillis);
	}
	
	@Override
	public void handleMessage(Message message) {
		
		switch (message.what) {
		
		case 2:
		case 1:
			
			boolean download = (message.what == 2);
			DownloadTask task = (DownloadTask)message.obj;
			
			if (task != null) {
				
				boolean result = downloadFile(task);
				
				// The callback runs on this handler's looper thread, only after the download has
				// finished or failed.
				if (task.callback != null) {
					
					task.callback.onResult(result);
				}
			}
			
			break;
		}
	}
}
