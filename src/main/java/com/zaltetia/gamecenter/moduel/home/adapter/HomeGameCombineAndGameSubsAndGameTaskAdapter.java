/*
 * Builds the home screen's mixed list. Rows 1, 3 and 5 are fixed sections for the anli wall, the
 * new-game subscriptions and the task list. Every other row shows one combineList entry: either a
 * banner that opens a web page, a game or a combine page, or a game recommendation card with a
 * DownloadButton. Each setter swaps in its data (an empty list for null) and refreshes only its
 * own row, while setCombineList rebinds every row. Recommendation cards find the OkDownload task
 * keyed by the game id and attach a ListDownloadListener that redraws the card's button as
 * progress arrives. startDownload creates, resumes, pauses, installs or launches, depending on the
 * task status and the installed app version.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.maning.updatelibrary.InstallUtils;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.gamecenter.bean.home.HomeAnliModel;
import com.zaltetia.gamecenter.bean.home.HomeGameCombineListModel;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.AnliwallActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.GameCombineActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.NewGameSubsActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.TaskCenterActivity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.utils.ViewUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.gamecenter.view.SpacesItemDecoration;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * Row layout: combine rows fill positions 0, 2 and 4 and then every position from 6 onward, with
 * the three sections placed between them. With five combine entries the rows are combine, anli,
 * combine, subs, combine, task, combine, combine.
 */
