/*
 * Positions and sizes one element inside its parent EventTarget according to bit flags. layout
 * first moves the item among the parent's children if itemIndex asks for it. It then runs the flag
 * blocks in a fixed order, and a later block overwrites what an earlier one set: centering and
 * percentages, then edge alignment and stretch, then start references, and last the fitting of
 * parent or element widths. Anchored edges fall back to the find searches, which read siblings'
 * current posX and posY, so results depend on the order in which siblings are laid out.
 */
package com.jalrorel.game.majesty;

import java.util.Enumeration;

public class LayoutItem
{
	/**
	 * The element laid out here; layout does nothing while it or its parent is null.
	 */
	public EventTarget container;
	public LayoutItem alignYRef;
	public LayoutItem alignXRef;
	public LayoutItem leftRef;
	public LayoutItem topRef;
	public LayoutItem rightRef;
	public LayoutItem bottomRef;
	public LayoutItem stretchRef;
	public LayoutItem overlapRef;
	public int posX;
	public int posY;
	public LayoutItem xPercentRef;
	public LayoutItem yPercentRef;
	public double xPercent;
	public double yPercent;
	public LayoutItem widthRef;
	public double widthPercent;
	public LayoutItem heightRef;
	public LayoutItem xStartRef;
	public LayoutItem yStartRef;
	public LayoutItem widthStartRef;
	public LayoutItem extraRef;
	/**
	 * Reference item that itemIndex -3 and -4 place this item before or after.
	 */
	public LayoutItem cellIndex;
	public int marginLeft;
	public int marginRight;
	public int marginTop;
	public int marginBottom;
	public int sizeOffset;
	public int unusedOffset;
	public boolean visible;
	public String text;
	/**
	 * Bits selecting the blocks: 1 and 2 center, 4 and 16 align left and right, 8 and 32 align top
	 * and bottom, 64 stretches, 256 and 512 apply percent x and y, 1024 applies percent width.
	 */
	public int alignFlags;
	/**
	 * The same bits pick the reference-item variant. 4096, 8192 and 16384 apply start x, start y
	 * and start width, 65536 widens the parent, and bits 18 and 20 fit the width to the children.
	 */
	public int anchorFlags;
	/**
	 * Positions then include the parent's own x or y, and such children are skipped when widths
	 * are fitted to children.
	 */
	public boolean relativeToParent;
	public int itemIndex; // for item ordering, -1 = last, -2 = first, -3 = at cellIndex, -4 = after cellIndex
	public boolean useMargins; // whether margins is taken into account or not

	public LayoutItem(EventTarget con, int x, int y)
	{
		alignYRef = null;
		alignXRef = null;
		leftRef = null;
		topRef = null;
		rightRef = null;
		bottomRef = null;
		stretchRef = null;
		overlapRef = null;
		xPercentRef = null;
		yPercentRef = null;
		widthRef = null;
		heightRef = null;
		xStartRef = null;
		yStartRef = null;
		widthStartRef = null;
		extraRef = null;
		cellIndex = null;
		marginLeft = 0;
		marginRight = 0;
		marginTop = 0;
		marginBottom = 0;
		sizeOffset = 0;
		unusedOffset = 0;
		visible = true;
		text = "";
		alignFlags = 0;
		anchorFlags = 0;
		relativeToParent = false;
		// -5 means no reordering.
		itemIndex = -5;
		useMargins = true;
		
		container = con;
		posX = x;
		posY = y;
	}

	public LayoutItem(EventTarget con, int x, int y, String str)
	{
		this(con, x, y);
		text = str;
	}

