package com.norvara.browser.cropedit;

/**
 * Told by ColorBoxView when the brush size or colour is picked.
 */
public interface BrushListener {
    void onSizeChanged(float size);

    void onColorChanged(int color);
}
