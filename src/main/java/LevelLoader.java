/*
 * Loads the packed sprite images, builds the fixed world (terrain outlines, landmarks, feature
 * sprites ordered by x, zones, scenery) and fills one shared object list for either a random level
 * or a scripted mission stage. Movable objects are chained from headNode through each sprite's
 * next field. pushNode prepends, removeNode unlinks, and findFirstNode/findNextNode walk the chain
 * with one shared cursor, returning only nodes inside a square window around
 * GameCanvas.lastX/lastY. Features are searched in the same way, but start from a binary search on
 * x. loadResources must run once first, because level building, drawing and the searches all read
 * what it sets up.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Resource loading, level construction, and node-list management.
 * Loads all sprite images from the packed "images.all" stream,
 * constructs each level's enemy layout, manages the linked list of
 * game objects, and provides spatial queries for targeting and
 * collision detection.
 */
final class LevelLoader {

    // ── Index constants ─────────────

    public static final int imageSlot0  =  0;
    public static final int imageSlot1  =  1;
    public static final int imageSlot2  =  2;
    public static final int imageSlot3  =  3;
    public static final int imageSlot4  =  4;
    public static final int imageSlot5  =  5;
    public static final int imageSlot6  =  6;
    public static final int imageSlot7  =  7;
    public static final int imageSlot8  =  8;
    public static final int imageSlot9  =  9;
    public static final int imageSlot10 = 10;
    public static final int imageSlot11 = 11;
    public static final int imageSlot12 = 12;
    public static final int imageSlot13 = 13;
    public static final int imageSlot14 = 14;
    public static final int imageSlot15 = 15;
    public static final int imageSlot16 = 16;
    public static final int imageSlot17 = 17;
    public static final int imageSlot18 = 18;
    public static final int imageSlot19 = 19;
    public static final int imageSlot20 = 20;
    public static final int imageSlot21 = 21;
    public static final int imageSlot22 = 22;
    public static final int imageSlot23 = 23;
    public static final int imageSlot24 = 24;
    public static final int imageSlot25 = 25;
    public static final int imageSlot26 = 26;
    public static final int imageSlot27 = 27;
    public static final int imageSlot28 = 28;
    public static final int imageSlot29 = 29;
    public static final int imageSlot30 = 30;
    public static final int imageSlot31 = 31;
    public static final int imageSlot32 = 32;
    public static final int imageSlot33 = 33;
    public static final int imageSlot34 = 34;
    public static final int imageSlot35 = 35;
    public static final int imageSlot36 = 36;
    public static final int imageSlot37 = 37;
    public static final int imageSlot38 = 38;
    public static final int imageSlot39 = 39;
    public static final int imageSlot40 = 40;
    public static final int imageSlot41 = 41;
    public static final int imageSlot42 = 42;
    public static final int imageSlot43 = 43;
    public static final int imageSlot44 = 44;
    public static final int imageSlot45 = 45;
    public static final int imageSlot46 = 46;
    public static final int imageSlot47 = 47;
    public static final int imageSlot48 = 48;
    public static final int imageSlot49 = 49;

    // ── State ──────────────────────────────────────────────

    public static int imageIndex = 0;                          // loading progress counter
    /**
     * Holds the decoded images by their record order in images.all. loadResources copies chosen
     * slots into static image fields here and in other classes, so the meaning of a slot is fixed
     * by the packing order of the stream.
     */
    public static Image[] images = new Image[49];

    /**
     * Enemy groups of the current level, one row per group. buildLevel makes a single row;
     * loadStage makes one row per group of the stage, or leaves this null when the stage has none.
     * The same objects are also linked into the node list.
     */
    public static MovingSprite[][] levels = null;
    /**
     * Background sprites that drawScenery scrolls and draws every frame. It is assigned only if
     * every element is built without an exception in loadResources.
     */
    private static ScrollingSprite[] scenery;
    /**
     * Static map sprites, listed in ascending x order in loadResources. The binary search in
     * findFirstFeature and the early stop in findNextFeature both depend on that order.
     */
    public static Sprite[] features;
    /**
     * Number of searched entries in features, set once in loadResources. While it is zero the
     * feature searches return null and buildLevel performs no feature checks.
     */
    private static int featureCount = 0;
    /**
     * Position shared by findFirstFeature and findNextFeature. findNextFeature continues from
     * wherever the previous call left it, so it only means something after findFirstFeature has
     * run.
     */
    private static int featureCursor = 0;
    public static int levelKind = 2;
    /**
     * Head of the object list. Objects are chained through their next field, and the most recently
     * pushed object comes first.
     */
    public static MovingSprite headNode;
    /**
     * Iteration position for findFirstNode/findNextNode. There is only one cursor, so only one
     * walk of the list can be in progress at a time.
     */
    private static MovingSprite cursorNode;
    public static int spawnTimer;
    /**
     * Half the side of the square window centred on GameCanvas.lastX/lastY, used by every near
     * test in this class. The same value 180 appears as a literal range limit in findTargetNode.
     */
    public static final int arenaRadius = 180;
    /**
     * Extra slack added to arenaRadius when features are searched by x, so the x bound there is
     * 180 + 32 = 212 on each side of the view.
     */
    public static final int nodeRadius = 32;
    /**
     * Incremented by spawnShot for each shot that is not aimed at the player. Nothing in this
     * class resets it.
     */
    public static int spawnCount = 0;
    /**
     * Set by spawnShot when it creates a shot at the player. While it is set, spawnShot refuses
     * further shots at the player. Nothing in this class clears it.
     */
    public static boolean shotIncoming = false;
    /**
     * The shot most recently aimed at the player. findTargetNode skips it, so aim assist never
     * picks it as a target.
     */
    public static MovingSprite incomingShot = null;
    /**
     * Six terrain outlines built in loadResources. drawAll draws all of them with no visibility
     * test.
     */
    public static PathArcSprite[] shapes = new PathArcSprite[6];
    /**
     * Runway and bridge landmarks built in loadResources. buildLevel keeps enemy spawn points off
     * them, and drawAll draws each one only when it is near the view.
     */
    public static Diamond airfield;
    public static Diamond enemyAirfield;
    public static Diamond bridgeA;
    public static Diamond bridgeB;
    /**
     * The single player ship, created when the class is initialised. loadStage pushes it first, so
     * it ends up at the tail of the list.
     */
    public static PlayerShip player = new PlayerShip(0, 20, 0);
    /**
     * Ring zones. buildLevel rejects enemy positions inside them, and drawAll draws a ring only
     * when the view is near its edge.
     */
    public static RangeRing zoneA;
    public static RangeRing zoneB;

    private static final int gridStep    = 2;
    private static final int mapSeedSize = 39168;
    public static final int mapScale     = 3200;
    /**
     * Image handles set from fixed slots in loadResources. Any of them stays null if loading fails
     * before its slot is assigned, and that null is passed on to the sprites built from it.
     */
    public static Image imgMuzzleFlash;
    public static Image imgMarker;
    public static Image imgMarkerOverlay;
    public static Image imgFeature;
    public static Image imgGate;
    public static Image imgHazard;
    public static Image imgPortal;
    public static Image imgZone;
    public static Image imgBackdrop = null;
    public static Image imgCornerBottomLeft;
    public static Image imgCornerBottomRight;
    public static Image imgFrameHorizontal;
    public static Image imgFrameVertical;
    public static Image imgCornerTopLeft;
    public static Image imgCornerTopRight;

    /**
     * Reads length-prefixed images from the resource {@code parent + fileName}
     * into {@code imageBank}, starting at the current {@link #imageIndex}.
     * Each entry is an int length followed by that many bytes; a length that
     * is not positive leaves the slot empty. The canvas is repainted after
     * every entry so the loading progress shows. Reading stops at the end of
     * the stream or on any error; returns {@link #imageIndex}.
     */
    public static int loadStream(GameMIDlet midlet, String parent, String fileName, Image[] imageBank) {
        // The path is parent and fileName joined directly, so parent must end with a slash, as "/"
        // does in the call below. If the resource is missing, the stream is null and the first
        // read throws; the outer catch swallows that exception.
        InputStream resourceAsStream = midlet.getClass().getResourceAsStream(parent + fileName);
        DataInputStream data = new DataInputStream(resourceAsStream);

        try {
            do {
                // Each record starts with a 4-byte big-endian length, as DataInputStream.readInt
                // reads it. At a clean end of data this call throws EOFException, which is the
                // loop's only normal exit.
                int length = data.readInt();
                // A zero or negative length reads no bytes, but imageIndex still advances below,
                // so that slot stays null and later records keep their positions. For example,
                // lengths 120, 0 and 300 fill slots 0 and 2 and leave slot 1 empty.
                if (length > 0) {
                    byte[] bytes = new byte[length];
                    // Bytes are read one at a time. If the data ends inside a record, loading also
                    // ends through the EOFException path and that slot is never set.
                    for (int i = 0; i < length; i++) {
                        bytes[i] = data.readByte();
                    }
                    // A record that createImage cannot decode throws here, which ends the loop.
                    // Every later slot is then left unset.
                    imageBank[imageIndex] = Image.createImage(bytes, 0, bytes.length);
                }
                // Advances for every record, empty ones included, so slot numbers always match
                // record order in the stream.
                imageIndex++;
                // repaint followed by serviceRepaints makes the canvas paint before the next
                // record is read, so a loading screen can show imageIndex growing.
                midlet.canvas.repaint();
                midlet.canvas.serviceRepaints();
            } while (true);
        } catch (EOFException eof) {
            // The close is attempted only after a normal end of data, and a failure to close is
            // ignored.
            try {
                data.close();
            } catch (Exception exception) {}
        } catch (Exception exception) {}
        // Returns the global counter. After a single call that started from 0, it equals the
        // number of records read, empty ones included.
        return imageIndex;
    }