	/**
	 * Every block reads the current sizes and positions of the parent and the referenced items, so
	 * those should be laid out first.
	 */
	public void layout()
	{
		if (container != null && container.parent != null)
		{
			EventTarget parent = container.parent;
			// The insets are added to the margins only for this pass and are restored at the end;
			// without that, each call would add them again.
			int oldLeft = marginLeft;
			int oldRight = marginRight;
			int oldTop = marginTop;
			int oldBottom = marginBottom;
			
			if (useMargins)
			{
				marginLeft += parent.insetLeft;
				marginRight += parent.insetRight;
				marginTop += parent.insetTop;
				marginBottom += parent.insetBottom;
			}
			
			// Example: children A, B, C, this with itemIndex -3 on B gives index 1, so the item is
			// reinserted between A and B.
			if (itemIndex > -5)
			{
				OrderedMap children = parent.children;
				int desiredIndex = itemIndex;
				int maxIndex = children.values().size() - 1;
				
				// -1 and any index past the end both mean the last place.
				if (desiredIndex == -1 || desiredIndex >= maxIndex)
					desiredIndex = maxIndex;
				else if (desiredIndex == -2)
					desiredIndex = 0;
				else if (itemIndex == -3)
				{
					// If cellIndex is not a child, the index becomes -1 and the item stays put.
					if (children.containsValue(cellIndex))
					{
						desiredIndex = children.indicesOf(cellIndex)[0];
						// An item that precedes cellIndex is removed first, which moves cellIndex down one slot.
						if (children.containsValue(this) && children.indicesOf(this)[0] < desiredIndex)
							--desiredIndex;
					}
					else 
						desiredIndex = -1;
				}
				else if (itemIndex == -4)
				{
					// Example: children this, A, B with cellIndex A keeps index 1, which after
					// removal is the slot after A.
					if (children.containsValue(cellIndex))
					{
						desiredIndex = children.indicesOf(cellIndex)[0];
						
						// An item that precedes cellIndex is removed first, which moves cellIndex down
						// one slot, so the old index of cellIndex is then the slot after it.
						if (children.containsValue(this) && children.indicesOf(this)[0] < desiredIndex)
							;
						else if (desiredIndex == maxIndex)
							desiredIndex = maxIndex;
						else
							++desiredIndex;
					}
					else 
						desiredIndex = -1;
				}
					
				if (desiredIndex > -1)
				{
					// The last slot is reached by touching the text key. Other slots remove the
					// key and reinsert the item, so items are keyed by their text.
					if (desiredIndex == maxIndex)
						children.touch(text);
					else
					{
						children.remove(text); // The text is the key, used for touching and removed elements
						children.insertAt(text, this, desiredIndex);
					}
				}
			}
			else if (itemIndex < -5) // clamp to the no-reordering value
				itemIndex = -5;
			
			// Example: parent width 200 and element width 50 give posX 75. A wider element would
			// go negative and is clamped to 0.
			if ((alignFlags & 1) != 0)
			{
				// horizontal center alignment
				if ((anchorFlags & 1) != 0 && alignXRef != null)
					posX = alignXRef.posX + alignXRef.container.getWidth() / 2 - container.getWidth() / 2;
				else if (relativeToParent)
					posX = parent.getX() + parent.getWidth() / 2 - container.getWidth() / 2;
				else
					posX = parent.getWidth() / 2 - container.getWidth() / 2;
				
				if (posX < 0)
					posX = 0;
			}

			if ((alignFlags & 2) != 0)
			{
				// vertical center alignment
				if ((anchorFlags & 2) != 0 && alignYRef != null)
					posY = alignYRef.posY + alignYRef.container.getHeight() / 2 - container.getHeight() / 2;
				else if (relativeToParent)
					posY = parent.getY() + parent.getHeight() / 2 - container.getHeight() / 2;
				else	
					posY = parent.getHeight() / 2 - container.getHeight() / 2;
				
				if (posY < 0)
					posY = 0;
			}

			// The result truncates toward zero: parent width 300 with xPercent 25 gives posX 75.
			if ((alignFlags & 256) != 0)
			{
				// same with xPersent but aligned to control reference
				if ((anchorFlags & 256) != 0 && xPercentRef != null)
					posX = xPercentRef.posX + (int) (((float) xPercentRef.container.getWidth()) * xPercent / 100);
				else if (relativeToParent)
					posX = parent.getX() + (int) (((float) parent.getWidth()) * xPercent / 100);
				else
					posX = (int) (((float) parent.getWidth()) * xPercent / 100);
			}
			
			if ((alignFlags & 512) != 0)
			{
				// same with yPersent but aligned to control reference
				if ((anchorFlags & 512) != 0 && yPercentRef != null)
					posY = yPercentRef.posY + (int) (((float) yPercentRef.container.getHeight()) * yPercent / 100);
				else if (relativeToParent)
					posY = parent.getY() + (int) (((float) parent.getHeight()) * yPercent / 100);
				else
					posY = (int) (((float) parent.getHeight()) * yPercent / 100);
			}

			// Example: 50 percent of 300 with sizeOffset -4 gives 146. This block runs before the
			// edge blocks, so right alignment uses the new width.
			if ((alignFlags & 1024) != 0)
			{
				// same with widthPersent but calculated by other control's width
				if ((anchorFlags & 1024) != 0 && widthRef != null)
					container.setWidth((int)(((float) widthRef.container.getWidth()) * widthPercent / 100) + sizeOffset);
				else
				{
					int parentWidth = parent.getWidth();
					if (relativeToParent)
						parentWidth = parent.getWidth();
					container.setWidth((int) (((float) parentWidth) * widthPercent / 100) + sizeOffset);
				}
			}

			// When anchored, the item sits marginLeft past leftRef or past the nearest visible
			// sibling on its left. With no such sibling it sits at marginLeft.
			if ((alignFlags & 4) != 0)
			{
				// left alignment
				if ((anchorFlags & 4) != 0)
				{
					LayoutItem leftItem = leftRef != null ? leftRef : findLeft();
					if (leftItem != null)
						posX = leftItem.posX + leftItem.container.getWidth() + marginLeft;
					else
						posX = marginLeft;
				}
				else if (relativeToParent)
					posX = parent.getX() + marginLeft;
				else		
					posX = marginLeft;
			}

			// Example: parent width 200, element width 50 and marginRight 10 (insets included)
			// give posX 140.
			if ((alignFlags & 16) != 0)
			{
				// right alignment
				if ((anchorFlags & 16) != 0)
				{
					LayoutItem rightItem = rightRef != null ? rightRef : findRight();
					if (rightItem != null)
						posX = rightItem.posX - container.getWidth() - marginRight;
					else
						posX = parent.getWidth() - container.getWidth() - marginRight;
				}
				else if (relativeToParent)
					posX = parent.getX() + parent.getWidth() - container.getWidth() - marginRight;
				else
					posX = parent.getWidth() - container.getWidth() - marginRight;
			}			

			// When anchored, the item sits marginTop below topRef or below the nearest visible
			// sibling above it.
			if ((alignFlags & 8) != 0)
			{
				// top alignment
				if ((anchorFlags & 8) != 0)
				{
					LayoutItem aboveItem = topRef != null ? topRef : findAbove();
					if (aboveItem != null)
						posY = aboveItem.posY + aboveItem.container.getHeight() + marginTop;
					else
						posY = marginTop;
				}
				else if (relativeToParent)
					posY = parent.getY() + marginTop;
				else
					posY = marginTop;
			}

			// When anchored, the item ends marginBottom above bottomRef or the nearest sibling
			// below it, or else above the parent's bottom edge.
			if ((alignFlags & 32) != 0)
			{
				// bottom alignment
				if ((anchorFlags & 32) != 0)
				{
					LayoutItem belowItem = bottomRef != null ? bottomRef : findBelow();
					if (belowItem != null)
						posY = belowItem.posY - container.getHeight() - marginBottom;
					else
						posY = parent.getHeight() - container.getHeight() - marginBottom;
				}
				else if (relativeToParent)
					posY = parent.getY() + parent.getHeight() - container.getHeight() - marginBottom;
				else
					posY = parent.getHeight() - container.getHeight() - marginBottom;
			}

			// Stretch grows the width from the posX already set. Example: a target at posX 200,
			// posX 50 and marginRight 10 give width 140. A target that isn't past posX plus the
			// margin leaves the width unchanged.
			if ((alignFlags & 64) != 0)
			{
				// stretching only works from left to right
				if ((anchorFlags & 64) != 0)
				{
					LayoutItem stretchItem = stretchRef != null ? stretchRef : findRight();
					if (stretchItem != null)
					{
						if ((stretchItem.posX - marginRight) > posX)
							container.setWidth(stretchItem.posX - posX - marginRight);
					}
					else
						container.setWidth(parent.getWidth() - posX - marginRight);
				}
				else
				{
					int parentWidth = parent.getWidth();
					if (relativeToParent)
						parentWidth = parent.getWidth() + parent.getX();
					container.setWidth(parentWidth - posX - marginRight);
				}
			}

			// Start references override any earlier x or y.
			if ((anchorFlags & 4096) != 0)
			{
				if (xStartRef == null)
				{
					if (relativeToParent)
						posX = parent.getX() + marginLeft;
					else
						posX = marginLeft;
				}
				else
					posX = xStartRef.posX + marginLeft;
			}

			if ((anchorFlags & 8192) != 0)
			{
				if (yStartRef == null) 
				{
					if (relativeToParent)
						posY = parent.getY() + marginTop;
					else
						posY = marginTop;
				}
				else 
					posY = yStartRef.posY + marginTop;
			}

			// Example: parent width 200, margins of 10 each and offset 0 give width 180.
			if ((anchorFlags & 16384) != 0)
			{
				if (widthStartRef == null) 
				{
					int parentWidth = parent.getWidth();
					if (relativeToParent)
						parentWidth = parent.getWidth();
					container.setWidth(parentWidth - marginLeft - marginRight + sizeOffset);
				}
				else 
					container.setWidth(widthStartRef.container.getWidth() - marginLeft - marginRight + sizeOffset);
			}

			// autoLayout is switched off around setWidth and restored afterwards. The parent gets
			// posX plus this width.
			if ((anchorFlags & 65536) != 0)
			{
				// expand parent
				boolean autoLayout = parent.autoLayout;
				parent.autoLayout = false;
				parent.setWidth(posX + container.getWidth());
				parent.autoLayout = autoLayout;
			}
			
			// Only visible children with a container and without relativeToParent count. The one
			// with the largest right edge wins, and on a tie the earlier child is kept.
			if (((anchorFlags & 1<<18) != 0 || (anchorFlags & 1<<20) != 0) && !container.children.isEmpty()) 
			{
				Enumeration childEnum = container.children.values().elements();
				LayoutItem find = null;
				while (childEnum.hasMoreElements()) {
					LayoutItem next = (LayoutItem)childEnum.nextElement();
					if (next.container != null && next.visible && !next.relativeToParent)
						find = find == null ? next : 
							next.posX + next.container.getWidth() > find.posX + find.container.getWidth() ? next : find;
				}
				
				if (find != null) 
				{
					// Example: a child at posX 40 with width 60 and sizeOffset 5 gives 105. Bit 18
					// only grows the width, with autoLayout off, while bit 20 sets it even when it
					// shrinks.
					int sizeX = find.posX + sizeOffset + find.container.getWidth();
					
					if ((anchorFlags & 1<<18) != 0 && sizeX > container.getWidth()) 
					{
						boolean autoLayout = container.autoLayout;
						container.autoLayout = false;
						container.setWidth(sizeX);
						container.autoLayout = autoLayout;
					}
					
					if ((anchorFlags & 1<<20) != 0) container.setWidth(sizeX);
				}
			}
			
			// The margins are restored only under useMargins, the only case in which the insets
			// were added.
			if (useMargins)
			{
				marginLeft = oldLeft;
				marginRight = oldRight;
				marginTop = oldTop;
				marginBottom = oldBottom;
			}
		}
	}

