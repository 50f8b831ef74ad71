/**
 * Base class for units that move and take damage, holding a heading in degrees, health, a cached
 * screen position and a next link. Moves rotate a step about the current point through GameUtil.
 * Each new coordinate is published to GameCanvas.updatePlaneX and updatePlaneY, and turns can push
 * the heading through GameCanvas.updateHeading.
 */
abstract class MovingSprite extends Sprite {
	public int angle;
	public boolean airborne=false;
	public int health=100;
	public int screenX,screenY;
	public MovingSprite next=null;
	final byte radius;

	MovingSprite()
	{
		this.radius=10;
	}

	public int getAngle()
	{
		return this.angle;
	}
	public abstract void damage(int damage);
	public abstract void update();
	public boolean isDead()
	{
		return this.health<=0;
	}
	public boolean isOnScreen()
	{
		int x=screenX,y=screenY;
		// Reads the cached screenX and screenY that subclasses refresh. Because the comparisons
		// are strict, a unit exactly on the border counts as off screen.
		if((x>0)&&(x<GameUtil.screenWidth)&&(y>0)&&(y<GameUtil.screenHeight))
		{
			return true;
		}
		return false;
	}
	public void setAngle(int a)
	{
		this.angle=a;
	}
	public void setX(int x)
	{
		this.posX=x;
	}
	public int getX() {
		return posX;
	}

	public void setY(int y)
	{
		this.posY=y;
	}
	public int getY()
	{
		return posY;
	}

	protected void turnLeft(boolean syncHeading)
	{
		// Turns by ten degrees per call and wraps into 0..359, so 5 becomes 355.
		angle-=10;
		if(angle<0) angle+=360;
		if(syncHeading)GameCanvas.updateHeading(angle);
	}
	protected void turnRight(boolean syncHeading)
	{
		angle+=10;
		if(angle>359) angle-=360;
		if(syncHeading)GameCanvas.updateHeading(angle);
	}
	protected void moveForward(int step,boolean alongHeading)
	{
		// Heading mode rotates by the negated angle; the other mode rotates by angle+90.
		int rotation=alongHeading?(0-angle):(angle+90);
		posX=(int)(GameUtil.rotateX(posX,posY+step,posX,posY,rotation));
		GameCanvas.updatePlaneX(posX);
		posY=(int)(GameUtil.rotateY(posX,posY+step,posX,posY,rotation));
		GameCanvas.updatePlaneY(posY);
	}
	protected void moveBy(int dX,int dY)
	{
		// The offset is rotated by the negative heading, so dX and dY are taken relative to the
		// facing.
		posX=(int)(GameUtil.rotateX(posX+dX,posY+dY,posX,posY,0-angle));
		GameCanvas.updatePlaneX(posX);
		posY=(int)(GameUtil.rotateY(posX+dX,posY+dY,posX,posY,0-angle));
		GameCanvas.updatePlaneY(posY);
	}
}
