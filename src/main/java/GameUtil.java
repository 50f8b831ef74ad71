import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**  Shared drawing, math and sound helpers. */
public final class GameUtil {

    /**
     * The drawing helpers reset the clip to this full size after each call, so these must match
     * the canvas.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 220;
    private static final boolean enabled = true;
    private final static Random random = new Random(System.currentTimeMillis());
    public final static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public final static Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public final static int sentinelValue = 12360005;
    /**  The table of sine values (0 to 90 degrees, scaled by 2^20) to speed up the calculation of sine, cosine, and rotation functions. */
    private final static int[] sinTable = {
            0, 18300, 36594, 54878, 73144, 91389, 109606,
            127789, 145933, 164033, 182083, 200077, 218011, 235878,
            253673, 271391, 289026, 306573, 324027, 341382, 358634,
            375776, 392803, 409711, 426494, 443147, 459665, 476043,
            492276, 508359, 524287, 540056, 555660, 571095, 586356,
            601438, 616337, 631048, 645567, 659890, 674011, 687927,
            701634, 715127, 728402, 741455, 754282, 766879, 779243,
            791370, 803255, 814896, 826289, 837430, 848315, 858943,
            869308, 879409, 889242, 898805, 908093, 917105, 925837,
            934288, 942453, 950332, 957921, 965219, 972222, 978930,
            985339, 991448, 997255, 1002758, 1007955, 1012846, 1017428,
            1021701, 1025662, 1029310, 1032645, 1035666, 1038371, 1040760,
            1042831, 1044585, 1046021, 1047138, 1047937, 1048416, 1048576};
    public static boolean mapShown = false;
    
    /**
     * The map is a 154-pixel square at (11, 33); scaleX and scaleY add 77, half of mapSize, so
     * world 0 lands at its center.
     */
    static final int mapLeft = 11;
    static final int mapTop = 33;
    static final int mapSize = 154;
    static boolean blink;
    /**
     * Starts off screen: a cursor at -10 spans -12 to -7, so nothing shows until setCursor is
     * called.
     */
    public static int cursorX = -10;
    public static int cursorY = -10;
    
    public static boolean soundOn = true;
    public static boolean vibrationOn = true;
    
    /**
     * Lower numbers win in requestTrack, so TRACK_TITLE beats every effect and TRACK_NONE, the
     * largest, means nothing is pending.
     */
    public final static int TRACK_TITLE = 0;
    public final static int TRACK_EXPLOSION = 1;
    public final static int TRACK_LAUNCH = 2;
    public final static int TRACK_GUN = 3;
    public final static int TRACK_HIT = 4;
    public final static int TRACK_NONE = 5;
    
    public static int pendingTrack = TRACK_NONE;
	
	public static boolean loading = false;

    private static Player gunPlayer;
	private static Player launchPlayer;
	private static Player hitPlayer;
	private static Player explosionPlayer;
	private static Player titlePlayer;

	private static GameMIDlet midlet;
    

    /**
     *  Draw a frame from a sprite image. Frames are numbered from left to right.
     *
     *@param  g         The graphics object
     *@param  spriteIm  The sprite image
     *@param  x         The center x position of the sprite
     *@param  y         The center y position of the sprite
     *@param  index     The index of the frame to draw
     *@param  frames    The total number of frames in the sprite image
     */
    public static void drawFrame(Graphics g, Image spriteIm, int x, int y, int index, int frames) {
        // frames must be above 0 and should divide the image width evenly. Example: a 130-pixel
        // strip of 13 frames gives width 10, so frame 3 sits at offset 30.
        int height = spriteIm.getHeight();
        int width = spriteIm.getWidth() / frames;

        int offset = width * index;

	    // Clip to one frame cell centered on (x, y), then shift the whole strip left by offset so
	    // only frame index falls inside it.
	    g.setClip(x - (width >> 1), y - (height >> 1), width, height);
	    g.drawImage(spriteIm, (x - (width >> 1)) - offset, y, Graphics.VCENTER | Graphics.LEFT);
        // Restores the full-screen clip, not the clip the caller had before.
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
    }
    
