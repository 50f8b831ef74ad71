import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// an enemy unit: stands still or circles a point, fires at the player when armed
// types: 1, 2 tanks; 3 tank base; 4, 13 planes; 5 helicopter; 6 radar tower;
// 7 bunker; 8 fuel drum; 9 building; 10, 11 anti-aircraft guns
final class Pursuer extends MovingSprite
{
	public static Image image2,image4,image5,image6,image7,image13,image27,image28;
	public static Image image32,image33,image36,image41,image42,image43,image48;
	// type of the Shot fired at the player, 0 when unarmed
	public int mode=0;
	// the last shot fired at the player
	public Shot shot=null;
	private final int centerX;
	private final int centerY;
	private final int orbit;
	private final int speed;
	private int phase;
	private final OrbitSprite sprite;
	private final Image wreck;
	private final SparkleEffect blast=new SparkleEffect();

	Pursuer(int x,int y,int angle,int type)
	{
		this(x,y,0,angle,type,0);
	}

	Pursuer(int x,int y,int radius,int angle,int type,int speed)
	{
		// picture of each type by its number, then the wrecks of vehicles, buildings and aircraft
		Image[] table={null,image2,image4,image5,image6,image7,image13,image27,image28,image32,image33,image36,null,image41,image42,image43,image48};
		// Aircraft and the anti-aircraft types 10 and 11 are armed.
		boolean air=(type==4)||(type==5)||(type==13);
		boolean building=(type==3)||((type>=6)&&(type<=9));
		airborne=air;
		if(air||(type==10)||(type==11))
		{
			mode=1;
		}
		// type must index a non-null picture, so 1..11 or 13. Slot 12 is empty and would fail on
		// getWidth.
		wreck=table[air?16:(building?15:14)];
		// rotating units have 16 frames in two rows of 8, buildings a single frame
		int frames=building?1:8;
		// For example, a 256x64 sheet gives 32x32 frames.
		int frameWidth=table[type].getWidth()/frames;
		int frameHeight=building?table[type].getHeight():table[type].getHeight()/2;
		// spans holds frame boundaries 0, w, 2w, ..., frames*w. Buildings pass an empty array for
		// the second row.
		int[] spans=new int[frames+1];
		for(int i=0;i<=frames;i++)
		{
			spans[i]=i*frameWidth;
		}
		sprite=new OrbitSprite(table[type],x,y,angle,new int[16],new int[16],spans,building?new int[0]:spans,frameHeight);
		// containsPoint uses hitBox as a half-size, so the box is twice the frame width across.
		hitBox=frameWidth;
		centerX=x;
		centerY=y;
		orbit=radius;
		this.speed=speed;
		phase=angle;
		this.angle=angle;
		posX=x;
		posY=y;
	}

	// per-tick state that a PathMover needs as well
	public void updateState()
	{
		blast.update();
	}

	public void update()
	{
		updateState();
		if(!isDead())
		{
			// The short constructor passes speed 0, so those units stay at x,y.
			if(speed!=0)
			{
				phase=GameUtil.normalizeAngle(phase+speed);
				// The fixed-point cos and sin are scaled back by >>20 after multiplying by the
				// orbit radius.
				posX=centerX+((orbit*GameUtil.cos(phase))>>20);
				posY=centerY+((orbit*GameUtil.sin(phase))>>20);
				// facing along the circle, as the player's heading counts it
				angle=GameUtil.normalizeAngle(180-phase);
			}
			// isOnScreen uses the screen position from the previous update, which is refreshed
			// below.
			if((mode!=0)&&isOnScreen())
			{
				fireAt(GameCanvas.getPlayer().getX(),GameCanvas.getPlayer().getY());
			}
		}
		// This is refreshed even for wrecks, so isOnScreen stays current.
		screenX=getScreenX();
		screenY=getScreenY();
	}

	public void fireAt(int x,int y)
	{
		if(GameUtil.distance(posX,posY,x,y)<=GameCanvas.targetRange)
		{
			if(LevelLoader.spawnShot(posX,posY,LevelLoader.player,(byte)mode))
			{
				shot=(Shot)LevelLoader.incomingShot;
			}
		}
	}

	public void damage(int amount)
	{
		// Ignoring hits on a wreck ensures the 100 points and the blast happen once.
		if(isDead())
		{
			return;
		}
		health-=amount;
		if(isDead())
		{
			blast.start(true);
			GameCanvas.score+=100;
		}
	}

	public void draw(Graphics graphics)
	{
		int x=getScreenX();
		int y=getScreenY();
		if(isDead())
		{
			graphics.drawImage(wreck,x,y,Graphics.VCENTER|Graphics.HCENTER);
		}
		else
		{
			sprite.setX(posX);
			sprite.setY(posY);
			sprite.setAngle(angle);
			sprite.draw(graphics);
		}
		blast.paint(graphics,x,y);
	}

	public boolean containsPoint(int x,int y)
	{
		return (GameUtil.absDiff(x,posX)<hitBox)&&(GameUtil.absDiff(y,posY)<hitBox);
	}
}
