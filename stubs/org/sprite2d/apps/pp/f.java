/*
 * Stand-in for the Painter library's host interface (org.sprite2d.apps.pp.f, not served by any
 * registry): what PainterCanvas asks of, and tells, the activity it paints in.
 */
package org.sprite2d.apps.pp;

import android.graphics.Bitmap;

public interface f {
    /** The bitmap to paint on, asked for once the canvas has its size. */
    Bitmap a();

    /** Whether there is a stroke to undo. */
    void b(boolean enabled);

    /** Whether leaving the editor needs no confirmation (false once something was painted). */
    void c(boolean exit);
}