	/**
	 *  Draws an image clipped to the specified region.
	 *
	 *@param  g       The graphics object
	 *@param  im      The image to draw
	 *@param  x       The left of the clipping region
	 *@param  y       The top of the clipping region
	 *@param  x_off   The x offset within the image to draw
	 *@param  y_off   The y offset within the image to draw
	 *@param  width   The width of the clipped region
	 *@param  height  The height of the clipped region
	 */
	public static void drawImageClipped( Graphics g, Image im, int x, int y, int x_off, int y_off, int width, int height ) {
		// Only the width×height window at (x, y) is painted, showing the image from (x_off,
		// y_off); the clip is full-screen afterwards.
		g.setClip( x, y, width, height );
		g.drawImage( im, x - x_off, y - y_off, Graphics.TOP | Graphics.LEFT );
	    g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
	}
	

    /**
     *  Normalize a measure of angle to a positive value between 0 and 359.
     *
     *@param  angle  an angle in degrees
     *@return        the angle between 0 and 359
     */
    public static int normalizeAngle(int angle) {
        // Java's % keeps the sign of angle: -30 % 360 is -30, which becomes 330; -360 gives 0.
        int temp = angle % 360;

        if (temp < 0) {
            temp = 360 + temp;
        }
        return temp;
    }


    /**
     *  Determines on which side of the line from <code>(x1, y1)</code> to
     *  <code>(x2, y2)</code> the point <code>(x3, y3)</code> lies.
     *
     *@param  x1  x position of the point (x1, y1)
     *@param  y1  y position of the point (x1, y1)
     *@param  x2  x position of the point (x2, y2)
     *@param  y2  y position of the point (x2, y2)
     *@param  x3  x position of the point (x3, y3)
     *@param  y3  y position of the point (x3, y3)
     *@return     1 or -1 for the two sides, 0 if all three
     *      points are colinear (on the same line)
     */
    public static int orientation(int x1, int y1, int x2, int y2, int x3, int y3) {
        // Sign of the cross product of (p2 - p1) and (p3 - p1). Example: (0,0), (1,0), (0,1) gives
        // 1*1 - 0*0 = 1.
        long value = (x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1);

        if (value > 0) {
            return 1;
        } else if (value < 0) {
            return -1;
        }
        return 0;
    }


    /**
     *  Gets the x coordinate of the point 8 units from <code>x</code> in the
     *  direction of an angle.
     *
     *@param  x      an x value
     *@param  angle  an angle in degrees
     *@return        the moved x value
     */
    public static int projectX(int x, int angle) {
        // + binds tighter than >>, so this is ((x << 17) + cos) >> 17: cos is scaled by 2^20, and
        // 2^20 / 2^17 = 8 units. Example: x = 10, angle 0 gives 18; angle 180 gives 2. |x| must
        // stay below 16384 or the shift overflows.
        return (x << 17) + cos(angle) >> 17;
    }


    /**
     *  Gets the y coordinate of the point 8 units from <code>y</code> in the
     *  direction of an angle.
     *
     *@param  y      an y value
     *@param  angle  an angle in degrees
     *@return        the moved y value
     */
    public static int projectY(int y, int angle) {

        // Same as projectX: y = 10 at angle 90 gives 18.
        return (y << 17) + sin(angle) >> 17;

    }


    /**
     *  Finds, in steps of 20 degrees starting around <code>angle</code>, the
     *  heading from <code>(x, y)</code> toward the target point <code>(tx, ty)</code>.
     *
     *@param  x       The x position of the start point
     *@param  y       The y position of the start point
     *@param  tx      The x position of the target point
     *@param  ty      The y position of the target point
     *@param  angle   The initial angle
     *@return         The heading toward the target point
     */
    public static int tangentAngle(int x, int y, int tx, int ty, int angle) {
        return searchTangent(x, y, tx, ty, angle, 20);
    }