    /**
     * One-time bootstrap: loads every image from "images.all", hands the
     * images to the classes that draw them, and builds the static world:
     * the six terrain outlines, bridges, airfields, features, zones and the
     * background scenery. A failure while loading images is reported and
     * the rest of the setup still runs.
     */
    public static void loadResources(GameMIDlet midlet) {
        try {
            // Configures OrbitSprite before any image is loaded or any object in this method is
            // built.
            OrbitSprite.setSectorCount(16);
            // imageIndex is not reset here, so the slots are filled starting from whatever value
            // the counter already holds. This relies on this being the first load.
            LevelLoader.loadStream(midlet, "/", "images.all", images);
            // From here each needed slot is handed to the class that draws it. The slot numbers
            // must match the image order in images.all, and a slot the loader left empty is passed
            // on as null.
            OrbitEffect.sparkImage    = images[8];

            imgBackdrop    = images[44];
            imgCornerBottomLeft = images[31];
            imgCornerBottomRight = images[38];
            imgFrameHorizontal = images[47];
            imgFrameVertical = images[40];
            imgCornerTopLeft = images[45];
            imgCornerTopRight = images[46];
            Pursuer.image41 = images[41];
            Pursuer.image5  = images[5];
            Pursuer.image6  = images[6];
            Pursuer.image7  = images[7];
            Pursuer.image42 = images[42];
            Pursuer.image43 = images[43];
            imgMarker = images[16];
            TrailMarkers.markerImage      = imgMarker;
            Shot.missileImage = images[3];
            GameCanvas.weaponIcons = (new Image[] {images[19], images[20], images[21], images[22]});
            imgMarkerOverlay = images[23];
            TrailMarkers.markerOverlayImage       = imgMarkerOverlay;
            imgZone        = images[24];
            imgPortal      = images[25];
            GameCanvas.reticle         = images[26];
            Shot.bombImage = images[39];
            imgMuzzleFlash = images[17];
            PlayerShip.flashImage   = images[18];
            Pursuer.image2  = images[2];
            Pursuer.image13 = images[13];
            Pursuer.image33 = images[33];
            Pursuer.image28 = images[28];
            Pursuer.image32 = images[32];
            Pursuer.image4  = images[4];
            Pursuer.image36 = images[36];
            Pursuer.image27 = images[27];
            Pursuer.image48 = images[48];
            RangeRing.dotImage   = images[0];
            // Slot 10 is used twice: as the gate image and as SparkleEffect's light sparkle.
            imgGate        = images[10];
            SparkleEffect.sparkleLightImage    = images[10];
            SparkleEffect.sparkleDarkImage = images[11];
            imgFeature     = images[29];
            imgHazard      = images[34];

        } catch (Exception exception) {
            // A failed load is only reported on standard error and setup continues. Image fields
            // not yet assigned stay null, and the sprites built below receive those nulls.
            System.err.println("Nie zladowano obrazków!");
        }
        short[] boxPoints = { -978, 1070, -978, 1155, -1020, 1155, -1020, 1070 };
        // Each terrain outline is a pair of arrays of equal length whose values differ by only a
        // few tens, so the pair traces two close, parallel lines in the same world space as the
        // features and landmarks.
        short[] shape0LineA = { 806, -1990, 259, -1100, 111, -481, 106, -51, -217, 575, -220, 854, -357, 1213, -630, 1589, -988, 1973 };
        short[] shape0LineB = { 833, -1973, 289, -1094, 143, -477, 137, -43, -185, 583, -188, 860, -331, 1232, -606, 1609, -965, 1995 };
        // The index in shapes is only a slot. drawAll draws all six in order 0 to 5.
        shapes[0] = (new PathArcSprite(shape0LineA, shape0LineB));

        short[] shape1LineA = { 19, 188, 364, 499, 857, 759, 1272, 759, 1528, 850, 1898, 861 };
        short[] shape1LineB = { 33, 159, 383, 472, 865, 727, 1278, 727, 1534, 818, 1899, 829 };
        shapes[1] = (new PathArcSprite(shape1LineA, shape1LineB));

        short[] shape2LineA = { 1156, 1428, 1159, 1103, 1328, 779 };
        short[] shape2LineB = { 1188, 1428, 1190, 1111, 1359, 790 };
        shapes[2] = (new PathArcSprite(shape2LineA, shape2LineB));

        short[] shape3LineA = { -143, -1984, -362, -1466, -576, -888, -928, -497, -928, -392, -742, 39, -283, 693, -218, 728 };
        short[] shape3LineB = { -113, -1972, -332, -1454, -548, -871, -896, -485, -896, -398, -713, 24, -262, 668, -218, 692 };
        shapes[3] = (new PathArcSprite(shape3LineA, shape3LineB));

        short[] shape4LineA = { -1998, -420, -1414, -434, -928, -431 };
        short[] shape4LineB = { -1999, -452, -1414, -466, -928, -463 };
        shapes[4] = (new PathArcSprite(shape4LineA, shape4LineB));

        short[] shape5LineA = { -477, -1063, -284, -1029 };
        short[] shape5LineB = { -466, -1093, -279, -1060 };
        shapes[5] = (new PathArcSprite(shape5LineA, shape5LineB));

        // Two runway-style and two plain Diamond landmarks. The airfields use a 200 by 40 or 40 by
        // 200 pair of size arguments, and both bridges use 40 as their fourth and fifth arguments.
        airfield = new Diamond(Diamond.STYLE_RUNWAY, 992, -1064, 200, 40, 12);
        enemyAirfield = new Diamond(Diamond.STYLE_RUNWAY, -1188, 898, 40, 200, 12);
        bridgeA = new Diamond(Diamond.STYLE_PLAIN, 1045, 743, 90, 40, 40);
        bridgeB = new Diamond(Diamond.STYLE_PLAIN, -1225, -450, 60, 40, 40);
        // Entries are listed in ascending order of their first argument, which the feature
        // searches treat as x. A new entry must be inserted in that order, or the binary search
        // and the early stop in findNextFeature can miss it. Every entry uses either imgFeature or
        // imgHazard.
        Sprite[] featureList = { new ImageSprite(-1404, -744, imgFeature),
                new ImageSprite(-1404, -700, imgFeature), new ImageSprite(-1396, 200, imgFeature),
                new ImageSprite(-1388, -800, imgFeature), new ImageSprite(-1380, 252, imgFeature),
                new ImageSprite(-1372, -716, imgFeature), new ImageSprite(-1360, -660, imgFeature),
                new ImageSprite(-1344, 140, imgFeature), new ImageSprite(-1344, -768, imgFeature),
                new ImageSprite(-1332, 256, imgFeature), new ImageSprite(-1328, -1324, imgFeature),
                new ImageSprite(-1324, -812, imgFeature), new ImageSprite(-1324, -756, imgFeature),
                new ImageSprite(-1324, -700, imgFeature), new ImageSprite(-1320, 1264, imgFeature),
                new ImageSprite(-1308, 168, imgFeature), new ImageSprite(-1308, -1320, imgFeature),
                new ImageSprite(-1296, 1208, imgFeature), new ImageSprite(-1292, -1312, imgFeature),
                new ImageSprite(-1288, -1272, imgFeature), new ImageSprite(-1284, -668, imgFeature),
                new ImageSprite(-1272, 96, imgFeature), new ImageSprite(-1264, -768, imgFeature),
                new ImageSprite(-1236, -1208, imgFeature), new ImageSprite(-1232, 156, imgFeature),
                new ImageSprite(-1228, -1252, imgFeature), new ImageSprite(-1208, 96, imgFeature),
                new ImageSprite(-1204, 1312, imgFeature), new ImageSprite(-1204, 1236, imgFeature),
                new ImageSprite(-1200, 1268, imgFeature), new ImageSprite(-1192, -1184, imgFeature),
                new ImageSprite(-1128, 1276, imgFeature), new ImageSprite(-1128, -144, imgFeature),
                new ImageSprite(-1128, -128, imgFeature), new ImageSprite(-1104, -180, imgFeature),
                new ImageSprite(-1100, -156, imgFeature), new ImageSprite(-1084, -176, imgFeature),
                new ImageSprite(-1080, 1252, imgFeature), new ImageSprite(-1080, -232, imgFeature),
                new ImageSprite(-1072, 1224, imgFeature), new ImageSprite(-1052, -220, imgFeature),
                new ImageSprite(-1048, -296, imgFeature), new ImageSprite(-1024, 1300, imgFeature),
                new ImageSprite(-1016, -856, imgFeature), new ImageSprite(-1000, -716, imgFeature),
                new ImageSprite(-1000, -696, imgFeature), new ImageSprite(-996, -748, imgFeature),
                new ImageSprite(-980, -812, imgFeature), new ImageSprite(-972, 576, imgHazard),
                new ImageSprite(-964, 1264, imgFeature), new ImageSprite(-964, -652, imgFeature),
                new ImageSprite(-964, -864, imgFeature), new ImageSprite(-960, 676, imgHazard),
                new ImageSprite(-952, -716, imgFeature), new ImageSprite(-952, -848, imgFeature),
                new ImageSprite(-920, 596, imgHazard), new ImageSprite(-888, 784, imgHazard),
                new ImageSprite(-864, 700, imgHazard), new ImageSprite(-860, 580, imgHazard),
                new ImageSprite(-840, 664, imgHazard), new ImageSprite(-828, 844, imgHazard),
                new ImageSprite(-820, 772, imgHazard), new ImageSprite(-804, 708, imgHazard),
                new ImageSprite(-780, 716, imgHazard), new ImageSprite(-776, 636, imgHazard),
                new ImageSprite(-724, 880, imgHazard), new ImageSprite(-712, 692, imgHazard),
                new ImageSprite(-708, 812, imgHazard), new ImageSprite(-668, 752, imgHazard),
                new ImageSprite(-648, -1456, imgFeature), new ImageSprite(-632, 888, imgHazard),
                new ImageSprite(-616, 820, imgHazard), new ImageSprite(-612, -120, imgFeature),
                new ImageSprite(-612, -176, imgFeature), new ImageSprite(-604, -1488, imgFeature),
                new ImageSprite(-596, -1416, imgFeature), new ImageSprite(-580, -152, imgFeature),
                new ImageSprite(-576, -228, imgFeature), new ImageSprite(-564, -1468, imgFeature),
                new ImageSprite(-556, -24, imgFeature), new ImageSprite(-552, -108, imgFeature),
                new ImageSprite(-524, -260, imgFeature), new ImageSprite(-520, -200, imgFeature),
                new ImageSprite(-508, -200, imgFeature), new ImageSprite(-508, -120, imgFeature),
                new ImageSprite(-500, -1436, imgFeature), new ImageSprite(-496, -1500, imgFeature),
                new ImageSprite(-496, -1472, imgFeature), new ImageSprite(-468, -84, imgFeature),
                new ImageSprite(-464, -152, imgFeature), new ImageSprite(-424, -192, imgFeature),
                new ImageSprite(-376, 292, imgFeature), new ImageSprite(-328, 364, imgFeature),
                new ImageSprite(-308, 344, imgFeature), new ImageSprite(-304, 228, imgFeature),
                new ImageSprite(-292, 252, imgFeature), new ImageSprite(-264, 308, imgFeature),
                new ImageSprite(-248, 340, imgFeature), new ImageSprite(-240, -52, imgFeature),
                new ImageSprite(-232, -136, imgFeature), new ImageSprite(-232, 264, imgFeature),
                new ImageSprite(-216, 380, imgFeature), new ImageSprite(-208, -64, imgFeature),
                new ImageSprite(-204, 212, imgFeature), new ImageSprite(-204, 1396, imgFeature),
                new ImageSprite(-196, 276, imgFeature), new ImageSprite(-188, -168, imgFeature),
                new ImageSprite(-188, 1440, imgFeature), new ImageSprite(-176, -76, imgFeature),
                new ImageSprite(-168, -1428, imgHazard), new ImageSprite(-148, 280, imgFeature),
                new ImageSprite(-144, -804, imgFeature), new ImageSprite(-144, -4, imgFeature),
                new ImageSprite(-144, -112, imgFeature), new ImageSprite(-140, 1420, imgFeature),
                new ImageSprite(-136, -168, imgFeature), new ImageSprite(-124, -1400, imgHazard),
                new ImageSprite(-120, -1056, imgFeature), new ImageSprite(-116, -1012, imgFeature),
                new ImageSprite(-116, -900, imgFeature), new ImageSprite(-112, -840, imgFeature),
                new ImageSprite(-112, -68, imgFeature), new ImageSprite(-108, -968, imgFeature),
                new ImageSprite(-100, -1100, imgFeature), new ImageSprite(-80, -1068, imgFeature),
                new ImageSprite(-80, 1360, imgFeature), new ImageSprite(-76, -904, imgFeature),
                new ImageSprite(-68, -1048, imgFeature), new ImageSprite(-64, -1000, imgFeature),
                new ImageSprite(-64, -116, imgFeature), new ImageSprite(-64, -1428, imgHazard),
                new ImageSprite(-52, -960, imgFeature), new ImageSprite(-52, -32, imgFeature),
                new ImageSprite(-52, 516, imgHazard), new ImageSprite(-44, 1444, imgFeature),
                new ImageSprite(-28, -1368, imgHazard), new ImageSprite(-24, -1076, imgFeature),
                new ImageSprite(-20, -980, imgFeature), new ImageSprite(-16, -1032, imgFeature),
                new ImageSprite(-16, -1400, imgHazard), new ImageSprite(-12, 1392, imgFeature),
                new ImageSprite(-8, 432, imgHazard), new ImageSprite(44, 476, imgHazard),
                new ImageSprite(48, 404, imgHazard), new ImageSprite(60, -1384, imgHazard),
                new ImageSprite(84, -1344, imgHazard), new ImageSprite(96, 468, imgHazard),
                new ImageSprite(104, 1428, imgFeature), new ImageSprite(112, 420, imgHazard),
                new ImageSprite(132, -1380, imgHazard), new ImageSprite(140, 512, imgHazard),
                new ImageSprite(152, 1408, imgFeature), new ImageSprite(168, -1340, imgHazard),
                new ImageSprite(168, 460, imgHazard), new ImageSprite(208, 512, imgHazard),
                new ImageSprite(212, -1372, imgHazard), new ImageSprite(232, 548, imgHazard),
                new ImageSprite(240, -1336, imgHazard), new ImageSprite(572, 1352, imgFeature),
                new ImageSprite(572, -784, imgHazard), new ImageSprite(596, 1316, imgFeature),
                new ImageSprite(600, -292, imgHazard), new ImageSprite(620, -740, imgHazard),
                new ImageSprite(624, -812, imgHazard), new ImageSprite(624, -212, imgHazard),
                new ImageSprite(628, 1384, imgFeature), new ImageSprite(632, 1260, imgFeature),
                new ImageSprite(632, 1284, imgFeature), new ImageSprite(640, 1344, imgFeature),
                new ImageSprite(672, 1328, imgFeature), new ImageSprite(676, 1008, imgFeature),
                new ImageSprite(684, 952, imgFeature), new ImageSprite(684, 1040, imgFeature),
                new ImageSprite(708, 1000, imgFeature), new ImageSprite(708, -248, imgHazard),
                new ImageSprite(712, 908, imgFeature), new ImageSprite(716, -304, imgHazard),
                new ImageSprite(724, -724, imgHazard), new ImageSprite(732, 932, imgFeature),
                new ImageSprite(736, -768, imgHazard), new ImageSprite(740, -208, imgHazard),
                new ImageSprite(760, 844, imgFeature), new ImageSprite(764, 884, imgFeature),
                new ImageSprite(764, -820, imgHazard), new ImageSprite(768, 872, imgFeature),
                new ImageSprite(804, -1292, imgFeature), new ImageSprite(820, -140, imgHazard),
                new ImageSprite(824, -772, imgHazard), new ImageSprite(824, -312, imgHazard),
                new ImageSprite(824, -264, imgHazard), new ImageSprite(848, -1344, imgFeature),
                new ImageSprite(860, 1408, imgFeature), new ImageSprite(868, -724, imgHazard),
                new ImageSprite(880, -1308, imgFeature), new ImageSprite(892, 1344, imgFeature),
                new ImageSprite(892, 1388, imgFeature), new ImageSprite(900, -1264, imgFeature),
                new ImageSprite(900, -792, imgHazard), new ImageSprite(908, -220, imgHazard),
                new ImageSprite(912, -816, imgHazard), new ImageSprite(912, -764, imgHazard),
                new ImageSprite(920, 1348, imgFeature), new ImageSprite(924, 1440, imgFeature),
                new ImageSprite(932, -1368, imgFeature), new ImageSprite(944, 1396, imgFeature),
                new ImageSprite(952, -280, imgHazard), new ImageSprite(964, -324, imgHazard),
                new ImageSprite(972, -1328, imgFeature), new ImageSprite(976, -172, imgHazard),
                new ImageSprite(980, 544, imgFeature), new ImageSprite(980, -728, imgHazard),
                new ImageSprite(988, 480, imgFeature), new ImageSprite(992, -812, imgHazard),
                new ImageSprite(1000, -1276, imgFeature), new ImageSprite(1004, 524, imgFeature),
                new ImageSprite(1004, -1356, imgFeature), new ImageSprite(1036, 452, imgFeature),
                new ImageSprite(1044, 472, imgFeature), new ImageSprite(1052, -1332, imgFeature),
                new ImageSprite(1060, 500, imgFeature), new ImageSprite(1060, -804, imgHazard),
                new ImageSprite(1072, 416, imgFeature), new ImageSprite(1080, -1268, imgFeature),
                new ImageSprite(1096, -780, imgHazard), new ImageSprite(1104, -304, imgHazard),
                new ImageSprite(1104, -184, imgHazard), new ImageSprite(1108, 420, imgFeature),
                new ImageSprite(1116, -260, imgHazard), new ImageSprite(1148, -728, imgHazard),
                new ImageSprite(1148, -352, imgHazard), new ImageSprite(1156, -1316, imgFeature),
                new ImageSprite(1184, -824, imgHazard), new ImageSprite(1216, 632, imgFeature),
                new ImageSprite(1216, -776, imgHazard), new ImageSprite(1224, -304, imgHazard),
                new ImageSprite(1272, -748, imgHazard), new ImageSprite(1288, 584, imgFeature),
                new ImageSprite(1288, -348, imgHazard), new ImageSprite(1296, 632, imgFeature),
                new ImageSprite(1308, -256, imgHazard), new ImageSprite(1312, 596, imgFeature),
                new ImageSprite(1352, 628, imgFeature), new ImageSprite(1356, 664, imgFeature),
                new ImageSprite(1368, -808, imgHazard), new ImageSprite(1372, -336, imgHazard),
                new ImageSprite(1400, 584, imgFeature), new ImageSprite(1420, 652, imgFeature) };
        // featureCount below fixes the searched length at the size of this array.
        features = featureList;
        featureCount = featureList.length;
        // Two zones on opposite sides of the origin. buildLevel rejects any enemy position inside
        // either of them.
        zoneA = new RangeRing(2050, 1500, 1200);
        zoneB = new RangeRing(-2050, -600, 800);
        try {
            // The scenery coordinates stay within about ±200, far smaller than the world
            // coordinates above, and each sprite uses imgPortal or imgZone. If any constructor
            // throws, the exception is ignored and scenery is not assigned.
            scenery = (new ScrollingSprite[] {
                    new ScrollingSprite(imgPortal, 16, 10),
                    new ScrollingSprite(imgPortal, 141, 192),
                    new ScrollingSprite(imgZone, 181, 160),
                    new ScrollingSprite(imgZone, -20, 18),
                    new ScrollingSprite(imgPortal, -84, 147),
                    new ScrollingSprite(imgPortal, -130, 167),
                    new ScrollingSprite(imgPortal, 154, -48),
                    new ScrollingSprite(imgPortal, 161, -110),
                    new ScrollingSprite(imgZone, -98, -102),
                    new ScrollingSprite(imgPortal, -41, -47),
                    new ScrollingSprite(imgZone, -131, -67),
                    new ScrollingSprite(imgZone, 21, 66),
                    new ScrollingSprite(imgPortal, 70, 18),
                    new ScrollingSprite(imgZone, 173, 37),
                    new ScrollingSprite(imgPortal, 4, 109),
                    new ScrollingSprite(imgPortal, 93, 122),
                    new ScrollingSprite(imgZone, 130, 169),
                    new ScrollingSprite(imgPortal, 74, 36),
                    new ScrollingSprite(imgZone, 90, 10),
                    new ScrollingSprite(imgPortal, 138, 45),
                    new ScrollingSprite(imgZone, 3, 112),
                    new ScrollingSprite(imgPortal, 50, 159),
                    new ScrollingSprite(imgPortal, 168, 135),
                    new ScrollingSprite(imgZone, -3, 68),
                    new ScrollingSprite(imgZone, -74, 36),
                    new ScrollingSprite(imgPortal, -138, 45),
                    new ScrollingSprite(imgPortal, -50, 149),
                    new ScrollingSprite(imgPortal, -110, 106),
                    new ScrollingSprite(imgPortal, -10, 49),
                    new ScrollingSprite(imgZone, -31, 66),
                    new ScrollingSprite(imgPortal, -30, 109),
                    new ScrollingSprite(imgZone, -98, 15),
                    new ScrollingSprite(imgPortal, -120, 30),
                    new ScrollingSprite(imgZone, -180, 129),
                    new ScrollingSprite(imgZone, 10, -49),
                    new ScrollingSprite(imgPortal, 31, -66),
                    new ScrollingSprite(imgPortal, 30, -129),
                    new ScrollingSprite(imgPortal, 98, -15),
                    new ScrollingSprite(imgPortal, 130, -30),
                    new ScrollingSprite(imgZone, 150, -189),
                    new ScrollingSprite(imgPortal, 40, -69),
                    new ScrollingSprite(imgZone, 13, -126),
                    new ScrollingSprite(imgPortal, 154, -29),
                    new ScrollingSprite(imgZone, 123, -142),
                    new ScrollingSprite(imgPortal, -23, -42),
                    new ScrollingSprite(imgPortal, -41, -96),
                    new ScrollingSprite(imgPortal, -113, -42),
                    new ScrollingSprite(imgZone, -171, -106),
                    new ScrollingSprite(imgPortal, -123, -152),
                    new ScrollingSprite(imgZone, -21, -76),
                    new ScrollingSprite(imgPortal, -70, -18),
                    new ScrollingSprite(imgPortal, -133, -37),
                    new ScrollingSprite(imgZone, -43, -142),
                    new ScrollingSprite(imgZone, -130, -159)
                });
        } catch (Exception exception) {}
        // Requests a collection once setup is done, because the per-image byte arrays read by
        // loadStream are no longer referenced.
        System.gc();
    }


