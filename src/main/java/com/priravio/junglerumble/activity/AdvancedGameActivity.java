/*
 * Runs one level of a piece-moving puzzle on a board seven cells wide and eight tall, where
 * pieceMap maps the column-and-row key of each occupied cell to its GemSprite. A press and a drag
 * onto an adjacent cell set startCol/startRow and swapCol/swapRow, and computeSwapDirection stores
 * a direction in animationState. The animate methods then move the sprites a step per call, commit
 * the move in pieceMap and set the next state. Vertical moves exchange two pieces and clear runs
 * of three or more at once through resolveMatches, while sideways moves may enter an empty cell
 * and then let pieces fall through dropPieces. Level results go to the advanced_levels table, and
 * reset, retry, undo and advance all replace gameLayer and return the move fields to their idle
 * values.
 */
package com.priravio.junglerumble.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import com.priravio.junglerumble.R;
import com.priravio.junglerumble.audio.MusicManager;
import com.priravio.junglerumble.data.LevelData;
import com.priravio.junglerumble.database.AdvancedLevelsDbHelper;
import com.priravio.junglerumble.sprite.GemSprite;
import com.priravio.junglerumble.sprite.TimedSprite;

import org.anddev.andengine.opengl.c.a_2;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

public class AdvancedGameActivity extends LayoutGameActivity implements org.anddev.andengine.d.d.d {
	/**
	 * 1-based level number, set from the launching intent in onCreate; levelLayout and turnLimits
	 * are read at levelNumber - 1. Being static, it is shared by every instance of the activity.
	 */
	static int levelNumber;
	/**
	 * Indexed as [level - 1][row][column]; each cell holds 0 for empty or a piece value from 1 to
	 * 6.
	 */
	static int[][][] levelLayout = LevelData.getLayouts();
	
	/**
	 * Turn limit per level at index levelNumber - 1, copied into maxTurns by loadTurnLimit.
	 */
	private static int[] turnLimits = LevelData.getTurnLimits();
	static int[][][] levelHints = LevelData.getHints();
	/**
	 * Defaults only; the method a() overwrites both with the display size before deriving the
	 * other sizes from them.
	 */
	private static int screenWidth = 480;
	private static int screenHeight = 800;
	/**
	 * Side of one board cell in pixels; a() sets it to a seventh of the screen width so the seven
	 * columns fill the width.
	 */
	static int cellSize = 64;
	/**
	 * Pixel y of the top of row 0; touch rows are measured from here.
	 */
	static int boardTop = 148;
	private static int bottomBarHeight = 110;
	/**
	 * Pixels moved per animation call, one eighth of cellSize.
	 */
	private static int animStep = 16;
	/**
	 * Piece under the press; null when the press landed on an empty cell, which blocks any move
	 * from that press.
	 */
	private GemSprite selectedPiece;
	/**
	 * Piece in the target cell, or null when that cell is empty; the animate methods and
	 * dropPieces use null to tell a move into an empty cell from an exchange.
	 */
	private GemSprite otherPiece;
	private boolean swapping;
	/**
	 * Target cell of the drag; dropPieces replaces it with the cell where the selected piece comes
	 * to rest.
	 */
	private int swapCol;
	private int swapRow;
	/**
	 * Pressed cell; set to -2 after every reset so that no touched cell, always 0 or more, counts
	 * as adjacent until the next press.
	 */
	private int startCol;
	private int startRow;
	/**
	 * Set on a press and cleared on a release inside the board, so drag events count only while
	 * such a press is held.
	 */
	private static boolean touchDown = false;
	
	/**
	 * Launch mode from the intent; level help images appear only in mode "1".
	 */
	private String gameMode = "1";
	
	private org.anddev.andengine.c.a.a_2 camera;

	private a_2 cloudsTexture;
	private org.anddev.andengine.opengl.c.a.d cloudsRegion;
	private a_2 piecesTexture;
	private a_2 backgroundTexture;
	private org.anddev.andengine.opengl.c.a.b backgroundRegion;
	private a_2 hintRingTexture;
	private org.anddev.andengine.opengl.c.a.b hintRingRegion;
	static org.anddev.andengine.d.f.d hintRing;
	private org.anddev.andengine.opengl.c.a.b[] pieceRegions = new org.anddev.andengine.opengl.c.a.b[6];

	private static org.anddev.andengine.a.b.a[] pieceSounds = new org.anddev.andengine.a.b.a[6];
	static org.anddev.andengine.a.b.a landSound;
	
	static SharedPreferences settingsPrefs;
	
	/**
	 * Keys come from buildKey; the map is created in c() and emptied on reset and advance.
	 */
	HashMap<String, GemSprite> pieceMap;
	/**
	 * 0 is idle; 1 to 4 are the up, down, left and right moves; 5 and 7 follow a sideways move
	 * with and without falling pieces; 10 and 9 follow a vertical exchange with and without a
	 * clearing.
	 */
	int animationState = 0;
	/**
	 * Pixels moved so far in the current animation; set back to 0 when the move is committed.
	 */
	private int animationStep = 0;
	
	/**
	 * Reused by every dropPieces call, which empties it and returns this same list.
	 */
	ArrayList<GemSprite> movedPieces = new ArrayList<GemSprite>();
	ArrayList<TimedSprite> effects = new ArrayList<TimedSprite>();
	/**
	 * resolveMatches replaces this with a new list on each call, while the mark methods only add
	 * to it, so it may hold a piece more than once.
	 */
	ArrayList<GemSprite> clearedPieces = new ArrayList<GemSprite>();
	ArrayList<int[][]> turnHistory = new ArrayList<int[][]>();
	
	int turnCount;
	TextView turnsText;
	private TextView levelText;
	static int maxTurns;
	/**
	 * While false and turnCount is above 0, Back is consumed with no action.
	 */
	static boolean hasStarted = false;
	/**
	 * onCreate sets this static count to 0; saveProgress records a hint flag when it is above 0.
	 */
	static int hintsUsed;
	
	static org.anddev.andengine.d.d.b mainScene;
	org.anddev.andengine.d.d.b gameLayer;
	private org.anddev.andengine.d.f.d backgroundSprite;
	
