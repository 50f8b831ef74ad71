/*
 * Player aircraft whose state is mostly static, so input handlers and the canvas change speed,
 * weapon slot, ammo and target without an instance. tick applies one-shot steering flags and burns
 * fuel, and update ages the effects and toggles damage smoke. draw paints the craft and also
 * advances the takeoff or landing sequence started by beginAction. While that sequence runs,
 * inAction blocks speed changes and its stance picks the frame and shadow offset.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class PlayerShip extends MovingSprite {
	public static final int MIN_SPEED=5;
	public static final int MAX_SPEED=12;
	static final int FRAME_COUNT=4;
	static final int ICON_SIZE=15;
	static final int PANEL_H=35;
	static final int CENTER_X=(GameUtil.screenWidth-ICON_SIZE)/2;
	static final int CENTER_Y=(GameUtil.screenHeight-PANEL_H)/2;
	public static int speed=MIN_SPEED;
	/**
	 * Bank frame: turns push it between 0 and FRAME_COUNT, and each unpaused draw moves it one
	 * step back toward FRAME_COUNT/2, which is 2.
	 */
	private static int animFrame=FRAME_COUNT-1;
	private static boolean skipFrame=false;
	static final int STATE_NONE=0;
	static final int STATE_READY=1;
	static final int STATE_ACTIVE=1;
	static final int STATE_DONE=2;
	public static boolean showHud=false;
	public static boolean moveLeft=false;
	public static boolean moveRight=false;
	public static MovingSprite target;
	public static Sprite focus;
	public static short hitSide=0;
	public static boolean locked=false;
	public static int idleTicks=0;
	private static int subTick;
	private static final int SUB_TICKS=25;
	public static int fuel=0;
	public static int weaponIndex=0;
	private static  boolean firing;
	private static  boolean altFrame;
	private static  boolean mirror;
	public static  boolean moving=true;
	public static  int stance;
	public static  int phaseTimer;
	private static int waitTicks=0;
	public static  boolean inAction;
	/**
	 * Copy of moving taken by beginAction; true selects the landing branch in draw and false the
	 * takeoff branch.
	 */
	private static  boolean wasMoving;
	private static int flashTicks=0;
	public static int[] ammo=new int[4];
	public static Image bodyImage;
	public static Image shadowImage;
	public static Image flashImage;
	private static int walkFrame;
	public static MovingSprite attacker=null;
	private int shakeX,shakeY;
	public static DustTrail effects=new DustTrail();
	public static TrailMarkers trail=new TrailMarkers();
	public static SparkleEffect hitFlash=new SparkleEffect();
	public static OrbitEffect smoke=new OrbitEffect();
	public boolean visible=false;

	PlayerShip(int x,int y,int angle)
	{
		this.posX=x;
		this.posY=y;
		this.angle=angle;
		attacker=null;
	}

	static void loadImages()
	{
		try
		{
			// These are fixed slots in LevelLoader.images; any exception is swallowed and the
			// earlier images are kept.
			bodyImage=LevelLoader.images[12];
			shadowImage=LevelLoader.images[15];
		}
		catch(Exception e)
		{
			;
		}
	}

	/**
	 * Steering flags are one-shot and cleared after use. With no steering and speed 0 the method
	 * returns early, so no fuel counts while standing.
	 */
	public void tick()
	{
		if(moveLeft)
		{
			moveBy(-5,-speed);
		}
		else
		{
			if(moveRight)
			{
				moveBy(5,-speed);
			}
			else
			{
				if(speed==0)return;
				moveForward(-speed,true);
			}
		}
		moveRight=false;
		moveLeft=false;
		// With fuel left, one unit burns each time subTick reaches SUB_TICKS, which is once every
		// 26 ticks after a reset.
		if((subTick==SUB_TICKS)&&(fuel>0))
		{
			fuel--;
			subTick=0;
		}
		else
		{
			subTick++;
		}
	}

	public static void accelerate()
	{
		if(inAction)
		{
			return;
		}
		// The flash shows for one draw on every press, even when speed is already MAX_SPEED.
		flashTicks=1;
		if(speed<MAX_SPEED)
		{ 
			speed++;
		}
	}

	public static void decelerate()
	{
		if(inAction)
		{
			return;
		}
		if(speed>MIN_SPEED)
		{ 
			speed--;
		}
	}

	public static void beginAction()
	{
		if(inAction)
		{
			return;
		}
		wasMoving=moving;
		inAction=true;
		phaseTimer=0;
	}

	public static boolean isMoving()
	{
		return moving;
	}
	public void draw(Graphics graphics)
	{
		trail.draw(graphics);
		// Landing sets stance 1 at phase 0 and stance 2 at phase 5. From phase 15 the timer holds
		// while speed drops by one per draw until 0, then the sequence ends with moving false. At
		// speed 5 it ends on the sixth draw at phase 15; off the airfield it ends at once.
		if(inAction)
		{
			if(wasMoving)
			{
				if(phaseTimer==0)
				{
					stance=1;
				}
				else if(phaseTimer==5)
				{
					stance=2;
				}
				else if(phaseTimer==15)
				{
					if(!(LevelLoader.airfield.containsPoint(LevelLoader.player.posX,LevelLoader.player.posY)))
					{
						speed=0;
					}
					if(speed>0)
					{
						speed--;
					}
					else
					{
						inAction=false;
						speed=0;
						moving=false;
						wasMoving=false;
					}
				}
			}
			else if((phaseTimer>=0)&&(phaseTimer<10))
			{
				if(speed<MIN_SPEED)
				{ 
					speed++;
				}
			}
			else if((phaseTimer==10))
			{
				stance=1;
				moving=true;
			}
			else if((phaseTimer==15))
			{
				stance=0;
				inAction=false;
				wasMoving=false;
			}
			// The timer stops at 15 and stays frozen while GameCanvas.timerPaused is set.
			if((!GameCanvas.timerPaused)&&(phaseTimer<15))
			{
				phaseTimer++;
			}
		}
		if(moving)
		{
			walkFrame=(walkFrame+1)%3;
		}
		if(stance!=2)
		{
			// The shadow sits diagonally from the body by (3-stance)*4 units: 12 at stance 0 and 8
			// at stance 1. Stance 2 draws no shadow.
			GameUtil.drawFrame(graphics,shadowImage,Sprite.toScreenX(posX+((3-stance)*4),posY+((3-stance)*4)),Sprite.toScreenY(posX+((3-stance)*4),posY+((3-stance)*4)),stance,2);
		}
		if(firing)
		{
			drawMuzzleFlash(graphics);
		}
		int frame;
		// Stance 0 uses bank frames 0 to 4; stances 1 and 2 use frames 5 and 6.
		if(stance==0)
		{
			frame=animFrame;
		}
		else
		{
			frame=FRAME_COUNT+stance;
		}
		// The flash also shows while rolling slowly on the ground, at speed 1 to 4 with moving
		// false, as during takeoff.
		if(!((flashTicks>0)||((speed<MIN_SPEED)&&(speed>0)&&!moving)))
		{
		}
		else
		{
			graphics.drawImage(flashImage,Sprite.toScreenX(posX,posY),Sprite.toScreenY(posX,posY)+((stance==2)?12:15),Graphics.VCENTER|Graphics.HCENTER);
			flashTicks--;
		}
		GameUtil.drawFrame(graphics,bodyImage,Sprite.toScreenX(posX,posY),Sprite.toScreenY(posX,posY),frame,7);
		if(health<=0)
		{
			// beginAction must run before moving is cleared, so that it records true and starts
			// the landing. The wreck appears only once that sequence has ended.
			if(moving)
			{
				beginAction();
				moving=false;
			}
			if(!inAction)
			{
				speed=0;
				drawWreck(graphics);
			}
		}
		// skipFrame, set by a turn, stops this draw from undoing the bank step just taken.
		if(skipFrame)
		{
			skipFrame=false;
		}
		else
		{
			if(!GameCanvas.timerPaused)
			{
				if(animFrame>(FRAME_COUNT/2))
				{
					animFrame--;
				}
				else if(animFrame<(FRAME_COUNT/2))
				{
					animFrame++;
				}
			}
		}
		effects.draw(graphics);
		PlayerShip.hitFlash.paint(graphics,Sprite.toScreenX(posX,posY)+shakeX,Sprite.toScreenY(posX,posY)+shakeY);
		PlayerShip.smoke.draw(graphics,this.getScreenX(),this.getScreenY(),GameCanvas.lastHeading,speed);
	}

	protected void turnLeft(boolean syncHeading)
	{
		// Below 30 health, a turn is dropped whenever GameUtil.randomInt(3) is above 1.
		if((health<30)&&(GameUtil.randomInt(3)>1))
		{
			return;
		}
		if(animFrame<FRAME_COUNT)
		{
			animFrame++;
			skipFrame=true;
		}
		super.turnLeft(syncHeading);
	}
	protected void turnRight(boolean syncHeading)
	{
		if((health<30)&&(GameUtil.randomInt(3)>1))
		{
			return;
		}
		if(animFrame>0)
		{
			animFrame--;
			skipFrame=true;
		}
		super.turnRight(syncHeading);
	}
	private void drawMuzzleFlash(Graphics graphics)
	{
		graphics.setColor(0xFF4030);
		// The flash alternates sides of the screen centre on each shot, so its x ignores posX.
		if(mirror)
		{
			graphics.drawImage(LevelLoader.imgMuzzleFlash,GameUtil.screenWidth/2-9,Sprite.toScreenY(posX,posY)-9,Graphics.LEFT|Graphics.TOP);
		}
		else
		{
			graphics.drawImage(LevelLoader.imgMuzzleFlash,(GameUtil.screenWidth/2)+1,Sprite.toScreenY(posX,posY)-9,Graphics.LEFT|Graphics.TOP);
		}
		mirror=!mirror;
		altFrame=!altFrame;
		firing=false;
	}
	public void update()
	{
		effects.advance();
		trail.ageAll();
		hitFlash.update();
		smoke.update();
		if((health<30)&&!smoke.looping)
		{
			smoke.start();
		}
		if((health>=30)&&smoke.looping)
		{
			smoke.stop();
		}
	}
	private void drawWreck(Graphics graphics)
	{
		// Both wreck images are jittered by GameUtil.randomInt(8) on each axis every draw.
		graphics.drawImage(LevelLoader.imgMarkerOverlay,Sprite.toScreenX(posX,posY)-8+GameUtil.randomInt(8),Sprite.toScreenY(posX,posY)-8+GameUtil.randomInt(8),Graphics.LEFT|Graphics.TOP);
		graphics.drawImage(LevelLoader.imgMarker,Sprite.toScreenX(posX,posY)-8+GameUtil.randomInt(8),Sprite.toScreenY(posX,posY)-8+GameUtil.randomInt(8),Graphics.LEFT|Graphics.TOP);
	}

	public static int currentAmmo()
	{
		return ammo[weaponIndex];
	}

	public static void resetWeapon()
	{
		weaponIndex=0;
		if(PlayerShip.currentAmmo()==0)
		{
			nextWeapon();
		}
	}

	/**
	 * Skips empty slots going forward but always stops at slot 0, even when it is empty. With ammo
	 * {5,0,3,0}, slot 0 leads to 2, and slot 2 leads to 0.
	 */
	public static void nextWeapon()
	{
		weaponIndex=(weaponIndex+1)%4;
		while((weaponIndex!=0)&&(currentAmmo()==0))
		{
			weaponIndex=(weaponIndex+1)%4;
		}
	}

	public static void previousWeapon()
	{
		weaponIndex--;
		if(weaponIndex<0)
		{
			weaponIndex=3;
		}
		// The loop stops at 0 before the index can go negative. With ammo {5,4,0,0}, slot 0 goes
		// to 3, then 2, and stops at 1.
		while((weaponIndex!=0)&&(currentAmmo()==0))
		{
			weaponIndex=(weaponIndex-1)%4;
		}
	}

	/**
	 * Only slots 0 to 2 are set; ammo[3] keeps its value.
	 */
	public static void setAmmo(int i,int j,int k)
	{
		ammo[0]=i;
		ammo[1]=j;
		ammo[2]=k;
	}

	/**
	 * Slot 0 hits at once: it deals 10 damage to the target, or with no target it places a tracer
	 * and trail mark ahead along GameCanvas.lastHeading. It never switches slot. Slots 1 to 3
	 * spend a round only when LevelLoader.spawnShot succeeds, then move to the next loaded slot
	 * after the last round.
	 */
	public void fireWeapon()
	{
		switch(weaponIndex)
		{
		case 0:
			if (PlayerShip.ammo[0]>0)
			{
				if (target!=null)
				{
					target.damage(10);
					effects.spawn(posX,posY,target.getX(),target.getY());
				}
				else
				{
					effects.spawn(posX,posY,posX+(GameUtil.cos(GameUtil.normalizeAngle(0-GameCanvas.lastHeading-90))>>13),posY+(GameUtil.sin(GameUtil.normalizeAngle(0-GameCanvas.lastHeading-90))>>13));
					trail.add(posX+(GameUtil.cos(GameUtil.normalizeAngle(0-GameCanvas.lastHeading-90))>>13),posY+(GameUtil.sin(GameUtil.normalizeAngle(0-GameCanvas.lastHeading-90))>>13));
				}
				GameUtil.vibrateDevice(50,200);
				GameUtil.requestTrack(GameUtil.TRACK_GUN);
				firing=true;
				ammo[0]--;
			}
			break;
		case 1:
			if(ammo[1]>0)
			{
				if(LevelLoader.spawnShot(getX(),getY(),target,(byte)1))
				{
					ammo[1]--;
					GameUtil.requestTrack(GameUtil.TRACK_LAUNCH);
					GameUtil.vibrateDevice(50,200);
					if(ammo[1]==0)
					{
						nextWeapon();
					}
				}
			}
			break;
		case 2:
			if(ammo[2]>0)
			{
				if(LevelLoader.spawnShot(getX(),getY(),target,(byte)2))
				{
					ammo[2]--;
					GameUtil.requestTrack(GameUtil.TRACK_LAUNCH);
					GameUtil.vibrateDevice(50,200);
					if(ammo[2]==0)
					{
						nextWeapon();
					}
				}
			}
			break;
		case 3:
			if(ammo[3]>0)
			{
				if(LevelLoader.spawnShot(getX(),getY(),target,(byte)3))
				{
					ammo[3]--;
					GameUtil.requestTrack(GameUtil.TRACK_LAUNCH);
					GameUtil.vibrateDevice(50,200);
					if (ammo[3]==0)
					{
						nextWeapon();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Targets are looked up only while moving; on the ground the target is cleared, so slot 0
	 * fires straight ahead.
	 */
	public void updateTarget()
	{
		if(moving)
		{
			target=LevelLoader.findTargetNode(this,-1);
		}
		else
		{
			target=null;
		}
	}
	public void takeHit(int damage,MovingSprite attacker)
	{
		PlayerShip.attacker=attacker;
		hitSide=1;
		health-=damage;
		GameUtil.vibrateDevice(50,200);
		if(health<=0)
		{
			GameUtil.requestTrack(GameUtil.TRACK_EXPLOSION);
		}
		else
		{
			GameUtil.requestTrack(GameUtil.TRACK_HIT);
		}
		hitFlash.start(false);
		shakeX=GameUtil.randomInt(20)-10;
		shakeY=GameUtil.randomInt(20)-10;
		// attacker is dereferenced here, so it must not be null. The signs of x and y and the
		// larger magnitude select hitSide 1 to 4, replacing the 1 set above; for example, x=-10
		// and y=-3 gives 4.
		int x=this.getScreenX()-attacker.getScreenX();
		int y=this.getScreenY()-attacker.getScreenY();
		if(x<0)
		{
			if(y<0)
			{
				if(x<y)
				{
					hitSide=4;
				}
				else
				{
					hitSide=1;
				}
			}
			else
			{
				if(-x<y)
				{
					hitSide=4;
				}
				else
				{
					hitSide=3;
				}
			}
		}
		else
		{
			if(y<0)
			{
				if(-x<y)
				{
					hitSide=2;
				}
				else
				{
					hitSide=1;
				}
			}
			else
			{
				if(x>y)
				{
					hitSide=2;
				}
				else
				{
					hitSide=3;
				}
			}
		}

	}

	public void damage(int amount)
	{
		// Undirected damage uses side 5 and a shorter vibration, with no flash or shake.
		hitSide=5;
		health-=amount;
		GameUtil.vibrateDevice(50,100);
		if(health<=0)
		{
			GameUtil.requestTrack(GameUtil.TRACK_EXPLOSION);
		}
		else
		{
			GameUtil.requestTrack(GameUtil.TRACK_HIT);
		}
	}

	public boolean isDead()
	{
		return health<=0;
	}
	public boolean containsPoint(int x,int y)
	{
		return false;
	}
	public static int getBonus()
	{
		return 0;
	}
	public void setX(int x)
	{
		posX=x;
	}
	public void setY(int y)
	{
		posY=y;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public void setVisible(boolean b)
	{
		this.visible=b;
	}
}
