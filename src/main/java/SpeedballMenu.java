/*
 * Runs the menus and season logic of a Speedball game on a MIDP Canvas: title and mode menus, team
 * selection, the shop and bribe screens between matches, instruction pages, results, league table
 * and credits. One integer, screenState, picks which paint method runs and how handleSelect,
 * handleBack and handleKeyPress react, and setScreen changes it and resets the cursor. Team
 * attributes sit in static tables indexed by team, with slot 0 a working copy of the player's team
 * that selectTeam fills and the shop upgrades. Before each match applyTeamStats copies both sides'
 * stats into the shared GameModel. Season state is written and read back by saveGame and loadGame
 * in one fixed field order. loadMenuTexts must run before the constructor, which captures the
 * wrapped line arrays it builds.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor stores itself in instance and reads GameModel.instance and the GameCanvas
 * statics, so those must be set up before a menu is built.
 */
class SpeedballMenu {
	/**
	 * Wrapped text for the five instruction tabs, filled by loadMenuTexts in tab order: back
	 * story, controls, modes, pickups and stats.
	 */
	static String[] storyLines;
	static String[] controlLines;
	static String[] modeLines;
	static String[] pickupLines;
	static String[] statLines;
	static int[] lineColors;
	/**
	 * Widest line in pixels, measured with bigFont, that the word wrap in loadMenuTexts lets
	 * through.
	 */
	static int wrapWidth = 70;
	static final Font bigFont;
	/**
	 * Snapshot of the five static line arrays taken in the constructor and indexed by selectedTab;
	 * if loadMenuTexts has not run yet, its entries are null.
	 */
	final String[][] tabLines;
	final int firstIndex;
	final int secondIndex;
	final int thirdIndex;
	final int maxLevel;
	final int energyCap;
	final int rowCount;
	/**
	 * The team tables share one index: 0 is the working copy of the player's team (filled by
	 * selectTeam, raised by the shop, saved and loaded), 1 to 10 are the league teams that
	 * pickRandomTeam draws from, and 11 to 13 are the three teams offered on the selection screen.
	 */
	static final String[] teamNames = {"", "MIRA", "AURIGA", "CASTOR", "VOLANS", "DORADO", "VELA", "TUCANA", "ANTLIA", "PAVO", "PERSEUS", "VERNA", "LACERTA", "DRACO"};
	static final String[] captainNames = {"", "XENON", "SIMION", "SOHO", "ARIECH", "ROONEY", "TYCHO", "BROD", "ZEIT", "RUBYCON", "KEPLER", "KEF", "CONROY", "VERIK"};
	static final int[] teamSides = {0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0};
	/**
	 * Height and weight only feed the bars drawn by statValue, which scales them out of 10.
	 */
	static final int[] heightValues = {0, 4, 9, 1, 3, 7, 8, 1, 4, 2, 10, 6, 5, 6};
	static final int[] weightValues = {0, 3, 8, 7, 1, 3, 9, 3, 1, 6, 10, 4, 5, 2};
	/**
	 * Energy, speed and skill are copied into gameState.ranges by applyTeamStats; statValue scales
	 * energy out of 300 and maps speed from its -4..4 range.
	 */
	static final int[] energyValues = {0, 100, 100, 100, 100, 100, 200, 200, 200, 200, 200, 100, 200, 100};
	static final int[] speedValues = {0, -4, -4, -2, 0, 0, 0, 2, 2, 4, 4, 4, 0, 0};
	static final int[] skillValues = {0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 7, 7, 8};
	/**
	 * The three delay rows are read by applyTeamStats using the team index as the row, with the
	 * opponent's row moved by skillBonus; the values get smaller toward the higher indices.
	 */
	static final int[] kickDelays = {0, 19, 16, 14, 13, 11, 10, 9, 8, 7, 6, 7, 7, 6};
	static final int[] passDelays = {0, 19, 16, 14, 13, 11, 10, 9, 8, 7, 6, 7, 7, 6};
	static final int[] shotDelays = {0, 19, 16, 14, 13, 11, 10, 9, 8, 7, 6, 7, 7, 6};
	final int zeroIndex;
	final int oneIndex;
	final int twoIndex;
	final int threeIndex;
	final int fourIndex;
	final int fiveIndex;
	final int sixIndex;
	final int sevenIndex;
	final String[] shopItemNames;
	final String[][] shopItemHelp;
	final String[][] shopItemMaxHelp;
	final int[] shopItemCosts;
	final int doneOption;
	final int buyTimeOption;
	final int bribeGoalOption;
	final int insufficientOption;
	final String[] bribeItemNames;
	final String[][] bribeItemHelp;
	final int[] bribeCosts;
	final int slotZero;
	final int slotOne;
	final int slotTwo;
	final int slotThree;
	final int homeSide;
	final int awaySide;
	final String saveVersion;
	final String[] yesNoOptions;
	final int optionYes;
	final int optionNo;
	final int optionThird;
	final String[] mainMenuItems;
	final int exhibitionItem;
	final int knockoutItem;
	final int leagueItem;
	final int practiceItem;
	final int instructionsItem;
	final int itemCount;
	final String[] difficultyNames;
	final int easyLevel;
	final int mediumLevel;
	final int hardLevel;
	final int levelCount;
	final String[] saveSlotNames;
	final String[] roundNames;
	final int leagueMode;
	final int knockoutMode;
	final int exhibitionMode;
	final int practiceMode;
	final int modeOptionFour;
	final int modeCount;
	final String[] instructionTitles;
	final String[] sfxLabels;
	final String[] musicLabels;
	final int hintIndexA;
	final int hintIndexB;
	final int hintIndexC;
	/**
	 * Number of selectable rows on each screen, indexed by screenState; handleKeyPress wraps the
	 * cursor at this count.
	 */
	final int[] screenItemCounts;
	static Image[] sprites = new Image[2];
	int[] selectedPair;
	Image backgroundImage;
	GameModel gameState;
	GameCanvas gameCanvas;
	/**
	 * Set by the constructor to the newest menu.
	 */
	static SpeedballMenu instance;
	GameRenderer textRenderer;
	int screenWidth;
	int screenHeight;
	int centerX;
	int halfHeight;
	/**
	 * Vertical centre of the band between the title bar and the footer; lists, panels and credits
	 * are centred on it.
	 */
	int centerY;
	/**
	 * Rows that fit in that band, counting a text row and a gap row as one pair; drawMenuList
	 * shows at most this many items and the instructions use it as the page size plus two.
	 */
	int visibleRows;
	/**
	 * Selected row of the current list; on screen 11 it is the instruction page number instead.
	 */
	int cursorIndex;
	/**
	 * First list row drawn; handleKeyPress moves it so the cursor stays between scrollOffset and
	 * scrollOffset + visibleRows - 1 when a list is longer than the window.
	 */
	int scrollOffset;
	int selectedTab;
	/**
	 * Marks teams already drawn by pickRandomTeam within one scheduling pass; cleared before each
	 * pass.
	 */
	boolean[] pickedFlags;
	/**
	 * Difficulty row chosen on screen 9 (0 easy, 1 medium, 2 hard); setupExhibitionPair uses it to
	 * pick the exhibition opponent's tier.
	 */
	int pendingGroup;
	/**
	 * When true, paintScreen only clears the screen; set while a restored match restarts and
	 * cleared by the next setScreen.
	 */
	boolean transitionPending;
	/**
	 * Current mode: 0 league, 1 knockout, 2 exhibition, 3 practice. It also indexes roundNames,
	 * and, in league and knockout, saveSlotNames.
	 */
	int modeIndex;
	/**
	 * Screens: 1 load prompt, 2 main menu, 3 team selection, 4 match preview, 5 shop, 6 bribe, 7
	 * league table, 8 results, 9 difficulty, 10 instruction topics, 11 instruction text, 12
	 * congratulations, 13 credits.
	 */
	int screenState;
	/**
	 * Screen and canvas state read from a save by loadGame and applied by advanceScreen once the
	 * player confirms the load.
	 */
	int savedScreen;
	int savedCanvasState;
	/**
	 * Counts of opponent reductions bought in the shop; they only go down from 0, beginSeason sets
	 * them back to 0, and applyTeamStats and isStatMaxed scale them into stat changes.
	 */
	int speedBonus;
	int energyBonus;
	int skillBonus;
	/**
	 * Opponent schedule: the opponent for round r is pairingOrder[r + 1], so index 0 is never an
	 * opponent.
	 */
	int[] pairingOrder;
	/**
	 * Pairing used by simulateRound: indices 0 and 1 hold the player's match and the rest hold a
	 * random order of the other nine teams.
	 */
	int[] playoffOrder;
	/**
	 * Team indices sorted by points, best first, rebuilt by sortStandings.
	 */
	int[] standings;
	/**
	 * Zero-based match number within the season; nextRound stops at 9, so a season has ten
	 * matches.
	 */
	int roundNumber;
	/**
	 * Index 0 is the player's team slot and index 1 the current opponent, which resetSeason and
	 * nextRound set from pairingOrder.
	 */
	int[] selectedTeams;
	/**
	 * Per-team league totals for teams 0 to 10, zeroed by resetSeason and added to by
	 * simulateRound.
	 */
	int[] goalsFor;
	int[] goalsAgainst;
	int[] wins;
	int[] losses;
	int[] draws;
	int[] gamesPlayed;
	int[] points;
	/**
	 * Rank history written by sortStandings: previousRank gets the new position and olderRank
	 * keeps the one before.
	 */
	int[] previousRank;
	int[] olderRank;
	final String[] creditLines;
	final int[] logoSize;
	final int boxWidth;
	final int titleOffset;
	final int rowSpacing;
	final int gapSmall;
	final int offsetX;
	final int panelWidth;
	final int headerY;
	final String[] statNames;
	final int statCount;
	final int[] statBarDark;
	final int[] statBarLight;
	/**
	 * Sprite rectangles in the widgets image, stored as {x, y, width, height} for drawSprite.
	 */
	final int[] captainIconRect;
	final int[] teamIconRect;
	final String[] ratingNames;
	final int maxPoints;
	final int pointsLimit;
	final int pointsTier;
	/**
	 * Points per rating band: 1000 / 5 = 200, used by ratingIndex.
	 */
	final int ratingStep;
	/**
	 * Left and right corner pieces of the title bar; titleBarLeft's height of 19 is also the top
	 * of the panel area that centerY and paintPanelBorder use.
	 */
	final int[] titleBarLeft;
	final int[] titleBarRight;

