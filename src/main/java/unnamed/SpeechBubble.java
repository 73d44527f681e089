/*
 * Draws a text box near the top of the screen with a trail of animation frames running from its
 * centre to a target point. The constructor wraps the text to the box width, sizes the box by its
 * line count and works out the number of trail frames. setTop moves the box and redoes that count.
 * paint draws the trail first so the box covers its start, then the box, the text and an optional
 * arrow box at the target.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpeechBubble
	{
	private int targetX;
	private int targetY;

	private int left = 8;
	private int top = 8;
	private int width = 224;
	public int height;
	private int steps;
	private String[] lines;
	private Animation painter;
	private int arrowWidth;
	private int arrowHeight;

	public SpeechBubble(String text, int tx, int ty, Animation painter)
		{
		this.lines = TextWrapper.wrap(text, MainCanvas.defaultFont, this.width);
		this.height = MainCanvas.getCharHeight(MainCanvas.defaultFont) * this.lines.length;
		this.targetX = tx;
		this.targetY = ty;
		this.painter = painter;
		int bubbleX = this.left + (this.width / 2);
		int bubbleY = this.top + (this.height / 2);
		// steps is twice the trail length in frame sizes along the farther axis. For example, a
		// centre at y 28, a target at y 200 and 16-pixel frames give 172/16 = 10, so 20 frames.
		this.steps = 2 *
			(Math.max(Math.abs(this.targetX - bubbleX) / this.painter.getCurrentFrameWidth(),
						  Math.abs(this.targetY - bubbleY) / this.painter.getCurrentFrameHeight()));
		this.arrowHeight = 0;
		this.arrowWidth = 0;
		}
	
	public final void setTop(int top)
		{
		this.top = top;
		// Recomputed with the constructor's factor 2.
		this.steps = 2 * Math.max(
			Math.abs(targetX - (this.left + (this.width / 2))) / this.painter.getCurrentFrameWidth(),
				Math.abs(targetY - (this.top + (this.height / 2))) / this.painter.getCurrentFrameHeight());
		}
	
	public final void setArrowSize(int width, int height)
		{
		this.arrowWidth = width;
		this.arrowHeight = height;
		}

	public final void paint(Graphics g)
		{
		this.drawTrail(g);
		g.setColor(0x9f9f00);
		g.fillRect(this.left, this.top, this.width, this.height);
		Game.drawBox(g, this.left, this.top, this.width, this.height);
		MainCanvas.drawTextLines(g, MainCanvas.defaultFont, this.lines, this.left + (this.width >> 1),
			this.top, Graphics.HCENTER | Graphics.TOP);
		// The arrow box is centred on the target and drawn only once both sizes are positive.
		if((arrowWidth > 0) && (arrowHeight > 0))
			{
			Game.drawBox(g, targetX - (arrowWidth / 2), targetY - (arrowHeight / 2), arrowWidth, arrowHeight);
			}
		}
	
	/**
	 * Interpolates from the box centre at s = 0 toward the target, which is drawn separately after
	 * the loop. When steps is 0 the loop body never runs, so there is no division and only the
	 * target frame appears.
	 */
	private void drawTrail(Graphics g)
		{
		int startX = this.left + (this.width / 2);
		int startY = this.top + (this.height / 2);
		for(int s = 0; s < this.steps; s++)
			{
			int x = ((s * targetX) + ((this.steps - s) * startX)) / this.steps;
			int y = ((s * targetY) + ((this.steps - s) * startY)) / this.steps;
			this.painter.paintFrame(g, x, y, Graphics.VCENTER | Graphics.HCENTER);
			}
		this.painter.paintFrame(g, targetX, targetY, Graphics.VCENTER | Graphics.HCENTER);
		}
	}
