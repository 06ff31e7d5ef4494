package com.norvara.browser.downcenter_structure;

import java.util.Random;

/** Shared helpers of the download engine. */
public class DownloadHelpers {
    /** The source of the jitter in the retry back-off. */
    public static Random sRandom = new Random(System.currentTimeMillis());
}