	/**
	 * Splits on every delimiter, so the result always has one more entry than there are
	 * delimiters; "a,,b" gives {"a", "", "b"}, an empty string gives {""} and null gives null.
	 */
	public static String[] splitString(String str, char deli) {
		int i = 0;
		int len = 1;
		if (str == null) {
			return null;
		}
		// First pass only counts delimiters to size the array.
		while ((i = str.indexOf(deli, i)) != -1) {
			i++;
			len++;
		}
		String[] strArr = new String[len];
		int last = 0;
		int j = 0;
		// Second pass cuts each piece between the previous delimiter and the next one.
		while ((i = str.indexOf(deli, last)) != -1) {
			strArr[j] = str.substring(last, i);
			j++;
			last = i + 1;
		}
		// The text after the last delimiter, or the whole string if there was none, is the final
		// piece.
		strArr[j] = str.substring(last);
		return strArr;
	}

	/**
	 * Builds the five instruction tabs: each text is split into paragraph lines on newlines, and
	 * any line wider than wrapWidth is broken into several lines that fit, and then stored in the
	 * tab's static array.
	 */
	protected static final void loadMenuTexts() {
		for (int i = 0; i < 5; i++) {
			String str = "";
			switch (i) {
				case 0:
					str = "2095 AD. The passing of a law outlawing public meetings and the continuing decline of traditional sports contribute to the appearance of a brutal and violent new street sport called Speedball.";
					break;
				case 1:
					str = "Use the direction keys or joystick to guide the team player around the pitch.\n \nPick up the ball by running over it, throw by hitting fire rapidly. Holding down fire causes the ball to be thrown high, over the heads of other players.\n \nWhen you do not have the ball fire triggers a sliding tackle to knock over enemy players or makes your player jump to catch the ball mid-air.\n \nDribble and tackle your way around and through the other team and shoot past their goalie to score.\n \nCoins may be obtained in-game to spend at the shop, or to use as bribes if your team is not successful.\n \nOnce the timer runs out, the team with the most goals wins - unless someone pays off the referee!";
					break;
				case 2:
					str = "Exhibition\n----------\nThis is a single game, played against a random team of the selected difficulty.\n \nKnockout\n--------\nYour team plays against every other team in the league and must win or draw to continue. Opposing teams start off easy and get progressively harder.\n \nGet to the end by beating every team!\n \nLeague\n------\nYou play against all other teams in the league in a random order.\n \nAfter each game, your position in the league reflects your total goals scored against the other teams.\n \nCan you be top of the league after 10 games?\n \nPractice\n--------\nHone your skills on the pitch without another team to get in your way.\n \nPractice all in-game moves until you are ready to take on the league.";
					break;
				case 3:
					str = "As you play, pickups will appear on the pitch.\n \n~B Coin: Use in the shop or to bribe officials.\n \n~E Freeze: Stops opponent in his tracks.\n \n~F Slow Down: Reduces opponent speed.\n \n~G Win Tackles: Win all tackles while active.\n \n~H Energy UP: Increase your energy level.\n \n~I Energy DOWN: Decrease opponent energy.\n \n~J Extra Disc: A ball that knocks down players from the other team.\n \n~K 8-Way Disc: A cluster of Extra Discs.\n \n~L Grab Ball: Instantly get the ball.\n \n~MWeapon: The ball knocks down your opponent.";
					break;
				case 4:
					str = "The performance of each team is governed by team statistics.\n \nStats are displayed in the team selection screen and can be improved by buying items in the shop or  getting pickups during the game.\n \nHeight: Average height of players.\n \nWeight: Average weight of players.\n \nSpeed: How fast your team is. Faster teams can more easily evade tackles.\n \nEnergy: When your energy is low, your players will take a speed penalty. Every time a player loses a tackle, their energy is reduced.\n \nSkill: Affects how the rest of your team plays.";
					break;
				default:
					break;
			}
			Vector tmpText = new Vector();
			Vector tmpColors = new Vector();
			// The " " lines between paragraphs come through as their own rows and show as blank
			// spacing.
			String[] cmds = splitString(str, '\n');
			for (int j = 0; j < cmds.length; j++) {
				int colour;
				// a leading '^' marks a highlighted line
				if (cmds[j].length() > 0 && cmds[j].charAt(0) == '^') {
					colour = 0xFFCC00;
					cmds[j] = cmds[j].substring(1);
				} else {
					colour = 0xFFFFFF;
				}
				if (bigFont.stringWidth(cmds[j]) > wrapWidth) {
					// word-wrap the line to fit wrapWidth
					String[] wordArray = splitString(cmds[j], ' ');
					int wordIndex = 0;
					// The buffer starts with the first word and the loop looks one word ahead,
					// asking whether the line still fits with the next word added.
					StringBuffer wordBuffer = new StringBuffer(wordArray[0]);
					while (wordIndex < wordArray.length - 1) {
						int width;
						// After a flush the buffer is empty, so the next word is measured alone,
						// without a leading space.
						if (wordBuffer.length() == 0) {
							width = bigFont.stringWidth(wordArray[wordIndex + 1]);
						} else {
							width = bigFont.stringWidth(wordBuffer.toString() + " " + wordArray[wordIndex + 1]);
						}
						// Adding the next word would overflow, so the current line is output
						// first; only the first word of a paragraph line is cut if it is too wide
						// by itself.
						if (width > wrapWidth) {
							if (wordIndex == 0) {
								// a single word too wide: cut it to fit
								int length;
								// Shortens the prefix one character at a time until it fits; the
								// rest of the word stays in the buffer for the next line.
								for (length = wordBuffer.length(); bigFont.stringWidth(wordBuffer.toString().substring(0, length)) > wrapWidth; length--) {
								}
								tmpText.addElement(wordBuffer.toString().substring(0, length));
								tmpColors.addElement(new Integer(colour));
								wordBuffer = new StringBuffer(wordBuffer.toString().substring(length));
							} else {
								tmpText.addElement(wordBuffer.toString());
								tmpColors.addElement(new Integer(colour));
								wordBuffer = new StringBuffer();
							}
						}
						// The look-ahead word is always appended after the overflow check, so no
						// word is dropped.
						if (wordBuffer.length() == 0) {
							wordBuffer.append(wordArray[wordIndex + 1]);
						} else {
							wordBuffer.append(" " + wordArray[wordIndex + 1]);
						}
						wordIndex++;
					}
					// Whatever is left in the buffer becomes the paragraph's last line.
					tmpText.addElement(wordBuffer.toString());
					tmpColors.addElement(new Integer(colour));
					wordBuffer = new StringBuffer();
				} else {
					tmpText.addElement(cmds[j]);
					tmpColors.addElement(new Integer(colour));
				}
			}
			// Arrays are sized only now, once the number of wrapped lines is known.
			switch (i) {
				case 0:
					storyLines = new String[tmpText.size()];
					break;
				case 1:
					controlLines = new String[tmpText.size()];
					break;
				case 2:
					modeLines = new String[tmpText.size()];
					break;
				case 3:
					pickupLines = new String[tmpText.size()];
					break;
				case 4:
					statLines = new String[tmpText.size()];
					break;
				default:
					break;
			}
			lineColors = new int[tmpColors.size()];
			for (int j = 0; j < tmpText.size(); j++) {
				switch (i) {
					case 0:
						storyLines[j] = (String) tmpText.elementAt(j);
						break;
					case 1:
						controlLines[j] = (String) tmpText.elementAt(j);
						break;
					case 2:
						modeLines[j] = (String) tmpText.elementAt(j);
						break;
					case 3:
						pickupLines[j] = (String) tmpText.elementAt(j);
						break;
					case 4:
						statLines[j] = (String) tmpText.elementAt(j);
						break;
					default:
						break;
				}
				lineColors[j] = ((Integer) tmpColors.elementAt(j)).intValue();
			}
		}
	}

