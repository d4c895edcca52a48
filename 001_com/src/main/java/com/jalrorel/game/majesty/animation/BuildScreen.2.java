package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;

public class BuildScreen implements Updatable {
    static int screenWidth;
    static int screenHeight;
    public static String statusText;
    static Unit gridCells;
    static int selectedIndex;
    static int cursorIndex;
    static int taskTextHeight;
    private static Graphics screenGraphics;
    private static int contentWidth;
    private static int margin;
    private static int iconX;
    private static int iconY;
    private static int iconWidth;
    private static int iconHeight;
    private static int firstTabX;
    static int briefX;
    static int briefY;
    static int briefWidth;
    static int briefHeight;
    static int briefScroll;
    static int briefTextHeight;
    static int scrollBarGap;
    static int scrollBarWidth;
    static int scrollBarX;
    static int taskX;
    static int taskY;
    static int taskWidth;
    static int taskHeight;
    static int taskScroll;
    private static int messageWidth;
    private static int messageHeight;
    private static int messageY;
    private static String messageTitle;
    private static String messageText;
    private static int firstTabY;
    private static int firstTabWidth;
    private static int firstTabHeight;
    private static int secondTabX;
    private static int secondTabY;
    private static int secondTabWidth;
    private static int secondTabHeight;
    private static int iconPackage;
    private static int iconFrame;
    private static int buttonRowY;
    private static int buttonWidth;
    private static int buttonHeight;
    private static int buttonSpacing;
    private static int buttonGap;
    private static int statusFlags;
    private static int rewardRowY;
    private static int bountyRowY;
    private static int scrollArrowHeight;
    private static int scrollThumbHeight;
    private static String briefText;
    private static String taskText;
    private static String briefHead;
    private static String taskHead;
    private static String[] slotTexts;
    static int itemCount;
    private static int optionY1;
    private static int optionY2;
    private static int optionY3;
    private static int optionY4;
    private static int optionY5;
    private static int optionY6;
    private static int optionY7;
    private static int optionY8;
    private static int optionY9;
    private static int optionY10;
    private static int infoBoxY1;
    private static int infoBoxY2;
    private static int infoBoxY3;
    private static int optionBoxY1;
    private static int optionBoxY2;
    private static int boxWidth;
    private static int boxHeight;
    private static int lastBoxWidth;
    private static int lastBoxHeight;
    static int stage;
    static ObjectList spriteList;
    static int slideOffset;
    static int slideStep;
    static int slideTick;
    public static int briefState;
    private static String headerTitle;
    private static int barX;
    private static int barY;
    private static int segmentCount;
    private static int segmentWidth;
    private static int textBoxX;
    private static int textBoxY;
    private static int textBoxWidth;
    private static int textBoxHeight;

