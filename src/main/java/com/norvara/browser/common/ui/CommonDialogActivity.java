/*
 * Activity shown as a dialog: it hides the window title, inflates its own layout and caches the
 * title, message, icon, content container, three buttons, bottom bar and close button. The public
 * setters write to those cached views. They need onCreate to have run first, because every view
 * field is assigned there. Button setters pick the target by layout id, and ids they don't match
 * are ignored. Note that buttonOne is R.id.ol and buttonTwo is R.id.ok, which is not the
 * left-to-right order. The close button finishes the activity.
 */
package com.norvara.browser.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.R;

public class CommonDialogActivity extends Activity {

    public LayoutInflater layoutInflater;
    public CommonBottomBar1 bottomBar;
    public LinearLayout contentContainer;
    public Button buttonOne;
    public Button buttonTwo;
    public Button buttonThree;
    public View separatorView;
    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;
    private ImageButton closeButton;

    /**
     * Targets buttons by id rather than by field, so callers pass R.id.ol for buttonOne, R.id.ok
     * for buttonTwo, and R.id.om for buttonThree.
     */
    public void setButtonText(int buttonId, int textResId) {
        if (buttonId == R.id.ol) {
            buttonOne.setText(textResId);
        } else if (buttonId == R.id.ok) {
            buttonTwo.setText(textResId);
        } else if (buttonId == R.id.om) {
            buttonThree.setText(textResId);
        }

    }

    public void setButtonVisible(int buttonId, boolean visible) {
        if (buttonId == R.id.ol) {
            // GONE removes the button from layout, so a bottom bar that styles by visible count
            // can re-layout the remaining buttons.
            buttonOne.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (buttonId == R.id.ok) {
            buttonTwo.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (buttonId == R.id.om) {
            buttonThree.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    public void setButtonOneClickListener(View.OnClickListener listener) {
        buttonOne.setOnClickListener(listener);
    }

    /**
     * The boolean is never read. Long text is cut in the middle, so a long value keeps its start
     * and end, e.g. "abc…xyz".
     */
    public void setMessage(CharSequence message, boolean unused) {
        messageView.setSingleLine();
        messageView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        messageView.setText(message);
    }

    public void addView(View view) {
        contentContainer.addView(view);
    }

    /**
     * Does not undo the single-line and middle-ellipsis settings, so they stay if
     * setMessage(CharSequence, boolean) ran earlier.
     */
    public void setMessage(int messageResId) {
        messageView.setText(messageResId);
    }

    public void setButtonTwoClickListener(View.OnClickListener listener) {
        buttonTwo.setOnClickListener(listener);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.b8);
        layoutInflater = this.getLayoutInflater();
        titleView = (TextView) findViewById(R.id.p1);
        separatorView = findViewById(R.id.oz);
        messageView = (TextView) findViewById(R.id.p4);
        iconView = (ImageView) findViewById(R.id.p0);
        contentContainer = (LinearLayout) findViewById(R.id.p3);
        buttonOne = (Button) findViewById(R.id.ol);
        buttonTwo = (Button) findViewById(R.id.ok);
        buttonThree = (Button) findViewById(R.id.om);
        bottomBar = (CommonBottomBar1) findViewById(R.id.p6);
        closeButton = (ImageButton) findViewById(R.id.p2);
        // The close button only finishes the activity; no result is set here.
        closeButton.setOnClickListener(new CommonDialogActivity.CloseClickListener(this));
    }

    /**
     * Overrides Activity.setTitle so the text goes to the layout's own title view, since the
     * window title bar is hidden.
     */
    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Being an inner class, it already holds the outer instance, but it closes through the
     * activity passed to its constructor.
     */
    class CloseClickListener implements View.OnClickListener {
        final CommonDialogActivity activity;

        CloseClickListener(CommonDialogActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            activity.finish();
        }
    }
}
