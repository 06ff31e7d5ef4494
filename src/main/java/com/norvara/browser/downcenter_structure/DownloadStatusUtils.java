/*
 * Turns a download status code into a coarse category and then into a reason code. mapHttpStatus
 * first calls getCategory, which returns 1, 2, 4, 8 or 16. It then hands the code to the mapper
 * for category 2, 4 or 16; categories 1 and 8 map to 0. Any status that getCategory does not list
 * falls into 16.
 */
package com.norvara.browser.downcenter_structure;

import com.norvara.browser.downcenter_structure.Downloads.DownloadContract;

public class DownloadStatusUtils {
    /*
     * This class is used to bin status codes into more general categories.
     */

    /** Maps a status to a reason code according to its category */
    public static int mapHttpStatus(int code) {
        // Stays 0 for categories 1 and 8, which have no mapper. Example: 200 gives category 8 and
        // result 0, while 192 gives category 2 and result 2.
        int res = 0;
        switch (getCategory(code)) {
            case 2:
                res = mapCategory2(code);
                break;
            case 4:
                res = mapCategory4(code);
                break;
            case 16:
                res = mapCategory16(code);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Through mapHttpStatus this receives only 191, 192 or 193. Both 192 and any other code give
     * 2.
     */
    public static int mapCategory2(int code) {
        switch (code) {
            case 191:
                return 1;
            case 193:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Through mapHttpStatus this receives 188 and 194 to 197. Both 188 and 194 fall to the default
     * and give 14.
     */
    public static int mapCategory4(int code) {
        switch (code) {
            case 195:
                return 11;
            case 196:
                return 12;
            case 197:
                return 13;
            default:
                return 14;
        }
    }

    /**
     * Example: 492 gives 1001. 198 and 199 get here through the default branch of getCategory.
     * Unlisted codes give 1003 when isStatusError holds and isStatusServerError does not, and 1000
     * otherwise.
     */
    public static int mapCategory16(int code) {
        switch (code) {
            case 492:
                return 1001;
            case 488:
                return 1009;
            case 489:
                return 1008;
            case 493:
            case 494:
                return 1002;
            case 495:
                return 1004;
            case 497:
                return 1005;
            case 198:
                return 1006;
            case 199:
                return 1007;
            default:
                if (DownloadContract.isStatusError(code) && !DownloadContract.isStatusServerError(code)) {
                    return 1003;
                }
                return 1000;
        }
    }

    /**
     * Returns the category of a status code
     */
    public static int getCategory(int status) {
        int res = 0;
        switch (status) {
            case 191:
            case 192:
            case 193:
                res = 2;
                break;
            case 200:
                res = 8;
                break;
            case 188:
            case 194:
            case 195:
            case 196:
            case 197:
                res = 4;
                break;
            case 189:
            case 190:
                res = 1;
                break;
            default:
                // The assert is checked only when Java assertions are enabled. Otherwise every
                // unlisted status, error or not, goes into category 16.
                assert DownloadContract.isStatusError(status);
                res = 16;
                break;
        }
        return res;
    }


}
