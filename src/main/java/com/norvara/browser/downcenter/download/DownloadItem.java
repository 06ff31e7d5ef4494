/*
 * Renders one download as a list row and turns taps on it into download actions. bind fills the
 * row from a DownloadItemInfo: finished downloads show name, size and date, and all others show
 * title, progress bar, speed and an action icon styled by status. updateProgress refreshes the
 * live numbers only for the row whose bound id matches. onClick uses the bound info, so bind must
 * run first: in edit mode it toggles the checkbox, and otherwise it maps status and reason to
 * DownloadCenter calls. When not on Wi-Fi, a start may first show the confirm dialog, whose OK
 * button runs toggleDownload in the background.
 */
package com.norvara.browser.downcenter.download;

import android.app.DownloadManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.CheckableItem;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.downcenter.DownloadActivity;
import com.norvara.browser.downcenter_structure.DownloadCenter;
import com.norvara.browser.downcenter_structure.DownloadInfoValidator;
import com.norvara.browser.downcenter_structure.DownloadItemInfo;
import com.norvara.browser.downcenter_structure.allowlist.UrlAllowList;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.util.NetworkUtils;
import com.norvara.browser.utils.ClickGuard;
import com.norvara.browser.utils.DateFormatter;
import com.norvara.browser.utils.DensityUtils;
import com.norvara.browser.utils.FileOpenUtils;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class DownloadItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{
    private CommonCheckBox1 checkBox;
    private DownloadItemInfo itemInfo;
    private TextView titleView;
    private TextView remainingTimeView;
    private TextView progressTextView;
    private TextView speedView;
    private ProgressBar progressBar;
    private ImageView iconView;
    private ImageView actionIcon;
    private CommonDialog confirmDialog;
    private TextView fileSizeView;
    private TextView dateView;
    private TextView fileNameView;
    private boolean deleting;
    public DownloadItem(Context context) {
        this(context, null);
    }

    /**
     * The order matters: setListeners uses the checkBox that initViews looks up, so initViews must
     * run before it.
     */
    public DownloadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setListeners();
        initDialog();
    }

    /**
     * Converts whole seconds to MM:SS, or HH:MM:SS once an hour is reached. For example, 125 gives
     * "02:05" and 3725 gives hour 1, min 62 % 60 = 2, sec 5, so "01:02:05".
     */
    private String formatDuration(int seconds){
        int hour = seconds / 3600;
        int min = seconds / 60 % 60;
        int sec = seconds % 60;
        return hour == 0 ? String.format("%02d", min) + ":" + String.format("%02d",sec) : String.format("%02d",hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d",sec);
    }

    private void initViews(){
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's children straight to this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.ck, this);
        setBackgroundResource(R.drawable.bd);
        // AbsListView.LayoutParams is the type a list or grid parent expects, and it fixes every
        // row at 76dp tall.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 76.0F)));
        checkBox = (CommonCheckBox1) findViewById(R.id.o8);
        titleView = (TextView) findViewById(R.id.he);
        remainingTimeView = (TextView) findViewById(R.id.tg);
        progressTextView = (TextView) findViewById(R.id.tk);
        speedView = (TextView) findViewById(R.id.tj);
        progressBar = (ProgressBar) findViewById(R.id.th);
        iconView = (ImageView) findViewById(R.id.te);
        actionIcon = (ImageView) findViewById(R.id.tl);
        fileSizeView = (TextView) findViewById(R.id.hg);
        dateView = (TextView) findViewById(R.id.ti);
        fileNameView = (TextView) findViewById(R.id.tf);
    }

    private void updateSizeText(String s){
    }

    private void setListeners(){
        setOnClickListener(this);
        setOnLongClickListener(this);
        checkBox.setOnCheckedChangedListener(new CheckedChangeListener(this));
    }

    private void initDialog(){
        // The dialog is built once per row and reused by every startDownload call that needs
        // confirmation.
        confirmDialog = new CommonDialog(getContext(), R.string.iw, R.string.fn);
        confirmDialog.setCancelButton(
                getContext().getString(R.string.b0),
                new CancelDeleteListener(this));
        confirmDialog.setOkButton(
                getContext().getString(R.string.c8),
                new DeleteConfirmListener(this));
    }
    
    /**
     * Updates arrive for any id, so those for another download, or any before bind, are ignored.
     * Strings and the percent are computed on the calling thread and copied into final locals so
     * the Runnable can capture them. Only the view writes go through TaskRunner.post.
     */
    public void updateProgress(long downLoadId, final long soFarBytes, final long totalBytes, final long speedBytes){
        if(itemInfo != null && downLoadId == itemInfo.mId){
            String progress = "";
            int  pbProgress = 0;
            String speed = "";
            // When the total is unknown (zero or less), only bytes so far are shown, the bar stays
            // at 0 and the remaining-time text stays empty.
            if(totalBytes <= 0){
                progress = FileSizeFormatter.format(soFarBytes);
            }else{
                long soFar = soFarBytes;
                if(soFarBytes < 0){
                    soFar = 0;
                }
                progress = FileSizeFormatter.format(soFar) + "/" + FileSizeFormatter.format(totalBytes);
                // The division is done in double before the cast, so the percent truncates instead
                // of collapsing to 0. For example, 512000 of 2048000 gives 25.
                pbProgress = (int)(soFar * 1.0 / (totalBytes * 1.0) * 100);
                long left = totalBytes - soFar;
                if(left > 0 && speedBytes > 0){
                    // Remaining time is rounded up to whole seconds. For example, 1536000 bytes
                    // left at 102400 B/s gives 15, shown as "00:15".
                    int tm = (int) Math.ceil(left * 1.0 /speedBytes);
                    speed = formatDuration(tm);
                }

            }
             final String text = progress;
            final int percent = pbProgress;
            final String remainingText = speed;
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    progressTextView.setText(text);
                    progressBar.setProgress(percent);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.c6));
                    speedView.setText(FileSizeFormatter.format(speedBytes) + "/s");
                    speedView.setTextColor(getResources().getColor(R.color.bx));
                    remainingTimeView.setText(remainingText);
                }
            });

        }

    }

    /**
     * The row may be reused for another item, so every branch sets visibility on all views it
     * controls. The info object is kept, and later clicks and updates read it.
     */
    public void bind(DownloadItemInfo info){
        itemInfo = info;
        int status = itemInfo.mStatus;
        if(status == DownloadManager.STATUS_SUCCESSFUL){
            fileSizeView.setVisibility(VISIBLE);
            dateView.setVisibility(VISIBLE);
            fileNameView.setVisibility(VISIBLE);
            titleView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            progressTextView.setVisibility(GONE);
            speedView.setVisibility(GONE);
            remainingTimeView.setVisibility(GONE);
            actionIcon.setVisibility(GONE);
            iconView.setImageResource(FileOpenUtils.getFileTypeIcon(itemInfo.getFilename()));
            fileNameView.setText(itemInfo.getFilename());
            fileSizeView.setText(FileSizeFormatter.format(itemInfo.mTotalBytes));
            dateView.setText(DateFormatter.formatTime(itemInfo.mDate));
        }else{
            fileSizeView.setVisibility(GONE);
            dateView.setVisibility(GONE);
            fileNameView.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            progressTextView.setVisibility(VISIBLE);
            speedView.setVisibility(VISIBLE);
            actionIcon.setVisibility(VISIBLE);
            String title = itemInfo.getFilename();
            long currentBytes = itemInfo.mCurrentBytes;
            // If no byte count was recorded, the size of the partial file on disk stands in, when
            // that file exists.
            if(currentBytes <= 0) {
                File download = new File(itemInfo.mFilePath);
                if(download.exists()){
                    currentBytes = download.length();
                }
            }
            int progress = 0;
            String pro;
            if(itemInfo.mTotalBytes <= 0){
                pro = FileSizeFormatter.format(currentBytes);
            }else{
                long soFar = currentBytes;
                if(currentBytes < 0){
                    soFar = 0;
                }
                pro = FileSizeFormatter.format(soFar) + "/" + FileSizeFormatter.format(itemInfo.mTotalBytes);
                // This uses the same percent formula as updateProgress, so bind and live updates
                // agree on the bar position.
                progress = (int)(soFar * 1.0 / (itemInfo.mTotalBytes * 1.0) * 100);
            }
            titleView.setText(title);
            progressTextView.setText(pro);
            iconView.setImageResource(FileOpenUtils.getFileTypeIcon(itemInfo.getFilename()));
            progressBar.setProgress(progress);
            updateSizeText(pro);
            progressTextView.setText(pro);
            // A pending row hides the action icon and remaining time and shows a fixed speed
            // string in place of a rate.
            if(status == DownloadManager.STATUS_PENDING){
                remainingTimeView.setVisibility(GONE);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.c6));
                speedView.setText(R.string.cz);
                speedView.setTextColor(getResources().getColor(R.color.bx));
                actionIcon.setVisibility(GONE);
            }else if(status == DownloadManager.STATUS_RUNNING){
                remainingTimeView.setVisibility(VISIBLE);
                // The speed starts at "0KB/s" until the first updateProgress call replaces it.
                speedView.setText("0KB/s");
                speedView.setTextColor(getResources().getColor(R.color.bx));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.c6));
                actionIcon.setImageResource(R.drawable.ia);
            }else if(status == DownloadManager.STATUS_PAUSED){
                remainingTimeView.setVisibility(GONE);
                speedView.setText(R.string.cy);
                speedView.setTextColor(getResources().getColor(R.color.q));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.c5));
                actionIcon.setImageResource(R.drawable.ib);
            }else if(status == DownloadManager.STATUS_FAILED){
                remainingTimeView.setVisibility(GONE);
                speedView.setText(R.string.cx);
                speedView.setTextColor(getResources().getColor(R.color.c0));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.c5));
                actionIcon.setImageResource(R.drawable.i_);
            }
        }
        // The checkbox appears only in edit mode, and its state comes from info.isChecked so
        // reused rows show the right selection.
        if(itemInfo.isEditing){
            checkBox.setVisibility(VISIBLE);
            if(itemInfo.isChecked){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }
        }else{
            checkBox.setVisibility(GONE);
        }
    }

    /**
     * Retries in every branch. The only difference is that off Wi-Fi, while DownloadCenter is
     * active, the URL is first added to the allow list so later starts of it skip the confirm
     * dialog.
     */
    public void retryDownload(DownloadItemInfo info){
        if(NetworkUtils.isWifiConnected(getContext())){
            DownloadCenter.getInstance().retryDownload(info.mId);
        }else{
            if(DownloadCenter.getInstance().active && !UrlAllowList.getInstance().contains(info.mUrl)){
                UrlAllowList.getInstance().add(info.mUrl);
                DownloadCenter.getInstance().retryDownload(info.mId);
            }else{
                DownloadCenter.getInstance().retryDownload(info.mId);
            }

        }
    }

    /**
     * Calls canResume when isContinuingSupported reports true for the id, and falls back to
     * retryDownload otherwise.
     */
    public void toggleDownload(DownloadItemInfo info){
        if(DownloadCenter.getInstance().isContinuingSupported(info.mId)){
            DownloadCenter.getInstance().canResume(info.mId);
        }else{
            DownloadCenter.getInstance().retryDownload(info.mId);
        }
    }

    /**
     * On Wi-Fi this goes straight to toggleDownload. The dialog's OK path later acts on the row's
     * bound itemInfo, not on this parameter.
     */
    public void startDownload(DownloadItemInfo info){
        if(NetworkUtils.isWifiConnected(getContext())){
            toggleDownload(info);
        }else{
            // Without Wi-Fi, ask first unless the URL is already on the allow list
            if(DownloadCenter.getInstance().active && !UrlAllowList.getInstance().contains(info.mUrl)){
                if(confirmDialog != null){
                    confirmDialog.show();
                }
            }else{
                toggleDownload(info);
            }
        }
    }

    /**
     * Writes the new state back into the bound info so the next bind shows it, then asks
     * DownloadActivity, if it hosts the row, to refresh its selection.
     */
    class CheckedChangeListener implements CheckableItem.OnCheckChangeListener{
        private final DownloadItem owner;

        CheckedChangeListener(DownloadItem owner){
            this.owner = owner;
        }

        @Override
        public void onCheckChanged(View v, boolean isChecked) {
            this.owner.itemInfo.isChecked = isChecked;
            if(this.owner.getContext() instanceof  DownloadActivity){
               ((DownloadActivity)(owner).getContext()).updateSelection();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // In edit mode a tap only flips the checkbox and posts a list-changed event, and no
        // download action runs.
        if(itemInfo.isEditing){
            if(checkBox.isChecked()){
                checkBox.setChecked(false);
            }else{
                checkBox.setChecked(true);
            }
            EventBus.getDefault().post(new DownloadActivity.DownloadListChangedEvent());
        }else{
            // Rapid repeat taps are dropped before any DownloadCenter call is made.
            if(ClickGuard.isFastClick()){
                return;
            }
            boolean continuingSupported = DownloadCenter.getInstance().isContinuingSupported(itemInfo.mId);
            switch(itemInfo.mStatus){
                case DownloadManager.STATUS_PENDING:
                    if(continuingSupported){
                        DownloadCenter.getInstance().pauseDownload(itemInfo.mId);
                        break;
                    }
                    DownloadCenter.getInstance().pauseDownload(itemInfo.mId);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    // A running download is paused on tap unless its reason is 3, in which case
                    // the tap does nothing.
                    if(itemInfo.mReason != 3){
                        if(continuingSupported){
                            DownloadCenter.getInstance().pauseDownload(itemInfo.mId);
                            break;
                        }
                        DownloadCenter.getInstance().pauseDownload(itemInfo.mId);
                    }
                    break;
                case DownloadManager.STATUS_PAUSED:
                    // Paused downloads with reason 11, 12 or 13 get pauseDownload. All others are
                    // validated first, then started when a network is up, or passed to canResume
                    // with a toast when none is.
                    if(itemInfo.mReason != 12 && itemInfo.mReason != 11 && itemInfo.mReason != 13){
                        if(!DownloadInfoValidator.validate(itemInfo)){
                            ToastUtils.getInstance().show(R.string.cr);
                            break;
                        }
                        if(NetworkUtils.isNetworkConnected(getContext())){
                            startDownload(itemInfo);
                            break;
                        }
                        DownloadCenter.getInstance().canResume(itemInfo.mId);
                        ToastUtils.getInstance().show(R.string.fo);
                        break;
                    }
                    DownloadCenter.getInstance().pauseDownload(itemInfo.mId);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    FileOpenUtils.openFile(new File(itemInfo.mFilePath), getContext());
                    break;
                case DownloadManager.STATUS_FAILED:
                    if(!DownloadInfoValidator.validate(itemInfo)){
                        ToastUtils.getInstance().show(R.string.cr);
                        break;
                    }
                    // Reason 1008 retries only with a network, and otherwise only shows a toast.
                    if(itemInfo.mReason == 1008){
                        if(NetworkUtils.isNetworkConnected(getContext())){
                            retryDownload(itemInfo);
                            break;
                        }
                        ToastUtils.getInstance().show(R.string.fo);
                        break;
                    }
                    if(NetworkUtils.isNetworkConnected(getContext())){
                        // Reason 1003 always shows a toast, and stops there when a referer is
                        // present. Without a referer it falls through to the start path below.
                        if(itemInfo.mReason == 1003){
                            ToastUtils.getInstance().show(R.string.d1);
                            if(!TextUtils.isEmpty(itemInfo.mReferer)){
                                break;
                            }
                        }
                        if(itemInfo.mReason == 1001){
                            retryDownload(itemInfo);
                            break;
                        }
                        // This may show the confirm dialog rather than start at once, depending on
                        // Wi-Fi and the allow list.
                        startDownload(itemInfo);
                        break;
                    }
                    DownloadCenter.getInstance().canResume(itemInfo.mId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when the menu is shown. Returning false in edit mode or outside
        // DownloadActivity leaves the press to normal click handling.
        if(!itemInfo.isEditing && (getContext() instanceof DownloadActivity)){
            ((DownloadActivity) getContext()).showItemMenu(itemInfo);
            return true;
        }
        return false;
    }

    class DeleteConfirmListener implements View.OnClickListener{

        private final DownloadItem owner;

        DeleteConfirmListener(DownloadItem owner){
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // Dismisses first, clears the deleting flag, then runs toggleDownload for the bound
            // item through TaskRunner.execute instead of in this click handler.
            confirmDialog.dismiss();
            this.owner.deleting = false;
            class DeleteTask implements Runnable{
                final DeleteConfirmListener owner;

                DeleteTask(DeleteConfirmListener owner){
                    this.owner = owner;
                }

                @Override
                public void run() {
                    owner.owner.toggleDownload(owner.owner.itemInfo);
                }
            }
            TaskRunner.execute(new DeleteTask(DeleteConfirmListener.this));
        }
    }

    /**
     * Cancel only closes the dialog and triggers no download call.
     */
    class CancelDeleteListener implements View.OnClickListener{

        private final DownloadItem owner;

        CancelDeleteListener(DownloadItem owner){
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            confirmDialog.dismiss();
        }
    }
}