	/**
	 * Returns the visible sibling that overlaps vertically and has the largest posX below this
	 * posX. Example: siblings at 20 and 60 left of posX 100 give 60. It returns null when there is
	 * none.
	 */
	public LayoutItem findLeft()
	{
		LayoutItem nearestLeftControl = null;
		if (container == null)
			return null;
		if (container.parent == null)
			return null;
		Enumeration childEnum = container.parent.children.values().elements();
		while (childEnum.hasMoreElements())
		{
			LayoutItem nextControl = (LayoutItem) childEnum.nextElement();
			if (nextControl != null && nextControl != this && nextControl.visible)
				if (!ResourceLoader.rangesOverlap(posY, posY + container.getHeight() - 1,
				        nextControl.posY, nextControl.posY + nextControl.container.getHeight() - 1)
				        || nextControl.posX >= posX)
					;
				else
					if (nearestLeftControl != null && nextControl.posX <= nearestLeftControl.posX)
						;
					else
						nearestLeftControl = nextControl;
		}
		return nearestLeftControl;
	}

	/**
	 * The same search on the other axis: the sibling must overlap horizontally, and the largest
	 * posY above this one wins.
	 */
	public LayoutItem findAbove()
	{
		LayoutItem nearestTopControl = null;
		if (container == null)
			return null;
		if (container.parent == null)
			return null;
		Enumeration childEnum = container.parent.children.values().elements();
		while (childEnum.hasMoreElements())
		{
			LayoutItem nextControl = (LayoutItem) childEnum.nextElement();
			if (nextControl != null && nextControl != this && nextControl.visible)
				if (!ResourceLoader.rangesOverlap(posX, posX + container.getWidth() - 1,
				        nextControl.posX, nextControl.posX + nextControl.container.getWidth() - 1)
				        || nextControl.posY >= posY)
					;
				else
					if (nearestTopControl != null && nextControl.posY <= nearestTopControl.posY)
						;
					else
						nearestTopControl = nextControl;
		}
		return nearestTopControl;
	}

