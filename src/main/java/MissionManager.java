/**
 * Drives each mission through shared static state. loadMission picks the texts for missionStage,
 * rebuilds the stage and the player's effects, and sets the start point, waypoints and first
 * target before opening the briefing. updateMission first checks for crash, shot-down and fuel
 * failures. It then moves the target through the waypoints or the sprite groups in
 * LevelLoader.levels, and on landing rearms while rearms remain, finishes the stage or, in arcade
 * mode (missionStage -1), starts the next round. phase and tick are reset by loadMission; they
 * record flights since the last landing and drive the stage scripts.
 */
public final class MissionManager {
	/**
	 * Arcade round number; retryMission raises it, and round 1 is the one that zeroes the score
	 * and shows the briefing.
	 */
	public static int arcadeRound = 1;
	/**
	 * -1 selects arcade mode, 1 to 3 are training and 4 to 13 the campaign; nextStage adds one.
	 */
	public static int missionStage = 1;
	/**
	 * Rearms still allowed on landing; loadMission sets 2 and each restock takes one.
	 */
	public static int rearmsLeft = 0;
	public static int missionRound;
	public static int cooldown = 0;
	public static int hitCount = 0;
	public static boolean resultPending = false;
	public static long startTime;
	/**
	 * Seconds allowed; every stage sets 400.
	 */
	private static int timeLimit;
	/**
	 * Parallel waypoint arrays of equal length, indexed by targetIndex.
	 */
	public static int[] targetXs;
	public static int[] targetYs;
	public static int targetIndex = 0;
	/**
	 * Set once the player enters the 200-unit box around the current waypoint; cleared when the
	 * index moves on.
	 */
	public static boolean targetReached;
	/**
	 * True when every sprite in the current group is dead, or whenever LevelLoader.levels is null.
	 */
	public static boolean groupDestroyed;
	public static String briefingText;
	private static final String GROUND_CRASH_MSG = "Mission failed!^Ground crash";
	private static final String SHOT_DOWN_MSG = "Mission failed!^Your plane has been shot down!";
	private static final String OUT_OF_FUEL_MSG = "Mission failed!^Your plane has run out of fuel!";
	public static final String PAUSED_MSG = "Game suspended";
	public static final String REINFORCEMENTS_MSG = "Mission failed!^^Reinforcement have reached the base.";
	public static final String BASE_DESTROYED_MSG = "Mission failed!^^Enemy planes have destroyed the base.";
	public static final String BASE_OVERRUN_MSG = "Mission failed!^^The base was overrun.";
	private static String debriefText;
	private static MovingSprite playerRef;
	private static int reserveCount;
	private static int waypointIndex;
	/**
	 * 0 on the ground after a landing was handled, 1 once airborne since then, 2 when the stage or
	 * round is finished and waiting to be replaced.
	 */
	private static int phase;
	/**
	 * Stage script counter: tutorial prompt step in stage 1, start delay in stages 6 and 8, launch
	 * clock in stage 12.
	 */
	private static int tick;

