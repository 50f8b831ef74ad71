/*
 * Drives a Pursuer along a waypoint path to a final destination, and stands in for it as a
 * MovingSprite by passing damage, death, drawing and hit tests to it. While active and not
 * finished, each update steps speedFactor along whichever axis is farther from the current target
 * and derives the other coordinate on the straight line. It then copies the position and a heading
 * to the unit, and an armed unit on screen fires at the player. Within 3 of a target it moves on
 * to the next one, and after the destination it sets finished.
 */
import javax.microedition.lcdui.Graphics;

final class PathMover extends MovingSprite
{
	private final Pursuer unit;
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
		this.unit=enemy;
		this.posX=x;
		this.posY=y;
		this.destX=destX;
		this.destY=destY;
		this.wpX=wpX;
		this.wpY=wpY;
		this.speedFactor=speedFactor;
		this.unit.setX(this.posX);
		this.unit.setY(this.posY);
		// The mover takes its airborne flag from the unit once, at construction.
		this.airborne=unit.airborne;
	}
	public void update()
	{
		try
		{
			unit.updateState();
			if(!isDead()&&active&&!finished)
			{
				int targetX;
				// Past the last waypoint the destination becomes the target; wpY is indexed with
				// wpX's bound, so it must be at least as long as wpX.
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
				// The heading is searched from 0 on every update and only orients the unit and its
				// shot; the movement below does not use it.
				int heading=GameUtil.searchTangent(posX,posY,targetX,targetY,startAngle,5);
				int cX=posX;
				int cY=posY;
				// From (0,0) to (100,50) with speedFactor 4, x is the major axis, so posX becomes
				// 4 and posY becomes 0 + 4*50/100 = 2.
				boolean xMajor=GameUtil.absDiff(posX,targetX)>GameUtil.absDiff(cY,targetY);
				if(xMajor)
				{
					posX+=(cX<targetX)?speedFactor:-speedFactor;
					if((targetX-cX)!=0)posY=cY+((posX-cX)*(targetY-cY))/(targetX-cX);
				}
				else
				{
					posY+=(cY<targetY)?speedFactor:-speedFactor;
					if((targetY-cY)!=0)posX=cX+((posY-cY)*(targetX-cX))/(targetY-cY);
				}
				unit.setAngle(heading);
				unit.setX(this.posX);
				unit.setY(this.posY);
				if(unit.shot!=null)unit.shot.heading=heading;
				if(((unit.mode==1)||(unit.mode==2)||(unit.mode==3)))
				{
					if(this.isOnScreen())
					{
						unit.fireAt(GameCanvas.getPlayer().getX(),GameCanvas.getPlayer().getY());
					}
				}
				// A target counts as reached within 3 on both axes; wpInd stops at wpX.length, so
				// reaching the destination sets finished instead of advancing.
				if((GameUtil.absDiff(targetX,posX)<3)&&(GameUtil.absDiff(posY,targetY)<3))
				{
					if(wpInd!=wpX.length)wpInd++;
					else finished=true;
				}
			}
			else
			{
				// When the unit is dead, inactive or finished, it stays pinned to the mover's last
				// position.
				unit.setX(this.posX);
				unit.setY(this.posY);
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
		unit.damage(amount);
	}
	public boolean isDead()
	{
		return unit.isDead();
	}
	public void draw(Graphics graphics)
	{
		unit.draw(graphics);
	}
	public boolean containsPoint(int x,int y)
	{
		return unit.containsPoint(x,y);
	}
}
