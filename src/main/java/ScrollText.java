/*
 * Scrolls text lines up through a clipped box by 2 pixels per paint, advancing through buffer one
 * line at a time, under a header and beside two corner images. finished turns true a few line
 * steps after the last line enters the window. The static stopped flag freezes the motion, and
 * only the text constructor clears it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ScrollText {
	public int topY;
	// frames waited after the last line has scrolled in
	private int state=0;
	private int offset;
	private int firstPageOffset=0;
	private final StringBuffer[] buffer;
	public static boolean stopped;
	public boolean finished;
	private char[] chars;
	private String title;
	private static final int pageSize=6;
	/**
	 * Read from GameUtil.smallFont when the class is initialised.
	 */
	private static final int lineHeight=GameUtil.smallFont.getHeight();
	public static boolean needsRedraw=true;
	public static Image arrowImage=null;
	public static Image cornerBadge=null;
	public static int progress=0;
	public ScrollText(String[] lines,String title)
	{
		finished=false;
		// Each line is copied into this 50-char array before drawing, so a line must be at most 50
		// chars.
		chars=new char[50];
		this.title=title;
		buffer=new StringBuffer[lines.length];
		for(int i=0;i<lines.length;i++)
		{
			buffer[i]=new StringBuffer(lines[i]);
		}
		topY=58;
		progress=0;
		offset=lineHeight;
		loadImages();
		needsRedraw=true;
	}
	public ScrollText(String text,String title)
	{
		finished=false;
		chars=new char[50];
		String[] lines=GameUtil.wrapText(text,pageSize);
		this.title=title;
		buffer=new StringBuffer[lines.length];
		for(int i=0;i<lines.length;i++)
		{
			buffer[i]=new StringBuffer(lines[i]);
		}
		topY=58;
		progress=0;
		offset=lineHeight;
		stopped=false;
		loadImages();
		needsRedraw=true;
	}
	public static void loadImages()
	{
		try
		{
			arrowImage=LevelLoader.images[30];
			cornerBadge=LevelLoader.images[1];
		}
		catch(Exception e)
		{
			;
		}
	}
	public static void releaseImages()
	{
		arrowImage=null;
		cornerBadge=null;
		System.gc();
	}
	public void paint(Graphics graphics,boolean withMap)
	{
		int width,specialLine;
		// needsRedraw is static, so the screen is cleared only once until a constructor sets it
		// again.
		if (needsRedraw)
		{
			graphics.setColor(0);
			graphics.fillRect(0,0,GameUtil.screenWidth,GameUtil.screenHeight);
			if(withMap)
			{
				GameUtil.drawMap(graphics);
			}
			needsRedraw=false;
		}
		GameUtil.drawHeader(graphics,title);
		graphics.setColor(13811243);
		graphics.setColor(620544);
		// The box is five lines tall and starts one line below topY, while six lines are drawn
		// from topY+offset; the clip hides whatever falls outside the box.
		graphics.fillRect(15,topY+lineHeight,120,5*lineHeight);
		graphics.setClip(15,topY+lineHeight,120,5*lineHeight);
		graphics.setColor(16777215);
		for(specialLine=0;specialLine < pageSize;specialLine++)
			if(specialLine+firstPageOffset < buffer.length)
			{
				width=buffer[specialLine+firstPageOffset].length();
				if (width > 0)
				{
					buffer[specialLine+firstPageOffset].getChars(0,width,chars,0);
					graphics.drawChars(chars,0,width,GameUtil.screenWidth/2-12,topY+specialLine * lineHeight+offset,Graphics.TOP|Graphics.HCENTER);
				}
			}
		graphics.setClip(0,0,GameUtil.screenWidth,GameUtil.screenHeight);
		graphics.setColor(0);
		graphics.setColor(13226705);
		graphics.drawRect(15,topY+lineHeight-1,120,5 * lineHeight+1);
		graphics.drawImage(cornerBadge,GameUtil.screenWidth-1,GameUtil.screenHeight-1,Graphics.BOTTOM|Graphics.RIGHT);
		graphics.drawImage(arrowImage,GameUtil.screenWidth-74,GameUtil.screenHeight-75,Graphics.TOP|Graphics.LEFT);
		graphics.setColor(11184810);
		graphics.drawLine(103,144,62-offset,83+offset);
		graphics.drawLine(102,144,61-offset,83+offset);
		if(stopped)
		{
			return;
		}
		if(progress < 2)
		{
			progress++;
		}
		// With lineHeight 13, offset goes 13, 11 … 1, -1; then the window moves one line and
		// offset restarts at 11.
		if(offset>0)
		{
			offset-=2;
		}
		else
		{
			firstPageOffset++;
			offset=lineHeight-2;
			// Once the last line fits, the window keeps advancing, and lines past the end are
			// skipped by the length check. Each further step raises state to 6, and the step after
			// that sets finished.
			if(pageSize+firstPageOffset>=buffer.length)
			{
				if(state<6)
				{
					state++;
				}
				else
				{
					finished = true;
				}
			}
		}
	}
}