    /**
     * Drops the level layout, the object list and the player's target.
     */
    public static void resetLevelState() {
        // Clearing headNode drops every object from the list, the player included. loadStage
        // pushes the player back, but buildLevel does not.
        levels = null;
        headNode = null;
        // With cursorNode null, findNextNode returns null until findFirstNode starts a new walk.
        cursorNode = null;
        PlayerShip.target = null;
        System.gc();
    }

    /**
     * Builds a random level: {@code level + 3} enemies (at most 15) placed
     * around a random centre, which is then passed to GameCanvas.
     */
    public static void buildLevel(int level) {
        // Exclusion: never overlap a landmark zone (zoneA / zoneB), the
        // bridges, the airfields, another enemy in the same level,
        // or a feature sprite. The retry loop relocates the candidate
        // before committing.
        int enemyCount = level + 3;
        // Caps the group size. Level 2 gives 5 enemies, and every level from 12 upward gives 15,
        // since 12 + 3 = 15.
        if(enemyCount > 15){
            enemyCount = 15;
        }

        // A single row. Unlike loadStage, headNode is not cleared first, so the new enemies are
        // pushed in front of whatever the list already holds.
        levels = new MovingSprite[1][enemyCount];
        // Shifting randomInt(2600) down by 1300 spreads the centre on both sides of the origin.
        // The same pattern with 400 and 200 below scatters each enemy around that centre.
        int centerX = GameUtil.randomInt(2600) - 1300;
        int centerY = GameUtil.randomInt(2600) - 1300;
        // Enemies are placed one at a time, so each placement can check against the ones already
        // placed.
        for(int index = 0; index < enemyCount; index++){
            boolean locationTaken;
            int enemyType;
            // Only expose the higher-tier enemy types on later levels.
            if(level > 5){
                // randomInt(8) versus randomInt(5) decides how many cases of the switch below can
                // be reached. Only levels above 5 can produce cases 5 to 7.
                enemyType = GameUtil.randomInt(8);
            }else{
                enemyType = GameUtil.randomInt(5);
            }

            int placeX;
            int placeY;
            do{
                // A fresh offset is drawn on every pass, and the loop repeats until a drawn spot
                // passes every check.
                placeX = GameUtil.randomInt(400) - 200;
                placeY = GameUtil.randomInt(400) - 200;
                // Reset before the checks. The single | operators evaluate every test without
                // short-circuiting, and any true result forces another draw.
                locationTaken = false;
                locationTaken |= zoneA.containsPoint(centerX + placeX, centerY + placeY) | zoneB.containsPoint(centerX + placeX, centerY + placeY) | bridgeA.containsPoint(centerX + placeX, centerY + placeY) | bridgeB.containsPoint(centerX + placeX, centerY + placeY) | airfield.containsPoint(centerX + placeX, centerY + placeY) | enemyAirfield.containsPoint(centerX + placeX, centerY + placeY);
                // Compares only with enemies already placed in this call (indices below index), so
                // each new enemy keeps clear of the earlier ones.
                for(int i = 0; i < index; i++){
                    locationTaken |= levels[0][i].containsPoint(centerX + placeX, centerY + placeY);
                }
                // Filters the position based on existing feature objects (ImageSprites in this case).
                for(int i = 0; i < featureCount; i++)
                    locationTaken |= features[i].containsPoint(centerX + placeX, centerY + placeY);
            } while (locationTaken);
            // Every case builds a Pursuer at the free spot with randomInt(360) as its third
            // argument. Cases 0 to 5 differ only in the last argument (1, 2, 3, 7, 6, 5). Cases 6
            // and 7 use the six-argument form, insert randomInt(100)+100 before that value, and
            // end with 4, 2 or 13, 2.
            switch(enemyType){
                case 0:
                    levels[0][index] = new Pursuer(centerX + placeX, centerY + placeY, GameUtil.randomInt(360), 1);
                    break;
                case 1:
                    levels[0][index] = new Pursuer(centerX + placeX, centerY + placeY, GameUtil.randomInt(360), 2);
                    break;
                case 2:
                    levels[0][index] = new Pursuer(centerX + placeX, centerY + placeY, GameUtil.randomInt(360), 3);
                    break;
                case 3:
                    levels[0][index] = new Pursuer(centerX + placeX, centerY + placeY, GameUtil.randomInt(360), 7);
                    break;
                case 4:
                    levels[0][index] = new Pursuer(centerX + placeX, centerY + placeY, GameUtil.randomInt(360), 6);
                    break;
                case 5:
                    levels[0][index] = new Pursuer(centerX + placeX, centerY + placeY, GameUtil.randomInt(360), 5);
                    break;
                case 6:
                    levels[0][index] = new Pursuer(centerX + placeX, centerY + placeY, GameUtil.randomInt(100) + 100, GameUtil.randomInt(360), 4, 2);
                    break;
                case 7:
                    levels[0][index] = new Pursuer(centerX + placeX, centerY + placeY, GameUtil.randomInt(100) + 100, GameUtil.randomInt(360), 13, 2);
                    break;
                default:
                    break;
            }
            // Each enemy is linked into the node list as soon as it is built, so node walks and
            // findTargetNode see it at once.
            pushNode(levels[0][index]);
        }
        // Hands the group's centre to GameCanvas. Every enemy of the group sits within the ±200
        // offset box around that point.
        GameCanvas.setTarget(centerX, centerY);
    }

