/*
 * Sums bytes across storage roots: free space over the paths DownloadPathManager reports, total
 * space over volume paths read from StorageManager's getVolumePaths through reflection. Only paths
 * the app can write count, and when no path list is available both sums are 0.
 */
package com.norvara.browser.utils;

import android.content.Context;
import android.os.storage.StorageManager;

import com.norvara.browser.KKApp;
import com.norvara.browser.manager.DownloadPathManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper class for storage utils
 */
public final class StorageUtils
{
    /**
     * 获取可用存储空间
     */
    public static long getFreeStorageSpace()
    {
        long space = 0L;

        String[] paths = DownloadPathManager.getInstance().getStoragePaths();
        if (paths == null)
        {
            return 0L;
        }
        for (int i = 0; i < paths.length; i++)
        {
            File stat = new File(paths[i]);
            // Unwritable roots are skipped; two writable roots with 1 GB and 3 GB free give 4 GB.
            if (stat.canWrite())
                space += stat.getFreeSpace();
        }
        return space;
    }

	/**
	 * 获取系统中的存储卷路径
     */
    public static String[] getStorageVolumePaths()
    {
        StorageManager sm = (StorageManager) KKApp.getAppContext().getSystemService(Context.STORAGE_SERVICE);

        Method m = null;
        try
        {
            // getVolumePaths is looked up by name on the runtime class; every failure prints a
            // stack trace and ends in null, which getTotalStorageSpace turns into 0.
            m = sm.getClass().getMethod("getVolumePaths");
            Object paths = m.invoke(sm);
            return (String[]) paths;
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * 获取存储空间总大小
	 */
	public static long getTotalStorageSpace()
	{
		long space = 0L;
		
	    String[] paths = StorageUtils.getStorageVolumePaths();
	    if (paths == null)
	    {
	        return 0L;
	    }
	    for (int i = 0; i < paths.length; i++)
	    {
	    	File file = new File(paths[i]);
	    	// As with free space, only writable volumes add their total size.
	    	if(file.canWrite())
        		space += file.getTotalSpace();
	    }
		return space;
	}
}