	/**
	 * Takes the smallest posX greater than this posX among vertically overlapping siblings; unlike
	 * findLeft it also counts invisible siblings.
	 */
	public LayoutItem findRight()
	{
		LayoutItem nearestRightControl = null;
		if (container == null)
			return null;
		if (container.parent == null)
			return null;
		Enumeration childEnum = container.parent.children.values().elements();
		while (childEnum.hasMoreElements())
		{
			LayoutItem nextControl = (LayoutItem) childEnum.nextElement();
			if (nextControl == null || nextControl == this)
				;
			else
				if (!ResourceLoader.rangesOverlap(posY, posY + container.getHeight() - 1,
				        nextControl.posY, nextControl.posY + nextControl.container.getHeight() - 1)
				        || nextControl.posX <= posX)
					;
				else
					if (nearestRightControl != null && nextControl.posX >= nearestRightControl.posX)
						;
					else
						nearestRightControl = nextControl;
		}
		return nearestRightControl;
	}

	/**
	 * Takes the smallest posY below this one among horizontally overlapping siblings, invisible
	 * siblings included.
	 */
	public LayoutItem findBelow()
	{
		LayoutItem nearestBottomControl = null;
		if (container == null)
			return null;
		if (container.parent == null)
			return null;
		Enumeration childEnum = container.parent.children.values().elements();
		while (childEnum.hasMoreElements())
		{
			LayoutItem nextControl = (LayoutItem) childEnum.nextElement();
			if (nextControl == null || nextControl == this)
				;
			else
				if (!ResourceLoader.rangesOverlap(posX, posX + container.getWidth() - 1,
				        nextControl.posX, nextControl.posX + nextControl.container.getWidth() - 1)
				        || nextControl.posY <= posY)
					;
				else
					if (nearestBottomControl != null && nextControl.posY >= nearestBottomControl.posY)
						;
					else
						nearestBottomControl = nextControl;
		}
		return nearestBottomControl;
	}
}
