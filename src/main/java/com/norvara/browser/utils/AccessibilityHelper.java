/*
 * Reaches the platform AccessibilityManager through reflection and forces its private mIsEnabled
 * field to false, but only on API levels 15 through 17; on any other level
 * disableAccessibilityManager does nothing, and setFieldValue is the general reflective setter
 * used for the write.
 */
package com.norvara.browser.utils;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Field;

public final class AccessibilityHelper
{
    public static void disableAccessibilityManager(Context context)
    {
        if ((Build.VERSION.SDK_INT >= 15) && (Build.VERSION.SDK_INT < 18))
        {
            try
            {
                // getInstance is looked up by name and invoked as a static method (null receiver);
                // any failure here or in the write below is swallowed by the Throwable catch,
                // leaving the manager as it was.
                AccessibilityManager accessibilityManager = (AccessibilityManager)AccessibilityManager.class.getMethod("getInstance", new Class[] { Context.class }).invoke(null, new Object[] { context });
                setFieldValue(accessibilityManager, "mIsEnabled", Boolean.valueOf(false));
                return;
            }
            catch (Throwable e)
            {
            }
        }
    }

    public static void setFieldValue(Object target, String fieldName, Object value)
    {
        try
        {
            // getDeclaredField searches only the runtime class itself, not its superclasses; a
            // missing field or a value of the wrong type prints a stack trace and sets nothing.
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
            return;
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }
}
