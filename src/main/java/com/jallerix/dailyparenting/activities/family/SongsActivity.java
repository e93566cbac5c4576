/*
 * Lists a fixed set of children's songs and drives a playback bar that sends play, pause, next and
 * previous commands to MusicService, always through one reused Intent. onCreate wires the views,
 * then task 1 fetches a recommendations cursor through getByState; its completion binds the arr
 * song table to the list and starts task 3, which puts the current title on the bar. MusicReceiver
 * is registered in onResume and unregistered in onPause and finish, and it turns service
 * broadcasts into progress updates and automatic advancing. lastType selects the tab,
 * positions[lastType-1] is the arr index every playback command reads, and playState decides what
 * the play button does.
 */
package com.jallerix.dailyparenting.activities.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.favorite.FavoriteSongsActivity;
import com.jallerix.dailyparenting.adapters.FavoriteSongsListAdapter;
import com.jallerix.dailyparenting.db.FavoritesHelper;
import com.jallerix.dailyparenting.db.RecommendHelper;
import com.jallerix.dailyparenting.service.MusicService;
import com.jallerix.dailyparenting.util.AsyncImageLoader;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongsActivity extends BaseActivity implements OnScrollListener, OnClickListener,
        OnItemClickListener {

    /**
     * One cursor slot per tab, indexed by lastType - 1; getByState replaces the slot and closes
     * the cursor it held before.
     */
    private ArrayList<Cursor> listDatas;
    private ArrayList<ListView> lvSongs;
    private ArrayList<SimpleAdapter> adapter;
    /**
     * Per-tab flag set by onScroll when the list sits at its bottom while scrolling forward;
     * onScrollStateChanged reads it to decide whether to load more.
     */
    private ArrayList<Boolean> flagReachBottom;
    /**
     * Only 1 or 2 are used, and every per-tab array is indexed with lastType - 1, so any other
     * value would index out of range.
     */
    private int lastType = 1;// 记录上一次被点击的type
    private TextView songsBtn1, songsBtn2, songsBtn3;
    private ListView lvSongsForType1, lvSongsForType2;
    private int[] lastVisibleItem = new int[2];// 记录每个tab中listView上次的第一个可见项index
    private int[] totalLoadedCount = new int[2];// 加载后listView的总项目数
    private int[] totalSongsCount = new int[2];// 歌曲总数

    private ViewFlipper vfForSongs;
    /**
     * Built lazily by initPositions on the first startAnim, because the button positions are only
     * known once the layout has been measured.
     */
    private int[] animPositionsX;
    private ImageView ivForSongsBtnBg;
    private View footerView;
    private String[] titles;
    /**
     * The value passed to getByState for each tab; it starts at 1 and is later set to the loaded
     * row count when paging.
     */
    private int[] startItemNumber = new int[] {
            1, 1
    };
	//0代表未开始，1代表播放，2代表暂停
	private int playState=0;
    // 异步加载图片
    private AsyncImageLoader asyncImageLoader = null;
    /**
     * The same Intent is reused for every command, so PATH and NAME extras from an earlier request
     * stay on it until they are overwritten.
     */
    private Intent musicIntent;
    private MusicReceiver musicReceiver;
    private ImageButton musicPlayBtn, musicNextBtn, musicPreviousBtn;
    private ProgressBar progressBar;
    private ImageView musicImage;
    private TextView musicName;
    private TextView musicNotice;
    /**
     * Per-tab index into arr of the current song; clicks, the bar buttons and the NEXT broadcast
     * all read and write it.
     */
    private int[] positions = new int[2];
    private List<Map<String, String>> favouriteList;
    private List<Map<String, String>> songsList;
    private OnClickListener onRightButtonClickListener;
    /**
     * Song table of 14 maps: ivForSong and title feed the list rows, path goes to the service, and
     * id tags the favorite heart.
     */
    ArrayList<HashMap<String, Object>> arr = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before any view setup, because lvSongs.set(0, ...) below needs the two
        // null slots that init creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);
        init();
        // Indexed by account type minus one, so the account type must be 1 or 2.
        titles = new String[] {
                getString(R.string.songs_title_mother), getString(R.string.songs_title_bady)
        };

        getCurActionBar().setUpListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the second tab the up button returns to the first tab and reloads it instead
                // of leaving the screen.
                if (lastType == 2) {
                    getCurActionBar().setTitle(
                            titles[DailyParentingApplication
                                    .getCurAccountType(getApplicationContext()) - 1]);
                    // The flipper has two children here, so showNext goes back to the first one.
                    vfForSongs.showNext();
                    startAnim(1);
                    songsBtn1.setSelected(true);
                    songsBtn2.setSelected(false);
                    startTask(1);
                    getCurActionBar().setRightButton(
                            getResources().getDrawable(R.drawable.actionbar_my_favorite),
                            onRightButtonClickListener);
                } else {
                    onBackPressed();
                }
            }
        });
        getCurActionBar().setTitle(
                titles[DailyParentingApplication.getCurAccountType(getApplicationContext()) - 1]);
        // Assigned before setRightButton below uses it; the up listener reads the field at click
        // time, so it gets the same listener.
        onRightButtonClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SongsActivity.this, FavoriteSongsActivity.class));
            }
        };
        getCurActionBar().setRightButton(
                getResources().getDrawable(R.drawable.actionbar_my_favorite), onRightButtonClickListener);
        
    	//初始化音乐播放条
		musicPlayBtn=(ImageButton) findViewById(R.id.playbar_btn_play);
		musicNextBtn=(ImageButton) findViewById(R.id.playbar_btn_next);
		musicPreviousBtn=(ImageButton) findViewById(R.id.playbar_btn_previous);
		musicPlayBtn.setOnClickListener(this);
		musicNextBtn.setOnClickListener(this);
		musicPreviousBtn.setOnClickListener(this);
		progressBar=(ProgressBar) findViewById(R.id.playbar_progressbar);
		
		musicImage=(ImageView) findViewById(R.id.playbar_song_iv_pic);
		musicName=(TextView) findViewById(R.id.playbar_tv_name);
		musicNotice=(TextView) findViewById(R.id.playbar_tv_notice);
		
		
        
        //创建广播接收器，用来得到播放状态并设置Bar
		musicReceiver =new MusicReceiver();

        
        // Tab 1 starts at the first song in arr.
        positions[0]=0;

        songsBtn1 = (TextView) findViewById(R.id.songs_btn1);
        songsBtn2 = (TextView) findViewById(R.id.songs_btn2);
        songsBtn3 = (TextView) findViewById(R.id.songs_btn3);

        songsBtn1.setSelected(true);

        vfForSongs = (ViewFlipper) findViewById(R.id.viewFlipperForSongs);
        // The footer starts hidden and is added before any adapter is set, which older ListView
        // versions require for footer views.
        View _footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        _footer.setVisibility(View.GONE);
        footerView = _footer;

        lvSongsForType1 = (ListView) findViewById(R.id.lvSongsForType1);
        lvSongsForType1.addFooterView(_footer);
        lvSongsForType1.setOnScrollListener(this);
        // Stored in slot 0 so paging and task completion can find the tab 1 list through lastType
        // - 1.
        lvSongs.set(0, lvSongsForType1);

        // 列表项点击监听
        lvSongsForType1.setOnItemClickListener(this);

        ivForSongsBtnBg = (ImageView) findViewById(R.id.ivForSongsBtnBg);

        // Cursor row count at which onScrollStateChanged treats tab 1 as fully loaded and removes
        // the footer.
        totalSongsCount[0] = 2;
        // Task 1 fetches through runTask and getByState, and its completion in notifyTaskCompleted
        // builds the adapter.
        startTask(1, R.string.loading);
		// 启动服务
		musicIntent=new Intent(this, com.jallerix.dailyparenting.service.MusicService.class);
		// Starting the service here without a STATE extra only brings it up; later commands reuse
		// this Intent with extras added.
		startService(musicIntent);
    }
    

    @Override
    protected void onResume() {
		super.onResume();
		
        // Receives the four actions MusicReceiver handles; any other action is ignored by its if
        // chain.
        IntentFilter filter = new IntentFilter(); 
        filter.addAction("com.jallerix.action.music.service.BUFFER_UPDATE");
        filter.addAction("com.jallerix.action.music.service.PROGRESS_CHANGE");
        filter.addAction("com.jallerix.action.music.service.STOP");
        filter.addAction("com.jallerix.action.music.service.NEXT");
		this.registerReceiver(musicReceiver, filter);
		// A song unmarked on the favorites screen shows its heart cleared here.
		if (adapter.get(0) != null) {
			adapter.get(0).notifyDataSetChanged();
		}
	}
    
    @Override
    protected void onPause() {
		super.onPause();
		// If finish has already unregistered the receiver, unregistering again throws, and the
		// exception is dropped here.
		try {
			this.unregisterReceiver(musicReceiver);
		} catch (Exception e) {
		}

	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // Positions map straight to arr because the footer is the list's last row and every song
        // row comes first.
        musicName.setText((String) arr.get(position).get("title"));
        // resetMusicBar sets playState to 0 and setPlaying then raises it to 1; setPlaying also
        // writes the playing notice, which the buffering notice below replaces.
        resetMusicBar();
        setPlaying(true);
		
		musicIntent.putExtra("STATE", MusicService.MUSIC_STATE_NEXT);
		musicIntent.putExtra("PATH", (String)arr.get(position).get("path"));
		musicIntent.putExtra("NAME", "儿歌："+(String)arr.get(position).get("title"));
		startService(musicIntent);
		
		musicNotice.setText("正在缓冲中......");
		// Recorded per tab so the play, next and previous buttons continue from the clicked song.
		positions[lastType-1]=position;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//播放按钮被点击
		case R.id.playbar_btn_play:		
			//如果是播放状态，则点击行为是暂停
			if (playState==1) {
				// Only STATE changes here; the PATH and NAME extras from the last request stay on
				// the reused Intent.
				musicIntent.putExtra("STATE", MusicService.MUSIC_STATE_PAUSE);
				setPlaying(false);
			}
			//如果未开始，则点击开始缓冲
			else if (playState==0) {
				musicIntent.putExtra("STATE", MusicService.MUSIC_STATE_NEXT);
				musicIntent.putExtra("PATH", (String)arr.get(positions[lastType-1]).get("path"));
				musicIntent.putExtra("NAME", "儿歌："+(String)arr.get(positions[lastType-1]).get("title"));
				setPlaying(true);
				// When no title is shown yet the notice is left empty; otherwise it shows the
				// buffering text.
				musicNotice.setText(musicName.getText().toString().trim().length()==0?"":"正在缓冲中......");
			}
			//如果是暂停，则继续播放
		    else {
				musicIntent.putExtra("STATE", MusicService.MUSIC_STATE_PLAY);
				musicIntent.putExtra("PATH", (String)arr.get(positions[lastType-1]).get("path"));
				musicIntent.putExtra("NAME", "儿歌："+(String)arr.get(positions[lastType-1]).get("title"));
				setPlaying(true);
			}
			// One send covers all three branches, each of which has set the STATE extra.
			startService(musicIntent);
			
			break;
		case R.id.playbar_btn_next:
			
			// Wraps around: with 14 songs, index 13 goes back to 0.
			if ((positions[lastType-1]+1)>=arr.size()) {
				positions[lastType-1]=0;
			}
			else {
				positions[lastType-1]=positions[lastType-1]+1;
			}
	        // Unlike a list click, this path does not call setPlaying, so playState stays at
	        // whatever it was.
	        musicName.setText((String) arr.get(positions[lastType-1]).get("title"));
	        
			musicIntent.putExtra("STATE", MusicService.MUSIC_STATE_NEXT);
			musicIntent.putExtra("PATH", (String)arr.get(positions[lastType-1]).get("path"));
			musicIntent.putExtra("NAME", "儿歌："+(String)arr.get(positions[lastType-1]).get("title"));
			startService(musicIntent);
			
			musicNotice.setText(musicName.getText().toString().trim().length()==0?"":"正在缓冲中......");
			break;
		case R.id.playbar_btn_previous:

			// No wrap-around here: at index 0 the button does nothing and sends no command.
			if ((positions[lastType-1]-1)>=0) {
				positions[lastType-1]=positions[lastType-1]-1;
				musicIntent.putExtra("STATE", MusicService.MUSIC_STATE_PREVIOUS);
		        musicName.setText((String) arr.get(positions[lastType-1]).get("title"));
				
				musicIntent.putExtra("PATH", (String)arr.get(positions[lastType-1]).get("path"));
				musicIntent.putExtra("NAME", "儿歌："+(String)arr.get(positions[lastType-1]).get("title"));
				startService(musicIntent);
				
				musicNotice.setText(musicName.getText().toString().trim().length()==0?"":"正在缓冲中......");
			}
			
			break;
		}

	}
	
	/**
	 * 重置音乐播放条
	 */
	public void resetMusicBar(){
		// Clears both the played and buffered progress. Callers that need the play button image to
		// match call setPlaying as well, since only playState changes here.
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		playState=0;
	}
	
	/**
	 * 设置播放状态
	 * @param isPlaying
	 */
	public void setPlaying(boolean isPlaying){
		// Maps true to 1 (playing) and false to 2 (paused), the values the play button's click
		// branches test.
		playState=isPlaying?1:2;
		if (isPlaying) {
			musicPlayBtn.setBackgroundResource(R.drawable.btn_pause);
			musicNotice.setText("正在播放");
		}else{
			musicPlayBtn.setBackgroundResource(R.drawable.btn_play);
			musicNotice.setText("已暂停");
		}
	}
	
    private void init() {
        // Each of the four per-tab lists gets two null slots so set and get by lastType - 1 work
        // before any data exists.
        flagReachBottom = new ArrayList<Boolean>();
        flagReachBottom.add(null);
        flagReachBottom.add(null);

        lvSongs = new ArrayList<ListView>();
        lvSongs.add(null);
        lvSongs.add(null);

        adapter = new ArrayList<SimpleAdapter>();
        adapter.add(null);
        adapter.add(null);

        listDatas = new ArrayList<Cursor>();
        listDatas.add(null);
        listDatas.add(null);
	    
		// Every entry uses the same default picture and cover. Its id equals its index in arr,
		// which the list's getView reads for the favorite heart.
		HashMap<String, Object> songMap0=new HashMap<String, Object>();
		songMap0.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap0.put("cover",R.drawable.fav_press);
		songMap0.put("title", "猜拳歌");
		songMap0.put("path", "caiquange.mp3");
		songMap0.put("id", 0);
		arr.add(songMap0);
			
		HashMap<String, Object> songMap1=new HashMap<String, Object>();
		songMap1.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap1.put("cover",R.drawable.fav_press);
		songMap1.put("title", "大家来刷牙");
		songMap1.put("path", "dajialaishuaya.mp3");
		songMap1.put("id", 1);
		arr.add(songMap1);
		
		
		HashMap<String, Object> songMap2=new HashMap<String, Object>();
		songMap2.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap2.put("cover",R.drawable.fav_press);
		songMap2.put("title", "和快乐在一起");
		songMap2.put("path", "hekuailezaiyiqi.mp3");
		songMap2.put("id", 2);
		arr.add(songMap2);
		
		HashMap<String, Object> songMap3=new HashMap<String, Object>();
		songMap3.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap3.put("cover",R.drawable.fav_press);
		songMap3.put("title", "介绍自己交朋友");
		songMap3.put("path", "jieshaozijijiaopengyou.mp3");
		songMap3.put("id", 3);
		arr.add(songMap3);
		
		HashMap<String, Object> songMap4=new HashMap<String, Object>();
		songMap4.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap4.put("cover",R.drawable.fav_press);
		songMap4.put("title", "开乐吃饭歌");
		songMap4.put("path", "kuailechifange.mp3");
		songMap4.put("id", 4);
		arr.add(songMap4);
		
		HashMap<String, Object> songMap5=new HashMap<String, Object>();
		songMap5.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap5.put("cover",R.drawable.fav_press);
		songMap5.put("title", "拉拉手交朋友");
		songMap5.put("path", "lalashoujiaopengyou.mp3");
		songMap5.put("id", 5);
		arr.add(songMap5);
		
		HashMap<String, Object> songMap6=new HashMap<String, Object>();
		songMap6.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap6.put("cover",R.drawable.fav_press);
		songMap6.put("title", "年摇乐园");
		songMap6.put("path", "nianyaoleyuan.mp3");
		songMap6.put("id", 6);
		arr.add(songMap6);
		
		HashMap<String, Object> songMap7=new HashMap<String, Object>();
		songMap7.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap7.put("cover",R.drawable.fav_press);
		songMap7.put("title", "巧虎之歌");
		songMap7.put("path", "qiaohuzhige.mp3");
		songMap7.put("id", 7);
		arr.add(songMap7);
		
		HashMap<String, Object> songMap8=new HashMap<String, Object>();
		songMap8.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap8.put("cover",R.drawable.fav_press);
		songMap8.put("title", "巧虎自我介绍歌");
		songMap8.put("path", "qiaohuziwojieshaoge.mp3");
		songMap8.put("id", 8);
		arr.add(songMap8);
		
		HashMap<String, Object> songMap9=new HashMap<String, Object>();
		songMap9.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap9.put("cover",R.drawable.fav_press);
		songMap9.put("title", "刷牙歌");
		songMap9.put("path", "shuayazi.mp3");
		songMap9.put("id", 9);
		arr.add(songMap9);
		
		HashMap<String, Object> songMap10=new HashMap<String, Object>();
		songMap10.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap10.put("cover",R.drawable.fav_press);
		songMap10.put("title", "数字歌");
		songMap10.put("path", "shuzige.mp3");
		songMap10.put("id", 10);
		arr.add(songMap10);
		
		HashMap<String, Object> songMap11=new HashMap<String, Object>();
		songMap11.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap11.put("cover",R.drawable.fav_press);
		songMap11.put("title", "我会洗手");
		songMap11.put("path", "wohuixishou.mp3");
		songMap11.put("id", 11);
		arr.add(songMap11);
		
		HashMap<String, Object> songMap12=new HashMap<String, Object>();
		songMap12.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap12.put("cover",R.drawable.fav_press);
		songMap12.put("title", "晚安歌");
		songMap12.put("path", "wanange.mp3");
		songMap12.put("id", 12);
		arr.add(songMap12);
		
		HashMap<String, Object> songMap13=new HashMap<String, Object>();
		songMap13.put("ivForSong",R.drawable.songview_ic_picture_default);
		songMap13.put("cover",R.drawable.fav_press);
		songMap13.put("title", "小花猫");
		songMap13.put("path", "xiaohuamao.mp3");
		songMap13.put("id", 13);
		arr.add(songMap13);
		
    }
    
    @Override
    public void finish() {
        // Stopping the service here ends playback whenever the screen closes.
        stopService(new Intent(this, MusicService.class));
		// Unregistered here as well because finish can run while the receiver is still registered;
		// onPause's own attempt then fails quietly.
		try {   
			this.unregisterReceiver(musicReceiver);   
			   
		} catch (Exception e) {
		   LogUtils.e(TAG, "unregisterReceiver Exception",e);
		}
        super.finish();
    }

    @Override
    protected int runTask(int taskType) {
        // Task 1 only refreshes the cursor and returns 1. Tasks 2 and 3 return their own number,
        // and any other type goes to BaseActivity.
        if (taskType == 1) {
        	getByState(10,startItemNumber[lastType - 1]);
        } else if (taskType == 2) {
            getFv();
            return 2;
        } else if (taskType == 3) {
            // Task 3 does no work here; its effect is in notifyTaskCompleted.
            return 3;
        } else {
            return super.runTask(taskType);
        }
        return taskType;
    }

    private void getSongs() {
        LogUtils.ii(TAG, "getSongs");
        songsList = new ArrayList<Map<String, String>>();
        // Builds maps for ids 0 to 4 through getFavoriteById.
        for (int i = 0; i < 5; i++) {
            songsList.add(getFavoriteById(i));
        }
    }

    private void getFv() {
        // Type 3 is the favorite category this screen uses for songs, the same value getView
        // passes to isFavorited.
        Cursor _cursor = FavoritesHelper.getFavoriteCursorByType(this,
                3);
        if (_cursor != null) {
            favouriteList = new ArrayList<Map<String, String>>();
            _cursor.moveToFirst();
            while (!_cursor.isAfterLast()) {
                String _id = _cursor.getString(_cursor.getColumnIndex("id"));
                // Integer.parseInt throws on a non-numeric id column, which ends the loop before
                // the cursor is closed.
                favouriteList.add(getFavoriteById(Integer.parseInt(_id)));
                _cursor.moveToNext();
            }
            // favouriteList stays null when the cursor is null, which notifyTaskCompleted treats
            // as empty.
            _cursor.close();
        }
    }

    private Map<String, String> getFavoriteById(int id) {
        // Only id varies: the other fields are fixed literals, so entries differ only by their id.
        Map<String, String> _map = new HashMap<String, String>();
        _map.put("id", Integer.toString(id));
        _map.put("cover", "");
        _map.put("title", "id");
        _map.put("songsRoute", "cat.mp3");
        _map.put("content", "content");
        return _map;
    }

    @Override
    protected void notifyTaskCompleted(int taskType) {
        if (taskType == 1) {
            ListView _lv = lvSongs.get(lastType - 1);
            // The adapter is built once per tab; later completions of task 1 only re-attach the
            // scroll listener and start task 3.
            if (this.adapter.get(lastType - 1) == null) {
    			SimpleAdapter _adapter=new SimpleAdapter(this, arr,R.layout.songs_lv_row,new String[]{"ivForSong","title"},
        				new int[]{R.id.ivForSong,R.id.songs_title}) {
    				@Override
    				public View getView(int position, View convertView, ViewGroup parent) {
    					View _view = super.getView(position, convertView, parent);
    					// The heart carries the song's id and shows whether it is a favorite.
    					ImageView songFv = (ImageView) _view.findViewById(R.id.song_fv);
    					int _id = (Integer) arr.get(position).get("id");
    					songFv.setTag(_id);
    					// Checked on every bind, so notifyDataSetChanged in onResume is enough to
    					// refresh the hearts.
    					songFv.setSelected(FavoritesHelper.isFavorited(SongsActivity.this, _id, 3));
    					songFv.setOnClickListener(FavoriteSongsListAdapter.onFavoriteClickListener);
    					return _view;
    				}
    			};
                _lv.setAdapter(_adapter);
                this.adapter.add(lastType - 1, _adapter);
            }
            // onScrollStateChanged removes the scroll listener before loading more, so it is
            // attached again here once the load has finished.
            _lv.setOnScrollListener(this);
            // Task 3 follows every completion of task 1, so the bar title is set after the list is
            // ready.
            startTask(3);

        } else if (taskType == 2) {
            getFv();
            // An empty list prints as "[]", so this test catches both no cursor and no rows; both
            // branches still attach an adapter.
            if (favouriteList == null || favouriteList.toString().trim().equals("[]")) {
                ToastUtils.show(getApplicationContext(), "您还没有收藏！！！");
                FavoriteSongsListAdapter _adapter = new FavoriteSongsListAdapter(this, favouriteList,
                        R.layout.songs_lv_row, new String[] {
                            "title"
                        }, new int[] {
                            R.id.songs_title
                        });
                lvSongsForType2.setAdapter(_adapter);
            } else {
                FavoriteSongsListAdapter _adapter = new FavoriteSongsListAdapter(this, favouriteList,
                        R.layout.songs_lv_row, new String[] {
                            "title"
                        }, new int[] {
                            R.id.songs_title
                        });
                lvSongsForType2.setAdapter(_adapter);
            }
        } else if (taskType == 3) {
        	try {
        		 switch (lastType) {
				case 1:
					// Shows the title of the tab's stored song, index 0 on first load, without
					// starting playback.
					musicName.setText((String)arr.get(positions[lastType-1]).get("title"));
					break;
				case 2:
					// Tab 2 takes the first favorite row; any failure, such as an empty adapter,
					// is only logged.
					Map<String, String> firstFavorite = (Map<String, String>) lvSongsForType2.getAdapter().getItem(0);
					
					musicName.setText(firstFavorite.get("title"));
					loadingImages(firstFavorite.get("cover"));
					break;
				default:
					break;
				}        		
			} catch (Exception e) {
				LogUtils.e(TAG, "notifyTaskCompleted Exception 3",e);
			} 
        }
        super.notifyTaskCompleted(taskType);
    }
    
    private void loadingImages(String imagePath){
    	// A null path loads nothing and leaves the current picture in place.
    	if(imagePath != null){
    		// A bitmap returned directly is shown at once. The callback sets the image it is
    		// given, or the default picture when that bitmap is null.
    		Bitmap _tempBitmap = asyncImageLoader.loadDrawable(this, imagePath,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap imageDrawable, String imageUrl,
                                ImageView imageView) {
                            try {
                                if (imageView != null) {
                                    if (imageDrawable != null) {
                                        imageView.setImageBitmap(imageDrawable);
                                    } else {
                                        imageView
                                                .setImageResource(R.drawable.songview_ic_picture_default);
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "loadingImages Exception", e);
                            }
                        }
                    }, musicImage, false);

            if (_tempBitmap != null) {
            	musicImage.setImageBitmap(_tempBitmap);
            }
    	}
    }

    public void getByState(int tag, int start) {
    	Cursor cursor=listDatas.get(lastType - 1);
        // Requests the first start + 10 rows from offset 0; the first load, with start 1, asks for
        // 11.
        Cursor _cursor = RecommendHelper.getRecommends(this, tag,
                0, start + 10);
		// The new cursor is stored before the old one is closed, so the slot never holds a closed
		// cursor.
		listDatas.set(lastType - 1, _cursor);
		// Only the newest cursor is kept for the end check; the list rows come from arr.
		if (cursor != null) {
			cursor.close();
		}
    }

    private void initPositions() {
        // Wider screens use a larger offset: 20 at 540 px and above, otherwise 10.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int offset = 10;
        if (screenWidth >= 540) {
            offset = 20;
        }
        int[] _location = new int[2];
        songsBtn1.getLocationOnScreen(_location);
        // Centers the background image under a button, then subtracts the offset. Example: button
        // at x 100 and 120 wide, with an image 80 wide and offset 10, gives 100 + 60 - 40 - 10 =
        // 110.
        int _x = _location[0] + songsBtn1.getWidth() / 2 - ivForSongsBtnBg.getWidth() / 2;
        animPositionsX = new int[3];
        animPositionsX[0] = _x - offset;
        songsBtn2.getLocationOnScreen(_location);
        animPositionsX[1] = _location[0] + songsBtn2.getWidth() / 2 - ivForSongsBtnBg.getWidth() / 2
                - offset;
        songsBtn3.getLocationOnScreen(_location);
        animPositionsX[2] = _location[0] + songsBtn3.getWidth() / 2 - ivForSongsBtnBg.getWidth() / 2
                - offset;
    }

    private void startAnim(int num) {
        if (animPositionsX == null)
            initPositions();
        // Moves from the previous tab's x to the new tab's x, so lastType is updated only after
        // the animation is built.
        Animation _anim = new TranslateAnimation(animPositionsX[lastType - 1],
                animPositionsX[num - 1], 0, 0);
        // Duration is 300 ms per tab moved: going from tab 1 to tab 3 takes 600 ms, and staying on
        // the same tab takes 0.
        _anim.setDuration(Math.abs(lastType - num) * 300);
        // Keeps the background at the end position, since the view itself never moves.
        _anim.setFillAfter(true);
        ivForSongsBtnBg.startAnimation(_anim);
        lastType = num;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (totalItemCount == 0)
            return;
        // Example: first visible 8 with 6 visible out of 14 gives 8 + 6 = 14, the bottom. It
        // counts only if the first visible index has not gone back since the last call, meaning
        // the user is scrolling forward.
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && (firstVisibleItem >= lastVisibleItem[lastType - 1])) {
            flagReachBottom.set(lastType - 1, true);
        } else {
            flagReachBottom.set(lastType - 1, false);
        }
        lastVisibleItem[lastType - 1] = firstVisibleItem;
        totalLoadedCount[lastType - 1] = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Paging happens only on the first tab.
        if (lastType != 1) {
            return;
        }

        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                && (view.getLastVisiblePosition() == (view.getCount() - 1))) {

            Cursor _cursor = listDatas.get(lastType - 1);
            // When the cursor has as many rows as totalSongsCount, the footer is removed and
            // paging stops for good by detaching the listener.
            if (_cursor.getCount() == totalSongsCount[lastType - 1]) {
                ListView _lv = lvSongs.get(lastType - 1);
                _lv.removeFooterView(footerView);
                _lv.setOnScrollListener(null);
            } else {
                if ((flagReachBottom.size() > 0) && flagReachBottom.get(lastType - 1)) {
                    // The next fetch starts from the number of rows now loaded, footer included,
                    // and getByState adds 10 more to it.
                    startItemNumber[lastType - 1] = totalLoadedCount[lastType - 1];
                    ListView _lv = lvSongs.get(lastType - 1);
                    // The listener is detached so the load starts once; notifyTaskCompleted
                    // attaches it again when task 1 finishes.
                    _lv.setOnScrollListener(null);
                    startTask(lastType, R.string.loading);
                }
            }
        }
    }

    
  //获取歌曲播放地址
    public String getMusicInfo(int songsTypeIndex, int position){
    	// Only tab 2 produces a path; tab 1 only updates the title, so for tab 1 this returns null
    	// and leaves playState unchanged.
    	String path=null;
    	try {
    		
		
    	switch (songsTypeIndex) {
    	case 1:
    		if (position < lvSongsForType1.getAdapter().getCount()) {
				Cursor c = (Cursor) lvSongsForType1.getAdapter().getItem(position);
				if (c != null) {
					musicName.setText(c.getString(c.getColumnIndex("test22")));
				}
			}
			break;

		case 2:
			if (position <lvSongsForType2.getAdapter().getCount()) {
				Map<String, String> map = (Map<String, String>) lvSongsForType2.getAdapter().getItem(position);
				path = "http://www.songhost.example" + map.get("songsRoute").trim();
				musicName.setText(map.get("title"));
				loadingImages(map.get("cover"));
			}
			break;
			
		default:
			break;
		} 
    	} catch (Exception e) {
    		LogUtils.e(TAG, "getMusicInfo Exception 3",e);
    	} 
		// On success the position is recorded for that tab and the bar is reset and marked as
		// playing; the caller still has to send the path to the service.
		if (path!=null) {
			positions[songsTypeIndex-1]=position;
			resetMusicBar();
			setPlaying(true);
		}
		return path;
    }
    
	/**
	 * As an inner class it updates the activity's bar and reads positions, lastType and
	 * musicIntent directly.
	 */
	public class MusicReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jallerix.action.music.service.BUFFER_UPDATE")) {
				// A missing extra sets the progress to 0.
				progressBar.setSecondaryProgress(intent.getIntExtra("bufProgress", 0));
			}
			//歌曲播放进度改变
			else if (intent.getAction().equals("com.jallerix.action.music.service.PROGRESS_CHANGE")) {
				progressBar.setProgress(intent.getIntExtra("curProgress", 0));
				musicNotice.setText("正在播放");
			}
			//歌曲播放完毕
			else if (intent.getAction().equals("com.jallerix.action.music.service.STOP")) {
				// setPlaying shows the play image, and resetMusicBar then leaves playState at 0,
				// so the next play click restarts the stored song from the start rather than
				// resuming it.
				setPlaying(false);
				musicNotice.setText("已停止");
				resetMusicBar();
			}
			else if (intent.getAction().equals("com.jallerix.action.music.service.NEXT")) {
				
				// Same wrap-around as the next button, so after the last song in arr the first one
				// plays automatically.
				if ((positions[lastType-1]+1)>=arr.size()) {
					positions[lastType-1]=0;
				}
				else {
					positions[lastType-1]=positions[lastType-1]+1;
				}
		        musicName.setText((String) arr.get(positions[lastType-1]).get("title"));
		        
				musicIntent.putExtra("STATE", MusicService.MUSIC_STATE_NEXT);
				musicIntent.putExtra("PATH", (String)arr.get(positions[lastType-1]).get("path"));
				musicIntent.putExtra("NAME", "儿歌："+(String)arr.get(positions[lastType-1]).get("title"));
				startService(musicIntent);
				
				musicNotice.setText(musicName.getText().toString().trim().length()==0?"":"正在缓冲中......");
			}
		}
	}

}