    /**
     *  Finds, in steps of <code>width</code> degrees starting around
     *  <code>angle</code>, the heading from <code>(x, y)</code> toward the
     *  target point <code>(tx, ty)</code>.
     *
     *@param  x       The x position of the start point
     *@param  y       The y position of the start point
     *@param  tx      the target point x position
     *@param  ty      the target point y position
     *@param  angle   The initial angle
     *@param  width   The step in degrees
     *@return         The heading toward the target point
     */
    public static int searchTangent(int x, int y, int tx, int ty, int angle, int width) {
        // Probes a window of width degrees centered on angle. Example: angle 0, width 20 probes
        // -10 and 10.
        int startAngle = angle - (width >> 1);
        int endAngle = (startAngle + width) % 360;
        int pointX = projectX(x, startAngle);
        int pointY = projectY(y, startAngle);

        // If (tx, ty) equals (x, y), both sides are 0 and the loop below is not entered.
        int startSide = orientation(x, y, tx, ty, pointX, pointY);
        int endSide = orientation(x, y, tx, ty, projectX(x, endAngle), projectY(y, endAngle));

        // step around until the two probe points lie on different sides of the line to the target
        while (startSide * endSide > 0) {
            startSide = endSide;
            startAngle = endAngle;
            // Moves the window one width along, in the direction set by the side the old end probe
            // was on; % keeps negative angles negative.
            endAngle = (endAngle - startSide * width) % 360;
            pointX = projectX(x, endAngle);
            pointY = projectY(y, endAngle);

            endSide = orientation(x, y, tx, ty, pointX, pointY);
        }

        // The bracket only finds the line through the target, which runs both ways. When the
        // target is over 20 away (Manhattan) and the probe point is farther from it than the
        // start, the heading points away, so it is turned by 180.
        if (Math.abs(tx - x) + Math.abs(ty - y) > 20 &&
            Math.abs(tx - x) + Math.abs(ty - y) < Math.abs(tx - pointX) + Math.abs(ty - pointY)) {
            startAngle = (startAngle + 180) % 360;
        }
        // Returns the window's middle and is not normalized: an end probe at -30 with width 20
        // returns -20.
        return startAngle + (width >> 1);
    }


    /**
     *  Calculates the integer square root of an integer <code><i>num</i></code>
     *
     *@param  num  the value
     *@return      the integer square root of <code><i>num</i></code>
     */
    public static int isqrt(int num) {
        // num must not exceed 2^30 = 1073741824: past that, maxb * maxb wraps to 0 and the first
        // loop never ends. Zero and negative num return 0.
        int maxb = 1;
        int minb = 0;

        while (maxb * maxb < num) {
            minb = maxb;
            maxb <<= 1;
        }

        while (maxb - minb > 1) {
            int t = minb + (maxb - minb >> 1);

            if (t * t < num) {
                minb = t;
            } else {
                maxb = t;
            }
        }

        // Rounds to the nearest root: 10 lies between 9 and 16 and gives 3, 13 gives 4.
        if (maxb * maxb - num > num - minb * minb) {
            return minb;
        }
        return maxb;
    }


    /**
     *  Gets the distance between two points
     *
     *@param  x1  The first x point
     *@param  y1  The first y point
     *@param  x2  The second x point
     *@param  y2  The second y point
     *@return     the length of the hypotenuse between the two points
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        // The squared sum must stay within isqrt's 2^30 limit, so distances up to 32768 work.
        return isqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }


    /**
     *  Gets the absolute value of the difference of two values
     *
     *@param  a  The first value
     *@param  b  The second value
     *@return    abs(a-b)
     */
    public static int absDiff(int a, int b) {
        return Math.abs(a - b);
    }


    /**
     *  Gets a random number between 0 (inclusive) and n (exclusive)
     *
     *@param  n  the range to pick a number in
     *@return    a random number in the range 0 to n-1.
     */
    public static int randomInt(int n) {
        // n must be above 0; n = 0 throws ArithmeticException from the %.
        int num = random.nextInt();

        if (num < 0) {
            num = ~num + 1;
        }
        return num % n;
    }