	/**
	 * Fixes the menu tables and layout, binds to the game singletons and opens on screen 0, which
	 * paints only the cleared background.
	 */
	SpeedballMenu() {
		this.tabLines = new String[][]{storyLines, controlLines, modeLines, pickupLines, statLines};
		this.firstIndex = 0;
		this.secondIndex = 1;
		this.thirdIndex = 2;
		this.maxLevel = 100;
		this.energyCap = 20;
		this.rowCount = 5;
		this.zeroIndex = 0;
		this.oneIndex = 1;
		this.twoIndex = 2;
		this.threeIndex = 3;
		this.fourIndex = 4;
		this.fiveIndex = 5;
		this.sixIndex = 6;
		this.sevenIndex = 7;
		this.shopItemNames = new String[]{"DONE!", "EXTRA SPEED:2", "EXTRA SKILL:2", "REDUCE SPEED:3", "EXTRA ENERGY:3", "Reduce the energy:4", "Reduce the skill:4"};
		this.shopItemHelp = new String[][]{{"Leave this menu."}, {"Increase the speed", "of your team."}, {"Increase the skill", "of your team."}, {"Reduce the speed", "of the other team."}, {"Boost the energy", "of your team."}, {"Reduce the energy", "of the other team."}, {"Reduce the skill", "of the other team."}, {"Insufficient credit", "for this item."}};
		this.shopItemMaxHelp = new String[][]{{"Leave this menu."}, {"Your speed is at", "maximum."}, {"Your skill is at", "maximum."}, {"Opponent speed is at", "minimum."}, {"Your Energy is at", "maximum."}, {"Opponent Energy is at", "minimum."}, {"Opponent skill is at", "minimum."}, {"Insufficient credit", "for this item."}};
		this.shopItemCosts = new int[]{0, 2, 2, 3, 3, 4, 4};
		this.doneOption = 0;
		this.buyTimeOption = 1;
		this.bribeGoalOption = 2;
		this.insufficientOption = 3;
		this.bribeItemNames = new String[]{"DONE!", "BUY MORE TIME:3", "BRIBE SCORE:5"};
		this.bribeItemHelp = new String[][]{{"Leave this menu."}, {"Buy an extra", "minute of time."}, {"Buy a goal", "for your team."}, {"Insufficient credit", "@thisItem@"}};
		this.bribeCosts = new int[]{0, 3, 5};
		this.slotZero = 0;
		this.slotOne = 1;
		this.slotTwo = 2;
		this.slotThree = 3;
		this.homeSide = 0;
		this.awaySide = 1;
		this.saveVersion = "Sam SB V 1.6";
		this.yesNoOptions = new String[]{"Yes", "No"};
		this.optionYes = 0;
		this.optionNo = 1;
		this.optionThird = 2;
		this.mainMenuItems = new String[]{"EXHIBITION", "KNOCKOUT", "LEAGUE", "PRACTICE", "INSTRUCTIONS"};
		this.exhibitionItem = 0;
		this.knockoutItem = 1;
		this.leagueItem = 2;
		this.practiceItem = 3;
		this.instructionsItem = 4;
		this.itemCount = 5;
		this.difficultyNames = new String[]{"Easy", "MEDIUM", "HARD"};
		this.easyLevel = 0;
		this.mediumLevel = 1;
		this.hardLevel = 2;
		this.levelCount = 3;
		this.saveSlotNames = new String[]{"LEAGUE", "KNOCKOUT"};
		this.roundNames = new String[]{"LEAGUE", "KNOCKOUT", "EXHIBITION", "PRACTICE"};
		this.leagueMode = 0;
		this.knockoutMode = 1;
		this.exhibitionMode = 2;
		this.practiceMode = 3;
		this.modeOptionFour = 4;
		this.modeCount = 5;
		this.instructionTitles = new String[]{"Back story", "Controls", "Tournament", "Pickups", "Stats"};
		this.sfxLabels = new String[]{"SFX is on", "SFX is off"};
		this.musicLabels = new String[]{"MUSIC IS ON", "MUSIC IS OFF"};
		this.hintIndexA = 0;
		this.hintIndexB = 1;
		this.hintIndexC = 2;
		this.screenItemCounts = new int[]{0, 2, 5, 3, 0, 7, 3, 0, 0, 3, 5, 0, 0};
		this.selectedPair = new int[]{-1, -1};
		this.pickedFlags = new boolean[11];
		this.pairingOrder = new int[11];
		this.playoffOrder = new int[11];
		this.standings = new int[11];
		this.selectedTeams = new int[]{0, 1};
		this.goalsFor = new int[11];
		this.goalsAgainst = new int[11];
		this.wins = new int[11];
		this.losses = new int[11];
		this.draws = new int[11];
		this.gamesPlayed = new int[11];
		this.points = new int[11];
		this.previousRank = new int[11];
		this.olderRank = new int[11];
		this.creditLines = new String[]{"Developed By", "Example Games", "for", "ACME SOFTWARE", "2004"};
		this.logoSize = new int[]{26, 0, 20, 10};
		this.boxWidth = 64;
		this.titleOffset = 23;
		this.rowSpacing = 36;
		this.gapSmall = 5;
		this.offsetX = 42;
		this.panelWidth = 80;
		this.headerY = 33;
		this.statNames = new String[]{"HEIGHT", "WEIGHT", "SPEED", "ENERGY", "SKILL"};
		this.statCount = 5;
		this.statBarDark = new int[]{0x68668B, 0x8B88AD, 0xD0CDF2, 0x8B88AD, 0x68668B};
		this.statBarLight = new int[]{0x3E3C5B, 0x5B5980, 0x807CAB, 0x5B5980, 0x3E3C5B};
		this.captainIconRect = new int[]{46, 0, 9, 11};
		this.teamIconRect = new int[]{55, 0, 9, 11};
		this.ratingNames = new String[]{"OK", "GOOD", "HARDCORE", "THE DON.", "BRUTAL!"};
		this.maxPoints = 1000;
		this.pointsLimit = 2000;
		this.pointsTier = 1000;
		// 1000 points across five rating names gives bands of 200.
		this.ratingStep = 1000 / this.ratingNames.length;
		this.titleBarLeft = new int[]{0, 0, 13, 19};
		this.titleBarRight = new int[]{13, 0, 13, 19};
		// Reads the canvas size and renderer, so GameCanvas must already be set up.
		instance = this;
		this.gameState = GameModel.instance;
		this.gameCanvas = GameCanvas.instance;
		this.textRenderer = GameCanvas.textRenderer;
		this.screenWidth = GameCanvas.screenWidth;
		this.screenHeight = GameCanvas.screenHeight;
		this.centerX = this.screenWidth / 2;
		this.halfHeight = this.screenHeight / 2;
		// With a 208-pixel screen: 19 + (208 - 26) / 2 = 19 + 91 = 110.
		this.centerY = this.titleBarLeft[3] + (this.screenHeight - (this.titleBarLeft[3] + 7)) / 2;
		// With a 208-pixel screen: ((208 - 26 - 8) / 8 + 1) / 2 = (21 + 1) / 2 = 11 rows.
		this.visibleRows = (((this.screenHeight - (this.titleBarLeft[3] + 7)) - 8) / 8 + 1) / 2;
		setScreen(0);
		onShow(true);
	}

	void onShow(boolean isNewScreen) {
	}

	// copies the chosen team's data (stored from index 11 on) into slot 0
	void selectTeam(int selected) {
		// selected must be 0..2, as the tables end at index 13; the copy overwrites slot 0,
		// including any shop upgrades made before.
		int src = selected + 11;
		teamNames[0] = teamNames[src];
		captainNames[0] = captainNames[src];
		teamSides[0] = teamSides[src];
		heightValues[0] = heightValues[src];
		weightValues[0] = weightValues[src];
		energyValues[0] = energyValues[src];
		speedValues[0] = speedValues[src];
		skillValues[0] = skillValues[src];
		kickDelays[0] = kickDelays[src];
		passDelays[0] = passDelays[src];
		shotDelays[0] = shotDelays[src];
	}

	/**
	 * Starts a season match. penalties takes the round number, and the stats are applied before
	 * the canvas switches to STATE_PRE_GAME.
	 */
	void startMatch() {
		// lockState 0 lets saveSeason save while the match runs.
		this.gameState.lockState = 0;
		this.gameState.penalties = this.roundNumber;
		applyTeamStats();
		// 1560 is four times the 390 used for the demo match.
		this.gameState.clockTicks = 1560;
		this.gameCanvas.setState(GameCanvas.STATE_PRE_GAME, false);
	}

	/**
	 * The demo match uses a random one of the three choosable teams and clears the coins.
	 * lockState 1 here is what makes saveSeason skip saving in STATE_GAME.
	 */
	void startDemo() {
		this.gameState.lockState = 1;
		selectTeam(GameUtils.randomInt(3));
		// Using league mode makes applyTeamStats enable the opponent side for the demo.
		this.modeIndex = this.leagueMode;
		this.gameState.coins[0] = 0;
		applyTeamStats();
		this.gameState.clockTicks = 390;
		this.gameCanvas.setState(GameCanvas.STATE_PRE_GAME, false);
	}

	/**
	 * Loads both sides' energy, speed, skill and delay rows into gameState, resets the scores and
	 * then applies the opponent reductions bought in the shop. The table values stay untouched, so
	 * the reductions only last for this match.
	 */
	void applyTeamStats() {
		// Practice has no opponent, so side 1 is switched off entirely.
		if (this.modeIndex == this.practiceMode) {
			GameModel.sideEnabled[1] = false;
			GameModel.sideActive[1] = false;
		} else {
			GameModel.sideEnabled[1] = true;
			GameModel.sideActive[1] = true;
		}
		for (int i = 0; i < 2; i++) {
			int k = this.selectedTeams[i];
			// ranges[i] holds energy at 0, speed at 1 and skill at 2; saveGame stores these arrays
			// as they are.
			int[] stats = this.gameState.ranges[i];
			stats[1] = speedValues[k];
			stats[0] = energyValues[k];
			stats[2] = skillValues[k];
			// skillBonus is never positive: each skill reduction bought moves the opponent one row
			// down, to longer delays. The clamp at 1 keeps it on the table, and gives the player's
			// team, whose index is 0, its delays from row 1.
			int level = i == 1 ? k + this.skillBonus : k;
			if (level < 1) {
				level = 1;
			}
			this.gameState.reserveTimers[i] = kickDelays[level];
			this.gameState.powerMeters[i] = shotDelays[level];
			this.gameState.boostMeters[i] = passDelays[level];
			// Each side's score restarts at 0.
			this.gameState.scores[i] = 0;
		}
		// apply the shop penalties bought against the opponent
		int[] opponent = this.gameState.ranges[1];
		// Each speed reduction takes 4; an opponent at speed 2 with one bought drops to -2, and
		// with two to -6, which is raised to -4.
		opponent[1] += 4 * this.speedBonus;
		if (opponent[1] < -4) {
			opponent[1] = -4;
		}
		// Each skill reduction takes 3, with a floor of 2.
		opponent[2] += 3 * this.skillBonus;
		if (opponent[2] < 2) {
			opponent[2] = 2;
		}
		// Each energy reduction takes 60; opponent energy of 200 with two bought becomes 80, and
		// with three it becomes 20, which is raised to 50.
		opponent[0] += 60 * this.energyBonus;
		if (opponent[0] < 50) {
			opponent[0] = 50;
		}
		// coins[1] is the opponent's coin count. coins[0], the player's coins, is kept
		// across matches.
		this.gameState.coins[1] = 0;
	}

	/**
	 * Tries to resume a league or knockout season from its save; if there is none, or it cannot be
	 * read, the player goes straight to team selection for a new one.
	 */
	void continueGame() {
		// Cleared first, so a new season starts with no coins; a loaded save restores the coins it
		// stored.
		this.gameState.coins[0] = 0;
		if (!loadGame()) {
			setScreen(3);
			return;
		}
		this.gameState.lockState = 0;
		setScreen(1);
	}

	void goToMainMenu() {
		setScreen(2);
	}

	/**
	 * Acts on the main menu row: exhibition asks for a difficulty, knockout and league offer to
	 * resume a save, practice starts a match at once and instructions opens the topic list.
	 */
	void handleMainMenuSelect() {
		switch (this.cursorIndex) {
			case 0:
				this.modeIndex = this.exhibitionMode;
				setScreen(9);
				break;
			case 1:
				this.modeIndex = this.knockoutMode;
				continueGame();
				break;
			case 2:
				this.modeIndex = this.leagueMode;
				continueGame();
				break;
			case 3:
				this.modeIndex = this.practiceMode;
				// Practice uses the first choosable team (index 11) against no opponent.
				selectTeam(0);
				resetSeason();
				startMatch();
				break;
			case 4:
				setScreen(10);
				break;
			default:
				break;
		}
	}

	void goToFinalScreen() {
		setScreen(13);
	}

	/**
	 * savedScreen and savedCanvasState are the screen and canvas state restored by loadGame. If the
	 * save was made in STATE_GAME, the match is resumed and the menu is hidden until the next
	 * screen change.
	 */
	void advanceScreen() {
		// Goes back to the screen that was showing when the save was made.
		setScreen(this.savedScreen);
		if (this.savedCanvasState == GameCanvas.STATE_GAME) {
			this.gameCanvas.setState(GameCanvas.STATE_PRE_GAME, false);
			this.transitionPending = true;
		}
	}