    /**
     * Rebuilds the object list with the player and the fixed enemy layout
     * of the current mission stage.
     */
    public static void loadStage() {
        // The list is rebuilt from empty. The player is pushed first, and because pushNode
        // prepends, it ends at the tail with the stage's enemies ahead of it in walk order.
        headNode = null;
        levels = null;
        System.gc();
        pushNode(player);
        // Each case sets every slot of every row before pushing the rows in order. Slots may be
        // assigned out of index order, but none is left null, and the push loops depend on that.
        switch (MissionManager.missionStage) {
            case 1: {
                // Stage 1 has no enemies, so the list holds only the player.
                levels = null;
                break;
            }
            case 2: {
                // Two groups of five Pursuers that share the same third and last arguments, placed
                // as two separate clusters.
                levels = (new MovingSprite[][] { new MovingSprite[5], new MovingSprite[5] });
                levels[0][0] = new Pursuer(-392, -888, 90, 8);
                levels[0][1] = new Pursuer(-280, -888, 90, 8);
                levels[0][2] = new Pursuer(-400, -776, 90, 8);
                levels[0][3] = new Pursuer(-304, -776, 90, 8);
                levels[0][4] = new Pursuer(-360, -832, 90, 8);
                levels[1][0] = new Pursuer(-424, -8, 90, 8);
                levels[1][1] = new Pursuer(-320, 0, 90, 8);
                levels[1][2] = new Pursuer(-424, 96, 90, 8);
                levels[1][3] = new Pursuer(-344, 104, 90, 8);
                levels[1][4] = new Pursuer(-384, 32, 90, 8);
                // Rows are pushed in order, so afterwards a walk meets row 1's enemies first, then
                // row 0's, and finally the player.
                for (int type = 0; type < 5; type++) {
                    pushNode(levels[0][type]);
                }
                for (int type = 0; type < 5; type++) {
                    pushNode(levels[1][type]);
                }
                break;
            }
            case 3: {
                levels = (new MovingSprite[][] { new MovingSprite[2], new MovingSprite[3] });
                levels[0][0] = new Pursuer(-160, -1064, 90, 1);
                levels[0][1] = new Pursuer(-168, -984, 90, 2);
                // A row may mix constructor forms. These two six-argument Pursuers share one
                // position and differ only in their fourth argument, 90 versus 150.
                levels[1][0] = new Pursuer(-312, 384, 150, 90, 4, 2);
                levels[1][1] = new Pursuer(-312, 384, 150, 150, 4, 2);
                levels[1][2] = new Pursuer(-312, 384, 120, 8);
                for (int type = 0; type < 2; type++) {
                    pushNode(levels[0][type]);
                }
                for (int type = 0; type < 3; type++) {
                    pushNode(levels[1][type]);
                }
                break;
            }
            case 4: {
                levels = (new MovingSprite[][] { new MovingSprite[3], new MovingSprite[3] });
                levels[0][0] = new Pursuer(-1085, 323, 90, 10);
                levels[0][1] = new Pursuer(-1085, 376, 90, 10);
                levels[0][2] = new Pursuer(-1019, 350, 90, 10);
                levels[1][0] = new Pursuer(1038, 892, 90, 11);
                levels[1][1] = new Pursuer(1004, 945, 90, 11);
                levels[1][2] = new Pursuer(1110, 932, 90, 11);
                for (int type = 0; type < 3; type++) {
                    pushNode(levels[0][type]);
                }
                for (int type = 0; type < 3; type++) {
                    pushNode(levels[1][type]);
                }
                break;
            }
            case 5: {
                levels = (new MovingSprite[][] { new MovingSprite[3], new MovingSprite[4], new MovingSprite[3], new MovingSprite[2] });
                levels[0][0] = new Pursuer(-847, -1052, 90, 6);
                levels[0][1] = new Pursuer(-794, -999, 190, 1);
                levels[0][2] = new Pursuer(-794, -1111, 90, 2);
                levels[1][0] = new Pursuer(-933, 191, 120, 6);
                levels[1][1] = new Pursuer(-1012, 125, 90, 9);
                levels[1][2] = new Pursuer(-900, 125, 30, 10);
                levels[1][3] = new Pursuer(-959, 264, 90, 11);
                levels[2][2] = new Pursuer(152, 747, 40, 6);
                // Row 2 is filled as slots 2, 0, 1 and row 3 as 1, 0, but the push loops still go
                // in slot index order.
                levels[2][0] = new Pursuer(85, 879, 150, 90, 4, 2);
                levels[2][1] = new Pursuer(297, 852, 150, 180, 4, 2);
                levels[3][1] = new Pursuer(522, 132, 90, 6);
                levels[3][0] = new Pursuer(595, 132, 290, 5);
                for (int type = 0; type < 3; type++) {
                    pushNode(levels[0][type]);
                }
                for (int type = 0; type < 4; type++) {
                    pushNode(levels[1][type]);
                }
                for (int type = 0; type < 3; type++) {
                    pushNode(levels[2][type]);
                }
                for (int type = 0; type < 2; type++) {
                    pushNode(levels[3][type]);
                }
                break;
            }
            case 6: {
                // pathXs and pathYs are parallel arrays of equal length, one waypoint per index.
                // The same array objects are passed to all three movers of this group.
                int[] pathXs = { -207, -198, 121, 127 };
                int[] pathYs = { 859, 572, -51, -479 };
                levels = (new MovingSprite[][] { new MovingSprite[8] });
                // Each PathMover wraps a fresh Pursuer whose own position arguments are 0. The
                // mover's four numbers and the path arrays supply its movement. The three movers
                // here differ only in their first three numbers, stepping by 30 or 50, so they
                // follow one route at offsets from one another.
                levels[0][3] = new PathMover((new Pursuer(0, 0, 0, 1)), -570, 1550, 870, -966, pathXs, pathYs, 2);
                levels[0][4] = new PathMover((new Pursuer(0, 0, 0, 1)), -600, 1600, 920, -966, pathXs, pathYs, 2);
                levels[0][5] = new PathMover((new Pursuer(0, 0, 0, 1)), -630, 1650, 970, -966, pathXs, pathYs, 2);
                // A second route of eight waypoints, shared by slots 0 to 2.
                int[] pathXsB = { -911, -910, -727, -277, -202, -202, 122, 121 };
                int[] pathYsB = { -446, -387, 26, 680, 706, 584, -48, -49 };
                levels[0][0] = new PathMover((new Pursuer(0, 0, 0, 1)), -1419, -446, 1160, -1005, pathXsB, pathYsB, 2);
                levels[0][1] = new PathMover((new Pursuer(0, 0, 0, 1)), -1469, -446, 1110, -1005, pathXsB, pathYsB, 2);
                levels[0][2] = new PathMover((new Pursuer(0, 0, 0, 1)), -1519, -446, 1060, -1005, pathXsB, pathYsB, 2);
                // A third route of five waypoints, used by slots 6 and 7.
                int[] pathXsC = { 1281, 862, 373, 14, 120 };
                int[] pathYsC = { 743, 739, 483, 161, -42 };
                levels[0][6] = new PathMover((new Pursuer(0, 0, 0, 1)), 1477, 816, 711, -1103, pathXsC, pathYsC, 2);
                levels[0][7] = new PathMover((new Pursuer(0, 0, 0, 1)), 1579, 833, 703, -989, pathXsC, pathYsC, 2);
                for (int type = 0; type < 8; type++) {
                    pushNode(levels[0][type]);
                }
                break;
            }
            case 7: {
                levels = (new MovingSprite[][] { new MovingSprite[10] });
                levels[0][0] = new Pursuer(1071, 1190, 90, 2);
                levels[0][1] = new Pursuer(1203, 1183, 90, 3);
                levels[0][2] = new Pursuer(1031, 1097, 90, 2);
                levels[0][3] = new Pursuer(1031, 1262, 90, 3);
                levels[0][4] = new Pursuer(1090, 1335, 90, 2);
                levels[0][5] = new Pursuer(1196, 1282, 90, 3);
                levels[0][6] = new Pursuer(1242, 1090, 90, 9);
                levels[0][7] = new Pursuer(932, 1104, 90, 9);
                levels[0][8] = new Pursuer(1004, 1408, 90, 9);
                levels[0][9] = new Pursuer(1269, 1368, 90, 9);
                for (int type = 0; type < 10; type++) {
                    pushNode(levels[0][type]);
                }
                break;
            }
            case 8: {
                // The first mover starts at (-1560, -447), the route's first waypoint. Each
                // following mover starts 50 further along negative x.
                int[] pathXs = { -1560, -912, -909, -205, -202, 14, 851, 1366 };
                int[] pathYs = { -447, -441, -388, 718, 579, 169, 739, 752 };
                levels = (new MovingSprite[][] { new MovingSprite[13] });
                levels[0][0] = new PathMover((new Pursuer(0, 0, 0, 1)), -1560, -447, 1018, 1295, pathXs, pathYs, 2);
                levels[0][1] = new PathMover((new Pursuer(0, 0, 0, 1)), -1610, -447, 1262, 1309, pathXs, pathYs, 2);
                levels[0][2] = new PathMover((new Pursuer(0, 0, 0, 1)), -1660, -447, 1183, 1190, pathXs, pathYs, 2);
                levels[0][3] = new PathMover((new Pursuer(0, 0, 0, 1)), -1710, -447, 1018, 1143, pathXs, pathYs, 2);
                levels[0][4] = new PathMover((new Pursuer(0, 0, 0, 1)), -1760, -447, 1289, 1097, pathXs, pathYs, 2);
                levels[0][5] = new PathMover((new Pursuer(0, 0, 0, 1)), -1810, -447, 1084, 998, pathXs, pathYs, 2);
                // These four Pursuers share one position and the value 400. They differ in their
                // fourth argument (170, 190, 0, 20) and in 4 versus 13 as their fifth.
                levels[0][6] = new Pursuer(-110, -208, 400, 170, 4, 1);
                levels[0][7] = new Pursuer(-110, -208, 400, 190, 4, 1);
                levels[0][8] = new Pursuer(-110, -208, 400, 0, 13, 1);
                levels[0][9] = new Pursuer(-110, -208, 400, 20, 13, 1);
                levels[0][10] = new Pursuer(19, 429, 90, 5);
                levels[0][11] = new Pursuer(-397, 46, 90, 5);
                levels[0][12] = new Pursuer(-820, 105, 90, 5);
                for (int type = 0; type < 13; type++) {
                    pushNode(levels[0][type]);
                }
                break;
            }
            case 9: {
                levels = (new MovingSprite[][] { new MovingSprite[6], new MovingSprite[6] });
                levels[0][0] = new Pursuer(-1264, -490, 0, 7);
                levels[0][1] = new Pursuer(-1270, -417, 0, 7);
                levels[0][2] = new Pursuer(-1185, -497, 0, 7);
                levels[0][3] = new Pursuer(-1198, -391, 0, 7);
                levels[0][4] = new Pursuer(-1165, -417, 90, 10);
                levels[0][5] = new Pursuer(-1158, -477, 90, 10);
                levels[1][0] = new Pursuer(1010, 700, 0, 7);
                levels[1][1] = new Pursuer(966, 773, 0, 7);
                levels[1][2] = new Pursuer(1064, 786, 90, 11);
                levels[1][3] = new Pursuer(1121, 707, 90, 11);
                levels[1][4] = new Pursuer(943, 700, 90, 2);
                levels[1][5] = new Pursuer(923, 753, 90, 2);
                for (int type = 0; type < 6; type++) {
                    pushNode(levels[0][type]);
                }
                for (int type = 0; type < 6; type++) {
                    pushNode(levels[1][type]);
                }
                break;
            }
            case 10: {
                levels = (new MovingSprite[][] {
                        new MovingSprite[2],
                        new MovingSprite[1],
                        new MovingSprite[3],
                        new MovingSprite[2],
                        new MovingSprite[1],
                        new MovingSprite[1]
                });
                // Row 0 is assigned slot 1 before slot 0. The single-slot rows 1, 4 and 5 are
                // pushed directly instead of through a loop.
                levels[0][1] = new Pursuer(-906, -1124, 240, 2);
                levels[0][0] = new Pursuer(-867, -1158, 90, 5);
                levels[1][0] = new Pursuer(-377, 26, 90, 5);
                levels[2][0] = new Pursuer(-1012, -523, 120, 5);
                levels[2][1] = new Pursuer(-966, -483, 50, 7);
                levels[2][2] = new Pursuer(-992, -371, 20, 7);
                levels[3][0] = new Pursuer(1249, 323, 90, 5);
                levels[3][1] = new Pursuer(1209, 370, 300, 1);
                levels[4][0] = new Pursuer(1031, 1176, 90, 5);
                levels[5][0] = new Pursuer(-913, 1024, 90, 5);
                for (int type = 0; type < 2; type++) {
                    pushNode(levels[0][type]);
                }
                pushNode(levels[1][0]);
                for (int type = 0; type < 3; type++) {
                    pushNode(levels[2][type]);
                }
                for (int type = 0; type < 2; type++) {
                    pushNode(levels[3][type]);
                }
                pushNode(levels[4][0]);
                pushNode(levels[5][0]);
                break;
            }
            case 11: {
                levels = (new MovingSprite[][] { new MovingSprite[7], new MovingSprite[7], new MovingSprite[7] });
                // Row 0 is filled in the order 0, 4, 3, 2, 1, 5, 6, and rows 1 and 2 in the order
                // 4, 5, 6, 0, 1, 2, 3. All seven slots of each row are set before the push loops
                // run.
                levels[0][0] = new Pursuer(-741, -913, 0, 8);
                levels[0][4] = new Pursuer(-794, -893, 0, 8);
                levels[0][3] = new Pursuer(-754, -867, 0, 8);
                levels[0][2] = new Pursuer(-549, -900, 200, 190, 4, 2);
                levels[0][1] = new Pursuer(-549, -900, 200, 170, 4, 2);
                levels[0][5] = new Pursuer(-695, -959, 90, 11);
                levels[0][6] = new Pursuer(-701, -860, 90, 11);
                levels[1][4] = new Pursuer(-391, 747, 0, 8);
                levels[1][5] = new Pursuer(-344, 747, 0, 8);
                levels[1][6] = new Pursuer(-371, 786, 0, 8);
                levels[1][0] = new Pursuer(-483, 661, 90, 5);
                levels[1][1] = new Pursuer(-344, 667, 90, 5);
                levels[1][2] = new Pursuer(-159, 733, 200, 90, 4, 2);
                levels[1][3] = new Pursuer(-159, 733, 200, 70, 4, 2);
                levels[2][4] = new Pursuer(343, 231, 0, 8);
                levels[2][5] = new Pursuer(390, 231, 0, 8);
                levels[2][6] = new Pursuer(363, 271, 0, 8);
                levels[2][0] = new Pursuer(555, 231, 200, 90, 13, 2);
                levels[2][1] = new Pursuer(555, 231, 200, 70, 13, 2);
                levels[2][2] = new Pursuer(363, 52, 200, 90, 4, 2);
                levels[2][3] = new Pursuer(363, 52, 200, 70, 4, 2);
                for (int type = 0; type < 7; type++) {
                    pushNode(levels[0][type]);
                }
                for (int type = 0; type < 7; type++) {
                    pushNode(levels[1][type]);
                }
                for (int type = 0; type < 7; type++) {
                    pushNode(levels[2][type]);
                }
                break;
            }
            case 12: {
                levels = (new MovingSprite[][] {
                        new MovingSprite[3],
                        new MovingSprite[2],
                        new MovingSprite[4],
                        new MovingSprite[4]
                });
                // Every stage 12 mover gets one-element waypoint arrays and starts on an x or y
                // coordinate of ±1800. The last argument is 4 for movers wrapping a four-argument
                // Pursuer and 6 for those wrapping a six-argument one.
                levels[0][0] = new PathMover((new Pursuer(0, 0, 0, 5)), -1800, -1422, 1071, -1118, new int[] { -199 }, new int[] { -1329 }, 4);
                levels[0][1] = new PathMover((new Pursuer(0, 0, 0, 5)), -1800, -1158, 971, -1045, new int[] { -179 }, new int[] { -1098 }, 4);
                levels[0][2] = new PathMover((new Pursuer(0, 0, 0, 5)), -1800, -886, 1024, -946, new int[] { -172 }, new int[] { -787 }, 4);
                levels[1][0] = new PathMover((new Pursuer(0, 0, 1, 0, 13, 1)), -1800, -86, 912, -1078, new int[] { -258 }, new int[] { -490 }, 6);
                levels[1][1] = new PathMover((new Pursuer(0, 0, 1, 0, 13, 1)), -1800, 165, 1004, -992, new int[] { -139 }, new int[] { -47 }, 6);
                levels[2][0] = new PathMover((new Pursuer(0, 0, 0, 5)), 515, 1800, 879, -1019, new int[] { 436 }, new int[] { -14 }, 4);
                levels[2][1] = new PathMover((new Pursuer(0, 0, 1, 0, 13, 1)), 833, 1800, 932, -1005, new int[] { 800 }, new int[] { 33 }, 6);
                levels[2][2] = new PathMover((new Pursuer(0, 0, 0, 5)), 1018, 1800, 1011, -1019, new int[] { 1130 }, new int[] { -14 }, 4);
                levels[2][3] = new PathMover((new Pursuer(0, 0, 1, 0, 4, 1)), 1236, 1800, 1077, -1025, new int[] { 1375 }, new int[] { -27 }, 6);
                levels[3][0] = new PathMover((new Pursuer(0, 0, 1, 0, 4, 1)), -1501, 1800, 833, -1105, new int[] { -681 }, new int[] { -516 }, 6);
                levels[3][1] = new PathMover((new Pursuer(0, 0, 1, 0, 13, 1)), -1243, 1800, 905, -1025, new int[] { -470 }, new int[] { -298 }, 6);
                levels[3][2] = new PathMover((new Pursuer(0, 0, 1, 0, 13, 1)), -1025, 1800, 958, -946, new int[] { -272 }, new int[] { -80 }, 6);
                levels[3][3] = new PathMover((new Pursuer(0, 0, 1, 0, 13, 1)), -734, 1800, 1004, -880, new int[] { 0 }, new int[] { 72 }, 6);
                for (int type = 0; type < 3; type++) {
                    pushNode(levels[0][type]);
                }
                for (int type = 0; type < 2; type++) {
                    pushNode(levels[1][type]);
                }
                for (int type = 0; type < 4; type++) {
                    pushNode(levels[2][type]);
                }
                for (int type = 0; type < 4; type++) {
                    pushNode(levels[3][type]);
                }
                break;
            }
            case 13: {
                levels = (new MovingSprite[][] { new MovingSprite[13] });
                // Slots are assigned out of order (index 8 second, index 1 ninth), but all 13 are
                // set before the loop pushes them.
                levels[0][0] = new Pursuer(-1151, 667, 90, 11);
                levels[0][8] = new Pursuer(-1052, 733, 90, 11);
                levels[0][2] = new Pursuer(-992, 879, 90, 11);
                levels[0][3] = new Pursuer(-999, 1044, 90, 11);
                levels[0][4] = new Pursuer(-1323, 667, 90, 11);
                levels[0][5] = new Pursuer(-1349, 912, 90, 7);
                levels[0][6] = new Pursuer(-1270, 1024, 90, 7);
                // Two Pursuers use the six-argument form with 1 and a last argument of 0. They
                // differ only in their fourth argument, 0 versus 180.
                levels[0][7] = new Pursuer(-1200, 826, 1, 0, 13, 0);
                levels[0][1] = new Pursuer(-1177, 975, 1, 180, 13, 0);
                levels[0][9] = new Pursuer(-1237, 952, 90, 8);
                levels[0][10] = new Pursuer(-1237, 892, 90, 8);
                levels[0][11] = new Pursuer(-1237, 839, 90, 8);
                levels[0][12] = new Pursuer(-1243, 786, 90, 8);
                for (int type = 0; type < 13; type++) {
                    pushNode(levels[0][type]);
                }
                break;
            }
            // Any other stage leaves levels null, as set above, so the list holds only the player.
            default:
                break;
        }
    }