	public static void loadMission() {
		// Stages outside -1 to 13 keep the previous texts.
		switch (missionStage) {
		case -1: {
			briefingText = "Find and destroy the targets.";
			debriefText = "Good job!^^Now proceed to the next one.";
			break;
		}
		case 1: {
			briefingText = "Welcome to your first training mission.^Here you're going to learn basic flying controls.^You'll have to fly to all the way/check points and land back on the airfield safely.^^Controls^^Taking off and landing press button 7^Turn right press button 6^Turn left press button 4^Accelerate press button 2^Slow down press button 8^^Align your aircraft with the red dot in the top of your screen.^The last way point is the airfield^Try to land back on the airstrip.^Load your plane with extra fuel before taking off.^^Tip: Reduce speed before landing.";
			debriefText = "Success.^^You completed training 1^Continue with training 2";
			break;
		}
		case 2: {
			briefingText = "Now that you have learned the basic controls.^It's time to shoot something.^Load your aircraft with fuel and gun shells and fly towards the 2 targets.^Destroy a total of 10 fuel drums and return to base.^^Fire your gun with the 5 button.";
			debriefText = "Success.^^You completed training 2^Continue with training 3";
			break;
		}
		case 3: {
			briefingText = "Now that you have destroyed some fuel dumps.^It's time to attack some real targets.^You can use any weapons available.^^Air to ground for destroying tanks on the ground.^Air to Air for destroying planes.^And dropping powerful bombs.^^Switch weapons with the 1 button.^^Destroy 2 tanks on the ground and 2 planes in the air.^And return home.^Good luck.";
			debriefText = "Success.^^You completed training 3^Now the training is over.^And your campaign begins.";
			break;
		}
		case 4: {
			briefingText = "In preparation for the major assault  you have to clear a path trough the line of anti-aircraft guns.^Your first mission is to disable 4 Anti-aircraft guns.^So our bombers will have a chance.";
			debriefText = "Very good.^^The mission was a success.^Now report back to the briefing room.";
			break;
		}
		case 5: {
			briefingText = "After destroying the anti-aircraft guns it's now time to advance on the radar installations.^Disable 4 radar towers.";
			debriefText = "Mission completed!^^You have cleared a path for our bombers.";
			break;
		}
		case 6: {
			briefingText = "A tank column is advancing. Stop them before they reach our base.";
			debriefText = "Great job.^^We have to find out where they came from.";
			break;
		}
		case 7: {
			briefingText = "Strike the tank base before they can launch another attack.";
			debriefText = "Success.^^The base is completely destroyed.";
			break;
		}
		case 8: {
			briefingText = "The enemy is sending reinforcements to the tank base. Destroy them before they arrive.";
			debriefText = "Nice.^^Return to base.";
			break;
		}
		case 9: {
			briefingText = "Stop the reinforcements by taking over the 2 bridges. Use bombs to destroy the bunkers.";
			debriefText = "Good.^^We have now control over the bridges.";
			break;
		}
		case 10: {
			briefingText = "Our transports are hit by rogue helicopters. Find them and destroy them.";
			debriefText = "Great.^^They won't attack any more transports.";
			break;
		}
		case 11: {
			briefingText = "Destroy the fuel-dumps the helicopters are using.";
			debriefText = "The helicopters are finished.";
			break;
		}
		case 12: {
			briefingText = "An air attacks is launched to stop our operation. Scramble and intercept.";
			debriefText = "We have to stop them once and for all.";
			break;
		}
		case 13: {
			briefingText = "Attack the enemy's base and destroy it completely.";
			debriefText = "Great job!!^^You finished the campaign and destroyed the enemy.";
			break;
		}
		}
		// Restarts the mission clock and the rearm allowance.
		startTime = System.currentTimeMillis();
		rearmsLeft = 2;
		LevelLoader.loadStage();
		GameCanvas.activeDialog = null;
		GameCanvas.queuedDialog = null;
		LevelLoader.player.health = 100;
		// Fresh effect objects so particles and marks from the last mission do not carry over.
		PlayerShip.effects = new DustTrail();
		PlayerShip.trail = new TrailMarkers();
		PlayerShip.hitFlash = new SparkleEffect();
		PlayerShip.smoke = new OrbitEffect();
		phase = 0;
		tick = 0;
		// Records the current spot, heading and motion as the start; arcade round 1 and stages 1
		// to 13 override it below, while later arcade rounds keep it.
		LevelLoader.setPlayerStart(LevelLoader.player.posX, LevelLoader.player.posY,
				LevelLoader.player.angle, PlayerShip.moving);
		GameCanvas.player = LevelLoader.player;
		GameCanvas.clearMissionOver();
		resultPending = false;
		GameCanvas.gameState = 0;
		targetReached = false;
		groupDestroyed = false;
		GameCanvas.hudVisible = true;
		GameUtil.mapShown = false;
		LevelLoader.shotIncoming = false;
		LevelLoader.spawnCount = 0;
		LevelLoader.incomingShot = null;
		// Stages 1 to 13 each set their waypoints, a 400 s limit, the fixed start (1072, -1064) at
		// heading 90 and not moving, and the first target, then open the briefing.
		switch (missionStage) {
		case -1: {
			// Arcade builds its targets from the round number; rounds after the first keep the
			// score and show the debrief text as the between-round message.
			LevelLoader.buildLevel(arcadeRound);
			timeLimit = 400;
			targetIndex = 0;
			if (arcadeRound == 1) {
				GameCanvas.score = 0;
				LevelLoader.setPlayerStart(1072, -1064, 90, false);
				GameCanvas.showMessage(briefingText, "Mission Briefing");
			} else {
				GameCanvas.showMessage(debriefText, "Mission Briefing");
			}
			break;
		}
		case 1: {
			targetXs = new int[] { -488, -928, -208, 768 };
			targetYs = new int[] { -1064, -432, 688, 40 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(targetXs[targetIndex], targetYs[targetIndex]);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 2: {
			targetXs = new int[] { -360, -384 };
			targetYs = new int[] { -832, 32 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(targetXs[targetIndex], targetYs[targetIndex]);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 3: {
			targetXs = new int[] { -168, -312 };
			targetYs = new int[] { -984, 384 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(targetXs[targetIndex], targetYs[targetIndex]);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 4: {
			targetXs = new int[] { -1085, 1004 };
			targetYs = new int[] { 376, 945 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(targetXs[targetIndex], targetYs[targetIndex]);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 5: {
			targetXs = new int[] { -847, -933, 152, 522 };
			targetYs = new int[] { -1052, 191, 747, 132 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(targetXs[targetIndex], targetYs[targetIndex]);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 6: {
			targetXs = new int[] { -1419, -570, 1477 };
			targetYs = new int[] { -446, 1550, 816 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			// Stages 6, 8 and 12 aim first at the first sprite of group 0 rather than at
			// targetXs[0]; their groups hold the PathMover entries that updateMission starts
			// later.
			GameCanvas.setTarget(LevelLoader.levels[0][0].posX, LevelLoader.levels[0][0].posY);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 7: {
			targetXs = new int[] { 1071 };
			targetYs = new int[] { 1190 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(targetXs[targetIndex], targetYs[targetIndex]);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 8: {
			targetXs = new int[] { -1560, -1560, -909, -202, 14, 851, 1366 };
			targetYs = new int[] { -447, -447, -388, 579, 169, 739, 752 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(LevelLoader.levels[0][0].posX, LevelLoader.levels[0][0].posY);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 9: {
			targetXs = new int[] { -1165, 950 };
			targetYs = new int[] { -450, 740 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(targetXs[targetIndex], targetYs[targetIndex]);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 10: {
			targetXs = new int[] { -867, -377, -1012, 1249, 1031, -913 };
			targetYs = new int[] { -1158, 26, -523, 323, 1176, 1024 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(targetXs[targetIndex], targetYs[targetIndex]);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 11: {
			targetXs = new int[] { -741, -391, 343 };
			targetYs = new int[] { -913, 747, 231 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(targetXs[targetIndex], targetYs[targetIndex]);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 12: {
			targetXs = new int[] { -1481, -1435, -1442, 588 };
			targetYs = new int[] { -972, -139, 1447, 1441 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(LevelLoader.levels[0][0].posX, LevelLoader.levels[0][0].posY);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		case 13: {
			targetXs = new int[] { -1171 };
			targetYs = new int[] { 976 };
			timeLimit = 400;
			LevelLoader.setPlayerStart(1072, -1064, 90, false);
			targetIndex = 0;
			GameCanvas.setTarget(targetXs[targetIndex], targetYs[targetIndex]);
			GameCanvas.showMessage(briefingText, "Mission Briefing");
			break;
		}
		}
		// Only stages above 1 are recorded, and only when new, so arcade (-1) and training 1 never
		// save here.
		if (missionStage > 1 && GameCanvas.highestMission < missionStage) {
			GameCanvas.highestMission = missionStage;
			GameCanvas.saveRecords();
		}
		GameCanvas.gameState = 0;
	}

	/**
	 * Arcade endings append the score and store it when it beats highScore; e.g. score 1200 over a
	 * best of 900 adds "Best score!" and saves 1200.
	 */
	public static void endMission(String message) {
		if (missionStage == -1) {
			message += "^Your score :^" + GameCanvas.score;
			if (GameCanvas.score > GameCanvas.highScore) {
				message += "^Best score!^Good work!";
				GameCanvas.highScore = GameCanvas.score;
				GameCanvas.saveRecords();
			}
		}
		GameCanvas.showMessage(message, "End");
	}

	public static final boolean isFinalTarget() {
		// With sprite groups, being on the last group is enough; waypoint stages also need
		// targetReached on the last waypoint, e.g. index 3 of 4.
		if (LevelLoader.levels != null) {
			if (targetIndex == LevelLoader.levels.length - 1) {
				return true;
			}
		} else {
			if (targetReached) {
				if (targetIndex == targetXs.length - 1) {
					return true;
				}
			}
		}
		return false;
	}

	public static final void updateMission() {
		// Set only when the player is stopped on the airfield or already has no health.
		boolean stopped = false;
		if (PlayerShip.moving == false) {
			// Stopped outside the base while still alive counts as a crash
			if (LevelLoader.airfield.containsPoint(LevelLoader.player.posX, LevelLoader.player.posY) == false
					&& LevelLoader.player.health > 0) {
				GameCanvas.setMissionOver();
				GameCanvas.hudVisible = false;
				endMission(GROUND_CRASH_MSG);
				GameUtil.requestTrack(GameUtil.TRACK_EXPLOSION);
				return;
			}
			stopped = true;
		}
		// Checked even after a stop, so a landed player with no health still ends as shot down.
		if (LevelLoader.player.health <= 0) {
			LevelLoader.player.setVisible(false);
			GameCanvas.hudVisible = false;
			endMission(SHOT_DOWN_MSG);
			GameCanvas.setMissionOver();
		} else {
			if (PlayerShip.fuel <= 0) {
				// Empty fuel ends the mission only while gameState is 4; in other states it is
				// left alone.
				if (GameCanvas.gameState == 4) {
					LevelLoader.player.health = 0;
					LevelLoader.player.setVisible(false);
					GameCanvas.hudVisible = false;
					endMission(OUT_OF_FUEL_MSG);
					GameCanvas.setMissionOver();
					GameUtil.requestTrack(GameUtil.TRACK_EXPLOSION);
				}
			}
		}
		// Any failure above set missionOver, which skips all progress and scripting.
		if (GameCanvas.missionOver == false) {
			switch (missionStage) {
			case -1: {
				if (stopped) {
					// phase 1 means a flight has happened since the last landing check, so this is
					// a fresh landing.
					if (phase == 1) {
						boolean allDestroyed = true;
						for (int i = 0; i < LevelLoader.levels[0].length; i++) {
							// AND of isDead over group 0; an empty group counts as all destroyed.
							allDestroyed &= LevelLoader.levels[0][i].isDead();
						}
						if (allDestroyed == false) {
							// Unlike the campaign, an arcade rearm does not restore health.
							if (rearmsLeft > 0) {
								rearmsLeft--;
								GameCanvas.resetBayLoadout();
								GameCanvas.gameState = 3;
								GameCanvas.setTimerPaused(true);
							}
							phase = 0;
							// Leaves the switch, skipping the phase 2 check below.
							break;
						} else {
							GameCanvas.hudVisible = true;
							phase = 2;
						}
					}
				} else {
					// Airborne: mark the flight and point at the first living target, leaving at
					// once.
					phase = 1;
					for (int i = 0; i < LevelLoader.levels[0].length; i++) {
						if (LevelLoader.levels[0][i].isDead() == false) {
							GameCanvas.setTarget(LevelLoader.levels[0][i].posX, LevelLoader.levels[0][i].posY);
							return;
						}
					}
					// Sets the note only while the stored target is not yet the airfield, so it is
					// not repeated on later ticks.
					if (GameCanvas.targetX != LevelLoader.airfield.posX || GameCanvas.targetY != LevelLoader.airfield.posY) {
						GameCanvas.messageTimer = 1;
						GameCanvas.messageLine1 = "Goal completed.";
						GameCanvas.messageLine2 = "Return to base.";
					}
					GameCanvas.setTarget(LevelLoader.airfield.posX, LevelLoader.airfield.posY);
				}
				if (phase == 2) {
					// retryMission does nothing while a dialog is open, so this repeats on each
					// landed tick until it goes through; its loadMission resets phase to 0.
					retryMission();
					GameCanvas.gameState = 0;
					LevelLoader.player.health = 100;
					GameUtil.mapShown = true;
					GameCanvas.gameState = -1;
				}
				break;
			}
			default: {
				if (stopped) {
					if (phase == 1) {
						// Landing after the last group or waypoint is cleared shows the debrief;
						// stage 13 also sets the mission over.
						if (groupDestroyed && isFinalTarget()) {
							GameCanvas.hudVisible = false;
							GameCanvas.showMessage(debriefText, "End");
							if (missionStage == 13) {
								GameCanvas.setMissionOver();
							}
							// The break exits before the phase 2 check, so nextStage runs on a
							// later landed tick and keeps waiting while GameCanvas.activeDialog is
							// set.
							phase = 2;
						} else {
							// A campaign rearm also refills health to 100.
							if (rearmsLeft > 0) {
								rearmsLeft--;
								GameCanvas.resetBayLoadout();
								LevelLoader.player.health = 100;
								GameCanvas.gameState = 3;
								GameCanvas.setTimerPaused(true);
							}
							phase = 0;
						}
						break;
					}
				} else {
					// Airborne: the next stop counts as a landing.
					phase = 1;
					// The box is strict: waypoint (-488, -1064) needs x in (-588, -388) and y in
					// (-1164, -964).
					if (isPlayerInZone(targetXs[targetIndex] - 100, targetYs[targetIndex] - 100,
							targetXs[targetIndex] + 100, targetYs[targetIndex] + 100)) {
						targetReached = true;
					}
					// Starts true so waypoint-only stages advance on reaching alone; the loop aims
					// at the first living sprite of the group and stops there.
					groupDestroyed = true;
					if (LevelLoader.levels != null) {
						for (int i = 0; i < LevelLoader.levels[targetIndex].length; i++) {
							groupDestroyed &= LevelLoader.levels[targetIndex][i].isDead();
							if (groupDestroyed == false) {
								GameCanvas.setTarget(LevelLoader.levels[targetIndex][i].posX,
										LevelLoader.levels[targetIndex][i].posY);
								break;
							}
						}
					}
					// With groups, clearing the group suffices even without reaching the waypoint.
					if (targetReached || LevelLoader.levels != null) {
						if (groupDestroyed) {
							if ((LevelLoader.levels == null && targetIndex < targetXs.length - 1)
									|| (LevelLoader.levels != null && targetIndex < LevelLoader.levels.length - 1)) {
								if (GameCanvas.targetX != LevelLoader.airfield.posX
										|| GameCanvas.targetY != LevelLoader.airfield.posY) {
									GameCanvas.messageTimer = 1;
									if (missionStage == 1) {
										GameCanvas.messageLine1 = "Waypoint reached.";
									} else {
										GameCanvas.messageLine1 = "Goal completed.";
									}
									GameCanvas.messageLine2 = "";
								}
								// Both kinds of stage read targetXs at the new index, so targetXs
								// needs at least as many entries as there are groups.
								targetIndex++;
								// Stage 12 restarts its launch clock for the next wave.
								if (missionStage == 12) {
									tick = 0;
								}
								GameCanvas.setTarget(targetXs[targetIndex], targetYs[targetIndex]);
								targetReached = false;
							} else {
								// As in arcade mode, the note shows once, when the target first
								// becomes the airfield.
								if (GameCanvas.targetX != LevelLoader.airfield.posX
										|| GameCanvas.targetY != LevelLoader.airfield.posY) {
									GameCanvas.messageTimer = 1;
									GameCanvas.messageLine1 = "Mission complete.";
									GameCanvas.messageLine2 = "Return to base.";
								}
								GameCanvas.setTarget(LevelLoader.airfield.posX, LevelLoader.airfield.posY);
							}
						}
					}
				}
				if (phase == 2) {
					nextStage();
					GameCanvas.gameState = -1;
					return;
				}
				if (missionStage == 8) {
					// One tick of delay, then every tick the first six movers of the current group
					// are switched on; if any has finished its path the mission fails.
					if (tick < 1) {
						tick++;
					} else {
						for (int i = 0; i < 6; i++) {
							((PathMover) LevelLoader.levels[targetIndex][i]).active = true;
							if (((PathMover) LevelLoader.levels[targetIndex][i]).finished) {
								GameCanvas.setMissionOver();
								GameCanvas.hudVisible = false;
								endMission(REINFORCEMENTS_MSG);
								return;
							}
						}
					}
				}
				if (missionStage == 6) {
					if (tick < 1) {
						tick++;
					} else {
						// Same as stage 8 but with eight movers.
						for (int i = 0; i < 8; i++) {
							((PathMover) LevelLoader.levels[targetIndex][i]).active = true;
							if (((PathMover) LevelLoader.levels[targetIndex][i]).finished) {
								GameCanvas.setMissionOver();
								GameCanvas.hudVisible = false;
								endMission(BASE_OVERRUN_MSG);
								return;
							}
						}
					}
				}
				if (missionStage == 12) {
					// tick stops at 1000; with the increment first, ticks 1 to 99 start mover 0,
					// 100 to 199 start mover 1, and so on, one more every 100 ticks.
					if (tick < 1000) {
						tick++;
					}
					if (tick / 100 < LevelLoader.levels[targetIndex].length) {
						((PathMover) LevelLoader.levels[targetIndex][tick / 100]).active = true;
					}
					// Any mover in the group finishing its path fails the mission.
					for (int i = 0; i < LevelLoader.levels[targetIndex].length; i++) {
						if (((PathMover) LevelLoader.levels[targetIndex][i]).finished) {
							GameCanvas.setMissionOver();
							GameCanvas.hudVisible = false;
							endMission(BASE_DESTROYED_MSG);
							return;
						}
					}
				}
				if (missionStage == 1) {
					// Tutorial prompts: the take-off text at once, then the accelerate text once
					// the plane is moving; tick then stays at 2.
					if (tick == 0) {
						tick++;
						GameCanvas.messageTimer = 1;
						GameCanvas.messageLine1 = "Press 7 to take";
						GameCanvas.messageLine2 = "off...";
					} else if (tick == 1) {
						if (PlayerShip.moving) {
							tick++;
							GameCanvas.messageTimer = 1;
							GameCanvas.messageLine1 = "...and press 2 to";
							GameCanvas.messageLine2 = "accelerate.";
						}
					}
				}
			}
			}
		}
	}

	public static int getTimeLeft() {
		// The cast binds before the division: 125,400 ms elapsed is 125 s, leaving 275 of 400; the
		// result can go below zero.
		return timeLimit - (int) (System.currentTimeMillis() - startTime) / 1000;
	}

	public static void retryMission() {
		// A no-op while a dialog is open, so callers may repeat it each tick.
		if (GameCanvas.activeDialog == null) {
			arcadeRound++;
			loadMission();
			GameCanvas.setTimerPaused(true);
		}
	}

	public static void nextStage() {
		// Same dialog guard as retryMission, stepping the campaign instead of the arcade round.
		if (GameCanvas.activeDialog == null) {
			missionStage++;
			loadMission();
			GameCanvas.setTimerPaused(true);
		}
	}

	private static boolean isTrackedInZone(int minX, int minY, int maxX, int maxY) {
		int px = GameCanvas.player.getX();
		int py = GameCanvas.player.getY();
		return px > minX && px < maxX && py > minY && py < maxY;
	}

	private static boolean isPlayerInZone(int minX, int minY, int maxX, int maxY) {
		// Bounds are exclusive, so a point on the edge is outside.
		int px = LevelLoader.player.getX();
		int py = LevelLoader.player.getY();
		return px > minX && px < maxX && py > minY && py < maxY;
	}
}