public class HomeGameCombineAndGameSubsAndGameTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; onCreateViewHolder also falls back to the combine
     * layout for any other value.
     */
    private static final int TYPE_COMBINE = 0;
    private static final int TYPE_NEW_GAME_SUBS = 1;
    private static final int TYPE_ANLI = 2;
    private static final int TYPE_TASK = 3;

    /**
     * Banner and recommendation entries, replaced as a whole by setCombineList; the setters and
     * getItemCount keep this list non-null.
     */
    private ArrayList<HomeGameCombineListModel> combineList = new ArrayList<>();
    private ArrayList<GameModel> gameList = new ArrayList<>();
    /**
     * Shown in the subscription row only when positive.
     */
    private int subscribeCount;
    private ArrayList<TaskModel> taskList = new ArrayList<>();
    private ArrayList<HomeAnliModel> anliList = new ArrayList<>();
    /**
     * Maps an adapter position to the recommendation model first bound there, so
     * loadDownloadTasks(true) can rebind exactly those rows; only the keys are read.
     */
    private HashMap<Integer, HomeGameCombineListModel> downloadingCombineItems = new HashMap<>();

    private Context context;
    /**
     * Participant total shown in the anli row; it is independent of anliList.size().
     */
    private int anliCount;
    /**
     * Created on the first bind that has games, then reused and fed new lists through
     * setGameModels.
     */
    private HomeNewGameSubsAdapter newGameSubsAdapter;
    /**
     * Filled by loadDownloadTasks from every record in the OkGo download database.
     */
    private ArrayList<DownloadTask> downloadTasks;
    private LayoutInflater inflater;

    /**
     * The context inflates views, loads images and starts activities; startDownload casts it to
     * FragmentActivity to install an APK, so that path needs an activity context.
     */
    public HomeGameCombineAndGameSubsAndGameTaskAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Restores the download tasks with fromTasks false because the notifyDataSetChanged that
     * follows rebinds every row anyway, including the recommendation cards.
     */
    public void setCombineList(ArrayList<HomeGameCombineListModel> combineList) {
        if (combineList != null) {
            this.combineList = combineList;
        } else {
            this.combineList = new ArrayList<>();
        }

        loadDownloadTasks(false);
        notifyDataSetChanged();
    }

    /**
     * Position 3 is the subscription row in getItemViewType, so only that row is rebound.
     */
    public void setGameList(ArrayList<GameModel> gameList) {
        if (gameList != null) {
            this.gameList = gameList;
        } else {
            this.gameList = new ArrayList<>();
        }
        notifyItemChanged(3);
    }

    /**
     * Rebinds row 3, where the count is rendered next to the subscribed games.
     */
    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
        notifyItemChanged(3);
    }


    /**
     * The list feeds the horizontal anli recycler, and count becomes the highlighted participant
     * number; only row 1 is rebound.
     */
    public void setAnliData(ArrayList<HomeAnliModel> anliList, int count) {
        if (anliList != null) {
            this.anliList = anliList;
        } else {
            this.anliList = new ArrayList<>();
        }

        anliCount = count;
        notifyItemChanged(1);
    }

    /**
     * Row 5 is the task section; its adapter is rebuilt on that bind.
     */
    public void setTaskList(ArrayList<TaskModel> taskList) {
        if (taskList != null) {
            this.taskList = taskList;
        } else {
            this.taskList = new ArrayList<>();
        }
        notifyItemChanged(5);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chooses the layout by view type, and any type other than the three sections gets the
        // combine layout.
        if (viewType == TYPE_NEW_GAME_SUBS) {
            View view = inflater.inflate(R.layout.layout_item_home_new_game_sub_parent, parent, false);
            return new MyViewHolderNewGameSubs(view);
        } else if (viewType == TYPE_TASK) {
            View view = inflater.inflate(R.layout.layout_item_home_fuli_task_parent, parent, false);
            return new MyViewHolderTask(view);
        }else if (viewType == TYPE_ANLI){
            View view = inflater.inflate(R.layout.layout_item_home_anliwall_parent, parent, false);
            return new MyViewHolderAnli(view);
        }

        View view = inflater.inflate(R.layout.layout_item_home_combine_parent, parent, false);
        return new MyViewHolderCombine(view);
    }

    /**
     * Dispatches on the holder class, which getItemViewType fixed from the position, so each
     * branch reads only its own data.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolderCombine) {
            MyViewHolderCombine combineHolder = (MyViewHolderCombine) holder;

            // With no combine entries every combine row collapses to nothing visible.
            if (combineList.size() == 0) {
                combineHolder.combineLayout.setVisibility(View.GONE);
                combineHolder.recommendLayout.setVisibility(View.GONE);
                return;
            }
            // Both layouts are reset because a recycled holder may still show the layout from its
            // previous row.
            combineHolder.combineLayout.setVisibility(View.GONE);
            combineHolder.recommendLayout.setVisibility(View.GONE);
            // With one entry only row 0 shows it; rows 2 and 4 stay hidden.
            if (combineList.size() == 1) {
                if (position != 0) {
                    combineHolder.combineLayout.setVisibility(View.GONE);
                    combineHolder.recommendLayout.setVisibility(View.GONE);
                    return;
                }
                combineHolder.combineLayout.setVisibility(View.VISIBLE);
                combineHolder.recommendLayout.setVisibility(View.VISIBLE);
            }
            // with two items the third slot has no model and stays hidden
            if (combineList.size() == 2 && position == 4) {
                return;
            }

            HomeGameCombineListModel model;
            // Maps the position to an index: 0→0, 2→1, 4→2, and from 6 on position-3 (6→3, 7→4),
            // matching the row count from getItemCount.
            if (position == 0) {
                model = combineList.get(0);
            } else if (position == 2) {
                model = combineList.get(1);
            } else if (position == 4) {
                model = combineList.get(2);
            } else {
                model = combineList.get(position-3);
            }

            // A null entry leaves the row with both layouts hidden.
            if (model == null) return;


            String contentType = model.getContentType();
            // Types "5" and "6" render a game recommendation card; every other type renders a
            // banner.
            if ("5".equals(contentType) || "6".equals(contentType)) {
                // Keeps the first model recorded for a position; later binds of the same position
                // do not replace it.
                if (!downloadingCombineItems.containsKey(position)) {
                    downloadingCombineItems.put(position, model);
                }
                combineHolder.combineLayout.setVisibility(View.GONE);
                combineHolder.recommendLayout.setVisibility(View.VISIBLE);
                combineHolder.recommendTitleText.setVisibility(View.VISIBLE);
                combineHolder.updateTitleText.setVisibility(View.GONE);
                combineHolder.updateContentText.setVisibility(View.GONE);
                // Clears text a recycled holder may carry, so a type "5" card never shows old
                // update notes.
                combineHolder.updateContentText.setText("");

                String gameUpdateContents = model.getGameUpdateContents();
                // Only type "6" with non-empty update notes swaps the recommend title for the
                // update title and content.
                if ("6".equals(contentType) && !TextUtils.isEmpty(gameUpdateContents)) {
                    combineHolder.recommendTitleText.setVisibility(View.GONE);
                    combineHolder.updateTitleText.setVisibility(View.VISIBLE);
                    combineHolder.updateContentText.setVisibility(View.VISIBLE);
                    combineHolder.updateContentText.setText(gameUpdateContents);
                }

                Glide.with(context).load(model.getImgUrl()).apply(GlideUtils.getDefaultOptions()).into(combineHolder.recommendBgImage);
                // Captured as final so the click listeners below open details for this row's game.
                final GameModel gameModel = model.getGameInfo();
                // Without game info only the background image is shown, and the download wiring
                // below is skipped.
                if (gameModel == null) {
                    combineHolder.gameItemLayout.setVisibility(View.GONE);
                    return;
                }

                combineHolder.gameItemLayout.setVisibility(View.VISIBLE);
                combineHolder.recommendBgImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startGameDetails(context, gameModel);
                    }
                });
                combineHolder.gameItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startGameDetails(context, gameModel);
                    }
                });
                combineHolder.gameNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startGameDetails(context, gameModel);
                    }
                });
                combineHolder.labelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startGameDetails(context, gameModel);
                    }
                });

                // This must come before updateButtonState and bindGame, because both read the
                // holder's gameModel.
                combineHolder.setGameModel(gameModel);

                // Download tasks are keyed by the game id as a string, the same tag startDownload
                // uses when it creates them.
                DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(gameModel.getId()));
                String tag = "";
                if (task != null) {
                    // The listener and the holder get the same String object from progress.tag,
                    // which onProgress later compares by reference.
                    tag = getDownloadTag(task);
                    task.register(new ListDownloadListener(tag, combineHolder));
                    // Draws the button from the saved progress immediately, without waiting for
                    // the next callback.
                    combineHolder.updateButtonState(task.progress);
                } else {
                    combineHolder.updateButtonState(null);
                }

                // A recycled holder gets the new tag even when it is empty, so listeners from its
                // previous game stop matching it.
                combineHolder.setTag(tag);
                combineHolder.setDownloadTask(task);
                // The holder passes itself to the listener that startDownload registers for a new
                // download.
                combineHolder.setCombineHolder(combineHolder);

                // Reads the gameModel, downloadTask and combineHolder set just above, so it must
                // run after them.
                combineHolder.bindGame();

                combineHolder.friendsRootLayout.setVisibility(View.GONE);
                combineHolder.friendsLayout.removeAllViews();
                List<String> imgUrls = model.getImgUrls();
                combineHolder.friendsLayout.removeAllViews();
                // Inflates one round avatar for each friend image URL.
                if (imgUrls != null && imgUrls.size() > 0) {
                    combineHolder.friendsRootLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < imgUrls.size(); i++) {
                        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_small_friends, combineHolder.friendsLayout, false);
                        CircleImageView imageView = view.findViewById(R.id.iv_icon);
                        if (i > 0) {
                            // Pulls every avatar after the first 4dp to the left so they overlap.
                            // With three URLs, the second and third each overlap their left
                            // neighbour.
                            ViewUtils.setMargins(view, -SizeUtils.dp2px(4), 0, 0, 0);
                        }
                        combineHolder.friendsLayout.addView(view);
                        Glide.with(context).asBitmap().load(imgUrls.get(i)).apply(GlideUtils.getDefaultOptions()).into(imageView);
                    }
                } else {
                    combineHolder.friendsRootLayout.setVisibility(View.GONE);
                    combineHolder.friendsLayout.removeAllViews();
                }
            } else {
                // Banner card: tapping it routes through onCombineItemClick by content type.
                combineHolder.combineLayout.setVisibility(View.VISIBLE);
                combineHolder.recommendLayout.setVisibility(View.GONE);
                combineHolder.combineLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCombineItemClick(model);
                    }
                });

                // Title and subtitle are hidden and cleared first, so a recycled holder never
                // shows stale text.
                combineHolder.combineTitle.setVisibility(View.GONE);
                combineHolder.combineTitle.setText("");
                combineHolder.combineSubTitle.setVisibility(View.GONE);
                combineHolder.combineSubTitle.setText("");

                String title = model.getTitle();
                String subtitle = model.getSubtitle();
                // The subtitle is shown only when a title exists, and the image then loads with
                // the default options above the title strip.
                if (!TextUtils.isEmpty(title)) {
                    combineHolder.bottomTitleLayout.setVisibility(View.VISIBLE);
                    combineHolder.combineTitle.setVisibility(View.VISIBLE);
                    combineHolder.combineTitle.setText(title);

                    if (!TextUtils.isEmpty(subtitle)) {
                        combineHolder.combineSubTitle.setVisibility(View.VISIBLE);
                        combineHolder.combineSubTitle.setText(subtitle);
                    }
                    Glide.with(context).load(model.getImgUrl()).apply(GlideUtils.getDefaultOptions()).into(combineHolder.combineImage);
                } else {
                    // With no title the strip is hidden and the image's bottom corners are rounded
                    // by 8, so the card keeps a rounded bottom edge.
                    combineHolder.bottomTitleLayout.setVisibility(View.GONE);
                    Glide.with(context).load(model.getImgUrl()).apply(GlideUtils.getCornerOptions(8, RoundedCornersTransformation.CornerType.BOTTOM)).into(combineHolder.combineImage);
                }

            }

        } else if (holder instanceof MyViewHolderNewGameSubs) {
            // The subscription row hides itself when there are no games.
            MyViewHolderNewGameSubs newGameSubscribeHolder = (MyViewHolderNewGameSubs) holder;
            if (gameList.size() <= 0) {
                newGameSubscribeHolder.subscribeLayout.setVisibility(View.GONE);
            } else {
                newGameSubscribeHolder.subscribeLayout.setVisibility(View.VISIBLE);
                // One inner adapter is shared across binds; later binds only hand it the current
                // gameList.
                if (newGameSubsAdapter == null) {
                    newGameSubsAdapter = new HomeNewGameSubsAdapter(context, gameList);
                    newGameSubscribeHolder.subscribeRecycler.setAdapter(newGameSubsAdapter);
                } else {
                    newGameSubsAdapter.setGameModels(gameList);
                }
                // A newly created or recycled holder's recycler may not hold the shared adapter
                // yet, so it is attached here.
                if (newGameSubscribeHolder.subscribeRecycler.getAdapter() != newGameSubsAdapter) {
                    newGameSubscribeHolder.subscribeRecycler.setAdapter(newGameSubsAdapter);
                }

                newGameSubscribeHolder.moreSubscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, NewGameSubsActivity.class));
                    }
                });

                // The text is cleared first, so a count of zero or less shows nothing. applyLink
                // then colours the number inside the sentence.
                newGameSubscribeHolder.subCountText.setText("");
                if (subscribeCount > 0) {
                    newGameSubscribeHolder.subCountText.setText("已有" + subscribeCount + "人进行预约");
                    LinkUtils.applyLink(context, subscribeCount + "", newGameSubscribeHolder.subCountText, R.color.yxColorMain, null);
                }

            }
        } else if (holder instanceof MyViewHolderTask) {
            // A new HomeFuliTaskAdapter is built on every bind of row 5.
            MyViewHolderTask taskHolder = (MyViewHolderTask) holder;
            if (taskList.size() <= 0) {
                taskHolder.fuliLayout.setVisibility(View.GONE);
            } else {
                taskHolder.fuliLayout.setVisibility(View.VISIBLE);
                HomeFuliTaskAdapter adapter = new HomeFuliTaskAdapter(context, taskList);
                taskHolder.fuliRecycler.setAdapter(adapter);
                taskHolder.moreFuliButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the task centre needs a logged-in user; otherwise the phone
                        // login screen is opened instead.
                        if (!UserUtils.isLoggedIn()) {
                            IntentUtils.startPhoneLoginDefault(context);
                            return;
                        }
                        context.startActivity(new Intent(context, TaskCenterActivity.class));
                    }
                });
            }
        } else if (holder instanceof MyViewHolderAnli) {
            // The anli row hides itself when the list is empty. The count line is hidden again on
            // each bind and shown only for a positive anliCount.
            MyViewHolderAnli anliHolder = (MyViewHolderAnli) holder;
            if (anliList.size() <= 0) {
                anliHolder.anliLayout.setVisibility(View.GONE);
            } else {
                anliHolder.anliLayout.setVisibility(View.VISIBLE);
                anliHolder.countText.setVisibility(View.GONE);
                if (anliCount > 0) {
                    anliHolder.countText.setVisibility(View.VISIBLE);
                    anliHolder.countText.setText("已有" + anliCount + "玩家参与");
                    LinkUtils.applyLink(context, String.valueOf(anliCount), anliHolder.countText, R.color.yxColorMain, null);
                }
                // Like the task row, a fresh inner adapter is created on every bind.
                HomeAnliwallAdapter adapter = new HomeAnliwallAdapter(context, anliList);
                anliHolder.anliRecycler.setAdapter(adapter);
                anliHolder.moreAnliButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, AnliwallActivity.class));
                    }
                });
            }
        }
    }

    /**
     * Routes a banner tap. Type "4" with a link opens the WebView; types "5"/"6" with game info
     * open game details. Everything else, including type "4" without a link, opens the combine
     * page by the model id.
     */
    private void onCombineItemClick(HomeGameCombineListModel model) {
        if (model == null) return;

        String contentType = model.getContentType();
        String linkUrl = model.getLinkUrl();
        if ("4".equals(contentType) && !TextUtils.isEmpty(linkUrl)) {
            WebViewIntentModel intentModel = new WebViewIntentModel();
            intentModel.setWebUrl(linkUrl);
            WebViewActivity.start(context, intentModel);
        } else {
            GameModel gameInfo = model.getGameInfo();
            if (("5".equals(contentType) || "6".equals(contentType)) && gameInfo != null) {
                IntentUtils.startGameDetails(context, gameInfo);
            } else {
                GameCombineActivity.startByContentId(context, String.valueOf(model.getId()));
            }
        }

    }

    /**
     * Reserves at least three combine rows so the sections stay at positions 1, 3 and 5. Two
     * entries give 3+3 = 6 rows; five entries give 5+3 = 8.
     */
    @Override
    public int getItemCount() {
        // Replaces any null list with an empty one before sizes are read here and in
        // onBindViewHolder.
        if (combineList == null) {
            combineList = new ArrayList<>();
        }
        if (gameList == null) {
            gameList = new ArrayList<>();
        }
        if (anliList == null) {
            anliList = new ArrayList<>();
        }
        if (taskList == null) {
            taskList = new ArrayList<>();
        }

        return (combineList.size() < 3 ? 3 : combineList.size()) + 3;
    }

    /**
     * Unregisters, from every task OkDownload holds, the listeners stored under that task's own
     * tag; those are the tags the ListDownloadListeners were created with.
     */
    public void refreshDownloadStates() {
        for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
            task.unRegister(getDownloadTag(task));
        }
    }

    /**
     * The progress tag is the game id string the task was created with, and listeners are
     * registered under it.
     */
    private String getDownloadTag(DownloadTask task) {
        return task.progress.tag;
    }

    /**
     * Rebuilds OkDownload tasks from every saved download record. With fromTasks true it also
     * rebinds each row that has shown a recommendation card, so those buttons pick up the restored
     * tasks.
     */
    public void loadDownloadTasks(boolean fromTasks) {

        // The cast assumes OkDownload.restore returns an ArrayList.
        downloadTasks = (ArrayList<DownloadTask>) OkDownload.restore(DownloadManager.getInstance().getAll());
        if (fromTasks) {
            for (Integer pos : downloadingCombineItems.keySet()) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Fixed section positions; all other positions are combine rows, matching the index mapping in
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 1) {
            return TYPE_ANLI;
        }else if (position == 3) {
            return TYPE_NEW_GAME_SUBS;
        } else if (position == 5) {
            return TYPE_TASK;
        }
        return TYPE_COMBINE;
    }

    /**
     * One holder serves both the banner and the recommendation card. It also keeps the game, task
     * and tag of its current row, which the download button and its listener need.
     */
    public class MyViewHolderCombine extends RecyclerView.ViewHolder {
        private RelativeLayout combineLayout;
        private RelativeLayout recommendLayout;
        private ImageView combineImage;
        private TextView combineTitle;
        private TextView combineSubTitle;
        private LinearLayout bottomTitleLayout;
        private ImageView recommendBgImage;
        private ImageView iconImage;
        private DownloadButton downloadButton;
        private TextView gameNameText;
        private LinearLayout labelLayout;
        private LinearLayout serverTimeLayout;
        private TextView serverTimeText;
        private TextView serverNameText;
        private TextView joinCountText;
        private RelativeLayout gameItemLayout;
        private TextView descText;
        private LinearLayout friendsRootLayout;
        private LinearLayout friendsLayout;
        private TextView recommendTitleText;
        private TextView updateTitleText;
        private TextView updateContentText;

        /**
         * Per-bind state written by onBindViewHolder. The tag is the String object shared with
         * this holder's ListDownloadListener, and combineHolder is this same holder, passed to new
         * listeners.
         */
        private GameModel gameModel;
        private DownloadTask downloadTask;
        private String tag;
        private MyViewHolderCombine combineHolder;

        public MyViewHolderCombine(View itemView) {
            super(itemView);
            combineLayout = (RelativeLayout) itemView.findViewById(R.id.rl_game_combine_item);
            recommendLayout = (RelativeLayout) itemView.findViewById(R.id.rl_game_recommend_item);
            combineImage = (ImageView) itemView.findViewById(R.id.iv_game_combine);
            combineTitle = (TextView) itemView.findViewById(R.id.tv_combine_title);
            combineSubTitle = (TextView) itemView.findViewById(R.id.tv_combine_sub_title);
            bottomTitleLayout = (LinearLayout) itemView.findViewById(R.id.ll_bottom_title);
            recommendBgImage = (ImageView) itemView.findViewById(R.id.iv_recommend_icon_bg);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
            downloadButton = (DownloadButton) itemView.findViewById(R.id.btn_download);
            gameNameText = (TextView) itemView.findViewById(R.id.tv_game_name);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.ll_important_lable);
            serverTimeLayout = (LinearLayout) itemView.findViewById(R.id.ll_game_server_time);
            serverTimeText = (TextView) itemView.findViewById(R.id.tv_game_server_time);
            serverNameText = (TextView) itemView.findViewById(R.id.tv_game_server_name);
            joinCountText = (TextView) itemView.findViewById(R.id.tv_game_join_count);
            gameItemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_game_item);
            descText = (TextView) itemView.findViewById(R.id.tv_game_des);
            friendsRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_game_friends_root);
            friendsLayout = (LinearLayout) itemView.findViewById(R.id.ll_game_friends);
            recommendTitleText = (TextView) itemView.findViewById(R.id.tv_title_recommend);
            updateTitleText = (TextView) itemView.findViewById(R.id.tv_title_update);
            updateContentText = (TextView) itemView.findViewById(R.id.tv_update_content);
            // The item layout may carry placeholder labels and friend avatars, so both containers
            // are emptied before any bind.
            labelLayout.removeAllViews();
            friendsLayout.removeAllViews();

            // Both images take the screen width less 14dp on each side, at a 347:140 ratio. If the
            // screen is 1080px and dp2px(14) returns 42, the width is 1080-84 = 996 and the height
            // is 996*140/347 = 401.
            int wid = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(14) * 2;
            int hei = (int) (wid * 140f / 347f);
            ViewGroup.LayoutParams layoutParams2 = recommendBgImage.getLayoutParams();
            layoutParams2.height = hei;
            layoutParams2.width = wid;
            recommendBgImage.setLayoutParams(layoutParams2);

            ViewGroup.LayoutParams layoutParams = combineImage.getLayoutParams();
            layoutParams.height = hei;
            layoutParams.width = wid;
            combineImage.setLayoutParams(layoutParams);
        }

        public void setCombineHolder(MyViewHolderCombine combineHolder) {
            this.combineHolder = combineHolder;
        }

        public void setDownloadTask(DownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        public void setGameModel(GameModel gameModel) {
            this.gameModel = gameModel;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return this.tag;
        }

        /**
         * Maps the download progress onto a DownloadButton state. With no task, the button shows
         * normal, or open or update when the package is installed, depending on whether the
         * installed version name equals the game's version.
         */
        public void updateButtonState(Progress progress) {
            if (progress == null) {
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);

                boolean appInstalled = AppUtils.isAppInstalled(gameModel.getPackageName());
                if (appInstalled) {
                    String installedVersion = AppUtils.getAppVersionName(gameModel.getPackageName());
                    if (!TextUtils.equals(installedVersion, gameModel.getVersion())) {
                        downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    }
                }
                return;
            }

            // A record with bytes on disk but status NONE, as a restored task can be, is treated
            // as paused, so the button offers to resume at its saved percentage.
            if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == Progress.NONE) {
                progress.status = Progress.PAUSE;
            }
            // extra1 holds the GameModel saved when the download started. A version different from
            // the current game means the file is outdated, so the button offers an update.
            GameModel curInfo = (GameModel) progress.extra1;

            if (!TextUtils.equals(gameModel.getVersion(), curInfo.getVersion())) {
                downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                return;
            }

            // Percent done in whole numbers: 30MB of 120MB gives 25. A zero or unknown total shows
            // 0 rather than dividing by zero.
            int rate = progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize);
            switch (progress.status) {
                case Progress.NONE:
                    downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                    break;
                case Progress.WAITING:
                    downloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                    break;
                // Paused and failed downloads look the same, labelled "继续" at their saved
                // percentage, and a tap resumes either one.
                case Progress.PAUSE:
                case Progress.ERROR:
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    downloadButton.setProgress(rate);
                    break;
                case Progress.LOADING:
                    downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    downloadButton.setDownloadingText("下载中");
                    downloadButton.setProgress(rate);
                    break;
                // A finished file offers install unless the installed app already has the
                // downloaded version, in which case the button offers open.
                case Progress.FINISH:
                    GameModel gameModel = (GameModel) progress.extra1;
                    boolean appInstalled = AppUtils.isAppInstalled(gameModel.getPackageName());

                    if (appInstalled) {
                        String installedVersion = AppUtils.getAppVersionName(gameModel.getPackageName());
                        if (!TextUtils.equals(installedVersion, gameModel.getVersion())) {
                            downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                        } else {
                            downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                        }
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                    }
            }
        }

        /**
         * Fills the card's game details and sets the download button's click action; it needs
         * setGameModel first.
         */
        public void bindGame() {
            // Names longer than 10 characters are cut to 10 plus "..", so a 12-character name
            // shows its first 10 and the two dots.
            if (gameModel.getGameName().length() > 10) {
                gameNameText.setText(gameModel.getGameName().substring(0, 10) + "..");
            } else {
                gameNameText.setText(gameModel.getGameName());
            }
            serverTimeLayout.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            // With a server time the row shows the formatted date and server name; otherwise it
            // shows the slogan. The time string must match the pattern given to TimeUtils.parse.
            String wlkTime = gameModel.getWlkTime();
            if (!TextUtils.isEmpty(wlkTime)) {
                serverTimeLayout.setVisibility(View.VISIBLE);
                String dateStr = TimeUtils.format(TimeUtils.parse(wlkTime, "yyyy-MM-dd HH:mm:ss:SSS"), "MM月dd日 HH:mm");
                serverTimeText.setText(dateStr);
                serverNameText.setText(gameModel.getServerName());
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(gameModel.getGameSlogan());
            }
            joinCountText.setText(gameModel.getTotalDownloadNum() + "人在玩");

            Glide.with(context).load(gameModel.getLogoUrl()).apply(GlideUtils.getRoundedOptions(15)).into(iconImage);
            // Labels are rebuilt from scratch on each bind, so a recycled holder never keeps the
            // previous game's labels.
            labelLayout.removeAllViews();
            String majorName = gameModel.getMajorName();
            if (!TextUtils.isEmpty(majorName)) {
                // majorName is a comma-separated list. The two labels with flag drawables show as
                // images, and every other label shows as text.
                String[] majors = majorName.split(",");
                for (int i = 0; i < majors.length; i++) {
                    String label = majors[i];
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_item_lable_major, null);
                    TextView labelText = view.findViewById(R.id.tv_lable);
                    ImageView bgImage = view.findViewById(R.id.iv_lable);
                    labelText.setVisibility(View.GONE);
                    bgImage.setVisibility(View.GONE);

                    if ("热游".equals(label)) {
                        bgImage.setVisibility(View.VISIBLE);
                        bgImage.setImageResource(R.drawable.game_icon_flag_hot);
                    } else if ("新游".equals(label)) {
                        bgImage.setVisibility(View.VISIBLE);
                        bgImage.setImageResource(R.drawable.game_icon_flag_new);
                    } else {
                        labelText.setVisibility(View.VISIBLE);
                        labelText.setText(label);
                    }
                    labelLayout.addView(view);
                }
            }

            // Installed with the same version: the tap launches the app. Not installed, or a
            // different installed version: the tap goes to startDownload, which picks the action
            // from the task's status.
            downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
                @Override
                public void onButtonClick() {
                    if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                        String installedVersion = AppUtils.getAppVersionName(gameModel.getPackageName());
                        if (!TextUtils.equals(installedVersion, gameModel.getVersion())) {
                            startDownload();
                        } else {
                            AppUtils.launchApp(gameModel.getPackageName());
                        }
                    } else {
                        startDownload();
                    }
                }
            });
        }


        /**
         * With no task it creates, saves and starts one. With a task it first checks the version
         * and URL, then acts on the status: start or resume, pause, do nothing while waiting, or
         * install or launch once finished.
         */
        private void startDownload() {
            if (downloadTask == null) {
                // Rejects a URL that MDownloadUtils does not accept as an APK and shows a toast
                // instead of creating a task.
                if (!MDownloadUtils.isApkUrl(gameModel.getGameUrl())) {
                    ToastUtils.show("下载地址异常，请重新刷新");
                    return;
                }

                GetRequest<File> request = OkGo.<File>get(gameModel.getGameUrl());
                // The tag is the game id, the same key onBindViewHolder uses to find the task
                // later. The listener gets this same String object, so its reference check in
                // onProgress matches this holder.
                tag = String.valueOf(gameModel.getId());
                // save() stores the record in the download database, which loadDownloadTasks
                // restores from.
                downloadTask = OkDownload.request(tag, request)
                        .extra1(gameModel)
                        .save().register(new ListDownloadListener(tag, combineHolder));

                downloadTask.start();

                MDownloadUtils.reportDownloadedGame(gameModel);

                return;
            }

            Progress progress = downloadTask.progress;
            GameModel curInfo = (GameModel) progress.extra1;

            // The saved task is for a different version, so it is removed with its file. The
            // recursive call then takes the no-task path and downloads the current version.
            if (!TextUtils.equals(gameModel.getVersion(), curInfo.getVersion())) {
                downloadTask.remove(true);
                downloadTask = null;
                startDownload();
                return;
            }

            // The URL check reads the stored game info, because the task was created from that
            // URL.
            if (!MDownloadUtils.isApkUrl(curInfo.getGameUrl())) {
                downloadTask.remove(true);
                ToastUtils.show("下载地址异常，请重新刷新");
                return;
            }

            switch (progress.status) {
                case Progress.NONE:
                case Progress.PAUSE:
                case Progress.ERROR:
                    // Resuming needs a connection. Offline, the task is saved and kept paused, and
                    // the toast tells the user to check the network.
                    if (NetworkUtils.isConnected()) {
                        downloadTask.save();
                        downloadTask.start();
                        downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    } else {
                        ToastUtils.show("网络连接异常，请检查网络设置");
                        downloadTask.save();
                        downloadTask.pause();
                    }

                    break;
                // Tapping during a download pauses it and updates the button directly, without
                // waiting for a listener callback.
                case Progress.LOADING:
                    downloadTask.save();
                    downloadTask.pause();
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    break;

                // A queued task ignores taps until OkDownload starts it.
                case Progress.WAITING:
                    break;
                case Progress.FINISH:

                    if (AppUtils.isAppInstalled(curInfo.getPackageName())) {
                        String installedVersion = AppUtils.getAppVersionName(curInfo.getPackageName());
                        // An installed app is replaced only when the downloaded version is known
                        // and differs; otherwise the installed app is launched.
                        if (!TextUtils.isEmpty(curInfo.getVersion()) && !TextUtils.equals(installedVersion, curInfo.getVersion())) {
                            // The APK path comes from the finished progress; the cast needs the
                            // adapter's context to be a FragmentActivity.
                            InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                        } else {
                            AppUtils.launchApp(curInfo.getPackageName());
                        }
                    } else
                        InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                    break;
            }
        }

    }


    /**
     * Holder for the task row. Its horizontal recycler receives a new adapter on each bind.
     */
    public class MyViewHolderTask extends RecyclerView.ViewHolder {

        private LinearLayout fuliLayout;
        private LinearLayout moreFuliButton;
        private RecyclerView fuliRecycler;

        public MyViewHolderTask(View itemView) {
            super(itemView);
            fuliLayout = (LinearLayout) itemView.findViewById(R.id.ll_fuli);
            moreFuliButton = (LinearLayout) itemView.findViewById(R.id.btn_more_fuli);
            fuliRecycler = itemView.findViewById(R.id.recyclerViewFuli);
            fuliRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Item spacing of 4dp with a -10dp second value, the same as the other two section
            // recyclers; item animations are off.
            fuliRecycler.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(4), SizeUtils.dp2px(-10)));
            fuliRecycler.setItemAnimator(null);
        }
    }

    /**
     * Holder for the anli row: the horizontal recycler, the "more" button that opens
     * AnliwallActivity, and the participant count line.
     */
    public class MyViewHolderAnli extends RecyclerView.ViewHolder {

        private LinearLayout anliLayout;
        private LinearLayout moreAnliButton;
        private RecyclerView anliRecycler;

        private TextView countText;

        public MyViewHolderAnli(View itemView) {
            super(itemView);
            anliLayout = (LinearLayout) itemView.findViewById(R.id.ll_anli);
            moreAnliButton = (LinearLayout) itemView.findViewById(R.id.btn_more_anli);
            anliRecycler = itemView.findViewById(R.id.recyclerViewAnli);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            anliRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            anliRecycler.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(4), SizeUtils.dp2px(-10)));
            anliRecycler.setItemAnimator(null);
        }
    }

    /**
     * Holder for the subscription row. Its recycler is given the shared newGameSubsAdapter on
     * bind.
     */
    public class MyViewHolderNewGameSubs extends RecyclerView.ViewHolder {
        private LinearLayout subscribeLayout;
        private LinearLayout moreSubscribeButton;
        private RecyclerView subscribeRecycler;
        private TextView subCountText;

        public MyViewHolderNewGameSubs(View itemView) {
            super(itemView);
            subscribeLayout = (LinearLayout) itemView.findViewById(R.id.ll_new_game_subscribe);
            moreSubscribeButton = (LinearLayout) itemView.findViewById(R.id.btn_more_new_game_subscribe);
            subscribeRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerViewNewGameSubscribe);
            subCountText = (TextView) itemView.findViewById(R.id.tv_total_sub_count);
            subscribeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            subscribeRecycler.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(4), SizeUtils.dp2px(-10)));
            subscribeRecycler.setItemAnimator(null);
        }
    }


    /**
     * Inner class, so onFinish can reach the adapter's combineList and setCombineList. Each
     * instance redraws only the holder it was created for.
     */
    private class ListDownloadListener extends DownloadListener {
        private MyViewHolderCombine holder;

        ListDownloadListener(Object tag, MyViewHolderCombine holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onProgress(Progress progress) {

            // Compares by reference. Updates apply only while the holder still carries the exact
            // String this listener was built with, so a holder rebound to another game ignores
            // progress from its old download.
            if (tag == holder.getTag()) {
                holder.updateButtonState(progress);
            }
        }

        @Override
        public void onError(Progress progress) {

            // Failures are only logged here; the button shows the error state through the next
            // progress update.
            if (progress.exception != null) progress.exception.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {

            // The finish toast uses the game name from the GameModel saved in extra1.
            ToastUtils.show(((GameModel) progress.extra1).getGameName() + "下载完成");
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
            // Passing the current list back through setCombineList restores tasks and rebinds
            // every row, so each card's button shows the finished state.
            setCombineList(combineList);
        }

        @Override
        public void onRemove(Progress progress) {

        }

        @Override
        public void onStart(Progress progress) {

        }
    }
}