    /**
     * Draws every background {@link ScrollingSprite} in {@link #scenery}, then
     * clears the three GameCanvas deltas.
     */
    public static void drawScenery(Graphics graphics) {
        // Reads scenery.length, so loadResources must have built the scenery array before the
        // first frame is drawn. Because the deltas are zeroed after drawing, each frame's movement
        // must be added to them before this call; a second call in the same frame would scroll by
        // zero.
        for (int index = 0; index < scenery.length; index++)
            scenery[index].scrollAndDraw(graphics);

        // The deltas have been applied to the scenery above; reset them.
        GameCanvas.deltaHeading = 0;
        GameCanvas.deltaX = 0;
        GameCanvas.deltaY = 0;
    }

    /**
     * Places the player ship at {@code (x, y)} with the given heading, mirrors
     * the same values into GameCanvas, and resets the ship's state. When
     * {@code flying} is true the ship starts moving (stance 0, timer 0);
     * otherwise it starts stopped (stance 2, timer 9).
     */
    public static void setPlayerStart(int x, int y, int angle, boolean flying) {
        // Sets the ship's own position and heading first, then copies the same values to
        // GameCanvas so the view and the ship start out matching.
        player.setX(x);
        player.setY(y);
        player.setAngle(angle);

        // Speed starts at 0 in both modes. Only the moving flag, stance and phaseTimer differ
        // between a flying start and a stopped one.
        PlayerShip.speed = 0;

        GameCanvas.updatePlaneX(x);
        GameCanvas.updatePlaneY(y);
        GameCanvas.updateHeading(angle);

        if (flying) {
            PlayerShip.moving = true;
            PlayerShip.stance = 0;
            PlayerShip.phaseTimer = 0;
        } else {
            PlayerShip.moving = false;
            PlayerShip.stance = 2;
            PlayerShip.phaseTimer = 9;
        }
        // Any target, focus, action or lock left over from earlier play is cleared, so aim and
        // lock state start empty.
        PlayerShip.target = null;
        PlayerShip.focus = null;
        PlayerShip.inAction = false;
        PlayerShip.locked = false;
    }

