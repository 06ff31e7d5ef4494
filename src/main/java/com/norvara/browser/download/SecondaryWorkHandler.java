/*
 * Lazily creates one handler bound to the looper from the first getInstance call and ignores later
 * looper arguments. It adds no message handling beyond MessageHandler.
 */
package com.norvara.browser.download;

import android.os.Looper;

import com.norvara.browser.base.MessageHandler;

public class SecondaryWorkHandler extends MessageHandler {

	private static SecondaryWorkHandler instance;
	
	private SecondaryWorkHandler(Looper looper) {
		super(looper);
	}
	
	public static SecondaryWorkHandler getInstance(Looper looper) {
		
		if (instance == null) {
			instance = new SecondaryWorkHandler(looper);
		}
		
		return instance;
	}
}