	static Button nextButton;
	static Button nextSmallButton;
	Button retryButton;
	private Button resetButton;
	private Button undoButton;
	private Button muteButton;
	
	private AlertDialog exitDialog;
	private HelpDialog helpDialog;
	
	/* Rebuilds the game layer and reloads the board before the last turn on the update thread. */
	final void undoTurn() {
		// Same sequence as in retryLevel, advanceLevel and resetBoard: a new gameLayer is built
		// and handed to mainScene.a, so sprites added from now on go to the new layer.
		mainScene.a();
		this.gameLayer = new org.anddev.andengine.d.d.b(1);
		this.gameLayer.a(false);
		mainScene.a(this.gameLayer);
		
		a(new UndoMoveRunnable(this));

		// -2 keeps isAdjacent false for every touch until a new press sets startCol and startRow;
		// animationState 0 lets touches through again.
		startCol = -2;
		startRow = -2;
		animationState = 0;
	}
	
	/* Refresh current level. */
	final void retryLevel() {
		nextSmallButton.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		
		mainScene.a();
		this.gameLayer = new org.anddev.andengine.d.d.b(1);
		this.gameLayer.a(false);
		mainScene.a(this.gameLayer);
		
		// Unlike resetBoard, which rebuilds the pieces within the call, this posts
		// ClearAndRefreshRunnable.
		a(new ClearAndRefreshRunnable(this));
		
		turnCount = 0;
		turnHistory.clear();
		turnsText.setText("Turns 0/" + maxTurns);
		turnsText.setTextColor(Color.WHITE);
		startCol = -2;
		startRow = -2;
		animationState = 0;
	}
	
	/* Load the next level. */
	final void advanceLevel() {	
		// saveProgress reads levelNumber, so it must run before the increment below; it records
		// this level and unlocks levelNumber + 1.
		int currentLevelNum = levelNumber;
		
		/* Save level result. */
		saveProgress();
		
		/* Close game if user has completed last level. */
		if (currentLevelNum >= 216) {
			// From level 216 upward no further level is loaded; the result is saved and the
			// activity closes.
			finish();
		} else {
			turnsText.setTextColor(Color.WHITE);
			currentLevelNum++;
			levelNumber = currentLevelNum;
			levelText.setText("Level " + levelNumber);
			
			nextButton.setVisibility(View.GONE);
			nextSmallButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
		
			mainScene.a();
			this.gameLayer = new org.anddev.andengine.d.d.b(1);
			this.gameLayer.a(false);
			pieceMap.clear();
	
			/* Load the turn limit for the new level. */
			loadTurnLimit();
			a(new DelayedRefreshRunnable(this));
			
			mainScene.a(gameLayer);
			
			turnCount = 0;
			turnHistory.clear();
			// loadTurnLimit has already set maxTurns for the new level, so the text shows the new
			// limit.
			turnsText.setText("Turns 0/" + maxTurns);
			startCol = -2;
			startRow = -2;
			animationState = 0;
			
			showHelp();
		}
	}
	
	final void resetBoard() {
		nextSmallButton.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		mainScene.a();
		this.gameLayer = new org.anddev.andengine.d.d.b(1);
		this.gameLayer.a(false);
		mainScene.a(this.gameLayer);
		pieceMap.clear();
		
		// Builds the pieces from the level layout right away, into the pieceMap emptied above.
		buildLevelBoard();
				
		turnCount = 0;
		turnHistory.clear();
		turnsText.setText("Turns 0/" + maxTurns);
		turnsText.setTextColor(Color.WHITE);
		startCol = -2;
		startRow = -2;
		animationState = 0;
	}
	
	/* Stores the result of the current level and unlocks the next one. */
	private void saveProgress() {
		// The database is opened here and closed at the end of the method.
		AdvancedLevelsDbHelper dbHelper = new AdvancedLevelsDbHelper(this);
		SQLiteDatabase levelDb = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		// Traced with maxTurns 5: 5 turns stores state 3; 6 turns stores state 2 unless the row
		// already holds 3; 7 or more stores nothing and leaves the next level locked; fewer than 5
		// stores nothing for this level but still unlocks the next.
		if (turnCount == maxTurns) {
			values.put("state", 3);
			
			if (hintsUsed > 0) {
				values.put("hint", 1);
				
				/* Use up a hint for the current level. */
				SharedPreferences hintPrefs = this.getSharedPreferences("hintdata", MODE_PRIVATE);
				// A missing count reads as -1, and only counts above 0 are lowered, so this step
				// never takes the stored count below 0.
				int hintsAvailable = hintPrefs.getInt("hint_count", -1);
				if (hintsAvailable > 0) {
					SharedPreferences.Editor editor = hintPrefs.edit();
					hintsAvailable--;
					editor.putInt("hint_count", hintsAvailable);
					editor.commit();
				}	
			}
			
			// No state condition here, so this result always overwrites the row's state with 3.
			levelDb.update("advanced_levels", values, "level_num=?", new String[] {levelNumber + ""});
		} else if (turnCount == maxTurns + 1) {
			// On this path the hint count in preferences is not lowered.
			values.put("state", 2);
			
			if (hintsUsed > 0) {
				values.put("hint", 1);
			}
		
			// state<3 keeps a stored 3 from being lowered to 2.
			levelDb.update("advanced_levels", values, "level_num=? AND state<3", new String[] {levelNumber + ""});
		}
	
		/* Unlock the next level. */
		if (turnCount <= maxTurns + 1) {
			// Emptied so the hint flag is not written to the next level's row.
			values.clear();
			values.put("state", 1);
			// Only a row still at state 0 becomes 1, so a level already played keeps its result.
			levelDb.update("advanced_levels", values, "level_num=? and state=?", new String[] {(levelNumber + 1) + "", "0"});
		}

		levelDb.close();
	}

	Handler handler = new AdvancedGameHandler(this);
	
