/*
 * Declares a panel whose visibility, show and hide events and top margin are controlled, and which
 * accepts a QuickInputView input listener.
 */
package com.norvara.browser.callbacks;

import com.norvara.business.search.view.QuickInputView;

public interface SlidePanel {

    void setVisibility(int visibility);

    void onHide();

    void onShow();

    int getTopMargin();

    void setTopMargin(int margin);

    void setInputListener(QuickInputView.QuickInputListener listener);
}
