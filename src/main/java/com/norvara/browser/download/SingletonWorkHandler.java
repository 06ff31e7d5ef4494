/*
 * Lazily creates one handler bound to the looper passed on the first getInstance call. Its message
 * switch has no cases, so every message it receives is ignored.
 */
package com.norvara.browser.download;

import android.os.Looper;
import android.os.Message;

import com.norvara.browser.base.MessageHandler;

public class SingletonWorkHandler extends MessageHandler {

	private static SingletonWorkHandler instance;
	
	private SingletonWorkHandler(Looper looper) {
		super(looper);
	}
	
	public static SingletonWorkHandler getInstance(Looper looper) {
		
		// Later calls return the existing instance and ignore the looper they pass.
		if (instance == null) {
			instance = new SingletonWorkHandler(looper);
		}
		
		return instance;
	}
	
	@Override
	public void handleMessage(Message message) {
		
		switch (message.what) {
		
		}
	}

}
