package com.norvara.browser.filechooser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A page's file input, as the WebChromeClient hands it to FileChooser. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private Activity activity;
    private final List<Uri[]> answers = new ArrayList<>();
    private final ValueCallback<Uri[]> page = answers::add;
    private final WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[] {"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
    }

    /** Shows the chooser for the page and taps a row of its source list. */
    private FileChooser choose(int row) {
        FileChooser chooser = new FileChooser(activity, page, images);
        chooser.onShowFileChooser(page, images);
        ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
        return chooser;
    }

    @Test
    public void chosenFileGoesBackToThePage() {
        FileChooser chooser = choose(0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("com.example.gallery.Pick", picker.intent.getComponent().getClassName());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        chooser.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[] {photo}, answers.get(0));
    }

    @Test
    public void cancelAnswersThePageWithNull() {
        choose(1);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