    /**
     *  Splits text into lines no wider than 110 pixels in the small font;
     *  '^' forces a line break. The result starts with <code>space</code>
     *  empty lines.
     *
     *@param  text   the text to wrap
     *@param  space  the number of empty lines to put first
     *@return        the lines
     */
	public static final String[] wrapText( String text, int space ) {
	    // Holds at most 299 line starts plus the terminator; text that wraps to more lines
	    // overflows this array. Empty text gives space + 1 entries, the last empty.
	    int[] lines = new int[300];

	    // The first line starts from the beginning of the text
	    int curLine = 0;

	    // Index at which the next line start is recorded
	    int nextLine = curLine + 1;

		// Loop through the text, looking for breaks
		int lastSpaceIndex = 0;
		int lastLastSpaceIndex = 0;

		lines[curLine] = 0;

		for( int charIndex = 0; charIndex < text.length(); ++charIndex ) {
			char c = text.charAt( charIndex );
			// The last character also counts as a break candidate, so the final stretch of text
			// gets measured.
			if( c=='^' || c==' ' || charIndex + 1 == text.length() ) {
			    // Advance the space indices
			    lastLastSpaceIndex = lastSpaceIndex;
			    lastSpaceIndex = charIndex;

				// Test the size of the text of the current line up to charIndex
				if( GameUtil.smallFont.substringWidth( text, lines[curLine], charIndex - lines[curLine] ) > 110 ) {
					// Too wide: break at the previous space (don't want to use a line with nothing on it)
					if( lines[curLine] != lastLastSpaceIndex+1 ) {
						lines[nextLine] = lastLastSpaceIndex+1;
						curLine++;
						nextLine++;
					}
					// set the start of the next line.
					if( text.charAt( charIndex ) == '^' && lines[curLine] != lastSpaceIndex+1 ) {
						// A '^' that ends an over-wide line still starts a line of its own after
						// it.
						lines[nextLine] = lastSpaceIndex+1;
						curLine++;
						nextLine++;
					}

				} else {
					// The line still fits; only a forced line break starts a new one
					if( text.charAt( charIndex ) == '^' ) {
						// set the start of the next line.
						lines[nextLine] = lastSpaceIndex+1;
						curLine++;
						nextLine++;
					}				
				}
			}
		}

		// Terminate
		lines[nextLine] = text.length() + 1;

		// get our array of lines
	    String strLines[] = new String[nextLine+space];
	    for( curLine = 0; curLine < space; ++curLine ) {
	        strLines[curLine] = "";
	    }
	    for( curLine = 0; curLine < nextLine; ++curLine ) {
	        // Each line ends one before the next start, dropping the space or '^' that ended it;
	        // the terminator length + 1 lets the last line run to the end. Example: "ab^cd" gives
	        // starts 0, 3, 6 and lines "ab" and "cd".
	        strLines[curLine+space] = text.substring( lines[curLine], lines[curLine+1]-1 );
	    }

	    return strLines;
	}



    /**
     *  Convert an angle that could be outside the range -90 to 90
     *  to fall in the range -90 to 90 with the same sine.
     *
     *@param  angle  The angle to fold (in degrees)
     *@return        The folded angle
     */
    private static int foldAngle(int angle) {
        // Examples: 120 folds to 60, 200 to -20, 300 to -60; each keeps its sine.
        int ang = angle % 360;

        if (ang < 0) {
            ang += 360;
        }
        if (ang <= 90) {
            return ang;
        } else if (ang <= 180) {
            return 180 - ang;
        } else if (ang <= 270) {
            return -(ang - 180);
        } else {
            return -(360 - ang);
    	}

    }


    /**
     *  Gets the sine of an angle from the precomputed table.
     *
     *@param  degrees  The angle in degrees
     *@return          sin(angle) multiplied by 2^20
     */
    public static int sin(int degrees) {
        int ang = foldAngle(degrees);

        if (ang < 0) {
            // sinTable covers 0 to 90 only, so negative folded angles use the mirrored value.
            return -sinTable[-ang];
        }
        return sinTable[ang];
    }


