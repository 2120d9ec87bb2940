/*
 * Download control that shows one of five child views chosen by the current State: the start
 * button, the progress layout, or the install, open or update button. setButtonState stores the
 * state and calls refreshState, which decides visibility. setProgress and setDownloadingText only
 * change the progress widgets and never change which child is visible. All five children report
 * taps through one listener callback that takes no arguments, so the tapped view or state is not
 * passed along.
 */
package com.zaltetia.gamecenter.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;

public class DownloadButton extends RelativeLayout {

    private LinearLayout rootView;  //父布局
    private Button startButton;  //开始下载
    private TextView sizeText; //游戏大小
    private RelativeLayout downloadingLayout; //下载布局
    private ProgressBar progressBar; //下载进度条
    private TextView progressText;  //下载百分比TextView
    private Button installButton;  //安装按钮
    private Button openButton; //打开按钮
    private Button updateButton; //更新按钮

    private DownloadButtonClickListener clickListener;
    /**
     * Starts as STATE_NORMAL, so the refreshState call at the end of the constructor shows the
     * start button and zeroes the bar before any caller sets a state.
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

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        //获取View
        View view = View.inflate(this.context, R.layout.layout_download_button, this);

        // View.inflate with this as root attaches the layout's views as children of this control
        // and returns this, so these lookups search those children. Each ID must resolve in
        // layout_download_button to a view of the field's type.
        rootView = view.findViewById(R.id.ll_root_view);
        startButton = view.findViewById(R.id.btn_start_download);
        sizeText = view.findViewById(R.id.tv_start_download_size);
        downloadingLayout = view.findViewById(R.id.btn_downloading);
        progressBar = view.findViewById(R.id.progress_download);
        progressText = view.findViewById(R.id.tv_download_progress);
        installButton = view.findViewById(R.id.btn_install);
        openButton = view.findViewById(R.id.btn_open);
        updateButton = view.findViewById(R.id.btn_update);

        // Each handler reads clickListener at tap time, so a listener registered after
        // construction still applies, and taps made before one is set do nothing.
        startButton.setOnClickListener(new OnClickListener() {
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
     * The same state is not skipped: setting STATE_NORMAL again resets the bar to 0, and setting
     * STATE_WAITING again rewrites the progress text.
     */
    public void setButtonState(State state){
        this.currentState = state;
        refreshState();
    }

    /**
     * Clamps to 0..100 before applying, so 130 becomes 100 and -5 becomes 0. The bar is updated
     * even while the progress layout is hidden.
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
     * Entering STATE_WAITING overwrites this text, and leaving that state does not restore it, so
     * the waiting text stays until this is called again.
     */
    public void setDownloadingText(String progressStr){
        progressText.setText(progressStr);
    }

    /**
     * Hiding all five first leaves the chosen branch's view as the only one visible; without it,
     * the view from the previous state would stay on screen. A null currentState matches no branch
     * and leaves everything hidden.
     */
    private void refreshState(){
        startButton.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.GONE);
        installButton.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);

        if(currentState == State.STATE_NORMAL){
            startButton.setVisibility(View.VISIBLE);
            // Returning to NORMAL empties the bar, so the next download starts from 0 instead of
            // the last value shown.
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
