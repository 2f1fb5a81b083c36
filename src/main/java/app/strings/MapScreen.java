/*
 * Runs a scrollable map screen with two views, chosen by the paused flag that event 1001 toggles.
 * One view is a minimap that draws Level.levelImage with coloured squares for monsters, owned
 * actors, walls, level rectangles and the player. The other is a node map that draws a background
 * image with labels and markers at positions taken from nodeX and nodeY. The static block decodes
 * strings and a packed int table and then fills both coordinate arrays, and most methods take
 * their numbers from intConstants, so the block must finish before any other member runs. show
 * loads images, lays out and picks the node under the cursor; handleInput then eases the camera,
 * moves the cursor and sends a node index through NetworkSender when the same node is picked twice
 * in a row; paint draws the active view; hide drops the map images and reloads the font images
 * that show released.
 */
package app.strings;

import javax.microedition.lcdui.Image;

/**
 * Extends GameCanvas2, whose startButton, nextButton and backButton fields and whose paint,
 * handleInput, show and hide this class builds on. It is passed as the callback to every Button it
 * creates, and onEvent receives the ids. Most state is static, so it outlives the one instance
 * that getInstance caches.
 */
public final class MapScreen extends GameCanvas2 implements Callback {
	/**
	 * Filled once by decodeIntConstants with length encodedConstants.length() / 4, so every index
	 * read anywhere in this class must stay below that length.
	 */
	private static int[] intConstants;
	/**
	 * Resource names passed to MainCanvas.loadImage in show, together with the next two fields;
	 * initStrings is the only code that sets them.
	 */
	private static String markerImageName;
	private static String backgroundImageName;
	private static String shadowImageName;
	/**
	 * Prefix that paint joins with the number in selectedNode to build the text drawn in the
	 * top-left corner.
	 */
	private static String labelPrefix;
	/**
	 * Label for backButton, used both by the constructor and show and whenever initLayout rebuilds
	 * that button for the node-map view.
	 */
	private static String emptyLabel;
	/**
	 * Decoded text that decodeIntConstants reads in four-character groups; the static block calls
	 * initStrings first so that this is set before that call.
	 */
	private static String encodedConstants;
	/**
	 * Horizontal camera scroll: paint translates by -posX, and handleInput eases it toward targetX
	 * and clamps it to the range from 0 to maxX.
	 */
	private static int posX;
	/**
	 * Vertical camera scroll, the counterpart of posX; it is eased toward targetY and clamped to
	 * the range from 0 to maxY.
	 */
	private static int posYLast;
	/**
	 * Cursor y in map coordinates; paint draws shadowImage there, and selectNearestNode compares
	 * it with nodeY plus mapOffsetY.
	 */
	private static int posY;
	/**
	 * Cursor x, paired with posY; paint draws shadowImage at cursorX minus the value at index 5,
	 * and key movement clamps it between offsetX less the value at index 13 and clampMaxX.
	 */
	private static int cursorX;
	/**
	 * Vertical shift added to every nodeY when the node map is drawn or hit-tested; show changes
	 * it only when the screen is taller than the background image.
	 */
	private static int mapOffsetY;
	/**
	 * Screen x at which the minimap draws Level.levelImage; initLayout computes it and resets it
	 * to the value at index 0 when it comes out negative.
	 */
	private int mapOriginX;
	/**
	 * Holds the pointer y from the previous drag step; handleInput subtracts it from the new
	 * pointer y to get the vertical distance dragged.
	 */
	private int lastCameraX;
	/**
	 * Screen y at which the minimap draws Level.levelImage; it is computed like mapOriginX, with
	 * an extra height reserved first.
	 */
	private int mapOriginY;
	/**
	 * Holds the pointer x from the previous drag step; it is the horizontal counterpart of
	 * lastCameraX.
	 */
	private int lastCameraY;
	/**
	 * Gap from the camera to its target, shifted left by the value at index 17; it is added into
	 * velX and velY on each eased frame.
	 */
	private static int deltaX;
	private static int deltaY;
	/**
	 * Fixed-point accumulators: each frame the camera moves by these values shifted right by the
	 * value at index 30, and then they are masked with the value at index 31 before the next frame
	 * adds to them.
	 */
	private static int velX;
	private static int velY;
	/**
	 * Camera position that the easing heads for; it is set to centre the cursor after key moves
	 * and layout, and moved directly by pointer drags.
	 */
	private static int targetX;
	private static int targetY;
	/**
	 * Counts handleInput calls and goes back to the value at index 0 once it passes the value at
	 * index 29.
	 */
	private static int frameCounter;
	/**
	 * Upper limits for the camera position and drag targets, computed by initLayout; negative
	 * results are raised to the value at index 0.
	 */
	private static int maxX;
	private static int maxY;
	/**
	 * X coordinate of each map node, indexed by level number and by upgrade maxLevel; offsetX is
	 * added before the value is drawn or compared with the cursor.
	 */
	private static int[] nodeX;
	/**
	 * Y coordinate of each map node, at the same indices as nodeX; mapOffsetY is added before the
	 * value is used.
	 */
	private static int[] nodeY;
	/**
	 * Right and bottom limits for cursor movement by keys, computed by initLayout for the active
	 * view.
	 */
	private int clampMaxX;
	private int clampMaxY;
	/**
	 * Kept across show calls: show reloads all three images only while this field is null, and
	 * hide sets it to null.
	 */
	private static Image backgroundImage;
	/**
	 * Drawn for each wall, the selected node, each upgrade node and the top-left caption mark,
	 * always with the anchor value at index 18.
	 */
	private static Image markerImage;
	/**
	 * Cursor image, drawn in both views at the cursor position; hide keeps this reference, but
	 * show reloads it together with the other images.
	 */
	private static Image shadowImage;
	/**
	 * Horizontal shift added to every nodeX; it starts at the value at index 0 and is changed by
	 * show only when the screen is wider than the background.
	 */
	private static int offsetX;
	/**
	 * Size of backgroundImage, measured when show loads it; show and paint compare it with the
	 * screen size to choose the offsets and the anchor.
	 */
	private static int imageWidth;
	private static int imageHeight;
	/**
	 * Node picked by the selection before the current one; selectNearestNode confirms a node when
	 * the new pick equals it. The value at index 4 means none.
	 */
	private static int previousSelected;
	/**
	 * Node currently picked by the cursor, or the none value at index 4; paint labels it and
	 * prints its number when it is above zero, and event 14004 hands it to CleanupTask.
	 */
	private static int selectedNode;
	/**
	 * Copied every frame from World.getSelectionIndex(); a value of zero or more makes paint label
	 * and mark that node in place of the current level's label.
	 */
	private static int selectedIndex;
	/**
	 * Chooses the view: true draws the level minimap and false the node map; initLayout also drops
	 * backButton while it is true.
	 */
	private boolean paused;
	/**
	 * True while a pointer drag that began above the button row is in progress; handleInput sets
	 * it on press, pans the camera while it holds and clears it on release.
	 */
	private boolean followPlayer;
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static MapScreen instance;
	private static int guardFlag;

