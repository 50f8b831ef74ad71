/*
 * Runs the game's full-screen MIDP canvas, which has two modes picked by mode: 0 draws and drives
 * the menus, 1 draws and drives the mission. updateMenu and updateGame each perform one tick: they
 * consume input, advance timers and the world, then force a repaint through paint. Menu keys wait
 * in one pending slot. In-game keys fill two hold slots that handleKeyAction reads according to
 * gameState, which advances from continue prompt through intro, map, target view and loadout into
 * flight. Most state is static and shared with MissionManager, LevelLoader, PlayerShip and
 * GameUtil, and settings plus progress persist in one record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Handles in-game menus, HUD, and input for the game.
 */
final class GameCanvas extends Canvas {

	/** Reference to the main MIDlet. */
	private final GameMIDlet midlet;

	/** 0: menu mode, 1: game mode. */
	public int mode = 0;

	/** Exit flag. */
	public static boolean exitRequested = false;

	/** Text window shown over the main menu (high score, help, about). */
	static ScrollText dialog;
	/** Arrow image for menu navigation. */
	static Image arrowImage;
	/** Menu background image. */
	static Image menuBackground;

	/** Selected main menu entry. */
	static int menuIndex;

	static int pendingIndex = -1;
	/** True while a mission is being loaded. */
	static boolean loading = false;
	/** True while the loading splash screen is shown. */
	static boolean introPhase = true;

	/** Progress of the menu background wipe animation. */
	private int wipeX = 0;
	/**
	 * Together with wipeX this grows by 8 per menu frame: wipeX first widens a centre line, then
	 * wipeY opens a clipped band of the background image, and once both reach the screen size the
	 * background is drawn whole.
	 */
	private int wipeY = 0;

	/** Help text, split into lines for the ScrollText display. */
	public static final String[] helpLines = GameUtil.wrapText("A short description of the keys.^^" +
			"Accelerate.^2^" +
			"Decelerate.^8^" +
			"Turn left.^4^" +
			"Turn Right.^6^" +
			"Take off / Land.^7^" +
			"Change weapon.^1 or 3^" +
			"Fire selected weapon.^5^" +
			"Show in-game map.^0^^" +
			"You can re-arm and re-fuel if you land back on your airfield.^^" +
			"Play the training missions to learn how to control your plane.", 6);

	/** Text for About section. */
	public static final String aboutText =
			"Northwind Studio presents:^^" +
			"360 Fighting Falcon^" +
			"Version 1.0^^" +
			"Powered by Halcyon Buzzard 360 Rotation Engine.^^" +
			"'360 Fighting Falcon'^is presented to you by Northwind Studio and its partner Halcyon. Northwind Studio and Halcyon work together to deliver a quality gaming experience.^^" +
			"www.^halcyon.example^" +
			"www.^northwind.example";

	/** Labels of the main menu and options entries. */
	public static final String[] menuLabels = {
			"CONTINUE", "ARCADE MODE", "CAMPAIGN", "OPTIONS", "HIGH SCORE", "HELP", "ABOUT", "EXIT",
			"SOUND: ", "VIBRATION: ", "BACK", "BACK"
	};

	/** Suffixes for option entries: none, on, off. */
	public static final String[] onOffLabels = {"", "ON", "OFF"};

	/**
	 * When set, the next FIRE in the menu only restarts the music, resumes ScrollText and clears
	 * this flag, without acting on the selected entry.
	 */
	public static boolean backPending = false;

	/** Index into onOffLabels for the selected menu entry. */
	static int optionValue;

	/**
	 * Menu input has a single slot, so queueKey overwrites pendingKey and only the last key
	 * pressed between two updateMenu ticks is handled.
	 */
	static int pendingKey = 0;
	/**
	 * Set by queueKey or by a finished menu dialog, and cleared by handleMenuSelection after it
	 * acts on pendingKey.
	 */
	static boolean keyPending = false;

	/** When true the CONTINUE entry is available. */
	static boolean continueAvailable = false;

	/** Sound and vibration settings. */
	static boolean soundOn = true;
	/**
	 * Copied into GameUtil.vibrationOn when loaded or toggled, and written as the second value of
	 * the saved record.
	 */
	static boolean vibrationOn = true;
	static boolean alertShown = false;

	static final int footerY = GameUtil.screenHeight - 24;

	static int minMission = 1;
	/** Highest unlocked mission. */
	static int highestMission = 1;
	/** Mission shown in the campaign selection. */
	static int missionNumber = highestMission;
	/**
	 * Shown by the HIGH SCORE entry and stored as the last int of the saved record.
	 */
	static int highScore = 0;

	/** True while the campaign mission selection is shown. */
	static boolean missionMode = false;

	private static final int maxRange = 150;

	/** Splash screen images. */
	Image introLogoA;
	Image introLogoB;
	Image introLogoC;

	/**
	 * Raw key codes compared directly with the held key: the left one acts as select or fire, the
	 * right one leaves for the menu or goes back.
	 */
	private static final int softKeyRight = -7;
	private static final int softKeyLeft = -6;

	/** Aircraft outline for the loadout screen (normalized 0-255 coordinate pairs). */
	private static final int[] bayOutline = {
			128, 1, 122, 10, 118, 28, 112, 86, 106, 120, 40, 170, 40, 192, 108, 192, 108,
			208, 76, 240, 76, 252, 106, 252, 112, 242, 118, 242, 120, 252, 136, 252, 138, 242, 144, 242, 150, 252, 180,
			252, 180, 240, 148, 208, 148, 192, 216, 192, 216, 170, 150, 120, 144, 86, 138, 28, 134, 10, 128, 1
	};

	/**
	 * Bay cell size.
	 * Loadout options: 0 = None, 1 = Fuel, 2 = Bullets, 3 = A-A Missiles, 4 = A-G Missiles, 5 = Bombs.
	 */
	private static final int cellSize = 16;
	/**
	 * Bay cells are cellSize by bayHeight in the same 0-255 space as the outline and are scaled to
	 * the screen on each axis; e.g. a 176 by 208 screen gives 16*176/256 = 11 by 60*208/256 = 48
	 * pixels.
	 */
	private static final int bayHeight = 60;

	/**
	 * Bay positions (normalized 0-255).
	 */
	private static final int[] bayPositions = new int[] {
		30, 146,
		72, 134,
		120, 125,
		168, 134,
		210, 146
	};

	/** Loadout of each bay. */
	private static int[] bayLoadout = new int[] { 0, 0, 0, 0, 0 };

	/**
	 * Passed to activeDialog.paint, and cleared when the arcade continue prompt is declined.
	 */
	public static boolean hudVisible = true;
	/** Blink counter of the "Select weapon!" warning. */
	private static int warnTimer = 0;

	public static int score = 0;

	/**
	 * Game states: -1: continue prompt, 0: intro, 1: terrain overview, 2: mission target, 3: loadout, 4: in game.
	 */
	public static int gameState = 0;
	public static boolean fromPause = false;
	private static long lastTick = PlayerShip.idleTicks;

	/** Blink counter of the temporary flash message. */
	public static byte messageTimer = 0;
	/** First line of the temporary flash message. */
	public static String messageLine1;
	/** Second line of the temporary flash message. */
	public static String messageLine2;

	public static boolean recordDirty = false;
	public static long elapsedTime;
	/** Fuel warning flag (only one warning needed). */
	private static boolean fuelWarned = false;
	/** Armour warning flag (only one warning needed). */
	private static boolean armourWarned = false;
	private static boolean hitFlag = false;
	/** Blinking phase for HUD elements. */
	private static boolean blinkOn = true;

	public final static int targetRange = 150;
	/** True once the mission is over: closing its dialog goes back to the menu. */
	public static boolean missionOver = false;
	/** True while game time is stopped. */
	public static boolean timerPaused = false;

	/** System time (ms) when the timer was paused. */
	public static long pauseStart = System.currentTimeMillis();

	private static int pendingDialogs = 0;

	/** Target position. */
	public static int targetX = 0;
	public static int targetY = 0;
	/** Camera position kept while the target view is shown. */
	private static int targetXSaved = 0;
	private static int targetYSaved = 0;
	public static boolean overrideFlag = false;
	/** Player/camera X position */
	public static int lastX = 45;
	/** Player/camera Y position */
	public static int lastY = 45;
	/** Player/camera heading in degrees */
	public static int lastHeading = 0;
	/** Frame-to-frame change in player X position */
	public static int deltaX = 45;
	/** Frame-to-frame change in player Y position */
	public static int deltaY = 45;
	/** Frame-to-frame change in player heading */
	public static int deltaHeading = 0;
	/** True when the game is suspended (paused). */
	public static boolean suspended = false;

	/**
	 * Assigned LevelLoader.player in the constructor; updateGame casts it to PlayerShip to run its
	 * tick.
	 */
	public static MovingSprite player;

	/** Held keys: up to two keys are tracked at once. */
	private static boolean primaryReleased = false;
	/**
	 * Two slots let two keys be held at once, e.g. turning while firing. A slot is free when its
	 * key is 0. Hold ticks are 1 right after the press and 2 once the key has been handled.
	 * Released marks a key that was let go before it was handled, so it still acts once.
	 */
	private static int primaryKey = 0;
	private static int primaryHoldTicks = 0;
	private static boolean secondaryReleased = false;
	private static int secondaryKey = 0;
	private static int secondaryHoldTicks = 0;

	/**
	 * Shared cursor for the feature and node walks in paintGame.
	 */
	private static Sprite currentSprite;
	private static int idleDelay = 60;

