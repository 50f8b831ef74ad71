import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// a projectile: 1 A-A missile, 2 A-G missile, 3 bomb; steers at its target,
// or flies straight ahead when it has none, until it hits or its range runs out
final class Shot extends MovingSprite
{
	public static Image missileImage;
	public static Image bombImage;
	private static final int STEP=20;
	private static final int RANGE=30;
	private static final int PLAYER_DAMAGE=20;
	// direction of flight (0 along +x, 90 along +y)
	public int heading;
	private final MovingSprite target;
	private final byte type;
	private int range=RANGE;

	Shot(int x,int y,MovingSprite target,byte type)
	{
		this.posX=x;
		this.posY=y;
		this.target=target;
		this.type=type;
		// Starts along the player's heading. For example, lastHeading 0 gives normalizeAngle(-90)
		// = 270.
		heading=GameUtil.normalizeAngle(0-GameCanvas.lastHeading-90);
	}

	public void update()
	{
		if(target!=null)
		{
			int d=GameUtil.distance(posX,posY,target.getX(),target.getY());
			// A hit within one step also counts, so the shot cannot pass the target between two
			// updates.
			if((d<=target.radius)||(d<=STEP))
			{
				if(target==LevelLoader.player)
				{
					// Passing this shot lets the player know what hit it. Other targets take 100.
					LevelLoader.player.takeHit(PLAYER_DAMAGE,this);
				}
				else
				{
					target.damage(100);
				}
				remove();
				return;
			}
			heading=GameUtil.searchTangent(posX,posY,target.getX(),target.getY(),heading,10);
		}
		// sin and cos are scaled by 1<<20, so the shift leaves STEP units. Heading 90 moves y by
		// 20.
		posX+=(STEP*GameUtil.cos(heading))>>20;
		posY+=(STEP*GameUtil.sin(heading))>>20;
		// With no hit, the shot is removed after 30 updates, about 600 units.
		range--;
		if(range<=0)
		{
			remove();
		}
		screenX=getScreenX();
		screenY=getScreenY();
	}

	private void remove()
	{
		LevelLoader.removeNode(this);
		// Clears the incoming-shot flags only when this is the tracked shot.
		if(LevelLoader.incomingShot==this)
		{
			LevelLoader.incomingShot=null;
			LevelLoader.shotIncoming=false;
		}
	}

	public void draw(Graphics graphics)
	{
		graphics.drawImage((type==3)?bombImage:missileImage,getScreenX(),getScreenY(),Graphics.VCENTER|Graphics.HCENTER);
	}

	public void damage(int amount)
	{
	}

	// never a target
	public boolean isDead()
	{
		return true;
	}

	public boolean containsPoint(int x,int y)
	{
		return false;
	}
}
