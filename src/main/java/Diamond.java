/*
 * Builds an axis-aligned rectangle in world coordinates centred on (x,y) and fills it through a
 * PolarPolygon. It draws the black outline on top through the Sprite screen projection. For the
 * runway style it also draws a dotted white centreline along the longer side.
 */
import javax.microedition.lcdui.Graphics;

final class Diamond extends Sprite{

	PolarPolygon fill;
	public static final int STYLE_PLAIN=0;
	public static final int STYLE_RUNWAY=1;
	private int outlineColor;
	private int x0,y0,x1,y1,x2,y2,x3,y3;
	private int style;
	public int width,height;
	private short[] distance=new short[8];
	Diamond(int style,int x,int y,int w,int h,int color)
	{
		outlineColor=color;
		this.style=style;
		posX=x;
		posY=y;
		width=w;
		height=h;
		// Corners are ordered so that the midpoints of corners 0–1 and 2–3 fall on the two short
		// sides. For example, w=100, h=20 at (0,0) gives a centreline from (-50,0) to (50,0).
		if(w>h)
		{
			x0=x-(w>>1);
			y0=y-(h>>1);
			x1=x-(w>>1);
			y1=y+(h>>1);
			x2=x+(w>>1);
			y2=y-(h>>1);
			x3=x+(w>>1);
			y3=y+(h>>1);
		}
		else
		{
			x0=x-(w>>1);
			y0=y-(h>>1);
			x1=x+(w>>1);
			y1=y-(h>>1);
			x2=x-(w>>1);
			y2=y+(h>>1);
			x3=x+(w>>1);
			y3=y+(h>>1);
		}
		// These are the same corners as x,y pairs, in the order top-left, bottom-left,
		// bottom-right, top-right.
		distance[0]=(short)(x-(w>>1));
		distance[1]=(short)(y-(h>>1));
		distance[2]=(short)(x-(w>>1));
		distance[3]=(short)(y+(h>>1));
		distance[4]=(short)(x+(w>>1));
		distance[5]=(short)(y+(h>>1));
		distance[6]=(short)(x+(w>>1));
		distance[7]=(short)(y-(h>>1));
		fill=new PolarPolygon(distance,6316128);
	}
	public void draw(Graphics graphics)
	{
		fill.draw(graphics);
		int x0s=Sprite.toScreenX(x0,y0);
		int y0s=Sprite.toScreenY(x0,y0);
		int x3s=Sprite.toScreenX(x3,y3);
		int y3s=Sprite.toScreenY(x3,y3);
		int x1s=Sprite.toScreenX(x1,y1);
		int y1s=Sprite.toScreenY(x1,y1);
		int x2s=Sprite.toScreenX(x2,y2);
		int y2s=Sprite.toScreenY(x2,y2);
		if(style==STYLE_RUNWAY)
		{
			graphics.setStrokeStyle(Graphics.DOTTED);
			graphics.setColor(16777215);
			graphics.drawLine(x0s+x1s>>1,y0s+y1s>>1,x3s+x2s>>1,y3s+y2s>>1);
			graphics.setStrokeStyle(Graphics.SOLID);
		}
		graphics.setColor(0);
		graphics.drawLine(x0s,y0s,x1s,y1s);
		graphics.drawLine(x1s,y1s,x3s,y3s);
		graphics.drawLine(x3s,y3s,x2s,y2s);
		graphics.drawLine(x2s,y2s,x0s,y0s);
	}
	public boolean containsPoint(int px,int py)
	{
		// The bounds are strict and use the halved sizes, so edge points do not count; posX=100
		// with width=41 accepts only px 81 to 119.
		if((px<posX+(width>>1))&&(px>posX-(width>>1))&&(py<posY+(height>>1))&&(py>posY-(height>>1)))return true;
		return false;
	}
	public int getX()
	{
		return posX;
	}
	public int getY()
	{
		return posY;
	}
}