	/** Weapon icons: 0 = A-A missile, 1 = A-G missile, 2 = bomb, 3 = bullets. */
	public static Image[] weaponIcons;
	/**
	 * Drawn as frames 0 and 1 above and below the loadout option box.
	 */
	public static Image reticle;

	/**
	 * Starts the game loop thread.
	 */
	public synchronized void startRenderThread() {
		// running is set before the loop thread exists, and the GameLoop is created and started
		// only after fixed pauses of 50 ms and 500 ms.
		running = true;
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
		renderThread = new GameLoop(midlet);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		renderThread.start();
	}

	/** Flag to indicate that the game loop should keep running. */
	public static boolean running;

	public static Thread gameThread;

	private volatile Thread renderThread = null;

	private static boolean soundChanged;

	public static ScrollText activeDialog = null;
	public static ScrollText queuedDialog = null;

	/** Remaining mission time as mm:ss. */
	private static String timeText;

	private static int radarAngle = 180;
	public final static int radarSize = 100;
	public final static int radarMargin = 10;

	GameCanvas(GameMIDlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		player = LevelLoader.player;
		// Without a saved game the menu opens on CAMPAIGN (index 2) instead of CONTINUE (index 0).
		menuIndex = continueAvailable ? 0 : 2;
		// Failures are swallowed, so a logo that fails to load leaves its field null.
		try {
			introLogoA = Image.createImage("/l1.png");
			introLogoB = Image.createImage("/l2.png");
			introLogoC = Image.createImage("/l3.png");
		} catch (Exception e) {}
	}

	/**
	 * Updates player position and heading and their frame-to-frame changes.
	 */
	public static void updatePlaneX(int x) {
		// Each delta is the change since the previous call, so the first call measures from the
		// initial 45, 45 and 0.
		deltaX = x - lastX;
		lastX = x;
	}

	public static void updatePlaneY(int y) {
		deltaY = y - lastY;
		lastY = y;
	}

	public static void updateHeading(int heading) {
		deltaHeading = heading - lastHeading;
		lastHeading = heading;
	}

	public static void setMissionOver() {
		// Once set, closing the current dialog leads back to the menu instead of resuming the
		// timer.
		missionOver = true;
		GameUtil.vibrateDevice(100, 2000);
	}

	public static void clearMissionOver() {
		missionOver = false;
		// Clears timerPaused directly, without setTimerPaused(false), so the paused span is not
		// added to MissionManager.startTime.
		timerPaused = false;
	}

	public static void setTarget(final int x, final int y) {
		targetX = x;
		targetY = y;
		GameUtil.setCursor(x, y);
	}

	public static MovingSprite getPlayer() {
		return player;
	}

	/** Rebuilds the mm:ss text of the remaining mission time. */
	public static void updateTimeText() {
		// Converts the seconds left to zero-padded mm:ss; e.g. 125 gives 2 minutes and 5 seconds,
		// "02:05". Zero or negative time shows "00:00".
		int timeLeft = MissionManager.getTimeLeft();
		if (timeLeft > 0) {
			timeText = (timeLeft / 60 < 10 ? "0" : "") + (timeLeft / 60) + (timeLeft % 60 < 10 ? ":0" : ":") + (timeLeft % 60);
		} else {
			timeText = "00:00";
		}
	}

	/**
	 * Shows a dialog, or queues it if another one is already shown.
	 */
	public static void showDialog(ScrollText dialog) {
		// Only one dialog can wait: while one is shown, each newer call replaces whatever was
		// queued before. In both cases the mission timer stops until the dialog is closed.
		if (activeDialog == null) {
			activeDialog = dialog;
		} else {
			queuedDialog = dialog;
		}
		setTimerPaused(true);
		pendingDialogs = 1;
	}

	public static void showMessage(String text, String title) {
		showDialog(new ScrollText(text, title));
	}

	/**
	 * Pauses or resumes the mission timer; paused time is added to the mission start time.
	 */
	public static void setTimerPaused(final boolean pause) {
		if (pause) {
			// Each pause call measures the paused span from this moment.
			pauseStart = System.currentTimeMillis();
			timerPaused = true;
		} else if (timerPaused) {
			MissionManager.startTime += (System.currentTimeMillis() - pauseStart);
			timerPaused = false;
		}
	}