	/**
	 * Adds one sprite per non-zero layout cell of the current level to both gameLayer and
	 * pieceMap; it does not empty pieceMap, which resetBoard does before calling it.
	 */
	final void buildLevelBoard() {
		String key;
		
		// levelNumber is 1-based. A layout value of 0 is an empty cell. A value v uses frame v - 1
		// and type v - 1, so values run from 1 to 6, the length of pieceRegions.
		int levelIndex = levelNumber - 1;
		for (int row = 0; row < levelLayout[levelIndex].length; row++) {
			for (int col = 0; col < levelLayout[levelIndex][row].length; col++) {
				if (levelLayout[levelIndex][row][col] != 0) {
					key = buildKey(col, row);
					GemSprite tempSprite = new GemSprite(col, row, pieceRegions[levelLayout[levelIndex][row][col] - 1]);
					tempSprite.setKind(levelLayout[levelIndex][row][col] - 1);
					
					gameLayer.b(tempSprite);
					pieceMap.put(key, tempSprite);
				}
			}
		}
	}
	
	/* Places the pieces of the given layout on the board. */
	void buildBoard(int[][] layout) {
		// Same mapping as buildLevelBoard for a layout passed in, rows first; a non-zero value
		// outside 1 to 6 throws ArrayIndexOutOfBoundsException at the region lookup.
		for (int row = 0; row < layout.length; row++) {
			for (int col = 0; col < layout[row].length; col++) {
				if (layout[row][col] != 0) {
					String key = buildKey(col, row);
					GemSprite tempSprite = new GemSprite(col, row, pieceRegions[layout[row][col] - 1]);
					tempSprite.setKind(layout[row][col] - 1);
					
					pieceMap.put(key, tempSprite);
					gameLayer.b(tempSprite);
				}
			}
		}
	}
	
	private void loadTurnLimit() {
		// Throws ArrayIndexOutOfBoundsException when levelNumber is outside 1 to
		// turnLimits.length.
		maxTurns = turnLimits[levelNumber - 1];
	}
	
	private void showHelp() {
		/* Show level help if applicable. */
		if ("1".equals(gameMode)) {
			// Help exists only for levels 1, 2 and 4; every other level keeps -1 and shows
			// nothing.
			int helpImgRes = -1;
			switch (levelNumber) {
				case 1:
					helpImgRes = R.drawable.advanced_help1;
					break;
				case 2:
					helpImgRes = R.drawable.advanced_help2;
					break;
				case 4:
					helpImgRes = R.drawable.advanced_help3;
					break;
			}
			
			if (helpImgRes != -1) {
				helpDialog.setHelpImage(helpImgRes);
				helpDialog.show();
			}
		}
	}
	
	@Override
	public org.anddev.andengine.c.a_2 a() {
		// Worked example for a 480 by 800 display: cellSize 68, bottomBarHeight 110, boardTop 800
		// - 110 - 544 = 146 and animStep 8, so the eight rows sit directly above the bottom bar.
		Display display = getWindowManager().getDefaultDisplay(); 
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		cellSize = (int) (screenWidth / 7.0f);
		bottomBarHeight = (int) (110 * (screenHeight / 800.0f));
		boardTop = screenHeight - bottomBarHeight - (cellSize * 8);
		
		animStep = cellSize / 8;
		
		// Copies the computed sizes into static fields of GemSprite and TimedSprite, which every
		// instance shares.
		GemSprite.TILE_SIZE = cellSize;
		TimedSprite.SIZE = cellSize;
		GemSprite.STEP = animStep;
		GemSprite.TOP_OFFSET = boardTop;
		
		this.camera = new org.anddev.andengine.c.a.a_2(0, 0, screenWidth, screenHeight);
		
		org.anddev.andengine.c.c.a_2 engineOptions = new org.anddev.andengine.c.c.a_2(true, org.anddev.andengine.c.c.b.PORTRAIT, new org.anddev.andengine.c.c.a.c(screenWidth, screenHeight), this.camera).a(true);
		
		engineOptions.a().a(true);
		
		return new org.anddev.andengine.c.a_2(engineOptions);
	}
	
