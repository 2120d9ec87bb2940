/*
 * Download control that shows one of five children: a start layout, a progress layout, or an
 * install, open or update button. Which child is visible depends only on the State last passed to
 * setButtonState, which refreshState reads. setProgress, setDownloadingText and setDownloadSize
 * change their widgets' content without affecting which child is shown. All five children report
 * taps through one callback that takes no arguments.
 */
package com.zaltetia.gamecenter.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;

public class DownloadButtonBig extends RelativeLayout {

    private LinearLayout rootView;  //父布局
    private LinearLayout startLayout;  //开始下载
    private TextView sizeText; //游戏大小
    private RelativeLayout downloadingLayout; //下载布局
    private ProgressBar progressBar; //下载进度条
    private TextView progressText;  //下载百分比TextView
    private Button installButton;  //安装按钮
    private Button openButton; //打开按钮
    private Button updateButton; //更新按钮

    private DownloadButtonClickListener clickListener;
    private String downloadSize; //下载大小
    /**
     * Defaults to STATE_NORMAL, so the constructor's refreshState shows the start layout with an
     * empty bar.
     */
    private State currentState = State.STATE_NORMAL;
    private Context context;

    public interface DownloadButtonClickListener{
        void onButtonClick();
    }

    public enum State{
        STATE_NORMAL,  //正常(可以开始下载)，不显示进度条
        STATE_DOWNLOADING,  //下载中，显示百分比和进度条
        STATE_PAUSE,  //暂停
        STATE_WAITING,  //等待下载
        STATE_FINISH,  //下载完成(安装)，不显示进度条
        STATE_OPEN,   //打开游戏
        STATE_UPDATE,   //更新游戏
    }

    public DownloadButtonBig(Context context) {
        this(context, null);
    }

    public DownloadButtonBig(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButtonBig(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        //获取View
        View view = View.inflate(this.context, R.layout.layout_download_button_big, this);

        // Inflating with this as root attaches the layout's views as children of this control and
        // returns this, so these lookups search those children.
        rootView = view.findViewById(R.id.ll_root_view);
        // In this layout the start ID must be a LinearLayout to match the field type; a different
        // view type fails at this assignment.
        startLayout = view.findViewById(R.id.btn_start_download);
        sizeText = view.findViewById(R.id.tv_start_download_size);
        downloadingLayout = view.findViewById(R.id.btn_downloading);
        progressBar = view.findViewById(R.id.progress_download);
        progressText = view.findViewById(R.id.tv_download_progress);
        installButton = view.findViewById(R.id.btn_install);
        openButton = view.findViewById(R.id.btn_open);
        updateButton = view.findViewById(R.id.btn_update);

        // Each handler reads clickListener when tapped, so a listener registered later still
        // applies, and earlier taps are ignored.
        startLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onButtonClick();
                }
            }
        });
        downloadingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onButtonClick();
                }
            }
        });
        installButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onButtonClick();
                }
            }
        });
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onButtonClick();
                }
            }
        });
        updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onButtonClick();
                }
            }
        });
        refreshState();
    }

    public void setDownloadButtonListener(DownloadButtonClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Re-applying the same state is not skipped: STATE_NORMAL zeroes the bar again, and
     * STATE_WAITING rewrites the progress text.
     */
    public void setButtonState(State state){
        this.currentState = state;
        refreshState();
    }

    /**
     * Clamps to 0..100, so 250 becomes 100. The bar is set even when the progress layout is
     * hidden.
     */
    public void setProgress(int progress){
        if(progress < 0){
            progress = 0;
        }
        if(progress > 100){
            progress = 100;
        }
        progressBar.setProgress(progress);
    }

    /**
     * TextUtils.isEmpty is true for both null and empty input, which gives the bare label. A size
     * of 120MB gives the label followed by (120MB). refreshState never touches sizeText, so the
     * text survives state changes.
     */
    public void setDownloadSize(String size){
        if(TextUtils.isEmpty(size)){
            sizeText.setText("下载");
        }else{
            sizeText.setText("下载(" + size + ")");
        }
    }

    /**
     * STATE_WAITING replaces this text on entry and does not restore it on exit.
     */
    public void setDownloadingText(String progressStr){
        progressText.setText(progressStr);
    }

    /**
     * All five go GONE first, so only the branch's child remains visible. A null state hides
     * everything.
     */
    private void refreshState(){
        startLayout.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.GONE);
        installButton.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);

        if(currentState == State.STATE_NORMAL){
            startLayout.setVisibility(View.VISIBLE);
            // Zeroing here means a new download starts from an empty bar.
            setProgress(0);
        }else if(currentState == State.STATE_DOWNLOADING){
            downloadingLayout.setVisibility(View.VISIBLE);
        }else if(currentState == State.STATE_PAUSE){
            downloadingLayout.setVisibility(View.VISIBLE);
        }else if(currentState == State.STATE_WAITING){
            downloadingLayout.setVisibility(View.VISIBLE);
            progressText.setText("等待中");
        }else if(currentState == State.STATE_FINISH){
            installButton.setVisibility(View.VISIBLE);
        }else if(currentState == State.STATE_OPEN){
            openButton.setVisibility(View.VISIBLE);
        }else if(currentState == State.STATE_UPDATE){
            updateButton.setVisibility(View.VISIBLE);
        }
    }
}