    /** Empties the node list. */
    private static void clearHead() {
        // Unlike resetLevelState, this leaves levels, cursorNode and the player's target
        // untouched.
        headNode = null;
    }

    /** Inserts {@code subject} at the front of the singly-linked node list. */
    public static void pushNode(MovingSprite subject) {
        // next is set before headNode moves, so the old list hangs off the new node. A node must
        // not be pushed while it is still in the list, because overwriting its next would cut off
        // or loop the chain behind it.
        subject.next = headNode;
        headNode = subject;
    }

    /** Unlinks {@code node} from the node list (O(n) scan). */
    public static void removeNode(MovingSprite node) {
        // The walk stops with cursor on the node just before the one to remove. For example,
        // removing B from A→B→C stops at A, because A.next is B, and then sets A.next to C. If the
        // node is absent, the walk ends with cursor.next null and nothing changes. The removed
        // node's own next is left as it was.
        MovingSprite cursor = headNode;
        if (cursor == node)
            headNode = headNode.next;
        else
            while (cursor.next != null && cursor.next != node)
                cursor = cursor.next;
        // cursor != node excludes the head case handled above: after the head is removed, cursor
        // still equals node, so this unlink step is skipped.
        if (cursor != node && cursor.next != null)
            cursor.next = cursor.next.next;
    }

