/*
 * Runs one level of a tile-swapping puzzle inside an AndEngine layout activity, along with its ad
 * banner, buttons and saved progress. The match scans treat the board as six columns by six rows.
 * A touch-down picks a start cell, and a drag onto the horizontally adjacent cell sets the target
 * and a phase number; the animate methods then move the two sprites by slideStep per call until
 * they swap grid places. After an up or down swap, resolveMatches clears runs of three; after a
 * left or right slide, dropTiles lets tiles fall into gaps. tileMap, keyed by coordKey(column,
 * row), is the board model that every scan and move reads, and phase is the shared state that
 * decides whether touches are accepted.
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
import com.priravio.junglerumble.R;
import com.priravio.junglerumble.audio.MusicManager;
import com.priravio.junglerumble.data.ClassicLevelData;
import com.priravio.junglerumble.database.AttackLevelsDbHelper;
import com.priravio.junglerumble.sprite.BlockSprite;
import com.priravio.junglerumble.sprite.TimedSprite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.anddev.andengine.c.a.a_2;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

public class ClassicGameActivity extends LayoutGameActivity implements org.anddev.andengine.d.d.d {
	
	/**
	 * Banner ad view, created in onCreate and added to the ad_layout container.
	 */
	private AdView adView;
	
	/**
	 * Indexed [levelNum - 1][row][column]. A 0 marks an empty cell; any other value is the tile
	 * kind plus one, so 3 builds a kind-2 tile from tileRegions[2].
	 */
	static int[][][] levelData = ClassicLevelData.getLevelLayouts();
	
	/**
	 * Board model: a missing key means an empty cell. swapTiles and dropTiles move entries so each
	 * key matches the cell its sprite now occupies.
	 */
	HashMap<String, BlockSprite> tileMap;
	/**
	 * Turn limit of the current level, set by loadTurnLimit and compared with turns in
	 * saveProgress.
	 */
	static int maxTurns;
	
	/*
	 * Desired move
	 */
	private int startX;
	private int startY;
	private int targetX;
	private int targetY;
	/**
	 * The tile under the touch-down cell, or null if that cell was empty, in which case no move
	 * starts. targetTile is the tile in the target cell, and null there means the selected tile
	 * slides into a gap. Both are cleared once a move finishes.
	 */
	private BlockSprite selectedTile;
	private BlockSprite targetTile;
	
	/*
	 * Scene hierarchy
	 */
	static org.anddev.andengine.d.d.b mainScene;
	/**
	 * Layer holding the tile and cloud sprites. undoTurn, resetLevel and advanceLevel each replace
	 * it with a new layer attached to mainScene.
	 */
	org.anddev.andengine.d.d.b boardLayer;
	private org.anddev.andengine.d.f.d background;
	
	/*
	 * Texture atlas
	 */
	private org.anddev.andengine.opengl.c.a_2 tileAtlas;
	private org.anddev.andengine.opengl.c.a_2 cloudsAtlas;
	private org.anddev.andengine.opengl.c.a.d cloudsRegion;
	private org.anddev.andengine.opengl.c.a_2 bgAtlas;
	private org.anddev.andengine.opengl.c.a.b bgRegion;
	/**
	 * Six regions, one per tile kind, loaded from animate1.png to animate6.png at x = 0, 72, ...,
	 * 360 in tileAtlas.
	 */
	private org.anddev.andengine.opengl.c.a.b[] tileRegions = new org.anddev.andengine.opengl.c.a.b[6];
	
	/*
	 * Sounds
	 */
	private static boolean dragging = false;
	/**
	 * Indexed by tile kind; the selected tile's sound plays when a move starts. Any entry whose
	 * load failed in b() stays null.
	 */
	private static org.anddev.andengine.a.b.a[] moveSounds = new org.anddev.andengine.a.b.a[6];
	static org.anddev.andengine.a.b.a landSound;
	static SharedPreferences prefs;
	
	/**
	 * One-based level number; loadTurnLimit and loadLevelLayout subtract one to index the data
	 * arrays.
	 */
	static int levelNum;
	static boolean inputReady = false;
	
	/*
	 * Animation state
	 */
	private boolean animating;
	// Current step of the move and match sequence; 0 means idle
	int phase = 0;
	/**
	 * Pixels already covered by the current slide; it returns to 0 when the slide completes.
	 */
	private int slideDistance = 0;
	
	/*
	 * Screen info
	 */
	private static int screenWidth = 480;
	private static int screenHeight = 800;
	/**
	 * These defaults are replaced in a() by display-derived values, so the scans and touch maths
	 * use the real screen size.
	 */
	private static int tileSize = 64;
	private static int boardOffsetY = 148;
	private static int bottomBarHeight = 80;
	/**
	 * Slide increment, tileSize / 8. With tileSize 80 and step 10, the animate methods move in
	 * seven 10-pixel steps (slideDistance reaches 70). The eighth call finds 70 not below 70 and
	 * performs the swap.
	 */
	private static int slideStep = 16;
	
	/**
	 * Reused list returned by dropTiles and cleared at the start of each call.
	 */
	ArrayList<BlockSprite> movedTiles = new ArrayList<BlockSprite>();
	ArrayList<TimedSprite> effects = new ArrayList<TimedSprite>();
	/**
	 * resolveMatches replaces this list; the collect methods only append to it, and removeMatched
	 * reads it without clearing it.
	 */
	ArrayList<BlockSprite> matchedTiles = new ArrayList<BlockSprite>();
	
	/**
	 * Per-turn board snapshots; resetLevel and advanceLevel empty it.
	 */
	ArrayList<int[][]> moveHistory = new ArrayList<int[][]>();

	@Override
	protected int e() {
		// Layout resource for this activity; it must contain the render view returned by f() and
		// the views looked up in onCreate and d().
		return R.layout.game_main_layout;
	}

	@Override
	protected int f() {
		return R.id.game_rendersurfaceview;
	}

	private TextView levelText;
	TextView turnsText;
	/**
	 * Turns used in the current level. saveProgress compares it with maxTurns, and Back only
	 * undoes while it is above zero.
	 */
	int turns;

	/*
	 * UI Buttons
	 */
	private Button undoButton;
	private Button resetButton;
	private Button muteButton;
	static Button nextButton;
	static Button nextSmallButton;
	Button retryButton;
	
	private HelpDialog helpDialog;
	private AlertDialog exitDialog;
	
	/**
	 * Handler bound to this activity, constructed together with the activity.
	 */
	Handler handler = new ClassicTurnHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
	    // Advertising
	    adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	    
		// level_num must be present and numeric, or parseInt throws and the activity fails to
		// start.
		Intent intent = getIntent();
		String levelNumStr = intent.getStringExtra("level_num");
		
		levelNum = Integer.parseInt(levelNumStr);
		// This overwrites the "1" default even when the extra is absent. A null mode then matches
		// no help image, because showHelp compares it with "1".equals.
		mode = intent.getStringExtra("mode");
		
		LinearLayout l = (LinearLayout)findViewById(R.id.ad_layout);
		l.addView(adView);
		
		AdRequest request = new AdRequest();
	    adView.loadAd(request);
	    
	    // Holds the musicOn and soundOn flags; both are read with a default of true.
	    prefs = getSharedPreferences("SideUpPrefs", MODE_PRIVATE);
		
		// Initialize UI buttons
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(new ClassicNextListener(this));
        nextSmallButton = (Button) findViewById(R.id.next_small);
        nextSmallButton.setOnClickListener(new ClassicNextSmallListener(this));
        retryButton = (Button) findViewById(R.id.retry);
        retryButton.setOnClickListener(new ClassicResetListener(this));
        
		
		resetButton = (Button) findViewById(R.id.reset);
		resetButton.setOnClickListener(new ClassicConditionalResetListener(this));
		undoButton = (Button) findViewById(R.id.undo);
		undoButton.setOnClickListener(new ClassicUndoListener(this));
		
		muteButton = (Button) findViewById(R.id.mute);
		// The mute icon shows the stored music state before any toggle happens.
		if (prefs.getBoolean("musicOn", true)) {
			muteButton.setBackgroundResource(R.drawable.context_music_on);
		} else {
			muteButton.setBackgroundResource(R.drawable.context_music_off);	
		}
		MusicManager musicManager = MusicManager.getInstance(this);
		muteButton.setOnClickListener(new ClassicMusicToggleListener(this, musicManager));
    
		helpDialog = new HelpDialog(this);
	}
	
	/**
	 * Game mode from the intent; only mode "1" has help images.
	 */
	private String mode = "1";
	/**
	 * One limit per level, indexed by levelNum - 1.
	 */
	private static int[] turnLimits = ClassicLevelData.getTurnLimits();
	
	private void loadTurnLimit() {
		// Level 1 reads turnLimits[0]; a level beyond the array length throws
		// ArrayIndexOutOfBoundsException.
		int index = levelNum - 1;
		maxTurns = turnLimits[index];
	}
	
	private void showHelp() {
		// -1 means no help image; only levels 1 and 2 in mode "1" set one, so other levels show no
		// dialog.
		int helpImageRes = -1;
		
		if ("1".equals(mode)) {
			switch(levelNum) {
				case 1:
					helpImageRes = R.drawable.classic_help1;
					break;
				case 2:
					helpImageRes = R.drawable.classic_help2;
			}
		}
		
		if (helpImageRes != -1) {
			helpDialog.setHelpImage(helpImageRes);
			helpDialog.show();
		}
	}
	
	private boolean isAdjacent() {
		int dx = Math.abs(targetX - startX);
		// Only the neighbour in the same row qualifies. A start at (2,3) accepts (1,3) or (3,3)
		// but not (2,4), so drags up or down never start a move.
		return dx == 1 && targetY == startY;
	}
	
	private void swapTiles() {
		// Requires a tile at the start cell, since startTile is dereferenced below.
		BlockSprite startTile = tileMap.get(coordKey(startX, startY));
		tileMap.remove(coordKey(startX, startY));
		
		if (targetTile != null) {
			targetTile.setGridPosition(startX, startY);
			tileMap.put(coordKey(startX, startY), targetTile);
		}
		
		startTile.setGridPosition(targetX, targetY);
		// Removing the target key first drops the stale targetTile entry, which was already re-put
		// at the start cell above, before the start tile takes its place. With no targetTile, the
		// start cell is left empty.
		tileMap.remove(coordKey(targetX, targetY));
		tileMap.put(coordKey(targetX, targetY), startTile);
	}
	
	private void computeDirection() {
		// Here we compute target space in order to determine physics/animation action
		if (startX == targetX && startY > targetY) {
			// Moving up
			phase = 1;
		}
		if (startX == targetX && startY < targetY) {
			// Moving down
			phase = 2;
		}
		if (startX > targetX && startY == targetY) {
			// Moving left
			phase = 3;
		}
		if (startX < targetX && startY == targetY) {
			// Moving right
			phase = 4;
		}
	}
	
	private void showExitDialog() {
		// Built once and reused. It cannot be cancelled, so only Yes or No closes it; No has no
		// listener and only dismisses.
		if (exitDialog == null) {
			exitDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.exit_title)
				.setMessage(R.string.exit_msg)
				.setPositiveButton(R.string.yes, new ClassicExitDialogListener(this))
				.setNegativeButton(R.string.no, null)
				.setCancelable(false)
				.create();
		}
		
		exitDialog.show();
	}
	
	void playSound(org.anddev.andengine.a.b.a sound) {
		// sound.f() is reached only when the soundOn preference is true or has never been stored.
		if (prefs.getBoolean("soundOn", true)) {
			sound.f();
		}
	}
	
	void loadLevel(int[][] levelData) {
		// r is the row and c the column, so the key is coordKey(c, r). tileMap is not cleared
		// first, so cells holding 0 leave any existing entry in place.
		for (int r = 0; r < levelData.length; r++) {
			for (int c = 0; c < levelData[r].length; c++) {
				if (levelData[r][c] != 0) {
					String key = coordKey(c, r);

					BlockSprite tileSprite = new BlockSprite(c, r, tileRegions[levelData[r][c]-1]);
					tileSprite.setKind(levelData[r][c] - 1);
					tileMap.put(key, tileSprite);
					boardLayer.b(tileSprite);
				}
			}
		}
	}
	
	// Map key for a board cell
	String coordKey(int x, int y) {
		// Concatenates the decimal digits, so (3,4) gives "34". Keys stay distinct while both
		// coordinates are single digits; the -2 reset sentinel gives "-2-2".
		return x + "" + y;
	}
	
	@Override
	public boolean a(org.anddev.andengine.d.d.b scene, org.anddev.andengine.e.a.a_2 touchEvent) {
		// Touches are refused while a move, drop or match phase is running; phase 0 and phases not
		// listed here accept input.
		if (phase == 2 ||  phase == 3 || phase == 4 || phase == 1 ||
				phase == 5 || phase == 10 || phase == 7 || phase == 11) {
			return false;
		}
		
		// The accepted band is six tile widths across and seven tile heights down from
		// boardOffsetY, so a computed row can be 0 to 6.
		if (touchEvent.b() > 0 && touchEvent.b() < tileSize * 6 && touchEvent.c() > boardOffsetY && touchEvent.c() < boardOffsetY + tileSize * 7) {
			if (touchEvent.e() == MotionEvent.ACTION_DOWN) {
				dragging = true;
				
				// Column = x / tileSize and row = (y - boardOffsetY) / tileSize. With tileSize 80
				// and boardOffsetY 210, a touch at (170, 300) selects (2, 1).
				startX = (int) (touchEvent.b() / tileSize);
				startY = (int) ((touchEvent.c() - boardOffsetY) / tileSize);
				
				String key = coordKey(startX, startY);
				selectedTile = tileMap.get(key);
				return true;
			} else if (touchEvent.e() == MotionEvent.ACTION_UP) {
				dragging = false;
			}
			
			if (touchEvent.e() == MotionEvent.ACTION_MOVE && dragging) {
				targetX = (int) (touchEvent.b() / tileSize);
				targetY = (int) ((touchEvent.c() - boardOffsetY) / tileSize);
				String key = coordKey(targetX, targetY);
				// Drags onto non-adjacent cells are ignored while dragging stays true, so
				// continuing the drag onto a neighbour can still start the move.
				if (isAdjacent() && selectedTile != null) {
					targetTile = tileMap.get(key);
					computeDirection();
					
					// With no tile in the target, an upward move plays no sound; every other move
					// plays the selected tile's kind sound.
					if (phase != 1 || targetTile != null) {
						playSound(moveSounds[selectedTile.getKind()]);
					}
					// The phase was just set by computeDirection, so further touches are refused
					// until the move's phases finish.
					animating = true;
				}
			}
		}
		
		return true;
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    
	    MusicManager musicManager = MusicManager.getInstance(this);
	    if (prefs.getBoolean("musicOn", true)) {
	    	musicManager.setPlaying(true);
	    }
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    
	    MusicManager musicManager = MusicManager.getInstance(this);
	    // Music is paused only when the activity stops without finishing, so leaving through
	    // finish() leaves its state unchanged.
	    if (!isFinishing()) {
	    	musicManager.setPlaying(false);
	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Once a turn has been taken, Back never leaves the game directly. It is ignored until
			// inputReady is set, opens the exit dialog while Retry or Next is showing, and
			// otherwise undoes the last turn when idle.
			if (turns > 0) {
				if (!inputReady) {
					return true;
				}
				
				if (retryButton.getVisibility() == View.VISIBLE ||
						nextButton.getVisibility() == View.VISIBLE) {
					showExitDialog();
					return true;
				}
				
				if (phase == 0) {
					undoTurn();
				}
				// A Back press outside phase 0 is consumed without undoing.
				return true;
			}
			
			showExitDialog();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * Reports the window as focused while the exit dialog or help dialog is showing.
	 */
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	// Once either dialog has been created, super is told the window has focus while that
    	// dialog is showing. The exit dialog takes precedence while it shows or while no help
    	// dialog exists.
    	if (helpDialog == null && exitDialog == null) {
    		super.onWindowFocusChanged(hasFocus);
    		return;
    	}
    	
    	Dialog d = helpDialog;
    	if (d == null || (exitDialog != null && exitDialog.isShowing())) {
    		d = exitDialog;
    	}
    	
    	if (d != null) {
    		super.onWindowFocusChanged(hasFocus || d.isShowing());	
    	}
	}
	
	@Override
	public org.anddev.andengine.c.a_2 a() {
		Display display = getWindowManager().getDefaultDisplay();
		
		// For a 480x800 display: tileSize 80, bottomBarHeight 110, boardOffsetY 800 - 110 - 480 =
		// 210, slideStep 10.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		tileSize = (int) (screenWidth / 6.0F);
		
		bottomBarHeight = (int) ((screenHeight / 800.0F) * 110);
		boardOffsetY = screenHeight - bottomBarHeight - (tileSize * 6);
		
		slideStep = tileSize / 8;

		// The derived sizes are copied into the sprite classes' statics so sprite placement and
		// the touch and scan maths here use the same values.
		BlockSprite.TILE_SIZE = tileSize;
		TimedSprite.SIZE = tileSize;
		BlockSprite.STEP = slideStep;
		BlockSprite.TOP_OFFSET = boardOffsetY;
		
		// The camera covers the whole display in portrait.
		camera = new a_2(0, 0, screenWidth, screenHeight);
		
		org.anddev.andengine.c.c.a_2 options = new org.anddev.andengine.c.c.a_2(true, org.anddev.andengine.c.c.b.PORTRAIT,
				new org.anddev.andengine.c.c.a.c(screenWidth, screenHeight), camera).a(true);
		options.a().a(true);

		return new org.anddev.andengine.c.a_2(options);
	}
	
	@Override
	public org.anddev.andengine.d.d.b c() {
		mainScene = new org.anddev.andengine.d.d.b(1);
		
		background = new org.anddev.andengine.d.f.d(0, 0, screenWidth, screenHeight, bgRegion);
		// A fresh board model for the new scene; boardLayer is attached to mainScene before the
		// background is added.
		tileMap = new HashMap<String, BlockSprite>();
		boardLayer = new org.anddev.andengine.d.d.b(1);
		mainScene.a(boardLayer);
		mainScene.b(background);
		boardLayer.a(false);
		
		registerUpdate();
		// Loads maxTurns before the runnable posted below and the turn counter text depend on it.
		loadTurnLimit();
		
		runOnUiThread(new ClassicRefreshAndStartRunnable(this));
		
		c_3.a(mainScene);
		
		return mainScene;
	}

	@Override
	public void b() {
		tileAtlas = new org.anddev.andengine.opengl.c.a_2(512, 512, org.anddev.andengine.opengl.c.f.f);
		for (int i = 0; i < tileRegions.length; i++) {
			// Tile i is read from animate(i+1).png and placed 72 pixels to the right of the
			// previous one.
			tileRegions[i] = org.anddev.andengine.opengl.c.a.c.a(tileAtlas, this, "gfx/pic/animate" + (i+1) + ".png", i * 72, 0);
		}
		c_3.g().a(tileAtlas);
		
		cloudsAtlas = new org.anddev.andengine.opengl.c.a_2(512, 512, org.anddev.andengine.opengl.c.f.f);
		cloudsRegion = org.anddev.andengine.opengl.c.a.c.a(cloudsAtlas, this, "gfx/pic/clouds.png", 0, 0, 5, 2);
		c_3.g().a(cloudsAtlas);
		
		bgAtlas = new org.anddev.andengine.opengl.c.a_2(1024, 1024, org.anddev.andengine.opengl.c.f.f);
		bgRegion = org.anddev.andengine.opengl.c.a.c.a(bgAtlas, this, "gfx/pic/bg.png", 0, 0);
		c_3.g().a(bgAtlas);
		
		org.anddev.andengine.a.b.b.a("gfx/sound/");
		// A failed load is only printed, so later sounds in the loop and landSound stay null.
		try {
			for (int i = 0; i < moveSounds.length; i++) {
				moveSounds[i] = org.anddev.andengine.a.b.b.a(v(), getApplicationContext(), "animate" + (i+1) + ".mp3");
			}
			landSound = org.anddev.andengine.a.b.b.a(v(), getApplicationContext(), "land1.mp3");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void d() {
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/script1tooncasualnormal.ttf");
		levelText = (TextView) findViewById(R.id.level_name);
		levelText.setTypeface(typeFace);
		levelText.setText(new StringBuilder("Level ").append(levelNum));
		
		turnsText = (TextView)findViewById(R.id.num_turns);
		turnsText.setTypeface(typeFace);
		// Shows 0 against the limit loaded by loadTurnLimit, for example "Turns 0/12".
		turnsText.setText(new StringBuilder("Turns ").append(0).append('/').append(maxTurns));
		turnsText.setOnClickListener(new ClassicTurnsClickListener(this));

		showHelp();
	}
	
	private void registerUpdate() {
		// Registers GameStateUpdater bound to this activity on c_3.
		c_3.a(new GameStateUpdater(this));
	}
	
	private a_2 camera;
	
	final void undoTurn() {		
		// The board is rebuilt on a new layer by ClassicUndoRunnable; the -2 start sentinel keeps
		// any stale start cell out of later moves.
		mainScene.a();
		boardLayer = new org.anddev.andengine.d.d.b(1);
		boardLayer.a(false);
		mainScene.a(boardLayer);
		a(new ClassicUndoRunnable(this));
		
		startX = -2;
		startY = -2;
		phase = 0;
	}
	
	final void resetLevel() {
		nextSmallButton.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		mainScene.a();
		boardLayer = new org.anddev.andengine.d.d.b(1);
		boardLayer.a(false);
		mainScene.a(boardLayer);
		a(new ClassicClearDelayRunnable(this));
		// Counter, history and text colour go back to their start-of-level values; the board is
		// rebuilt through ClassicClearDelayRunnable.
		turns = 0;
		moveHistory.clear();
		turnsText.setText(new StringBuilder("Turns ").append(turns).append('/').append(maxTurns));
		turnsText.setTextColor(Color.WHITE);
		
		startX = -2;
		startY = -2;
		phase = 0;
	}
	
	final void advanceLevel() {
		int level = levelNum;
		// Must run before levelNum is incremented and turns is zeroed, because it records both for
		// the finished level. Level 432 ends the activity instead of advancing.
		saveProgress();
		if (level >= 432) {
			finish();
		} else {
			turnsText.setTextColor(Color.WHITE);
			levelNum = ++level;
			levelText.setText(new StringBuilder("Level ").append(levelNum));
			
			nextButton.setVisibility(View.GONE);
			nextSmallButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			mainScene.a();
			boardLayer = new org.anddev.andengine.d.d.b(1);
			boardLayer.a(false);
			tileMap.clear();
			// The new level's limit is loaded before the counter text below shows it.
			loadTurnLimit();
			a(new ClassicDelayedUpdateRunnable(this));
			mainScene.a(boardLayer);
			turns = 0;
			moveHistory.clear();
			turnsText.setText(new StringBuilder("Turns ").append(turns).append('/').append(maxTurns));

			startX = -2;
			startY = -2;
			phase = 0;
			
			showHelp();
		}
	}
	
	private void saveProgress() {
		AttackLevelsDbHelper dbHelper = new AttackLevelsDbHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		String arg = "" + levelNum;
		// Example with maxTurns 5: 5 turns sets state 3. 6 turns sets state 2 unless the level
		// already has 3. 4 turns leaves this level's row unchanged. 7 turns changes nothing.
		if (turns == maxTurns) {
			values.put("state", 3);
			db.update("attack_levels", values, "level_num=?", new String[] { arg });
		} else if (turns == maxTurns + 1) {
			values.put("state", 2);
			db.update("attack_levels", values, "level_num=? AND state<3", new String[] { arg });
		}
		
		// The next level goes from 0 to 1 only when it is still 0, so an already unlocked or
		// scored level keeps its state.
		if (turns <= maxTurns + 1) {
			// For all conditions, success or 1 over limit, unlock next level
			values.clear();
			values.put("state", 1);
			arg = "" + (levelNum + 1);
			db.update("attack_levels", values, "level_num=? and state=?", new String[] { arg, "0" });
		}
		
		db.close();
	}
	
	/*
	 * Rebuilds the sprite nodes of the current level and places them in the board layer.
	 */
	final void loadLevelLayout() {
		// Same build as loadLevel but from the static data for levelNum: i is the row and j the
		// column.
		int level = levelNum-1;
		for (int i = 0; i < levelData[level].length; i++) {
			for (int j = 0; j < levelData[level][i].length; j++) {
				if (levelData[level][i][j] != 0) {
					String key = coordKey(j, i);

					BlockSprite tileSprite = new BlockSprite(j, i, tileRegions[levelData[level][i][j]-1]);
					tileSprite.setKind(levelData[level][i][j] - 1);
					boardLayer.b(tileSprite);
					tileMap.put(key, tileSprite);
				}
			}
		}
	}
	
	/**
	 * Collects the run of resting tiles of the same type in the tile's row.
	 * @param tile
	 * @return
	 */
	private ArrayList<BlockSprite> findHorizontalRun(BlockSprite tile) {
		// Result order is left neighbours nearest first, then the tile, then right neighbours.
		// With kind A in columns 0 to 3 and the tile at column 2, it returns columns 1, 0, 2, 3. A
		// null tile gives an empty list.
		ArrayList<BlockSprite> horizontalMatches = new ArrayList<BlockSprite>();
		
		if (tile != null) {
			// First we scan left for matches
			int startX = tile.getColumn();
			int centerY = tile.getRow();
			int type = tile.getKind();
			for (int col = startX; col - 1 >= 0; col--) {
				BlockSprite lookupTile = tileMap.get(coordKey(col - 1, centerY)); 
				if (lookupTile == null) break;
				
				// If the type does not match or the tile is in motion, stop looking
				boolean typeMatches = type == tileMap.get(coordKey(col - 1, centerY)).getKind();
				// Only resting neighbours (drop distance 0) count; the tile itself is added
				// without that check.
				if (!typeMatches || tileMap.get(coordKey(col - 1, centerY)).getDropDistance() != 0) break;
				horizontalMatches.add(tileMap.get(coordKey(col - 1, centerY)));
			}
			
			// Then we add the tile itself and scan right for matches
			startX = tile.getColumn();
			horizontalMatches.add(tileMap.get(
					coordKey(startX, centerY)));
			for (int col = startX; col + 1 < 6; col++) {
				BlockSprite lookupTile = tileMap.get(coordKey(col + 1, centerY)); 
				if (lookupTile != null) {
					// If the type matches and the tile is not in motion, keep looking
					if (type == tileMap.get(coordKey(col + 1, centerY)).getKind() &&
							tileMap.get(coordKey(col + 1, centerY)).getDropDistance() == 0) {
						horizontalMatches.add(tileMap.get(coordKey(col + 1, centerY)));
						continue;
					}
				}
				break;
			}
		}
		
		return horizontalMatches;
	}
	
	/**
	 * Collects the run of tiles of the same type in the tile's column, top to bottom.
	 * @param tile
	 * @return
	 */
	private ArrayList<BlockSprite> findVerticalRun(BlockSprite tile) {
		ArrayList<BlockSprite> verticalMatches = new ArrayList<BlockSprite>();
		
		if (tile != null) {
			// First we scan upward for matches
			ArrayList<BlockSprite> verticalUpBottom = new ArrayList<BlockSprite>();
			int centerX = tile.getColumn();
			int startY = tile.getRow();
			int type = tile.getKind();
			for (int row = startY; row - 1 >= 0; row--) {	
				if (tileMap.get(coordKey(centerX, row - 1)) == null) break;
				boolean typeMatches = type == tileMap.get(coordKey(centerX, row - 1)).getKind();
				if (!typeMatches) break;
				verticalUpBottom.add(tileMap.get(coordKey(centerX, row - 1)));
			}
			
			// Reverse the upward matches so the result runs top to bottom
			if (verticalUpBottom.size() > 0) {
				for (int i = verticalUpBottom.size() - 1; i >= 0; i--) {
					verticalMatches.add(verticalUpBottom.get(i));
				}
			}
			
			verticalMatches.add(tileMap.get(coordKey(centerX, tile.getRow())));
			
			// Then we scan downward for matches
			for (int row = startY; row + 1 < 6; row++) {
				if (tileMap.get(coordKey(centerX, row + 1)) == null) break;
				boolean typeMatches = type == tileMap.get(coordKey(centerX, row + 1)).getKind();
				if (typeMatches) {
					verticalMatches.add(tileMap.get(coordKey(centerX, row + 1)));
					continue;
				}
				break;
			}
		}

		return verticalMatches;
	}
	
	// Adds the vertical run through (x, y) to the matched tiles when it is long enough
	private void collectRunAt(BlockSprite tile, int x, int y) {
		// Gathers same-kind tiles with equal drop distance directly below, then above, the cell,
		// not counting the tile itself. Two or more means a vertical run of three crossing the
		// horizontal run: with the tile at (2,3) and matches at (2,4) and (2,5), both are added.
		ArrayList<BlockSprite> localMatches = new ArrayList<BlockSprite>();

		int matchY = y + 1;
		while (matchY < 6) {
			BlockSprite lookupTile = tileMap.get(
					coordKey(x, matchY));
			if (lookupTile != null && tile.getDropDistance() == lookupTile.getDropDistance() &&
					tile.getKind() == lookupTile.getKind()) {
				localMatches.add(lookupTile);
				matchY++;
			} else {
				break;
			}
		}
		
		matchY = y - 1;
		while (matchY >= 0) {
			BlockSprite lookupTile = tileMap.get(
					coordKey(x, matchY));
			if (lookupTile != null && tile.getDropDistance() == lookupTile.getDropDistance() &&
					tile.getKind() == lookupTile.getKind()) {
				localMatches.add(lookupTile);
				matchY--;
			} else {
				break;
			}
		}
		
		if (localMatches.size() >= 2) {
			Iterator<BlockSprite> i = localMatches.iterator();
			while (i.hasNext()) {
				matchedTiles.add(i.next());
			}
		}
	}

	final void collectHorizontalMatches() {
		for (int y = 0; y < 6; y++) {
			// A run of 3 cannot start past the fourth column
			for (int x = 0; x < 4; x++) {
				BlockSprite tile = tileMap.get(coordKey(x, y));
				
				// If tile is resting
				if (tile != null && tile.getDropDistance() == 0) {

					// check if next sprite is a match
					int matchX = x + 1;
					// runLength counts neighbours after the start, so 2 means three in a row. For
					// the row A A A B, x = 0 gives runLength 2 and adds columns 0 to 2. x += 2
					// plus the loop's increment then resumes at column 3.
					int runLength = 0;
					while (matchX < 6) {
						BlockSprite lookupTile = tileMap.get(
								coordKey(matchX, y));
						if (lookupTile != null && tile.getDropDistance() == lookupTile.getDropDistance() &&
								tile.getKind() == lookupTile.getKind()) {
							runLength++;
							matchX++;
						} else {
							break;
						}
					}
					if (runLength >= 2) {
						for (int m = 0; m <= runLength; m++) {
							BlockSprite match = tileMap.get(coordKey(x + m, y));
							if (match != null) {
								// Crossing vertical runs are collected here, so a tile can enter
								// matchedTiles twice if collectVerticalMatches also finds it.
								collectRunAt(match, x+m, y);
								matchedTiles.add(match);
							}
						}
						x += runLength;
					}
				}
			}
		}
	}

	final void collectVerticalMatches() {
		for (int x = 0; x < 6; x++) {
			// A run of 3 cannot start past the fourth row
			for (int y = 0; y < 4; y++) {
				BlockSprite tile = tileMap.get(coordKey(x, y));
				
				// If tile is resting
				if (tile != null && tile.getDropDistance() == 0) {

					// check if next sprite is a match
					int matchY = y + 1;
					// Same counting as the horizontal scan but down each column, without the
					// crossing check.
					int runLength = 0;
					while (matchY < 6) {
						BlockSprite lookupTile = tileMap.get(
								coordKey(x, matchY));
						if (lookupTile != null && tile.getDropDistance() == lookupTile.getDropDistance() &&
								tile.getKind() == lookupTile.getKind()) {
							runLength++;
							matchY++;
						} else {
							break;
						}
					}
					if (runLength >= 2) {
						for (int m = 0; m <= runLength; m++) {
							BlockSprite match = tileMap.get(coordKey(x, y + m));
							if (match != null) {
								matchedTiles.add(match);
							}
						}
						y += runLength;
					}
				}
			}
		}
	}
	
	final void removeMatched() {
		// Replace each matched tile with a cloud effect
		Iterator<BlockSprite> i = matchedTiles.iterator();
		while (i.hasNext()) {
			BlockSprite tile = i.next();
			TimedSprite cloud = new TimedSprite(tile.g(), 
					tile.h(), cloudsRegion, boardLayer);
			effects.add(cloud);
			boardLayer.b(cloud);
			// The tile's current column and row must match its tileMap key, or the wrong entry is
			// removed.
			tileMap.remove(coordKey(tile.getColumn(), tile.getRow()));
			boardLayer.c(tile);
		}
	}
	
	final void animateMoveUp() {
		if (!this.animating) {
			return;
		}
		
		// An up move into an empty cell ends immediately, with no swap, no turn effects and phase
		// back to 0.
		if (targetTile == null) {
			phase = 0;
			return;
		}
		
		if (this.slideDistance < tileSize - slideStep) {
			this.slideDistance += slideStep;
			float x = targetTile.g();
			float y = targetTile.h();
			float y2 = selectedTile.h();

			// The target moves down by one step while the selected tile moves up by the same
			// amount.
			targetTile.a_(x, y + slideStep);
			selectedTile.a_(x, y2 - slideStep);
		} else {
			this.slideDistance = 0;
			this.animating = false;
			
			swapTiles();
			
			// Phase 10 follows a move that cleared a run, and 9 a move that did not. The tile
			// references are cleared only after resolveMatches has used the new positions.
			if (resolveMatches()) {
				phase = 10;
			} else {
				phase = 9;
			}
			
			targetTile = null;
			selectedTile = null;
		}
	}
	
	final void animateMoveDown() {
		if (!this.animating) {
			return;
		}
		
		if (targetTile == null) {
			phase = 0;
			return;
		}
		
		if (this.slideDistance < tileSize - slideStep) {
			this.slideDistance += slideStep;
			float x = targetTile.g();
			float y = targetTile.h();
			float y2 = selectedTile.h();

			// Mirror of animateMoveUp: the target rises while the selected tile descends.
			targetTile.a_(x, y - slideStep);
			selectedTile.a_(x, y2 + slideStep);
		} else {
			this.slideDistance = 0;
			this.animating = false;
			
			swapTiles();
			
			if (resolveMatches()) {
				phase = 10;
			} else {
				phase = 9;
			}
			
			targetTile = null;
			selectedTile = null;
		}
	}
	
	final void animateSlideLeft() {
		if (!this.animating) {
			return;
		}
		
		if (this.slideDistance < tileSize - slideStep) {
			this.slideDistance += slideStep;
			float x = selectedTile.g();
			float y = selectedTile.h();
			// The target may be null when sliding into a gap; the selected tile's y is used for
			// both sprites.
			if (this.targetTile != null) {
				float targX = targetTile.g();
				this.targetTile.a_(targX + slideStep, y);
			}
			this.selectedTile.a_(x - slideStep, y);
		} else {
			this.slideDistance = 0;
			this.animating = false;
			
			swapTiles();
			
			// dropTiles reads selectedTile and targetTile, so they are nulled only afterwards.
			// Phase 5 means something is falling, and 7 means nothing moved.
			ArrayList<BlockSprite> mt = dropTiles();
			if (mt.size() > 0) {
				phase = 5;
			} else {
				phase = 7;
			}
			
			targetTile = null;
			selectedTile = null;
		}
	}
	
	final void animateSlideRight() {
		if (!this.animating) {
			return;
		}
		
		if (this.slideDistance < tileSize - slideStep) {
			this.slideDistance += slideStep;
			float x = selectedTile.g();
			float y = selectedTile.h();
			if (this.targetTile != null) {
				float targX = targetTile.g();
				this.targetTile.a_(targX - slideStep, y);
			}
			this.selectedTile.a_(x + slideStep, y);
		} else {
			this.slideDistance = 0;
			this.animating = false;
			
			swapTiles();
			ArrayList<BlockSprite> mt = dropTiles();
			if (mt.size() > 0) {
				phase = 5;
			} else {
				phase = 7;
			}
			
			targetTile = null;
			selectedTile = null;
		}
	}
	
	private ArrayList<BlockSprite> dropTiles() {
		movedTiles.clear();
		
		// Apply gravity and drop the selected tile down.
		int dropX = selectedTile.getColumn();
		int dropY = selectedTile.getRow();
		int moves = 0;
		int ty = dropY + 1;
		
		while (ty < 6 && tileMap.get(coordKey(dropX, ty)) == null) {
			ty++;
			moves++;
		}
		
		if (moves > 0) {
			// Mark the tile as falling and store its drop distance
			selectedTile.setMoving(true);
			selectedTile.setPendingSteps(moves);
			
			tileMap.remove(coordKey(dropX, dropY));
			tileMap.put(coordKey(dropX, ty - 1), selectedTile);
			
			// Adding final position to move list for tracking purposes.
			targetX = dropX;
			targetY = ty - 1;
			movedTiles.add(selectedTile);
		}
		
		// With no tile swapped in, the tiles above the vacated cell drop by one
		if (targetTile == null) {
			// Walking upward from the vacated start cell, each contiguous tile shifts one key down
			// into the cell just freed. Nearest-first order means no entry overwrites one not yet
			// moved. With (1,3) empty and tiles at (1,2) and (1,1), they move to (1,3) and (1,2).
			dropX = startX;
			ty = startY - 1;
			
			while (ty >= 0) {
				BlockSprite tmpTile = tileMap.get(coordKey(dropX, ty));
				if (tmpTile == null) break;
				
				moves = 1;
				
				tmpTile.setMoving(true);
				tmpTile.setPendingSteps(moves);
				
				tileMap.remove(coordKey(dropX, ty));
				tileMap.put(coordKey(dropX, ty+1), tmpTile);
				
				movedTiles.add(tmpTile);
				ty--;
				moves = 0;
			}
		}
		
		return movedTiles;
	}
	
	private boolean resolveMatches() {
		// A new list replaces matchedTiles, so lists from earlier scans are not modified.
		matchedTiles = new ArrayList<BlockSprite>();
		ArrayList<BlockSprite> matches;
		boolean matchFound = false;
		int matchExists = 0;
		
		// The four checks cover the row and column through each of the two swapped cells. An empty
		// cell gives an empty run, and any run of three or more is kept.
		matches = findHorizontalRun(tileMap.get(coordKey(targetX, targetY)));
		if (matches.size() >= 3) {
			matchFound = true;
			matchExists++;
			Iterator<BlockSprite> i = matches.iterator();
			while (i.hasNext()) {
				matchedTiles.add(i.next());
			}
		}
		
		matches = findHorizontalRun(tileMap.get(coordKey(startX, startY)));
		if (matches.size() >= 3) {
			matchFound = true;
			matchExists++;
			Iterator<BlockSprite> i = matches.iterator();
			while (i.hasNext()) {
				matchedTiles.add(i.next());
			}
		}
		
		matches = findVerticalRun(tileMap.get(coordKey(targetX, targetY)));
		if (matches.size() >= 3) {
			matchFound = true;
			matchExists++;
			Iterator<BlockSprite> i = matches.iterator();
			while (i.hasNext()) {
				matchedTiles.add(i.next());
			}
		}
		
		matches = findVerticalRun(tileMap.get(coordKey(startX, startY)));
		if (matches.size() >= 3) {
			matchFound = true;
			matchExists++;
			Iterator<BlockSprite> i = matches.iterator();
			while (i.hasNext()) {
				matchedTiles.add(i.next());
			}
		}
		
		// Matched tiles leave the board the same way as in removeMatched. A tile found by two runs
		// is listed twice, and true is returned whenever any run qualified.
		if (matchExists != 0) {
			Iterator<BlockSprite> iter = matchedTiles.iterator();
			while (iter.hasNext()) {
				BlockSprite tile = iter.next();
				TimedSprite cloud = new TimedSprite(tile.g(), 
						tile.h(), cloudsRegion, boardLayer);
				effects.add(cloud);
				boardLayer.b(cloud);
				tileMap.remove(coordKey(tile.getColumn(), tile.getRow()));
				boardLayer.c(tile);
			}
		
			return true;
		}
		
		return matchFound;
	}
}
