import javax.microedition.lcdui.Graphics;

final class PathMover extends MovingSprite
{
	private final Pursuer __se;
	public boolean active = false;
	public boolean finished = false;
	private final int destX;
	private final int destY;
	private final int speedFactor;
	private final int[] wpX;
	private final int[] wpY;
	private int wpInd = 0;

	PathMover(Pursuer enemy, int x, int y, int destX, int destY,int[] wpX, int[] wpY, int speedFactor)
	{
		this.__se=enemy;
		this.posX=x;
		this.posY=y;
		this.destX=destX;
		this.destY=destY;
		this.wpX=wpX;
		this.wpY=wpY;
		this.speedFactor=speedFactor;
		this.__se.setX(this.posX);
		this.__se.setY(this.posY);
		this.airborne=__se.airborne;
	}
	public void update()
	{
		try
		{
			__se.updateState();
			if(!isDead()&&active&&!finished)
			{
				int targetX;
				if(wpInd>wpX.length-1)
				{
					targetX=destX;
				}
				else
				{
					targetX=wpX[wpInd];
				}
				int targetY;
				if(wpInd>wpX.length-1)
				{
					targetY=destY;
				}
				else
				{
					targetY=wpY[wpInd];
				}
				int startAngle=0;
				int heading=GameUtil.searchTangent(posX,posY,targetX,targetY,startAngle,5);
				int cX=posX;
				int cY=posY;
				int yFirst=GameUtil.absDiff(posX,targetX)>GameUtil.absDiff(cY,targetY)?1:0;
				if(yFirst!=0)
				{
					posX+=(cX<targetX)?speedFactor:-speedFactor;
					if((targetX-cX)!=0)posY=cY+((posX-cX)*(targetY-cY))/(targetX-cX);
				}
				else
				{
					posY+=(cY<targetY)?speedFactor:-speedFactor;
					if((targetY-cY)!=0)posX=cX+((posY-cY)*(targetX-cX))/(targetY-cY);
				}
				__se.setAngle(heading);
				__se.setX(this.posX);
				__se.setY(this.posY);
				if(__se.shot!=null)__se.shot.heading=heading;
				if(((__se.mode==1)||(__se.mode==2)||(__se.mode==3)))
				{
					if(this.isOnScreen())
					{
						__se.fireAt(GameCanvas.getPlayer().getX(),GameCanvas.getPlayer().getY());
					}
				}
				if((GameUtil.absDiff(targetX,posX)<3)&&(GameUtil.absDiff(posY,targetY)<3))
				{
					if(wpInd!=wpX.length)wpInd++;
					else finished=true;
				}
			}
			else
			{
				__se.setX(this.posX);
				__se.setY(this.posY);
			}
			screenX=this.getScreenX();
			screenY=this.getScreenY();
		}
		catch(Exception e)
		{
			;
		}
	}
	public void damage(int amount)
	{
		__se.damage(amount);
	}
	public boolean isDead()
	{
		return __se.isDead();
	}
	public void draw(Graphics graphics)
	{
		__se.draw(graphics);
	}
	public boolean containsPoint(int x,int y)
	{
		return __se.containsPoint(x,y);
	}
}