	/**
	 * Draws the loading screen or the main menu.
	 */
	public void paintMenu(final Graphics g) {
		// The loading screen returns before anything else is drawn, so no menu or dialog appears
		// while images load.
		if (introPhase) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			g.drawImage(introLogoA, GameUtil.screenWidth / 2, 25, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(introLogoB, GameUtil.screenWidth / 2, 55, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(introLogoC, GameUtil.screenWidth / 2, 106, Graphics.TOP | Graphics.HCENTER);
			// Progress of loading the 49 images
			g.setColor(0x000000);
			// Progress is LevelLoader.imageIndex out of 49; e.g. 25 loaded shows 25*100/49 = 51%,
			// and the bar fills 25/49 of the track, which is the screen width minus 16.
			g.drawString("Loading : " + (LevelLoader.imageIndex * 100 / 49) + "%", (GameUtil.screenWidth / 2) + 1, (GameUtil.screenHeight - 10) + 1, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawLine(7, GameUtil.screenHeight - 4, GameUtil.screenWidth - 10, GameUtil.screenHeight - 4);
			g.drawLine(7, GameUtil.screenHeight - 4, 7, GameUtil.screenHeight - 8);
			g.fillRect(7, GameUtil.screenHeight - 8, LevelLoader.imageIndex * (GameUtil.screenWidth - 16) / 49, 4);
			return;
		}
		try {
			try {
				// An open text dialog replaces the menu for this frame. If painting it throws, the
				// menu is drawn instead.
				if (dialog != null) {
					dialog.paint(g, false);
					g.setFont(GameUtil.smallFont);
					g.setColor(0x888888);
					g.drawString("Back to menu", 1, GameUtil.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
					return;
				}
			} catch (Exception e) {}
			// Background wipe animation
			if (wipeX < GameUtil.screenWidth) {
				// The centre line widens by 8 pixels per frame until it spans the screen.
				wipeX += 8;
				g.setColor(0x2d526c);
				g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
				g.setColor(0x888888);
				g.drawLine((GameUtil.screenWidth / 2) - (wipeX / 2), GameUtil.screenHeight / 2, (GameUtil.screenWidth / 2) + (wipeX / 2), GameUtil.screenHeight / 2);
			} else if (wipeY < GameUtil.screenHeight) {
				// The background is clipped to a band wipeY high around the centre, with a line
				// above and below, so it opens outwards 8 pixels per frame. The clip is reset
				// afterwards so the text is not cut.
				wipeY += 8;
				g.setColor(0x2d526c);
				g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
				g.setColor(0x888888);
				g.drawLine(0, (GameUtil.screenHeight / 2) - (wipeY / 2) - 3, GameUtil.screenWidth, (GameUtil.screenHeight / 2) - (wipeY / 2) - 3);
				g.drawLine(0, GameUtil.screenHeight / 2 + (wipeY / 2) + 2, GameUtil.screenWidth, (GameUtil.screenHeight / 2) + (wipeY / 2) + 2);
				g.setClip(0, (GameUtil.screenHeight / 2) - (wipeY / 2), GameUtil.screenWidth, wipeY);
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			} else {
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
			g.setFont(GameUtil.largeFont);
			g.setColor(0xffffff);
			// Drawing the menu always resumes ScrollText.
			ScrollText.stopped = false;
			// Selected entry, 21 pixels above the bottom.
			if (loading) {
				g.setColor(0x000000);
				g.drawString("Loading...", (GameUtil.screenWidth / 2) + 1, (GameUtil.screenHeight - 21) + 1, Graphics.BOTTOM | Graphics.HCENTER);
				g.setColor(0xffffff);
				g.drawString("Loading...", (GameUtil.screenWidth / 2), (GameUtil.screenHeight - 21), Graphics.BOTTOM | Graphics.HCENTER);
			} else if (!missionMode) {
				g.setColor(0x000000);
				// Shows the entry label plus the ON/OFF suffix set by updateMenuOption. Every
				// label is drawn twice, black one pixel down and right and then white, which gives
				// it a shadow.
				g.drawString(menuLabels[menuIndex] + onOffLabels[optionValue], (GameUtil.screenWidth / 2) + 1, (GameUtil.screenHeight - 21) + 1, Graphics.BOTTOM | Graphics.HCENTER);
				g.setColor(0xffffff);
				g.drawString(menuLabels[menuIndex] + onOffLabels[optionValue], (GameUtil.screenWidth / 2), (GameUtil.screenHeight - 21), Graphics.BOTTOM | Graphics.HCENTER);
			} else if (missionNumber > 3) {
				g.setColor(0x000000);
				g.drawString("MISSION: " + (missionNumber - 3), (GameUtil.screenWidth / 2) + 1, (GameUtil.screenHeight - 21) + 1, Graphics.BOTTOM | Graphics.HCENTER);
				g.setColor(0xffffff);
				g.drawString("MISSION: " + (missionNumber - 3), (GameUtil.screenWidth / 2), (GameUtil.screenHeight - 21), Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				g.setColor(0x000000);
				g.drawString("TRAINING: " + missionNumber, (GameUtil.screenWidth / 2) + 1, (GameUtil.screenHeight - 21) + 1, Graphics.BOTTOM | Graphics.HCENTER);
				g.setColor(0xffffff);
				g.drawString("TRAINING: " + missionNumber, (GameUtil.screenWidth / 2), (GameUtil.screenHeight - 21), Graphics.BOTTOM | Graphics.HCENTER);
			}
			g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			GameUtil.drawFrame(g, arrowImage, 5, GameUtil.screenHeight - 32, 0, 2);
			GameUtil.drawFrame(g, arrowImage, GameUtil.screenWidth - 5, GameUtil.screenHeight - 32, 1, 2);
			// Soft key labels
			g.setColor(0xb1ddec);
			g.setFont(GameUtil.smallFont);
			g.drawString("Select", 0, GameUtil.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("Back", GameUtil.screenWidth - 1, GameUtil.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
		} catch (Exception e) {}
	}

	/**
	 * Draws the game screen for the current game state.
	 */
	public void paintGame(final Graphics g) {
		try {
			g.setFont(GameUtil.smallFont);
			// Continue prompt: "Game saved." appears only outside arcade mode, which is marked by
			// missionStage -1.
			if (gameState == -1) {
				g.setColor(0x000000);
				g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
				g.setColor(0xffffff);
				if (MissionManager.missionStage != -1) {
					g.drawString("Game saved.", GameUtil.screenWidth / 2, (GameUtil.screenHeight / 2) - 11, Graphics.BOTTOM | Graphics.HCENTER);
				}
				g.drawString("Continue?", GameUtil.screenWidth / 2, (GameUtil.screenHeight / 2) + 5, Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("Yes", 1, GameUtil.screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
				g.drawString("No", GameUtil.screenWidth - 1, GameUtil.screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM);
				return;
			} else if (gameState == 3) {
				g.setColor(0x000000);
				g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
				g.setColor(0xf3ff00);
				// Aircraft outline
				for (int i = 0; i < bayOutline.length / 2 - 1; i ++) {
					g.drawLine(bayOutline[i * 2] * GameUtil.screenWidth / 256, bayOutline[i * 2 + 1] * GameUtil.screenHeight / 256 - 20, bayOutline[i * 2 + 2] * GameUtil.screenWidth / 256, bayOutline[i * 2 + 3] * GameUtil.screenHeight / 256 - 20);
				}
				g.setColor(0x000000);
				// Blanks a 40 by 72 strip at the top centre, where the bay and option boxes are
				// drawn next.
				g.fillRect((GameUtil.screenWidth / 2) - 20, 0, 40, 72);

				paintFrame(g);
				for (int i = 0; i < bayLoadout.length; i ++) {
					g.setColor(0xffffff);
					// The bay number is centred under its cell: 8 is half of cellSize, and y adds
					// bayHeight plus 3 before the shared 20-pixel lift.
					g.drawString("" + (i + 1), (bayPositions[i * 2] + 8) * GameUtil.screenWidth / 256 + 1, (bayPositions[i * 2 + 1] + bayHeight) * GameUtil.screenHeight / 256 + 3 - 20, Graphics.TOP | Graphics.HCENTER);
					g.setColor(0x3a3a3a);
					g.fillRoundRect(bayPositions[i * 2] * GameUtil.screenWidth / 256, bayPositions[i * 2 + 1] * GameUtil.screenHeight / 256 - 20, cellSize * GameUtil.screenWidth / 256 + 1, bayHeight * GameUtil.screenHeight / 256 + 1, 10, 10);
					// Empty bays are only outlined and loaded bays are filled, and the selected
					// bay is red in both cases. The grey fill behind keeps an empty cell visible.
					if (bayLoadout[i] == 0) {
						if (selectedBay == i) {
							g.setColor(0xff0000);
						} else {
							g.setColor(0xffffff);
						}
						g.drawRoundRect(bayPositions[i * 2] * GameUtil.screenWidth / 256, bayPositions[i * 2 + 1] * GameUtil.screenHeight / 256 - 20, cellSize * GameUtil.screenWidth / 256, bayHeight * GameUtil.screenHeight / 256, 10, 10);
					} else {
						if (selectedBay == i) {
							g.setColor(0xff0000);
						} else {
							g.setColor(0xffffff);
						}
						g.fillRoundRect(bayPositions[i * 2] * GameUtil.screenWidth / 256, bayPositions[i * 2 + 1] * GameUtil.screenHeight / 256 - 20, cellSize * GameUtil.screenWidth / 256 + 1, bayHeight * GameUtil.screenHeight / 256 + 1, 10, 10);
					}
				}
				g.setColor(0x3a3a3a);
				g.fillRect(GameUtil.screenWidth / 2 - (GameUtil.screenWidth * 6) / 32, 13, (GameUtil.screenWidth * 6) / 16, GameUtil.smallFont.getHeight() + 5);
				g.setColor(0x7f7f7f);
				g.drawRect(GameUtil.screenWidth / 2 - (GameUtil.screenWidth * 6) / 32, 13, (GameUtil.screenWidth * 6) / 16, GameUtil.smallFont.getHeight() + 5);
				g.setColor(0x000000);
				g.drawString("Bay : " + (selectedBay + 1), (GameUtil.screenWidth / 2) + 1, 17, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0xd2be2b);
				g.drawString("Bay : " + (selectedBay + 1), GameUtil.screenWidth / 2, 16, Graphics.TOP | Graphics.HCENTER);
				GameUtil.drawFrame(g, arrowImage, 53, 23, 0, 2);
				GameUtil.drawFrame(g, arrowImage, GameUtil.screenWidth - 52, 23, 1, 2);
				g.setColor(0x3a3a3a);
				g.fillRect(GameUtil.screenWidth / 2 - (GameUtil.screenWidth * 9) / 32, 44, (GameUtil.screenWidth * 9) / 16, GameUtil.smallFont.getHeight() + 5);
				g.setColor(0x7f7f7f);
				g.drawRect(GameUtil.screenWidth / 2 - (GameUtil.screenWidth * 9) / 32, 44, (GameUtil.screenWidth * 9) / 16, GameUtil.smallFont.getHeight() + 5);
				String option;
				int weaponIndex = -1;
				// Each option draws iconCount icons on each side, stepping by the icon width. Gun
				// shells use two and missiles and bombs use three; None and Extra fuel keep
				// weaponIndex -1 and draw none.
				int iconCount = 3;
				int xOffset = 0;
				switch (bayLoadout[selectedBay]) {
					case 0:
						option = "None";
						weaponIndex = -1; // no icon
						break;
					case 1:
						option = "Extra fuel";
						weaponIndex = -1; // no icon
						break;
					case 2:
						option = "Gun shells";
						weaponIndex = 3; // bullets icon
						iconCount = 2;
						break;
					case 3:
						option = "Air to air";
						weaponIndex = 0; // A-A missile icon
						break;
					case 4:
						option = "Air to ground";
						weaponIndex = 1; // A-G missile icon
						break;
					case 5:
						option = "Bombs";
						weaponIndex = 2; // bomb icon
						break;
					default:
						option = "";
						break;
				}
				g.setColor(0x000000);
				g.drawString(option, (GameUtil.screenWidth / 2) + 1, 48, Graphics.TOP | Graphics.HCENTER);
				// Black patch at the bottom left behind the "Ready" soft-key label.
				g.fillRect(0, GameUtil.screenHeight - 16, 38, 16);
				g.setColor(0xd2be2b);
				g.drawString(option, GameUtil.screenWidth / 2, 47, Graphics.TOP | Graphics.HCENTER);
				if (weaponIndex != -1) {
					xOffset = 0;
					for (int i = 0; i < iconCount; i ++) {
						g.drawImage(weaponIcons[weaponIndex], 15 + xOffset, 54, Graphics.LEFT | Graphics.VCENTER);
						g.drawImage(weaponIcons[weaponIndex], GameUtil.screenWidth - 15 - xOffset, 54, Graphics.RIGHT | Graphics.VCENTER);
						xOffset += weaponIcons[weaponIndex].getWidth();
					}
				}
				GameUtil.drawFrame(g, reticle, GameUtil.screenWidth / 2, 41, 0, 2);
				GameUtil.drawFrame(g, reticle, GameUtil.screenWidth / 2, 68, 1, 2);
				g.drawString("Ready", 1, GameUtil.screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
				// Blinking warning when no weapon was chosen
				if (warnTimer > 0 && warnTimer % 2 == 1) {
					g.setColor(0xdd0000);
					g.fillRect(15, (GameUtil.screenHeight / 2) - 12, GameUtil.screenWidth - 30, 24);
					g.setColor(0x000000);
					g.drawString("Select weapon!", (GameUtil.screenWidth / 2) + 1, (GameUtil.screenHeight / 2) - 3 + 10, Graphics.BOTTOM | Graphics.HCENTER);
					g.setColor(0xffffff);
					g.drawString("Select weapon!", (GameUtil.screenWidth / 2), (GameUtil.screenHeight / 2) - 4 + 10, Graphics.BOTTOM | Graphics.HCENTER);
				}
				return;
			} else {
				if (activeDialog == null) {
					g.setColor(0xbc9945);
					g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
					// Side the last hit came from
					if (PlayerShip.hitSide > 0) {
						g.setColor(0x8d0000);
						if (PlayerShip.hitSide == 3) {
							g.fillRect(0, 0, GameUtil.screenWidth, 5);
						}
						if (PlayerShip.hitSide == 2) {
							g.fillRect(0, 0, 5, GameUtil.screenHeight);
						}
						if (PlayerShip.hitSide == 4) {
							g.fillRect(GameUtil.screenWidth - 5, 0, 5, GameUtil.screenHeight);
						}
						if (PlayerShip.hitSide == 1) {
							g.fillRect(0, GameUtil.screenHeight - 5, GameUtil.screenWidth, 5);
						}
						PlayerShip.hitSide = 0;
					}
					g.setColor(0x000000);
					// Layers paint in order, later over earlier: scenery, LevelLoader.drawAll,
					// then features, then nodes.
					LevelLoader.drawScenery(g);
					LevelLoader.drawAll(g);

					currentSprite = LevelLoader.findFirstFeature();
					while (currentSprite != null) {
						currentSprite.draw(g);
						currentSprite = LevelLoader.findNextFeature();
					}

					g.setColor(0, 0, 0);

					currentSprite = LevelLoader.findFirstNode();
					while (currentSprite != null) {
						currentSprite.draw(g);
						currentSprite = LevelLoader.findNextNode();
					}
					// In the target view (state 2) the HUD and aiming marker are replaced by a
					// TARGET caption.
					if (gameState != 2) {
						paintHud(g);
						paintTarget(g);
					} else {
						g.setColor(0xdd0000);
						g.drawString("TARGET", GameUtil.screenWidth / 2, 18, Graphics.BOTTOM | Graphics.HCENTER);
					}
					if (GameUtil.mapShown) {
						GameUtil.drawMap(g);
					}
					// Message display
					if (messageTimer > 0 && messageTimer % 2 == 1) {
						g.setColor(0x000000);
						g.drawString(messageLine1, (GameUtil.screenWidth / 2) + 1, (GameUtil.screenHeight / 2) - 10, Graphics.BOTTOM | Graphics.HCENTER);
						g.setColor(0xffffff);
						g.drawString(messageLine1, (GameUtil.screenWidth / 2), (GameUtil.screenHeight / 2) - 11, Graphics.BOTTOM | Graphics.HCENTER);
						g.setColor(0x000000);
						g.drawString(messageLine2, (GameUtil.screenWidth / 2) + 1, (GameUtil.screenHeight / 2) + 1 + 5, Graphics.BOTTOM | Graphics.HCENTER);
						g.setColor(0xffffff);
						g.drawString(messageLine2, (GameUtil.screenWidth / 2), (GameUtil.screenHeight / 2) + 5, Graphics.BOTTOM | Graphics.HCENTER);
					}
				} else {
					// An open dialog is drawn in place of the world.
					activeDialog.paint(g, hudVisible);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even after a paint error. States 0 to 2, and flight with a dialog open, get the
		// "Next" label; the continue prompt and the loadout returned earlier.
		if (gameState != 4 || activeDialog != null) {
			g.setColor(0xffffff);
			g.drawString("Next", 1, GameUtil.screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	protected void paint(final Graphics g) {
		// ScrollText is marked for redraw before painting and stopped afterwards, so the text
		// stays frozen under the suspended banner until a key resumes.
		if (suspended) {
			ScrollText.needsRedraw = true;
		}
		if (mode == 0) {
			paintMenu(g);
		} else {
			paintGame(g);
		}

		if (suspended) {
			ScrollText.stopped = true;
			paintSuspended(g);
		} else {
			ScrollText.stopped = false;
		}
	}

	public static void paintSuspended(Graphics g) {
		g.setColor(0xdd0000);
		g.fillRect(15, (GameUtil.screenHeight / 2) - 12, GameUtil.screenWidth - 30, 24);
		g.setColor(0x000000);
		g.drawString("GAME SUSPENDED", (GameUtil.screenWidth / 2) + 1, (GameUtil.screenHeight / 2) - 4 + 12, Graphics.BOTTOM | Graphics.HCENTER);
		g.setColor(0xffffff);
		g.drawString("GAME SUSPENDED", (GameUtil.screenWidth / 2), (GameUtil.screenHeight / 2) - 4 + 11, Graphics.BOTTOM | Graphics.HCENTER);
	}

	/** Draws a vertical gauge filled to the given percentage. */
	private static void drawGauge(final Graphics g, final int color, final int x, final int y, final int percent) {
		// The bar is percent pixels tall and grows upward from y, with a black line every 5 pixels
		// across 100; e.g. 30 fills y-30 to y. Values above 100 go past the marked scale.
		int gaugeWidth = 4;
		int gaugeHeight = 100;
		g.setColor(color);
		g.fillRect(x, y - ((gaugeHeight * percent) / 100), gaugeWidth, (gaugeHeight * percent) / 100);
		g.setColor(0x000000);
		for (int i = 0; i <= 20; i ++) {
			g.drawLine(x, y - (i * 5), x + gaugeWidth, y - (i * 5));
		}
	}

	/**
	 * Draws the compass strip at the top and the radar square with the remaining targets.
	 */
	private static void paintRadar(final Graphics g, final int baseX, final int baseY) {
		final int tickLength = 8;

		int x = baseX;
		int y = baseY;
		int xb = baseX - 1;
		int yb = baseY - tickLength;

		// Compass strip
		g.setColor(0xcccccc);

		// The compass strip is radarSize wide and centred at the top. It has double lines at both
		// ends and in the middle, and a short tick every radarSize/10 pixels.
		int osdX = (GameUtil.screenWidth - radarSize) / 2;
		g.drawLine(osdX, 0, osdX, 6);
		g.drawLine(osdX + 1, 0, osdX + 1, 6);
		g.drawLine(osdX + radarSize, 0, osdX + radarSize, 6);
		g.drawLine(osdX + radarSize / 2, 0, osdX + radarSize / 2, 6);
		g.drawLine(osdX + 1 + radarSize, 0, osdX + 1 + radarSize, 6);
		g.drawLine(osdX + 1 + radarSize / 2, 0, osdX + 1 + radarSize / 2, 6);
		for (int i = 1; i < 10; i ++) {
			g.drawLine(osdX + i * (radarSize / 10), 0, osdX + i * (radarSize / 10), 4);
		}
		// Direction to the airfield
		radarAngle = 180 + lastHeading + GameUtil.searchTangent(lastX, lastY, LevelLoader.airfield.posX, LevelLoader.airfield.posY, radarAngle, 10) - 90;
		radarAngle = GameUtil.normalizeAngle(radarAngle + 180);
		x = osdX + radarAngle * radarSize / 360;
		g.setColor(0x0000ff);
		g.fillArc(x - 2, 2, 4, 4, 0, 360);

		// Direction to the target
		radarAngle = 180 + lastHeading + GameUtil.searchTangent(lastX, lastY, targetX, targetY, radarAngle, 10) - 90;
		radarAngle = GameUtil.normalizeAngle(radarAngle + 180);
		x = osdX + radarAngle * radarSize / 360;
		g.setColor(0xff0000);
		g.fillArc(x - 2, 2, 4, 4, 0, 360);

		// The radar frame blinks red while the player is visible or a shot is incoming, because
		// blinkOn flips once per HUD paint.
		if ((LevelLoader.player.visible || LevelLoader.shotIncoming) && blinkOn) {
			g.setColor(0xdd0000);
		} else {
			g.setColor(0x000000);
		}
		drawRadarFrame(g, GameUtil.screenWidth - 28, GameUtil.screenHeight - 28);

		// Remaining targets, clamped to the radar square
		g.setColor(0xff0000);
		if (LevelLoader.levels != null) {
			// Each live member of the current target group is drawn relative to the player. Its
			// offset is rotated by heading, divided by 25, moved to the square's centre at 12 and
			// clamped to 0-24, so distant targets stick to the edge; e.g. a rotated offset (100,
			// -400) gives (16, -4) and is drawn at (16, 0).
			for (int i = 0; i < LevelLoader.levels[MissionManager.targetIndex].length; i++) {
				if (!LevelLoader.levels[MissionManager.targetIndex][i].isDead()) {
					int px = (int) GameUtil.rotateX(LevelLoader.levels[MissionManager.targetIndex][i].posX - lastX, LevelLoader.levels[MissionManager.targetIndex][i].posY - lastY, 0, 0, lastHeading) / 25 + 12;
					int py = (int) GameUtil.rotateY(LevelLoader.levels[MissionManager.targetIndex][i].posX - lastX, LevelLoader.levels[MissionManager.targetIndex][i].posY - lastY, 0, 0, lastHeading) / 25 + 12;
					if (px < 0) {
						px = 0;
					} else if (px > 24) {
						px = 24;
					}
					if (py < 0) {
						py = 0;
					} else if (py > 24) {
						py = 24;
					}
					g.drawRect(GameUtil.screenWidth - 28 + px - 1, GameUtil.screenHeight - 28 + py - 1, 2, 2);
				}
			}
		}
	}

	/**
	 * Draws the dashed radar frame with its center cross.
	 */
	private static void drawRadarFrame(final Graphics g, final int offsetX, final int offsetY) {
		// Square
		g.drawLine(offsetX + 1, offsetY, offsetX + 8, offsetY);
		// Each side is split into three dashes with gaps around the cross at 12, and the corner
		// pixels are left open, forming a 25-pixel square.
		g.drawLine(offsetX + 10, offsetY, offsetX + 14, offsetY);
		g.drawLine(offsetX + 16, offsetY, offsetX + 23, offsetY);
		g.drawLine(offsetX + 24, offsetY + 1, offsetX + 24, offsetY + 8);
		g.drawLine(offsetX + 24, offsetY + 10, offsetX + 24, offsetY + 14);
		g.drawLine(offsetX + 24, offsetY + 16, offsetX + 24, offsetY + 23);
		g.drawLine(offsetX + 23, offsetY + 24, offsetX + 16, offsetY + 24);
		g.drawLine(offsetX + 14, offsetY + 24, offsetX + 10, offsetY + 24);
		g.drawLine(offsetX + 8, offsetY + 24, offsetX + 1, offsetY + 24);
		g.drawLine(offsetX, offsetY + 23, offsetX, offsetY + 16);
		g.drawLine(offsetX, offsetY + 14, offsetX, offsetY + 10);
		g.drawLine(offsetX, offsetY + 8, offsetX, offsetY + 1);
		// Cross
		g.drawLine(offsetX + 12, offsetY, offsetX + 12, offsetY + 24);
		g.drawLine(offsetX, offsetY + 12, offsetX + 24, offsetY + 12);
	}

	/**
	 * Draws the aiming marker, on the locked target for guided missiles.
	 */
	private void paintTarget(final Graphics g) {
		// No aiming marker while PlayerShip.moving is false.
		if (!PlayerShip.moving) {
			return;
		}
		g.setColor(0x00aa00);
		// Only weapons 1 and 2 follow a locked target. Every other case is drawn at a fixed point,
		// 48 pixels down at the screen centre.
		if (PlayerShip.target != null && (PlayerShip.weaponIndex == 1 || PlayerShip.weaponIndex == 2)) {
			drawTargetMarker(g, PlayerShip.target.getScreenX(), PlayerShip.target.getScreenY());
		} else {
			drawTargetMarker(g, GameUtil.screenWidth / 2, 48);
		}
	}

	private void drawTargetMarker(final Graphics g, final int x, final int y) {
		// Weapon 0 gets a circle and then falls through to the cross of weapon 3. Weapon 1 is a
		// diamond and weapon 2 a square.
		switch (PlayerShip.weaponIndex) {
			case 0:
				g.drawArc(x - 5, y - 5, 10, 10, 0, 360);
			case 3:
				g.drawLine(x - 6, y, x + 6, y);
				g.drawLine(x, y - 6, x, y + 6);
				break;
			case 1:
				g.drawLine(x, y - 6, x - 6, y);
				g.drawLine(x - 6, y, x, y + 6);
				g.drawLine(x, y + 6, x + 6, y);
				g.drawLine(x + 6, y, x, y - 6);
				break;
			case 2:
				g.drawRect(x - 6, y - 6, 12, 12);
				break;
			default:
				break;
		}
	}

	/**
	 * Draws the screen frame images.
	 */
	private static void paintFrame(final Graphics g) {
		// Top and bottom edges take 7 tiles 26 pixels apart and the sides 10 tiles 20 apart; the
		// corners are drawn last, on top.
		for (int i = 0; i < 7; i ++) {
			g.drawImage(LevelLoader.imgFrameHorizontal, i * 26, 0, Graphics.TOP | Graphics.LEFT);
		}
		for (int i = 0; i < 7; i ++) {
			g.drawImage(LevelLoader.imgFrameHorizontal, i * 26, GameUtil.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		for (int i = 0; i < 10; i ++) {
			g.drawImage(LevelLoader.imgFrameVertical, 0, i * 20, Graphics.TOP | Graphics.LEFT);
		}
		for (int i = 0; i < 10; i ++) {
			g.drawImage(LevelLoader.imgFrameVertical, GameUtil.screenWidth, i * 20, Graphics.TOP | Graphics.RIGHT);
		}
		g.drawImage(LevelLoader.imgCornerBottomLeft, 0, GameUtil.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(LevelLoader.imgCornerBottomRight, GameUtil.screenWidth, GameUtil.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(LevelLoader.imgCornerTopLeft, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(LevelLoader.imgCornerTopRight, GameUtil.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
	}

	/**
	 * Draws the HUD: gauges, warnings, altitude, ammo and radar.
	 */
	private static void paintHud(final Graphics g) {
		// Flips once per HUD paint, so the warned gauges and the radar frame blink every other
		// frame.
		blinkOn = !blinkOn;
		paintFrame(g);

		// Lock indicator for guided missiles
		if (PlayerShip.target == null || PlayerShip.weaponIndex <= 0 || PlayerShip.weaponIndex >= 3) {
			g.setColor(0x000000);
		} else {
			g.setColor(0xff0000);
		}
		g.fillRect(155, 11, 16, 8);

		// Armour warning
		if (LevelLoader.player.health < 30 && !armourWarned && gameState == 4) {
			armourWarned = true;
			messageTimer = 1;
			messageLine1 = "Low armour!";
			if (MissionManager.rearmsLeft > 0 && MissionManager.missionStage > 0) {
				messageLine2 = "Return to base.";
			} else {
				messageLine2 = "";
			}
		}
		if (LevelLoader.player.health >= 30) {
			armourWarned = false;
		}
		if (!armourWarned || blinkOn) {
			drawGauge(g, 0xaa0000, 2, 142, LevelLoader.player.health);
		}

		// Fuel warning
		if (PlayerShip.fuel < 20 && !fuelWarned && gameState == 4) {
			fuelWarned = true;
			messageTimer = 1;
			messageLine1 = "Low fuel!";
			if (MissionManager.rearmsLeft > 0) {
				messageLine2 = "Return to base.";
			} else {
				messageLine2 = "";
			}
		}
		if (PlayerShip.fuel >= 20) {
			fuelWarned = false;
		}

		if (!fuelWarned || blinkOn) {
			drawGauge(g, 0x00aa00, GameUtil.screenWidth - 6, 142, PlayerShip.fuel);
		}
		g.setColor(0xffffff); // speed
		// The speed readout is PlayerShip.speed times 25.
		g.drawString("" + (PlayerShip.speed * 25), 3, 8, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		// Weapon 0 shows the bullets icon and a number. Other weapons draw one icon weaponIndex-1
		// per round in rows of five; e.g. the eighth round (i = 7) lands in column 2 of the second
		// row, 9 pixels lower.
		if (PlayerShip.weaponIndex == 0) {
			g.drawImage(weaponIcons[3], 12, GameUtil.screenHeight - 27, 0);
			g.drawString("" + PlayerShip.currentAmmo(), 6, GameUtil.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
		} else {
			for (int i = 0; i < PlayerShip.currentAmmo(); i ++) {
				g.drawImage(weaponIcons[PlayerShip.weaponIndex - 1], 4 + (i * weaponIcons[PlayerShip.weaponIndex - 1].getWidth()) % (weaponIcons[PlayerShip.weaponIndex - 1].getWidth() * 5), GameUtil.screenHeight - 25 + (i / 5) * 9, Graphics.VCENTER | Graphics.LEFT);
			}
		}
		paintRadar(g, GameUtil.screenWidth - 10, GameUtil.screenHeight - 10);
	}

	/**
	 * Queues a key press for the menu.
	 */
	public void queueKey(final int keyCode) {
		// Keys pressed during the loading screen are dropped.
		if (introPhase) {
			return;
		}
		pendingKey = keyCode;
		keyPending = true;
	}

	public void handleKeyPress(final int keyCode) {
		// A press takes the primary slot if it is free, or else overwrites the secondary slot even
		// when that is occupied.
		if (primaryKey == 0) {
			primaryKey = keyCode;
			primaryHoldTicks = 1;
			primaryReleased = false;
		} else {
			secondaryKey = keyCode;
			secondaryHoldTicks = 1;
			secondaryReleased = false;
		}
	}

	protected void keyPressed(final int keyCode) {
		System.out.println(keyCode);
		if (suspended) {
			// While suspended, any key only resumes: the timer restarts, music resumes in menu
			// mode, and both key slots are emptied so this press does nothing else.
			suspended = false;
			ScrollText.needsRedraw = true;
			setTimerPaused(false);
			if (mode == 0) {
				GameUtil.restartMusic();
			}
			primaryKey = 0;
			primaryHoldTicks = 0;
			primaryReleased = false;
			secondaryKey = 0;
			secondaryHoldTicks = 0;
			secondaryReleased = false;
			return;
		}
		if (mode == 0) {
			queueKey(keyCode);
		} else {
			handleKeyPress(keyCode);
		}
	}

	protected void keyReleased(final int keyCode) {
		if (mode == 0) {
			return;
		}
		// A key that was already handled (hold ticks above 1) is freed at once. One not handled
		// yet is only marked released, and updateGame frees it after its single action.
		if (primaryKey == keyCode) {
			if (primaryHoldTicks > 1) {
				primaryHoldTicks = 0;
				primaryKey = 0;
				primaryReleased = false;
			} else {
				primaryReleased = true;
			}
		}
		if (secondaryKey == keyCode) {
			if (secondaryHoldTicks > 1) {
				secondaryHoldTicks = 0;
				secondaryKey = 0;
				secondaryReleased = false;
			} else {
				secondaryReleased = true;
			}
		}
	}

	/**
	 * Applies a flight control key.
	 */
	private static void handleAction(int gameAction, final boolean first) {
		// The left soft key fires. Take off/land and turning also work when the ship is not
		// moving, while weapon changes, firing and speed need PlayerShip.isMoving(). One-shot
		// actions clear the slot, and continuous ones lock it so they repeat each tick while held.
		int key = first ? primaryKey : secondaryKey;

		if (key == softKeyLeft) {
			gameAction = Canvas.FIRE;
		}

		if (key == Canvas.KEY_NUM7) { // 7: take off / land
			PlayerShip.beginAction();
			clearKey(first);
			return;
		}

		if (gameAction == Canvas.RIGHT) {
			LevelLoader.player.turnRight(true);
			setKeyLocked(first);
			return;
		}

		if (gameAction == Canvas.LEFT) {
			LevelLoader.player.turnLeft(true);
			setKeyLocked(first);
			return;
		}

		if (!PlayerShip.isMoving()) {
			return;
		}

		if (key == Canvas.KEY_NUM3) { // 3: next weapon
			PlayerShip.nextWeapon();
			clearKey(first);
			return;
		}

		if (key == Canvas.KEY_NUM1) { // 1: previous weapon
			PlayerShip.previousWeapon();
			clearKey(first);
			return;
		}

		if (key == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
			LevelLoader.player.fireWeapon();
			setKeyLocked(first);
			return;
		}

		if (gameAction == Canvas.UP) {
			PlayerShip.accelerate();
			setKeyLocked(first);
			return;
		}

		if (gameAction == Canvas.DOWN) {
			PlayerShip.decelerate();
			setKeyLocked(first);
			return;
		}
	}

	/**
	 * Closes the shown dialog and shows the queued one, if any.
	 */
	private void handleDialogKey(int gameAction, final boolean first) {
		int key = first ? primaryKey : secondaryKey;

		// Select, 5 or the left soft key closes the dialog. Any other key is swallowed by the
		// clearKey below.
		if (gameAction == Canvas.FIRE || key == Canvas.KEY_NUM5 || key == softKeyLeft) {
			// Closing the dialog of a finished mission returns to the menu without CONTINUE.
			// Otherwise the timer resumes, and it pauses again if a queued dialog comes next.
			if (!missionOver) {
				setTimerPaused(false);
			} else {
				returnToMenu(false);
			}
			if (queuedDialog != null) {
				activeDialog = queuedDialog;
				queuedDialog = null;
				setTimerPaused(true);
			} else {
				activeDialog = null;
				// With no dialog left, ScrollText's images are released.
				ScrollText.releaseImages();
			}
		}
		clearKey(first);
	}

	/**
	 * Enters game mode.
	 */
	public void startGame() {
		// Both key slots are emptied so a key held in the menu does not carry into flight.
		primaryKey = 0;
		primaryHoldTicks = 0;
		primaryReleased = false;
		secondaryKey = 0;
		secondaryHoldTicks = 0;
		secondaryReleased = false;
		ScrollText.needsRedraw = true;
		mode = 1;
		GameUtil.stopTitleMusic();
		PlayerShip.loadImages();
	}

	/**
	 * Leaves game mode and shows the main menu.
	 */
	public void returnToMenu(final boolean free) {
		mode = 0;
		// true enables CONTINUE and selects it, false selects CAMPAIGN.
		setContinueAvailable(free);
		loading = false;
		GameUtil.restartMusic();
		try {
			// The menu arrow and background come from LevelLoader's image table. If that lookup
			// fails, the previous images stay.
			arrowImage = LevelLoader.images[35];
			menuBackground = LevelLoader.images[37];
		} catch (Exception e) {}
		missionMode = false;
	}

	/** True if the player is outside the operational area extended by the given margin. */
	public static boolean isOutOfBounds(final int offSet) {
		// The operational area is the square from -1600 to 1600 on both axes, grown by offSet;
		// e.g. offSet 200 reports true beyond 1800.
		int size = 1600;
		return (getPlayer().getX() < -(offSet + size) || getPlayer().getX() > offSet + size || getPlayer().getY() < -(offSet + size) || getPlayer().getY() > offSet + size);
	}

	/**
	 * Index of the selected bay.
	 */
	private static int selectedBay = 0;

	/**
	 * Resets all bays to none.
	 */
	public static void resetBayLoadout() {
		for (int i = 0; i < bayLoadout.length; i ++) {
			bayLoadout[i] = 0;
		}
		selectedBay = 0;
	}

	/**
	 * Marks the slot as handled but keeps its key, so the action runs again next tick until the
	 * key is released.
	 */
	public static void setKeyLocked(final boolean first) {
		if (first) {
			primaryHoldTicks = 2;
		} else {
			secondaryHoldTicks = 2;
		}
	}

	public int getGameAction(int key) {
		// Maps raw codes -1 to -5 to UP, DOWN, LEFT, RIGHT and FIRE. Anything else returns 400,
		// which matches none of the game actions tested here, so number keys depend on the
		// explicit KEY_NUM mappings.
		if (key == -3) {
			return Canvas.LEFT;
		}
		if (key == -4) {
			return Canvas.RIGHT;
		}
		if (key == -1) {
			return Canvas.UP;
		}
		if (key == -2) {
			return Canvas.DOWN;
		}
		if (key == -5) { // select key
			return Canvas.FIRE;
		}
		return 400;
	}

	public static void clearKey(final boolean first) {
		// Frees the slot so the action does not repeat, and the next press can take it.
		if (first) {
			primaryKey = 0;
			primaryHoldTicks = 2;
		} else {
			secondaryKey = 0;
			secondaryHoldTicks = 2;
		}
	}

	/**
	 * Handles a held key in game mode according to the game state.
	 */
	public void handleKeyAction(final boolean first) {
		int key = first ? primaryKey : secondaryKey;
		// A key while suspended only resumes; the mission timer restarts only in flight (state 4).
		if (suspended) {
			suspended = false;
			ScrollText.stopped = false;
			ScrollText.needsRedraw = true;
			if (gameState == 4) {
				setTimerPaused(false);
			}
			clearKey(first);
			return;
		}
		ScrollText.needsRedraw = false;

		// The right soft key leaves for the menu from every state except the continue prompt.
		// Resuming first moves any running pause into MissionManager.startTime, so the fresh pause
		// below starts now without losing the earlier span. CONTINUE is offered unless the mission
		// is over.
		if (key == softKeyRight && gameState != -1) { // right soft key: back to menu
			clearKey(first);
			if (timerPaused) {
				setTimerPaused(false);
			}
			setTimerPaused(true);
			returnToMenu(!missionOver);
			return;
		}

		int gameAction;
		switch (gameState) {
			// Continue prompt: the left soft key moves on to state 0. The right soft key returns
			// to the menu in campaign. In arcade it ends the mission, hides player and HUD, and
			// marks the mission over so the next dialog close returns to the menu.
			case -1:
				if (key != 0) {
					if (key == softKeyLeft) {
						gameState = gameState + 1;
						ScrollText.needsRedraw = true;
					} else if (key == softKeyRight) {
						if (MissionManager.missionStage != -1) {
							setTimerPaused(true);
							returnToMenu(false);
							return;
						}
						gameState = 4;
						activeDialog = null;
						ScrollText.needsRedraw = true;
						LevelLoader.player.setVisible(false);
						hudVisible = false;
						MissionManager.endMission("");
						setMissionOver();
						clearKey(first);
						return;
					}
				}
				clearKey(first);
				key = 0;
				break;
			case 0:
				// Intro (state 0): select, 5 or the left soft key closes the dialog and opens the
				// map for state 1.
				if (key != 0) {
					if (getGameAction(key) == Canvas.FIRE) {
						key = Canvas.KEY_NUM5;
					}
					if (key == softKeyLeft || key == Canvas.KEY_NUM5) {
						activeDialog = null;
						gameState = gameState + 1;
						GameUtil.mapShown = true;
					}
				}
				clearKey(first);
				return;
			case 1:
				// Map (state 1): the camera position is saved and the camera moved 30 units right
				// of the target. One sprite update places the sprites for that view before state
				// 2.
				if (key != 0) {
					if (getGameAction(key) == Canvas.FIRE) {
						key = Canvas.KEY_NUM5;
					}
					if (key != softKeyLeft && key != Canvas.KEY_NUM5) {
						clearKey(first);
						return;
					}
					GameUtil.mapShown = false;
					targetXSaved = lastX;
					targetYSaved = lastY;
					lastX = targetX + 30;
					lastY = targetY;
					for (MovingSprite sprite = LevelLoader.headNode; sprite != null; sprite = sprite.next) {
						sprite.update();
					}
					gameState = gameState + 1;
					resetBayLoadout();
					// Campaign stops here for the target view. Arcade falls into case 2 still
					// holding the select key, which restores the camera and opens the loadout in
					// the same call.
					if (MissionManager.missionStage != -1) {
						clearKey(first);
						return;
					}
				}
				// arcade mode continues straight into the next stage
			case 2:
				// Target view (state 2): select restores the saved camera position and opens the
				// loadout.
				if (key != 0) {
					if (getGameAction(key) == Canvas.FIRE) {
						key = Canvas.KEY_NUM5;
					}
					if (key == softKeyLeft || key == Canvas.KEY_NUM5) {
						lastX = targetXSaved;
						lastY = targetYSaved;
						gameState = gameState + 1;
					}
				}
				clearKey(first);
				key = 0;
				break;
			case 3:
				// Loadout configuration
				if (key != 0) {
					gameAction = getGameAction(key);
					// Number keys 2, 4, 5, 6 and 8 act as the direction pad and select.
					switch (key) {
						case Canvas.KEY_NUM2: gameAction = Canvas.UP; break;
						case Canvas.KEY_NUM4: gameAction = Canvas.LEFT; break;
						case Canvas.KEY_NUM5: gameAction = Canvas.FIRE; break;
						case Canvas.KEY_NUM6: gameAction = Canvas.RIGHT; break;
						case Canvas.KEY_NUM8: gameAction = Canvas.DOWN; break;
						default: break;
					}
					switch (gameAction) {
						case Canvas.UP:
							// Up and down cycle the selected bay through what the stage allows:
							// stage 1 only None and Fuel, stage 2 up to Gun shells, any other
							// stage all five. E.g. in stage 2, up from 2 wraps to 0 and down from
							// 0 wraps to 2.
							if (MissionManager.missionStage == 1) {
								if (bayLoadout[selectedBay] < 1) {
									bayLoadout[selectedBay] ++;
								} else {
									bayLoadout[selectedBay] = 0;
								}
							} else if (MissionManager.missionStage == 2) {
								if (bayLoadout[selectedBay] < 2) {
									bayLoadout[selectedBay] ++;
								} else {
									bayLoadout[selectedBay] = 0;
								}
							} else {
								if (bayLoadout[selectedBay] < 5) {
									bayLoadout[selectedBay] ++;
								} else {
									bayLoadout[selectedBay] = 0;
								}
							}
							break;
						case Canvas.LEFT:
							if (key != softKeyLeft) {
								if (selectedBay > 0) {
									selectedBay --;
								} else {
									selectedBay = bayLoadout.length - 1;
								}
							}
							break;
						case Canvas.RIGHT:
							// Right moves to the next bay and wraps from the last bay to the
							// first.
							if (selectedBay < bayLoadout.length - 1) {
								selectedBay ++;
							} else {
								selectedBay = 0;
							}
							break;
						case Canvas.DOWN:
							if (MissionManager.missionStage == 1) {
								if (bayLoadout[selectedBay] > 0) {
									bayLoadout[selectedBay] --;
								} else {
									bayLoadout[selectedBay] = 1;
								}
							} else if (MissionManager.missionStage == 2) {
								if (bayLoadout[selectedBay] > 0) {
									bayLoadout[selectedBay] --;
								} else {
									bayLoadout[selectedBay] = 2;
								}
							} else {
								if (bayLoadout[selectedBay] > 0) {
									bayLoadout[selectedBay] --;
								} else {
									bayLoadout[selectedBay] = 5;
								}
							}
							break;
						case Canvas.FIRE:
							key = Canvas.KEY_NUM5;
							break;
						default:
							break;
					}
				}
				if (key == softKeyLeft || key == Canvas.KEY_NUM5) {
					// At least one weapon is required, except in the first training mission
					if (bayLoadout[4] > 1 && bayLoadout[4] < 6 || bayLoadout[1] > 1 && bayLoadout[1] < 6 || bayLoadout[2] > 1 && bayLoadout[2] < 6 || bayLoadout[3] > 1 && bayLoadout[3] < 6 || bayLoadout[0] > 1 && bayLoadout[0] < 6 || MissionManager.missionStage == 1) {
						PlayerShip.ammo[0] = 0;
						PlayerShip.ammo[1] = 0;
						PlayerShip.ammo[2] = 0;
						PlayerShip.ammo[3] = 0;
						// Fuel and ammo are rebuilt from zero: 25 fuel plus 25 per fuel bay,
						// capped at 100; 100 bullets per gun bay; 3 per bay for each missile type
						// and for bombs. E.g. two fuel bays and three bomb bays give fuel 75 and
						// ammo[3] 9.
						PlayerShip.fuel = 25;
						for (int i = 0; i < bayLoadout.length; i ++) {
							switch (bayLoadout[i]) {
							case 1:	// fuel
								PlayerShip.fuel += 25;
								break;
							case 2: // bullets
								PlayerShip.ammo[0] += 100;
								break;
							case 3: // a-a missiles
								PlayerShip.ammo[1] += 3;
								break;
							case 4: // a-g missiles
								PlayerShip.ammo[2] += 3;
								break;
							case 5: // bombs
								PlayerShip.ammo[3] += 3;
								break;
							default:
								break;
							}
						}
						if (PlayerShip.fuel > 100) {
							PlayerShip.fuel = 100;
						}
						PlayerShip.resetWeapon();
						gameState = gameState + 1;
						LevelLoader.player.moveForward(0, true);
						warnTimer = 0;
						// A reminder flashes only when 0 or 1 re-arm remains.
						if (MissionManager.rearmsLeft == 0) {
							messageTimer = 1;
							messageLine1 = "No re-arm and";
							messageLine2 = "re-fuel left.";
						} else if (MissionManager.rearmsLeft == 1) {
							messageTimer = 1;
							messageLine1 = "1 re-arm and";
							messageLine2 = "re-fuel left.";
						}
						// The flight view is painted before the timer resumes.
						repaint();
						serviceRepaints();
						setTimerPaused(false);
					} else {
						warnTimer = 1;
					}
				}
				clearKey(first);
				return;
			default:
				break;
		}
		// With a dialog up, keys reach handleDialogKey only once ScrollText.progress reaches 2,
		// and earlier keys are dropped. With the map up, any key only closes it.
		if (activeDialog != null && key != 0) {
			if (ScrollText.progress >= 2) {
				gameAction = getGameAction(key);
				switch (key) {
					case Canvas.KEY_NUM2: gameAction = Canvas.UP; break;
					case Canvas.KEY_NUM4: gameAction = Canvas.LEFT; break;
					case Canvas.KEY_NUM5: gameAction = Canvas.FIRE; break;
					case Canvas.KEY_NUM6: gameAction = Canvas.RIGHT; break;
					case Canvas.KEY_NUM8: gameAction = Canvas.DOWN; break;
					default: break;
				}
				handleDialogKey(gameAction, first);
			} else {
				clearKey(first);
				key = 0;
			}
		} else if (GameUtil.mapShown && key != 0) {
			GameUtil.mapShown = false;
			clearKey(first);
			key = 0;
		}
		// In flight, 0 opens the map and other keys become flight actions. The slot is locked
		// afterwards, which keeps continuous actions repeating; one-shot actions have already
		// freed their key.
		if (!timerPaused && key != 0) {
			if (key == Canvas.KEY_NUM0) { // 0: map
				GameUtil.mapShown = true;
				clearKey(first);
			} else {
				gameAction = getGameAction(key);
				switch (key) {
					case Canvas.KEY_NUM2: gameAction = Canvas.UP; break;
					case Canvas.KEY_NUM4: gameAction = Canvas.LEFT; break;
					case Canvas.KEY_NUM5: gameAction = Canvas.FIRE; break;
					case Canvas.KEY_NUM6: gameAction = Canvas.RIGHT; break;
					case Canvas.KEY_NUM8: gameAction = Canvas.DOWN; break;
					default: break;
				}
				handleAction(gameAction, first);
			}
			setKeyLocked(first);
		}
	}

	/**
	 * Menu tick: handles a queued key and repaints.
	 */
	public void updateMenu() {
		// The intro logos are dropped once loading is over.
		if (!introPhase) {
			introLogoA = null;
			introLogoB = null;
			introLogoC = null;
		}

		// A finished menu dialog is closed by faking a 5 press, which the FIRE branch handles.
		if (dialog != null && dialog.finished) {
			keyPending = true;
			pendingKey = Canvas.KEY_NUM5;
		}

		if (keyPending) {
			handleMenuSelection();
		}
		// The ON/OFF suffix is refreshed every tick, after the key may have moved the selection.
		updateMenuOption();
		repaint();
		serviceRepaints();
		if (mode == 0 && !suspended) {
			GameUtil.restartMusic();
		}
	}

	/**
	 * Game tick: updates key state, timers, player and sprites, then repaints.
	 */
	public void updateGame() {
		// Frees slots whose key was released after being handled. A key released before its first
		// handling keeps its slot for this tick.
		if (primaryReleased && primaryHoldTicks > 1) {
			primaryReleased = false;
			primaryHoldTicks = 0;
			primaryKey = 0;
		}
		if (secondaryReleased && secondaryHoldTicks > 1) {
			secondaryReleased = false;
			secondaryHoldTicks = 0;
			secondaryKey = 0;
		}
		if (primaryKey != 0) {
			System.out.println("Key 1: " + primaryKey);
		}
		if (secondaryKey != 0) {
			System.out.println("Key 2: " + secondaryKey);
		}
		// A finished in-game dialog is closed by simulating a 5 press in the primary slot that is
		// already released.
		if (activeDialog != null && activeDialog.finished) {
			primaryHoldTicks = 1;
			primaryKey = Canvas.KEY_NUM5;
			primaryReleased = true;
		}
		// warnTimer and messageTimer count up each tick while between 1 and 15 and then reset to
		// 0; painting shows them on odd values, so they blink.
		if (warnTimer > 0 && warnTimer < 16) {
			warnTimer ++;
		} else {
			warnTimer = 0;
		}
		if (messageTimer > 0 && messageTimer < 16) {
			messageTimer ++;
		} else {
			messageTimer = 0;
		}
		// The world advances only while the timer runs and the map is hidden, so dialogs, pauses
		// and the map freeze it.
		if (!timerPaused && !GameUtil.mapShown) {
			((PlayerShip) player).tick();
			LevelLoader.player.updateTarget();
			// Far outside the operational area the player is shot down
			if (isOutOfBounds(200)) {
				LevelLoader.spawnShot(player.getX() + 100, player.getY() + 100, player, (byte) 1);
			} else if (isOutOfBounds(0)) {
				if (!LevelLoader.player.visible) {
					messageTimer = 1;
					messageLine1 = "Warning!";
					messageLine2 = "Return to mission!";
				}
				LevelLoader.player.setVisible(true);
			} else {
				LevelLoader.player.setVisible(false);
			}

			MissionManager.updateMission();
			updateTimeText();
			MovingSprite sprite = LevelLoader.headNode;
			if (!GameUtil.mapShown) {
				while (sprite != null) {
					sprite.update();
					sprite = sprite.next;
				}
			}
		}
		// The frame is painted first, then each occupied key slot is handled, then queued sounds
		// are played.
		repaint();
		serviceRepaints();
		if (primaryKey != 0) {
			handleKeyAction(true);
		}
		if (secondaryKey != 0) {
			handleKeyAction(false);
		}
		GameUtil.playPending();
	}

	/**
	 * Stops the game loop thread.
	 */
	public synchronized void stopRenderThread() {
		// Clears running and waits 500 ms before dropping the thread reference; the thread is not
		// joined.
		running = false;
		try {
			Thread.sleep(500);
		} catch (InterruptedException ie) {}
		renderThread = null;
	}

	protected void hideNotify() {
		// Moving to the background suspends the game, pauses the timer and stops the menu music.
		// The repaint shows the suspended banner.
		suspended = true;
		if (mode == 0) {
			GameUtil.stopTitleMusic();
		}
		setTimerPaused(true);
		repaint();
		serviceRepaints();
	}

	public static void setContinueAvailable(final boolean free) {
		continueAvailable = free;
		menuIndex = free ? 0 : 2;
	}

	/**
	 * Saves settings, progress and high score.
	 */
	public static void saveRecords() {
		// Record layout: sound and vibration as booleans, then highestMission and highScore as
		// ints. loadRecords reads them back in this order.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);
		try {
			out.writeBoolean(soundOn);
			out.writeBoolean(vibrationOn);
			out.writeInt(highestMission);
			out.writeInt(highScore);
		} catch (IOException ie) {}
		try {
			RecordStore rs = RecordStore.openRecordStore("Falcon", true);
			// The newest record, with id getNextRecordID()-1, is deleted before the new one is
			// added.
			if (rs.getNumRecords() != 0) {
				// remove old record
				rs.deleteRecord(rs.getNextRecordID() - 1);
			}
			byte[] bytes = buffer.toByteArray();
			rs.addRecord(bytes, 0, bytes.length);
			rs.closeRecordStore();
		} catch (Exception e) {}
	}

	/**
	 * Loads settings, progress and high score.
	 */
	public static void loadRecords() {
		byte[] bytes = null;
		// Defaults are set first. With an empty store nothing is read, so reading fails and the
		// handler keeps these defaults and the initial sound and vibration values.
		MissionManager.missionStage = 1;
		highestMission = 1;
		try {
			RecordStore rs = RecordStore.openRecordStore("Falcon", true);
			// read the latest record
			if (rs.getNumRecords() != 0) {
				bytes = rs.getRecord(rs.getNextRecordID() - 1);
			}
			rs.closeRecordStore();
			ByteArrayInputStream input = new ByteArrayInputStream(bytes);
			DataInputStream data = new DataInputStream(input);
			soundOn = data.readBoolean();
			vibrationOn = data.readBoolean();
			GameUtil.soundOn = soundOn;
			GameUtil.vibrationOn = vibrationOn;
			highestMission = data.readInt();
			highScore = data.readInt();
		} catch (Exception e) {}
	}

	/**
	 * Sets the ON/OFF suffix for the selected options entry.
	 */
	private static void updateMenuOption() {
		// Only SOUND (8) and VIBRATION (9) get a suffix, 1 for ON and 2 for OFF. Every other entry
		// uses 0, the empty suffix.
		if (menuIndex == 8) { // SOUND
			optionValue = soundOn ? 1 : 2;
		} else if (menuIndex == 9) { // VIBRATION
			optionValue = vibrationOn ? 1 : 2;
		} else {
			optionValue = 0;
		}
	}

	/**
	 * Handles the queued menu key.
	 */
	public void handleMenuSelection() {
		int status = -1;
		switch (pendingKey) {
			// Right soft key: leaves mission selection. Otherwise, with a HIGH SCORE, HELP or
			// ABOUT dialog open, it acts as FIRE and closes it. From the options entries it
			// returns to OPTIONS, and in all other cases it jumps to EXIT.
			case softKeyRight:
				if (missionMode) {
					missionMode = false;
					break;
				}
				if (menuIndex != 4 && menuIndex != 5 && menuIndex != 6 || dialog == null) {
					if (menuIndex != 8 && menuIndex != 9 && menuIndex != 10) {
						menuIndex = 7;
						break;
					}
					menuIndex = 3;
					break;
				}
				status = Canvas.FIRE;
				break;
			case softKeyLeft: status = Canvas.FIRE; break;
			case Canvas.KEY_NUM2: status = Canvas.UP; break; // 2: up
			case Canvas.KEY_NUM4: status = Canvas.LEFT; break; // 4: left
			case Canvas.KEY_NUM5: status = Canvas.FIRE; break; // 5: select
			case Canvas.KEY_NUM6: status = Canvas.RIGHT; break; // 6: right
			case Canvas.KEY_NUM8: status = Canvas.DOWN; break; // 8: down
			// Other codes go through getGameAction, so an unmapped key yields 400 and does
			// nothing.
			default: status = getGameAction(pendingKey);
		}

		switch (status) {
			case Canvas.LEFT:
				// Left and right close any menu dialog. In mission selection they wrap between 1
				// and highestMission.
				dialog = null;
				if (missionMode) {
					if (missionNumber > 1) {
						missionNumber --;
					} else {
						missionNumber = highestMission;
					}
				} else {
					// Main entries wrap between the first entry (CONTINUE, or ARCADE when CONTINUE
					// is off) and EXIT, and entries 8-10 wrap among themselves. E.g. without
					// CONTINUE, left from 1 gives 0, which is then replaced by 7.
					if (menuIndex == 8) {
						menuIndex = 10;
					} else {
						menuIndex --;
					}
					if ((!continueAvailable && menuIndex == 0) || menuIndex < 0) {
						menuIndex = 7;
					}
				}
				break;
			case Canvas.RIGHT:
				dialog = null;
				if (missionMode) {
					if (missionNumber < highestMission) {
						missionNumber ++;
					} else {
						missionNumber = 1;
					}
				} else {
					if (menuIndex == 10) {
						menuIndex = 8;
					} else {
						// Stepping right past EXIT lands on CONTINUE when available, otherwise on
						// ARCADE.
						menuIndex ++;
						// wrap around after EXIT
						if (menuIndex == 8) {
							menuIndex = continueAvailable ? 0 : 1;
						}
					}
				}
				break;
			case Canvas.FIRE:
				if (backPending) {
					GameUtil.restartMusic();
					backPending = false;
					ScrollText.stopped = false;
					ScrollText.needsRedraw = true;
					break;
				}
				switch (menuIndex) {
					case 0: // Continue
						// CONTINUE re-enters game mode. The timer resumes in flight but stays
						// paused while a dialog is shown.
						suspended = false;
						startGame();
						if (gameState == 4) {
							setTimerPaused(false);
						}
						if (activeDialog != null) {
							setTimerPaused(true);
						}
						break;
					case 1: // Arcade mode
						// The "Loading..." label is painted before the blocking level reset and
						// mission load. Arcade is marked by missionStage -1 and starts at round 1.
						MissionManager.missionStage = -1;
						loading = true;
						repaint();
						serviceRepaints();
						LevelLoader.resetLevelState();
						MissionManager.missionStage = -1;
						suspended = false;
						MissionManager.arcadeRound = 1;
						MissionManager.loadMission();
						updateTimeText();
						startGame();
						break;
					case 2: // Campaign: first choose the mission, then load it
						// The first select opens mission selection at the highest unlocked
						// mission, and the second select loads the mission shown.
						if (!missionMode) {
							missionMode = true;
							missionNumber = highestMission;
						} else {
							MissionManager.missionStage = missionNumber;
							loading = true;
							repaint();
							serviceRepaints();
							LevelLoader.resetLevelState();
							suspended = false;
							MissionManager.loadMission();
							updateTimeText();
							startGame();
						}
						break;
					case 3: // Options
						menuIndex = 8;
						break;
					case 4: // High Score
						if (dialog == null) {
							dialog = new ScrollText("High Score:^^" + highScore, "Info");
						} else {
							dialog = null;
							ScrollText.releaseImages();
						}
						break;
					case 5: // Help
						if (dialog == null) {
							dialog = new ScrollText(helpLines, "Instructions");
						} else {
							dialog = null;
							ScrollText.releaseImages();
						}
						break;
					case 6: // About
						if (dialog == null) {
							dialog = new ScrollText(aboutText, "About");
						} else {
							dialog = null;
							ScrollText.releaseImages();
						}
						break;
					case 7: // Exit
						// Stops the loop flag and raises exitRequested.
						running = false;
						exitRequested = true;
						break;
					case 8: // Sound on / off
						// Toggling sound restarts the title music and saves the record at once.
						soundOn = !soundOn;
						GameUtil.soundOn = soundOn;
						GameUtil.stopTitleMusic();
						GameUtil.restartMusic();
						saveRecords();
						break;
					case 9: // Vibration on / off
						vibrationOn = !vibrationOn;
						GameUtil.vibrationOn = vibrationOn;
						saveRecords();
						break;
					case 10: // Back
						menuIndex = 3;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// The key is consumed whether or not it did anything.
		keyPending = false;
	}

}