	static {
		// Order matters: decodeIntConstants reads encodedConstants, which initStrings sets, and
		// every line after that indexes intConstants.
		initStrings();
		decodeIntConstants();
		// Starts with no background loaded, so the first show call loads all three images and
		// measures the background.
		backgroundImage = null;
		// Both offsets start at the value at index 0; show overwrites each one only when the
		// screen is larger than the background on that axis.
		offsetX = intConstants[0];
		mapOffsetY = intConstants[0];
		// The array length comes from the value at index 38, and every index and value below is
		// read from the table, so node positions are changed by changing the encoded table and not
		// this code.
		int[] xs = new int[intConstants[38]];
		xs[intConstants[0]] = intConstants[17];
		xs[intConstants[17]] = intConstants[39];
		xs[intConstants[5]] = intConstants[40];
		xs[intConstants[18]] = intConstants[41];
		xs[intConstants[30]] = intConstants[42];
		xs[intConstants[21]] = intConstants[43];
		xs[intConstants[32]] = intConstants[44];
		xs[intConstants[45]] = intConstants[46];
		xs[intConstants[19]] = intConstants[39];
		xs[intConstants[47]] = intConstants[48];
		xs[intConstants[13]] = intConstants[49];
		xs[intConstants[50]] = intConstants[51];
		xs[intConstants[9]] = intConstants[52];
		xs[intConstants[53]] = intConstants[54];
		xs[intConstants[37]] = intConstants[55];
		xs[intConstants[31]] = intConstants[56];
		xs[intConstants[57]] = intConstants[58];
		xs[intConstants[24]] = intConstants[59];
		xs[intConstants[28]] = intConstants[60];
		xs[intConstants[61]] = intConstants[62];
		xs[intConstants[6]] = intConstants[63];
		xs[intConstants[64]] = intConstants[65];
		xs[intConstants[66]] = intConstants[67];
		xs[intConstants[68]] = intConstants[69];
		xs[intConstants[70]] = intConstants[71];
		xs[intConstants[72]] = intConstants[73];
		xs[intConstants[8]] = intConstants[74];
		xs[intConstants[75]] = intConstants[76];
		xs[intConstants[77]] = intConstants[46];
		xs[intConstants[78]] = intConstants[79];
		xs[intConstants[27]] = intConstants[80];
		xs[intConstants[69]] = intConstants[81];
		xs[intConstants[82]] = intConstants[83];
		xs[intConstants[84]] = intConstants[85];
		xs[intConstants[86]] = intConstants[60];
		xs[intConstants[35]] = intConstants[12];
		xs[intConstants[87]] = intConstants[88];
		xs[intConstants[89]] = intConstants[90];
		xs[intConstants[91]] = intConstants[92];
		xs[intConstants[93]] = intConstants[94];
		xs[intConstants[7]] = intConstants[95];
		xs[intConstants[96]] = intConstants[97];
		xs[intConstants[98]] = intConstants[99];
		xs[intConstants[100]] = intConstants[101];
		xs[intConstants[102]] = intConstants[103];
		xs[intConstants[104]] = intConstants[105];
		xs[intConstants[106]] = intConstants[86];
		xs[intConstants[107]] = intConstants[108];
		xs[intConstants[109]] = intConstants[7];
		xs[intConstants[110]] = intConstants[111];
		xs[intConstants[112]] = intConstants[67];
		xs[intConstants[113]] = intConstants[114];
		xs[intConstants[108]] = intConstants[115];
		xs[intConstants[116]] = intConstants[117];
		xs[intConstants[118]] = intConstants[119];
		xs[intConstants[73]] = intConstants[120];
		xs[intConstants[121]] = intConstants[17];
		xs[intConstants[122]] = intConstants[123];
		xs[intConstants[124]] = intConstants[125];
		xs[intConstants[67]] = intConstants[126];
		xs[intConstants[127]] = intConstants[128];
		xs[intConstants[129]] = intConstants[130];
		xs[intConstants[94]] = intConstants[131];
		xs[intConstants[132]] = intConstants[68];
		xs[intConstants[133]] = intConstants[63];
		xs[intConstants[134]] = intConstants[135];
		xs[intConstants[136]] = intConstants[137];
		xs[intConstants[138]] = intConstants[139];
		xs[intConstants[140]] = intConstants[54];
		xs[intConstants[141]] = intConstants[6];
		xs[intConstants[142]] = intConstants[106];
		xs[intConstants[131]] = intConstants[142];
		xs[intConstants[143]] = intConstants[111];
		xs[intConstants[144]] = intConstants[5];
		xs[intConstants[145]] = intConstants[17];
		xs[intConstants[146]] = intConstants[17];
		xs[intConstants[147]] = intConstants[17];
		xs[intConstants[148]] = intConstants[17];
		xs[intConstants[111]] = intConstants[17];
		xs[intConstants[149]] = intConstants[17];
		xs[intConstants[150]] = intConstants[17];
		xs[intConstants[74]] = intConstants[17];
		xs[intConstants[114]] = intConstants[17];
		xs[intConstants[151]] = intConstants[17];
		xs[intConstants[152]] = intConstants[17];
		xs[intConstants[153]] = intConstants[17];
		xs[intConstants[154]] = intConstants[17];
		xs[intConstants[155]] = intConstants[17];
		xs[intConstants[36]] = intConstants[17];
		xs[intConstants[156]] = intConstants[17];
		xs[intConstants[65]] = intConstants[17];
		xs[intConstants[157]] = intConstants[17];
		xs[intConstants[95]] = intConstants[17];
		xs[intConstants[158]] = intConstants[17];
		xs[intConstants[159]] = intConstants[17];
		xs[intConstants[160]] = intConstants[17];
		xs[intConstants[161]] = intConstants[17];
		xs[intConstants[162]] = intConstants[17];
		xs[intConstants[163]] = intConstants[17];
		xs[intConstants[99]] = intConstants[17];
		xs[intConstants[25]] = intConstants[17];
		xs[intConstants[164]] = intConstants[17];
		xs[intConstants[165]] = intConstants[17];
		xs[intConstants[166]] = intConstants[17];
		xs[intConstants[167]] = intConstants[17];
		xs[intConstants[168]] = intConstants[17];
		xs[intConstants[169]] = intConstants[17];
		xs[intConstants[170]] = intConstants[17];
		xs[intConstants[171]] = intConstants[17];
		xs[intConstants[172]] = intConstants[17];
		xs[intConstants[173]] = intConstants[17];
		xs[intConstants[76]] = intConstants[17];
		xs[intConstants[174]] = intConstants[17];
		xs[intConstants[175]] = intConstants[17];
		xs[intConstants[115]] = intConstants[17];
		xs[intConstants[176]] = intConstants[17];
		xs[intConstants[63]] = intConstants[17];
		xs[intConstants[97]] = intConstants[17];
		xs[intConstants[177]] = intConstants[17];
		xs[intConstants[178]] = intConstants[17];
		xs[intConstants[179]] = intConstants[17];
		xs[intConstants[180]] = intConstants[17];
		xs[intConstants[181]] = intConstants[17];
		xs[intConstants[182]] = intConstants[17];
		xs[intConstants[183]] = intConstants[17];
		xs[intConstants[44]] = intConstants[17];
		xs[intConstants[135]] = intConstants[17];
		xs[intConstants[184]] = intConstants[17];
		xs[intConstants[185]] = intConstants[17];
		xs[intConstants[186]] = intConstants[17];
		xs[intConstants[187]] = intConstants[17];
		xs[intConstants[188]] = intConstants[17];
		xs[intConstants[189]] = intConstants[17];
		xs[intConstants[190]] = intConstants[17];
		xs[intConstants[101]] = intConstants[17];
		xs[intConstants[191]] = intConstants[17];
		xs[intConstants[192]] = intConstants[17];
		xs[intConstants[193]] = intConstants[17];
		xs[intConstants[194]] = intConstants[17];
		xs[intConstants[195]] = intConstants[17];
		xs[intConstants[40]] = intConstants[17];
		xs[intConstants[196]] = intConstants[17];
		xs[intConstants[120]] = intConstants[17];
		xs[intConstants[197]] = intConstants[17];
		xs[intConstants[198]] = intConstants[17];
		xs[intConstants[199]] = intConstants[17];
		xs[intConstants[200]] = intConstants[17];
		xs[intConstants[128]] = intConstants[17];
		xs[intConstants[46]] = intConstants[17];
		xs[intConstants[201]] = intConstants[17];
		xs[intConstants[202]] = intConstants[17];
		xs[intConstants[203]] = intConstants[17];
		xs[intConstants[204]] = intConstants[17];
		xs[intConstants[205]] = intConstants[17];
		xs[intConstants[103]] = intConstants[17];
		xs[intConstants[206]] = intConstants[17];
		xs[intConstants[39]] = intConstants[17];
		xs[intConstants[207]] = intConstants[17];
		xs[intConstants[119]] = intConstants[17];
		xs[intConstants[208]] = intConstants[17];
		xs[intConstants[34]] = intConstants[17];
		xs[intConstants[209]] = intConstants[17];
		xs[intConstants[210]] = intConstants[17];
		xs[intConstants[211]] = intConstants[17];
		xs[intConstants[212]] = intConstants[17];
		xs[intConstants[213]] = intConstants[17];
		xs[intConstants[214]] = intConstants[17];
		xs[intConstants[215]] = intConstants[17];
		xs[intConstants[216]] = intConstants[17];
		xs[intConstants[217]] = intConstants[17];
		xs[intConstants[218]] = intConstants[17];
		xs[intConstants[219]] = intConstants[17];
		xs[intConstants[220]] = intConstants[17];
		xs[intConstants[48]] = intConstants[17];
		xs[intConstants[41]] = intConstants[17];
		xs[intConstants[105]] = intConstants[17];
		xs[intConstants[221]] = intConstants[17];
		xs[intConstants[222]] = intConstants[17];
		xs[intConstants[223]] = intConstants[17];
		xs[intConstants[117]] = intConstants[17];
		xs[intConstants[224]] = intConstants[17];
		xs[intConstants[225]] = intConstants[17];
		xs[intConstants[226]] = intConstants[17];
		xs[intConstants[227]] = intConstants[17];
		xs[intConstants[228]] = intConstants[17];
		xs[intConstants[229]] = intConstants[17];
		xs[intConstants[230]] = intConstants[17];
		xs[intConstants[79]] = intConstants[17];
		xs[intConstants[231]] = intConstants[17];
		xs[intConstants[232]] = intConstants[17];
		xs[intConstants[233]] = intConstants[17];
		xs[intConstants[234]] = intConstants[17];
		xs[intConstants[235]] = intConstants[17];
		// Published only after every entry has been written, so no reader sees a partly filled
		// array.
		nodeX = xs;
		// Built with the same length and in the same index order as nodeX, so nodeX[i] and
		// nodeY[i] always describe one node.
		int[] ys = new int[intConstants[38]];
		ys[intConstants[0]] = intConstants[17];
		ys[intConstants[17]] = intConstants[140];
		ys[intConstants[5]] = intConstants[146];
		ys[intConstants[18]] = intConstants[36];
		ys[intConstants[30]] = intConstants[150];
		ys[intConstants[21]] = intConstants[170];
		ys[intConstants[32]] = intConstants[155];
		ys[intConstants[45]] = intConstants[115];
		ys[intConstants[19]] = intConstants[192];
		ys[intConstants[47]] = intConstants[34];
		ys[intConstants[13]] = intConstants[216];
		ys[intConstants[50]] = intConstants[42];
		ys[intConstants[9]] = intConstants[236];
		ys[intConstants[53]] = intConstants[80];
		ys[intConstants[37]] = intConstants[237];
		ys[intConstants[31]] = intConstants[238];
		ys[intConstants[57]] = intConstants[239];
		ys[intConstants[24]] = intConstants[240];
		ys[intConstants[28]] = intConstants[241];
		ys[intConstants[61]] = intConstants[242];
		ys[intConstants[6]] = intConstants[76];
		ys[intConstants[64]] = intConstants[114];
		ys[intConstants[66]] = intConstants[149];
		ys[intConstants[68]] = intConstants[67];
		ys[intConstants[70]] = intConstants[216];
		ys[intConstants[72]] = intConstants[84];
		ys[intConstants[8]] = intConstants[77];
		ys[intConstants[75]] = intConstants[86];
		ys[intConstants[77]] = intConstants[104];
		ys[intConstants[78]] = intConstants[6];
		ys[intConstants[27]] = intConstants[118];
		ys[intConstants[69]] = intConstants[102];
		ys[intConstants[82]] = intConstants[61];
		ys[intConstants[84]] = intConstants[7];
		ys[intConstants[86]] = intConstants[127];
		ys[intConstants[35]] = intConstants[25];
		ys[intConstants[87]] = intConstants[105];
		ys[intConstants[89]] = intConstants[213];
		ys[intConstants[91]] = intConstants[101];
		ys[intConstants[93]] = intConstants[225];
		ys[intConstants[7]] = intConstants[49];
		ys[intConstants[96]] = intConstants[243];
		ys[intConstants[98]] = intConstants[244];
		ys[intConstants[100]] = intConstants[245];
		ys[intConstants[102]] = intConstants[80];
		ys[intConstants[104]] = intConstants[244];
		ys[intConstants[106]] = intConstants[43];
		ys[intConstants[107]] = intConstants[246];
		ys[intConstants[109]] = intConstants[247];
		ys[intConstants[110]] = intConstants[248];
		ys[intConstants[112]] = intConstants[249];
		ys[intConstants[113]] = intConstants[250];
		ys[intConstants[108]] = intConstants[251];
		ys[intConstants[116]] = intConstants[252];
		ys[intConstants[118]] = intConstants[71];
		ys[intConstants[73]] = intConstants[248];
		ys[intConstants[121]] = intConstants[5];
		ys[intConstants[122]] = intConstants[253];
		ys[intConstants[124]] = intConstants[254];
		ys[intConstants[67]] = intConstants[195];
		ys[intConstants[127]] = intConstants[57];
		ys[intConstants[129]] = intConstants[28];
		ys[intConstants[94]] = intConstants[243];
		ys[intConstants[132]] = intConstants[255];
		ys[intConstants[133]] = intConstants[256];
		ys[intConstants[134]] = intConstants[230];
		ys[intConstants[136]] = intConstants[179];
		ys[intConstants[138]] = intConstants[178];
		ys[intConstants[140]] = intConstants[191];
		ys[intConstants[141]] = intConstants[170];
		ys[intConstants[142]] = intConstants[44];
		ys[intConstants[131]] = intConstants[135];
		ys[intConstants[143]] = intConstants[46];
		ys[intConstants[144]] = intConstants[18];
		ys[intConstants[145]] = intConstants[17];
		ys[intConstants[146]] = intConstants[17];
		ys[intConstants[147]] = intConstants[17];
		ys[intConstants[148]] = intConstants[17];
		ys[intConstants[111]] = intConstants[17];
		ys[intConstants[149]] = intConstants[17];
		ys[intConstants[150]] = intConstants[17];
		ys[intConstants[74]] = intConstants[17];
		ys[intConstants[114]] = intConstants[17];
		ys[intConstants[151]] = intConstants[17];
		ys[intConstants[152]] = intConstants[17];
		ys[intConstants[153]] = intConstants[17];
		ys[intConstants[154]] = intConstants[17];
		ys[intConstants[155]] = intConstants[17];
		ys[intConstants[36]] = intConstants[17];
		ys[intConstants[156]] = intConstants[17];
		ys[intConstants[65]] = intConstants[17];
		ys[intConstants[157]] = intConstants[17];
		ys[intConstants[95]] = intConstants[17];
		ys[intConstants[158]] = intConstants[17];
		ys[intConstants[159]] = intConstants[17];
		ys[intConstants[160]] = intConstants[17];
		ys[intConstants[161]] = intConstants[17];
		ys[intConstants[162]] = intConstants[17];
		ys[intConstants[163]] = intConstants[17];
		ys[intConstants[99]] = intConstants[17];
		ys[intConstants[25]] = intConstants[17];
		ys[intConstants[164]] = intConstants[17];
		ys[intConstants[165]] = intConstants[17];
		ys[intConstants[166]] = intConstants[17];
		ys[intConstants[167]] = intConstants[17];
		ys[intConstants[168]] = intConstants[17];
		ys[intConstants[169]] = intConstants[17];
		ys[intConstants[170]] = intConstants[17];
		ys[intConstants[171]] = intConstants[17];
		ys[intConstants[172]] = intConstants[17];
		ys[intConstants[173]] = intConstants[17];
		ys[intConstants[76]] = intConstants[17];
		ys[intConstants[174]] = intConstants[17];
		ys[intConstants[175]] = intConstants[17];
		ys[intConstants[115]] = intConstants[17];
		ys[intConstants[176]] = intConstants[17];
		ys[intConstants[63]] = intConstants[17];
		ys[intConstants[97]] = intConstants[17];
		ys[intConstants[177]] = intConstants[17];
		ys[intConstants[178]] = intConstants[17];
		ys[intConstants[179]] = intConstants[17];
		ys[intConstants[180]] = intConstants[17];
		ys[intConstants[181]] = intConstants[17];
		ys[intConstants[182]] = intConstants[17];
		ys[intConstants[183]] = intConstants[17];
		ys[intConstants[44]] = intConstants[17];
		ys[intConstants[135]] = intConstants[17];
		ys[intConstants[184]] = intConstants[17];
		ys[intConstants[185]] = intConstants[17];
		ys[intConstants[186]] = intConstants[17];
		ys[intConstants[187]] = intConstants[17];
		ys[intConstants[188]] = intConstants[17];
		ys[intConstants[189]] = intConstants[17];
		ys[intConstants[190]] = intConstants[17];
		ys[intConstants[101]] = intConstants[17];
		ys[intConstants[191]] = intConstants[17];
		ys[intConstants[192]] = intConstants[17];
		ys[intConstants[193]] = intConstants[17];
		ys[intConstants[194]] = intConstants[17];
		ys[intConstants[195]] = intConstants[17];
		ys[intConstants[40]] = intConstants[17];
		ys[intConstants[196]] = intConstants[17];
		ys[intConstants[120]] = intConstants[17];
		ys[intConstants[197]] = intConstants[17];
		ys[intConstants[198]] = intConstants[17];
		ys[intConstants[199]] = intConstants[17];
		ys[intConstants[200]] = intConstants[17];
		ys[intConstants[128]] = intConstants[17];
		ys[intConstants[46]] = intConstants[17];
		ys[intConstants[201]] = intConstants[17];
		ys[intConstants[202]] = intConstants[17];
		ys[intConstants[203]] = intConstants[17];
		ys[intConstants[204]] = intConstants[17];
		ys[intConstants[205]] = intConstants[17];
		ys[intConstants[103]] = intConstants[17];
		ys[intConstants[206]] = intConstants[17];
		ys[intConstants[39]] = intConstants[17];
		ys[intConstants[207]] = intConstants[17];
		ys[intConstants[119]] = intConstants[17];
		ys[intConstants[208]] = intConstants[17];
		ys[intConstants[34]] = intConstants[17];
		ys[intConstants[209]] = intConstants[17];
		ys[intConstants[210]] = intConstants[17];
		ys[intConstants[211]] = intConstants[17];
		ys[intConstants[212]] = intConstants[17];
		ys[intConstants[213]] = intConstants[17];
		ys[intConstants[214]] = intConstants[17];
		ys[intConstants[215]] = intConstants[17];
		ys[intConstants[216]] = intConstants[17];
		ys[intConstants[217]] = intConstants[17];
		ys[intConstants[218]] = intConstants[17];
		ys[intConstants[219]] = intConstants[17];
		ys[intConstants[220]] = intConstants[17];
		ys[intConstants[48]] = intConstants[17];
		ys[intConstants[41]] = intConstants[17];
		ys[intConstants[105]] = intConstants[17];
		ys[intConstants[221]] = intConstants[17];
		ys[intConstants[222]] = intConstants[17];
		ys[intConstants[223]] = intConstants[17];
		ys[intConstants[117]] = intConstants[17];
		ys[intConstants[224]] = intConstants[17];
		ys[intConstants[225]] = intConstants[17];
		ys[intConstants[226]] = intConstants[17];
		ys[intConstants[227]] = intConstants[17];
		ys[intConstants[228]] = intConstants[17];
		ys[intConstants[229]] = intConstants[17];
		ys[intConstants[230]] = intConstants[17];
		ys[intConstants[79]] = intConstants[17];
		ys[intConstants[231]] = intConstants[17];
		ys[intConstants[232]] = intConstants[17];
		ys[intConstants[233]] = intConstants[17];
		ys[intConstants[234]] = intConstants[17];
		ys[intConstants[235]] = intConstants[17];
		// Any index that no assignment covers stays zero, as Java initialises new int arrays.
		nodeY = ys;
	}

