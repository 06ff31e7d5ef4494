/*
 * Overlay that briefly shows a rate text or a percentage, then hides itself. Each update cancels
 * the pending hide task and posts it again, so the view stays visible until one second after the
 * last update.
 */
package com.norvara.browser.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;

public class VideoRateView extends RelativeLayout{
    private TextView videoVoiceText;
    private ImageView videoVoiceIcon;

    public VideoRateView(Context context) {
        this(context, null);
    }

    public VideoRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.f2, this);
        findViews();
    }


    private void findViews() {
        videoVoiceText = (TextView) findViewById(R.id.a3d);
        videoVoiceIcon = (ImageView) findViewById(R.id.a3c);
    }

    public void showRate(boolean  rateUp, String rateStr){
        // Null or empty text leaves the view unchanged; the flag picks one of two icons.
        if (!TextUtils.isEmpty(rateStr)) {
            if (rateUp) {
                videoVoiceIcon.setImageResource(R.drawable.n7);
            } else {
                videoVoiceIcon.setImageResource(R.drawable.na);
            }
            removeCallbacks(hideTask);
            setVisibility(VISIBLE);
            videoVoiceText.setText(rateStr);
            postDelayed(hideTask, 1000);
        }
    }

    public void setProgreess(int progress) {
        // Values outside 0 to 100 are ignored; e.g. 45 shows "45%" and leaves the icon as it was.
        if (progress >= 0 && progress <= 100) {
            removeCallbacks(hideTask);
            setVisibility(VISIBLE);
            videoVoiceText.setText(progress+"%");
            postDelayed(hideTask, 1000);
        }
    }

    /**
     * One shared runnable, so removeCallbacks cancels exactly the hide that was posted earlier.
     */
    private Runnable hideTask = new HideRunnable(this);

    class HideRunnable implements Runnable {
        final VideoRateView owner;

        HideRunnable(VideoRateView owner) {
          this.owner = owner;
        }

        @Override
        public void run() {
            owner.setVisibility(GONE);
        }
    }

}
