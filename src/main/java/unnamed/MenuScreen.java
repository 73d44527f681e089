/*
 * Runs a family of numbered menu screens on the game canvas. onSelect rebuilds a screen's entries
 * and its two soft-key labels, and each carries an action and data pair that onMove carries out.
 * Input goes through update's state machine: startScroll queues a pair, the next update runs it
 * through onMove, and a cleared ready flag holds further input until a text-send callback sets it
 * again. paint draws the background, the scrolled list with its highlight, a scroll bar and the
 * soft-key labels. loadBackground and drawBackground keep a single static background image that
 * every instance shares.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class MenuScreen extends ListMenu implements InputListener
	{
	private MainCanvas app;
	/**
	 * sendInvitation sets this to 9, and onSent and onSendFailed switch screens only while it
	 * holds 9. Nothing here resets it afterwards.
	 */
	private int inputState;
	/**
	 * Number of the image now in backgroundImage, or -1 before any load succeeds. Because both
	 * fields are static, every instance draws the same image.
	 */
	private static int backgroundIndex = -1;
	private static ImageFrame backgroundImage = null;
	
	/**
	 * The bounds given here only last until the first onSelect, which sets new bounds for every
	 * screen it builds.
	 */
	public MenuScreen(MainCanvas canvas, GameCanvas display)
		{
		super(display, 33);
		this.app = canvas;
		setBounds(15, 30, 210, 260);
		}
	
	/**
	 * Builds screen number item and stores it in cursor, which update, paint and onMove then read.
	 * Entries are added with an action and data pair that onMove action 1 looks up for the
	 * highlighted row. Soft-key slot 0 is drawn bottom left and slot 1 bottom right, each with its
	 * own pair. Only screens 20 and 29 read data. An unlisted item adds nothing in the switch but
	 * still gets its bounds set.
	 */
	public final void onSelect(int item, int data)
		{
		int metrics;
		// Reset on every build, so only screen 5 ends up with selection turned off.
		selectable = true;
		cursor = item;
		wrapFlag = false;
		layout();

		switch(item)
			{
			case 0:
				mode = 0;
				// While the menu music is on, returning to the main menu leaves it as it is.
				if(!MainCanvas.menuMusicOn)
					{
					MainCanvas.resetMusic();
					MainCanvas.playMenuMusic();
					}
				// The extra first entry exists only with a saved game. Without one, strings[21]
				// takes the 14,1 pair instead of 0,22.
				if(app.hasSavedGame())
					{
					addItemAt(new TextLabel(StringTable.strings[1], MainCanvas.menuFont, 0xffffff), 12, 2);
					addItemAt(new TextLabel(StringTable.strings[21], MainCanvas.menuFont, 0xffffff), 0, 22);
					}
				else
				 	addItemAt(new TextLabel(StringTable.strings[21], MainCanvas.menuFont, 0xffffff), 14, 1);
				// Action 0 switches to the screen given as data; here 0,32 opens the best-score
				// list built in case 32.
				addItemAt(new TextLabel(StringTable.strings[20], MainCanvas.menuFont, 0xffffff), 0, 32);
				addItemAt(new TextLabel(StringTable.strings[2], MainCanvas.menuFont, 0xffffff), 0, 1);
				addItemAt(new TextLabel(StringTable.strings[3], MainCanvas.menuFont, 0xffffff), 0, 2);
				addItemAt(new TextLabel(StringTable.strings[4], MainCanvas.menuFont, 0xffffff), 0, 3);
				// The entry appears only when noSms is null and friendText is set. Its screen 9
				// has a left key running action 7, the phone-number form.
				if(app.noSms == null && app.friendText != null)
					addItemAt(new TextLabel(StringTable.strings[36], MainCanvas.menuFont, 0xffffff), 0, 9);
				if(app.siteUrl != null)
					{
					// When Browser is available, the entry runs action 10 directly. Otherwise
					// it opens screen 12, which shows siteUrl as text.
					if(Browser.isAvailable())
						addItemAt(new TextLabel(StringTable.strings[46], MainCanvas.menuFont, 0xffffff), 10, -1);
					else
						addItemAt(new TextLabel(StringTable.strings[46], MainCanvas.menuFont, 0xffffff), 0, 12);
					}
				addItemAt(new TextLabel(StringTable.strings[5], MainCanvas.menuFont, 0xffffff), 0, 4);
				// The left key runs action 1, which executes the highlighted row's own pair. The
				// right key opens screen 4, whose left key runs action 2 to exit.
				setItemText(0, StringTable.strings[7], 1, -1);
				setItemText(1, StringTable.strings[5], 0, 4);
				break;
			case 1:
				mode = 0;
				// The label is rebuilt on every visit, so after action 4 flips musicEnabled and
				// switches back to screen 1 it shows the new setting.
				String option = StringTable.strings[15] + " ";
				if(MainCanvas.musicEnabled)
					option = option + StringTable.strings[16];
				else
					option = option + StringTable.strings[17];
				addItemAt(new TextLabel(option, MainCanvas.menuFont, 0xffffff), 4);
				setItemText(0, StringTable.strings[13], 1, -1);
				setItemText(1, StringTable.strings[12], 0, 0);
				break;
			case 2:
				mode = 1;
				addItem(new TextList(TextWrapper.wrap(StringTable.strings[146], MainCanvas.defaultFont, wrapWidth), MainCanvas.defaultFont, 0xffffff));
				setItemText(1, StringTable.strings[12], 0, 0);
				break;
			case 3:
				mode = 1;
				addItem(new TextList(TextWrapper.wrap(StringTable.strings[11], MainCanvas.defaultFont, wrapWidth), MainCanvas.defaultFont, 0xffffff));
				setItemText(1, StringTable.strings[12], 0, 0);
				break;
			case 4:
				mode = 1;
				addItem(new TextList(TextWrapper.wrap(StringTable.strings[6], MainCanvas.defaultFont, wrapWidth), MainCanvas.defaultFont, 0xffffff));
				// Left runs action 2, which calls app.exit. Right returns to screen 0.
				setItemText(0, StringTable.strings[8], 2, -1);
				setItemText(1, StringTable.strings[9], 0, 0);
				break;
			case 5:
				mode = 0;
				selectable = false;
				// Screen 5 adds one HeartBar per shown upgrade, in shownUpgrades order. update
				// relies on that order to map the highlighted row back to a level.
				Enumeration enumeration = MainCanvas.shownUpgrades.elements();
				while(enumeration.hasMoreElements())
					{
					int level = ((Integer)enumeration.nextElement()).intValue();
					// Each bar carries action 13 with the upgrade id, so selecting it opens screen
					// 20 for that id. The bar shows the upgrade's icon, its current level and a
					// threshold found for the current world and level.
					addItemAt(
						new HeartBar(GameState.getIcon(level), 0, GameState.getLevel(level),
							GameState.findThreshold(level, Game.currentWorld(), Game.currentLevel())),
								13, level);
					}
				// With points left to spend, the left key first opens screen 28. With none, it
				// takes action 14 data 0, which builds screen 29 for the current level.
				if(GameState.getAvailable() > 0)
					setItemText(0, StringTable.strings[1], 0, 28);
				else
					setItemText(0, StringTable.strings[1], 14, 0);
				// The right key runs action 1, so it acts through the highlighted bar's pair.
				setItemText(1, StringTable.strings[165], 1, -1);
				break;
			case 9:
				mode = 1;
				addItem(new TextList(
					TextWrapper.wrap(StringTable.strings[37], MainCanvas.defaultFont, viewWidth),
					MainCanvas.defaultFont, 0xffffff));
				// Action 7 opens the phone-number form that leads to sendInvitation.
				setItemText(0, StringTable.strings[34], 7, -1);
				setItemText(1, StringTable.strings[12], 0, 0);
				break;
			case 10:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[28], MainCanvas.defaultFont, viewWidth),
					MainCanvas.defaultFont, 0xffffff));
				// Screen 10 follows onSent and screen 11 follows onSendFailed. Each offers a
				// single key back to screen 0.
				setItemText(0, StringTable.strings[34], 0, 0);
				break;
			case 11:
				mode = 1;
				addItem(new TextList(
					TextWrapper.wrap(StringTable.strings[29], MainCanvas.defaultFont, viewWidth),
					MainCanvas.defaultFont, 0xffffff));
				setItemText(0, StringTable.strings[34], 0, 0);
				break;
			case 12:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[47] + " " + app.siteUrl, MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				setItemText(1, StringTable.strings[12], 0, 0);
				break;
			case 15:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[44], MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				// Both keys run action 9, with data 1 for on and 0 for off. That sets music and
				// effects together and goes to screen 0.
				setItemText(0, StringTable.strings[8], 9, 1);
				setItemText(1, StringTable.strings[9], 9, 0);
				break;
			case 16:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[48], MainCanvas.defaultFont, wrapWidth),
					MainCanvas.defaultFont, 0xffffff));
				setItemText(0, StringTable.strings[34], 0, 0);
				break;
			case 17:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[50], MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				setItemText(1, StringTable.strings[12], 0, 0);
				break;
			case 18:
				mode = 0;
				// Action 12 with data 0 calls app.play(0). Screen 21 uses the same layout with
				// play(2).
				addItemAt(new TextLabel(StringTable.strings[147], MainCanvas.menuFont, 0xffffff), 12, 0);
				addItemAt(new TextLabel(StringTable.strings[5], MainCanvas.menuFont, 0xffffff), 0, 19);
				setItemText(0, StringTable.strings[7], 1, -1);
				break;
			case 19:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[145], MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				setItemText(0, StringTable.strings[8], 0, 0);
				setItemText(1, StringTable.strings[9], 0, 18);
				break;
			case 20:
				mode = 1;
				metrics = 0;
				// Maps data 0 to 15 onto strings 97 to 112, so data 3 shows string 100. Any other
				// data leaves metrics at 0 and shows strings[0].
				switch(data)
					{
					case 0:
						metrics = 97;
						break;
					case 1:
						metrics = 98;
						break;
					case 2:
						metrics = 99;
						break;
					case 3:
						metrics = 100;
						break;
					case 4:
						metrics = 101;
						break;
					case 5:
						metrics = 102;
						break;
					case 6:
						metrics = 103;
						break;
					case 7:
						metrics = 104;
						break;
					case 8:
						metrics = 105;
						break;
					case 9:
						metrics = 106;
						break;
					case 10:
						metrics = 107;
						break;
					case 11:
						metrics = 108;
						break;
					case 12:
						metrics = 109;
						break;
					case 13:
						metrics = 110;
						break;
					case 14:
						metrics = 111;
						break;
					case 15:
						metrics = 112;
						break;
					}
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[metrics], MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				// The single key goes back to the upgrade screen 5.
				setItemText(0, StringTable.strings[12], 0, 5);
				break;
			case 21:
				mode = 0;
				addItemAt(new TextLabel(StringTable.strings[68], MainCanvas.menuFont, 0xffffff), 12, 2);
				addItemAt(new TextLabel(StringTable.strings[5], MainCanvas.menuFont, 0xffffff), 0, 0);
				setItemText(0, StringTable.strings[7], 1, -1);
				break;
			case 22:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[69], MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				// Left calls app.play(1) through action 12. Right returns to screen 0.
				setItemText(0, StringTable.strings[8], 12, 1);
				setItemText(1, StringTable.strings[9], 0, 0);
				break;
			case 23:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[60], MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				// Screens 23 and 24 both lead to screen 21, which offers play(2).
				setItemText(0, StringTable.strings[1], 0, 21);
				break;
			case 24:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[61], MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				setItemText(0, StringTable.strings[1], 0, 21);
				break;
			case 25:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[59], MainCanvas.defaultFont, wrapWidth),
					MainCanvas.defaultFont, 0xffffff));
				setItemText(0, StringTable.strings[1], 12, 0);
				break;
			case 26:
				mode = 1;
				int marker = 62;
				// <L> becomes the world and level counted from 1, joined by a dash. For example,
				// world 0, level 2 gives 1-3.
				String message = replaceMarker(StringTable.strings[marker], "<L>", (Game.currentWorld() + 1) + "-" + (Game.currentLevel() + 1));
				addItem(new TextList(
						TextWrapper.wrap(message, MainCanvas.defaultFont, wrapWidth),
					MainCanvas.defaultFont, 0xffffff));
				// A 32-pixel gap that draws nothing separates the heading from the stats.
				addItem(new Spacer(240, 32));
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[117] + " " + Game.deaths(), MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[116] + " " + (Game.bestChain + 1), MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[113] + " " + Game.lives, MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[115] + " " + Game.score(), MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				// On the world's last level, where the index equals levelCounts minus 1, the key
				// opens the summary on screen 31. Otherwise it plays with data 0.
				if(Game.currentLevel() + 1 == Game.levelCounts[Game.currentWorld()])
					setItemText(0, StringTable.strings[1], 0, 31);
				else
					setItemText(0, StringTable.strings[1], 12, 0);
				break;
			case 27:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[64], MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				setItemText(0, StringTable.strings[1], 0, 0);
				break;
			case 28:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[70], MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				setItemText(0, StringTable.strings[8], 12, 0);
				setItemText(1, StringTable.strings[9], 0, 5);
				break;
			case 29:
				mode = 1;
				// data chooses whose intro text is shown. A negative value means the current
				// level, 0 means world 0 level 0, and a positive value means the saved game's
				// level. In each case <SCount> is filled with that level's soul count.
				if(data < 0)
					{
					marker = Game.textIds[Game.currentWorld()][Game.currentLevel()];
					message = replaceMarker(StringTable.strings[marker], "<SCount>", Game.soulCounts[Game.currentWorld()][Game.currentLevel()] + "");
					addItem(new TextList(
						TextWrapper.wrap(message, MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
					}
				else if(data == 0)
					{
					marker = Game.textIds[0][0];
					message = replaceMarker(StringTable.strings[marker], "<SCount>", Game.soulCounts[0][0] + "");
					addItem(new TextList(
						TextWrapper.wrap(message, MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
					}
				else
					{
					SavedGame saved = MainCanvas.loadGame();
					marker = Game.textIds[saved.world][saved.level];
					message = replaceMarker(StringTable.strings[marker], "<SCount>", Game.soulCounts[saved.world][saved.level] + "");
					addItem(new TextList(
						TextWrapper.wrap(message, MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
					}
				// The key passes 0, 1 or 2 to app.play through action 12, matching the branch
				// taken above.
				if(data < 0)
					setItemText(0, StringTable.strings[1], 12, 0);
				else if(data == 0)
					setItemText(0, StringTable.strings[1], 12, 1);
				else
					setItemText(0, StringTable.strings[1], 12, 2);
				break;
			case 30:
				mode = 1;
				addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[144], MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
				setItemText(1, StringTable.strings[12], 0, 0);
				break;
			case 31:
				mode = 1;
				String summary = StringTable.strings[72];
				String worlds = "";
				// Worlds outside 0 to 4 leave the name empty, and the summary is still built.
				switch(Game.currentWorld())
					{
					case 0:
						worlds = StringTable.strings[159];
						break;
					case 1:
						worlds = StringTable.strings[160];
						break;
					case 2:
						worlds = StringTable.strings[161];
						break;
					case 3:
						worlds = StringTable.strings[162];
						break;
					case 4:
						worlds = StringTable.strings[163];
						break;
					}
				summary += worlds;
				summary += StringTable.strings[73];
				summary = summary + " " + Game.score() + " ";
				summary += StringTable.strings[74];
				addItem(new TextList(
					TextWrapper.wrap(summary, MainCanvas.defaultFont, wrapWidth),
						MainCanvas.defaultFont, 0xffffff));
				// Best scores are indexed by world. A new best is stored before app.saveSettings() runs.
				if(Game.score() > MainCanvas.bestScores[Game.currentWorld()])
					{
					addItem(new TextList(
						TextWrapper.wrap(" ", MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
					addItem(new TextList(
						TextWrapper.wrap(StringTable.strings[164], MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
					// The best is stored before saving, so building screen 31 again with the same
					// score no longer shows the new-best lines.
					MainCanvas.bestScores[Game.currentWorld()] = Game.score();
					app.saveSettings();
					}
				setItemText(0, StringTable.strings[1], 12, 0);
				break;
			case 32:
				mode = 1;
				// One line per world, numbered from 1.
				for(int i = 0, j = MainCanvas.bestScores.length; i < j; ++i)
					{
					String threshold = StringTable.strings[71] + (i + 1) + ". ";
					threshold = threshold + MainCanvas.bestScores[i];
					addItem(new TextList(
						TextWrapper.wrap(threshold, MainCanvas.defaultFont, wrapWidth),
							MainCanvas.defaultFont, 0xffffff));
					}
				setItemText(0, StringTable.strings[1], 0, 0);
				break;
			default:
				break;
			}
		// Screen 5 starts its list below the carousel that paint draws there, at half of frame 9
		// plus frame 10. Other screens start below frame 9 and stop above frame 3, inside the
		// 320-pixel height. For example, frame heights of 40 and 30 give screen 5 a top of 50 and
		// a height of 270.
		int footerHeight = Game.frames[3].drawHeight;
		int headerHeight = Game.frames[9].drawHeight;
		int carouselHeight = Game.frames[9].drawHeight / 2 + Game.frames[10].drawHeight;
		if(cursor == 5)
			// short
			setBounds(15, carouselHeight, 210, 320 - carouselHeight);
		else
			// long
			setBounds(15, headerHeight, 210, 320 - headerHeight - footerHeight);
		recalc();
		}
	
	/**
	 * Handles one step of input per call. State 0 takes keys, state 1 runs the pair queued by
	 * startScroll, and state 2 waits for ready.
	 */
	public final void update(long elapsed)
		{
		switch(state)
			{
			case 0:
				// On screen 5, two pairs of key codes lower or raise the highlighted upgrade
				// instead of moving the selection. The screen is rebuilt at once so the bars and
				// the points count show the new values. Any other key goes to ListMenu's handling.
				if(cursor == 5)
					{
					// The highlighted row indexes shownUpgrades, matching the order onSelect(5)
					// added the bars.
					int level = selectedIndex[5];
					int data = ((Integer)MainCanvas.shownUpgrades.elementAt(level)).intValue();
					if(game.isDown(32) || game.isDown(2048))
						{
						GameState.downgrade(data);
						onSelect(5, -1);
						}
					else if(game.isDown(64) || game.isDown(8192))
						{
						GameState.upgrade(data, Game.currentWorld(), Game.currentLevel());
						onSelect(5, -1);
						}
					else
						super.update(elapsed);
					break;
					}
				super.update(elapsed);
				break;
			case 1:
				// If the move cleared ready, as sendInvitation does, state 2 holds off input until
				// onSent or onSendFailed runs.
				onMove(scrollTargetX, scrollTargetY);
				if(ready)
					state = 0;
				else
					state = 2;
				break;
			case 2:
				if(ready)
					state = 0;
				break;
			}
		}
			
	/**
	 * Tries /bkg<theme>.png, then each higher number below 3, and keeps the first that loads. The
	 * loop increments image once more after a success, hence image - 1. For example, theme 1 with
	 * bkg1 failing and bkg2 loading stores index 2, so a later call with theme 1 differs from the
	 * index and tries again. If nothing loads, the previous image and index stay.
	 */
	public static final void loadBackground(int theme)
		{
		if(theme == backgroundIndex)
			return;
		ImageFrame loaded = null;
		int image = theme;
		for(; loaded == null && image < 3; ++image)
			try
			{
			loaded = ImageFrame.load("/bkg" + image + ".png");
			}
		catch(Exception exception)
			{
			loaded = null;
			}
		if(loaded != null)
			{
			backgroundImage = loaded;
			backgroundIndex = image - 1;
			}
		}
	
	/**
	 * offset moves the image up by that many pixels. Nothing is drawn until a load has succeeded.
	 */
	public static final void drawBackground(Graphics g, int offset)
		{
		if(backgroundImage != null)
			backgroundImage.drawOffset(g, 0, -offset, Graphics.TOP | Graphics.LEFT);
		}
	
	public final void paint(Graphics g)
		{
		// Screen 5 adds the carousel: frame 10 centred at x 120 of the 240-pixel width, the
		// available-points count below it, and a panel behind the list.
		if(cursor == 5)
			{
			drawBackground(g, 0);
			int t = Game.frames[9].drawHeight / 2;
			int u = Game.frames[10].drawHeight / 2;
			Game.frames[10].drawOffset(g, 120, t, Graphics.HCENTER | Graphics.TOP);
			HeartBar.drawCount(g, 120, t + u, GameState.getAvailable());
			Game.drawPanel(g, originX, originY, viewWidth, viewHeight, false, true);
			}
		else
			drawBackground(g, 0);

		switch(state)
			{
			case 0:
				// Clipping to the list area cuts off rows that are only partly scrolled into view.
				g.setClip(originX, originY, wrapWidth, viewHeight);

				// center content shorter than the view
				int margins = 0;
				// For example, a view of 200 with 120 pixels of content gives a 40-pixel top
				// margin.
				if(totalHeight < viewHeight)
					margins = (viewHeight - totalHeight) / 2;

				int itemScroll = 0;
				for(int i = 0; i < items.size(); i++)
					{
					Sprite s = (Sprite)items.elementAt(i);
					// A row's y is the view top, plus the margin, plus the heights of earlier
					// rows, minus this screen's scroll offset. Only rows that overlap the view are
					// painted, but every row's height is added.
					if(s.overlaps(originY + margins + (itemScroll - (scrollOffsets[cursor])), originY, viewHeight))
						{
						// highlight cursor selection
						if(mode == 0)
							{
							// The highlight is reassigned on every paint: style 2 for the
							// selectedIndex row and 0 for the rest. A change of selectedIndex
							// shows on the next frame.
							if(selectedIndex[cursor] == i)
								{
								g.setColor(0x0000ff);
								if(s instanceof TextLabel)
									((TextLabel)s).state = 2;
								else if(s instanceof HeartBar)
									((HeartBar)s).style = 2;
								}
							else
								{
								g.setColor(0xffffff);
								if(s instanceof TextLabel)
									((TextLabel)s).state = 0;
								else if(s instanceof HeartBar)
									((HeartBar)s).style = 0;
								}
							}
						else
							g.setColor(0xFFFFFF);
						s.paint(g, itemX, originY + margins + (itemScroll - (scrollOffsets[cursor])), layoutFlags);
						}
					itemScroll += s.height;
					}
				
				// Clipping returns to the full 240x320 screen for the scroll bar, panel and
				// soft-key labels.
				g.setClip(0, 0, 240, 320);
				if(!wrapFlag && totalHeight > viewHeight)
					{
					g.setColor(colorOn);
					g.drawRect(scrollBarX, baseY, scrollBarWidth, baseHeight - 1);
					g.setColor(colorOff);
					g.fillRect(scrollBarX + 2, baseY + 2 + thumbOffset, scrollBarWidth - 3, thumbSize);
					}
				// Screen 15 is drawn without the panel frame.
				if(cursor != 15)
					Game.drawPanel(g, originX, originY, viewWidth, viewHeight, true, true);
				break;
			case 1:
				break;
			case 2:
				break;
			}

		// The soft-key labels are drawn in every state, so they stay visible while states 1 and 2
		// leave the list undrawn.
		if(itemTexts[0] != "")
			MainCanvas.drawText(g, MainCanvas.defaultFont, itemTexts[0], 4, 316, Graphics.BOTTOM | Graphics.LEFT);
		if(itemTexts[1] != "")
			MainCanvas.drawText(g, MainCanvas.defaultFont, itemTexts[1], 236, 316, Graphics.BOTTOM | Graphics.RIGHT);
		}

	/**
	 * Queues the pair instead of running it. The next update calls onMove with these values and
	 * then returns to state 0, or waits in state 2 if ready was cleared.
	 */
	public final void startScroll(int action, int arg)
		{
		scrollTargetX = action;
		scrollTargetY = arg;
		state = 1;
		}
	
	/**
	 * Carries out an action and data pair from a row or a soft key. Action 0 switches screens and
	 * 1 re-dispatches the highlighted row's stored pair. Actions 3, 4 and 8 flip a setting, save
	 * it and switchTo(1). Action 12 calls app.play(data), and 13 and 14 build screens 20 and 29
	 * through onSelect. Actions 5 and 11 and unlisted values do nothing.
	 */
	public final void onMove(int action, int data)
		{
		int level;
		switch(action)
			{
			case 0:
				switchTo(data);
				break;
			case 1:
				int cmd[] = (int[])itemExtras.elementAt(selectedIndex[cursor]);
				onMove(cmd[0], cmd[1]);
				break;
			case 2:
				if(app != null) app.exit();
				break;
			case 3:
				MainCanvas.sfxEnabled = !MainCanvas.sfxEnabled;
				app.saveSettings();
				switchTo(1);
				break;
			case 4:
				MainCanvas.musicEnabled = !MainCanvas.musicEnabled;
				app.saveSettings();
				if(MainCanvas.musicEnabled)
					MainCanvas.playMenuMusic();
				else
					MainCanvas.resetMusic();
				switchTo(1);
				break;
			case 5:
				break;
			case 8:
				MainCanvas.vibrationEnabled = !MainCanvas.vibrationEnabled;
				app.saveSettings();
				switchTo(1);
				break;
			case 7:
				// The form replaces the canvas on the display. sendInvitation and returnToMenu
				// both make the canvas current again.
				TextInputForm textForm = new TextInputForm(this, 
					StringTable.strings[36], StringTable.strings[38], "", 128, 
						TextField.PHONENUMBER,
							StringTable.strings[34],
							StringTable.strings[35],
								true);
				Display.getDisplay(app.canvas.midlet).setCurrent(textForm);
				break;
			case 9:
				// Only data 1 enables sound. Music and effects are both set from it, and
				// playMenuMusic runs in either case.
				level = (data == 1) ? 1 : 0;
				MainCanvas.musicEnabled = level != 0;
				MainCanvas.sfxEnabled = level != 0;
				MainCanvas.playMenuMusic();
				switchTo(0);
				break;
			case 10:
				// Status 0 returns to screen 0 and 1 opens screen 16. Any other status opens
				// screen 12, which shows the address as text.
				int status = Browser.open(app.canvas.midlet, app.siteUrl);
				switch(status)
					{
					case 0:
						switchTo(0);
						break;
					case 1:
						switchTo(16);
						break;
					default:
						switchTo(12);
						break;
					}
				break;
			case 12:
				app.play(data);
				break;
			case 13:
				onSelect(20, data);
				break;
			case 14:
				switch(data)
					{
					case 0:
						onSelect(29, -1);
						break;
					case 1:
						onSelect(29, 0);
						break;
					case 2:
						// level + 1 is at least 1 for any saved level of zero or more, so
						// onSelect(29) takes its saved-game branch.
						onSelect(29, MainCanvas.loadGame().level + 1);
						break;
					default:
						break;
					}
				break;
			case 15:
				// Results are handled as in action 10, except that an unlisted status opens screen
				// 30.
				status = Browser.open(app.canvas.midlet, "http://wap.publisher.example");
				switch(status)
					{
					case 0:
						switchTo(0);
						break;
					case 1:
						switchTo(16);
						break;
					default:
						switchTo(30);
						break;
					}
				break;
			case 11:
				break;
			}
		}
	
	public final void onSendFailed()
		{
		// After a text input, this callback leads to screen 11 and onSent leads to screen 10. Both
		// set ready again.
		if(inputState == 9)
			switchTo(11);
		// ready is set whether or not a screen switch happened, so update leaves state 2 either
		// way.
		ready = true;
		}
	
	public final void onSent()
		{
		if(inputState == 9)
			switchTo(10);
		ready = true;
		}
	
	/**
	 * The canvas is shown and ready cleared before TextHelper.start. A result callback that sets
	 * ready, even one made during start, is therefore not overwritten afterwards.
	 */
	public final void sendInvitation(String number)
		{
		Display.getDisplay(app.canvas.midlet).setCurrent(app.canvas);
		ready = false;
		inputState = 9;
		TextHelper.start(this, app.friendText, number);
		}
	
	public final void returnToMenu()
		{
		// return back to menu
		Display.getDisplay(app.canvas.midlet).setCurrent(app.canvas);
		switchTo(0);
		}
	
	/* Replace a string marker <SYM> with a specified variable */
	public final String replaceMarker(String text, String key, String value)
		{
		String filler = "";
		int index = 0;
		// Only the first occurrence of key is replaced; without one, text comes back unchanged.
		// For example, "<SCount> left" with value "12" gives "12 left".
		if((index = text.indexOf(key)) >= 0)
			filler =
				(text.substring(0, index)) +
					(value) +
						(text.substring(index + key.length(), text.length()));
		else
			filler = text;
		return filler;
		}
	}