    /**
     *  Gets the cosine of an angle from the precomputed table.
     *
     *@param  degrees  The angle in degrees
     *@return          cos(angle) multiplied by 2^20
     */
    public static int cos(int degrees) {
        // cos(a) = sin(a + 90); example: cos(0) reads sinTable[90] = 2^20.
        int ang = foldAngle(degrees + 90);

        if (ang < 0) {
            return -sinTable[-ang];
        }
        return sinTable[ang];
    }



    /**
     *  Rotate a point around a center by a number of degrees.
     *
     *@param  fromX   initial x position
     *@param  fromY   initial y position
     *@param  centX   x center
     *@param  centY   y center
     *@param  angle   angle to rotate
     *@return         the rotated x position
     */
    public static long rotateX(int fromX, int fromY, int centX, int centY, int angle) {
        // The long casts are needed because an offset of 2048 times 2^20 is already 2^31. Example:
        // (10, 0) turned 90 around (0, 0) gives x 0 and, from rotateY, y 10.
        return centX + (((long) (centY - fromY) * sin(angle)) >> 20) + (((long) (fromX - centX) * cos(angle)) >> 20);
    }


    /**
     *  Rotate a point around a center by a number of degrees.
     *
     *@param  fromX   initial x position
     *@param  fromY   initial y position
     *@param  centX   x center
     *@param  centY   y center
     *@param  angle   angle to rotate
     *@return         the rotated y position
     */
    public static long rotateY(int fromX, int fromY, int centX, int centY, int angle) {
        long x1 = ((((long) (fromX - centX) * sin(angle))) >> 20);
        // Equivalent to centY + dy*cos + dx*sin with dy = fromY - centY and dx = fromX - centX,
        // both shifted down by 20.
        return (centY - ((((long) (centY - fromY) * cos(angle))) >> 20)) + x1;
    }
    
    
    /**
     * All five players are built in one try, so a failure ends at that player and the ones after
     * it are not created. Each is prefetched up front so start later needs no loading.
     */
    public static void loadMusic( GameMIDlet midlet ) {
        GameUtil.midlet = midlet;
		try {
			gunPlayer = Manager.createPlayer( midlet.getClass().getResourceAsStream("/s2.mid"), "audio/midi" );
			gunPlayer.realize();
			gunPlayer.prefetch();
			
			launchPlayer = Manager.createPlayer( midlet.getClass().getResourceAsStream("/s4.mid"), "audio/midi" );
			launchPlayer.realize();
			launchPlayer.prefetch();
			
			hitPlayer = Manager.createPlayer( midlet.getClass().getResourceAsStream("/s1.mid"), "audio/midi" );
			hitPlayer.realize();
			hitPlayer.prefetch();
			
			explosionPlayer = Manager.createPlayer( midlet.getClass().getResourceAsStream("/s3.mid"), "audio/midi" );
			explosionPlayer.realize();
			explosionPlayer.prefetch();
			
			titlePlayer = Manager.createPlayer( midlet.getClass().getResourceAsStream("/s0.mid"), "audio/midi" );
			titlePlayer.realize();
			titlePlayer.prefetch();

		} catch( Exception ex ) {
			ex.printStackTrace();
		}
    }
    
    public static void requestTrack( int trackNum ) {
        if( !soundOn ) {
            return;
        }
        // Only the highest-priority request since the last playPending survives.
        if( trackNum < pendingTrack ) {
            pendingTrack = trackNum;
        }
    }
    


