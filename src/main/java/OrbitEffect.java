import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**  A trail of sparks drawn around a point. */
final class OrbitEffect {

    public static int baseAngle = 0;
    /**  Angle offset of each spark, -1 where there is none */
    public int[] angles;
    public boolean started = false;
    protected final static int SPARK_COUNT = 13;
    public static Image sparkImage;
    /**  Whether new sparks keep being added */
    public boolean looping = false;
    

    /**
     *  Constructor for the OrbitEffect object
     */
    OrbitEffect() {
        angles = new int[SPARK_COUNT];
        for (int i = 0; i < SPARK_COUNT; i++) {
            // -1 marks an empty slot; live offsets come from randomInt(30), so 0 to 29.
            angles[i] = -1;
        }
    }


    public void start() {
        started = true;
        looping = true;
        angles[0] = GameUtil.randomInt(30);
    }
    
    public void stop() {
    	looping = false;
    }
    

    /**
     *  Draws the sparks; stops the effect once no spark is left.
     *
     *@param  g      the graphics object
     *@param  fromX  center x position
     *@param  fromY  center y position
     *@param  base   angle added to each spark
     *@param  rate   vertical offset per spark
     */
    public void draw(Graphics g, int fromX, int fromY, int base, int rate) {
        if (started) {
            // Set back only when a slot is live, so once stop() lets every spark shift out,
            // drawing and updating end.
            started = false;
            for (int i = 0; i < SPARK_COUNT; i++) {
                if (angles[i] == -1) {
                    continue;
                }
                started = true;
                int curAngle = GameUtil.normalizeAngle(baseAngle + base + angles[i]);
                // About fromX + cos/k with k = 1000000/(3i + 1): spark 0 sits about 1 pixel off,
                // spark 12 (k 27027) about 38. Coordinates beyond ±2147 overflow the multiply.
                int screenX = (fromX * 1000000 / (i * 3 + 1) + GameUtil.cos(curAngle)) / (1000000 / (i * 3 + 1));
                int screenY = i * rate + (fromY * 1000000 / (i * 3 + 1) + GameUtil.sin(curAngle)) / (1000000 / (i * 3 + 1));

                // The newest spark uses the last frame; sparkImage needs SPARK_COUNT frames side
                // by side.
                GameUtil.drawFrame(g, sparkImage, screenX, screenY, SPARK_COUNT - i - 1, SPARK_COUNT);

            }
        }
    }

    /**
     *  Shifts the sparks along and adds a new one while looping.
     */
    public void update() {
        if (started) {
            for (int i = SPARK_COUNT - 1; i > 0; i--) {
                angles[i] = angles[i - 1];
            }
            if (looping) {
                angles[0] = GameUtil.randomInt(30);
            } else {
                angles[0] = -1;
            }
        }
    }
}
