package com.norvara.browser.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.norvara.browser.Await;
import com.norvara.browser.MediaStoreStandIn;
import com.norvara.browser.R;
import com.norvara.browser.utils.image.DiskCacheUtils;
import com.norvara.browser.utils.image.ImageLoader;
import com.norvara.browser.utils.image.cache.lru.LruBitmapCache;
import com.norvara.browser.utils.textsearch.AhoCorasickMatcher;
import com.norvara.browser.utils.textsearch.KeywordMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void videoThumbnailsComeFromTheMediaStoreAndStayCached() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        String video = "/sdcard/Download/clip.mp4";
        MediaStoreStandIn.rows.put("42", new File("src/main/res/drawable/h2.png").getAbsolutePath());
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView first = new ImageView(list);
        list.setContentView(first);
        ImageLoader.getInstance().displayImageById(42, video, first, R.drawable.ao, false);
        Bitmap thumbnail = Await.until(() -> first.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) first.getDrawable()).getBitmap() : null);
        assertTrue(thumbnail != null);

        // the next view of the same video is served from memory at once, and the disk cache holds it
        ImageView second = new ImageView(list);
        ImageLoader.getInstance().displayImageById(42, video, second, R.drawable.ao, false);
        assertSame(thumbnail, ((BitmapDrawable) second.getDrawable()).getBitmap());
        File disk = DiskCacheUtils.getDiskCacheDir(RuntimeEnvironment.getApplication(), "bitmap");
        assertTrue(Await.until(() -> disk.list().length > 1));
    }

    @Test
    public void aReplacedEntryDoesNotStopTheCacheMakingRoom() throws InterruptedException {
        List<Bitmap> evicted = new ArrayList<>();
        LruBitmapCache cache = new LruBitmapCache(100000) {
            @Override
            protected Bitmap evictOldest() {
                Bitmap oldest = super.evictOldest();
                evicted.add(oldest);
                return oldest;
            }
        };
        cache.put("a", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        cache.put("a", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // the replaced bitmap no longer counts, so a second one fits beside the first
        cache.put("b", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertTrue(evicted.isEmpty());
        Bitmap big = Bitmap.createBitmap(175, 100, Bitmap.Config.ARGB_8888);
        Thread put = new Thread(() -> cache.put("c", big));
        put.setDaemon(true);
        put.start();
        put.join(5000);
        assertFalse(put.isAlive());
        assertSame(big, cache.get("c"));
    }

    @Test
    public void findsEveryKeywordInTheText() {
        AhoCorasickMatcher matcher = new AhoCorasickMatcher();
        for (String keyword : new String[]{"he", "she", "his", "hers"}) {
            matcher.addKeyword(keyword);
        }
        Set<String> found = new TreeSet<>();
        for (KeywordMatch match : matcher.search("ushers")) {
            found.add(match.getKeyword() + "@" + match.getStart());
        }
        assertEquals("[he@2, hers@2, she@1]", found.toString());
    }
}