        public static void playPending() {
            if( !soundOn ) {
                return;
            }
            // Only one sound plays at a time: while any player runs, the pending request is
            // dropped, not queued.
            if( gunPlayer.getState() == Player.STARTED || 
                launchPlayer.getState() == Player.STARTED ||
                hitPlayer.getState() == Player.STARTED ||
                explosionPlayer.getState() == Player.STARTED ||
                titlePlayer.getState() == Player.STARTED ) {
                pendingTrack = TRACK_NONE;
                return;
            }
            try {
            	switch( pendingTrack ) {
                case TRACK_TITLE:
                	titlePlayer.prefetch();
                    titlePlayer.start();
                    break;
            	case TRACK_EXPLOSION:
					explosionPlayer.prefetch();
                	explosionPlayer.start();
                	break;
            	case TRACK_LAUNCH:
					launchPlayer.prefetch();
                	launchPlayer.start();
                	break;
            	case TRACK_GUN:
            		gunPlayer.prefetch();
                	gunPlayer.start();
                	break;
            	case TRACK_HIT:
                    hitPlayer.prefetch();
                	hitPlayer.start();
                	break;
            	}
            } catch( Exception e ) {
            	e.printStackTrace();
            }
            // Cleared even when starting failed, so a bad track is not retried every frame.
            pendingTrack = TRACK_NONE;
        }