    /** Starts iterating the node list; returns the first node near the view, or null. */
    public static MovingSprite findFirstNode() {
        // Resets the shared cursor to the head. If the head is outside the window, findNextNode
        // carries on from there. Calling findNextNode without this call resumes wherever the last
        // walk stopped.
        cursorNode = headNode;
        // "Near" means within arenaRadius on each axis.
        return isNearPlayerDefault(headNode) ? headNode : findNextNode();
    }

    /** Advances cursorNode to the next node near the view. */
    public static MovingSprite findNextNode() {
        // A null cursor means the last walk reached the end or the list was reset, and every
        // further call keeps returning null.
        if (cursorNode == null)
            return null;
        // The cursor moves before it is tested, so the node returned by the previous call is never
        // returned twice. Nodes outside the window are skipped.
        do
            cursorNode = cursorNode.next;
        while (cursorNode != null && !isNearPlayerDefault(cursorNode));
        return cursorNode;
    }

    /**
     * Bounding-box "near" test.  True when
     * {@code |node.x - GameCanvas.lastX| < arenaRadius + margin} and the same on the
     * y axis.
     */
    private static final boolean isNearPlayer(Sprite node, int margin) {
        // Taking the absolute difference on each axis gives a square window, not a circle.
        // Example: a node at (1100, 900) with lastX, lastY = (1000, 1000) and margin 90 gives dx =
        // 100 and dy = 100, both below 270, so it is near; with margin 0 the limit is 180 and it
        // is still near.
        int dx = node.getX() - GameCanvas.lastX;
        if (dx < 0)
            dx = -dx;
        int dy = node.getY() - GameCanvas.lastY;
        if (dy < 0)
            dy = -dy;
        // The test is strictly less-than, so a node exactly arenaRadius + margin away on either
        // axis counts as not near.
        if (dx < arenaRadius + margin && dy < arenaRadius + margin)
            return true;
        return false;
    }

    /** Default near test with no extra margin. */
    private static final boolean isNearPlayerDefault(Sprite node) {
        return isNearPlayer(node, 0);
    }

