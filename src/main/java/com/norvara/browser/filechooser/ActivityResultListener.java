/*
 * Base hooks that do nothing until a subclass overrides them.
 */
package com.norvara.browser.filechooser;

import android.content.Intent;

public class ActivityResultListener {
	public void reset() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
