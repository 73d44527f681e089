/*
 * Abstract scrolling menu driven by the canvas key state. Sprites in items stack vertically inside
 * the view rectangle, and each cursor slot keeps its own selected index and scroll offset. In
 * state 0, mode 0 steps the selection and scrolls to keep it visible, mode 1 scrolls the content
 * freely, and two action slots fire on their keys. A fired action moves to state 1, which calls
 * onMove with its target, then state 2 waits for ready. layout empties the items and resets the
 * mode, so items are added after it and recalc must follow to set totalHeight and the scroll bar.
 */
package unnamed;

import java.util.Vector;

public abstract class ListMenu
    implements MenuHandler
{

    public GameCanvas game;
    /**
     * Like scrollOffsets, it is indexed by cursor.
     */
    public int selectedIndex[];
    public int viewWidth;
    public int viewHeight;
    public int originX;
    public int originY;
    public Vector items;
    public Vector itemExtras;
    public static boolean wrapFlag = false;
    public static int colorOn = 0xafa07b;
    public static int colorOff = 0xafa08b;
    public int mode;
    public int state;
    public int timer;
    public int scrollBarWidth;
    public int layoutFlags;
    public int gap;
    public int itemX;
    public int wrapWidth;
    public boolean ready;
    public boolean selectable;
    public int scrollOffsets[];
    public int scrollBarX;
    public int baseY;
    public int baseHeight;
    public int thumbOffset;
    public int thumbSize;
    public int totalHeight;
    public int cursor;
    public int scrollTargetX;
    public int scrollTargetY;
    public String itemTexts[];
    public static boolean wrapAround = true;
    private int itemCount;
    private int startIndex;
    private int showIndex;
    private int itemTargetX[];
    private int itemTargetY[];
    private int itemFlags[];
    private int maxPosition;

    /**
     * i sets the number of cursor slots and sizes the flag, selection and scroll arrays; the
     * action arrays always have two slots.
     */
    public ListMenu(GameCanvas gamecanvas, int i)
    {
        state = 0;
        itemCount = i;
        ready = true;
        startIndex = 0;
        showIndex = 0;
        game = gamecanvas;
        items = null;
        itemExtras = null;
        itemFlags = new int[itemCount];
        selectedIndex = new int[itemCount];
        scrollOffsets = new int[itemCount];
        for (int j = 0; j < itemCount; j++)
        {
            itemFlags[j] = 0;
            selectedIndex[j] = 0;
            scrollOffsets[j] = 0;
        }

        itemTexts = (new String[] {
            "", ""
        });
        itemTargetX = (new int[] {
            -1, -1
        });
        itemTargetY = (new int[] {
            -1, -1
        });
        items = new Vector();
        itemExtras = new Vector();
        scrollBarWidth = 5;
        gap = 2;
        // Starts with a 240 by 320 view. layoutFlags 17 has bit 0 set, so layout centres itemX.
        setBounds(0, 0, 240, 320);
        layoutFlags = 17;
    }

    public final void switchTo(int i)
    {
        onSelect(i, -1);
    }

    public abstract void onSelect(int i, int j);

    /**
     * onMove receives the target coordinates of the fired action.
     */
    public abstract void onMove(int i, int j);

    public void update(long l)
    {
        switch (state)
        {
        default:
            break;

        case 0: // '\0'
            // A direction key pressed this frame sets timer to 250, so the first step happens at
            // once. Holding the key then repeats a step every 250 ms in mode 0 or every 50 ms in
            // mode 1.
            if (game.isDown(16) || game.isDown(8) || game.isDown(512) || game.isDown(32768))
                timer = 250;
            if (game.isDown(32) || game.isDown(64) || game.isDown(2048) || game.isDown(8192))
                timer = 250;
            switch (mode)
            {
            case 0: // '\0'
                if (items.size() > 0)
                {
                    // A held key (isPressed) and one pressed this frame (isDown) both count; flags
                    // 8 and 512 move up.
                    if (game.isPressed(8) || game.isDown(8) || game.isPressed(512) || game.isDown(512))
                    {
                        timer += l;
                        if (timer >= 250)
                        {
                            timer = 0;
                            int top = 0;
                            dimItem(selectedIndex[cursor]);
                            // When all items fit, only the index moves, wrapping to the last item
                            // if wrapAround is set.
                            if (totalHeight <= viewHeight)
                            {
                                if (selectedIndex[cursor] > 0)
                                    selectedIndex[cursor]--;
                                else
                                if (wrapAround)
                                    selectedIndex[cursor] = items.size() - 1;
                            } else
                            if (selectedIndex[cursor] > 0)
                            {
                                selectedIndex[cursor]--;
                                // top is the top of the new selection; scrolling keeps one
                                // small-font line visible above it.
                                for (int item = 0; item < selectedIndex[cursor]; item++)
                                    top += ((Sprite)items.elementAt(item)).height;

                                // Example: items 20 high, new selection 3 and a font 12 high give
                                // top 60, so any offset above 48 drops to 48.
                                if (scrollOffsets[cursor] > top - Panel2.smallFont.getHeight())
                                {
                                    scrollOffsets[cursor] = top - Panel2.smallFont.getHeight();
                                    if (scrollOffsets[cursor] < 0)
                                        scrollOffsets[cursor] = 0;
                                }
                            } else
                            if (wrapAround)
                            {
                                // Wrapping to the last item scrolls to the end, and the cap limits
                                // the offset to totalHeight - viewHeight.
                                selectedIndex[cursor] = items.size() - 1;
                                scrollOffsets[cursor] = (totalHeight + Panel2.smallFont.getHeight()) - viewHeight;
                                if (scrollOffsets[cursor] > totalHeight - viewHeight)
                                    scrollOffsets[cursor] = totalHeight - viewHeight;
                            }
                            highlightItem(selectedIndex[cursor]);
                            // clampScroll recomputes the scroll bar thumb from the new offset.
                            clampScroll();
                        }
                    }
                    if (game.isPressed(16) || game.isDown(16) || game.isPressed(32768) || game.isDown(32768))
                    {
                        timer += l;
                        if (timer >= 250)
                        {
                            timer = 0;
                            int bottom = 0;
                            dimItem(selectedIndex[cursor]);
                            if (totalHeight <= viewHeight)
                            {
                                if (selectedIndex[cursor] < items.size() - 1)
                                    selectedIndex[cursor]++;
                                else
                                if (wrapAround)
                                    selectedIndex[cursor] = 0;
                            } else
                            if (selectedIndex[cursor] < items.size() - 1)
                            {
                                selectedIndex[cursor]++;
                                // bottom is the bottom of the new selection; scrolling keeps it
                                // plus one font line visible, without passing the end.
                                for (int item = 0; item < selectedIndex[cursor] + 1; item++)
                                    bottom += ((Sprite)items.elementAt(item)).height;

                                // Example: items 20 high, new selection 5, font 12 and view 100
                                // give bottom 120, so an offset under 32 becomes 32.
                                if (scrollOffsets[cursor] + viewHeight < bottom + Panel2.smallFont.getHeight())
                                {
                                    scrollOffsets[cursor] = bottom + Panel2.smallFont.getHeight() - viewHeight;
                                    if (scrollOffsets[cursor] > totalHeight - viewHeight)
                                        scrollOffsets[cursor] = totalHeight - viewHeight;
                                }
                            } else
                            if (wrapAround)
                            {
                                // Wrapping to the first item returns to the top.
                                selectedIndex[cursor] = 0;
                                scrollOffsets[cursor] = 0;
                            }
                            highlightItem(selectedIndex[cursor]);
                            clampScroll();
                        }
                    }
                }
                break;

            case 1: // '\001'
                // Free scrolling runs only when the content is taller than the view, moving 6
                // pixels a step.
                if (items.size() > 0 && totalHeight > viewHeight)
                {
                    if (game.isPressed(8) || game.isDown(8) || game.isPressed(512) || game.isDown(512))
                    {
                        timer += l;
                        if (timer >= 50)
                        {
                            timer = 0;
                            if (scrollOffsets[cursor] > 0)
                            {
                                scrollOffsets[cursor] -= 6;
                                if (scrollOffsets[cursor] < 0)
                                    scrollOffsets[cursor] = 0;
                            }
                            clampScroll();
                        }
                    }
                    if (game.isPressed(16) || game.isDown(16) || game.isPressed(32768) || game.isDown(32768))
                    {
                        timer += l;
                        if (timer >= 50)
                        {
                            timer = 0;
                            // The lower limit here is totalHeight - 1 - viewHeight, one pixel
                            // short of the limit mode 0 uses.
                            if (scrollOffsets[cursor] < (totalHeight - 1) - viewHeight)
                            {
                                scrollOffsets[cursor] += 6;
                                if (scrollOffsets[cursor] > (totalHeight - 1) - viewHeight)
                                    scrollOffsets[cursor] = (totalHeight - 1) - viewHeight;
                            }
                            clampScroll();
                        }
                    }
                }
                break;
            }
            // In either mode, flags 1, 4 or 4096 fire action slot 0, and flags 2 or 0x400000 fire
            // slot 1.
            if (game.isDown(1) || game.isDown(4) || game.isDown(4096))
                activateItem(0);
            if (game.isDown(2) || game.isDown(0x400000))
                activateItem(1);
            break;

        case 1: // '\001'
            // onMove runs once per fired action. If ready is still true the menu returns to state
            // 0 at once; otherwise state 2 holds until requestRedraw sets it.
            onMove(scrollTargetX, scrollTargetY);
            if (ready)
            {
                state = 0;
                break;
            }
            state = 2;
            break;

        case 2: // '\002'
            if (ready)
            {
                state = 0;
                break;
            }
            break;
        }
    }

    /**
     * Saves the target and switches to state 1, which the next update handles.
     */
    public void startScroll(int i, int j)
    {
        scrollTargetX = i;
        scrollTargetY = j;
        state = 1;
    }

    /**
     * Stores the text and target of action slot i, which must be 0 or 1.
     */
    public final void setItemText(int i, String s, int j, int k)
    {
        itemTexts[i] = s;
        itemTargetX[i] = j;
        itemTargetY[i] = k;
    }

    public final void activateItem(int i)
    {
        if (itemTexts[i] != "")
            startScroll(itemTargetX[i], itemTargetY[i]);
    }

    public final void clampScroll()
    {
        if (totalHeight > viewHeight)
        {
            // Offset and size map onto a bar track of baseHeight - 3 pixels: offset 50, view and
            // baseHeight 103 and total 400 give thumbOffset 12 and thumbSize 25.
            thumbOffset = (scrollOffsets[cursor] * (baseHeight - 3)) / totalHeight;
            thumbSize = (viewHeight * (baseHeight - 3)) / totalHeight;
        } else
        {
            thumbOffset = 0;
            thumbSize = baseHeight - 3;
        }
    }

    /**
     * Sets a Widget item's color to 255 to mark it selected; a non-Widget item or a bad index
     * throws and is ignored.
     */
    public final void highlightItem(int i)
    {
        try
        {
            ((Widget)items.elementAt(i)).color = 255;
        }
        catch (Exception _ex) { }
    }

    /**
     * Restores white, ignoring failures as highlightItem does.
     */
    public final void dimItem(int i)
    {
        try
        {
            ((Widget)items.elementAt(i)).color = 0xffffff;
        }
        catch (Exception _ex) { }
    }

    public final void layout()
    {
        // Reserves room for the scroll bar and gap; recalc widens wrapWidth again when everything
        // fits.
        wrapWidth = (viewWidth - scrollBarWidth) - gap;
        scrollBarX = (originX + viewWidth) - scrollBarWidth;
        if ((layoutFlags & 1) != 0)
            itemX = originX + (wrapWidth >> 1);
        else
            itemX = originX;
        items.setSize(0);
        itemExtras.setSize(0);
        // Clearing both action texts disables both action keys until setItemText is called again.
        setItemText(0, "", -1, -1);
        setItemText(1, "", -1, -1);
        mode = -1;
    }

    public final void recalc()
    {
        totalHeight = 0;
        maxPosition = 0;
        for (int i = 0; i < items.size(); i++)
        {
            Sprite sprite = (Sprite)items.elementAt(i);
            totalHeight += sprite.height;
            // maxPosition ends as the widest item width.
            if (sprite.width > maxPosition)
                maxPosition = sprite.width;
        }

        if (totalHeight <= viewHeight)
            wrapWidth = viewWidth;
        else
            wrapWidth = (viewWidth - scrollBarWidth) - gap;
        if (mode == 0)
        {
            if (items.size() > 0)
                highlightItem(selectedIndex[cursor]);
            // A negative offset for the cursor is recomputed so the selection sits one font line
            // below the top, kept within 0 to totalHeight - viewHeight. When everything fits, the
            // offset becomes 0.
            if (scrollOffsets[cursor] < 0)
                if (totalHeight > viewHeight)
                {
                    int j = 0;
                    for (int k = 0; k < selectedIndex[cursor]; k++)
                        j += ((Sprite)items.elementAt(k)).height;

                    scrollOffsets[cursor] = j - Panel2.smallFont.getHeight();
                    if (scrollOffsets[cursor] < 0)
                        scrollOffsets[cursor] = 0;
                    if (scrollOffsets[cursor] > totalHeight - viewHeight)
                        scrollOffsets[cursor] = totalHeight - viewHeight;
                } else
                {
                    scrollOffsets[cursor] = 0;
                }
        }
        // Mode 1 always restarts at the top.
        if (mode == 1)
            scrollOffsets[cursor] = 0;
        clampScroll();
    }

    /**
     * The shorter overloads pass -1 for the missing pair values.
     */
    public final void addItem(Sprite sprite)
    {
        addItemAt(sprite, -1, -1);
    }

    public final void addItemAt(Sprite sprite, int i)
    {
        addItemAt(sprite, i, -1);
    }

    public final void addItemAt(Sprite sprite, int i, int j)
    {
        // Outside mode 1, each item gets a two-int pair of i and j in itemExtras, so items added
        // in mode 1 leave itemExtras out of step with items.
        if (mode != 1)
        {
            if (itemExtras == null)
                itemExtras = new Vector();
            int ai[] = {
                i, j
            };
            itemExtras.addElement(ai);
        }
        items.addElement(sprite);
    }

    public final void setBounds(int i, int j, int k, int l)
    {
        originX = i;
        originY = j;
        viewWidth = k;
        viewHeight = l;
        // The scroll bar sits at the right edge, and its track copies the view's top and height.
        scrollBarX = (originX + viewWidth) - scrollBarWidth;
        baseY = originY;
        baseHeight = viewHeight;
    }

    public final void requestRedraw()
    {
        ready = true;
    }

    /**
     * switchTo passes -1 as the second argument to onSelect.
     */
    public void onStart()
    {
        // startIndex and showIndex are private and only ever set to 0, so both onStart and onShow
        // select index 0.
        switchTo(startIndex);
        requestRedraw();
    }

    public void onShow()
    {
        switchTo(showIndex);
        requestRedraw();
    }

}
