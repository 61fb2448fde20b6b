/*
 * Runs the menu front end of a MIDlet that hosts two games. A main menu picks one of the games or
 * exits, and each game then has its own menu that can open settings, help, key-info and ranking
 * panels. keyPressed changes a set of flags (onMainMenu, screenFlags, inMenu and the show*
 * booleans), and paint reads the same flags to decide what to draw, so the two methods must stay
 * in step. A worker thread started in the constructor repaints whichever game startGame selected
 * through screenState. Before either game is entered, a one-byte record in the "paypoint"
 * RecordStore is checked; if it is missing, a dialog is shown, and confirming it sends a text
 * message and updates that record.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Full-screen game canvas that is also the Runnable for its own worker thread. The same object
 * handles input, draws the menus and runs the game repaint loop.
 */
public final class GameMenuCanvas extends GameCanvas
		implements Runnable {

	/**
	 * Index 0 is set while the first game's menu (playScreen) is active and index 1 while the
	 * second game's menu (helpScreen) is active. keyPressed and handleDialogKey always set one of
	 * them and clear the other, or clear both when returning to the main menu.
	 */
	boolean[] screenFlags;
	Thread worker;
	/**
	 * Declared volatile because startGame writes it on the event thread while run() reads it on
	 * the worker thread. A value of 1 drives playScreen, 2 drives helpScreen, and any other value
	 * leaves the worker looping without work.
	 */
	volatile int screenState;
	Image menuIcon;
	Display display;
	MIDlet midlet;
	String[] gameMenu;
	String[] mainMenu;
	/**
	 * Selected row of the game menu. It wraps within 0..6 while the game is running, when all
	 * seven items are shown, and within 0..5 otherwise, because item 1 is then hidden and rows k≥1
	 * show gameMenu[k+1].
	 */
	int subIndex;
	/**
	 * Selected main-menu row, wrapping within 0..2.
	 */
	int mainIndex;
	int canvasWidth;
	int canvasHeight;
	/**
	 * Current help page. It is bounded to 0..4 for the first game and 0..2 for the second, and
	 * reset to 0 when help closes.
	 */
	int helpPage;
	/**
	 * The plain fields belong to the first game and the fields ending in 2 belong to the second.
	 * Each holds 0 or 1 and is flipped by key 5 while settings are shown.
	 */
	int soundOption;
	int soundOption2;
	int soundToggle;
	int soundToggle2;
	/**
	 * Selects which value key 5 flips and the row where the settings highlight and cursor are
	 * drawn. Row 0 maps to 50 px and row 1 to 66 px.
	 */
	int settingsRow;
	/**
	 * The worker saves a finished game's score only while this is true, then clears it so the save
	 * happens at most once per game. startGame also clears it.
	 */
	boolean actionPending;
	ScoreBoard scoreBoard;
	boolean onMainMenu;
	boolean inMenu;
	boolean showSettings;
	boolean showHelp;
	boolean showKeys;
	boolean showRanking;
	private int lineHeight;
	/**
	 * While true, paint draws nothing but the pay dialog and keyPressed passes each key to
	 * handleDialogKey first.
	 */
	static boolean dialogVisible;
	/**
	 * Set to 1 or 2 to match the chosen main-menu item, and reset to 0 on cancel. It selects the
	 * dialog text and is the amount savePayPoint adds to the stored byte.
	 */
	static byte pendingPoint;
	/**
	 * The dialog wraps its text every this many characters. The static initializer sets it to 9.
	 */
	static int charsPerLine;
	/**
	 * Cached copy of the stored pay byte. When it is 3 or more, isPaid accepts either game; 3 is
	 * reached by saving point 1 and point 2 once each.
	 */
	static int paidPoints;
	/**
	 * Dialog clip size and text top, in pixels. drawDialog also hard-codes a width of 176 for its
	 * fills.
	 */
	int dialogWidth;
	int dialogHeight;
	int dialogTop;
	/**
	 * Indexed by pendingPoint - 1, so entry 0 belongs to the first game and entry 1 to the second.
	 */
	String[] dialogTexts = {
			"\u60f3\u8981\u901a\u8fc7\u7a76\u7ea7\u5965\u4e49\uff1f\u70b9\u51fb\u786e\u5b9a1.5\u5143\u5373\u53ef\u6e38\u620f",
			"\u60f3\u9a6d\u98ce\u98de\u964d\u5417?\u70b9\u51fb\u786e\u5b9a1.5\u5143\u5373\u53ef\u6e38\u620f" };
	private static MessageConnection smsConnection;

	/**
	 * Builds the menu state and starts the worker immediately. run() only touches the pay record
	 * and screenState, not the menu arrays assigned below.
	 */
	public GameMenuCanvas(Display d, MIDlet m) {
		// Passing false to GameCanvas keeps key events flowing to keyPressed.
		super(false);
		this.screenFlags = new boolean[2];
		this.screenState = 0;
		this.subIndex = 0;
		this.mainIndex = 0;
		this.lineHeight = 20;
		this.dialogWidth = 176;
		this.dialogHeight = 220;
		this.dialogTop = 40;
		showSettings = false;
		showHelp = false;
		showKeys = false;
		showRanking = false;
		setFullScreenMode(true);
		this.display = d;
		this.midlet = m;
		this.canvasWidth = this.getWidth();
		// Height is fixed at 220 rather than taken from getHeight, so the black background fills
		// in paint cover exactly 220 rows.
		this.canvasHeight = 220;
		this.onMainMenu = true;
		this.inMenu = false;
		this.screenFlags[0] = false;
		this.screenFlags[1] = false;
		this.scoreBoard = new ScoreBoard();
		this.worker = new Thread(this);
		this.worker.start();
		this.screenState = 0;
		this.actionPending = false;
		this.soundOption = 0;
		this.soundToggle = 0;
		this.settingsRow = 0;
		// Seeds each ranking table with three placeholder rows when it is empty, so drawRanking's
		// reads of rows 1–3 find records. Table 1 belongs to the first game and table 2 to the
		// second.
		if (this.scoreBoard.getRecordCount(1) == 0) {
			this.scoreBoard.addEntry(1, "\u65e0\u8bb0\u5f55", 0);
			this.scoreBoard.addEntry(1, "\u65e0\u8bb0\u5f55", 0);
			this.scoreBoard.addEntry(1, "\u65e0\u8bb0\u5f55", 0);
		}

		if (this.scoreBoard.getRecordCount(2) == 0) {
			this.scoreBoard.addEntry(2, "\u65e0\u8bb0\u5f55", 0);
			this.scoreBoard.addEntry(2, "\u65e0\u8bb0\u5f55", 0);
			this.scoreBoard.addEntry(2, "\u65e0\u8bb0\u5f55", 0);
		}

		// A failed load is ignored and menuIcon stays null. drawCursor draws from this image.
		try {
			this.menuIcon = Image.createImage("/icons/menu.png");
		} catch (Exception e) {
		}

		// Four slots are allocated, but only indexes 0–2 are filled, drawn or selectable.
		this.mainMenu = new String[4];
		this.mainMenu[0] = "\u7a76\u7ea7\u5965\u4e49";
		this.mainMenu[1] = "\u9a6d\u98ce\u98de\u964d";
		this.mainMenu[2] = "\u9000\u51fa\u6e38\u620f";
		// The order matters: keyPressed maps subIndex to panels by position. Index 0 starts, 1
		// resumes, 2–5 open settings, help, key info and ranking, and 6 returns to the main menu.
		this.gameMenu = new String[7];
		this.gameMenu[0] = "\u5f00\u59cb\u6e38\u620f";
		this.gameMenu[1] = "\u7ee7\u7eed\u6e38\u620f";
		this.gameMenu[2] = "\u6e38\u620f\u8bbe\u7f6e";
		this.gameMenu[3] = "\u6e38\u620f\u5e2e\u52a9";
		this.gameMenu[4] = "\u6309\u952e\u4fe1\u606f";
		this.gameMenu[5] = "\u6392\u884c\u699c";
		this.gameMenu[6] = "\u8fd4\u56de\u83dc\u5355";
	}

	/**
	 * Drawing happens in layers. The dialog replaces everything; otherwise the main menu or a game
	 * menu is drawn, and then any open panel is painted over it. Each panel fills the whole
	 * screen, so only the topmost is visible.
	 */
	public final void paint(Graphics g) {
		int lineY;
		if (dialogVisible) {
			drawDialog(g, pendingPoint);

		} else {
			int i;
			if (this.onMainMenu) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
				g.setColor(255, 255, 255);

				// The three items sit at y = 64, 84 and 104, with anchor 20 (TOP|LEFT).
				for (i = 0; i < 3; ++i) {
					lineY = 64 + i * this.lineHeight;
					g.drawString(this.mainMenu[i], 53, lineY, 20);
				}

				// The row below the items, at 69 + 3·20 = 129, gets three cursor icons. The
				// selected item is then redrawn in gold over its white copy.
				lineY = 69 + 3 * this.lineHeight;
				this.drawCursor(g, 58, lineY);
				this.drawCursor(g, 78, lineY);
				this.drawCursor(g, 98, lineY);
				g.setColor(180, 158, 10);
				g.drawString(this.mainMenu[this.mainIndex], 53,
						64 + this.mainIndex * this.lineHeight, 20);
			}

			// The translate(-10, -20) shifts every coordinate in this block up and to the left. It
			// is undone at the end of the block so the panels drawn later are not offset.
			if (this.screenFlags[0]) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
				g.translate(-10, -20);
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				// While the game is running, all seven items are shown from y = 54, and the game's
				// music is stopped on every repaint of this menu. For subIndex 2, the cursor y is
				// 3·20 + 40 = 100, drawCursor lowers that to 96, and the translation places it at
				// 76 on screen. The highlighted text goes at 54 + 40 = 94.
				if (((PenguinMidlet) this.midlet).playScreen.running) {
					((PenguinMidlet) this.midlet).playScreen.stopMusic();
					g.drawString(this.gameMenu[0], 67, 54, 20);

					for (i = 1; i < 7; ++i) {
						lineY = 54 + i * this.lineHeight;
						g.drawString(this.gameMenu[i], 67, lineY, 20);
					}

					g.setColor(180, 158, 10);
					this.drawCursor(g, 46, (this.subIndex + 1)
							* this.lineHeight + 40);
					g.drawString(this.gameMenu[this.subIndex], 67, 54
							+ this.subIndex * this.lineHeight, 20);
				} else {
					g.drawString(this.gameMenu[0], 67, 61, 20);

					for (i = 2; i < 7; ++i) {
						lineY = 61 + (i - 1) * this.lineHeight;
						g.drawString(this.gameMenu[i], 67, lineY, 20);
					}

					// Row 0 puts the cursor at x 46 and the other rows at x 49. The highlight
					// index differs between the two cases for the same reason as above.
					if (this.subIndex == 0) {
						g.setColor(180, 158, 10);
						lineY = 47 + (this.subIndex + 1) * this.lineHeight;
						this.drawCursor(g, 46, lineY);
						g.drawString(this.gameMenu[this.subIndex], 67, 61
								+ this.subIndex * this.lineHeight, 20);
					} else {
						g.setColor(180, 158, 10);
						lineY = 47 + (this.subIndex + 1) * this.lineHeight;
						this.drawCursor(g, 49, lineY);
						g.drawString(this.gameMenu[this.subIndex + 1], 67, 61
								+ this.subIndex * this.lineHeight, 20);
					}
				}

				g.translate(10, 20);
			} else if (this.screenFlags[1]) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
				g.translate(-10, -20);
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				if (((PenguinMidlet) this.midlet).helpScreen.active) {
					((PenguinMidlet) this.midlet).helpScreen.stopMusic();
					g.drawString(this.gameMenu[0], 67, 54, 20);

					for (i = 1; i < 7; ++i) {
						lineY = 54 + i * this.lineHeight;
						g.drawString(this.gameMenu[i], 67, lineY, 20);
					}

					g.setColor(180, 158, 10);
					this.drawCursor(g, 49, (this.subIndex + 1)
							* this.lineHeight + 40);
					g.drawString(this.gameMenu[this.subIndex], 67, 54
							+ this.subIndex * this.lineHeight, 20);
				} else {
					g.drawString(this.gameMenu[0], 67, 61, 20);

					for (i = 2; i < 7; ++i) {
						lineY = 61 + (i - 1) * this.lineHeight;
						g.drawString(this.gameMenu[i], 67, lineY, 20);
					}

					if (this.subIndex == 0) {
						g.setColor(180, 158, 10);
						lineY = 47 + (this.subIndex + 1) * this.lineHeight;
						this.drawCursor(g, 49, lineY);
						g.drawString(this.gameMenu[this.subIndex], 67, 61
								+ this.subIndex * this.lineHeight, 20);
					} else {
						g.setColor(180, 158, 10);
						lineY = 47 + (this.subIndex + 1) * this.lineHeight;
						this.drawCursor(g, 49, lineY);
						g.drawString(this.gameMenu[this.subIndex + 1], 67,
								61 + this.subIndex * this.lineHeight, 20);
					}
				}

				g.translate(10, 20);
			}

			// Panels are drawn last so they cover the menu beneath. keyPressed keeps at most one
			// of these flags set.
			if (this.showSettings) {
				this.drawSettings(g);
			}

			if (this.showHelp) {
				this.drawHelp(g);
			}

			if (this.showKeys) {
				this.drawKeyInfo(g);
			}

			if (this.showRanking) {
				this.drawRanking(g);
			}

		}
	}

	/**
	 * Each key press is routed by the current mode: dialog first, then main menu, then whichever
	 * game menu is active, followed by the panel handlers of that game. The method ends with a
	 * single repaint.
	 */
	public final void keyPressed(int key) {
		if (dialogVisible) {
			this.handleDialogKey(key);
			// Zeroing the key stops the same press from also moving or confirming the menu
			// underneath once the dialog has been handled.
			key = 0;

		}
		if (this.onMainMenu) {
			switch (key) {
			// Key -2 or 8 moves down and wraps from 2 to 0; key -1 or 2 moves up and wraps from 0
			// to 2.
			case -2:
			case KEY_NUM8:
				if (this.mainIndex != 2) {
					++this.mainIndex;
				} else {
					this.mainIndex = 0;
				}

				break;
			case -1:
			case KEY_NUM2:
				if (this.mainIndex != 0) {
					--this.mainIndex;
				} else {
					this.mainIndex = 2;
				}
			}

			// Key -6 confirms. For items 0 and 1, pendingPoint is recorded and the pay check runs.
			// If it fails, the dialog opens and the game is not entered. Because the inner
			// getMainIndex checks repeat the outer case, case 0 always opens the first game's menu
			// and case 1 the second's.
			if (key == -6) {
				switch (this.getMainIndex()) {
				case 0:
					pendingPoint = 1;
					// isPaid is true when paidPoints is at least 3 or when the stored byte equals
					// this point exactly.
					if (!isPaid(pendingPoint)) {
						dialogVisible = true;
						break;
					}

					if (this.getMainIndex() == 0) {
						this.inMenu = true;
						this.screenFlags[0] = true;
						this.screenFlags[1] = false;
						this.onMainMenu = false;
						this.subIndex = 0;
						((PenguinMidlet) this.midlet).initPlayScreen();
					} else if (this.getMainIndex() == 1) {
						this.inMenu = true;
						this.screenFlags[0] = false;
						this.screenFlags[1] = true;
						this.onMainMenu = false;
						this.subIndex = 0;
						((PenguinMidlet) this.midlet).initHelpScreen();
					}
					break;
				case 1:
					pendingPoint = 2;
					if (!isPaid(pendingPoint)) {
						dialogVisible = true;
						break;
					}

					if (this.getMainIndex() == 0) {
						this.inMenu = true;
						this.screenFlags[0] = true;
						this.screenFlags[1] = false;
						this.onMainMenu = false;
						this.subIndex = 0;
						((PenguinMidlet) this.midlet).initPlayScreen();
					} else if (this.getMainIndex() == 1) {
						this.inMenu = true;
						this.screenFlags[0] = false;
						this.screenFlags[1] = true;
						this.onMainMenu = false;
						this.subIndex = 0;
						((PenguinMidlet) this.midlet).initHelpScreen();
					}
					break;
				case 2:
					this.midlet.notifyDestroyed();
					break;
				default:
					break;
				}
			}

		} else if (this.screenFlags[0]) {
			// Menu navigation is active only while inMenu is set; opening a panel clears it. The
			// wrap limit is 6 while the game is running and 5 otherwise, matching the row counts
			// that paint draws.
			if (this.inMenu) {
				switch (key) {
				case -2:
				case KEY_NUM8:
					if (((PenguinMidlet) this.midlet).playScreen.running) {
						if (this.subIndex != 6) {
							++this.subIndex;
						} else {
							this.subIndex = 0;
						}

					} else if (this.subIndex != 5) {
						++this.subIndex;
					} else {
						this.subIndex = 0;
					}

					break;
				case -1:
				case KEY_NUM2:
					if (this.subIndex != 0) {
						--this.subIndex;
					} else if (((PenguinMidlet) this.midlet).playScreen.running) {
						this.subIndex = 6;
					} else {
						this.subIndex = 5;
					}
				}

				// While the game is running, subIndex maps straight onto gameMenu. Otherwise row
				// k≥1 stands for gameMenu[k+1], so each case opens the panel one position later
				// when the game is stopped. For subIndex 2, running opens settings and stopped
				// opens help.
				if (key == -6) {
					switch (this.getSubIndex()) {
					case 0:
						this.startGame();
						this.inMenu = false;
						this.showSettings = false;
						this.showHelp = false;
						this.showKeys = false;
						this.showRanking = false;
						break;
					case 1:
						if (((PenguinMidlet) this.midlet).playScreen.running) {
							this.resumeGame();
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = false;
						} else {
							this.inMenu = false;
							this.showSettings = true;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = false;
						}
						break;
					case 2:
						if (((PenguinMidlet) this.midlet).playScreen.running) {
							this.inMenu = false;
							this.showSettings = true;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = false;
						} else {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = true;
							this.showKeys = false;
							this.showRanking = false;
						}
						break;
					case 3:
						if (((PenguinMidlet) this.midlet).playScreen.running) {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = true;
							this.showKeys = false;
							this.showRanking = false;
						} else {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = true;
							this.showRanking = false;
						}
						break;
					case 4:
						if (((PenguinMidlet) this.midlet).playScreen.running) {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = true;
							this.showRanking = false;
						} else {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = true;
						}
						break;
					case 5:
						if (((PenguinMidlet) this.midlet).playScreen.running) {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = true;
						} else {
							// In the stopped layout, row 5 is the back item. It returns to the
							// main menu, closes the game music through the midlet, and requests
							// garbage collection.
							this.screenFlags[0] = false;
							this.screenFlags[1] = false;
							this.onMainMenu = true;
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = false;
							((PenguinMidlet) this.midlet).closePlayScreenMusic();
							System.gc();
						}
						break;
					// Row 6 exists only while the game is running. Clearing running here also ends
					// the worker's inner loop for this game. The case then falls into the empty
					// default.
					case 6:
						this.screenFlags[0] = false;
						this.screenFlags[1] = false;
						this.onMainMenu = true;
						this.inMenu = false;
						this.showSettings = false;
						this.showHelp = false;
						this.showKeys = false;
						this.showRanking = false;
						((PenguinMidlet) this.midlet).playScreen.running = false;
						((PenguinMidlet) this.midlet).closePlayScreenMusic();
						System.gc();
					default:
					}
				}
			}

			// The panel handlers below run on the same key after the menu switch. Key -7 closes
			// the open panel and gives control back to the menu.
			if (this.showSettings) {
				if (key == -7) {
					this.showSettings = false;
					this.inMenu = true;
				}

				// Key 5 flips the first game's value for the current settingsRow, 0 to 1 or 1 to
				// 0.
				if (key == KEY_NUM5) {
					switch (this.settingsRow) {
					case 0:
						if (this.soundOption == 0) {
							this.soundOption = 1;
						} else {
							this.soundOption = 0;
						}
						break;
					case 1:
						if (this.soundToggle == 0) {
							this.soundToggle = 1;
						} else {
							this.soundToggle = 0;
						}
					}
				}
			}
			if (this.showHelp) {
				if (key == -7) {
					this.showHelp = false;
					this.inMenu = true;
					this.helpPage = 0;
				}

				// Up or key 2 pages back, but not below 0. Down or key 8 pages forward up to page
				// 4, the last page that drawHelp has for the first game.
				if (this.getGameAction(key) == UP || key == KEY_NUM2) {
					if (this.helpPage > 0) {
						--this.helpPage;
					}
				}

				if ((this.getGameAction(key) == DOWN || key == KEY_NUM8)
						&& this.helpPage < 4) {
					++this.helpPage;
				}
			}

			if (this.showKeys && key == -7) {
				this.showKeys = false;
				this.inMenu = true;
			}

			if (this.showRanking && key == -7) {
				this.showRanking = false;
				this.inMenu = true;
			}
		} else if (this.screenFlags[1]) {
			if (this.inMenu) {
				switch (key) {
				case -2:
				case KEY_NUM8:
					if (((PenguinMidlet) this.midlet).helpScreen.active) {
						if (this.subIndex != 6) {
							++this.subIndex;
						} else {
							this.subIndex = 0;
						}

					} else if (this.subIndex != 5) {
						++this.subIndex;
					} else {
						this.subIndex = 0;
					}

					break;
				case -1:
				case KEY_NUM2:
					if (this.subIndex != 0) {
						--this.subIndex;
					} else if (((PenguinMidlet) this.midlet).helpScreen.active) {
						this.subIndex = 6;
					} else {
						this.subIndex = 5;
					}
				}

				if (key == -6) {
					switch (this.getSubIndex()) {
					case 0:
						this.startGame();
						this.inMenu = false;
						this.showSettings = false;
						this.showHelp = false;
						this.showKeys = false;
						this.showRanking = false;
						break;
					case 1:
						if (((PenguinMidlet) this.midlet).helpScreen.active) {
							this.resumeGame();
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = false;
						} else {
							this.inMenu = false;
							this.showSettings = true;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = false;
						}
						break;
					case 2:
						if (((PenguinMidlet) this.midlet).helpScreen.active) {
							this.inMenu = false;
							this.showSettings = true;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = false;
						} else {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = true;
							this.showKeys = false;
							this.showRanking = false;
						}
						break;
					case 3:
						if (((PenguinMidlet) this.midlet).helpScreen.active) {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = true;
							this.showKeys = false;
							this.showRanking = false;
						} else {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = true;
							this.showRanking = false;
						}
						break;
					case 4:
						if (((PenguinMidlet) this.midlet).helpScreen.active) {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = true;
							this.showRanking = false;
						} else {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = true;
						}
						break;
					case 5:
						if (((PenguinMidlet) this.midlet).helpScreen.active) {
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = true;
						} else {
							this.screenFlags[0] = false;
							this.screenFlags[1] = false;
							this.onMainMenu = true;
							this.inMenu = false;
							this.showSettings = false;
							this.showHelp = false;
							this.showKeys = false;
							this.showRanking = false;
							((PenguinMidlet) this.midlet).closeHelpScreenMusic();
							System.gc();
						}
						break;
					case 6:
						this.screenFlags[0] = false;
						this.screenFlags[1] = false;
						this.onMainMenu = true;
						this.inMenu = false;
						this.showSettings = false;
						this.showHelp = false;
						this.showKeys = false;
						this.showRanking = false;
						((PenguinMidlet) this.midlet).helpScreen.active = false;
						((PenguinMidlet) this.midlet).closeHelpScreenMusic();
						System.gc();
					default:
					}
				}
			}

			if (this.showSettings) {
				if (key == -7) {
					this.showSettings = false;
					this.inMenu = true;
				}

				if (key == KEY_NUM5) {
					switch (this.settingsRow) {
					case 0:
						if (this.soundOption2 == 0) {
							this.soundOption2 = 1;
						} else {
							this.soundOption2 = 0;
						}
						break;
					case 1:
						if (this.soundToggle2 == 0) {
							this.soundToggle2 = 1;
						} else {
							this.soundToggle2 = 0;
						}
					}
				}
			}

			if (this.showHelp) {
				if (key == -7) {
					this.showHelp = false;
					this.inMenu = true;
					this.helpPage = 0;
				}

				if (this.getGameAction(key) == UP || key == KEY_NUM2) {
					if (this.helpPage > 0) {
						--this.helpPage;
					}
				}

				// The second game's help has pages 0..2 only.
				if ((this.getGameAction(key) == DOWN || key == KEY_NUM8)
						&& this.helpPage < 2) {
					++this.helpPage;
				}
			}

			if (this.showKeys && key == -7) {
				this.showKeys = false;
				this.inMenu = true;
			}

			if (this.showRanking && key == -7) {
				this.showRanking = false;
				this.inMenu = true;
			}
		}

		this.repaint();
	}

	/**
	 * Starts the chosen game from scratch. Setting screenState tells the worker which screen to
	 * repaint. If the worker reads the new state before the running/active flag is set, its inner
	 * loop exits at once and the outer loop reads the state again, so the order of these writes
	 * does not lose the start.
	 */
	public final void startGame() {
		this.actionPending = false;
		if (this.screenFlags[0]) {
			this.screenState = 1;
			((PenguinMidlet) this.midlet).playScreen.running = true;
			((PenguinMidlet) this.midlet).playScreen.resetGame();
			((PenguinMidlet) this.midlet).playScreen.returnToGame();
		} else if (this.screenFlags[1]) {
			this.screenState = 2;
			((PenguinMidlet) this.midlet).helpScreen.initScreen();
			((PenguinMidlet) this.midlet).helpScreen.startScreen();
			((PenguinMidlet) this.midlet).helpScreen.active = true;
			this.display.setCurrent(((PenguinMidlet) this.midlet).helpScreen);
		}

	}

	/**
	 * Resumes without resetting. screenState is left as it is, so the worker keeps driving
	 * whichever game startGame last selected.
	 */
	public final void resumeGame() {
		if (this.screenFlags[0]) {
			((PenguinMidlet) this.midlet).playScreen.returnToGame();
			((PenguinMidlet) this.midlet).playScreen.running = true;
		} else if (this.screenFlags[1]) {
			((PenguinMidlet) this.midlet).helpScreen.startScreen();
			((PenguinMidlet) this.midlet).helpScreen.active = true;
			this.display.setCurrent(((PenguinMidlet) this.midlet).helpScreen);
		}

	}

	/**
	 * The clip is reset first because drawClippedImage and drawDialog narrow it. A purple fill
	 * with a green fill inset by 2 px forms a 2-pixel border. The option line is drawn in blue at
	 * y 50 and then again in light yellow at 50 + settingsRow·16, so the selected row stands out;
	 * with settingsRow 0, both draws land on the same line.
	 */
	public final void drawSettings(Graphics g) {
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		int lineY;
		if (this.screenFlags[0]) {
			g.setColor(73, 37, 170);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(73, 146, 85);
			g.fillRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);
			g.setColor(12, 3, 173);
			g.drawString("\u6e38\u620f\u8bbe\u7f6e", 88, 5, 17);
			// translate(30, 0) moves the text right by 30 px; it is undone at the end of this
			// branch.
			g.translate(30, 0);
			g.drawString("\u6309 5 \u952e", 60, 96, 17);
			g.setColor(12, 3, 173);
			lineY = 50;
			// Case 1 falls into the empty default, which changes nothing.
			switch (this.soundOption) {
			case 0:
				g.drawString("\u58f0  \u97f3    \u5f00", 64, lineY, 17);
				break;
			case 1:
				g.drawString("\u58f0  \u97f3    \u5173", 64, lineY, 17);
			default:
				break;
			}

			g.setColor(253, 250, 181);
			lineY = 50 + this.settingsRow * 16;
			// drawCursor subtracts 4, so passing lineY + 4 puts the icon at lineY. The second
			// game's branch passes lineY, which places its cursor 4 px higher.
			this.drawCursor(g, 8, lineY + 4);
			switch (this.soundOption) {
			case 0:
				g.drawString("\u58f0  \u97f3    \u5f00", 64,
						lineY, 17);
				break;
			case 1:
				g.drawString("\u58f0  \u97f3    \u5173", 64,
						lineY, 17);
			}

			g.translate(-30, 0);
		} else if (this.screenFlags[1]) {
			g.setColor(73, 37, 170);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(73, 146, 85);
			g.fillRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);
			g.setColor(12, 3, 173);
			g.drawString("\u6e38\u620f\u8bbe\u7f6e", 88, 5, 17);
			g.translate(30, 0);
			g.drawString("\u6309 5 \u952e", 64, 96, 17);
			g.setColor(12, 3, 173);
			lineY = 50;
			switch (this.soundOption2) {
			case 0:
				g.drawString("\u58f0  \u97f3    \u5f00", 64, lineY, 17);
				break;
			case 1:
				g.drawString("\u58f0  \u97f3    \u5173", 64, lineY, 17);
			default:
				break;
			}

			g.setColor(253, 250, 181);
			lineY = 50 + this.settingsRow * 16;
			this.drawCursor(g, 8, lineY);
			switch (this.soundOption2) {
			case 0:
				g.drawString("\u58f0  \u97f3    \u5f00", 64,
						lineY, 17);
				break;
			case 1:
				g.drawString("\u58f0  \u97f3    \u5173", 64,
						lineY, 17);
			}

			g.translate(-30, 0);
		}

	}

	/**
	 * The page text is drawn with translate(-24, 0), so x 29 lands at screen x 5. Lines run from y
	 * 24 to 164 in steps of 20. After translate(49, 75), green line triangles are drawn near (89,
	 * 199): a tip-down arrow on the first page, tip-up and tip-down arrows on middle pages, and
	 * only a tip-up arrow on the last page. They match which way helpPage can still move.
	 */
	public final void drawHelp(Graphics g) {
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		if (this.screenFlags[0]) {
			g.setColor(73, 37, 170);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(73, 146, 85);
			g.fillRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);
			g.setColor(12, 3, 173);
			g.drawString("\u6e38\u620f\u5e2e\u52a9", 88, 5, 17);
			g.translate(-24, 0);
			switch (this.helpPage) {
			case 0:
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(255, 255, 0);
				g.drawString("\u4e3b\u89d2\u8981\u5c04\u51fb\u5c4f\u5e55\u4e0a\u843d\u4e0b",
						29, 24, 20);
				g.drawString("\u6765\u7684\u6811\u53f6\uff0c\u6811\u53f6\u4e2d\u88c5\u6709",
						29, 44, 20);
				g.drawString("\u5377\u8f74\uff0c\u4e3b\u89d2\u5de6\u53f3\u79fb\u52a8\u7528",
						29, 64, 20);
				g.drawString("\u98de\u9556\u6253\u7206\u6728\u6811\u6811\u53f6\u4f1a\u843d",
						29, 84, 20);
				g.drawString("\u4e0b\u5404\u79cd\u4e0d\u540c\u7684\u5377\u8f74\uff0c\u6253",
						29, 104, 20);
				g.drawString("\u6389\u6811\u53f6\u53ef\u4ee5\u52a0\u5206\uff0c\u6709\u8fde",
						29, 124, 20);
				g.drawString("\u51fb\u65f6\u53ef\u4ee5\u6210\u500d\u52a0\u5206\u3002\u5403",
						29, 144, 20);
				g.drawString("\u5230\u843d\u4e0b\u7684\u6811\u53f6\u53ef\u4ee5\u52a0\u5206",
						29, 164, 20);
				g.setColor(110, 255, 0);
				g.translate(49, 75);
				// The apex at (64,124) lies below the base at y 120, so this triangle points down.
				// Page 0 can only move forward.
				g.drawLine(64, 124, 60, 120);
				g.drawLine(64, 124, 68, 120);
				g.drawLine(68, 120, 60, 120);
				g.translate(-49, -75);
				break;
			case 1:
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(255, 255, 0);
				g.drawString("\u3002\u6e38\u620f\u4e2d\u6709\u52a0\u901f\u8bbe\u5b9a\uff0c",
						29, 24, 20);
				g.drawString("\u6839\u636e\u6e38\u620f\u65f6\u95f4\u7684\u52a0\u957f\uff0c",
						29, 44, 20);
				g.drawString("\u6e38\u620f\u4e2d\u7684\u901f\u5ea6\u4e5f\u4f1a\u4e0d\u65ad",
						29, 64, 20);
				g.drawString("\u589e\u52a0\u3002\u6e38\u620f\u4e2d\u6709\u7684\u6811\u53f6",
						29, 84, 20);
				g.drawString("\u4e5f\u4f1a\u88c5\u6709\u5965\u4e49\uff0c\u6253\u6389\u6811",
						29, 104, 20);
				g.drawString("\u53f6\u4e3b\u89d2\u5403\u4e86\u843d\u4e0b\u5965\u4e49\u79d8",
						29, 124, 20);
				g.drawString("\u8bc0\uff0c\u53ef\u4ee5\u70b8\u6389\u5f53\u524d\u5c4f\u5e55",
						29, 144, 20);
				g.drawString("\u4e0a\u6240\u6709\u6811\u53f6\uff0c\u4f46\u4e0d\u5f97\u5206",
						29, 164, 20);
				g.setColor(110, 255, 0);
				g.translate(49, 75);
				// The first triangle has its apex at (60,120) above a base at y 124 and points up.
				// The second has its apex at (68,124) below a base at y 120 and points down.
				g.drawLine(60, 120, 56, 124);
				g.drawLine(60, 120, 64, 124);
				g.drawLine(64, 124, 56, 124);
				g.drawLine(68, 124, 64, 120);
				g.drawLine(68, 124, 72, 120);
				g.drawLine(72, 120, 64, 120);
				g.translate(-49, -75);
				break;
			case 2:
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(255, 255, 0);
				g.drawString("\u3002\u4e3b\u89d2\u6709\u4e09\u6b21\u751f\u547d\uff0c\u78b0",
						29, 24, 20);
				g.drawString("\u5230\u843d\u4e0b\u7684\u6570\u53f6\u4f1a\u635f\u5931\u4e00",
						29, 44, 20);
				g.drawString("\u6b21\u751f\u547d\u3002\u4e09\u6b21\u751f\u547d\u7528\u5b8c",
						29, 64, 20);
				g.drawString("\u6e38\u620f\u7ed3\u675f\u3002\u6e38\u620f\u4e2d\u5982\u679c",
						29, 84, 20);
				g.drawString("\u6709\u6f0f\u6389\u6ca1\u6709\u6253\u7684\u6811\u53f6\u843d",
						29, 104, 20);
				g.drawString("\u5230\u5e73\u6a2a\u6728\u4ee5\u4e0b\uff0c\u4e3b\u89d2\u811a",
						29, 124, 20);
				g.drawString("\u4e0b\u5e73\u8861\u6728\u4f1a\u4e0a\u5347\uff0c\u4f7f\u6e38",
						29, 144, 20);
				g.drawString("\u620f\u96be\u5ea6\u52a0\u5927\uff0c\u6bcf\u6f0f\u6389\u4e00",
						29, 164, 20);
				g.setColor(110, 255, 0);
				g.translate(49, 75);
				g.drawLine(60, 120, 56, 124);
				g.drawLine(60, 120, 64, 124);
				g.drawLine(64, 124, 56, 124);
				g.drawLine(68, 124, 64, 120);
				g.drawLine(68, 124, 72, 120);
				g.drawLine(72, 120, 64, 120);
				g.translate(-49, -75);
				break;
			case 3:
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(255, 255, 0);
				g.drawString("\u7247\u6811\u53f6\uff0c\u4e3b\u89d2\u4e0b\u7684\u5e73\u8861",
						29, 24, 20);
				g.drawString("\u6728\u5c31\u4f1a\u4e0a\u5347\u4e00\u683c\u3002\u5f53\u5230",
						29, 44, 20);
				g.drawString("\u8fbe\u9876\u7aef\u65f6\uff0c\u6e38\u620f\u7ed3\u675f\u3002",
						29, 64, 20);
				g.drawString("\u793a\u4f8b\u53d1\u884c\u5546",
						29, 84, 20);
				g.drawString("PUBLISHER.EXAMPLE", 29, 104, 20);
				g.drawString("www.portal.example", 29, 124, 20);
				g.drawString("\u5ba2\u670d\u7535\u8bdd\uff1a", 29,
						144, 20);
				g.drawString("00-0000-55501234", 29, 164, 20);
				g.setColor(110, 255, 0);
				g.translate(49, 75);
				g.drawLine(60, 120, 56, 124);
				g.drawLine(60, 120, 64, 124);
				g.drawLine(64, 124, 56, 124);
				g.drawLine(68, 124, 64, 120);
				g.drawLine(68, 124, 72, 120);
				g.drawLine(72, 120, 64, 120);
				g.translate(-49, -75);
				break;
			case 4:
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(255, 255, 0);
				g.drawString("\u5ba2\u670d\u90ae\u7bb1\uff1a", 29,
						24, 20);
				g.drawString("support@publisher.example", 29, 44, 20);
				g.drawString("QQ\uff1a3", 29, 64, 20);
				g.drawString("100000001", 29, 84, 20);
				g.drawString("100000002", 29, 104, 20);
				g.setColor(110, 255, 0);
				g.translate(49, 75);
				// Page 4 is the first game's last page, so only the up-pointing triangle is drawn.
				g.drawLine(60, 120, 56, 124);
				g.drawLine(60, 120, 64, 124);
				g.drawLine(64, 124, 56, 124);
				g.translate(-49, -75);
				break;
			default:
				break;
			}

			g.translate(24, 0);
		} else if (this.screenFlags[1]) {
			g.setColor(73, 37, 170);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(73, 146, 85);
			g.fillRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);
			g.setColor(12, 3, 173);
			g.drawString("\u6e38\u620f\u5e2e\u52a9", 88, 5, 17);
			g.translate(-24, 0);
			// The second game's help has three pages with the same layout and the same arrow
			// scheme. Page 2 is its last and shows only the up arrow.
			switch (this.helpPage) {
			case 0:
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(255, 255, 0);
				g.drawString("\u4e3b\u89d2\u5728\u7528\u67e5\u514b\u62c9\u98de\u884c\uff0c",
						29, 24, 20);
				g.drawString("\u8eab\u4f53\u4e0b\u6709\u4e00\u53ea\u98de\u9e70\uff0c\u524d",
						29, 44, 20);
				g.drawString("\u9762\u6709\u5404\u79cd\u969c\u788d\u7269\uff0c\u73a9\u5bb6",
						29, 64, 20);
				g.drawString("\u8981\u8fd0\u7528\u98de\u9e70\u7684\u4e0a\u5347\u529b\uff0c",
						29, 84, 20);
				g.drawString("\u4f7f\u4e3b\u89d2\u907f\u5f00\u524d\u9762\u7684\u5404\u7c7b",
						29, 104, 20);
				g.drawString("\u788d\u7269\uff0c\u5929\u7a7a\u4e2d\u4e5f\u4f1a\u6709\u4e00",
						29, 124, 20);
				g.drawString("\u7684\u969c\u4e9b\u4e1c\u897f\u98de\u8fc7\uff08\u5982\u6697",
						29, 144, 20);
				g.drawString("\u5668\u9b3c\u624b\uff09\uff0c\u73a9\u5bb6\u8981\u907f\u5f00",
						29, 164, 20);
				g.setColor(110, 255, 0);
				g.translate(49, 75);
				g.drawLine(64, 124, 60, 120);
				g.drawLine(64, 124, 68, 120);
				g.drawLine(68, 120, 60, 120);
				g.translate(-49, -75);
				break;
			case 1:
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(255, 255, 0);
				g.drawString("\u5b83\u4eec\u3002\u6e38\u620f\u7684\u65f6\u95f4\u662f\u7531",
						29, 24, 20);
				g.drawString("\u4e00\u4e2a\u65f6\u95f4\u6761\u63a7\u5236\u7684\uff0c\u65f6",
						29, 44, 20);
				g.drawString("\u95f4\u6761\u4e2d\u7684\u65f6\u95f4\u4e00\u5230\u6216\u662f",
						29, 64, 20);
				g.drawString("\u4e3b\u89d2\u649e\u5230\u4efb\u4f55\u969c\u788d\u7269\uff0c",
						29, 84, 20);
				g.drawString("\u6e38\u620f\u7ed3\u675f\u3002\u6e38\u620f\u4e2d\u4f1a\u51fa",
						29, 104, 20);
				g.drawString("\u73b0\u4e00\u4e9b\u836f\u54c1\uff08\u6216\u662f\u80fd\u91cf",
						29, 124, 20);
				g.drawString("\u4e1c\u897f\u662f\u53ef\u4ee5\u5403\u7684\uff0c\u5403\u4e86",
						29, 144, 20);
				g.drawString("\u53ef\u4ee5\u52a0\u5206\u540c\u65f6\u8fd8\u53ef\u4ee5\u52a0",
						29, 164, 20);
				g.setColor(110, 255, 0);
				g.translate(49, 75);
				g.drawLine(60, 120, 56, 124);
				g.drawLine(60, 120, 64, 124);
				g.drawLine(64, 124, 56, 124);
				g.drawLine(68, 124, 64, 120);
				g.drawLine(68, 124, 72, 120);
				g.drawLine(72, 120, 64, 120);
				g.translate(-49, -75);
				break;
			case 2:
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(255, 255, 0);
				g.drawString("\u67e5\u514b\u62c9\u6761\u7684\u67e5\u514b\u62c9\u91cf\u3002",
						29, 24, 20);
				g.drawString("\u793a\u4f8b\u53d1\u884c\u5546", 29,
						44, 20);
				g.drawString("PUBLISHER.EXAMPLE", 29, 64, 20);
				g.drawString("\u5ba2\u670d\u7535\u8bdd\uff1a", 29,
						84, 20);
				g.drawString("00-0000-55501234", 29, 104, 20);
				g.drawString("\u5ba2\u670d\u90ae\u7bb1\uff1a", 29,
						124, 20);
				g.drawString("support@publisher.example", 29, 144, 20);
				g.drawString("", 29, 164, 20);
				g.setColor(110, 255, 0);
				g.translate(49, 75);
				g.drawLine(60, 120, 56, 124);
				g.drawLine(60, 120, 64, 124);
				g.drawLine(64, 124, 56, 124);
				g.translate(-49, -75);
			// Page 2 falls into the empty default, which changes nothing.
			default:
			}

			g.translate(24, 0);
		}

	}

	/**
	 * Uses the same bordered frame as the other panels, with five lines at y 30..102 in steps of
	 * 18. The first game and the second game differ only in the third and fourth lines.
	 */
	public final void drawKeyInfo(Graphics g) {
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		if (this.screenFlags[0]) {
			g.setColor(73, 37, 170);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(73, 146, 85);
			g.fillRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);
			g.setColor(12, 3, 173);
			g.drawString("\u6309\u952e\u4fe1\u606f", 88, 5, 17);
			g.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(255, 255, 0);
			g.drawString("\u5de6\u8f6f\u952e \u786e\u5b9a/\u83dc\u5355 ", 29, 30, 20);
			g.drawString("\u53f3\u8f6f\u952e \u8fd4\u56de/\u53d6\u6d88", 29, 48, 20);
			g.drawString("4\u30016 \u952e\u5de6\u53f3\u79fb\u52a8", 29,
					66, 20);
			g.drawString("5 \u952e\u4e3a\u5c04\u51fb", 29, 84, 20);
			g.drawString("* \u952e\u4e3a\u6682\u505c", 29, 102, 20);
		} else if (this.screenFlags[1]) {
			g.setColor(73, 37, 170);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(73, 146, 85);
			g.fillRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);
			g.setColor(12, 3, 173);
			g.drawString("\u6309\u952e\u4fe1\u606f", 88, 5, 17);
			g.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(255, 255, 0);
			g.drawString("\u5de6\u8f6f\u952e \u786e\u5b9a/\u83dc\u5355 ", 29, 30, 20);
			g.drawString("\u53f3\u8f6f\u952e \u8fd4\u56de/\u53d6\u6d88", 29, 48, 20);
			g.drawString("5\u53f7\u952e\u63a7\u5236\u98de\u8239", 29, 66, 20);
			g.drawString("\u55b7\u51fa\u6c34\u67f1", 29, 84, 20);
			g.drawString("* \u952e\u4e3a\u6682\u505c", 29, 102, 20);
		}

	}

	/**
	 * readRecord loads a row into scoreBoard.recordName and recordScore, which are read right
	 * after. Each pair of drawString calls must therefore follow its own readRecord. Rows 1–3 are
	 * drawn at y 55, 75 and 95, with names at screen x 45 and scores at x 115 after the 30 px
	 * translation.
	 */
	public final void drawRanking(Graphics g) {
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		g.setColor(73, 37, 170);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(73, 146, 85);
		g.fillRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);
		g.setColor(12, 3, 173);
		g.drawString("\u6392\u884c\u5e2e", 88, 5, 17);
		g.translate(30, 0);
		g.setColor(255, 255, 255);
		g.drawString("\u59d3\u540d", 15, 35, 20);
		g.drawString("\u5f97\u5206", 85, 35, 20);
		if (this.screenFlags[0]) {
			this.scoreBoard.readRecord(1, 1);
			g.drawString(this.scoreBoard.recordName, 15, 55, 20);
			g.drawString(String.valueOf(this.scoreBoard.recordScore), 85, 55, 20);
			this.scoreBoard.readRecord(1, 2);
			g.drawString(this.scoreBoard.recordName, 15, 75, 20);
			g.drawString(String.valueOf(this.scoreBoard.recordScore), 85, 75, 20);
			this.scoreBoard.readRecord(1, 3);
			g.drawString(this.scoreBoard.recordName, 15, 95, 20);
			g.drawString(String.valueOf(this.scoreBoard.recordScore), 85, 95, 20);
		} else if (this.screenFlags[1]) {
			this.scoreBoard.readRecord(2, 1);
			g.drawString(this.scoreBoard.recordName, 15, 55, 20);
			g.drawString(String.valueOf(this.scoreBoard.recordScore), 85, 55, 20);
			this.scoreBoard.readRecord(2, 2);
			g.drawString(this.scoreBoard.recordName, 15, 75, 20);
			g.drawString(String.valueOf(this.scoreBoard.recordScore), 85, 75, 20);
			this.scoreBoard.readRecord(2, 3);
			g.drawString(this.scoreBoard.recordName, 15, 95, 20);
			g.drawString(String.valueOf(this.scoreBoard.recordScore), 85, 95, 20);
		}

		g.translate(-30, 0);
	}

	public final int getSubIndex() {
		return this.subIndex;
	}

	public final int getMainIndex() {
		return this.mainIndex;
	}

	/**
	 * Loads the pay state once, then loops forever on the worker thread. While the selected game's
	 * flag is true, the game is repainted about every 50 ms. When the game reports gameOver with
	 * actionPending set, its score is saved exactly once.
	 */
	public final void run() {
		this.readPayState();
		while (true) {
			switch (this.screenState) {
			case 1:
				while (((PenguinMidlet) this.midlet).playScreen.running) {
					try {
						Thread.sleep(50);
					} catch (Exception e) {
					}

					((PenguinMidlet) this.midlet).playScreen.repaint();
					if (((PenguinMidlet) this.midlet).playScreen.gameOver
							&& this.actionPending) {
						this.actionPending = false;
						((PenguinMidlet) this.midlet).playScreen
								.saveScore(((PenguinMidlet) this.midlet).playScreen.score);
					}
				}
				break;
			case 2:
				while (((PenguinMidlet) this.midlet).helpScreen.active) {
					try {
						Thread.sleep(50);
					} catch (Exception e) {
					}

					((PenguinMidlet) this.midlet).helpScreen.repaint();
					if (((PenguinMidlet) this.midlet).helpScreen.gameOver
							&& this.actionPending) {
						this.actionPending = false;
						((PenguinMidlet) this.midlet).helpScreen
								.submitScore(((PenguinMidlet) this.midlet).helpScreen.finalScore);
					}
				}
				break;
			default:
			}
		}
	}

	/**
	 * Draws the w×h region of img starting at (ox, oy) at screen (x, y). It clips to the target
	 * box and offsets the image by (−ox, −oy), then restores the full clip. Anchor 0 is treated by
	 * MIDP as TOP|LEFT.
	 */
	public final void drawClippedImage(Graphics g, int x, int y, Image img,
			int ox, int oy, int w, int h, int anchor) {
		g.setClip(x, y, w, h);
		g.drawImage(img, x - ox, y - oy, anchor);
		g.setClip(0, 0, this.getWidth(), this.getHeight());
	}

	/**
	 * x and y are ignored. The oversized fill from (−30, −50) covers the screen even under a
	 * translated origin, and the caller's color is restored afterwards.
	 */
	public final void clearScreen(Graphics g, int x, int y) {
		int currentColor = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(-30, -50, 400, 400);
		g.setColor(currentColor);
	}

	/**
	 * Cuts the 15×11 icon from y 113 of the menu image. The y − 4 shift raises the icon so callers
	 * can pass a text-row coordinate.
	 */
	public final void drawCursor(Graphics g, int x, int y) {
		y -= 4;
		this.drawClippedImage(g, x, y, this.menuIcon, 0, 113, 15, 11, 0);
	}

	/**
	 * Wraps the text for the pending point into lines of charsPerLine characters over a black band
	 * sized to fit. A 20-character text gives 20/9 + 1 = 3 lines, so the band is 60 px tall and
	 * the loop draws substrings [0,9), [9,18) and [18,20), each centered at x 88 with anchor 17
	 * (TOP|HCENTER). A bottom bar then shows two labels anchored BOTTOM|LEFT (36) and BOTTOM|RIGHT
	 * (40).
	 */
	public final void drawDialog(Graphics g, int pointIndex) {
		g.setClip(0, 0, this.dialogWidth, this.dialogHeight);
		// Guards against a point index past the end of dialogTexts. In that case only the bottom
		// bar is drawn.
		if (pointIndex - 1 < this.dialogTexts.length) {
			int x = this.dialogTexts[pointIndex - 1].length();
			g.setColor(0, 0, 0);
			g.fillRect(0, this.dialogTop, 176, 20 * (x / charsPerLine + 1));
			g.setColor(255, 255, 255);
			int b = 0;
			for (int i = 0; b < x; b += charsPerLine) {
				int j = 0;
				if (x - b > charsPerLine) {
					j = charsPerLine;
				} else {
					j = x - b;
				}

				g.drawString(this.dialogTexts[pointIndex - 1]
						.substring(b, b + j), this.dialogWidth >> 1,
						this.dialogTop + 4 + i * 20, 17);
				++i;
			}
		}

		g.setColor(0, 0, 0);
		g.fillRect(0, this.dialogHeight - 20, 176, 20);
		g.setColor(255, 255, 255);
		g.drawString("\u786e\u5b9a\u53d1\u9001", 0, this.dialogHeight, 36);
		g.drawString("\u4e0d\u53d1\u9001", this.dialogWidth, this.dialogHeight, 40);
	}

	/**
	 * With paidPoints at 3 or more, both games count as paid without touching the store. Otherwise
	 * the first byte of record 1 must equal pointIndex exactly: a stored 1 unlocks only point 1,
	 * and a stored 2 unlocks only point 2. A store exception or an empty store returns false.
	 */
	public final boolean isPaid(int pointIndex) {
		try {
			if (paidPoints >= 3) {
				return true;
			} else {
				RecordStore points = null;
				byte[] bb = null;
				points = RecordStore.openRecordStore("paypoint", true);
				if (points.getNumRecords() > 0) {
					// RMS record IDs start at 1, so record 1 is the first record ever added to
					// this store.
					bb = points.getRecord(1);
					if (bb != null) {
						System.out.println("bytes[0]" + bb[0]);
						System.out.println("pointIndex" + pointIndex);
						if (bb[0] == pointIndex) {
							return true;
						}
					}
				}
				points.closeRecordStore();
				return false;
			}
		} catch (RecordStoreException e) {
			;
		}
		return false;
	}

	/**
	 * Called once from run(). It loads the stored byte into paidPoints, or sets 0 when the store
	 * has no records; a store exception leaves the previous value.
	 */
	public final void readPayState() {
		RecordStore recordStore = null;
		byte[] recordData = null;
		try {
			recordStore = RecordStore.openRecordStore("paypoint", true);
			if (recordStore.getNumRecords() > 0) {
				recordData = recordStore.getRecord(1);
				if (recordData != null) {
					paidPoints = recordData[0];
					System.out.println("haspoint" + paidPoints);
				}
			} else {
				paidPoints = 0;
			}
		} catch (RecordStoreException e) {
			;
		}

	}

	/**
	 * The first save stores pointIndex as the record. Later saves add it to the stored byte and
	 * write back the sum: paying 1 and then 2 stores 3, which isPaid treats as both games
	 * unlocked. The sum is cast to byte, so totals above 127 wrap.
	 */
	public static final void savePayPoint(byte pointIndex) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("paypoint", true);
			byte[] oldData = new byte[1];
			oldData[0] = pointIndex;
			byte[] recordData;
			if (recordStore.getNumRecords() <= 0) {
				recordStore.addRecord(oldData, 0, 1);
			} else {
				recordData = recordStore.getRecord(1);
				if (recordData != null) {
					int b = oldData[0] + recordData[0];
					oldData[0] = (byte) b;
					// The cache is updated only on this path. After a first-ever save, paidPoints
					// stays unchanged and isPaid reads the new byte from the store instead.
					paidPoints = oldData[0];
				}

				recordStore.setRecord(1, oldData, 0, 1);
			}

			recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			;
		}

	}

	/**
	 * Sends a text message to the given address and returns 1 on success or 0 on IOException. Any
	 * other exception from the messaging API reaches the caller.
	 */
	public static final int sendSms(String address, String msg) {
		try {
			smsConnection = (MessageConnection) Connector.open("sms://" + address);
			TextMessage textMessage = (TextMessage) smsConnection
					.newMessage("text");
			textMessage.setPayloadText(msg);
			smsConnection.send(textMessage);
			smsConnection.close();
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Key -7 cancels: the pending point is cleared and the dialog hidden. Key -6 or -5 sends the
	 * message. On success, the chosen game's menu opens exactly as keyPressed would open it, and
	 * the point is saved afterwards. A failed send is handled like a cancel.
	 */
	public final void handleDialogKey(int keyCode) {
		switch (keyCode) {
		case -7:
			pendingPoint = 0;
			dialogVisible = false;
			break;
		case -6:
		case -5:
			if (sendSms("12345", "YOUR_SERVICE_CODE") == 1) {
				dialogVisible = false;
				if (this.getMainIndex() == 0) {
					this.inMenu = true;
					this.screenFlags[0] = true;
					this.screenFlags[1] = false;
					this.onMainMenu = false;
					this.subIndex = 0;
					((PenguinMidlet) this.midlet).initPlayScreen();
				} else if (this.getMainIndex() == 1) {
					this.inMenu = true;
					this.screenFlags[0] = false;
					this.screenFlags[1] = true;
					this.onMainMenu = false;
					this.subIndex = 0;
					((PenguinMidlet) this.midlet).initHelpScreen();
				}

				savePayPoint(pendingPoint);
			} else {
				pendingPoint = 0;
				dialogVisible = false;
			}
		}

	}

	static {
		// Static state starts with no dialog, no pending point, 9-character dialog lines and a
		// zero pay cache until readPayState runs.
		dialogVisible = false;
		pendingPoint = 0;
		charsPerLine = 9;
		paidPoints = 0;
	}
}