    public static void stopAll() {
        // One shared try: an exception from one player skips the players checked after it.
        try {
            if( titlePlayer.getState() == Player.STARTED ) {
                titlePlayer.stop();
                titlePlayer.setMediaTime( -1 );
            }
            if( explosionPlayer.getState() == Player.STARTED ) {
                explosionPlayer.stop();
                explosionPlayer.setMediaTime( -1 );
            }
            if( hitPlayer.getState() == Player.STARTED ) {
                hitPlayer.stop();
                hitPlayer.setMediaTime( -1 );
            }
            if( launchPlayer.getState() == Player.STARTED ) {
                launchPlayer.stop();
                launchPlayer.setMediaTime( -1 );
            }
            if( gunPlayer.getState() == Player.STARTED ) {
                gunPlayer.stop();
                gunPlayer.setMediaTime( -1 ); 
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
    
    public static void restartMusic() {
        if( !soundOn ) {
            return;
        }
        // A title track already playing is left alone; otherwise everything stops and a fresh
        // title player plays from the start.
        if( titlePlayer.getState() == Player.STARTED ) {
            return;
        }
	    GameUtil.stopAll();
        try {
        	titlePlayer.close();
        	titlePlayer = Manager.createPlayer( midlet.getClass().getResourceAsStream("/s0.mid"), "audio/midi" );
			titlePlayer.realize();
			titlePlayer.prefetch();
            titlePlayer.start();
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    public static void stopTitleMusic() {
        try {
            if( titlePlayer.getState() == Player.STARTED ) {
                titlePlayer.stop();
                titlePlayer.setMediaTime( -1 );
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    // vibrate the device through the MIDlet
    public static final void vibrateDevice(int d, int m) {
        midlet.vibrate(d,m);
    }
                  
    // draws the header image and the centered title
    public static void drawHeader( Graphics g, String title ) {
        // The title is drawn over the backdrop, 4 pixels lower than its top.
        g.drawImage(LevelLoader.imgBackdrop, screenWidth/2, 2, Graphics.TOP | Graphics.HCENTER );
        g.setFont(smallFont);
        g.setColor(0xD2BE2B);
        g.drawString(title, screenWidth/2, 6, Graphics.TOP | Graphics.HCENTER);
    }
    
    public static void drawCursor(Graphics g, int x, int y) {
        g.setColor( 0xffffff );
        g.fillArc( x-2, y-2, 5, 5, 0, 360 );
        // blink flips once per drawMap call, so the cross alternates black and red.
        if( blink ) {
            g.setColor( 0 );
        } else {
            g.setColor( 0xff0000 );
        }
        g.drawLine( x-2, y-2, x+2, y+2 );
        g.drawLine( x-2, y+2, x+2, y-2 );
    }    
    
    public static void drawMap( Graphics g ) {
        int x, y, size;
        int x1, y1, x2, y2, gateX, gateY, index;
		g.setStrokeStyle( Graphics.SOLID);
		g.setColor(0xCFA750);
		g.fillRect( 1, 1, screenWidth-2, screenHeight-2);
		
		g.setColor( 0x5599FF );
		
		x = scaleX( LevelLoader.zoneA.posX );
		y = scaleY( LevelLoader.zoneA.posY );
		size = scaleLength( LevelLoader.zoneA.hitBox );
		// A disc in the ring color, then a background disc 3 pixels smaller on every side, leaves
		// a 3-pixel ring.
		g.fillArc( x-size-2, y-size-2, (size*2)+4, (size*2)+4, 0, 360 );
		g.setColor( 0xCFA750 );
		g.fillArc( x-size-2+3, y-size-2+3, (size*2)+4-6, (size*2)+4-6, 0, 360 );
		g.setColor( 0x5599FF );

		x = scaleX( LevelLoader.zoneB.posX );
		y = scaleY( LevelLoader.zoneB.posY );
		size = scaleLength( LevelLoader.zoneB.hitBox );
		g.fillArc( x-size-4, y-size-4, (size*2)+8, (size*2)+8, 0, 360);
		g.setColor( 0xCFA750 );
		g.fillArc( x-size-4+3, y-size-4+3, (size*2)+8-6, (size*2)+8-6, 0, 360 );
		g.setColor( 0x238603 );
		for( index= 0; index< LevelLoader.features.length; index++ ) {
			x = scaleX( LevelLoader.features[index].posX );
			y = scaleY( LevelLoader.features[index].posY );
			if( LevelLoader.features[index].hitBox==11) {
				g.setColor(0x238603);
			} else {
				g.setColor(0xCFC770);
			}
			g.fillArc(x-1, y-1, 3, 3, 0, 360 );
		}
		x = scaleX( LevelLoader.airfield.posX-(LevelLoader.airfield.width>>1) );
		y = scaleY( LevelLoader.airfield.posY-(LevelLoader.airfield.height>>1) );
		g.setColor( 0 );
		g.fillRect( x, y, scaleLength( LevelLoader.airfield.width )+2, scaleLength( LevelLoader.airfield.height )+2 );
		x = scaleX( LevelLoader.enemyAirfield.posX-(LevelLoader.enemyAirfield.width>>1) );
		y = scaleY( LevelLoader.enemyAirfield.posY-(LevelLoader.enemyAirfield.height>>1) );
		g.setColor( 0x0 );
		g.fillRect( x, y, scaleLength( LevelLoader.enemyAirfield.width )+2, scaleLength( LevelLoader.enemyAirfield.height )+2 );

		// draw each shape's path as connected lines
		g.setColor( 0xAA5500);
		for ( index = 0; index < LevelLoader.shapes.length; index++ ) {
			PathArcSprite  tempSprite = LevelLoader.shapes[index];
			x1 = scaleX( tempSprite.pathA[0] );
			y1 = scaleY( tempSprite.pathA[1] );
			for( int line = 2; line < tempSprite.pathA.length; line += 2 ) {
				x2 = scaleX( tempSprite.pathA[line] );
				y2 = scaleY( tempSprite.pathA[line+1] );
				g.drawLine( x1, y1, x2, y2 );
				x1 = x2;
				y1 = y2;
			}
		}

		gateX = scaleX( LevelLoader.bridgeA.posX-(LevelLoader.bridgeA.width>>1))-3;
		gateY = scaleY( LevelLoader.bridgeA.posY-(LevelLoader.bridgeA.height>>1));
		g.setColor( 0x000000 );
		g.fillRect( gateX, gateY, scaleLength( LevelLoader.bridgeA.width )+3, scaleLength( LevelLoader.bridgeA.height )+2 );
		gateX = scaleX( LevelLoader.bridgeB.posX-(LevelLoader.bridgeB.width>>1))+1;
		gateY = scaleY( LevelLoader.bridgeB.posY-(LevelLoader.bridgeB.height>>1));
		g.setColor( 0x000000 );
		g.fillRect( gateX, gateY, scaleLength( LevelLoader.bridgeB.width )+3, scaleLength( LevelLoader.bridgeB.height )+2 );

		g.setColor( 0x7E7560 );
		g.drawRect( 0, 0, screenWidth-1, screenHeight-1 );
		g.setStrokeStyle( Graphics.DOTTED );
        g.setColor( 0x7E7560 );
        g.drawRect(  mapLeft, mapTop, mapSize, mapSize );        
        // clear out the border around the map
        g.setColor( 0 );
        // Paints black over any content that spilled outside the map square; sprites, route and
        // cursor drawn after this can still cross it.
        g.fillRect(1,1,10,screenHeight-2);
        g.fillRect(1,screenHeight-33+1,screenWidth-2,31);
        g.fillRect(1,1,screenWidth-2,32);
        g.fillRect(screenWidth-11+1,1,9,screenHeight-2);

		MovingSprite currSprite = LevelLoader.headNode;
		while( currSprite != null ) {
			// The player is skipped here and drawn as a blinking dot below.
			if( currSprite != LevelLoader.player && currSprite.isDead() == false && currSprite.posX > -1600 && currSprite.posX<1600 && currSprite.posY > -1600 && currSprite.posY<1600 ) {
				x = scaleX( currSprite.posX );
				y = scaleY( currSprite.posY );
				g.setColor( 0xff0000 );
				g.fillArc( x-1, y-1, 3, 3, 0, 360 );
			}
			currSprite = currSprite.next;
		}
		// targetXs and targetYs must hold at least one point and be the same length, since the
		// last index is read directly.
		if( GameCanvas.gameState != 4 && MissionManager.missionStage != -1 ) {
		    g.setColor( 0xff0000 );
   		    g.setStrokeStyle(Graphics.DOTTED);
		    g.drawLine( scaleX( LevelLoader.airfield.posX), scaleY( LevelLoader.airfield.posY), scaleX( MissionManager.targetXs[0]), scaleY( MissionManager.targetYs[0]));
            g.drawLine( scaleX( LevelLoader.airfield.posX), scaleY( LevelLoader.airfield.posY), scaleX( MissionManager.targetXs[ MissionManager.targetXs.length-1]), scaleY( MissionManager.targetYs[ MissionManager.targetXs.length-1]));
		    g.setStrokeStyle(Graphics.SOLID);
		    drawCursor( g, scaleX( MissionManager.targetXs[0] ), scaleY( MissionManager.targetYs[0] ));
		    drawCursor( g, scaleX( MissionManager.targetXs[ MissionManager.targetXs.length-1] ), scaleY( MissionManager.targetYs[ MissionManager.targetXs.length-1]));
            for( int i = 0; i < MissionManager.targetXs.length-1; i++ ) {
                g.setStrokeStyle(Graphics.DOTTED);
                g.setColor( 0xff0000 );
                g.drawLine( scaleX(MissionManager.targetXs[i]), scaleY( MissionManager.targetYs[i]), scaleX( MissionManager.targetXs[i+1]), scaleY( MissionManager.targetYs[i+1]));
                g.setStrokeStyle(Graphics.SOLID);
    			drawCursor( g, scaleX( MissionManager.targetXs[i] ), scaleY( MissionManager.targetYs[i] ));
            }
		} else {
		    g.setStrokeStyle(Graphics.SOLID);
            drawCursor(g,cursorX,cursorY);
        }
	    
		// Player dot shows only on every other map frame.
		if( blink ) {
			x = scaleX( LevelLoader.player.posX );
			y = scaleY( LevelLoader.player.posY );
			g.setColor( 0x1521BC );
			g.fillArc( x-2, y-2, 4, 4, 0, 360 );
		}
        drawHeader( g, "Map");
        blink = !blink;
    }
    
    private static int scaleX( int x ) {
        // Example: x = 0 gives 0 + 77 + 11 = 88. Division truncates toward zero, so equal positive
        // and negative offsets land evenly around the center. mapScale must not be 0.
        return ((x * mapSize / LevelLoader.mapScale )+77)+mapLeft;
    }
    
    private static int scaleY( int y ) {
        return ((y * mapSize / LevelLoader.mapScale )+77)+mapTop;
    }
    
    private static int scaleLength( int l ) {
        return (l * mapSize / LevelLoader.mapScale);
    }
    
    public static void setCursor( int x, int y ) {
    	// Stores screen coordinates, ready for drawCursor.
    	cursorX = scaleX(x);
    	cursorY = scaleY(y);
    }
    

}