	@Override
	public void b() {
		// The six piece images animate1 to animate6 are placed side by side at x = index * 72 in
		// the 512-pixel texture, so index 5 starts at 360; region index equals piece kind.
		this.piecesTexture = new a_2(512, 512, org.anddev.andengine.opengl.c.f.f);
		
		for (int loadIndex = 0; loadIndex < pieceRegions.length; loadIndex++)
			pieceRegions[loadIndex] = org.anddev.andengine.opengl.c.a.c.a(piecesTexture, this, "gfx/pic/animate" + (loadIndex + 1) + ".png", loadIndex * 72, 0);
	
		c_3.g().a(piecesTexture);
	
		this.cloudsTexture = new a_2(512, 512, org.anddev.andengine.opengl.c.f.f);
		cloudsRegion = org.anddev.andengine.opengl.c.a.c.a(cloudsTexture, this, "gfx/pic/clouds.png", 0, 0, 5, 2);
		c_3.g().a(cloudsTexture);
		
		this.backgroundTexture = new a_2(1024, 1024, org.anddev.andengine.opengl.c.f.f);
		backgroundRegion = org.anddev.andengine.opengl.c.a.c.a(backgroundTexture, this, "gfx/pic/bg2.png", 0, 0);
		c_3.g().a(backgroundTexture);		

		this.hintRingTexture = new a_2(256, 128, org.anddev.andengine.opengl.c.f.f);
		hintRingRegion = org.anddev.andengine.opengl.c.a.c.a(hintRingTexture, this, "gfx/pic/hint_ring.png", 0, 0);
		c_3.g().a(hintRingTexture);		

		org.anddev.andengine.a.b.b.a("gfx/sound/");
		
		try {	
			// Sound index equals piece kind, as the playSound call in the touch handler shows; if
			// one load throws, the catch ends loading, so that sound, every later one and
			// landSound stay unloaded.
			for (int loadIndex = 0; loadIndex < pieceSounds.length; loadIndex++) {
				pieceSounds[loadIndex] = org.anddev.andengine.a.b.b.a(v(), getApplicationContext(), "animate" + (loadIndex + 1) + ".mp3");
			}	

			landSound = org.anddev.andengine.a.b.b.a(v(), getApplicationContext(), "land1.mp3");
												
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public org.anddev.andengine.d.d.b c() {
		mainScene = new org.anddev.andengine.d.d.b(1);
		
		this.backgroundSprite = new org.anddev.andengine.d.f.d(0, 0, screenWidth, screenHeight, backgroundRegion);
		
		// pieceMap is created here, so the board methods depend on this method having run.
		pieceMap = new HashMap<String, GemSprite>();
		
		this.gameLayer = new org.anddev.andengine.d.d.b(1);
		mainScene.a(gameLayer);
		
		mainScene.b(backgroundSprite);
		
		this.gameLayer.a(false);
		
		registerUpdate();
		
		/* Load turn limit for current level. */
		loadTurnLimit();
		
		// maxTurns is loaded before RefreshAndStartRunnable is posted to the UI thread.
		runOnUiThread(new RefreshAndStartRunnable(this));
		
		// The hint ring is two cells wide and one cell tall, sized from the cellSize set in a().
		hintRing = new org.anddev.andengine.d.f.d(0, 0, cellSize * 2, cellSize, hintRingRegion);
		
		c_3.a(mainScene);
		
		return mainScene;
	}
	
	@Override
	public void d() {
		/* Load custom font. */
		Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/script1tooncasualnormal.ttf");
		
		/* Set custom font for level and turns text. */
		levelText = (TextView) findViewById(R.id.level_name);
		levelText.setTypeface(customFont);
		levelText.setText("Level " + levelNumber);
		
		turnsText = (TextView) findViewById(R.id.num_turns);
		turnsText.setTypeface(customFont);
		// Shows maxTurns as loadTurnLimit last set it.
		turnsText.setText("Turns 0/" + maxTurns);
		turnsText.setOnClickListener(new TurnsClickListener(this));
		
		showHelp();
	}
	
	@Override
	protected int e() {
		return R.layout.game_main_layout;
	}

	@Override
	protected int f() {
		return R.id.game_rendersurfaceview;
	}
	
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		
		Intent intent = getIntent();
		// Integer.parseInt throws NumberFormatException when the level_num extra is missing or not
		// a number.
		levelNumber = Integer.parseInt(intent.getStringExtra("level_num"));	
		// A missing mode extra leaves gameMode null, which "1".equals in showHelp treats as no
		// help.
		gameMode = intent.getStringExtra("mode");
	    
		// hintsUsed is static, so it is reset for every new activity instance.
		hintsUsed = 0;
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	    
		// Must be set before onResume and playSound read it; both treat a missing key as on.
		settingsPrefs = getSharedPreferences("SideUpPrefs", MODE_PRIVATE);
		
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(new NextClickListener(this));
				
		nextSmallButton = (Button) findViewById(R.id.next_small);
		nextSmallButton.setOnClickListener(new NextSmallClickListener(this));
		
		retryButton = (Button) findViewById(R.id.retry);
		retryButton.setOnClickListener(new RetryClickListener(this));
		
		resetButton = (Button) findViewById(R.id.reset);
		resetButton.setOnClickListener(new ResetLevelClickListener(this));
		
		undoButton = (Button) findViewById(R.id.undo);
		undoButton.setOnClickListener(new UndoTurnClickListener(this));
		
		Button hintButton = (Button) findViewById(R.id.hint);
		hintButton.setVisibility(View.VISIBLE);
		hintButton.setOnClickListener(new HintClickListener(this));
		
		muteButton = (Button) findViewById(R.id.mute);
		// The button image follows the stored musicOn setting, which defaults to on.
		if (settingsPrefs.getBoolean("musicOn", true)) {
			muteButton.setBackgroundResource(R.drawable.context_music_on);
		} else {
			muteButton.setBackgroundResource(R.drawable.context_music_off);
		}
		
		MusicManager musicMgr = MusicManager.getInstance(this);		
		muteButton.setOnClickListener(new MusicToggleListener(this, musicMgr));
	    
		helpDialog = new HelpDialog(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MusicManager musicMgr = MusicManager.getInstance(this);
		// Music is resumed only when the setting is on; otherwise it is left as it is.
		if (settingsPrefs.getBoolean("musicOn", true)) {
			musicMgr.setPlaying(true);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		MusicManager musicMgr = MusicManager.getInstance(this);
		// Music is paused when the activity only leaves the screen and keeps playing when it is
		// finishing.
		if (!isFinishing()) {
			musicMgr.setPlaying(false);
		}
	}
	
	/* Report focus while one of the dialogs is showing. */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// exitDialog takes precedence over helpDialog while it shows or while no helpDialog
		// exists. While that dialog is showing, focus is passed on as held.
		if (helpDialog == null && exitDialog == null) {
			super.onWindowFocusChanged(hasFocus);
		} else {
			Dialog dialog = helpDialog;
			if (dialog == null || (exitDialog != null && exitDialog.isShowing())) {
				dialog = exitDialog;
			}
			
			if (dialog != null) {
				super.onWindowFocusChanged(hasFocus || dialog.isShowing());
			}
		}
	}
	
	private ArrayList<GemSprite> dropPieces() {
		// Moves selectedPiece down to the lowest empty cell below it. After a move into an empty
		// cell, it then lets the column above the vacated cell fall by one. Every moved piece is
		// updated in pieceMap at once and given its pending steps for the animation.
		movedPieces.clear();
		
		// Drop selected piece first.
		int currentCol = selectedPiece.getColumn();
		int currentRow = selectedPiece.getRow();
		
		// Example: with the piece at row 3, rows 4 and 5 empty and row 6 filled, lowestRow goes 4,
		// 5, 6 and dropDistance ends at 2, so the piece is stored at row 5 with 2 pending steps.
		int dropDistance = 0;
		
		// Find lowest empty slot.
		int lowestRow = currentRow + 1;
		
		// Drop only if we haven't reached the bottom and no piece is in the way.
		while (lowestRow < 8 && pieceMap.get(buildKey(currentCol, lowestRow)) == null) {
			lowestRow++;
			dropDistance++;
		}
		
		if (dropDistance > 0) {
			selectedPiece.setMoving(true);
			selectedPiece.setPendingSteps(dropDistance);
			pieceMap.remove(buildKey(currentCol, currentRow));
			pieceMap.put(buildKey(currentCol, lowestRow - 1), selectedPiece);
			
			// swapCol and swapRow now name the landing cell.
			swapCol = currentCol;
			swapRow = lowestRow - 1;
			
			movedPieces.add(selectedPiece);
		}
		
		// Moved into an empty slot: the pieces stacked above the vacated slot drop by one.
		if (otherPiece == null) {
			GemSprite nextPiece;
			// Walks up from the vacated startRow; the lowest piece moves first, freeing each
			// target cell before the piece above moves in.
			int rowIndex = startRow - 1;
			
			while (rowIndex >= 0) {
				nextPiece = pieceMap.get(buildKey(startCol, rowIndex));
				if (nextPiece != null) {
					nextPiece.setMoving(true);
					nextPiece.setPendingSteps(1);
					pieceMap.remove(buildKey(startCol, rowIndex));
					pieceMap.put(buildKey(startCol, rowIndex + 1), nextPiece);
					
					movedPieces.add(nextPiece);
				} else {
					// Once we hit a null, no need to continue moving upwards.
					rowIndex = -1;
				}
				
				// After rowIndex was set to -1 above, this makes it -2 and ends the loop.
				rowIndex--;
			}
		}
		
		return movedPieces;
	}
	
	private void showExitDialog() {
		// Built once and reused on later Back presses.
		if (exitDialog == null) {
			exitDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.exit_title)
						.setMessage(R.string.exit_msg)
						.setPositiveButton(R.string.yes, new AdvancedExitDialogListener(this))
						.setNegativeButton(R.string.no, null)
						.setCancelable(false)
						.create();
		}
		
		exitDialog.show();
	}
	
	/* Back shows the exit dialog, or undoes the last turn during a level when no animation runs. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (turnCount > 0) {
				if (!hasStarted) {
					return true;
				}
				
				// While the retry or next button is visible, Back offers exit rather than undo;
				// otherwise it undoes only when animationState is 0, so a running move is never
				// undone midway.
				if (retryButton.getVisibility() == View.VISIBLE || nextButton.getVisibility() == View.VISIBLE) {
					showExitDialog();
				} else {
					if (animationState == 0) {
						undoTurn();
					}
				}
			} else {
				showExitDialog();
	        }
			
			// Back is always consumed here, so the default handling never closes the activity.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void registerUpdate() {
		c_3.a(new GameStateTicker(this));
	}
		
	String buildKey(int col, int row) {
		// Example: column 3, row 5 gives "35"; keys stay unique because columns run 0 to 6 and
		// rows 0 to 7, each a single digit.
		return col + "" + row;
	}
	
	private boolean isAdjacent() {
		// True only for a cell exactly one step away along a row or a column; diagonal cells and
		// the pressed cell itself give false.
		return ((Math.abs(swapCol - startCol) == 1) && swapRow == startRow) || ((Math.abs(swapRow - startRow) == 1) && swapCol == startCol);
	}
	
	private void swapPieces() {
		// Read from pieceMap at the pressed cell and shadowing the field; the touch handler only
		// starts a move when that cell held a piece.
		GemSprite selectedPiece = pieceMap.get(buildKey(startCol, startRow));
		
		pieceMap.remove(buildKey(startCol, startRow));
		// With no piece in the target cell, the pressed cell is simply left empty.
		if (otherPiece != null) {
			otherPiece.setGridPosition(startCol, startRow);
			pieceMap.put(buildKey(startCol, startRow), otherPiece);
		}
		
		selectedPiece.setGridPosition(swapCol, swapRow);
		pieceMap.remove(buildKey(swapCol, swapRow));
		pieceMap.put(buildKey(swapCol, swapRow), selectedPiece);
	}
	
	/* Determines if we are swapping horizontally or vertically. */
	private void computeSwapDirection() {
		// The four cases exclude each other, and isAdjacent ensures exactly one of them holds.
		if (startCol == swapCol && startRow > swapRow) {
			// Swapping upwards once animation starts.
			animationState = 1;
		}
		
		if (startCol == swapCol && startRow < swapRow) {
			// Swapping downwards once animation starts.
			animationState = 2;
		}
		
		if (startCol > swapCol && startRow == swapRow) {
			// Swap left.
			animationState = 3;
		}
		
		if (startCol < swapCol && startRow == swapRow) {
			// Gem is moving to the right.
			animationState = 4;
		}
	}
	
	final void animateSwapUp() {
		if (swapping) {
			// An upward move needs a piece to exchange with; into an empty cell it is dropped by
			// returning animationState to 0 without touching pieceMap.
			if (otherPiece == null) {
				animationState = 0;
			} else if (animationStep < cellSize - animStep) {
				// With cellSize 64 and animStep 8 this runs while animationStep is below 56, so
				// the sprites move seven times, 56 pixels, and the next call commits the exchange.
				animationStep += animStep;
				
				// Move the selected piece up and the other piece down.
				float currentX = otherPiece.g();
				float currentY = otherPiece.h();
				float selectedY = selectedPiece.h();
				// Both pieces share a column, so otherPiece's x serves for both sprites.
				otherPiece.a_(currentX, currentY + animStep);
				selectedPiece.a_(currentX, selectedY - animStep);
			} else {
				animationStep = 0;
				swapping = false;
				
				// The exchange reaches pieceMap only after the animation, and resolveMatches then
				// checks the rows and columns through both cells.
				swapPieces();
				
				if (resolveMatches()) {
					animationState = 10;
				} else {
					animationState = 9;
				}
				
				// Cleared after resolveMatches, which finds the cells through startCol, startRow,
				// swapCol and swapRow rather than these fields.
				this.otherPiece = null;
				this.selectedPiece = null;
			}
		}
	}
	
	final void animateSwapDown() {
		if (swapping) {
			// As in animateSwapUp, a downward move into an empty cell is dropped without changing
			// pieceMap.
			if (otherPiece == null) {
				animationState = 0;
			} else if (animationStep < cellSize - animStep) {
				animationStep += animStep;
				
				// Move the selected piece down and the other piece up.
				float currentX = otherPiece.g();
				float currentY = otherPiece.h();
				float selectedY = selectedPiece.h();
				otherPiece.a_(currentX, currentY - animStep);
				selectedPiece.a_(currentX, selectedY + animStep);
			} else {
				animationStep = 0;
				swapping = false;
				
				swapPieces();
				
				if (resolveMatches()) {
					animationState = 10;
				} else {
					animationState = 9;
				}
				
				this.otherPiece = null;
				this.selectedPiece = null;
			}
		}
	}
	
	final void animateSlideLeft() {
		if (swapping) {
			// Unlike the vertical moves, a sideways move may enter an empty cell, and then only
			// the selected sprite moves.
			if (animationStep < cellSize - animStep) {
				animationStep += animStep;
								
				// Shift both pieces horizontally.
				float currentX = selectedPiece.g();
				float currentY = selectedPiece.h();
				
				if (otherPiece != null) {
					float otherX = otherPiece.g();
					otherPiece.a_(otherX + animStep, currentY);
				}
				
				selectedPiece.a_(currentX - animStep, currentY);
			} else {
				animationStep = 0;
				swapping = false;
				
				// Switch the two pieces between their two positions.
				swapPieces();
				
				// dropPieces reads otherPiece to tell whether the pressed cell was vacated, so the
				// fields are cleared only after it.
				ArrayList<GemSprite> tempArray = dropPieces();
				// 5 when any piece has to fall, 7 when nothing moved.
				if (tempArray.size() > 0) {
					animationState = 5;
				} else {
					// See if we can collect a set too.
					animationState = 7;
				}
				
				this.otherPiece = null;
				this.selectedPiece = null;
			}
		}
	}
	
	/**
	 * Mirror of animateSlideLeft with the x offsets reversed.
	 */
	final void animateSlideRight() {
		if (swapping) {
			if (animationStep < cellSize - animStep) {
				animationStep += animStep;
								
				// Shift both pieces horizontally.
				float currentX = selectedPiece.g();
				float currentY = selectedPiece.h();
				
				if (otherPiece != null) {
					float otherX = otherPiece.g();
					otherPiece.a_(otherX - animStep, currentY);
				}
				
				selectedPiece.a_(currentX + animStep, currentY);
			} else {
				animationStep = 0;
				swapping = false;
				
				// Switch the two pieces between their two positions.
				swapPieces();
				
				ArrayList<GemSprite> tempArray = dropPieces();
				if (tempArray.size() > 0) {
					animationState = 5;
				} else {
					// See if we can collect a set too.
					animationState = 7;
				}
				
				this.otherPiece = null;
				this.selectedPiece = null;
			}
		}
	}
	
	@Override
	public boolean a(org.anddev.andengine.d.d.b scene, org.anddev.andengine.e.a.a_2 ev) {
		// Refused states keep a new drag from changing the move fields while an earlier move still
		// uses them; state 0, state 9 and any other value let the touch through.
		if (animationState == 2 || animationState == 3 || animationState == 4 || animationState == 1 || animationState == 5 || animationState == 10 || animationState == 7 || animationState == 11) {
			return false;
		}
		
		// Only points inside the seven columns and eight rows below boardTop are handled; any
		// other event still returns true.
		if (ev.b() > 0 && ev.b() < (cellSize * 7)
				&& ev.c() > boardTop && ev.c() < (boardTop + (cellSize * 8))) {
			if (ev.e() == MotionEvent.ACTION_DOWN) {
				touchDown = true;
				// Example: with cellSize 68 and boardTop 146, values 150 and 300 give column 150 /
				// 68 = 2 and row (300 - 146) / 68 = 2.
				startCol = (int) (ev.b() / cellSize);
				startRow = (int) ((ev.c() - boardTop) / cellSize);
				
				String pieceKey = startCol + "" + startRow;
				// Null when the pressed cell is empty, which stops any move from this press.
				selectedPiece = pieceMap.get(pieceKey);
				return true;
			}
			
			// Clear touch state when the press is released.
			if (ev.e() == MotionEvent.ACTION_UP) {
				touchDown = false;
			}
			
			// Capture movement only while the press is held.
			if (ev.e() == MotionEvent.ACTION_MOVE && touchDown) {
				// Once a direction is set, the state check above turns away the rest of this
				// drag's events, so only the first adjacent cell reached counts.
				swapCol= (int) (ev.b() / cellSize);
				swapRow = (int) ((ev.c() - boardTop) / cellSize);
				
				String pieceKey = swapCol + "" + swapRow;
				
				// Piece is valid if it is adjacent to the selected piece.
				if (isAdjacent() && selectedPiece != null) {
					// Null when the target cell is empty; the animate methods then decide whether
					// that move goes ahead.
					otherPiece = pieceMap.get(pieceKey);
					
					// Compute direction of animation.
					computeSwapDirection();
					
					gameLayer.c(hintRing);
					
					// Play the moving piece's sound.
					if (animationState != 1 || otherPiece != null) {
						// Skipped only for an upward drag into an empty cell, the case
						// animateSwapUp drops; a downward drag into an empty cell still plays.
						playSound(pieceSounds[selectedPiece.getKind()]);
					}
					
					// Set flag to start animation.
					swapping = true;
				}
			}
		}
		
		return true;
	}		
	
	
	void playSound(org.anddev.andengine.a.b.a targetSound) {
		// Sound counts as on when soundOn was never stored.
		if (settingsPrefs.getBoolean("soundOn", true)) {
			targetSound.f();
		}
	}
		
	private ArrayList<GemSprite> collectVertical(GemSprite currentPiece) {
		// Returns the same-kind run through currentPiece in its column, ordered top to bottom, or
		// an empty list for null.
		ArrayList<GemSprite> matchedPieces = new ArrayList<GemSprite>();
		
		if (currentPiece == null) {
			return matchedPieces;
		}
		
		ArrayList<GemSprite> tempPieces = new ArrayList<GemSprite>();
		int swapCol = currentPiece.getColumn();
		int swapRow = currentPiece.getRow();
		// Unlike collectHorizontal, neighbours here are compared by kind only, with no variant
		// check.
		int currentColor = currentPiece.getKind();
		
		// Go up until find a cell with a different color.
		while (swapRow - 1 >= 0 && pieceMap.get(buildKey(swapCol, swapRow - 1)) != null) {
			// Example: kinds 4, 2, 2, 2, 5 in rows 1 to 5 with the piece at row 3: the upward walk
			// adds row 2 and stops at row 1, the downward walk adds row 4 and stops at row 5,
			// giving rows 2, 3, 4.
			if (currentColor == pieceMap.get(buildKey(swapCol, swapRow - 1)).getKind()) {
				tempPieces.add(pieceMap.get(buildKey(swapCol, swapRow - 1)));
				swapRow = swapRow - 1;
			} else {
				// Setting swapRow to 0 fails the loop test and ends the upward walk.
				swapRow = 0;
			}
		}
	
		// Reverse list.
		if (tempPieces.size() > 0) {
			// Rows were gathered bottom-up, so reversing puts the list in top-to-bottom order.
			for (int i = tempPieces.size() - 1; i >= 0; i--) {
				matchedPieces.add(tempPieces.get(i));
			}
		}
		
		// Add current segment back
		swapCol = currentPiece.getColumn();
		swapRow = currentPiece.getRow();
		matchedPieces.add(pieceMap.get(buildKey(swapCol, swapRow)));
		
		// Go down until find a different entry.		
		
		while (swapRow + 1 < 8 && pieceMap.get(buildKey(swapCol, swapRow + 1)) != null) {
			if (currentColor == pieceMap.get(buildKey(swapCol, swapRow + 1)).getKind()) {
				matchedPieces.add(pieceMap.get(buildKey(swapCol, swapRow + 1)));
				swapRow++;
			} else {
				// 8 ends the downward walk the same way.
				swapRow = 8;
			}
		}
		
		return matchedPieces;
	}
	
	/**
	 * Returns the same-kind run through currentPiece in its row: the left part from the nearest
	 * cell outward, then the piece, then the right part. Neighbours must have variant 0, while
	 * currentPiece's own variant is not checked.
	 */
	private ArrayList<GemSprite> collectHorizontal(GemSprite currentPiece) {
		ArrayList<GemSprite> matchedPieces = new ArrayList<GemSprite>();
		
		if (currentPiece == null) {
			return matchedPieces;
		}
		
		int swapCol = currentPiece.getColumn();
		int swapRow = currentPiece.getRow();
		int currentColor = currentPiece.getKind();
		
		// Expand to the left until find a different tile color.
		while (swapCol - 1 >= 0 && pieceMap.get(buildKey(swapCol - 1, swapRow)) != null) {
			if (currentColor == pieceMap.get(buildKey(swapCol - 1, swapRow)).getKind()
					&& pieceMap.get(buildKey(swapCol - 1, swapRow)).getVariant() == 0) {
				matchedPieces.add(pieceMap.get(buildKey(swapCol - 1, swapRow)));
				swapCol = swapCol - 1;
			} else {
				// 0 fails the loop test and ends the left walk; 7 does the same on the right
				// below.
				swapCol = 0;
			}
		}
		
		// Add current tile too.
		swapCol = currentPiece.getColumn();
		swapRow = currentPiece.getRow();
		matchedPieces.add(pieceMap.get(buildKey(swapCol, swapRow)));
		
		while (swapCol + 1 < 7 && pieceMap.get(buildKey(swapCol + 1, swapRow)) != null) {
			if (currentColor == pieceMap.get(buildKey(swapCol + 1, swapRow)).getKind()
					&& pieceMap.get(buildKey(swapCol + 1, swapRow)).getVariant() == 0) {
				matchedPieces.add(pieceMap.get(buildKey(swapCol + 1, swapRow)));
				swapCol = swapCol + 1;
			} else {
				swapCol = 7;
			}
		}
		
		return matchedPieces;
	}
	
	/**
	 * Scans every row for runs of three or more variant-0 pieces of one kind and adds each run,
	 * plus any column run through its cells, to clearedPieces without removing anything.
	 */
	final void markHorizontalMatches() {
		/* Build list of tiles that need to be removed on the board. */
		GemSprite currentTile;
		int horizontalCount = 0;
		
		int transRow;
		int transCol;
		
		for (int row = 0; row < 8; row++) {
			// A run of three must start at column 4 or earlier to fit in seven columns.
			for (int col = 0; col < 5; col++) {
				
				currentTile = pieceMap.get(buildKey(col, row));				
				if (currentTile == null || currentTile.getVariant() != 0) {
					continue;
				}
				
				transCol = col;
				horizontalCount = 0;
				
				// horizontalCount counts only the matching pieces to the right, so 2 means a run
				// of three.
				while (transCol + 1 < 7 && pieceMap.get(buildKey(transCol + 1, row)) != null) {
					if (currentTile.getKind() == pieceMap.get(buildKey(transCol + 1, row)).getKind()
							&& pieceMap.get(buildKey(transCol + 1, row)).getVariant() == 0) {
						horizontalCount = horizontalCount + 1;
						transCol = transCol + 1;
					} else {
						transCol = 7;
					}
				}
				
				// If 3+ tiles found, mark them all for removal.
				if (horizontalCount >= 2) {
					for (int i = 0; i <= horizontalCount; i++) {
						transCol = col + i;
						transRow = row;
						
						GemSprite matchedTile = pieceMap.get(buildKey(transCol, transRow));
						if (matchedTile != null) {
							// Also collect vertical runs through this tile.
							collectMatchesAt(matchedTile, transCol, transRow);
							// collectMatchesAt adds only the other pieces of the column run, so
							// the piece itself is added here.
							clearedPieces.add(matchedTile);
						}
					}
					// Skips past the run; example: a run in columns 1 to 3 sets col to 3, and the
					// loop step resumes at 4.
					col += horizontalCount;
				}
			}
		}
	}
	
	/**
	 * Same scan down each column, with start rows 0 to 5, but without the cross check; a piece in
	 * both a row run and a column run is added by both methods.
	 */
	final void markVerticalMatches() {
		GemSprite currentTile;
		int verticalCount = 0;
		
		int transRow;
		
		for (int col = 0; col < 7; col++) {
			for (int row = 0; row < 6; row++) {
				currentTile = pieceMap.get(buildKey(col, row));
				if (currentTile == null || currentTile.getVariant() != 0) {					
					continue;
				}
				
				verticalCount = 0;
				transRow = row;
				while (transRow + 1 < 8 && pieceMap.get(buildKey(col, transRow + 1)) != null) {
					if (currentTile.getKind() == pieceMap.get(buildKey(col, transRow + 1)).getKind()
							&& pieceMap.get(buildKey(col, transRow + 1)).getVariant() == 0) {
						verticalCount = verticalCount + 1;
						transRow = transRow + 1;
					} else {
						transRow = 8;
					}
				}
				
				if (verticalCount >= 2) {
					for (int i = 0; i <= verticalCount; i++) {
						GemSprite matchedTile = pieceMap.get(buildKey(col, row + i));
						if (matchedTile != null) {
							clearedPieces.add(matchedTile);
						}
					}
					row += verticalCount;
				}
			}
		}
	}
	
	/**
	 * Adds the same-kind, same-variant pieces directly below and above the tile when they make a
	 * column run of three or more with it; the caller adds the tile itself.
	 */
	private void collectMatchesAt(GemSprite currentTile, int col, int row) {		
		/* Below the specified tile. */
		int consecutiveCount = 0;
		ArrayList<GemSprite> tempTiles = new ArrayList<GemSprite>();
		
		for (int i = row + 1; i < 8; i++) {
			GemSprite nextTile = pieceMap.get(buildKey(col, i));
			
			if (nextTile != null && currentTile.getVariant() == nextTile.getVariant()
					&& currentTile.getKind() == nextTile.getKind()) {
			
				consecutiveCount++;
				tempTiles.add(nextTile);
			} else {
				break;
			}
		}
		
		/* Above the specified tile. */
		for (int i = row - 1; i >= 0; i--) {
			GemSprite nextTile = pieceMap.get(buildKey(col, i));
			
			if (nextTile != null && currentTile.getVariant() == nextTile.getVariant()
					&& currentTile.getKind() == nextTile.getKind()) {
			
				consecutiveCount++;
				tempTiles.add(nextTile);
			} else {
				break;
			}
		}
		
		// Example: two matching pieces below and none above give consecutiveCount 2, so both are
		// added; one below and none above adds nothing.
		if (consecutiveCount >= 2) {
			for (GemSprite piece : tempTiles) {
				clearedPieces.add(piece);
			}
		}
	}
		
	/**
	 * Places a cloud at each piece in clearedPieces, adds it to effects and removes the
	 * piece from pieceMap. The list itself is not emptied here.
	 */
	final void clearMatchedPieces() {
		TimedSprite endSprite;
		
		/* Add fading clouds at the cleared gems. */
		for (GemSprite gem : clearedPieces) {
			endSprite = new TimedSprite(gem.g(), gem.h(), cloudsRegion, gameLayer);
			effects.add(endSprite);
			gameLayer.b(endSprite);
			
			// The key comes from the piece's own getColumn and getRow, so those must still match
			// its cell in pieceMap.
			pieceMap.remove(buildKey(gem.getColumn(), gem.getRow()));
			gameLayer.c(gem);
		}
	}
	
	
	/**
	 * Checks the row and column through the target cell and through the pressed cell; each run of
	 * three or more counts. If any is found, clouds are placed and the pieces removed right away,
	 * and true is returned.
	 */
	private boolean resolveMatches() {
		boolean cleared = false;
		
		// A fresh list, so entries left by the mark methods are dropped.
		clearedPieces = new ArrayList<GemSprite>();
		
		ArrayList<GemSprite> horizontalPiecesMoved = null;
		int foundCount = 0;
		
		// Check for horizontal matching pieces.
		horizontalPiecesMoved = collectHorizontal(pieceMap.get(buildKey(swapCol, swapRow)));
		// Example: a row run and a column run of three that both pass through the target cell give
		// foundCount 2 and list that piece twice, so it gets two clouds.
		if (horizontalPiecesMoved.size() >= 3) {
			foundCount++;
			for (GemSprite piece : horizontalPiecesMoved) {
				clearedPieces.add(piece);
			}
		}
		
		horizontalPiecesMoved = collectHorizontal(pieceMap.get(buildKey(startCol, startRow)));
		if (horizontalPiecesMoved.size() >= 3) {
			foundCount++;
			for (GemSprite piece : horizontalPiecesMoved) {
				clearedPieces.add(piece);
			}
		}
		
		ArrayList<GemSprite> verticalPiecesMoved = null;
		
		// Check for vertical matching pieces.
		verticalPiecesMoved = collectVertical(pieceMap.get(buildKey(swapCol, swapRow)));
		
		if (verticalPiecesMoved.size() >= 3) {
			foundCount++;
			for (GemSprite piece : verticalPiecesMoved) {
				clearedPieces.add(piece);
			}
		}
		
		verticalPiecesMoved = collectVertical(pieceMap.get(buildKey(startCol, startRow)));
		
		if (verticalPiecesMoved.size() >= 3) {
			foundCount++;
			for (GemSprite piece : verticalPiecesMoved) {
				clearedPieces.add(piece);
			}
		}
		// Do we have any matches?
		if (foundCount == 0) {
			// No matches.
			cleared = false;
			
		} else {
			TimedSprite endSprite;
			
			/* Add fading clouds at the cleared gems. */
			for (GemSprite gem : clearedPieces) {
				endSprite = new TimedSprite(gem.g(), gem.h(), cloudsRegion, gameLayer);
				effects.add(endSprite);
				gameLayer.b(endSprite);
				
				// Removing a key already removed does nothing, so a repeated entry only adds a
				// second cloud.
				pieceMap.remove(buildKey(gem.getColumn(), gem.getRow()));
				gameLayer.c(gem);
			}
			
			cleared = true;
		}
		
		return cleared;
	}
}