    /**
     * Draws the level's static world geometry.  Each zone is drawn only when
     * the distance from the view position to its centre lies within
     * 50 + arenaRadius of its radius.  All six terrain outlines are drawn, then each
     * bridge / airfield only when it is near the view.
     */
    public static final void drawAll(Graphics graphics) {
        // Keeps a band around each ring's edge. With a hitBox of 1200, a distance strictly between
        // 970 and 1430 draws the ring, because 1200 - 50 - 180 = 970 and 1200 + 50 + 180 = 1430. A
        // view deep inside the ring or far outside it skips the draw.
        int distance = GameUtil.distance(zoneA.posX, zoneA.posY, GameCanvas.lastX, GameCanvas.lastY);
        if (distance > zoneA.hitBox - 50 - arenaRadius && distance < zoneA.hitBox + 50 + arenaRadius)
            zoneA.draw(graphics);
        distance = GameUtil.distance(zoneB.posX, zoneB.posY, GameCanvas.lastX, GameCanvas.lastY);
        if (distance > zoneB.hitBox - 50 - arenaRadius && distance < zoneB.hitBox + 50 + arenaRadius)
            zoneB.draw(graphics);
        // The terrain outlines are drawn with no visibility test.
        shapes[0].draw(graphics);
        shapes[1].draw(graphics);
        shapes[2].draw(graphics);
        shapes[3].draw(graphics);
        shapes[4].draw(graphics);
        shapes[5].draw(graphics);
        // Each landmark's margin widens the square window to allow for its size. bridgeA's 90 and
        // bridgeB's 60 equal their third constructor argument, and the 100 used for each airfield
        // is half of its 200 size argument.
        if (isNearPlayer(bridgeA, 90))
            bridgeA.draw(graphics);
        if (isNearPlayer(bridgeB, 60))
            bridgeB.draw(graphics);
        if (isNearPlayer(airfield, 100))
            airfield.draw(graphics);
        if (isNearPlayer(enemyAirfield, 100))
            enemyAirfield.draw(graphics);
    }

    /** Binary-searches {@link #features} (sorted by world X) for a start index left of the view window, then walks forward to the first feature near the view; returns null if none. */
    public static final Sprite findFirstFeature() {
        Sprite result;
        featureCursor = 0;
        // binary-search the starting index by world-X in O(log n) probes
        int search_lo = 0;
        // With no features, search_hi is -1, the loop below does not run, and the forward walk
        // finds nothing, so the method returns null.
        int search_hi = featureCount - 1;
        // The key is the left edge of the window, 212 to the left of lastX. For example, lastX =
        // 1000 gives a key of 788.
        int search_key = GameCanvas.lastX - arenaRadius - nodeRadius;
        // Narrows search_lo and search_hi until they are adjacent or equal. Example with posX 10,
        // 20, 30, 40, 50 and key 25: mid 2 (30 > 25) sets hi to 2, then mid 1 (20 ≤ 25) sets lo to
        // 2, and the walk starts at index 2.
        while (search_lo < search_hi - 1) {
            int mid = (search_lo + search_hi) / 2;
            if (features[mid].posX > search_key) {
                search_hi = mid;
            } else {
                search_lo = mid + 1;
            }
        }
        featureCursor = search_lo;
        // walk forward from the binary-search start until a feature is near
        while (featureCursor < featureCount && !isNearPlayerDefault(features[featureCursor])) {
            featureCursor++;
        }
        // return feature if found, null otherwise
        if (featureCursor < featureCount) {
            result = features[featureCursor];
        } else {
            result = null;
        }
        return result;

    }

    /** Returns the next feature that still sits inside the near window, or null once past the x range or past the list. */
    public static Sprite findNextFeature() {
        // Steps past the feature returned last, so every call yields a new one. It continues from
        // featureCursor as left by findFirstFeature or by the previous call.
        featureCursor++;
        // walk forward until either a feature is near, we run off the end, or we pass the view's x range
        int player_x = GameCanvas.lastX + arenaRadius + nodeRadius;
        while (featureCursor < featureCount && !isNearPlayerDefault(features[featureCursor])) {
            if (features[featureCursor].posX > player_x) {
                return null;
            }
            featureCursor++;
        }
        // return feature if still in range, null otherwise
        if (featureCursor < featureCount) {
            return features[featureCursor];
        } else {
            return null;
        }

    }

    /**
     * Spawns a new projectile at {@code (x, y)}, flying at {@code target}.
     *
     * <p>Shots at the player are <b>singleton</b>: while one is on its way,
     * the {@link #shotIncoming} flag blocks further shots at the player.
     *
     * <p>Other shots are unbounded in count; the {@link #spawnCount} counter
     * is incremented for each.
     *
     * @return {@code true} if the shot was actually spawned, {@code false} if
     *         the singleton constraint blocked it (shot at the player)
     */
    public static boolean spawnShot(int x, int y, MovingSprite target, byte type) {
        // A reference comparison, so only the single player object takes the one-at-a-time path.
        if (target == player) {
            if (!shotIncoming) {
                // The shot is stored in incomingShot so findTargetNode can skip it. The launch
                // track is requested only for shots at the player.
                incomingShot = new Shot(x, y, target, type);
                pushNode(incomingShot);
                shotIncoming = true;
                GameUtil.requestTrack(GameUtil.TRACK_LAUNCH);
                return true;
            }
            // While a shot at the player is already out, nothing is built and the call returns
            // false.
            return false;
        }
        pushNode(new Shot(x, y, target, type));
        // spawnCount counts only shots at other targets; shots at the player leave it unchanged.
        spawnCount++;
        return true;
    }

    /** Returns true when the angular distance between two headings is at most {@code span}. */
    public static boolean angleWithin(int from_angle, int to_angle, int span) {
        int max_angle;
        int min_angle;
        // Ordering the pair makes the difference non-negative, so both tests below compare
        // directly against span.
        if (from_angle > to_angle) {
            max_angle = from_angle;
            min_angle = to_angle;
        } else {
            max_angle = to_angle;
            min_angle = from_angle;
        }
        // The direct gap. For example, 30 and 60 with span 40 differ by 30, which passes.
        if (max_angle - min_angle <= span)
            return true;
        // The gap across 0/360. For example, 350 and 10 differ directly by 340, but 10 + 360 - 350
        // = 20, so with span 40 they pass. This wrap holds only for inputs in 0..359.
        if (min_angle + 360 - max_angle <= span)
            return true;
        return false;
    }

    /**
     * Aim-assist scan.  Walks the node list and returns the first eligible
     * target:
     * <ul>
     *   <li>Skips incomingShot, the player and dead nodes.  With weaponIndex 0
     *       every node qualifies; with weaponIndex 1 only nodes whose
     *       {@code airborne} flag is set; otherwise only nodes whose flag
     *       is clear.</li>
     *   <li>The target must be at a distance 20&lt;d&le;180 from the
     *       emitter.</li>
     *   <li>The target's direction must be within 40 degrees of the
     *       emitter's heading plus 90.</li>
     *   <li>For weaponIndex 0 or 3 the target's screen x must also lie in
     *       (W/2-15, W/2+15).</li>
     * </ul>
     * Returns null when no node is eligible.
     */
    public static MovingSprite findTargetNode(MovingSprite emitter, int faultScale) {
        // Scans from the head, so among several eligible nodes the most recently pushed one is
        // returned.
        MovingSprite candidate = headNode;
        boolean wantsAirborne = false;
        int rangeMatch = 0;
        // The heading tolerance in degrees. It stays 40 for every weapon.
        int faultLimit = 40;

        // weaponIndex 1 wants airborne nodes. weaponIndex 0 sets rangeMatch, which makes the
        // airborne check irrelevant. Any other index wants non-airborne nodes.
        if (PlayerShip.weaponIndex == 1)
            wantsAirborne = true;
        else if (PlayerShip.weaponIndex == 0) {
            rangeMatch = 1;          // any node qualifies
            faultLimit = 40;
        } else
            wantsAirborne = false;
        while (candidate != null) {
            if (candidate != incomingShot && candidate != player
                && !candidate.isDead()) {
                // passRange is true when the airborne flag matches the wanted value, and always
                // true when rangeMatch is set.
                boolean passRange = (candidate.airborne == wantsAirborne);
                passRange |= rangeMatch != 0;
                if (passRange) {
                    int range = GameUtil.distance(emitter.getX(),
                        emitter.getY(),
                        candidate.getX(),
                        candidate.getY());
                    // A node at exactly 20 fails and one at exactly 180 passes.
                    if (range <= 180 && range > 20) {
                        // The reference direction is the emitter's heading turned by 90 and
                        // wrapped. For example, heading 300 gives 30.
                        int perp_angle = (emitter.getAngle() + 90) % 360;
                        // The tangent angle is negated and then moved into the positive range. For
                        // example, a result of 50 becomes -50 and then 310.
                        int tang_angle = -GameUtil.tangentAngle(emitter.getX(),
                            emitter.getY(),
                            candidate.getX(),
                            candidate.getY(),
                            emitter.getAngle());
                        if (tang_angle < 0)
                            tang_angle = 360 + tang_angle;
                        boolean dead_ahead;
                        int sx = candidate.getScreenX();
                        // For weaponIndex 0 or 3 the node must also be near the horizontal centre
                        // of the screen. On a screen 240 wide the centre is 120, so sx must lie
                        // strictly between 105 and 135, that is 106 to 134.
                        if ((PlayerShip.weaponIndex == 0
                            || PlayerShip.weaponIndex == 3)) {
                            int margin = GameUtil.screenWidth / 2;
                            dead_ahead = (sx > margin - 15 && sx < margin + 15);
                        } else
                            dead_ahead = true;
                        // Both the heading test and the screen test must hold. A node that fails
                        // either one is passed over and the scan continues.
                        if (angleWithin(tang_angle, perp_angle, faultLimit)
                            && dead_ahead)
                            return candidate;
                    }
                }
            }
            candidate = candidate.next;
        }
        // Returns null when the list is empty or when no node passes every test.
        return null;
    }
}