    // Lays out the unit screen; mode selects the list (0), info boxes (1) or option boxes (2)
    private static void setupBriefScreen(Unit unit, int mode) {
        stage = 15;
        statusFlags = mode;
        gridCells = unit;
        itemCount = 0;
        margin = Animation.getFrameWidth(63, 0);
        contentWidth = screenWidth - (margin << 1);
        int[] iconRect = Animation.getFrameRect(57, 1);
        iconX = iconRect[0] + (screenWidth >> 1);
        iconY = iconRect[1];
        iconWidth = iconRect[2];
        iconHeight = iconRect[3];
        int[] firstTabRect = Animation.getFrameRect(57, 3);
        firstTabX = firstTabRect[0] + (screenWidth >> 1);
        firstTabY = firstTabRect[1];
        firstTabWidth = firstTabRect[2];
        firstTabHeight = firstTabRect[3];
        int[] secondTabRect = Animation.getFrameRect(57, 6);
        secondTabX = secondTabRect[0] + (screenWidth >> 1);
        secondTabY = secondTabRect[1];
        secondTabWidth = secondTabRect[2];
        secondTabHeight = secondTabRect[3];
        int[] headerRect = Animation.getFrameRect(57, 0);
        int headerTop = headerRect[1];
        // Layout starts 2 pixels below the bottom of the header frame.
        int y = headerRect[3] + headerTop + 2;
        iconPackage = Icons.packageFor(gridCells.typeId);
        iconFrame = Icons.frameFor(gridCells.typeId);
        addSlot(iconX, iconY, iconWidth, iconHeight, 5, iconPackage, 0, iconFrame);
        int[] badgeRect = Animation.getFrameRect(57, 1);
        // A zero-size slot at the icon frame's right edge, one eighth of its height above its
        // bottom.
        addSlot((screenWidth >> 1) + badgeRect[0] + badgeRect[2], badgeRect[1] + badgeRect[3] - (badgeRect[3] >> 3), 0, 0, 6, 0, 0, 0);
        addSlot(firstTabX, firstTabY, firstTabWidth, firstTabHeight, 4, 57, 0, 3);
        addSlot(secondTabX, secondTabY, secondTabWidth, secondTabHeight, 3, 57, 0, 6);
        if (mode == 0) {
            int rowHeight = Animation.getFrameHeight(62, 0);
            // Each value is a row's vertical centre, half a row below its top. For example, a
            // rowHeight of 20 with y at 50 gives 60, and y moves to 70.
            optionY1 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY2 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY3 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY4 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY5 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY6 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY7 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY8 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY9 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY10 = (rowHeight >> 1) + y;
            y += rowHeight;
        } else if (mode == 1) {
            int padding = Animation.getFrameHeight(45, 0);
            int border = Animation.getFrameHeight(44, 0);
            boxWidth = lastBoxWidth = contentWidth - (border << 1);
            // The first two boxes hold two font lines and the last holds five, each plus border
            // and padding.
            boxHeight = (Effects.font.getHeight() << 1) + border + padding;
            lastBoxHeight = Effects.font.getHeight() * 5 + border + padding;
            infoBoxY1 = y + padding;
            y += boxHeight;
            infoBoxY2 = y + padding;
            y += boxHeight;
            infoBoxY3 = y + padding;
            y += lastBoxHeight;
            // shrink the last box line by line until it fits on the screen
            while (infoBoxY3 + lastBoxHeight >= Display.height) {
                y -= Effects.font.getHeight();
                lastBoxHeight -= Effects.font.getHeight();
            }
            // Positions are fixed by now. The sizes shrink to the inner area: border on both sides
            // of the width, border plus padding off the height.
            boxWidth -= border << 1;
            lastBoxWidth -= border << 1;
            boxHeight -= border + padding;
            lastBoxHeight -= padding + border;
        } else if (mode == 2) {
            int padding = Animation.getFrameHeight(45, 0);
            int border = Animation.getFrameHeight(44, 0);
            boxWidth = lastBoxWidth = contentWidth - (border << 1);
            // Because >> binds looser than -, this is (screenHeight - y - 2 font lines) / 2,
            // giving two equal boxes. For example, (320 - 60 - 30) >> 1 = 115.
            lastBoxHeight = boxHeight = screenHeight - y - (Effects.font.getHeight() << 1) >> 1;
            optionBoxY1 = y + padding;
            y += boxHeight;
            optionBoxY2 = y + padding;
            y += boxHeight;
            boxWidth -= border << 1;
            lastBoxWidth -= border << 1;
            boxHeight -= border + padding;
            lastBoxHeight -= padding + border;
        }
        // spread the remaining height evenly between the rows
        if (mode == 0) {
            // Ten rows share the leftover height in 15 equal gaps. Rows 1 to 5 move down by 1 to 5
            // gaps, and a jump of four extra gaps splits rows 6 to 10 into a second group at 9 to
            // 13 gaps. For example, 150 pixels left gives a gap of 10, and row 6 moves down by 90.
            int gap = (screenHeight - y) / 15;
            int offset = gap;
            optionY1 += offset;
            offset += gap;
            optionY2 += offset;
            offset += gap;
            optionY3 += offset;
            offset += gap;
            optionY4 += offset;
            offset += gap;
            optionY5 += offset;
            offset += gap + gap * 3;
            optionY6 += offset;
            offset += gap;
            optionY7 += offset;
            offset += gap;
            optionY8 += offset;
            offset += gap;
            optionY9 += offset;
            offset += gap;
            optionY10 += offset;
            offset += gap;
        } else if (mode == 1) {
            // Four gaps for three boxes. The boxes move down by 1, 2 and 3 gaps, and the last gap
            // stays below box 3.
            int gap = (screenHeight - y) / 4;
            int offset = gap;
            infoBoxY1 += offset;
            offset += gap;
            infoBoxY2 += offset;
            offset += gap;
            infoBoxY3 += offset;
            offset += gap;
        } else if (mode == 2) {
            // Three gaps for two boxes, with one gap left below the second box.
            int gap = (screenHeight - y) / 3;
            int offset = gap;
            optionBoxY1 += offset;
            offset += gap;
            optionBoxY2 += offset;
            offset += gap;
        }
        if (mode == 0) {
            int[] titleRect = Animation.getFrameRect(62, 0);
            int titleX = (screenWidth >> 1) + titleRect[0];
            int titleCenterX = (titleRect[3] >> 1) + titleX;
            int[] rowRect = Animation.getFrameRect(62, 1);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY1, rowRect[2], rowRect[3], 96, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY2, rowRect[2], rowRect[3], 97, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY3, rowRect[2], rowRect[3], 98, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY4, rowRect[2], rowRect[3], 99, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY5, rowRect[2], rowRect[3], 100, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY6, rowRect[2], rowRect[3], 101, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY7, rowRect[2], rowRect[3], 102, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY8, rowRect[2], rowRect[3], 103, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY9, rowRect[2], rowRect[3], 104, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY10, rowRect[2], rowRect[3], 105, 0, 0, 0);
        } else if (mode == 1) {
            addSlot((screenWidth >> 1) - (boxWidth >> 1), infoBoxY1, boxWidth, boxHeight, 106, 0, 0, 0);
            addSlot((screenWidth >> 1) - (boxWidth >> 1), infoBoxY2, boxWidth, boxHeight, 107, 0, 0, 0);
            addSlot((screenWidth >> 1) - (boxWidth >> 1), infoBoxY3, boxWidth, lastBoxHeight, 108, 0, 0, 0);
        } else if (mode == 2) {
            addSlot((screenWidth >> 1) - (boxWidth >> 1), optionBoxY1, boxWidth, boxHeight, 109, 0, 0, 0);
            addSlot((screenWidth >> 1) - (boxWidth >> 1), optionBoxY2, boxWidth, boxHeight, 110, 0, 0, 0);
        }
        // Slots at x = screenWidth form a column. The top part stacks down from 0 and the bottom
        // part stacks up from screenHeight.
        int[] rect = Animation.getFrameRect(53, 0);
        addSlot(screenWidth, 0, rect[2], rect[3], 21, 47, 0, 0);
        int slotY = 0 + rect[3];
        addSlot(screenWidth, slotY, rect[2], rect[3], 1, 51, 0, 0);
        slotY += rect[3];
        addSlot(screenWidth, slotY, 0, 0, 20, 54, 0, 0);
        slotY = screenHeight - rect[3];
        addSlot(screenWidth, slotY, rect[2], rect[3], 17, 49, 0, 0);
        slotY -= rect[3];
        addSlot(screenWidth, slotY, rect[2], rect[3], 18, 55, 0, 0);
        slotY -= rect[3];
        addSlot(screenWidth, slotY, rect[2], rect[3], 16, 56, 0, 0);
        // This zero-size slot shares its y with the slot above.
        addSlot(screenWidth, slotY, 0, 0, 20, 52, 0, 0);
        // All slots must be added before scrolling and painting, because both work on the list
        // just built.
        scrollItems();
        paintPanel(screenGraphics);
    }

    static void setupHeader(String title) {
        segmentWidth = Animation.getFrameWidth(31, 0);
        // Counts how many whole segments fit in two thirds of the width. For example, width 240
        // with a segment of 16 gives 10 segments, and the bar starts at (240 - 160) >> 1 = 40.
        segmentCount = Display.width * 2 / 3 / segmentWidth;
        barX = Display.width - segmentWidth * segmentCount >> 1;
        // Parsed as (height - half the frame height) >> 1.
        barY = Display.height - Animation.getFrameHeight(32, 0) / 2 >> 1;
        headerTitle = title;
        textBoxWidth = Display.width * 4 / 5;
        textBoxHeight = Effects.font.getHeight() * 5;
        textBoxX = Display.width - textBoxWidth >> 1;
        // The text box is five font lines tall and ends one font line above the display bottom.
        textBoxY = Display.height - textBoxHeight - Effects.font.getHeight();
    }

    public static void showMessageBox(String title, int nextStage, String text, int leftButton, int rightButton, boolean okClose) {
        itemCount = 0;
        stage = nextStage;
        messageTitle = title;
        messageText = text;
        margin = Animation.getFrameWidth(63, 0);
        contentWidth = screenWidth - (margin << 1);
        Animation.drawPackageFrame(screenGraphics, screenWidth >> 1, 0, 59, 0);
        Effects.font.drawString(screenGraphics, title, screenWidth >> 1, 0, 17);
        int headerHeight = Animation.getFrameHeight(59, 0);
        messageWidth = contentWidth - (Animation.getFrameWidth(44, 0) << 1);
        messageHeight = screenHeight - headerHeight - (Effects.font.getHeight() << 1);
        messageY = Animation.getFrameWidth(44, 0) + headerHeight;
        int textBottom = headerHeight + messageHeight;
        messageWidth -= Animation.getFrameWidth(44, 0) << 1;
        messageHeight -= Animation.getFrameHeight(44, 0) << 1;
        buttonRowY = -1;
        // An id other than -1 on either side reserves a row under the text, and the message box
        // gives up one button height for it.
        if (leftButton != -1 || rightButton != -1) {
            buttonRowY = textBottom;
            messageHeight -= Animation.getFrameHeight(40, 0);
        }
        // Any button adds a third share, so the gap above the text, the gap below it and the gap
        // under the buttons are equal.
        int parts = buttonRowY != -1 ? 2 + 1 : 2;
        int gap = (screenHeight - textBottom) / parts;
        messageY += gap;
        int doubleGap = gap + gap;
        Main.log("ОТСТУП: " + gap);
        drawPanel(screenGraphics, (screenWidth >> 1) - (messageWidth >> 1), messageY, messageWidth, messageHeight, 44);
        // The returned height is compared with the box height, and text taller than the box goes
        // into a scrollable slot.
        int textHeight = Effects.messageFont.drawText(null, text, 0, (screenWidth >> 1) - (messageWidth >> 1), messageY, messageWidth, messageHeight, 1);
        // text taller than the box gets a scrollable slot
        if (messageHeight < textHeight) {
            // The text is stored under itemCount before addSlot runs, so it sits at the index of
            // the slot added next. For slot type 23, the last argument carries the full text
            // height.
            slotTexts[itemCount] = text;
            addSlot((screenWidth >> 1) - (messageWidth >> 1), messageY, messageWidth, messageHeight, 23, 0, 0, textHeight);
        }
        buttonWidth = Animation.getFrameWidth(40, 0);
        buttonHeight = Animation.getFrameHeight(40, 0);
        // This overwrites the -1 marker, which only chose the number of gap shares above.
        buttonRowY = screenHeight - gap - buttonHeight;
        // Three button widths and three spacings fill contentWidth. Each button is offset by half
        // a spacing.
        buttonSpacing = (contentWidth - buttonWidth * 3) / 3;
        addSlot(margin + (buttonSpacing >> 1), buttonRowY, buttonWidth, buttonHeight, leftButton, 40, 0, 3);
        // (buttonSpacing + buttonWidth << 1) is twice spacing plus width, which skips the middle
        // button position. For example, with contentWidth 220 and buttonWidth 60, the spacing is
        // 13, the left button is at margin + 6 and the right one at margin + 152.
        addSlot(margin + (buttonSpacing >> 1) + (buttonSpacing + buttonWidth << 1), buttonRowY, buttonWidth, buttonHeight, rightButton, 40, 0, 17);
        int[] rect = Animation.getFrameRect(53, 0);
        addSlot(screenWidth, 0, rect[2], rect[3], 21, 47, 0, 0);
        int nextY = 0 + rect[3];
        addSlot(screenWidth, nextY, 0, 0, 20, 54, 0, 0);
        scrollItems();
        paintPanel(screenGraphics);
    }

    static void loadBriefAndTaskPanels(String brief, String task) {
        briefText = brief;
        taskText = task;
        briefHead = Strings.get("sBriefHead");
        taskHead = Strings.get("sTaskHead");
        scrollBarWidth = Animation.getFrameWidth(15, 0);
        scrollBarGap = scrollBarWidth / 3;
        scrollArrowHeight = Animation.getFrameHeight(44, 1);
        scrollThumbHeight = Animation.getFrameHeight(45, 0);
        briefX = Display.width / 6;
        briefY = Animation.getFrameHeight(3, 0) * 2;
        briefWidth = Display.width - (briefX << 1);
        briefHeight = Display.height / 2;
        // Text wraps in the width left after the scroll bar and its gap.
        briefTextHeight = Effects.briefFont.layoutText(briefText, 0, 0, briefWidth - (scrollBarWidth + scrollBarGap), briefHeight, 0);
        briefScroll = 0;
        scrollBarX = briefX - Animation.getFrameWidth(4, 0);
        briefScroll = MenuScreen.centerOffset(briefTextHeight, briefHeight, false);
        taskX = Display.width / 6;
        taskY = briefY + briefHeight + (Animation.getFrameHeight(3, 0) << 1);
        taskWidth = Display.width - (briefX << 1);
        taskHeight = Display.height >> 2;
        // The task panel shrinks so it and two arrow heights stay above the display bottom.
        if (taskY + taskHeight + (scrollArrowHeight << 1) >= Display.height) {
            taskHeight = Display.height - taskY - (scrollArrowHeight << 1);
        }
        taskTextHeight = Effects.briefFont.layoutText(taskText, 0, 0, taskWidth - (scrollBarWidth + scrollBarGap), taskHeight, 0);
        taskScroll = 0;
        taskScroll = MenuScreen.centerOffset(taskTextHeight, taskHeight, false);
        // The panels start a full display height away, and the slide counters restart.
        slideOffset = -Display.height;
        slideStep = 0;
        slideTick = 0;
        briefState = 3;
    }

    static int countSpritesOfType(int type) {
        // The list is reused between calls, and each call clears it first.
        if (spriteList == null) {
            spriteList = new ObjectList();
        } else {
            spriteList.clear();
        }
        ObjectList node = BattleField.activeList;
        int count = 0;
        for (; node != null; node = node.next()) {
            Entity entity = node.getObject();
            // Only non-null entities with owner 1 and the given type are kept. The returned count
            // equals the number added to spriteList.
            if (entity != null && entity.owner == 1 && entity.type == type) {
                spriteList.add(entity);
                count++;
            }
        }
        return count;
    }

    static void setupRewardScreen() {
        // Area rewards use stage 9 and target rewards use stage 10, and the icon frame follows the
        // same flag.
        if (BattleField.areaFlag) {
            stage = 9;
        } else {
            stage = 10;
        }
        gridCells = null;
        itemCount = 0;
        statusText = "";
        margin = Animation.getFrameWidth(63, 0);
        contentWidth = screenWidth - (margin << 1);
        int[] iconRect = Animation.getFrameRect(57, 1);
        iconX = iconRect[0] + (screenWidth >> 1);
        iconY = iconRect[1];
        iconWidth = iconRect[2];
        iconHeight = iconRect[3];
        iconPackage = 70;
        iconFrame = BattleField.areaFlag ? 9 : 8;
        addSlot(iconX, iconY, iconWidth, iconHeight, 5, iconPackage, 0, iconFrame);
        int y = Animation.getFrameRect(57, 0)[3];
        rewardRowY = (Animation.getFrameHeight(33, 0) >> 1) + y;
        y += Animation.getFrameHeight(33, 0);
        bountyRowY = (Animation.getFrameHeight(33, 0) >> 1) + y;
        y += Animation.getFrameHeight(33, 0);
        buttonWidth = Animation.getFrameWidth(40, 0);
        buttonHeight = Animation.getFrameHeight(40, 0);
        buttonSpacing = (contentWidth - buttonWidth * 3) / 3;
        // The button row sits a quarter button height above the screen bottom. The same amount is
        // reserved in y.
        buttonRowY = screenHeight - Animation.getFrameHeight(40, 0) - (Animation.getFrameHeight(40, 0) >> 2);
        y += Animation.getFrameHeight(40, 0) + (Animation.getFrameHeight(40, 0) >> 2);
        // What is left is split into three. The reward row moves down one gap and the bounty row
        // two gaps.
        int gap = (screenHeight - y) / 3;
        rewardRowY += gap;
        int offset = gap + gap;
        bountyRowY += offset;
        offset += gap;
        // assign a reward from the treasury if none is set yet
        boolean rewardAssigned;
        if (BattleField.areaFlag) {
            // A reward of zero or less means unset. The reward is assigned and taken from score
            // only once per area.
            if (BattleField.areaRewards[BattleField.areaIndex] <= 0) {
                // The amount drops in steps of 100 until it no longer exceeds score. For example,
                // 450 against a score of 230 gives 150, leaving a score of 80. The lowered amount
                // is written back, so later assignments start from it.
                while (BattleField.areaRewardAmount > BattleField.score) {
                    BattleField.areaRewardAmount -= 100;
                }
                // Level 17 forces 500 after the loop, even when that is more than score.
                if (BattleField.currentLevel == 17) {
                    BattleField.areaRewardAmount = 500;
                }
                BattleField.areaRewards[BattleField.areaIndex] = BattleField.areaRewardAmount;
                BattleField.score -= BattleField.areaRewardAmount;
                rewardAssigned = true;
            } else {
                rewardAssigned = false;
            }
        } else if (BattleField.rewardTarget.reward <= 0) {
            while (BattleField.targetRewardAmount > BattleField.score) {
                BattleField.targetRewardAmount -= 100;
            }
            if (BattleField.currentLevel == 17) {
                BattleField.targetRewardAmount = 500;
            }
            BattleField.rewardTarget.reward = BattleField.targetRewardAmount;
            BattleField.score -= BattleField.targetRewardAmount;
            rewardAssigned = true;
        } else {
            rewardAssigned = false;
        }
        int amountWidth = Animation.getFrameWidth(70, 3);
        int[] amountRect = Animation.getFrameRect(33, 1);
        addSlot((screenWidth >> 1) + amountRect[0] + (amountRect[2] >> 1), rewardRowY + amountRect[1] + (amountRect[3] >> 1), amountWidth, amountRect[3], 51, 69, 0, 0);
        // The plus mark appears only when the reward was assigned during this call.
        if (rewardAssigned) {
            int[] plusRect = Animation.getFrameRect(38, 0);
            addSlot((screenWidth >> 1) + plusRect[0], rewardRowY + plusRect[1], plusRect[2], plusRect[3], 53, 69, 0, 12);
        }
        int[] rewardRect = Animation.getFrameRect(37, 0);
        addSlot((screenWidth >> 1) + rewardRect[0], rewardRowY + rewardRect[1], rewardRect[2], rewardRect[3], 52, 69, 0, 0);
        int[] bountyRect = Animation.getFrameRect(37, 0);
        addSlot((screenWidth >> 1) + bountyRect[0], bountyRowY + bountyRect[1], bountyRect[2], bountyRect[3], 54, 69, 0, 9);
        // The right button id depends on whether this call assigned the reward.
        addSlot(margin + (buttonSpacing >> 1) + (buttonSpacing + buttonWidth << 1), buttonRowY, buttonWidth, buttonHeight, rewardAssigned ? 47 : 55, 40, 0, 17);
        addSlot(margin + (buttonSpacing >> 1), buttonRowY, buttonWidth, buttonHeight, 62, 40, 0, 3);
        int[] rect = Animation.getFrameRect(53, 0);
        addSlot(screenWidth, 0, rect[2], rect[3], 2, 50, 0, 0);
        int nextY = 0 + rect[3];
        addSlot(screenWidth, nextY, 0, 0, 20, 54, 0, 0);
        scrollItems();
        paintPanel(screenGraphics);
    }
}
