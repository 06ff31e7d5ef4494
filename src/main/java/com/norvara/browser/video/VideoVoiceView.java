/*
 * Overlay that shows a percentage with an icon chosen by whether the value is zero, and hides
 * itself 600 ms after the latest update.
 */
package com.norvara.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;

public class VideoVoiceView extends RelativeLayout{
    private TextView videoVoiceText;
    private ImageView videoVoiceIcon;


    public VideoVoiceView(Context context) {
        this(context, null);
    }

    public VideoVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.f3, this);
        findViews();
    }


    private void findViews() {
        videoVoiceText = (TextView) findViewById(R.id.a3f);
        videoVoiceIcon = (ImageView) findViewById(R.id.a3e);
    }

    public void setProgreess(int progress) {
        if (progress >= 0 && progress <= 100) {
            // 0 picks one icon; 1 to 100 picks the other. Values outside 0 to 100 change nothing.
            if (progress == 0) {
                videoVoiceIcon.setImageResource(R.drawable.ne);
            } else {
                videoVoiceIcon.setImageResource(R.drawable.nk);
            }
            // Cancelling before posting again restarts the 600 ms delay on every call, so rapid
            // changes keep the view visible.
            removeCallbacks(hideTask);
            setVisibility(VISIBLE);
            videoVoiceText.setText(progress+"%");
            postDelayed(hideTask, 600);
        }
    }

    /**
     * The same runnable is posted and removed, which lets removeCallbacks find it.
     */
    private Runnable hideTask = new HideRunnable(this);

    class HideRunnable implements Runnable {
        final VideoVoiceView owner;
        HideRunnable(VideoVoiceView owner) {
          this.owner = owner;
        }

        @Override
        public void run() {
            owner.setVisibility(GONE);
        }
    }

}
