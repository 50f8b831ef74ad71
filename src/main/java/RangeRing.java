/*
 * Precomputes 361 points of a circle around (x,y). Each draw dots only a 60-degree arc near the
 * last player position, and point tests accept a band around the ring.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class RangeRing extends Sprite
{
	public static Image dotImage;
	int[] xs;
	int[] ys;

	RangeRing(int x,int y,int radius)
	{
		posX=x;
		posY=y;
		hitBox=radius;
		xs=new int[361];
		ys=new int[361];
		// Each cos(i) or sin(i) is added to the centre scaled by 1000000/radius and divided back,
		// so radius must be nonzero and at most 1000000.
		for(int i=0;i<360;i++)
		{
			xs[i]=(posX*1000000/hitBox+GameUtil.cos(i))/(1000000/hitBox);
			ys[i]=(posY*1000000/hitBox+GameUtil.sin(i))/(1000000/hitBox);
		}
		// A copy of point 0 lets draw read idx+1 when idx is 359.
		xs[360]=xs[0];
		ys[360]=ys[0];
		// The radius is replaced by the measured distance to point 0, so containsPoint matches the
		// drawn ring.
		hitBox=GameUtil.distance(posX,posY,xs[0],ys[0]);
	}

	public void draw(Graphics graphics)
	{
		int angle;
		int centerAngle=GameUtil.normalizeAngle(GameUtil.searchTangent(posX,posY,GameCanvas.lastX,GameCanvas.lastY,0,10));
		for(angle = centerAngle - 30; angle < centerAngle + 30; angle++)
		{
			int idx = GameUtil.normalizeAngle(angle);
			// 25000 is a squared distance, so only points within about 158 units of
			// GameCanvas.lastX and lastY get dots. The second dot sits midway to the next point.
			if(((GameCanvas.lastX-xs[idx])*(GameCanvas.lastX-xs[idx])+(GameCanvas.lastY-ys[idx])*(GameCanvas.lastY-ys[idx]))<25000)
			{
				graphics.drawImage(dotImage,Sprite.toScreenX(xs[idx],ys[idx]),Sprite.toScreenY(xs[idx],ys[idx]),Graphics.VCENTER|Graphics.HCENTER);
				graphics.drawImage(dotImage,Sprite.toScreenX((xs[idx]+xs[idx+1])/2,(ys[idx]+ys[idx+1])/2),Sprite.toScreenY((xs[idx]+xs[idx+1])/2,(ys[idx]+ys[idx+1])/2),Graphics.VCENTER|Graphics.HCENTER);
			}
		}
	}
	public int getX()
	{
		return posX;
	}
	public int getY()
	{
		return posY;
	}
	public boolean containsPoint(int px, int py)
	{
		int dist=GameUtil.distance(posX,posY,px,py);
		// The band is 50 units either side of the ring, exclusive.
		if((dist>hitBox-50)&&(dist<hitBox+50))return true;
		return false;
	}
}
