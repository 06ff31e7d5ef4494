/*
 * Plain handler bound to a caller-supplied looper; each construction makes a new instance, and its
 * empty switch ignores every message.
 */
package com.norvara.browser.download;

import android.os.Looper;
import android.os.Message;

import com.norvara.browser.base.MessageHandler;

public class WorkHandler extends MessageHandler {

	public WorkHandler(Looper looper) {
		
		super(looper);
	}
	
	@Override
	public void handleMessage(Message message) {
		
		switch (message.what) {
		}
	}
}