	/**
	 * Cost is checked before deduction, so the player's coins[0] never go negative. Row 0 costs
	 * nothing and starts the match. Upgrades to slot 0 are clamped to the limits isStatMaxed
	 * tests: speed 4, skill 9, energy 300. A purchase at the limit still takes the coins.
	 */
	void buyShopItem() {
		// Row 0 costs 0, so DONE is never refused.
		if (this.shopItemCosts[this.cursorIndex] > this.gameState.coins[0]) {
			return;
		}
		this.gameState.coins[0] -= this.shopItemCosts[this.cursorIndex];
		switch (this.cursorIndex) {
			case 0:
				startMatch();
				break;
			case 1:
				speedValues[0] = speedValues[0] + 2;
				if (speedValues[0] > 4) {
					speedValues[0] = 4;
				}
				break;
			case 2:
				skillValues[0] = skillValues[0] + 2;
				if (skillValues[0] > 9) {
					skillValues[0] = 9;
				}
				break;
			case 3:
				// Opponent reductions only change the counters; applyTeamStats turns them into
				// stat changes when the match starts.
				this.speedBonus--;
				break;
			case 4:
				energyValues[0] = energyValues[0] + 30;
				if (energyValues[0] > 300) {
					energyValues[0] = 300;
				}
				break;
			case 5:
				this.energyBonus--;
				break;
			case 6:
				this.skillBonus--;
				break;
			default:
				break;
		}
	}

