import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/** Starts GameMIDlet in MicroEmulator's headless host once per JVM and plays it with key presses. */
final class Phone {
	/**
	 * Soft and arrow key codes. Digit keys are passed as their char codes, such as '7'.
	 */
	static final int SELECT = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	interface Check {
		boolean done() throws Exception;
	}

	static GameCanvas canvas;

	/**
	 * The emulator starts only once per JVM. Later tests share the running game and any state
	 * earlier tests left behind.
	 */
	static GameCanvas start() throws Exception {
		if (canvas == null) {
			// The emulator runs on its own thread so that this one can wait for the menu.
			new Thread(new Runnable() {
				public void run() {
					org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
				}
			}).start();
			waitFor("the main menu", new Check() {
				public boolean done() {
					return GameMIDlet.instance != null && GameCanvas.running && GameCanvas.menuBackground != null;
				}
			});
			canvas = GameMIDlet.instance.canvas;
		}
		return canvas;
	}

	/** Polls the game's state every 10 ms, for 30 s at the most. */
	static void waitFor(String what, Check check) throws Exception {
		// On timeout, every thread's stack is printed to show where the game stands.
		long end = System.currentTimeMillis() + 30000;
		while (!check.done()) {
			if (System.currentTimeMillis() > end) {
				for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
					System.err.println(thread.getKey() + " " + Arrays.toString(thread.getValue()));
				}
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static boolean keysIdle() throws Exception {
		return (Integer) field(GameCanvas.class, null, "primaryKey") == 0
				&& (Integer) field(GameCanvas.class, null, "secondaryKey") == 0;
	}

	/** Presses and releases each key as the phone does, and waits until the game has taken it. */
	static void press(int... keys) throws Exception {
		for (int key : keys) {
			// The mode is read before the key is sent, since the key may change it. The menu takes
			// a key by clearing keyPending. The game takes it by returning primaryKey and
			// secondaryKey to 0.
			boolean menu = canvas.mode == 0;
			canvas.keyPressed(key);
			canvas.keyReleased(key);
			if (menu) {
				waitFor("the menu to take key " + key, new Check() {
					public boolean done() {
						return !GameCanvas.keyPending;
					}
				});
			} else {
				waitFor("the game to take key " + key, new Check() {
					public boolean done() throws Exception {
						return keysIdle();
					}
				});
			}
		}
	}

	/** Holds a key down until the check holds. */
	static void hold(int key, String what, Check check) throws Exception {
		// The key is released only once the check holds. Waiting for idle keys stops the next
		// press from merging with this one.
		canvas.keyPressed(key);
		waitFor(what, check);
		canvas.keyReleased(key);
		waitFor("the key to be released", new Check() {
			public boolean done() throws Exception {
				return keysIdle();
			}
		});
	}

	/** Presses a key until the check holds, waiting for each press to be taken. */
	static void pressUntil(int key, String what, Check check) throws Exception {
		// Sends at most 20 presses, then allows up to 30 s for the check to hold.
		for (int i = 0; i < 20 && !check.done(); i++) {
			press(key);
		}
		waitFor(what, check);
	}

	/** From the main menu, opens the campaign stage (1-3 training, 4-13 missions 1-10) and goes on to its loadout. */
	static void campaign(final int stage) throws Exception {
		// CAMPAIGN is entry 2.
		pressUntil(RIGHT, "CAMPAIGN", new Check() {
			public boolean done() {
				return GameCanvas.menuIndex == 2;
			}
		});
		press(SELECT);
		// LEFT steps back through the stages and wraps past stage 1.
		pressUntil(LEFT, "stage " + stage, new Check() {
			public boolean done() {
				return GameCanvas.missionNumber == stage;
			}
		});
		press(SELECT);
		waitFor("the briefing", new Check() {
			public boolean done() {
				return canvas.mode == 1 && GameCanvas.gameState == 0 && GameCanvas.activeDialog != null;
			}
		});
		toLoadout();
	}

	/** Goes on from the briefing, through the map and the target, to the loadout. */
	static void toLoadout() throws Exception {
		pressUntil(SELECT, "the loadout", new Check() {
			public boolean done() {
				return GameCanvas.gameState == 3;
			}
		});
	}

	/** Loads each bay (0 none, 1 fuel, 2 gun shells, 3 A-A, 4 A-G, 5 bombs) with up presses and takes off. */
	static void loadAndTakeOff(int... bays) throws Exception {
		for (int i = 0; i < bays.length; i++) {
			// From none, each UP moves a bay one load forward, and RIGHT moves to the next bay.
			// For example, (4,4) puts A-G missiles in bays 1 and 2.
			for (int n = 0; n < bays[i]; n++) {
				press(UP);
			}
			press(RIGHT);
		}
		press(SELECT);
		waitFor("the flight", new Check() {
			public boolean done() {
				// The flight is running once the timer is no longer paused.
				return GameCanvas.gameState == 4 && !GameCanvas.timerPaused;
			}
		});
		takeOff();
	}

	static void takeOff() throws Exception {
		press('7');
		waitFor("the take-off", new Check() {
			public boolean done() {
				return PlayerShip.moving && !PlayerShip.inAction;
			}
		});
	}

	/** With the game in the menu, puts the plane at the origin facing north, alone in the node list. */
	static PlayerShip aloneAtTheOrigin() throws Exception {
		start();
		PlayerShip ship = LevelLoader.player;
		ship.setX(0);
		ship.setY(0);
		ship.setAngle(0);
		GameCanvas.updatePlaneX(0);
		GameCanvas.updatePlaneY(0);
		GameCanvas.updateHeading(0);
		// Dropping the head drops every other node, so the plane becomes the only one.
		LevelLoader.headNode = null;
		LevelLoader.pushNode(ship);
		return ship;
	}

	/** Puts the plane where the unit lies ahead at the given distance (a stand-in for flying there). */
	static void placeBefore(Sprite unit, int distance) {
		PlayerShip ship = LevelLoader.player;
		// x uses sin and y uses cos. At angle 0 the plane ends up at (unit x, unit y + distance).
		ship.setX(unit.getX() + ((distance * GameUtil.sin(ship.angle)) >> 20));
		ship.setY(unit.getY() + ((distance * GameUtil.cos(ship.angle)) >> 20));
	}

	/** Lands on the airfield: puts the plane over the runway's east end, presses 7 and waits until it stands. */
	static void landOnAirfield() throws Exception {
		// 80 east of the airfield, facing 90.
		LevelLoader.player.setX(LevelLoader.airfield.posX + 80);
		LevelLoader.player.setY(LevelLoader.airfield.posY);
		LevelLoader.player.setAngle(90);
		GameCanvas.updateHeading(90);
		press('7');
		waitFor("the landing", new Check() {
			public boolean done() {
				return !PlayerShip.moving && !PlayerShip.inAction;
			}
		});
	}

	/** The text of a dialog, its lines joined by spaces. */
	static String text(ScrollText dialog) throws Exception {
		StringBuffer[] lines = (StringBuffer[]) field(ScrollText.class, dialog, "buffer");
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			// Each line is followed by a space, so contains() can match text that runs across a
			// line break.
			all.append(lines[i]).append(' ');
		}
		return all.toString();
	}

	/** Waits for the dialog to be readable, then closes it with the left soft key. */
	static void closeDialog() throws Exception {
		waitFor("the dialog", new Check() {
			public boolean done() {
				return GameCanvas.activeDialog != null && ScrollText.progress >= 2;
			}
		});
		final ScrollText dialog = GameCanvas.activeDialog;
		// Compares against this dialog, because closing it may open another one.
		pressUntil(SELECT, "the dialog to close", new Check() {
			public boolean done() {
				return GameCanvas.activeDialog != dialog;
			}
		});
	}
}
