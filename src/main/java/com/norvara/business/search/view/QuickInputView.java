package com.norvara.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.callbacks.SlidePanel;
import com.norvara.browser.utils.DensityUtils;

/**
 * 悬浮在键盘上方的快捷键盘
 */
public class QuickInputView extends RelativeLayout
        implements View.OnClickListener, View.OnTouchListener, SlidePanel {

    private View inputBar;
    private TextView comButton;
    private TextView wwwButton;
    private TextView slashButton;
    private View touchArea;

    private QuickInputListener listener;

    public QuickInputView (Context context) {
        this (context,null);
    }

    public QuickInputView (Context context,AttributeSet attrs) {
        super (context,attrs);
        setupLayout ();
    }

    /**
     * 将布局添加入父布局,并锁定相关视图
     */
    private void setupLayout () {
        LayoutInflater inflater = LayoutInflater.from (getContext ());
        // Inflating with this as root attaches the layout's views to this view, so findViewById in
        // bindViews can find them; bindViews must run before bindListeners, which dereferences the
        // fields it fills.
        inflater.inflate (R.layout.et,this);
        bindViews ();
        bindListeners ();
    }

    private void bindViews () {
        inputBar=findViewById (R.id.a25);
        wwwButton=(TextView) findViewById (R.id.a27);
        comButton=(TextView) findViewById (R.id.a2a);
        slashButton=(TextView) findViewById (R.id.a29);
        touchArea=findViewById (R.id.a2d);
    }

    private void bindListeners () {
        wwwButton.setOnClickListener (this);
        comButton.setOnClickListener (this);
        slashButton.setOnClickListener (this);
        touchArea.setOnTouchListener (this);
    }

    @Override
    public void setInputListener (QuickInputListener listener) {
        this.listener=listener;
    }

    @Override
    public void onShow () {
        this.clearAnimation ();
        // 透明度
        Animation alphaAnimation = new AlphaAnimation (0.0f,1.0f);
        alphaAnimation.setDuration (500);
        alphaAnimation.setStartOffset (150);
        this.setVisibility (View.VISIBLE);
    }

    @Override
    public void onHide () {
    }

    @Override
    public int getTopMargin () {
        // The cast holds only while this view sits in a RelativeLayout parent with its layout
        // params set; otherwise it throws.
        return ((RelativeLayout.LayoutParams)getLayoutParams ()).topMargin;
    }

    @Override
    public void setTopMargin (int topMargin) {
        RelativeLayout.LayoutParams l=(RelativeLayout.LayoutParams)getLayoutParams ();
        l.topMargin=topMargin;
        // Setting the params again makes the parent lay this view out with the new margin.
        setLayoutParams (l);
    }


    /**
     * 快捷键盘输入事件
     */
    public interface QuickInputListener {
        /**
         * 快捷键盘输入文字,需要将文字填入输入栏
         */
        void onTextInsert (String text);
    }

    @Override
    public void onClick (View view) {
        String text=null;
        // Ids other than the three buttons leave text null, so nothing is sent, and a null
        // listener also drops the click.
        switch (view.getId ()) {
            case R.id.a27:
                text="www.";
                break;
            case R.id.a2a:
                text=".com";
                break;
            case R.id.a29:
                text="/";
                break;
        }
        if (listener != null && text != null) {
            listener.onTextInsert (text);
        }
    }


    /**
     * 按下时的坐标
     */
    private float x, y;
    /**
     * 是否按下
     */
    private boolean pressed = false;

    /**
     * 最后按下的按钮
     */
    private View pressedView;

    /**
     * 原生事件处理分发器,用以实现按钮按下前划过判定
     */
    @Override
    public boolean onTouch (View target, MotionEvent event) {
        boolean consumed = false;

        switch (event.getAction ()) {
            case MotionEvent.ACTION_DOWN: {
                onPress (event);
                // Consuming ACTION_DOWN makes Android deliver the rest of the gesture's MOVE and
                // UP events to this listener; other actions such as cancel fall through, change no
                // state and return false.
                consumed = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                consumed = onMove (event);
                break;
            }

            case MotionEvent.ACTION_UP: {
                consumed = onRelease (event);
                break;
            }
        }

        return consumed;
    }

    /**
     * 获取按下的按钮
     */
    private View findButtonAt (float x) {
        // Each button's hit range is its getX shifted right by inputBar's width, with both bounds
        // excluded, and only x is checked. Example: inputBar width 100 and wwwButton at x 10 with
        // width 60 gives 110 < x < 170. Ranges are tested in the order www, com, slash, and a
        // point in none of them returns null.
        if (x > inputBar.getWidth () + wwwButton.getX () &&
                x < inputBar.getWidth () + wwwButton.getX () + wwwButton.getWidth ()) {
            return wwwButton;
        } else if (x > inputBar.getWidth () + comButton.getX () &&
                x < inputBar.getWidth () + comButton.getX () + comButton.getWidth ()) {
            return comButton;
        } else if ((
                !(x <= inputBar.getWidth () + slashButton.getX ()) &&
                        !(x >= inputBar.getWidth () + slashButton.getX () + slashButton.getWidth ())
        )) {
            return slashButton;
        }
        return null;
    }

    private void onPress (MotionEvent event) {
        x = event.getX ();
        y = event.getY ();
        pressed = true;

        //设置按钮按下样式
        pressedView = findButtonAt (x);
        // The button found at the down position is used only for the pressed highlight; onRelease
        // looks up the button again at the release point.
        if (pressedView != null && pressedView.isEnabled ()) {
            pressedView.setPressed (true);
        }
    }

    private boolean onMove (MotionEvent event) {
        boolean consumed = true;

        float currentX = event.getX ();
        float currentY = event.getY ();
        // Either axis alone reaching 20dp cancels the press. Any move after a cancel also lands
        // here, returns false and moves the anchor to the current point.
        if (!pressed ||
                Math.abs (x - currentX) >= DensityUtils.dpToPx (getContext (), 20.0F) ||
                Math.abs (y - currentY) >= DensityUtils.dpToPx (getContext (), 20.0F)) {
            //划动了,取消事件
            pressed = false;
            consumed = false;

            //设置按钮普通样式
            if (pressedView != null && pressedView.isEnabled ()) {
                pressedView.setPressed (false);
            }

            // Moving the anchor makes later distances count from this point.
            x = currentX;
            y = currentY;
        }

        return consumed;
    }

    private boolean onRelease (MotionEvent event) {
        boolean consumed = false;

        if (pressed) {
            //落点处按钮
            View view = findButtonAt (event.getX ());
            if (view != null && view.isEnabled ()) {
                view.performClick ();
                pressed = false;
                //设置按钮普通样式
                if (pressedView != null && pressedView.isEnabled ()) {
                    pressedView.setPressed (false);
                }
            }

            // The UP counts as consumed whenever a press was still active, even if no enabled
            // button lay under the finger.
            consumed = true;
        }

        return consumed;
    }

}