	/**
	 * Mirrors the clamps in buyShopItem and applyTeamStats so the shop can show the
	 * "maximum/minimum" help. stat_index is the shop row, so rows and cases must stay aligned.
	 * Opponent rows test whether the next opponent's stats, with the reductions bought for its
	 * match, are at their floor, so a further step would change nothing.
	 */
	boolean isStatMaxed(int stat_index) {
		// Uses the opponent's own table values, the same ones applyTeamStats starts from, so the
		// floors tested here match the clamps there.
		int k = this.selectedTeams[1];
		int[] rr = {energyValues[k], speedValues[k], skillValues[k]};
		switch (stat_index) {
			case 1:
				if (speedValues[0] >= 4) {
					return true;
				}
				break;
			case 2:
				if (skillValues[0] >= 9) {
					return true;
				}
				break;
			case 3:
				if (rr[1] + 4 * this.speedBonus <= -4) {
					return true;
				}
				break;
			case 4:
				if (energyValues[0] >= 300) {
					return true;
				}
				break;
			case 5:
				if (rr[0] + 60 * this.energyBonus <= 50) {
					return true;
				}
				break;
			case 6:
				if (rr[2] + 3 * this.skillBonus <= 2) {
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Spends coins after a match: DONE moves on to results, more time replays with a fresh clock
	 * and the score kept, and a bribe adds a goal to the player's score.
	 */
	void buyBribeItem() {
		if (this.bribeCosts[this.cursorIndex] > this.gameState.coins[0]) {
			return;
		}
		this.gameState.coins[0] -= this.bribeCosts[this.cursorIndex];
		switch (this.cursorIndex) {
			case 0:
				// In league mode the other fixtures of the round are played out first;
				// simulateRound then opens the results screen itself.
				if (this.modeIndex == this.leagueMode) {
					simulateRound();
					break;
				}
				showResults();
				break;
			case 1:
				// applyTeamStats is not called here, so the scores stay and play goes on for 780
				// ticks, half the length of a full match.
				this.gameState.clockTicks = 780;
				this.gameCanvas.setState(GameCanvas.STATE_PRE_GAME, false);
				break;
			case 2:
				// The screen stays on the bribe menu, so more goals can be bought while coins
				// last.
				this.gameState.scores[0]++;
				break;
			default:
				break;
		}
	}

	void confirmSelection() {
		// Yes resumes from the state loadGame already read; No starts a new season at team
		// selection.
		if (this.cursorIndex == this.optionYes) {
			advanceScreen();
		} else {
			setScreen(3);
		}
		// The record is deleted either way, so nothing is stored until saveSeason saves again.
		deleteSave();
	}

	void startSeason() {
		// The cursor row 0..2 picks one of teams 11 to 13, and resetSeason then draws the schedule
		// for the current mode.
		selectTeam(this.cursorIndex);
		resetSeason();
		setScreen(4);
	}

	/**
	 * Back key: screens 4 to 8 save the season before going to the main menu, the main menu itself
	 * returns to the splash, and the instruction text goes back to the topic list.
	 */
	void handleBack() {
		switch (this.screenState) {
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				// saveSeason makes its own checks, so in exhibition and practice nothing is
				// written.
				saveSeason();
				// falls through
			case 1:
			case 3:
			case 9:
			case 10:
			case 13:
				setScreen(2);
				break;
			case 2:
				this.gameCanvas.showSplash();
				break;
			case 11:
				setScreen(10);
				break;
			default:
				break;
		}
	}

	/**
	 * Fire key, sent to the action for the current screen; screens 0 and 11 do nothing here, and
	 * screen 11 never gets here because handleKeyPress handles it first.
	 */
	void handleSelect() {
		switch (this.screenState) {
			case 1:
				confirmSelection();
				break;
			case 2:
				handleMainMenuSelect();
				break;
			case 3:
				startSeason();
				break;
			case 4:
				beginSeason();
				break;
			case 5:
				buyShopItem();
				break;
			case 6:
				buyBribeItem();
				break;
			case 7:
				advanceLeague();
				break;
			case 8:
				handlePlayMode();
				break;
			case 9:
				selectGroup();
				break;
			case 10:
				// Remembers the topic so paintInstructions and the paging code read the right
				// text.
				this.selectedTab = this.cursorIndex;
				setScreen(11);
				break;
			case 12:
				goToFinalScreen();
				break;
			case 13:
				this.backgroundImage = null;
				this.gameCanvas.showSplash();
				break;
			default:
				break;
		}
	}

	/**
	 * Select on the results screen: league shows the table, knockout decides whether the run goes
	 * on, and exhibition and practice end at the splash.
	 */
	void handlePlayMode() {
		switch (this.modeIndex) {
			case 0:
				setScreen(7);
				break;
			case 1:
				advanceKnockout();
				break;
			case 2:
				this.gameCanvas.showSplash();
				break;
			case 3:
				this.gameCanvas.showSplash();
				break;
			default:
				break;
		}
	}

	/**
	 * Stores the difficulty for setupExhibitionPair, which resetSeason calls after the team is
	 * chosen.
	 */
	void selectGroup() {
		this.pendingGroup = this.cursorIndex;
		setScreen(3);
	}

	void handleKeyPress(int key, int action) {
		int sel;
		int max;
		if (this.screenState == 11) {
			// paging through the instruction text
			max = this.tabLines[this.selectedTab].length / (this.visibleRows - 2);
			if (action == Canvas.UP) {
				this.cursorIndex--;
				if (this.cursorIndex < 0) {
					setScreen(10);
				}
			} else if (action == Canvas.DOWN || action == Canvas.FIRE) {
				this.cursorIndex++;
				if (this.cursorIndex > max) {
					setScreen(10);
				}
			}
			return;
		}
		// Fire selects on every screen except 11, which handled it above as "next page".
		if (action == Canvas.FIRE) {
			handleSelect();
			return;
		}
		if (this.screenState == 13) {
			return;
		}
		sel = this.cursorIndex;
		// Example with 7 shop rows and 5 visible: down from row 4 gives row 5, past the window, so
		// scrollOffset becomes 1; up from row 0 wraps to row 6 and scrollOffset becomes 2.
		max = this.screenItemCounts[this.screenState];
		// On team selection (screen 3) left and right also move the cursor.
		if (action == Canvas.UP || (this.screenState == 3 && action == Canvas.LEFT)) {
			sel--;
			if (sel < 0) {
				sel = max - 1;
				if (this.visibleRows < max) {
					this.scrollOffset = max - this.visibleRows;
				}
			} else if (this.visibleRows < max && this.scrollOffset > sel) {
				this.scrollOffset = sel;
			}
		}
		if (action == Canvas.DOWN || (this.screenState == 3 && action == Canvas.RIGHT)) {
			sel++;
			if (sel >= max) {
				sel = 0;
				if (this.visibleRows < max) {
					this.scrollOffset = 0;
				}
			} else if (this.visibleRows < max && sel >= this.scrollOffset + this.visibleRows) {
				this.scrollOffset++;
			}
		}
		this.cursorIndex = sel;
	}

	/**
	 * Opponent reductions last for one match only; the first round goes straight to the match and
	 * later rounds go through the shop first.
	 */
	void beginSeason() {
		this.energyBonus = 0;
		this.skillBonus = 0;
		this.speedBonus = 0;
		if (this.roundNumber == 0) {
			startMatch();
		} else {
			setScreen(5);
		}
	}

	/**
	 * Every screen change puts the cursor and scroll back to the top and ends a pending
	 * transition.
	 */
	void setScreen(int screen) {
		this.screenState = screen;
		this.cursorIndex = 0;
		this.scrollOffset = 0;
		this.transitionPending = false;
	}

	void handleKeyRelease(int key, int action) {
	}

	/**
	 * Clears to black every frame, then draws the current screen over it.
	 */
	void paintScreen(Graphics g) {
		clearBackground(g);
		if (this.transitionPending) {
			return;
		}
		switch (this.screenState) {
			case 1:
				paintLoadPrompt(g);
				break;
			case 2:
				paintMainMenu(g);
				break;
			case 3:
				paintSelectTeam(g);
				break;
			case 4:
				paintTeamPreview(g);
				break;
			case 5:
				paintShop(g);
				break;
			case 6:
				paintBribe(g);
				break;
			case 7:
				paintLeagueTable(g);
				break;
			case 8:
				paintResults(g);
				break;
			case 9:
				paintExhibitionMenu(g);
				break;
			case 10:
				paintInstructionsMenu(g);
				break;
			case 11:
				paintInstructions(g);
				break;
			case 12:
				paintCongratulations(g);
				break;
			case 13:
				paintCredits(g);
				break;
			default:
				break;
		}
	}

	/**
	 * The help shown under the list depends on the cursor row: the insufficient-credit text if the
	 * row costs more than the player has, then the at-limit text if isStatMaxed reports the stat
	 * can go no further, and otherwise the normal description.
	 */
	void paintShop(Graphics g) {
		String msg = "COINS - " + this.gameState.coins[0];
		this.textRenderer.drawTextCentered(g, msg, this.centerX, 18, 0);
		int y = 25;
		int lineH = 8;
		drawMenuList(g, this.shopItemNames, null, this.visibleRows, y, false, false);
		g.setColor(0);
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		y = 128;
		String[] help;
		if (this.shopItemCosts[this.cursorIndex] > this.gameState.coins[0]) {
			// The last help entry is the insufficient-credit message, which sits one past the
			// seven shop rows.
			help = this.shopItemHelp[this.shopItemHelp.length - 1];
		} else if (isStatMaxed(this.cursorIndex)) {
			help = this.shopItemMaxHelp[this.cursorIndex];
		} else {
			help = this.shopItemHelp[this.cursorIndex];
		}
		for (int i = 0; i < help.length; i++) {
			msg = help[i];
			this.textRenderer.drawTextCentered(g, msg, this.centerX, y, 0);
			y += lineH - 3;
		}
		g.setColor(0x636184);
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		int boxW = 126;
		int boxX = (this.screenWidth - boxW) / 2;
		g.drawRect(boxX, 48, boxW, 98);
		g.drawRect(boxX, 157, boxW, 31);
		paintHeader(g, "SHOP");
		paintFooter(g, "SELECT", "QUIT");
	}

	/**
	 * Draws the coins, the current score and the bribe list; the help below comes from the cursor
	 * row or, if the row costs more than the player has, from the last entry.
	 */
	void paintBribe(Graphics g) {
		String msg = "COINS - " + this.gameState.coins[0];
		this.textRenderer.drawTextCentered(g, msg, this.centerX, 33, 0);
		int y = 59;
		int sz = 8;
		msg = teamNames[this.selectedTeams[0]] + " " + this.gameState.scores[0] + " - " + this.gameState.scores[1] + " " + teamNames[this.selectedTeams[1]];
		this.textRenderer.drawTextCentered(g, msg, this.centerX, y, 1);
		y += sz;
		this.textRenderer.drawTextCentered(g, "BRIBE OFFICIAL?", this.centerX, y, 1);
		y += sz;
		drawMenuList(g, this.bribeItemNames, null, this.visibleRows - 1, y, false, false);
		g.setColor(0);
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		for (int i = 0; i < this.bribeItemNames.length; i++) {
			y += sz;
		}
		int helpY = 164;
		int selected = this.cursorIndex;
		if (this.bribeCosts[this.cursorIndex] > this.gameState.coins[0]) {
			selected = this.bribeItemHelp.length - 1;
		}
		for (int i = 0; i < this.bribeItemHelp[selected].length; i++) {
			msg = this.bribeItemHelp[selected][i];
			this.textRenderer.drawTextCentered(g, msg, this.centerX, helpY - 35, 0);
			helpY += sz * 2;
		}
		g.setColor(0x636184);
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		int boxW = 126;
		int boxX = (this.screenWidth - boxW) / 2;
		g.drawRect(boxX, 48, boxW, 98);
		g.drawRect(boxX, 157, boxW, 31);
		paintHeader(g, "BRIBE");
		paintPanelBorder(g);
		paintFooter(g, "SELECT", "QUIT");
	}

	/**
	 * Shows one page of the selected topic: visibleRows minus two lines per page, one row being
	 * used by the title and one by the separator.
	 */
	void paintInstructions(Graphics g) {
		String[] lines = this.tabLines[this.selectedTab];
		int numPages = lines.length / (this.visibleRows - 2);
		paintHeader(g, "INSTRUCTIONS");
		if (numPages > 1) {
			paintFooter(g, "NEXT", "BACK");
		} else {
			paintFooter(g, "OK", "BACK");
		}
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		int lineStep = 2 * 8;
		int windowY = this.centerY;
		int windowH = this.visibleRows;
		// Height of windowH text rows with a gap row between each pair, 8 pixels each.
		int allRows = windowH * 8 + (windowH - 1) * 8;
		int top = windowY - allRows / 2;
		int titleY = top + 8 / 2;
		String msg = this.instructionTitles[this.selectedTab] + " " + (this.cursorIndex + 1) + ":" + (numPages + 1);
		this.textRenderer.drawTextCentered(g, msg, this.centerX, titleY, 0);
		int y = titleY - 8 / 2 + lineStep;
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		paintStatBarsSeparator(g, 0, y, this.screenWidth);
		// Short topics shrink the window so the text is centred instead of hanging from the top.
		if (windowH > lines.length + 2) {
			windowH = lines.length + 2;
			allRows = windowH * 8 + (windowH - 1) * 8;
		}
		y = this.centerY - allRows / 2 + lineStep * 2;
		windowH -= 2;
		int textX = 8;
		int firstIdx = this.cursorIndex * (this.visibleRows - 2);
		for (int i = 0; i < windowH && firstIdx + i < lines.length; i++) {
			this.textRenderer.drawText(g, lines[i + firstIdx], textX, y, 0);
			y += lineStep;
		}
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		paintPanelBorder(g);
	}

	void clearBackground(Graphics g) {
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
	}

	void paintMainMenu(Graphics g) {
		paintHeader(g, "MAIN MENU");
		paintPanelBorder(g);
		paintFooter(g, "SELECT", "QUIT");
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		drawMenuList(g, this.mainMenuItems, "", this.visibleRows, this.centerY, true, true);
	}

	void paintInstructionsMenu(Graphics g) {
		paintHeader(g, "INSTRUCTIONS");
		paintPanelBorder(g);
		paintFooter(g, "SELECT", "BACK");
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		drawMenuList(g, this.instructionTitles, "", this.visibleRows, this.centerY, true, true);
	}

	void paintExhibitionMenu(Graphics g) {
		paintHeader(g, "EXHIBITION");
		paintPanelBorder(g);
		paintFooter(g, "SELECT", "BACK");
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		drawMenuList(g, this.difficultyNames, "DIFFICULTY:", this.visibleRows, this.centerY, true, false);
	}

	/**
	 * Draws up to visibleRows items from scrollOffset on, each 16 pixels below the last, and puts
	 * corner brackets around the cursor row. When centered, y is the middle of the block;
	 * otherwise it is the top. Any non-null title, even "", takes up space above the items.
	 */
	void drawMenuList(Graphics g, String[] items, String title, int visibleRows, int y, boolean centered, boolean useCaps) {
		int maxVisible;
		if (items.length < visibleRows) {
			maxVisible = items.length;
		} else {
			maxVisible = visibleRows;
		}
		int labelH;
		int f;
		if (useCaps) {
			labelH = 8;
			f = 2;
		} else {
			labelH = 8;
			f = 1;
		}
		int sz = labelH * 2;
		if (centered) {
			// Example with 5 items and a title: 5 * 8 + 4 * 8 = 72, plus 32 for the title, so the
			// list starts 52 pixels above y.
			int totalH = maxVisible * labelH + (maxVisible - 1) * labelH;
			if (title != null) {
				totalH += sz * 2;
			}
			y -= totalH / 2;
		}
		if (title != null) {
			this.textRenderer.drawTextCentered(g, title, this.centerX, y, f);
			y += sz;
		}
		// Assumes scrollOffset + maxVisible does not run past the end of items, which
		// handleKeyPress keeps while the cursor moves.
		for (int i = this.scrollOffset; i < this.scrollOffset + maxVisible; i++) {
			int w = this.textRenderer.drawTextCentered(g, items[i], this.centerX, y, f);
			if (i == this.cursorIndex) {
				// corner brackets around the selected item
				g.setClip(0, 0, this.screenWidth, this.screenHeight);
				g.setColor(0xB6B6DA);
				// Brackets sit 4 pixels outside the text width w returned by the renderer, and 12
				// pixels separate the top and bottom corners.
				int left = this.centerX - w / 2;
				left -= 4;
				int lineY = y;
				lineY -= 4;
				g.drawLine(left, lineY, left + 4, lineY);
				g.drawLine(left, lineY, left, lineY + 4);
				int right = left + (w + 6);
				g.drawLine(right - 4, lineY, right, lineY);
				g.drawLine(right, lineY, right, lineY + 4);
				int bottomLeft = this.centerX - w / 2;
				bottomLeft -= 4;
				lineY += 12;
				g.drawLine(bottomLeft, lineY, bottomLeft + 4, lineY);
				g.drawLine(bottomLeft, lineY - 4, bottomLeft, lineY);
				int bottomRight = bottomLeft + (w + 6);
				g.drawLine(bottomRight - 4, lineY, bottomRight, lineY);
				g.drawLine(bottomRight, lineY - 4, bottomRight, lineY);
			}
			y += sz;
		}
	}

	/**
	 * Screen 1, reached from continueGame when a save was loaded.
	 */
	void paintLoadPrompt(Graphics g) {
		paintHeader(g, "@loc.restoreBig@?");
		paintPanelBorder(g);
		paintFooter(g, "SELECT", "BACK");
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		drawMenuList(g, this.yesNoOptions, "LOAD SAVED GAME?", this.visibleRows, this.centerY, true, false);
	}

	/**
	 * Splits the panel at its middle with the logo on the line: the player's team and stats above,
	 * the opponent's below.
	 */
	void paintTeamPreview(Graphics g) {
		int listH = this.screenHeight - 7;
		int centerHalf1 = listH / 2;
		paintStatBarsSeparator(g, 0, centerHalf1, this.screenWidth);
		drawBorderBox(g, 0, 0, this.screenWidth, listH);
		int img_icon_x = this.centerX - this.logoSize[2] / 2;
		int img_icon_y = centerHalf1 - this.logoSize[3] / 2;
		drawSprite(g, this.textRenderer.widgetsImage, img_icon_x, img_icon_y, this.logoSize);
		int icon_x = this.centerX - 130;
		icon_x += 64;
		icon_x += 9;
		int text_y = listH * 1 / 4;
		text_y -= 20;
		this.textRenderer.drawTextCentered(g, teamNames[this.selectedTeams[0]], icon_x + 40, text_y, 1);
		text_y += 8;
		// The player's bars come from slot 0, so the shop upgrades show here.
		paintStatBars(g, icon_x, text_y, 0, 36);
		int away_x = this.centerX - 25;
		int away_y = listH * 3 / 4;
		away_y -= 20;
		this.textRenderer.drawTextCentered(g, teamNames[this.selectedTeams[1]], away_x + 40, away_y, 1);
		away_y += 8;
		paintStatBars(g, away_x, away_y, this.selectedTeams[1], 36);
		away_x += 80;
		away_x += 9;
		paintFooter(g, "CONTINUE", "QUIT");
	}

	/**
	 * Draws the five labels in a column and then, 44 pixels to the right, one bar per stat from
	 * statValue.
	 */
	void paintStatBars(Graphics g, int text_x, int text_y, int statIndex, int maxWidth) {
		int label_y = text_y;
		int height = 7;
		for (int i = 0; i < 5; i++) {
			this.textRenderer.drawText(g, this.statNames[i], text_x, text_y, 1);
			text_y += height;
		}
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		text_x += 44;
		int bar_y = label_y;
		for (int i = 0; i < 5; i++) {
			drawStatBar(g, text_x, bar_y, statValue(statIndex, i, maxWidth), maxWidth);
			bar_y += height;
		}
	}

	/**
	 * Turns a team's stat into a bar length between 0 and maxWidth: height, weight and skill are
	 * out of 10, energy is out of 300, and speed's -4..4 range fills the upper half.
	 */
	int statValue(int teamIndex, int statIndex, int maxWidth) {
		if (statIndex == 0) {
			return (heightValues[teamIndex] * maxWidth) / 10;
		} else if (statIndex == 1) {
			return (weightValues[teamIndex] * maxWidth) / 10;
		} else if (statIndex == 2) {
			// With maxWidth 36: speed 0 gives (4 * 36) / 8 / 2 + 18 = 27, speed -4 gives 18 and
			// speed 4 gives 36.
			int v = speedValues[teamIndex] + 4;
			return (v * maxWidth) / 8 / 2 + (maxWidth / 2);
		} else if (statIndex == 3) {
			return (energyValues[teamIndex] * maxWidth) / 300;
		} else {
			int skill = skillValues[teamIndex];
			if (skill < 1) {
				skill = 1;
			}
			return (skill * maxWidth) / 10;
		}
	}

	/**
	 * Each bar is five lines tall: the full width in the light palette first, then the filled part
	 * over it in the dark palette.
	 */
	void drawStatBar(Graphics g, int bar_x, int bar_y, int bar_w, int maxWidth) {
		for (int i = 0; i < this.statBarDark.length; i++) {
			g.setColor(this.statBarLight[i]);
			g.drawLine(bar_x, bar_y + i, bar_x + maxWidth, bar_y + i);
			g.setColor(this.statBarDark[i]);
			g.drawLine(bar_x, bar_y + i, bar_x + bar_w, bar_y + i);
		}
	}

	/**
	 * Shows the name, captain and stat bars of the team under the cursor, read from indices 11 to
	 * 13.
	 */
	void paintSelectTeam(Graphics g) {
		int ti = this.cursorIndex + 11;
		paintHeader(g, "SELECT TEAM");
		paintPanelBorder(g);
		paintFooter(g, "SELECT", "QUIT");
		int iconSize = 78;
		int text_x = this.centerX - 130;
		int text_y = this.centerY - iconSize / 2;
		int icon_x = text_x + 32;
		int icon_y = text_y + 64 + 4;
		drawSprite(g, this.textRenderer.widgetsImage, icon_x - (4 + this.captainIconRect[2]), icon_y, this.captainIconRect);
		drawSprite(g, this.textRenderer.widgetsImage, icon_x + 4, icon_y, this.teamIconRect);
		text_x += 64;
		text_x += 9;
		text_y += 6;
		this.textRenderer.drawText(g, "TEAM:", text_x, text_y, 1);
		text_y += 7;
		this.textRenderer.drawText(g, teamNames[ti], text_x, text_y, 1);
		text_y += 11;
		this.textRenderer.drawText(g, "CAPTAIN:", text_x, text_y, 1);
		text_y += 7;
		this.textRenderer.drawText(g, captainNames[ti], text_x, text_y, 1);
		text_y += 14;
		paintStatBars(g, text_x, text_y, ti, 36);
	}

	/**
	 * Shown when the player tops the league after the last round, with a rating drawn as a bar and
	 * a name.
	 */
	void paintCongratulations(Graphics g) {
		int team = this.selectedTeams[0];
		paintHeader(g, "CONGRATULATIONS!!");
		paintPanelBorder(g);
		paintFooter(g, "CONTINUE", "QUIT");
		int gap = 8;
		int panelH = 69 + gap * 2 + 5 + gap * 4 + gap * 4;
		int textY = this.centerY - panelH / 2;
		textY += 64;
		textY += 5;
		this.textRenderer.drawTextCentered(g, teamNames[team], this.centerX, textY, 0);
		textY += gap * 2;
		textY += 5;
		this.textRenderer.drawTextCentered(g, "2095 SPEEDBALL CHAMPIONS!", this.centerX, textY, 1);
		textY += gap * 2;
		String msg = "LEAGUE POINTS: " + this.points[team];
		this.textRenderer.drawTextCentered(g, msg, this.centerX, textY, 1);
		int barY = textY + gap * 2;
		int barWidth = 36;
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		int barX = this.centerX - 18;
		int level = ratingIndex();
		// The bar fills level fifths of 36 pixels; level 2 draws 36 * 2 / 5 = 14 pixels.
		drawStatBar(g, barX, barY, barWidth * level / this.ratingNames.length, barWidth);
		int labelY = barY + gap * 2;
		this.textRenderer.drawTextCentered(g, "YOUR RATING:", this.centerX, labelY, 1);
		this.textRenderer.drawTextCentered(g, this.ratingNames[level], this.centerX, labelY + gap * 2, 1);
	}

	void paintCredits(Graphics g) {
		paintHeader(g, "CREDITS");
		paintPanelBorder(g);
		paintFooter(g, "CONTINUE", "BACK");
		// One line every 16 px, the block centred on the panel as the menu lists are.
		int y = this.centerY - (this.creditLines.length * 16 - 8) / 2;
		for (int i = 0; i < this.creditLines.length; i++) {
			this.textRenderer.drawTextCentered(g, this.creditLines[i], this.centerX, y, 1);
			y += 16;
		}
	}

	/**
	 * Points above 1000, held to 0..1000, divided into 200-point bands; 1450 points gives 450 /
	 * 200 = 2 (HARDCORE), and 2000 or more gives 1000 / 200 = 5, which is capped at 4.
	 */
	int ratingIndex() {
		int idx = this.selectedTeams[0];
		int points = this.points[idx] - 1000;
		if (points < 0) {
			points = 0;
		}
		if (points > 1000) {
			points = 1000;
		}
		int level = points / this.ratingStep;
		if (level >= this.ratingNames.length) {
			level = this.ratingNames.length - 1;
		}
		return level;
	}

	/**
	 * Shows the mode, the one-based round, the final score and whether the player won, lost or
	 * drew.
	 */
	void paintResults(Graphics g) {
		int panelHeight = this.screenHeight - 7;
		paintHeader(g, "RESULTS");
		drawBorderBox(g, 0, 0, this.screenWidth, panelHeight);
		paintFooter(g, "SELECT", "QUIT");
		int lh = 8;
		int barW = 64;
		int y = panelHeight / 2;
		y += 10;
		int roundY = y - (lh + 10 + barW + lh * 3) / 2;
		String msg = this.roundNames[this.modeIndex] + " ROUND " + (this.roundNumber + 1);
		this.textRenderer.drawTextCentered(g, msg, this.centerX, roundY, 1);
		roundY += 10;
		int logoX = this.centerX - (66 + this.logoSize[2] + 2 + barW) / 2;
		logoX += 66;
		int logoY = roundY + (barW - this.logoSize[3]) / 2;
		drawSprite(g, this.textRenderer.widgetsImage, logoX, logoY, this.logoSize);
		int textY = logoY - (barW - this.logoSize[3]) / 2;
		textY += barW;
		int scoreY = textY + lh;
		msg = teamNames[this.selectedTeams[0]] + " " + this.gameState.scores[0] + " - " + this.gameState.scores[1] + " " + teamNames[this.selectedTeams[1]];
		this.textRenderer.drawTextCentered(g, msg, this.centerX, scoreY, 1);
		scoreY += lh * 2 - 8;
		// Only the two scores decide the verdict, including any goals bought with bribes.
		if (this.gameState.scores[0] > this.gameState.scores[1]) {
			msg = "YOU WON!";
		} else if (this.gameState.scores[0] < this.gameState.scores[1]) {
			msg = "YOU LOST!";
		} else {
			msg = "DRAW!";
		}
		this.textRenderer.drawTextCentered(g, msg, this.centerX, scoreY, 1);
	}

	/**
	 * Lists the first ten entries of standings with goals for and against, wins, losses, draws and
	 * points; standings holds eleven teams, so the last one is left off.
	 */
	void paintLeagueTable(Graphics g) {
		paintHeader(g, "LEAGUE TABLE");
		paintFooter(g, "CONTINUE", "QUIT");
		int tableH = 108;
		int tableTop = this.centerY - tableH / 2 - 4;
		int rowH = 8;
		int tableBottom = tableTop + rowH + rowH;
		int tableW = 114;
		int col1_x = (this.screenWidth - tableW) / 2;
		int col1_w = 50;
		int col2_x = col1_x + col1_w + 2;
		int barY = tableBottom;
		g.setColor(0x636184);
		barY -= 3;
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		g.drawLine(0, barY, this.screenWidth, barY);
		barY += 3;
		this.textRenderer.drawText(g, "TEAM", col1_x, barY, 1);
		this.textRenderer.drawText(g, "GF_GA_W_L_D_ PTS", col2_x, barY, 1);
		barY += rowH;
		barY--;
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		g.drawLine(0, barY, this.screenWidth, barY);
		barY += 3;
		// The player's name is skipped every fourth canvas tick, so it blinks in its row.
		for (int i = 0; i < 10; i++) {
			int team = this.standings[i];
			// the player's team name blinks
			if (this.gameCanvas.stateTicks % 4 != 0 || this.standings[i] != this.selectedTeams[0]) {
				String name = teamNames[this.standings[i]];
				this.textRenderer.drawText(g, name, col1_x, barY, 1);
			}
			String msg = "";
			// Goal counts are padded to two characters so the columns stay aligned.
			if (this.goalsFor[team] < 10) {
				msg = msg + " " + this.goalsFor[team];
			} else {
				msg = msg + this.goalsFor[team];
			}
			msg = msg + "_";
			if (this.goalsAgainst[team] < 10) {
				msg = msg + " " + this.goalsAgainst[team];
			} else {
				msg = msg + this.goalsAgainst[team];
			}
			msg = msg + "_";
			// Wins, losses and draws get one character each, and any count of 10 or more shows as
			// 9.
			if (this.wins[team] < 10) {
				msg = msg + this.wins[team];
			} else {
				msg = msg + "9";
			}
			msg = msg + "_";
			if (this.losses[team] < 10) {
				msg = msg + this.losses[team];
			} else {
				msg = msg + "9";
			}
			msg = msg + "_";
			if (this.draws[team] < 10) {
				msg = msg + this.draws[team];
			} else {
				msg = msg + "9";
			}
			int pointsValue = this.points[team];
			msg = msg + "_";
			// Points are right-aligned in four characters; 85 becomes "  85".
			if (pointsValue < 10) {
				msg = msg + "   " + pointsValue;
			} else if (pointsValue < 100) {
				msg = msg + "  " + pointsValue;
			} else if (pointsValue < 1000) {
				msg = msg + " " + pointsValue;
			} else {
				msg = msg + pointsValue;
			}
			this.textRenderer.drawText(g, msg, col2_x, barY, 1);
			barY += rowH;
		}
		barY--;
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		g.drawLine(0, barY, this.screenWidth, barY);
		paintPanelBorder(g);
	}

	void onHide() {
	}

	/**
	 * Saves only in league or knockout, and only from STATE_MENU and STATE_GAME. STATE_GAME is
	 * skipped when lockState is 1 (set by the demo match). STATE_MENU is skipped on the
	 * prompt, main menu, team selection and difficulty screens.
	 */
	void saveSeason() {
		if (this.gameCanvas.state != GameCanvas.STATE_GAME && this.gameCanvas.state != GameCanvas.STATE_MENU) {
			return;
		}
		if (this.modeIndex != this.leagueMode && this.modeIndex != this.knockoutMode) {
			return;
		}
		if (this.gameCanvas.state == GameCanvas.STATE_GAME && this.gameState.lockState == 1) {
			return;
		}
		if (this.gameCanvas.state == GameCanvas.STATE_MENU) {
			switch (this.screenState) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 9:
					return;
				default:
					break;
			}
		}
		saveGame();
	}

	/**
	 * Routes after a match by mode: league and knockout go to the bribe screen, exhibition
	 * straight to results, and practice back to the main menu before the splash.
	 */
	void selectNextRound() {
		switch (this.modeIndex) {
			case 0:
			case 1:
				setScreen(6);
				break;
			case 2:
				setScreen(8);
				break;
			case 3:
				setScreen(2);
				this.gameCanvas.showSplash();
				break;
			default:
				break;
		}
	}

	void showResults() {
		setScreen(8);
	}

	/**
	 * Plays the league round: the player's fixture uses the real scores and the other four
	 * fixtures get random goals, then every team's totals and points are updated and the table
	 * re-sorted.
	 */
	void simulateRound() {
		setupPlayoffOrder();
		int[] order = this.playoffOrder;
		// Pairs indices 0-1, 2-3, 4-5, 6-7 and 8-9; the team at index 10 has no match this round.
		for (int i = 0; i < 9; i += 2) {
			int t1 = order[i];
			int t2 = order[i + 1];
			int g1;
			// Index 0 is the player and index 1 the current opponent, so the first pair takes the
			// actual match score.
			if (t1 == this.selectedTeams[0]) {
				g1 = this.gameState.scores[0];
			} else {
				// Other teams draw goals from GameUtils.randomInt(t / 2 + 1), so the bound grows
				// with the team index.
				g1 = GameUtils.randomInt(t1 / 2 + 1);
			}
			int g2;
			if (t2 == this.selectedTeams[1]) {
				g2 = this.gameState.scores[1];
			} else {
				g2 = GameUtils.randomInt(t2 / 2 + 1);
			}
			this.gamesPlayed[t1]++;
			this.gamesPlayed[t2]++;
			this.goalsFor[t1] += g1;
			this.goalsAgainst[t1] += g2;
			this.goalsFor[t2] += g2;
			this.goalsAgainst[t2] += g1;
			// Each team gets five times its running goal total, not just this match's goals; a
			// team that had scored 3 and scores 2 now gets 25, plus 100 for a win or 20 for a
			// draw.
			this.points[t1] += this.goalsFor[t1] * 5;
			this.points[t2] += this.goalsFor[t2] * 5;
			if (g1 > g2) {
				this.wins[t1]++;
				this.losses[t2]++;
				this.points[t1] += 100;
			} else if (g2 > g1) {
				this.wins[t2]++;
				this.losses[t1]++;
				this.points[t2] += 100;
			} else {
				this.draws[t2]++;
				this.draws[t1]++;
				this.points[t1] += 20;
				this.points[t2] += 20;
			}
		}
		// Sorting also moves each team's rank history back one step.
		sortStandings();
		setScreen(8);
	}

	/**
	 * After the last round the season ends in the congratulations screen if the player is first
	 * and in the splash otherwise; before that the next opponent is previewed.
	 */
	void advanceLeague() {
		if (nextRound()) {
			if (this.standings[0] != this.selectedTeams[0]) {
				this.gameCanvas.showSplash();
			} else {
				setScreen(12);
			}
			return;
		}
		setScreen(4);
	}

	/**
	 * The run ends at the splash after the last round or after a loss; a win or a draw goes on to
	 * preview the next opponent. nextRound has already moved the round on when the scores are
	 * checked, and the scores still hold the last match.
	 */
	void advanceKnockout() {
		if (nextRound()) {
			this.gameCanvas.showSplash();
		} else if (this.roundNumber < 0 || this.gameState.scores[0] >= this.gameState.scores[1]) {
			setScreen(4);
		} else {
			this.gameCanvas.showSplash();
		}
	}

	/**
	 * The field order here must match loadGame exactly. screenState and canvas state are read back
	 * as savedScreen and savedCanvasState. The version string must equal the one loadGame checks. The
	 * record is stored before the streams are closed. Any exception is silently dropped, so a
	 * failed save leaves the previous record.
	 */
	void saveGame() {
		int i, j;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeUTF(this.saveVersion);
			GameUtils.writeIntArray(dos, this.gameState.ranges[0]);
			GameUtils.writeIntArray(dos, this.gameState.ranges[1]);
			GameUtils.writeIntArray(dos, this.gameState.reserveTimers);
			GameUtils.writeIntArray(dos, this.gameState.powerMeters);
			GameUtils.writeIntArray(dos, this.gameState.boostMeters);
			dos.writeInt(this.gameState.clockTicks);
			GameUtils.writeIntArray(dos, this.gameState.scores);
			GameUtils.writeIntArray(dos, this.gameState.coins);
			for (i = 0; i < 2; i++) {
				for (j = 0; j < 5; j++) {
					dos.writeInt(this.gameState.players[i][j].fatigue);
				}
			}
			dos.writeInt(this.modeIndex);
			dos.writeInt(this.screenState);
			dos.writeInt(this.gameCanvas.state);
			GameUtils.writeIntArray(dos, this.pairingOrder);
			GameUtils.writeIntArray(dos, this.playoffOrder);
			GameUtils.writeIntArray(dos, this.standings);
			dos.writeInt(this.roundNumber);
			GameUtils.writeIntArray(dos, this.selectedTeams);
			GameUtils.writeIntArray(dos, this.goalsFor);
			GameUtils.writeIntArray(dos, this.goalsAgainst);
			GameUtils.writeIntArray(dos, this.wins);
			GameUtils.writeIntArray(dos, this.losses);
			GameUtils.writeIntArray(dos, this.draws);
			GameUtils.writeIntArray(dos, this.gamesPlayed);
			GameUtils.writeIntArray(dos, this.points);
			GameUtils.writeIntArray(dos, this.previousRank);
			GameUtils.writeIntArray(dos, this.olderRank);
			dos.writeUTF(teamNames[0]);
			dos.writeUTF(captainNames[0]);
			dos.writeInt(teamSides[0]);
			dos.writeInt(heightValues[0]);
			dos.writeInt(weightValues[0]);
			dos.writeInt(energyValues[0]);
			dos.writeInt(speedValues[0]);
			dos.writeInt(skillValues[0]);
			dos.writeInt(kickDelays[0]);
			dos.writeInt(passDelays[0]);
			dos.writeInt(shotDelays[0]);
			dos.writeInt(this.skillBonus);
			dos.writeInt(this.speedBonus);
			dos.writeInt(this.energyBonus);
			// The record name comes from modeIndex; saveSeason only calls here in league or
			// knockout, the two modes that have a name.
			GameUtils.saveRecord(this.saveSlotNames[this.modeIndex], baos);
			dos.close();
			dos = null;
			baos.close();
			baos = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the current mode's record; modeIndex must be league or knockout.
	 */
	void deleteSave() {
		GameUtils.deleteRecord(this.saveSlotNames[this.modeIndex]);
	}

	/**
	 * Reads the current mode's record back in the order saveGame wrote it and reports whether a
	 * full record was read. A missing record, a different version string or a read error returns
	 * false.
	 */
	boolean loadGame() {
		ByteArrayInputStream bais = GameUtils.loadRecord(this.saveSlotNames[this.modeIndex]);
		if (bais == null) {
			return false;
		}
		DataInputStream dis = new DataInputStream(bais);
		if (dis == null) {
			return false;
		}
		try {
			String version = dis.readUTF();
			if (version.compareTo(this.saveVersion) != 0) {
				bais.close();
				bais = null;
				return false;
			}
			this.gameState.ranges[0] = GameUtils.readIntArray(dis);
			this.gameState.ranges[1] = GameUtils.readIntArray(dis);
			this.gameState.reserveTimers = GameUtils.readIntArray(dis);
			this.gameState.powerMeters = GameUtils.readIntArray(dis);
			this.gameState.boostMeters = GameUtils.readIntArray(dis);
			this.gameState.clockTicks = dis.readInt();
			this.gameState.scores = GameUtils.readIntArray(dis);
			this.gameState.coins = GameUtils.readIntArray(dis);
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 5; j++) {
					this.gameState.players[i][j].fatigue = dis.readInt();
				}
			}
			this.modeIndex = dis.readInt();
			// The screen and canvas state are only kept here; advanceScreen applies them after the
			// player confirms.
			this.savedScreen = dis.readInt();
			this.savedCanvasState = dis.readInt();
			this.pairingOrder = GameUtils.readIntArray(dis);
			this.playoffOrder = GameUtils.readIntArray(dis);
			this.standings = GameUtils.readIntArray(dis);
			this.roundNumber = dis.readInt();
			// The round number is copied to the GameModel in the same way startMatch does.
			this.gameState.penalties = this.roundNumber;
			this.selectedTeams = GameUtils.readIntArray(dis);
			this.goalsFor = GameUtils.readIntArray(dis);
			this.goalsAgainst = GameUtils.readIntArray(dis);
			this.wins = GameUtils.readIntArray(dis);
			this.losses = GameUtils.readIntArray(dis);
			this.draws = GameUtils.readIntArray(dis);
			this.gamesPlayed = GameUtils.readIntArray(dis);
			this.points = GameUtils.readIntArray(dis);
			this.previousRank = GameUtils.readIntArray(dis);
			this.olderRank = GameUtils.readIntArray(dis);
			teamNames[0] = dis.readUTF();
			captainNames[0] = dis.readUTF();
			teamSides[0] = dis.readInt();
			heightValues[0] = dis.readInt();
			weightValues[0] = dis.readInt();
			energyValues[0] = dis.readInt();
			speedValues[0] = dis.readInt();
			skillValues[0] = dis.readInt();
			kickDelays[0] = dis.readInt();
			passDelays[0] = dis.readInt();
			shotDelays[0] = dis.readInt();
			this.skillBonus = dis.readInt();
			this.speedBonus = dis.readInt();
			this.energyBonus = dis.readInt();
			dis.close();
			dis = null;
			bais.close();
			bais = null;
			return true;
		} catch (Exception e) {
			GameUtils.logException(e);
			return false;
		}
	}

	/**
	 * Rebuilds standings from the identity order with a bubble sort on points, highest first.
	 * Swaps happen only on strictly fewer points, so tied teams keep the lower index first.
	 */
	void sortStandings() {
		for (int i = 0; i < 11; i++) {
			this.standings[i] = i;
		}
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int i = 0; i < 10; i++) {
				// Passes repeat until a pass makes no swap.
				if (this.points[this.standings[i]] < this.points[this.standings[i + 1]]) {
					int tmp = this.standings[i];
					this.standings[i] = this.standings[i + 1];
					this.standings[i + 1] = tmp;
					swapped = true;
				}
			}
		}
		// Shifts the rank history: the rank from the last sort moves to olderRank and the new
		// position goes into previousRank.
		for (int i = 0; i < 11; i++) {
			int team = this.standings[i];
			this.olderRank[team] = this.previousRank[team];
			this.previousRank[team] = i;
		}
	}

	void clearPicked() {
		for (int i = 0; i < 11; i++) {
			this.pickedFlags[i] = false;
		}
	}

	void resetPairing() {
		for (int i = 0; i < 11; i++) {
			this.pairingOrder[i] = i;
		}
	}

	/**
	 * Exhibition needs only one opponent: pairingOrder[1] gets a random team from the tier chosen
	 * on screen 9 (1 to 3, 4 to 6 or 7 to 10).
	 */
	void setupExhibitionPair() {
		resetPairing();
		clearPicked();
		switch (this.pendingGroup) {
			case 0:
				this.pairingOrder[1] = pickRandomTeam(1, 3);
				break;
			case 1:
				this.pairingOrder[1] = pickRandomTeam(4, 6);
				break;
			case 2:
				this.pairingOrder[1] = pickRandomTeam(7, 10);
				break;
			default:
				break;
		}
	}

	/**
	 * Draws three teams from 1 to 3, three from 4 to 6 and four from 7 to 10, which uses every
	 * team 1 to 10 exactly once, so the schedule cycles through the tiers without repeats.
	 */
	void setupLeaguePairs() {
		clearPicked();
		this.pairingOrder[0] = 0;
		this.pairingOrder[1] = pickRandomTeam(1, 3);
		this.pairingOrder[2] = pickRandomTeam(4, 6);
		this.pairingOrder[3] = pickRandomTeam(7, 10);
		this.pairingOrder[4] = pickRandomTeam(1, 3);
		this.pairingOrder[5] = pickRandomTeam(4, 6);
		this.pairingOrder[6] = pickRandomTeam(7, 10);
		this.pairingOrder[7] = pickRandomTeam(1, 3);
		this.pairingOrder[8] = pickRandomTeam(4, 6);
		this.pairingOrder[9] = pickRandomTeam(7, 10);
		this.pairingOrder[10] = pickRandomTeam(7, 10);
	}

	/**
	 * Zeroes the league totals and rank history for all eleven teams, draws the opponent schedule
	 * for the current mode and sets the first opponent.
	 */
	void resetSeason() {
		this.roundNumber = 0;
		for (int i = 0; i < 11; i++) {
			this.goalsFor[i] = 0;
			this.goalsAgainst[i] = 0;
			this.wins[i] = 0;
			this.losses[i] = 0;
			this.draws[i] = 0;
			this.gamesPlayed[i] = 0;
			this.points[i] = 0;
			this.previousRank[i] = 0;
			this.olderRank[i] = 0;
		}
		if (this.modeIndex == this.leagueMode) {
			setupLeaguePairs();
		} else if (this.modeIndex == this.knockoutMode) {
			resetPairing();
		} else if (this.modeIndex == this.exhibitionMode) {
			setupExhibitionPair();
		} else if (this.modeIndex == this.practiceMode) {
			resetPairing();
		}
		// Round 0's opponent is pairingOrder[1], the same rule nextRound uses for the later
		// rounds.
		this.selectedTeams[1] = this.pairingOrder[1];
		logOrder(this.pairingOrder, "League Play Order");
	}

	// picks a not yet used team in [from, to], starting at a random spot
	int pickRandomTeam(int from, int to) {
		int pick = GameUtils.randomInt(to - from + 1) + from;
		// Moves upward from the random start and wraps to from; callers must leave at least one
		// unpicked team in the range, because the loop only stops at a free one.
		while (this.pickedFlags[pick]) {
			pick++;
			if (pick > to) {
				pick = from;
			}
		}
		this.pickedFlags[pick] = true;
		return pick;
	}

	/**
	 * Puts the player's fixture at indices 0 and 1 and fills 2 to 10 with the nine remaining teams
	 * of 0 to 10 in random order.
	 */
	void setupPlayoffOrder() {
		this.playoffOrder[0] = this.selectedTeams[0];
		this.playoffOrder[1] = this.selectedTeams[1];
		clearPicked();
		// Marking both teams first makes the nine draws over 0 to 10 land exactly on the other
		// nine teams.
		this.pickedFlags[this.selectedTeams[0]] = true;
		this.pickedFlags[this.selectedTeams[1]] = true;
		for (int i = 2; i < 11; i++) {
			this.playoffOrder[i] = pickRandomTeam(0, 10);
		}
		logOrder(this.playoffOrder, "AI playoff order");
	}

	/**
	 * Returns true once round 9 has been played; otherwise it moves to the next round and sets its
	 * opponent.
	 */
	boolean nextRound() {
		if (this.roundNumber >= 9) {
			return true;
		}
		this.roundNumber++;
		this.selectedTeams[1] = this.pairingOrder[this.roundNumber + 1];
		return false;
	}

	void logOrder(int[] order, String label) {
	}

	/**
	 * Frames the panel between the title bar, 19 pixels tall, and the 7-pixel footer strip.
	 */
	void paintPanelBorder(Graphics g) {
		drawBorderBox(g, 0, this.titleBarLeft[3], this.screenWidth, this.screenHeight - 7 - this.titleBarLeft[3]);
	}

	/**
	 * Three nested outlines, dark, light, dark; width and height are reduced by one because
	 * drawRect covers width + 1 by height + 1 pixels.
	 */
	void drawBorderBox(Graphics g, int box_x, int box_y, int box_w, int box_h) {
		box_w--;
		box_h--;
		g.setColor(0x636184);
		g.drawRect(box_x, box_y, box_w, box_h);
		g.setColor(0x8482A5);
		g.drawRect(box_x + 1, box_y + 1, box_w - 2, box_h - 2);
		g.setColor(0x636184);
		g.drawRect(box_x + 2, box_y + 2, box_w - 4, box_h - 4);
	}

	/**
	 * Three stacked one-pixel outlines, dark, light, dark, forming a horizontal rule centred on
	 * line_y.
	 */
	void paintStatBarsSeparator(Graphics g, int line_x, int line_y, int line_w) {
		g.setColor(0x636184);
		g.drawRect(line_x, line_y - 1, line_w, 1);
		g.setColor(0x8482A5);
		g.drawRect(line_x, line_y, line_w, 1);
		g.setColor(0x636184);
		g.drawRect(line_x, line_y + 1, line_w, 1);
	}

	/**
	 * Draws the horizontal bands of the title bar, the corner sprites at both ends and the centred
	 * title, then resets the clip that drawSprite leaves narrowed.
	 */
	void paintHeader(Graphics g, String msg) {
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		int y = 0;
		g.setColor(0x424163);
		g.drawLine(0, y, this.screenWidth, y);
		y++;
		g.setColor(0x636184);
		g.drawLine(0, y, this.screenWidth, y);
		y++;
		g.setColor(0x424163);
		g.drawLine(0, y, this.screenWidth, y);
		y += 14;
		g.setColor(0x8482A5);
		g.drawLine(0, y, this.screenWidth, y);
		y++;
		g.setColor(0xC6C3E7);
		g.drawLine(0, y, this.screenWidth, y);
		y++;
		g.setColor(0x424163);
		g.drawLine(0, y, this.screenWidth, y);
		drawSprite(g, this.textRenderer.widgetsImage, 0, 0, this.titleBarLeft);
		drawSprite(g, this.textRenderer.widgetsImage, (this.screenWidth + 1) - this.titleBarRight[2], 0, this.titleBarRight);
		this.textRenderer.drawTextCentered(g, msg, this.centerX, 6, 2);
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
	}

	/**
	 * Draws the soft-key labels in the bottom 8 pixels: select on the left and back or quit on the
	 * right.
	 */
	void paintFooter(Graphics g, String left, String right) {
		int y = this.screenHeight - 8;
		this.textRenderer.drawText(g, left, 2, y, 0);
		this.textRenderer.drawTextRight(g, right, this.screenWidth - 2, y, 0);
	}

	/**
	 * Clips to the target rectangle and offsets the whole sheet so only the rectangle {x, y,
	 * width, height} of it lands at (x, y). The clip stays narrowed afterwards, so callers reset
	 * it before drawing anything else.
	 */
	void drawSprite(Graphics g, Image img, int x, int y, int[] sprite_dims) {
		if (img == null) {
			return;
		}
		g.setClip(x, y, sprite_dims[2], sprite_dims[3]);
		g.drawImage(img, x - sprite_dims[0], y - sprite_dims[1], 0);
	}

	static {
		// Only wrapping uses it, to measure text widths.
		bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
}