	/**
	 * Builds the three buttons from the values at indices 1, 2 and 3 with this screen as callback;
	 * show rebuilds them with the same arguments, so a change here must be made there as well.
	 */
	public MapScreen() {
		startButton = new Button(EncodedStrings.startLabel, this, intConstants[1], null);
		nextButton = new Button(EncodedStrings.nextLabel, this, intConstants[2], null);
		backButton = new Button(emptyLabel, this, intConstants[3], null);
		// Starts with no node picked and no drag in progress.
		previousSelected = intConstants[4];
		// Comparing a table value with zero is how this class turns a table value into a boolean;
		// the same pattern sets the flags in handleInput and onEvent.
		followPlayer = intConstants[0] != 0;
	}

	/**
	 * Draws one frame. It clears the screen, scrolls by the camera and draws either the minimap or
	 * the node map, then resets the translation so the inherited paint draws in screen
	 * coordinates, and last overlays the selected-node text and the caption. hintShown starts at
	 * the value at index 0 and is set when any wall is drawn or World has a selection; it moves
	 * the node text and switches the status text for the caption.
	 */
	@Override
	public final void paint(ScaledGraphics scaledGraphics) {
		if (guardFlag != guardFlag) {
			int flag = guardFlag;
		}
		int hintShown = intConstants[0];
		// Fills the whole screen with the colour value at index 0 before either view draws, so
		// nothing from the last frame shows through.
		scaledGraphics.setColor(intConstants[0]);
		scaledGraphics.fillRect(intConstants[0], intConstants[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
		// The two translations add up: a fixed margin from the value at index 13, then minus the
		// camera, so a map point (x, y) lands on screen at x - posX plus the margin.
		scaledGraphics.translate(intConstants[13], intConstants[13]);
		scaledGraphics.translate(-posX, -posYLast);
		if (paused) {
			// The level image is drawn at the origin that initLayout computed, and every square
			// below uses the same origin so that it lines up with the image.
			scaledGraphics.drawImage(Level.levelImage, mapOriginX, mapOriginY, intConstants[0]);
			for (int idx = intConstants[0]; idx < World.monsters.size(); ++idx) {
				Monster monster;
				// World coordinates are divided by the value at index 9 to reach image pixels; for
				// instance, were that divisor 8, a monster at worldX 160 would be drawn 20 pixels
				// right of mapOriginX.
				int px = (monster = (Monster) World.monsters.elementAt(idx)).worldX / intConstants[9];
				int py = monster.worldY / intConstants[9];
				// The colour depends on monster depth against the player's cellWidth: more than
				// the value at index 5 below it gives one colour, more than that above it another,
				// and anything inside that band, edges included, the third.
				if (monster.depth < Unit.getInstance().cellWidth - intConstants[5]) {
					scaledGraphics.setColor(intConstants[14]);
				} else if (monster.depth > Unit.getInstance().cellWidth + intConstants[5]) {
					scaledGraphics.setColor(intConstants[15]);
				} else {
					scaledGraphics.setColor(intConstants[16]);
				}
				// Each mark is a square with a side equal to the value at index 18, moved back by
				// the value at index 17 so that it sits around the point; the marks below use the
				// same pattern.
				scaledGraphics.fillRect(mapOriginX + px - intConstants[17], mapOriginY + py - intConstants[17],
						intConstants[18], intConstants[18]);
			}
			// Skips actors with no owner and the actor that the player owns, because the player's
			// own marker is drawn separately after the loops.
			for (int idx = intConstants[0]; idx < World.actors.size(); ++idx) {
				Actor actor;
				if ((actor = (Actor) World.actors.elementAt(idx)).owner != null
						&& actor.owner != Unit.getInstance()) {
					int px = actor.owner.posX / intConstants[9];
					int py = actor.owner.posY / intConstants[9];
					// Blinks: the two squares are drawn only on ticks whose remainder modulo the
					// value at index 13 is below the value at index 19.
					if (MainCanvas.tickCount % intConstants[13] < intConstants[19]) {
						scaledGraphics.setColor(intConstants[20]);
						scaledGraphics.fillRect(mapOriginX + px - intConstants[5], mapOriginY + py - intConstants[5],
								intConstants[21], intConstants[21]);
						scaledGraphics.setColor(intConstants[22]);
						scaledGraphics.fillRect(mapOriginX + px - intConstants[17], mapOriginY + py - intConstants[17],
								intConstants[18], intConstants[18]);
					}
				}
			}
			World.getInstance();
			World.sortSprites();
			// Each wall gets an outer square, an inner square and markerImage, and any wall at all
			// sets hintShown, which swaps the status text for the caption later.
			for (int idx = intConstants[0]; idx < World.walls.size(); ++idx) {
				Unit wall;
				int px = (wall = (WallTile) World.walls.elementAt(idx)).posX / intConstants[9];
				int py = wall.posY / intConstants[9];
				scaledGraphics.setColor(intConstants[20]);
				scaledGraphics.fillRect(mapOriginX + px - intConstants[5], mapOriginY + py - intConstants[5],
						intConstants[21], intConstants[21]);
				scaledGraphics.setColor(intConstants[22]);
				scaledGraphics.fillRect(mapOriginX + px - intConstants[17], mapOriginY + py - intConstants[17],
						intConstants[18], intConstants[18]);
				scaledGraphics.drawImage(markerImage, mapOriginX + px, mapOriginY + py, intConstants[18]);
				hintShown = intConstants[17];
			}
			for (int idx = intConstants[0]; idx < Level.rects.size(); idx = (byte) (idx + intConstants[17])) {
				Rect rect;
				// Marks the centre of each rectangle: left plus right divided by the value at
				// index 5, then by the map scale at index 9, and the same for top and bottom.
				int px = ((rect = (Rect) Level.rects.elementAt(idx)).left + rect.right) / intConstants[5]
						/ intConstants[9];
				int py = (rect.top + rect.bottom) / intConstants[5] / intConstants[9];
				// Uses the same blink phase as the actor marks, so both kinds appear and disappear
				// together.
				if (MainCanvas.tickCount % intConstants[13] < intConstants[19]) {
					scaledGraphics.setColor(intConstants[0]);
					scaledGraphics.fillRect(mapOriginX + px - intConstants[5], mapOriginY + py - intConstants[5],
							intConstants[21], intConstants[21]);
					scaledGraphics.setColor(intConstants[20]);
					scaledGraphics.fillRect(mapOriginX + px - intConstants[17], mapOriginY + py - intConstants[17],
							intConstants[18], intConstants[18]);
				}
			}
			// Player marker: the outer square is drawn every frame, while the inner square blinks
			// on a separate test, a remainder above the value at index 21.
			int ux = Unit.getInstance().posX / intConstants[9];
			int uy = Unit.getInstance().posY / intConstants[9];
			scaledGraphics.setColor(intConstants[20]);
			scaledGraphics.fillRect(mapOriginX + ux - intConstants[5], mapOriginY + uy - intConstants[5], intConstants[21],
					intConstants[21]);
			if (MainCanvas.tickCount % intConstants[13] > intConstants[21]) {
				scaledGraphics.setColor(intConstants[23]);
				scaledGraphics.fillRect(mapOriginX + ux - intConstants[17], mapOriginY + uy - intConstants[17],
						intConstants[18], intConstants[18]);
			}
			// The cursor image is drawn in the translated map space, so it scrolls with the map.
			scaledGraphics.drawImage(shadowImage, cursorX - intConstants[5], posY, intConstants[0]);
			// Undoes both translations by subtracting the current offsets, so super.paint and all
			// the text below work in plain screen coordinates.
			scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
			super.paint(scaledGraphics);
			// The status text near the bottom edge appears only when no wall set hintShown during
			// this frame.
			if (hintShown == 0) {
				BitmapFont.fontLabel.drawString(scaledGraphics, Level.statusText, intConstants[13],
						MainCanvas.screenHeight - intConstants[24], intConstants[0]);
			}
		} else {
			// Picks the placement by which screen axes exceed the image: both, at the screen
			// centre; width only, at the top centre; height only, at the middle of the left edge;
			// otherwise at the top-left corner. Each case uses its matching anchor value.
			if (MainCanvas.screenWidth > imageWidth && MainCanvas.screenHeight > imageHeight) {
				scaledGraphics.drawImage(backgroundImage, MainCanvas.halfWidth, MainCanvas.halfHeight,
						Constants.tileSpan);
			} else if (MainCanvas.screenWidth > imageWidth) {
				scaledGraphics.drawImage(backgroundImage, MainCanvas.halfWidth, intConstants[0], Constants.baseX);
			} else if (MainCanvas.screenHeight > imageHeight) {
				scaledGraphics.drawImage(backgroundImage, intConstants[0], MainCanvas.halfHeight, Constants.barHeight);
			} else {
				scaledGraphics.drawImage(backgroundImage, intConstants[0], intConstants[0], intConstants[0]);
			}
			// Guards the lookups in Level.labels and nodeX; if levelIndex is out of range, no
			// frame or label is drawn, but the cursor still is. It assumes nodeX is at least as
			// long as Level.labels.
			if (Level.levelIndex < Level.labels.length && Level.levelIndex >= 0) {
				int align = intConstants[0];
				// A node whose x and y both equal the value at index 17 gets no frame and no
				// current-level label, and align keeps the value at index 0.
				if (nodeX[Level.levelIndex] != intConstants[17] || nodeY[Level.levelIndex] != intConstants[17]) {
					// Alignment comes from x: left of the value at index 25 gives the value at
					// index 0, right of the value at index 26 gives the value at index 17, and
					// between them the value at index 5; the two later labels reuse this test.
					align = nodeX[Level.levelIndex] < intConstants[25] ? intConstants[0]
							: nodeX[Level.levelIndex] > intConstants[26] ? intConstants[17] : intConstants[5];
					MainCanvas.drawFrame(nodeX[Level.levelIndex] + offsetX, nodeY[Level.levelIndex] + mapOffsetY,
							scaledGraphics, intConstants[0] != 0);
				}
				// labelTop remembers the y of the label already drawn, so that the selectedNode
				// label further down can be moved away from it.
				int labelTop = intConstants[0];
				// A selection from World takes precedence: its label and marker replace the label
				// of the current level.
				if (selectedIndex >= 0) {
					int align2 = nodeX[selectedIndex] < intConstants[25] ? intConstants[0]
							: nodeX[selectedIndex] > intConstants[26] ? intConstants[17] : intConstants[5];
					BitmapFont.fontLabel.drawStringWithFont(scaledGraphics, Level.labels[selectedIndex],
							nodeX[selectedIndex] + offsetX, nodeY[selectedIndex] + mapOffsetY - intConstants[6],
							align2, BitmapFont.fontNote);
					scaledGraphics.drawImage(markerImage, nodeX[selectedIndex] + offsetX, nodeY[selectedIndex] + mapOffsetY,
							intConstants[18]);
					hintShown = intConstants[17];
					// Records the label line, the node y less the value at index 6, without
					// mapOffsetY; the overlap test below compares it with values also taken before
					// that offset.
					labelTop = nodeY[selectedIndex] - intConstants[6];
				} else if (nodeX[Level.levelIndex] != intConstants[17] || nodeY[Level.levelIndex] != intConstants[17]) {
					labelTop = nodeY[Level.levelIndex] - intConstants[6];
					BitmapFont.fontHint.drawStringWithFont(scaledGraphics, Level.labels[Level.levelIndex],
							nodeX[Level.levelIndex] + offsetX, nodeY[Level.levelIndex] + mapOffsetY - intConstants[6],
							align, BitmapFont.fontNote);
				}
				// Marks the node of each Upgrade in the player's cameraRef list, using maxLevel as
				// the node index and skipping values outside nodeX.
				for (int idx = intConstants[0]; idx < Unit.getInstance().cameraRef.size(); ++idx) {
					Upgrade upgrade;
					if ((upgrade = (Upgrade) Unit.getInstance().cameraRef.elementAt(idx)).maxLevel >= 0
							&& upgrade.maxLevel < nodeX.length) {
						scaledGraphics.drawImage(markerImage, nodeX[upgrade.maxLevel] + offsetX,
								nodeY[upgrade.maxLevel] + mapOffsetY, intConstants[18]);
					}
				}
				// Draws the selectedNode label only when that node is not already labelled: it is
				// compared with the level node when World has no selection, and with selectedIndex
				// otherwise.
				if (selectedNode >= 0
						&& (selectedIndex < 0 && Level.levelIndex != selectedNode
								|| selectedIndex >= 0 && selectedNode != selectedIndex)) {
					int align3 = nodeX[selectedNode] < intConstants[25] ? intConstants[0]
							: nodeX[selectedNode] > intConstants[26] ? intConstants[17] : intConstants[5];
					int nx = nodeX[selectedNode];
					int ty;
					// Moves the label off labelTop. Example: with labelTop 100 and ty 110, a gap
					// of 10 under the value at index 27 moves ty to 150; with ty 97, a gap of 3
					// under the value at index 6 moves it to 92.
					if ((ty = nodeY[selectedNode] - intConstants[6]) > labelTop && ty - labelTop < intConstants[27]) {
						ty += 40;
					}
					if (ty < labelTop && labelTop - ty < intConstants[6]) {
						ty -= 5;
					}
					BitmapFont.fontHint.drawStringWithFont(scaledGraphics, Level.labels[selectedNode], nx + offsetX,
							ty + mapOffsetY, align3, BitmapFont.fontNote);
				}
			}
			// The cursor is drawn after the labels so that it stays on top of them.
			scaledGraphics.drawImage(shadowImage, cursorX - intConstants[5], posY, intConstants[0]);
			scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
			// The inherited paint runs in screen coordinates in both branches, after the
			// translation reset.
			super.paint(scaledGraphics);
		}
		// The test is strictly above zero, so node 0 never gets this text; its y is the value at
		// index 28 when hintShown is set and the value at index 21 otherwise.
		if (selectedNode > 0) {
			int textY = hintShown != 0 ? intConstants[28] : intConstants[21];
			BitmapFont.fontHint.drawStringWithFont(scaledGraphics,
					new StringBuilder(labelPrefix).append(selectedNode).toString(), intConstants[21], textY,
					intConstants[0], BitmapFont.fontNote);
		}
		// When a wall or a World selection set hintShown, a marker and the caption go in the
		// top-left corner of the screen.
		if (hintShown != 0) {
			scaledGraphics.drawImage(markerImage, intConstants[13], intConstants[13], intConstants[18]);
			BitmapFont.fontLabel.drawString(scaledGraphics, EncodedStrings.caption, intConstants[6], intConstants[21],
					intConstants[0]);
		}
	}

	/**
	 * Sets every string field from an encoded byte array through decodeString; it must finish
	 * before decodeIntConstants runs. A checksum mismatch gives an empty string, so a bad
	 * encodedConstants would leave intConstants empty and the static block would fail on its first
	 * index.
	 */
	private static void initStrings() {
		if (guardFlag != guardFlag) {
			int flag = guardFlag;
		}
		emptyLabel = decodeString(new byte[] { });
		byte[] backgroundBytes = new byte[9];
		backgroundBytes[0] = -62;
		backgroundBytes[1] = 80;
		backgroundBytes[2] = 67;
		backgroundBytes[3] = -108;
		backgroundBytes[4] = 110;
		backgroundBytes[5] = -23;
		backgroundBytes[6] = 60;
		backgroundBytes[7] = 48;
		backgroundImageName = decodeString(backgroundBytes);
		markerImageName = decodeString(new byte[] { });
		shadowImageName = decodeString(new byte[] { });
		labelPrefix = decodeString(new byte[] { });
		// Array elements that are never assigned stay zero, as Java initialises new arrays, and
		// the decoder reads them like any other byte.
		byte[] constantBytes = new byte[1141];
		constantBytes[0] = -19;
		constantBytes[1] = -55;
		constantBytes[2] = -48;
		constantBytes[3] = 98;
		constantBytes[4] = -2;
		constantBytes[5] = 127;
		constantBytes[6] = -48;
		constantBytes[7] = 66;
		constantBytes[8] = -120;
		constantBytes[9] = -72;
		constantBytes[10] = 65;
		constantBytes[11] = 60;
		constantBytes[12] = -40;
		constantBytes[13] = -44;
		constantBytes[14] = 55;
		constantBytes[15] = 82;
		constantBytes[16] = 11;
		constantBytes[17] = -37;
		constantBytes[18] = 108;
		constantBytes[19] = -17;
		constantBytes[20] = -115;
		constantBytes[21] = 18;
		constantBytes[22] = -60;
		constantBytes[23] = 50;
		constantBytes[24] = -17;
		constantBytes[25] = 79;
		constantBytes[26] = -48;
		constantBytes[27] = -17;
		constantBytes[28] = -19;
		constantBytes[29] = 93;
		constantBytes[30] = 5;
		constantBytes[31] = 2;
		constantBytes[32] = 77;
		constantBytes[33] = 105;
		constantBytes[34] = 92;
		constantBytes[35] = -126;
		constantBytes[36] = 30;
		constantBytes[37] = -33;
		constantBytes[38] = 93;
		constantBytes[39] = 33;
		constantBytes[40] = 16;
		constantBytes[41] = -40;
		constantBytes[42] = -37;
		constantBytes[43] = -97;
		constantBytes[44] = -67;
		constantBytes[45] = 109;
		constantBytes[46] = 35;
		constantBytes[47] = -14;
		constantBytes[48] = -99;
		constantBytes[49] = -70;
		constantBytes[50] = -84;
		constantBytes[51] = -46;
		constantBytes[52] = 110;
		constantBytes[53] = -116;
		constantBytes[54] = -21;
		constantBytes[55] = 17;
		constantBytes[56] = -64;
		constantBytes[57] = 41;
		constantBytes[58] = -25;
		constantBytes[59] = 79;
		constantBytes[60] = -115;
		constantBytes[61] = 61;
		constantBytes[62] = 93;
		constantBytes[63] = -94;
		constantBytes[64] = 111;
		constantBytes[65] = 35;
		constantBytes[66] = -18;
		constantBytes[67] = 88;
		constantBytes[68] = -8;
		constantBytes[69] = -27;
		constantBytes[70] = 21;
		constantBytes[71] = -126;
		constantBytes[72] = 127;
		constantBytes[73] = 120;
		constantBytes[74] = 1;
		constantBytes[75] = 127;
		constantBytes[76] = -104;
		constantBytes[77] = -126;
		constantBytes[78] = 52;
		constantBytes[79] = 77;
		constantBytes[80] = -3;
		constantBytes[81] = -39;
		constantBytes[82] = -32;
		constantBytes[83] = 114;
		constantBytes[84] = -113;
		constantBytes[85] = 111;
		constantBytes[86] = -59;
		constantBytes[87] = -79;
		constantBytes[88] = 99;
		constantBytes[89] = 72;
		constantBytes[90] = 81;
		constantBytes[91] = 47;
		constantBytes[92] = 37;
		constantBytes[93] = -99;
		constantBytes[94] = 4;
		constantBytes[95] = -99;
		constantBytes[96] = -50;
		constantBytes[97] = -24;
		constantBytes[98] = 77;
		constantBytes[99] = 3;
		constantBytes[100] = -34;
		constantBytes[101] = 31;
		constantBytes[102] = -75;
		constantBytes[103] = -28;
		constantBytes[104] = 80;
		constantBytes[105] = -104;
		constantBytes[106] = -28;
		constantBytes[108] = -3;
		constantBytes[109] = -83;
		constantBytes[110] = 23;
		constantBytes[111] = 50;
		constantBytes[112] = -98;
		constantBytes[113] = -72;
		constantBytes[115] = -110;
		constantBytes[116] = 46;
		constantBytes[117] = 60;
		constantBytes[118] = 101;
		constantBytes[119] = -47;
		constantBytes[121] = -116;
		constantBytes[122] = -15;
		constantBytes[123] = -113;
		constantBytes[124] = -51;
		constantBytes[125] = 62;
		constantBytes[126] = -97;
		constantBytes[127] = -30;
		constantBytes[128] = 109;
		constantBytes[129] = 73;
		constantBytes[130] = 114;
		constantBytes[131] = -30;
		constantBytes[132] = 126;
		constantBytes[133] = -1;
		constantBytes[134] = 67;
		constantBytes[135] = 1;
		constantBytes[136] = -16;
		constantBytes[137] = 19;
		constantBytes[138] = -15;
		constantBytes[139] = -65;
		constantBytes[140] = -99;
		constantBytes[141] = 13;
		constantBytes[142] = 75;
		constantBytes[143] = -46;
		constantBytes[144] = -67;
		constantBytes[145] = -103;
		constantBytes[146] = -111;
		constantBytes[147] = 50;
		constantBytes[148] = 78;
		constantBytes[149] = -81;
		constantBytes[150] = 15;
		constantBytes[151] = 113;
		constantBytes[152] = -96;
		constantBytes[153] = 9;
		constantBytes[154] = -47;
		constantBytes[155] = 111;
		constantBytes[156] = 109;
		constantBytes[157] = -35;
		constantBytes[158] = -59;
		constantBytes[159] = 34;
		constantBytes[160] = -51;
		constantBytes[161] = -23;
		constantBytes[162] = -16;
		constantBytes[163] = -1;
		constantBytes[164] = -98;
		constantBytes[165] = 95;
		constantBytes[166] = -11;
		constantBytes[167] = -7;
		constantBytes[168] = -112;
		constantBytes[169] = 88;
		constantBytes[170] = 97;
		constantBytes[171] = 17;
		constantBytes[172] = 61;
		constantBytes[173] = -19;
		constantBytes[174] = 87;
		constantBytes[175] = -79;
		constantBytes[176] = -100;
		constantBytes[177] = 57;
		constantBytes[178] = -64;
		constantBytes[179] = 82;
		constantBytes[180] = -88;
		constantBytes[181] = 107;
		constantBytes[182] = -91;
		constantBytes[183] = -111;
		constantBytes[184] = 64;
		constantBytes[185] = 110;
		constantBytes[186] = 61;
		constantBytes[187] = -49;
		constantBytes[188] = 13;
		constantBytes[189] = -67;
		constantBytes[190] = 101;
		constantBytes[191] = -116;
		constantBytes[192] = 45;
		constantBytes[193] = 9;
		constantBytes[194] = 16;
		constantBytes[195] = -1;
		constantBytes[196] = -70;
		constantBytes[197] = 63;
		constantBytes[198] = -107;
		constantBytes[199] = -63;
		constantBytes[200] = -13;
		constantBytes[201] = 127;
		constantBytes[202] = -127;
		constantBytes[203] = -1;
		constantBytes[204] = -35;
		constantBytes[205] = -64;
		constantBytes[206] = -9;
		constantBytes[207] = 18;
		constantBytes[208] = 125;
		constantBytes[209] = 80;
		constantBytes[210] = 96;
		constantBytes[211] = -14;
		constantBytes[212] = 14;
		constantBytes[213] = -83;
		constantBytes[214] = -47;
		constantBytes[215] = 49;
		constantBytes[216] = -32;
		constantBytes[217] = -56;
		constantBytes[218] = -38;
		constantBytes[219] = -81;
		constantBytes[220] = -83;
		constantBytes[221] = 29;
		constantBytes[222] = -123;
		constantBytes[223] = 111;
		constantBytes[224] = -115;
		constantBytes[225] = -87;
		constantBytes[226] = -80;
		constantBytes[227] = -97;
		constantBytes[228] = -27;
		constantBytes[229] = -97;
		constantBytes[230] = 53;
		constantBytes[231] = 97;
		constantBytes[232] = -53;
		constantBytes[233] = 24;
		constantBytes[234] = 33;
		constantBytes[235] = 95;
		constantBytes[236] = -72;
		constantBytes[237] = -106;
		constantBytes[238] = -105;
		constantBytes[239] = -78;
		constantBytes[240] = -35;
		constantBytes[241] = 52;
		constantBytes[242] = 34;
		constantBytes[243] = 18;
		constantBytes[244] = -82;
		constantBytes[245] = 79;
		constantBytes[246] = -10;
		constantBytes[247] = 81;
		constantBytes[248] = -128;
		constantBytes[249] = 105;
		constantBytes[250] = 121;
		constantBytes[251] = 15;
		constantBytes[252] = 77;
		constantBytes[253] = -4;
		constantBytes[254] = -116;
		constantBytes[255] = 98;
		constantBytes[256] = -19;
		constantBytes[257] = -54;
		constantBytes[258] = -5;
		constantBytes[259] = 98;
		constantBytes[260] = -2;
		constantBytes[261] = 127;
		constantBytes[262] = -59;
		constantBytes[263] = -127;
		constantBytes[264] = 112;
		constantBytes[265] = -71;
		constantBytes[266] = 107;
		constantBytes[267] = 63;
		constantBytes[268] = 29;
		constantBytes[269] = -116;
		constantBytes[270] = -28;
		constantBytes[271] = 82;
		constantBytes[272] = 61;
		constantBytes[273] = 26;
		constantBytes[274] = -23;
		constantBytes[275] = -78;
		constantBytes[276] = -50;
		constantBytes[277] = 47;
		constantBytes[278] = -112;
		constantBytes[279] = -15;
		constantBytes[280] = 32;
		constantBytes[281] = -119;
		constantBytes[282] = 76;
		constantBytes[283] = -17;
		constantBytes[284] = -19;
		constantBytes[285] = 93;
		constantBytes[286] = -117;
		constantBytes[287] = 2;
		constantBytes[288] = 77;
		constantBytes[289] = 105;
		constantBytes[290] = 91;
		constantBytes[291] = -126;
		constantBytes[292] = 30;
		constantBytes[293] = -33;
		constantBytes[294] = -85;
		constantBytes[295] = 33;
		constantBytes[296] = 16;
		constantBytes[297] = -40;
		constantBytes[298] = -41;
		constantBytes[299] = -97;
		constantBytes[300] = -67;
		constantBytes[301] = 109;
		constantBytes[302] = 28;
		constantBytes[303] = -14;
		constantBytes[304] = -99;
		constantBytes[305] = -71;
		constantBytes[306] = 105;
		constantBytes[307] = -46;
		constantBytes[308] = 110;
		constantBytes[309] = -113;
		constantBytes[310] = 4;
		constantBytes[311] = 17;
		constantBytes[312] = -64;
		constantBytes[313] = 40;
		constantBytes[314] = 9;
		constantBytes[315] = 79;
		constantBytes[316] = -115;
		constantBytes[317] = 61;
		constantBytes[318] = -28;
		constantBytes[319] = 126;
		constantBytes[320] = -83;
		constantBytes[321] = -119;
		constantBytes[322] = -112;
		constantBytes[323] = -55;
		constantBytes[324] = -66;
		constantBytes[325] = -65;
		constantBytes[326] = 21;
		constantBytes[327] = 118;
		constantBytes[328] = -80;
		constantBytes[329] = 120;
		constantBytes[330] = 1;
		constantBytes[331] = -50;
		constantBytes[332] = 93;
		constantBytes[333] = -51;
		constantBytes[334] = 119;
		constantBytes[335] = -87;
		constantBytes[336] = -3;
		constantBytes[337] = -39;
		constantBytes[338] = -32;
		constantBytes[339] = -61;
		constantBytes[340] = -114;
		constantBytes[341] = 111;
		constantBytes[342] = -59;
		constantBytes[343] = -83;
		constantBytes[344] = 96;
		constantBytes[345] = 72;
		constantBytes[346] = 81;
		constantBytes[347] = 82;
		constantBytes[348] = 45;
		constantBytes[349] = -99;
		constantBytes[350] = 71;
		constantBytes[351] = -128;
		constantBytes[352] = -74;
		constantBytes[353] = 41;
		constantBytes[354] = 48;
		constantBytes[355] = 66;
		constantBytes[356] = -103;
		constantBytes[357] = 122;
		constantBytes[358] = -75;
		constantBytes[359] = -31;
		constantBytes[360] = 80;
		constantBytes[361] = 95;
		constantBytes[362] = -2;
		constantBytes[363] = -33;
		constantBytes[364] = -3;
		constantBytes[365] = -83;
		constantBytes[366] = -9;
		constantBytes[367] = 50;
		constantBytes[368] = 93;
		constantBytes[369] = 122;
		constantBytes[370] = 42;
		constantBytes[371] = -110;
		constantBytes[372] = 46;
		constantBytes[373] = -49;
		constantBytes[374] = 66;
		constantBytes[375] = -47;
		constantBytes[377] = -23;
		constantBytes[378] = 33;
		constantBytes[379] = -113;
		constantBytes[380] = -51;
		constantBytes[381] = 125;
		constantBytes[382] = 5;
		constantBytes[383] = -30;
		constantBytes[384] = 109;
		constantBytes[385] = 73;
		constantBytes[386] = -116;
		constantBytes[387] = -30;
		constantBytes[388] = 126;
		constantBytes[389] = -4;
		constantBytes[390] = 73;
		constantBytes[391] = 1;
		constantBytes[392] = -16;
		constantBytes[393] = 56;
		constantBytes[394] = -26;
		constantBytes[395] = -65;
		constantBytes[396] = -99;
		constantBytes[397] = 12;
		constantBytes[398] = 122;
		constantBytes[399] = -46;
		constantBytes[400] = -67;
		constantBytes[401] = -103;
		constantBytes[402] = 122;
		constantBytes[403] = 50;
		constantBytes[404] = 78;
		constantBytes[405] = -84;
		constantBytes[406] = 47;
		constantBytes[407] = 113;
		constantBytes[408] = -96;
		constantBytes[409] = 8;
		constantBytes[410] = 56;
		constantBytes[411] = 111;
		constantBytes[412] = 109;
		constantBytes[413] = -35;
		constantBytes[414] = 65;
		constantBytes[415] = -126;
		constantBytes[416] = -51;
		constantBytes[417] = -23;
		constantBytes[418] = 20;
		constantBytes[419] = 2;
		constantBytes[420] = -98;
		constantBytes[421] = 95;
		constantBytes[422] = -38;
		constantBytes[423] = -95;
		constantBytes[424] = -112;
		constantBytes[425] = 88;
		constantBytes[426] = -10;
		constantBytes[427] = 31;
		constantBytes[428] = 61;
		constantBytes[429] = -19;
		constantBytes[430] = -115;
		constantBytes[431] = 114;
		constantBytes[432] = 29;
		constantBytes[433] = 57;
		constantBytes[434] = 93;
		constantBytes[435] = 82;
		constantBytes[436] = -18;
		constantBytes[437] = 15;
		constantBytes[438] = -120;
		constantBytes[439] = -111;
		constantBytes[440] = 64;
		constantBytes[441] = -88;
		constantBytes[442] = -13;
		constantBytes[443] = 73;
		constantBytes[444] = 13;
		constantBytes[445] = -67;
		constantBytes[446] = 39;
		constantBytes[447] = 14;
		constantBytes[448] = 45;
		constantBytes[449] = 9;
		constantBytes[450] = 16;
		constantBytes[451] = -32;
		constantBytes[452] = -112;
		constantBytes[453] = 63;
		constantBytes[454] = -107;
		constantBytes[455] = -63;
		constantBytes[456] = 77;
		constantBytes[457] = -8;
		constantBytes[458] = -127;
		constantBytes[459] = -1;
		constantBytes[460] = 31;
		constantBytes[461] = 18;
		constantBytes[462] = -9;
		constantBytes[463] = 18;
		constantBytes[464] = 125;
		constantBytes[465] = 15;
		constantBytes[466] = 96;
		constantBytes[467] = -14;
		constantBytes[468] = 14;
		constantBytes[469] = 62;
		constantBytes[470] = 69;
		constantBytes[471] = 49;
		constantBytes[472] = -32;
		constantBytes[473] = -100;
		constantBytes[474] = -47;
		constantBytes[475] = -81;
		constantBytes[476] = -83;
		constantBytes[477] = -51;
		constantBytes[478] = -57;
		constantBytes[479] = -62;
		constantBytes[480] = -115;
		constantBytes[481] = -6;
		constantBytes[482] = -80;
		constantBytes[483] = -62;
		constantBytes[484] = 94;
		constantBytes[485] = 41;
		constantBytes[486] = 53;
		constantBytes[487] = 97;
		constantBytes[488] = -48;
		constantBytes[489] = 78;
		constantBytes[490] = 33;
		constantBytes[491] = 95;
		constantBytes[492] = 125;
		constantBytes[493] = -2;
		constantBytes[494] = -105;
		constantBytes[495] = -78;
		constantBytes[496] = -35;
		constantBytes[497] = -117;
		constantBytes[498] = -128;
		constantBytes[499] = 18;
		constantBytes[500] = -82;
		constantBytes[501] = -35;
		constantBytes[502] = -27;
		constantBytes[503] = 81;
		constantBytes[504] = -128;
		constantBytes[505] = 61;
		constantBytes[506] = 113;
		constantBytes[507] = 15;
		constantBytes[508] = 77;
		constantBytes[509] = -65;
		constantBytes[510] = 52;
		constantBytes[511] = 98;
		constantBytes[512] = -19;
		constantBytes[513] = -55;
		constantBytes[514] = 26;
		constantBytes[515] = 98;
		constantBytes[516] = -2;
		constantBytes[517] = 127;
		constantBytes[518] = -109;
		constantBytes[519] = 31;
		constantBytes[520] = 112;
		constantBytes[521] = -72;
		constantBytes[522] = 65;
		constantBytes[523] = -3;
		constantBytes[524] = -109;
		constantBytes[525] = -115;
		constantBytes[526] = 55;
		constantBytes[527] = 82;
		constantBytes[528] = 5;
		constantBytes[529] = 25;
		constantBytes[530] = 32;
		constantBytes[531] = -78;
		constantBytes[532] = 7;
		constantBytes[533] = 47;
		constantBytes[534] = -123;
		constantBytes[535] = -15;
		constantBytes[536] = -29;
		constantBytes[537] = 51;
		constantBytes[538] = -111;
		constantBytes[539] = -17;
		constantBytes[540] = -19;
		constantBytes[541] = -105;
		constantBytes[542] = 7;
		constantBytes[543] = 2;
		constantBytes[544] = 76;
		constantBytes[545] = 68;
		constantBytes[546] = 112;
		constantBytes[547] = -126;
		constantBytes[548] = 30;
		constantBytes[549] = -30;
		constantBytes[550] = -61;
		constantBytes[551] = 33;
		constantBytes[552] = 16;
		constantBytes[553] = -40;
		constantBytes[554] = 61;
		constantBytes[555] = -97;
		constantBytes[556] = -67;
		constantBytes[557] = 109;
		constantBytes[558] = -107;
		constantBytes[559] = 65;
		constantBytes[560] = -99;
		constantBytes[561] = -71;
		constantBytes[562] = 64;
		constantBytes[563] = 21;
		constantBytes[564] = 110;
		constantBytes[565] = -113;
		constantBytes[566] = 34;
		constantBytes[567] = 60;
		constantBytes[568] = -64;
		constantBytes[569] = 40;
		constantBytes[570] = 49;
		constantBytes[571] = 8;
		constantBytes[572] = -115;
		constantBytes[573] = 61;
		constantBytes[574] = -89;
		constantBytes[575] = -3;
		constantBytes[576] = -83;
		constantBytes[577] = -119;
		constantBytes[578] = -112;
		constantBytes[579] = -30;
		constantBytes[580] = -66;
		constantBytes[581] = -65;
		constantBytes[582] = 21;
		constantBytes[584] = -80;
		constantBytes[585] = 120;
		constantBytes[586] = 1;
		constantBytes[587] = -31;
		constantBytes[588] = 93;
		constantBytes[589] = -51;
		constantBytes[590] = 119;
		constantBytes[591] = -48;
		constantBytes[592] = -3;
		constantBytes[593] = -39;
		constantBytes[594] = -33;
		constantBytes[595] = -127;
		constantBytes[596] = -114;
		constantBytes[597] = 111;
		constantBytes[598] = -59;
		constantBytes[599] = -14;
		constantBytes[600] = 96;
		constantBytes[601] = 72;
		constantBytes[602] = 82;
		constantBytes[603] = 81;
		constantBytes[604] = 45;
		constantBytes[605] = -99;
		constantBytes[606] = 71;
		constantBytes[607] = 6;
		constantBytes[608] = 13;
		constantBytes[609] = 41;
		constantBytes[610] = 48;
		constantBytes[611] = -99;
		constantBytes[612] = -34;
		constantBytes[613] = 31;
		constantBytes[614] = -75;
		constantBytes[615] = -89;
		constantBytes[616] = 80;
		constantBytes[617] = -104;
		constantBytes[618] = -95;
		constantBytes[619] = -105;
		constantBytes[620] = -3;
		constantBytes[621] = -83;
		constantBytes[622] = 23;
		constantBytes[623] = 123;
		constantBytes[624] = 93;
		constantBytes[625] = 121;
		constantBytes[627] = 72;
		constantBytes[628] = 46;
		constantBytes[629] = -49;
		constantBytes[630] = 101;
		constantBytes[631] = -102;
		constantBytes[633] = -24;
		constantBytes[634] = -15;
		constantBytes[635] = -61;
		constantBytes[636] = -51;
		constantBytes[637] = 125;
		constantBytes[638] = -25;
		constantBytes[639] = -81;
		constantBytes[640] = 109;
		constantBytes[641] = 73;
		constantBytes[642] = 80;
		constantBytes[643] = 51;
		constantBytes[644] = 126;
		constantBytes[645] = -1;
		constantBytes[646] = 85;
		constantBytes[647] = 81;
		constantBytes[648] = -16;
		constantBytes[649] = 56;
		constantBytes[650] = -63;
		constantBytes[651] = 12;
		constantBytes[652] = -99;
		constantBytes[653] = 13;
		constantBytes[654] = -73;
		constantBytes[655] = -90;
		constantBytes[656] = -67;
		constantBytes[657] = -103;
		constantBytes[658] = -96;
		constantBytes[659] = -99;
		constantBytes[660] = 78;
		constantBytes[661] = -81;
		constantBytes[662] = 5;
		constantBytes[663] = 39;
		constantBytes[664] = -96;
		constantBytes[665] = 8;
		constantBytes[666] = 17;
		constantBytes[667] = -40;
		constantBytes[668] = 109;
		constantBytes[669] = -35;
		constantBytes[670] = -121;
		constantBytes[671] = -5;
		constantBytes[672] = -51;
		constantBytes[673] = -23;
		constantBytes[674] = -16;
		constantBytes[675] = -89;
		constantBytes[676] = -98;
		constantBytes[677] = 95;
		constantBytes[678] = -11;
		constantBytes[679] = -4;
		constantBytes[680] = -112;
		constantBytes[681] = 88;
		constantBytes[682] = 97;
		constantBytes[683] = -95;
		constantBytes[684] = 61;
		constantBytes[685] = -19;
		constantBytes[686] = 87;
		constantBytes[687] = 13;
		constantBytes[688] = 29;
		constantBytes[689] = 57;
		constantBytes[690] = -64;
		constantBytes[691] = -14;
		constantBytes[692] = -18;
		constantBytes[693] = 15;
		constantBytes[694] = -91;
		constantBytes[695] = -16;
		constantBytes[696] = 64;
		constantBytes[697] = -88;
		constantBytes[698] = -79;
		constantBytes[699] = 109;
		constantBytes[700] = 13;
		constantBytes[701] = -67;
		constantBytes[702] = 39;
		constantBytes[703] = 71;
		constantBytes[704] = 45;
		constantBytes[705] = 9;
		constantBytes[706] = 16;
		constantBytes[707] = 28;
		constantBytes[708] = 62;
		constantBytes[709] = 63;
		constantBytes[710] = -107;
		constantBytes[711] = -90;
		constantBytes[712] = 48;
		constantBytes[713] = -8;
		constantBytes[714] = -127;
		constantBytes[715] = 87;
		constantBytes[716] = -35;
		constantBytes[717] = 77;
		constantBytes[718] = -9;
		constantBytes[719] = 123;
		constantBytes[720] = 125;
		constantBytes[721] = 89;
		constantBytes[722] = 96;
		constantBytes[723] = 72;
		constantBytes[724] = 14;
		constantBytes[725] = -17;
		constantBytes[726] = 69;
		constantBytes[727] = 90;
		constantBytes[728] = -32;
		constantBytes[729] = -56;
		constantBytes[730] = -47;
		constantBytes[731] = 3;
		constantBytes[732] = -83;
		constantBytes[733] = 29;
		constantBytes[734] = -57;
		constantBytes[735] = -81;
		constantBytes[736] = -115;
		constantBytes[737] = -87;
		constantBytes[738] = -80;
		constantBytes[739] = 116;
		constantBytes[740] = 94;
		constantBytes[741] = -97;
		constantBytes[742] = 53;
		constantBytes[743] = 17;
		constantBytes[744] = -48;
		constantBytes[745] = 24;
		constantBytes[746] = 33;
		constantBytes[747] = -50;
		constantBytes[748] = 125;
		constantBytes[749] = 45;
		constantBytes[750] = -105;
		constantBytes[751] = 33;
		constantBytes[752] = -35;
		constantBytes[753] = -7;
		constantBytes[754] = -128;
		constantBytes[755] = -100;
		constantBytes[756] = -82;
		constantBytes[757] = 79;
		constantBytes[758] = -27;
		constantBytes[759] = 38;
		constantBytes[760] = -128;
		constantBytes[761] = 104;
		constantBytes[762] = 113;
		constantBytes[763] = -105;
		constantBytes[764] = 77;
		constantBytes[765] = -3;
		constantBytes[766] = 103;
		constantBytes[767] = -5;
		constantBytes[768] = -19;
		constantBytes[769] = -55;
		constantBytes[770] = -48;
		constantBytes[771] = -24;
		constantBytes[772] = -2;
		constantBytes[773] = 127;
		constantBytes[774] = -43;
		constantBytes[775] = -6;
		constantBytes[776] = 112;
		constantBytes[777] = -72;
		constantBytes[778] = 65;
		constantBytes[779] = -93;
		constantBytes[780] = 29;
		constantBytes[781] = -115;
		constantBytes[782] = 55;
		constantBytes[783] = -51;
		constantBytes[784] = 61;
		constantBytes[785] = 25;
		constantBytes[786] = 32;
		constantBytes[787] = -16;
		constantBytes[788] = 78;
		constantBytes[789] = 47;
		constantBytes[790] = -123;
		constantBytes[791] = -15;
		constantBytes[792] = -30;
		constantBytes[793] = 9;
		constantBytes[794] = -111;
		constantBytes[795] = -17;
		constantBytes[796] = -19;
		constantBytes[797] = 31;
		constantBytes[798] = -123;
		constantBytes[799] = 2;
		constantBytes[800] = 77;
		constantBytes[801] = 105;
		constantBytes[802] = 14;
		constantBytes[803] = 31;
		constantBytes[804] = 30;
		constantBytes[805] = -33;
		constantBytes[806] = 117;
		constantBytes[807] = -29;
		constantBytes[808] = -108;
		constantBytes[809] = -40;
		constantBytes[810] = -31;
		constantBytes[811] = -97;
		constantBytes[812] = 127;
		constantBytes[813] = -24;
		constantBytes[814] = -41;
		constantBytes[815] = -14;
		constantBytes[816] = -99;
		constantBytes[817] = 123;
		constantBytes[818] = -7;
		constantBytes[819] = -46;
		constantBytes[820] = 110;
		constantBytes[821] = -113;
		constantBytes[822] = 99;
		constantBytes[823] = -103;
		constantBytes[824] = -64;
		constantBytes[825] = 40;
		constantBytes[826] = 49;
		constantBytes[827] = -115;
		constantBytes[828] = 6;
		constantBytes[829] = 61;
		constantBytes[830] = -89;
		constantBytes[831] = -94;
		constantBytes[832] = 111;
		constantBytes[833] = 3;
		constantBytes[834] = -112;
		constantBytes[835] = 34;
		constantBytes[836] = -66;
		constantBytes[837] = -3;
		constantBytes[838] = -104;
		constantBytes[839] = 65;
		constantBytes[840] = -80;
		constantBytes[841] = 120;
		constantBytes[842] = 67;
		constantBytes[843] = -14;
		constantBytes[844] = 93;
		constantBytes[845] = -51;
		constantBytes[846] = 119;
		constantBytes[847] = 80;
		constantBytes[848] = 114;
		constantBytes[849] = -39;
		constantBytes[850] = -32;
		constantBytes[851] = 114;
		constantBytes[852] = -56;
		constantBytes[853] = 31;
		constantBytes[854] = -59;
		constantBytes[855] = -79;
		constantBytes[856] = 96;
		constantBytes[857] = -114;
		constantBytes[858] = -30;
		constantBytes[859] = 47;
		constantBytes[860] = 45;
		constantBytes[861] = -99;
		constantBytes[862] = 5;
		constantBytes[863] = -16;
		constantBytes[864] = 13;
		constantBytes[865] = 41;
		constantBytes[866] = 48;
		constantBytes[868] = 107;
		constantBytes[869] = 31;
		constantBytes[870] = -75;
		constantBytes[871] = -31;
		constantBytes[872] = -110;
		constantBytes[873] = 34;
		constantBytes[874] = -95;
		constantBytes[875] = -33;
		constantBytes[876] = -3;
		constantBytes[877] = -17;
		constantBytes[878] = 120;
		constantBytes[879] = 50;
		constantBytes[880] = 93;
		constantBytes[881] = 121;
		constantBytes[882] = 126;
		constantBytes[883] = -6;
		constantBytes[884] = 46;
		constantBytes[885] = -49;
		constantBytes[886] = 101;
		constantBytes[887] = 19;
		constantBytes[888] = -23;
		constantBytes[889] = -24;
		constantBytes[890] = -15;
		constantBytes[891] = -113;
		constantBytes[892] = 15;
		constantBytes[893] = -42;
		constantBytes[894] = -25;
		constantBytes[895] = -30;
		constantBytes[896] = 109;
		constantBytes[897] = -117;
		constantBytes[898] = -13;
		constantBytes[899] = -30;
		constantBytes[900] = 126;
		constantBytes[901] = -1;
		constantBytes[902] = 19;
		constantBytes[903] = -98;
		constantBytes[904] = -16;
		constantBytes[905] = 56;
		constantBytes[906] = -63;
		constantBytes[907] = 125;
		constantBytes[908] = 62;
		constantBytes[909] = 13;
		constantBytes[910] = -73;
		constantBytes[911] = -46;
		constantBytes[912] = 127;
		constantBytes[913] = 59;
		constantBytes[914] = -96;
		constantBytes[915] = 50;
		constantBytes[916] = 78;
		constantBytes[917] = -19;
		constantBytes[918] = -96;
		constantBytes[919] = 113;
		constantBytes[920] = -96;
		constantBytes[921] = 8;
		constantBytes[922] = 83;
		constantBytes[923] = -117;
		constantBytes[924] = 109;
		constantBytes[925] = -35;
		constantBytes[926] = -121;
		constantBytes[927] = 64;
		constantBytes[928] = 104;
		constantBytes[929] = -23;
		constantBytes[930] = -16;
		constantBytes[931] = 2;
		constantBytes[932] = -40;
		constantBytes[933] = 1;
		constantBytes[934] = -11;
		constantBytes[935] = -95;
		constantBytes[936] = -112;
		constantBytes[937] = -98;
		constantBytes[938] = -56;
		constantBytes[939] = 31;
		constantBytes[940] = 61;
		constantBytes[941] = -19;
		constantBytes[942] = 21;
		constantBytes[943] = -38;
		constantBytes[944] = 29;
		constantBytes[945] = 57;
		constantBytes[946] = -64;
		constantBytes[947] = 16;
		constantBytes[948] = -73;
		constantBytes[949] = 15;
		constantBytes[950] = -91;
		constantBytes[951] = -111;
		constantBytes[952] = -126;
		constantBytes[953] = 6;
		constantBytes[954] = -79;
		constantBytes[955] = -49;
		constantBytes[956] = 13;
		constantBytes[957] = -1;
		constantBytes[958] = 124;
		constantBytes[959] = 34;
		constantBytes[960] = 45;
		constantBytes[961] = 9;
		constantBytes[962] = 110;
		constantBytes[963] = -42;
		constantBytes[964] = 62;
		constantBytes[965] = 63;
		constantBytes[966] = -107;
		constantBytes[967] = 3;
		constantBytes[968] = -64;
		constantBytes[969] = -8;
		constantBytes[970] = -127;
		constantBytes[971] = -1;
		constantBytes[972] = 31;
		constantBytes[973] = 28;
		constantBytes[974] = -9;
		constantBytes[975] = 18;
		constantBytes[976] = 125;
		constantBytes[977] = -101;
		constantBytes[978] = 46;
		constantBytes[979] = -14;
		constantBytes[980] = 14;
		constantBytes[981] = -17;
		constantBytes[982] = 3;
		constantBytes[983] = -123;
		constantBytes[984] = -32;
		constantBytes[985] = -56;
		constantBytes[986] = -47;
		constantBytes[987] = 109;
		constantBytes[988] = 26;
		constantBytes[989] = 29;
		constantBytes[990] = -57;
		constantBytes[991] = -62;
		constantBytes[992] = 79;
		constantBytes[993] = 119;
		constantBytes[994] = -80;
		constantBytes[995] = -62;
		constantBytes[996] = 94;
		constantBytes[997] = -35;
		constantBytes[998] = -116;
		constantBytes[999] = 97;
		constantBytes[1000] = -48;
		constantBytes[1001] = 24;
		constantBytes[1002] = 99;
		constantBytes[1003] = -121;
		constantBytes[1004] = 125;
		constantBytes[1005] = 45;
		constantBytes[1006] = -105;
		constantBytes[1007] = 112;
		constantBytes[1008] = 100;
		constantBytes[1009] = -7;
		constantBytes[1010] = -128;
		constantBytes[1011] = 18;
		constantBytes[1012] = -24;
		constantBytes[1013] = 5;
		constantBytes[1014] = -27;
		constantBytes[1015] = 81;
		constantBytes[1016] = -128;
		constantBytes[1017] = -82;
		constantBytes[1018] = 45;
		constantBytes[1019] = 15;
		constantBytes[1020] = 77;
		constantBytes[1021] = -3;
		constantBytes[1022] = 37;
		constantBytes[1023] = -65;
		constantBytes[1024] = -19;
		constantBytes[1025] = -55;
		constantBytes[1026] = -48;
		constantBytes[1027] = 32;
		constantBytes[1028] = -68;
		constantBytes[1029] = 127;
		constantBytes[1030] = -43;
		constantBytes[1031] = -127;
		constantBytes[1032] = -78;
		constantBytes[1033] = 123;
		constantBytes[1034] = 65;
		constantBytes[1035] = 63;
		constantBytes[1036] = 29;
		constantBytes[1037] = -50;
		constantBytes[1038] = -73;
		constantBytes[1039] = 82;
		constantBytes[1040] = 61;
		constantBytes[1041] = 25;
		constantBytes[1042] = 93;
		constantBytes[1043] = -38;
		constantBytes[1044] = -50;
		constantBytes[1045] = 47;
		constantBytes[1046] = -123;
		constantBytes[1047] = 50;
		constantBytes[1048] = -24;
		constantBytes[1049] = -120;
		constantBytes[1050] = -111;
		constantBytes[1051] = -18;
		constantBytes[1052] = -26;
		constantBytes[1053] = 93;
		constantBytes[1054] = 7;
		constantBytes[1055] = 3;
		constantBytes[1056] = 89;
		constantBytes[1057] = 105;
		constantBytes[1058] = 112;
		constantBytes[1059] = -127;
		constantBytes[1060] = 26;
		constantBytes[1061] = -33;
		constantBytes[1062] = 117;
		constantBytes[1063] = 33;
		constantBytes[1064] = -45;
		constantBytes[1065] = 112;
		constantBytes[1066] = -31;
		constantBytes[1067] = -97;
		constantBytes[1068] = -67;
		constantBytes[1069] = 46;
		constantBytes[1070] = -93;
		constantBytes[1071] = -14;
		constantBytes[1072] = -99;
		constantBytes[1073] = -71;
		constantBytes[1074] = 61;
		constantBytes[1075] = 66;
		constantBytes[1076] = 110;
		constantBytes[1077] = -113;
		constantBytes[1078] = 37;
		constantBytes[1079] = -46;
		constantBytes[1080] = 45;
		constantBytes[1081] = 40;
		constantBytes[1082] = 49;
		constantBytes[1083] = 79;
		constantBytes[1084] = 72;
		constantBytes[1085] = -111;
		constantBytes[1086] = -89;
		constantBytes[1087] = -94;
		constantBytes[1088] = -83;
		constantBytes[1089] = 68;
		constantBytes[1090] = 55;
		constantBytes[1091] = 34;
		constantBytes[1092] = -66;
		constantBytes[1093] = -65;
		constantBytes[1094] = 80;
		constantBytes[1095] = -9;
		constantBytes[1096] = -80;
		constantBytes[1097] = 120;
		constantBytes[1098] = 1;
		constantBytes[1099] = -68;
		constantBytes[1100] = -23;
		constantBytes[1101] = -51;
		constantBytes[1102] = 119;
		constantBytes[1103] = -110;
		constantBytes[1104] = 62;
		constantBytes[1105] = 3;
		constantBytes[1106] = -32;
		constantBytes[1107] = 114;
		constantBytes[1108] = -113;
		constantBytes[1109] = -106;
		constantBytes[1110] = -59;
		constantBytes[1111] = -79;
		constantBytes[1112] = 97;
		constantBytes[1113] = 66;
		constantBytes[1114] = 81;
		constantBytes[1115] = 47;
		constantBytes[1116] = 45;
		constantBytes[1117] = -34;
		constantBytes[1118] = 22;
		constantBytes[1119] = 66;
		constantBytes[1120] = 13;
		constantBytes[1121] = 41;
		constantBytes[1122] = 77;
		constantBytes[1123] = 50;
		constantBytes[1124] = -34;
		constantBytes[1125] = 31;
		constantBytes[1126] = -75;
		constantBytes[1127] = 34;
		constantBytes[1128] = -43;
		constantBytes[1129] = -104;
		constantBytes[1130] = -95;
		constantBytes[1131] = -33;
		constantBytes[1132] = 56;
		constantBytes[1133] = 2;
		constantBytes[1134] = 23;
		constantBytes[1135] = 50;
		constantBytes[1136] = 93;
		constantBytes[1137] = -76;
		constantBytes[1138] = 81;
		constantBytes[1139] = -119;
		constantBytes[1140] = 8;
		// The decoded text is kept only as a string here; decodeIntConstants turns it into numbers
		// right after.
		encodedConstants = decodeString(constantBytes);
	}

	/**
	 * Leaves the screen: drops the background and marker images so that the next show loads them
	 * again, requests garbage collection, unloads level assets and tiles, then reloads every font
	 * image that show released. shadowImage keeps its reference until show loads it again.
	 */
	@Override
	public final void hide() {
		if (guardFlag != guardFlag) {
			int flag = guardFlag;
		}
		super.hide();
		// Setting backgroundImage to null is what makes show load all three images on its next
		// call.
		backgroundImage = null;
		markerImage = null;
		// Requested after the image references are dropped, so that their memory can be reclaimed
		// before the fonts load again.
		System.gc();
		Level.unloadAssets();
		TileMap.releaseTiles();
		// Each loadImage call matches a releaseImage call in show, in the same order, fontPlain
		// twice included.
		BitmapFont.fontInverse.loadImage();
		BitmapFont.fontAlert.loadImage();
		BitmapFont.fontShadow.loadImage();
		BitmapFont.fontPlain.loadImage();
		BitmapFont.fontPlain.loadImage();
		BitmapFont.fontOutline.loadImage();
		BitmapFont.fontGeneral.loadImage();
		BitmapFont.fontTitle.loadImage();
		BitmapFont.fontHeading.loadImage();
		BitmapFont.fontStatus.loadImage();
		BitmapFont.fontMenu.loadImage();
		BitmapFont.fontSmall.loadImage();
		BitmapFont.fontMedium.loadImage();
		BitmapFont.fontTiny.loadImage();
		BitmapFont.fontBold.loadImage();
	}

	/**
	 * Picks the first node in index order, not the nearest one, whose position plus offsets lies
	 * within the value at index 13 of the cursor on both axes. Example: cursor (50, 80), node 3
	 * drawn at (55, 90) and a threshold of 12 give gaps 5 and 10, so node 3 wins unless a lower
	 * index matched. With nothing in range, selectedNode stays at the none value.
	 */
	private static void selectNearestNode() {
		if (guardFlag != guardFlag) {
			int flag = guardFlag;
		}
		// The old pick moves to previousSelected before the scan, so callers that clear
		// selectedNode first make sure this pick cannot confirm anything.
		previousSelected = selectedNode;
		selectedNode = intConstants[4];
		int idx = intConstants[0];
		while (idx < nodeX.length) {
			if (Trig.absInt(cursorX - (nodeX[idx] + offsetX)) >= intConstants[13]
					|| Trig.absInt(posY - (nodeY[idx] + mapOffsetY)) >= intConstants[13]) {
				++idx;
			} else {
				selectedNode = idx;
				// Selecting the same node twice in a row confirms it
				if (previousSelected != intConstants[4] && previousSelected == selectedNode) {
					// Sends the confirmed index, then clears both fields, so a third tap starts a
					// new pair and does not send again.
					NetworkSender.getInstance().sendByteF(selectedNode);
					previousSelected = intConstants[4];
					selectedNode = intConstants[4];
					return;
				}
				// The first match ends the scan, so a lower-numbered node within range hides any
				// other node in range.
				return;
			}
		}
	}

	/**
	 * Builds the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static MapScreen getInstance() {
		if (guardFlag != guardFlag) {
			int flag = guardFlag;
		}
		if (instance == null) {
			instance = new MapScreen();
		}
		return instance;
	}

	/**
	 * Recomputes the layout for the active view: the back button, the level-image origin, the
	 * camera and cursor limits and the cursor start point. It then resets the camera to the value
	 * at index 0 and aims it at the cursor, so handleInput eases it in. show and event 1001 call
	 * it.
	 */
	private void initLayout() {
		if (guardFlag != guardFlag) {
			int flag = guardFlag;
		}
		// The minimap view has no back button; the node map gets a new one labelled with
		// emptyLabel.
		if (paused) {
			backButton = null;
		} else {
			backButton = new Button(emptyLabel, this, intConstants[3], null);
		}
		int levelW = ScaledGraphics.imageWidth(Level.levelImage);
		// Divides the spare width by the value at index 5; a level wider than the screen gives a
		// negative origin, which the checks below reset.
		mapOriginX = (MainCanvas.screenWidth - levelW) / intConstants[5];
		// Takes the value at index 6 off the screen height before the split, reserving that much
		// height before the image is placed.
		mapOriginY = (MainCanvas.screenHeight - intConstants[6] - ScaledGraphics.imageHeight(Level.levelImage))
				/ intConstants[5];
		if (mapOriginX < 0) {
			mapOriginX = intConstants[0];
		}
		if (mapOriginY < 0) {
			mapOriginY = intConstants[0];
		}
		// Minimap limits: the camera may scroll to the image size plus a margin minus the screen,
		// and the cursor to the image size plus that margin, but never to less than the screen
		// width, or the screen height less the value at index 8.
		if (paused) {
			maxX = levelW + intConstants[6] - MainCanvas.screenWidth;
			maxY = ScaledGraphics.imageHeight(Level.levelImage) + intConstants[7] - MainCanvas.screenHeight;
			clampMaxX = levelW + intConstants[6];
			clampMaxY = ScaledGraphics.imageHeight(Level.levelImage) + intConstants[7];
			if (clampMaxY < MainCanvas.screenHeight - intConstants[8]) {
				clampMaxY = MainCanvas.screenHeight - intConstants[8];
			}
			if (clampMaxX < MainCanvas.screenWidth) {
				clampMaxX = MainCanvas.screenWidth;
			}
			// The cursor starts on the player, converted with the same scale at index 9 that paint
			// uses for the squares, so it sits on the player's marker.
			cursorX = mapOriginX + Unit.getInstance().posX / intConstants[9];
			posY = mapOriginY + Unit.getInstance().posY / intConstants[9];
		} else {
			// Node-map limits come from the table values at indices 10, 11 and 12, not from the
			// image size; the cursor starts on the current level's node, so Level.levelIndex must
			// index nodeX here.
			maxX = intConstants[10] - MainCanvas.screenWidth;
			maxY = intConstants[10] - MainCanvas.screenHeight;
			cursorX = nodeX[Level.levelIndex] + offsetX;
			posY = nodeY[Level.levelIndex] + mapOffsetY;
			clampMaxX = intConstants[11] + offsetX;
			clampMaxY = intConstants[12] + mapOffsetY;
		}
		// Both cursor limits shrink by the value at index 13 after either branch.
		clampMaxX -= intConstants[13];
		clampMaxY -= intConstants[13];
		// A view smaller than the screen gives a negative maximum; raising it keeps the camera
		// clamps in handleInput from overriding the lower bound with a negative value.
		if (maxX < 0) {
			maxX = intConstants[0];
		}
		if (maxY < 0) {
			maxY = intConstants[0];
		}
		// The camera jumps to the origin while the target is set relative to the cursor; example:
		// cursorX 300 with halfWidth 120 gives targetX 180. The target itself is not clamped here;
		// handleInput clamps the camera position on every step.
		posYLast = intConstants[0];
		posX = intConstants[0];
		targetY = intConstants[0];
		targetX = intConstants[0];
		targetX = cursorX - MainCanvas.halfWidth;
		targetY = posY - MainCanvas.halfHeight;
	}

	/**
	 * Runs once per frame after the inherited input step. It advances the frame counter and eases
	 * the camera, moves the cursor with held keys, reads the World selection and handles pointer
	 * drags and taps. On touch screens that are wide enough it then places the buttons in one row.
	 */
	@Override
	public final void handleInput() {
		if (guardFlag != guardFlag) {
			int flag = guardFlag;
		}
		super.handleInput();
		// Goes back to the value at index 0 once it passes the value at index 29, so it never
		// grows without bound.
		if ((frameCounter += intConstants[17]) > intConstants[29]) {
			frameCounter = intConstants[0];
		}
		// Ease the camera towards its target in fixed-point steps
		if (posX != targetX || posYLast != targetY) {
			// Precedence makes this (targetX - posX) shifted left; adding it to velX and then
			// shifting right by the value at index 30 moves the camera part of the gap each frame,
			// and the mask decides what carries over to the next frame.
			deltaX = targetX - posX << intConstants[17];
			deltaY = targetY - posYLast << intConstants[17];
			velX += deltaX;
			posX += velX >> intConstants[30];
			velX &= intConstants[31];
			velY += deltaY;
			posYLast += velY >> intConstants[30];
			velY &= intConstants[31];
			// Clamped on every step, so a target beyond maxX or below zero just leaves the camera
			// resting at the edge.
			if (posX < 0) {
				posX = intConstants[0];
			}
			if (posX > maxX) {
				posX = maxX;
			}
			if (posYLast < 0) {
				posYLast = intConstants[0];
			}
			if (posYLast > maxY) {
				posYLast = maxY;
			}
		}
		// Each held direction moves the cursor by the value at index 30 and clamps it: the low
		// edges lie the value at index 13 before the map offsets, and the high edges at clampMaxX
		// and clampMaxY.
		int moved = intConstants[0];
		if (MainCanvas.keyHeld[intConstants[5]]) {
			if ((posY -= intConstants[30]) < mapOffsetY - intConstants[13]) {
				posY = mapOffsetY - intConstants[13];
			}
			moved = intConstants[17];
		}
		if (MainCanvas.keyHeld[intConstants[19]]) {
			if ((posY += intConstants[30]) > clampMaxY) {
				posY = clampMaxY;
			}
			moved = intConstants[17];
		}
		if (MainCanvas.keyHeld[intConstants[30]]) {
			if ((cursorX -= intConstants[30]) < offsetX - intConstants[13]) {
				cursorX = offsetX - intConstants[13];
			}
			moved = intConstants[17];
		}
		if (MainCanvas.keyHeld[intConstants[32]]) {
			if ((cursorX += intConstants[30]) > clampMaxX) {
				cursorX = clampMaxX;
			}
			moved = intConstants[17];
		}
		// Any cursor move re-centres the camera target and runs the selection again, so the picked
		// node follows the cursor.
		if (moved != 0) {
			targetX = cursorX - MainCanvas.halfWidth;
			targetY = posY - MainCanvas.halfHeight;
			selectedNode = intConstants[4]; // a key move only selects; a second tap confirms
			selectNearestNode();
		}
		World.getInstance();
		// Refreshed every frame, so paint always shows World's current selection.
		selectedIndex = World.getSelectionIndex();
		// A pointer press above the button row starts a drag: it uses up the press flag and
		// records the pointer position as the starting point.
		if (MainCanvas.pointerMoved && MainCanvas.pointerY < MainCanvas.screenHeight - GameCanvas2.itemHeight) {
			MainCanvas.pointerMoved = intConstants[0] != 0;
			followPlayer = intConstants[17] != 0;
			lastCameraY = MainCanvas.pointerX;
			lastCameraX = MainCanvas.pointerY;
		} else if (MainCanvas.pointerInside && followPlayer) {
			targetX -= MainCanvas.pointerX - lastCameraY;
			targetY -= MainCanvas.pointerY - lastCameraX;
			if (targetX < 0) {
				targetX = intConstants[0];
			}
			if (targetY < 0) {
				targetY = intConstants[0];
			}
			if (targetX > maxX) {
				targetX = maxX;
			}
			if (targetY > maxY) {
				targetY = maxY;
			}
			posX = targetX;
			posYLast = targetY;
			// Stores the current pointer as the reference for the next frame, so each step applies
			// only the movement since the last one.
			lastCameraY = MainCanvas.pointerX;
			lastCameraX = MainCanvas.pointerY;
		}
		// On release, movement under the value at index 13 on both axes counts as a tap: the
		// cursor moves to the tap point plus the camera less the value at index 19, and the
		// selection runs without clearing selectedNode, so tapping one node twice confirms it.
		if (MainCanvas.pointerReleased) {
			int dx = MainCanvas.pointerStartX - MainCanvas.pointerX;
			int dy = MainCanvas.pointerStartY - MainCanvas.pointerY;
			if (Trig.absInt(dx) < intConstants[13] && Trig.absInt(dy) < intConstants[13]) {
				cursorX = posX + MainCanvas.pointerStartX - intConstants[19];
				posY = posYLast + MainCanvas.pointerStartY - intConstants[19];
				selectNearestNode();
			}
			// The drag and release flags are both cleared here, whether or not the release counted
			// as a tap.
			followPlayer = intConstants[0] != 0;
			MainCanvas.pointerReleased = intConstants[0] != 0;
		}
		// Lays out the buttons only on touch screens at least as wide as the value at index 33:
		// the x positions are set from half the screen width, and all three share one y, the value
		// at index 8 above the bottom. backButton is null in the minimap view, hence the checks.
		if (MainCanvas.touchEnabled && MainCanvas.screenWidth >= intConstants[33]) {
			if (backButton != null) {
				backButton.posX = MainCanvas.screenWidth / intConstants[5] - intConstants[34];
			}
			nextButton.posX = MainCanvas.screenWidth / intConstants[5] - intConstants[35];
			startButton.posX = MainCanvas.screenWidth / intConstants[5] + intConstants[36];
			Button backBtn = backButton;
			Button nextBtn = nextButton;
			Button startBtn = startButton;
			int btnY = MainCanvas.screenHeight - intConstants[8];
			startBtn.posY = btnY;
			nextBtn.posY = btnY;
			if (backBtn != null) {
				backBtn.posY = btnY;
			}
		}
	}

	// Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] src) {
		if (guardFlag != guardFlag) {
			int flag = guardFlag;
		}
		// src ends with two checksum bytes, so the text is src.length - 2 bytes long and src must
		// hold at least two bytes.
		int len = src.length - 2;
		byte[] out = new byte[len];
		// A 16-byte table; the loop reads it at n & 15 and at (n * 7 + 3) & 15, so input of any
		// length cycles through it.
		byte[] key = new byte[16];
		key[1] = -107;
		key[2] = 95;
		key[3] = -19;
		key[4] = -38;
		key[5] = -3;
		key[6] = -61;
		key[8] = -88;
		key[9] = -110;
		key[10] = 81;
		key[11] = -80;
		key[12] = -127;
		key[13] = 88;
		key[14] = 124;
		key[15] = 16;
		byte[] keyTable = key;
		for (int n = 0; n < len; ++n) {
			// For each byte: XOR the input with n * 13 and with one table byte, then subtract
			// another table byte, all modulo 256. & binds tighter than ^, so each term is masked
			// before the XORs.
			out[n] = (byte) ((src[n] & 255 ^ n * 13 & 255 ^ keyTable[n * 7 + 3 & 15] & 255) - (keyTable[n & 15] & 255)
					& 255);
		}
		// Rolling hash over the decoded bytes, kept to 16 bits. Example: decoded bytes 1 and 2
		// give 1, then 1 * 31 + 2 = 33, so the last two bytes of src must be 0 and 33.
		int sum = 0;
		for (int m = 0; m < len; ++m) {
			sum = sum * 31 + (out[m] & 255) & '\uffff';
		}
		// The stored checksum is read high byte first, from the two bytes after the text.
		if (sum != ((src[len] & 255) << 8 | src[len + 1] & 255)) {
			return "";
		}
		// An exception from the UTF-8 conversion also gives an empty string, the same result as a
		// checksum mismatch, so callers cannot tell the two apart.
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs each group of four characters into one int.
	private static void decodeIntConstants() {
		if (guardFlag != guardFlag) {
			int flag = guardFlag;
		}
		// Characters after the last full group of four are ignored. Each character is shifted into
		// its own byte position, so the packing is exact only for characters below 256; for
		// example characters 0, 0, 1 and 2 give 1 << 8 | 2 = 258.
		String s = encodedConstants;
		int count = s.length() / 4;
		intConstants = new int[count];
		for (int n = 0; n < count; ++n) {
			intConstants[n] = s.charAt(n * 4) << 24 | s.charAt(n * 4 + 1) << 16 | s.charAt(n * 4 + 2) << 8
					| s.charAt(n * 4 + 3);
		}
	}

	/**
	 * Receives callback ids from the buttons; only the three listed ids act, and any other id is
	 * ignored.
	 */
	@Override
	public final void onEvent(int id, Object data) {
		if (guardFlag != guardFlag) {
			int flag = guardFlag;
		}
		switch (id) {
			// Before the World screen is shown, a crateSlots value of zero or less, or a player
			// state equal to the value at index 37, replaces nextButton with World's default
			// button and sets crateSlots to the value at index 0.
			case 1000:
				if (Unit.getInstance().crateSlots <= 0
						|| Unit.getInstance().state == intConstants[37]) {
					nextButton = World.getInstance().defaultButton;
					Unit.getInstance().crateSlots = intConstants[0];
				}
				World.getInstance().show();
				return;
			case 1001:
				// Flips paused: when it is false it takes the low bit of the value at index 17,
				// and when it is true the low bit of the value at index 0; initLayout then
				// rebuilds the limits and the cursor for the new view.
				paused = !paused ? (intConstants[17] & 1) != 0 : (intConstants[0] & 1) != 0;
				initLayout();
				return;
			case 14004:
				// Starts a CleanupTask on a new thread with the current selectedNode; onEvent
				// returns without waiting for it to finish.
				new Thread(new CleanupTask(selectedNode)).start();
				break;
			default:
				break;
		}
	}

	/**
	 * Enters the screen: loads tiles and level assets, rebuilds the buttons, loads the three
	 * images when none are cached, moves the node map when the screen is larger than the image,
	 * lays out, picks the node under the cursor, then releases font images and requests garbage
	 * collection. hide reverses the image and font steps, so the two must stay paired.
	 */
	@Override
	public final void show() {
		if (guardFlag != guardFlag) {
			int flag = guardFlag;
		}
		super.show();
		TileMap.loadTiles();
		Level.loadAssets();
		// The buttons are rebuilt on every show, so the nextButton that event 1000 may have
		// replaced gets its own button back here.
		startButton = new Button(EncodedStrings.startLabel, this, intConstants[1], null);
		nextButton = new Button(EncodedStrings.nextLabel, this, intConstants[2], null);
		backButton = new Button(emptyLabel, this, intConstants[3], null);
		// All three images load together whenever backgroundImage is null, and the background size
		// is measured only at that point.
		if (backgroundImage == null) {
			backgroundImage = MainCanvas.loadImage(backgroundImageName);
			markerImage = MainCanvas.loadImage(markerImageName);
			shadowImage = MainCanvas.loadImage(shadowImageName);
			imageWidth = ScaledGraphics.imageWidth(backgroundImage);
			imageHeight = ScaledGraphics.imageHeight(backgroundImage);
		}
		// Each offset is half the screen less the image size divided by the value at index 5, with
		// a further value at index 9 taken off on x only; an offset keeps its earlier value when
		// the screen is not larger on that axis.
		if (MainCanvas.screenWidth > imageWidth) {
			offsetX = MainCanvas.halfWidth - imageWidth / intConstants[5] - intConstants[9];
		}
		if (MainCanvas.screenHeight > imageHeight) {
			mapOffsetY = MainCanvas.halfHeight - imageHeight / intConstants[5];
		}
		// Must come after the offsets, because initLayout places the cursor at the current node
		// plus offsetX and mapOffsetY.
		initLayout();
		// Clearing first makes selectNearestNode record the none value as previousSelected, so
		// this automatic pick can never confirm a node by itself.
		selectedNode = intConstants[4];
		selectNearestNode();
		// Font images are released only after layout and selection; hide reloads each of them in
		// the same order.
		BitmapFont.fontInverse.releaseImage();
		BitmapFont.fontAlert.releaseImage();
		BitmapFont.fontShadow.releaseImage();
		BitmapFont.fontPlain.releaseImage();
		BitmapFont.fontPlain.releaseImage();
		BitmapFont.fontOutline.releaseImage();
		BitmapFont.fontGeneral.releaseImage();
		BitmapFont.fontTitle.releaseImage();
		BitmapFont.fontHeading.releaseImage();
		BitmapFont.fontStatus.releaseImage();
		BitmapFont.fontMenu.releaseImage();
		BitmapFont.fontSmall.releaseImage();
		BitmapFont.fontMedium.releaseImage();
		BitmapFont.fontTiny.releaseImage();
		BitmapFont.fontBold.releaseImage();
		System.gc();
		// Leaves previousSelected at none, so a node index is sent only after two picks made after
		// this point.
		previousSelected = intConstants[4];
	}
}
