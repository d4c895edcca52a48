package com.jalrorel.game.majesty;

import java.util.Vector;

public class ShareMenu
{
    static ObjectDef display;
    private static GameScreen gameScreen;

    private static int mode;
    private static boolean reverse;
    private static int step;
    private static int focusIndex           = -1;
    private static int focusDir             = 0;

    private static int screenWidth;
    private static int screenHeight;

    private static int touchX;
    private static int touchY;
    private static int pointerX;
    private static int pointerY;
    private static int pointerMode          = -1;
    private static int lastPointerState;
    private static int lastKey;
    private static int prevKey;

    private static boolean keyUp;
    private static boolean keyDown;
    private static boolean keyLeft;
    private static boolean keyRight;
    private static boolean keyFire;

    public static String shareUrl;
    public static String language;
    public static int[][] itemGrid;

    private static String vkText;
    private static String facebookText;
    private static String twitterText;

    private static final String nullString = null;
    private static final String[] shareBaseUrls = {
        "",
        "http://vkontakte.ru/share.php?url=",
        "http://m.facebook.com/sharer.php?u=",
        "https://mobile.twitter.com/home?status=",
        "http://connect.mail.ru/share?url=",
        "http://www.google.com/buzz/post?url="
    };
    private static final String[] shareTitleParams = {
        "", "&title=", "&t=", "&text=", "&title=", "&message="
    };
    private static final String[] shareImageParams = {
        "", "&image=", "", "", "&imageurl=", "&imageurl="
    };
    private static final String[] shareDescParams = {
        "", "&description=", "", "", "&description=", ""
    };
    private static final String[] shareImageDefaults = {
        "",
        "&image=http%3A%2F%2Fwap.gamestudio.example%2Fres%2Fach%2F",
        "", "", "", ""
    };

    private static MapImage[] images;
    private static int[] itemIds;

    public static String lastShareText      = nullString;
    public static String baseUrl            = nullString;
    public static String altBaseUrl         = nullString;
    public static String encodedUrl         = nullString;
    public static String shareTitle         = nullString;
    public static String shareFooter        = nullString;
    public static String shareLang          = nullString;
    public static boolean shared            = false;
    static String pendingText               = nullString;
    public static String shareSuffixA       = nullString;
    public static String shareSuffixB       = nullString;
    public static String shareSuffixC       = nullString;
    public static String shareSuffixD       = nullString;
    public static String shareSuffixE       = nullString;
    public static String shareSuffixF       = nullString;

    private static boolean enabled          = false;
    private static boolean ready            = false;
    private static boolean loaded           = false;

    private static int hoverIndex           = -1;
    private static int selectedIndex        = -1;
    private static int lastShareIndex       = -1;
    private static int animState            = 0;
    private static boolean autoStarted      = false;
    private static boolean useServiceText   = false;
    private static char[] hexDigits =   {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static int touchPending         = -1;

    public final static int update()
    {
        int result = -1;
        if (!isReady())
        {
            result = 2;
        }
        else
        {
            updatePointerState();
            checkStart();
            if (animState == 0)
            {
                if (pointerMode == 1)
                {
                    hoverIndex = selectedIndex = hitTestIndex(pointerX, pointerY);
                }
                else if (pointerMode == 2)
                {
                    hoverIndex = hitTestIndex(pointerX, pointerY);
                    if (hoverIndex != selectedIndex)
                    {
                        selectedIndex = -1;
                    }
                }
                else if (pointerMode == 0 && lastPointerState != 0)
                {
                    if (selectedIndex != -1 && hitTestIndex(pointerX, pointerY) == selectedIndex)
                    {
                        hoverIndex = -1;
                        if (itemGrid[selectedIndex][2] != 255)
                        {
                            return handleSelection();
                        }
                        changeMode(mode, false);
                    }
                    else
                    {
                        hoverIndex = -1;
                        selectedIndex = -1;
                    }
                }
                else
                {
                    if (keyFire && hoverIndex != -1)
                    {
                        selectedIndex = hoverIndex;
                    }
                    else if (!keyFire && hoverIndex == selectedIndex && hoverIndex != -1)
                    {
                        if (itemGrid[selectedIndex][2] != 255)
                        {
                            return handleSelection();
                        }
                        changeMode(mode, false);
                    }
                    else
                    {
                        if ((screenWidth > screenHeight && keyUp) ||
                            (screenWidth < screenHeight && keyLeft))
                        {
                            --hoverIndex;
                            if (hoverIndex < 0)
                            {
                                hoverIndex = itemGrid.length - 1;
                            }
                        }
                        else if (
                            (screenWidth > screenHeight && keyDown) ||
                            (screenWidth < screenHeight && keyRight))
                        {
                            ++hoverIndex;
                            if (hoverIndex > itemGrid.length - 1)
                            {
                                hoverIndex = 0;
                            }
                        }
                    }
                }
            }
            resetKeys();
            if (animState == 1)
            {
                int k;
                switch (mode)
                {
                case 0:
                {
                    if (focusDir > 0)
                    {
                        for (k = 0; k < focusIndex + 1; ++k)
                        {
                            int[] item = itemGrid[k];
                            item[1] += step;
                            if (reverse && ((step > 0 && item[1] > item[6]) ||
                                (step < 0 && item[1] < item[6])))
                            {
                                item[1] = item[6];
                                if (k == itemGrid.length - 1)
                                {
                                    animState = 0;
                                }
                                continue;
                            }
                            if (!reverse && ((step < 0 && item[1] < item[6]) ||
                                (step > 0 && item[1] > item[6])) && k == focusIndex)
                            {
                                animState = 0;
                                gameScreen.attach();
                                return handleSelection();
                            }
                        }
                    }
                    else
                    {
                        for (k = itemGrid.length - 1; k >= focusIndex; --k)
                        {
                            int[] item = itemGrid[k];
                            item[1] += step;
                            if (reverse && ((step > 0 && item[1] > item[6]) ||
                                (step < 0 && item[1] < item[6])))
                            {
                                item[1] = item[6];
                                if (k == 0)
                                {
                                    animState = 0;
                                }
                                continue;
                            }
                            if (!reverse && ((step < 0 && item[1] < item[6]) ||
                                (step > 0 && item[1] > item[6])))
                            {
                                item[1] = item[6];
                                if (k == 0)
                                {
                                    animState = 0;
                                    gameScreen.attach();
                                    return handleSelection();
                                }
                                continue;
                            }
                        }
                    }
                    focusIndex += focusDir;
                    if (focusIndex >= itemGrid.length)
                    {
                        focusIndex = itemGrid.length - 1;
                        break;
                    }
                    if (focusIndex < 0)
                    {
                        focusIndex = 0;
                        break;
                    }
                    break;
                }

                case 1:
                {
                    for (k = 0; k < itemGrid.length; ++k)
                    {
                        int[] item = itemGrid[k];
                        int dx;
                        // even items slide one way, odd items the other
                        if (k % 2 == 0)
                        {
                            dx = step;
                        }
                        else
                        {
                            dx = -step;
                        }
                        item[0] += dx;
                        if (reverse && ((dx > 0 && item[0] > item[5]) ||
                            (dx < 0 && item[0] < item[5])))
                        {
                            item[0] = item[5];
                            if (k == itemGrid.length - 1)
                            {
                                animState = 0;
                            }
                            continue;
                        }
                        if (!reverse && ((dx < 0 && item[0] < item[5]) ||
                            (dx > 0 && item[0] > item[5])) && k == itemGrid.length - 1)
                        {
                            animState = 0;
                            gameScreen.attach();
                            return handleSelection();
                        }
                    }
                    break;
                }
                }
            }
        }
        return result;
    }

    static final int hitTestIndex(int x, int y)
    {
        for (int k = 0; k < itemGrid.length; ++k)
        {
            if (hitTest(itemGrid[k], x, y))
            {
                return k;
            }
        }
        return -1;
    }

    private static final int indexOfId(int itemId, int[] ids)
    {
        for (int k = 0; k < ids.length; ++k)
        {
            if (itemId == ids[k])
            {
                return k;
            }
        }
        return -1;
    }

    private static int utf8Length(String text, int offset, int count)
    {
        int length = 0;
        for (int k = offset; k < count; ++k)
        {
            char c = text.charAt(k);
            if (c >= '\u0001' && c <= '\u007f')
            {
                ++length;
            }
            else if (c > '\u07ff')
            {
                length += 3;
            }
            else
            {
                length += 2;
            }
        }
        return length;
    }

    public final static void setShareIndex(int index)
    {
        shareUrl = baseUrl + index + getLangSuffix();
        lastShareIndex = index;
    }

    public final static void onPointer(int x, int y, int type)
    {
        switch (touchPending)
        {
        case -1:
        {
            touchX = x;
            touchY = y;
            touchPending = type;
            break;
        }

        case -2:
        {
            if (type == 2)
            {
                int dx;
                int dy;
                if (Math.abs(dx = x - touchX) < 10 && Math.abs(dy = y - touchY) < 10)
                {
                    break;
                }
            }
            touchX = x;
            touchY = y;
            touchPending = type;
            break;
        }

        case 1:
        {
            // a small move right after a press is not yet a drag
            if (type == 2)
            {
                int dx;
                int dy;
                if (Math.abs(dx = x - touchX) < 10 && Math.abs(dy = y - touchY) < 10)
                {
                    break;
                }
            }
        }
        // falls through
        case 0:
        {
            touchX = x;
            touchY = y;
            if (type != 2)
            {
                touchPending = type;
            }
            else
            {
                touchPending = 1;
            }
            break;
        }

        case 2:
        {
            touchX = x;
            touchY = y;
            if (type == 1)
            {
                touchPending = 2;
                break;
            }
            touchPending = type;
            break;
        }

        default:
            break;
        }
    }

    private static final void setServiceText(int index, String text)
    {
        if (indexOfId(index, itemIds) == -1)
        {
            return;
        }
        switch (index)
        {
        case 1:
        {
            vkText = text;
            break;
        }
        case 2:
        {
            facebookText = text;
            break;
        }
        case 3:
        {
            twitterText = text;
            break;
        }
        }
        index = findItemIndex(index);
        itemGrid[index][7] = 1;
    }

    private static void appendPercentByte(int value, StringBuffer result)
    {
        result.append('%');
        result.append(hexDigits[(value & 0xF0) >> 4]);
        result.append(hexDigits[value & 0xF]);
    }

    public final static void startAnimation(int animMode, boolean isReverse)
    {
        mode = Dialogs.screenId != 20 && animMode == 1 ? 0 : animMode;
        reverse = isReverse;
        if (Dialogs.screenId != 20)
        {
            step = -screenWidth / 20;
        }
        else
        {
            step = screenWidth / 20;
        }
        if (!reverse)
        {
            step = -step;
        }
        switch (mode)
        {
        case 0:
        {
            for (int k = 0; k < itemGrid.length; ++k)
            {
                int[] item = itemGrid[k];
                if (reverse)
                {
                    item[5] = item[0];
                    item[6] = item[1];
                }
                else
                {
                    item[5] = item[0];
                    item[6] = screenHeight + item[4];
                }
                if (reverse)
                {
                    item[1] = screenHeight + item[4];
                }
                if (reverse)
                {
                    focusIndex = itemGrid.length - 1;
                }
                else
                {
                    focusIndex = 0;
                }
                focusDir = focusIndex == 0 ? 1 : -1;
            }
            break;
        }

        case 1:
        {
            for (int k = 0; k < itemGrid.length; ++k)
            {
                int[] item = itemGrid[k];
                if (reverse)
                {
                    item[5] = item[0];
                    item[6] = item[1];
                }
                else
                {
                    if (k % 2 == 0)
                    {
                        item[5] = -item[3];
                    }
                    else
                    {
                        item[5] = screenWidth + item[3];
                    }
                    item[6] = item[1];
                }
                if (reverse)
                {
                    if (k % 2 == 0)
                    {
                        item[0] = -item[3];
                    }
                    else
                    {
                        item[0] = screenWidth + item[3];
                    }
                }
                if (reverse)
                {
                    focusIndex = itemGrid.length - 1;
                }
                else
                {
                    focusIndex = 0;
                }
                focusDir = focusIndex == 0 ? -1 : 1;
            }
            break;
        }
        }
        animState = 1;
    }

    public final static void handleKey(int key, boolean pressed, GameScreen screen)
    {
        prevKey = lastKey;
        lastKey = key;
        key = screen.mapKey(key);
        if (key == 2 || lastKey == '4')
        {
            keyUp = pressed;
            return;
        }
        if (key == 5 || lastKey == '6')
        {
            keyDown = pressed;
            return;
        }
        if (key == 1 || lastKey == '2')
        {
            keyLeft = pressed;
            return;
        }
        if (key == 6 || lastKey == '8')
        {
            keyRight = pressed;
            return;
        }
        if (key == 8 || lastKey == '5')
        {
            keyFire = pressed;
        }
    }

    public final static void paint(AbstractGraphics g)
    {
        if (!isReady())
        {
            return;
        }
        for (int k = 0; k < itemGrid.length; ++k)
        {
            paintItem(g, itemGrid[k], k);
        }
    }

    private final static void paintItem(AbstractGraphics g, int[] item, int id)
    {
        if (item[7] == 0)
        {
            return;
        }
        int index;
        if ((index = indexOfId(item[2], itemIds)) == -1)
        {
            return;
        }
        if (hoverIndex != id || images[itemIds.length + index] == null)
        {
            g.drawImage(images[index], item[0], item[1], 3);
        }
        else
        {
            g.drawImage(images[itemIds.length + index], item[0], item[1], 3);
        }
    }

    public final static void start(ObjectDef app)
    {
        if (!loaded || images == null || itemGrid == null || itemIds == null)
        {
            return;
        }
        autoStarted = false;
        display = app;
        if (display == null)
        {
            return;
        }
        gameScreen = (GameScreen)AppHelper.getInstance(display).getScreen();
        screenWidth = gameScreen.getWidth();
        screenHeight = gameScreen.getHeight();
        layoutByCount();
        layoutItems();
        changeMode(useServiceText ? 0 : 1, true);
        hoverIndex = -1;
        ready = true;
    }

    public final static void resetShare(String filename)
    {
        setShareParams(filename, nullString, nullString, nullString, nullString, nullString, nullString);
    }

    public final static void setShareParams(String  lang,
                                            String  suffixA,
                                            String  suffixC,
                                            String  suffixD,
                                            String  suffixE,
                                            String  suffixF,
                                            String  suffixB
                                            )
    {
        language = lang;
        loaded = false;
        shareSuffixA = suffixA;
        shareSuffixB = suffixB;
        shareSuffixC = suffixC;
        shareSuffixD = suffixD;
        shareSuffixE = suffixE;
        shareSuffixF = suffixF;
    }

    public final static void configureFromMask(String shareNetworks, String basePackage, boolean addClose)
    {
        int[] networkIds = {1, 2, 3, 4, 5};
        int length = shareNetworks.length();
        Vector ids = new Vector();
        for (int k = 0; k < length && k < networkIds.length; ++k)
        {
            if (shareNetworks.charAt(k) == 49)
            {
                ids.addElement(new Integer(networkIds[k]));
            }
        }

        if ((length = ids.size()) == 0)
        {
            return;
        }
        networkIds = new int[length];
        for (int k = 0; k < length; ++k)
        {
            networkIds[k] = ((Integer)ids.elementAt(k)).intValue();
        }
        loadSprites(networkIds, basePackage, addClose);
    }

    public final static void release(boolean stop)
    {
        if (!loaded || stop)
        {
            itemIds = null;
            images = null;
            itemGrid = null;
        }
        display = null;
        gameScreen = null;
        System.gc();
        ready = false;
        autoStarted = false;
        useServiceText = false;
        if (itemGrid != null)
        {
            for (int k = 0; k < itemGrid.length; ++k)
            {
                itemGrid[k][7] = 1;
            }
        }
    }

    public final static void configure(boolean userEnabled, String shareLink, String baseAddr, String altBaseAddr)
    {
        enabled = userEnabled;
        lastShareText = shareUrl = shareLink;
        baseUrl = baseAddr;
        altBaseUrl = altBaseAddr;
    }

    public final static void loadSprites(int[] networkIds, String basePackage, boolean addClose)
    {
        loaded = true;
        if (networkIds == null)
        {
            return;
        }
        if (addClose)
        {
            // id 255 is the close button
            itemIds = new int[networkIds.length + 1];
            System.arraycopy(networkIds, 0, itemIds, 0, networkIds.length);
            itemIds[itemIds.length - 1] = 255;
        }
        else
        {
            itemIds = networkIds;
        }
        images = new MapImage[itemIds.length << 1];
        itemGrid = new int[itemIds.length][];
        for (int k = 0; k < itemIds.length; ++k)
        {
            images[k] = loadImage(basePackage + (itemIds[k] == 255
                ? "/sn_" + "255"
                : "/sn_" + itemIds[k]));
            images[itemIds.length + k] = loadImage(basePackage + (itemIds[k] == 255
                ? "/sn_" + "255" + "_h"
                : "/sn_" + itemIds[k] + "_h"));
            if (images[k] == null)
            {
                loaded = false;
                images = null;
                itemGrid = null;
                return;
            }
            itemGrid[k] = createItem(itemIds[k]);
        }
    }

    public final static void setServiceTexts(String[] texts)
    {
        if (itemGrid == null || itemGrid.length == 0)
        {
            return;
        }
        useServiceText = true;
        for (int k = 0; k < itemGrid.length; ++k)
        {
            itemGrid[k][7] = 0;
        }
        setServiceText(1, texts[0]);
        setServiceText(2, texts[1]);
        setServiceText(3, texts[2]);
    }

    private final static boolean hitTest(int[] item, int x, int y)
    {
        if (item[7] == 0)
        {
            return false;
        }
        return x < item[0] + (item[3] >> 1) && item[0] - (item[3] >> 1) < x &&
               y < item[1] + (item[4] >> 1) && item[1] - (item[4] >> 1) < y;
    }

    public final static void layoutItems()
    {
        if (useServiceText)
        {
            return;
        }
        if (Dialogs.screenId == 20)
        {
            int barHeight = screenHeight - Animation.getHeight(ConstantTable.barAnim, 0);
            int oddHeight = 0;
            int oddWidth = 0;
            int evenHeight = 0;
            int evenWidth = 0;
            int maxHeight = 0;
            int maxWidth = 0;
            int oddCount = 0;
            int evenCount = 0;
            int k;
            for (k = 0; k < itemGrid.length; ++k)
            {
                if (k % 2 == 0)
                {
                    evenWidth += itemGrid[k][3];
                    evenHeight += itemGrid[k][4];
                    ++evenCount;
                }
                else
                {
                    oddWidth += itemGrid[k][3];
                    oddHeight += itemGrid[k][4];
                    ++oddCount;
                }
                if (itemGrid[k][3] > maxWidth)
                {
                    maxWidth = itemGrid[k][3];
                }
                if (itemGrid[k][4] > maxHeight)
                {
                    maxHeight = itemGrid[k][4];
                }
            }
            int spaceHeight = barHeight - 0;
            int evenSpacing = (spaceHeight - evenHeight) / (evenCount + 1);
            int oddSpacing = (spaceHeight - oddHeight) / (oddCount + 1);
            int evenX = maxWidth >> 1;
            int oddX = (screenWidth - (maxWidth >> 1));
            int evenY = 0 + ((spaceHeight - (evenHeight + (evenCount + 1) * evenSpacing)) >> 1);
            int oddY = 0 + ((spaceHeight - (oddHeight + (oddCount + 1) * oddSpacing)) >> 1);
            evenY += evenSpacing;
            oddY += oddSpacing;
            for (k = 0; k < itemGrid.length; ++k)
            {
                if (k % 2 == 0)
                {
                    itemGrid[k][1] = evenY + (itemGrid[k][4] >> 1);
                    itemGrid[k][0] = evenX;
                    evenY += itemGrid[k][4] + evenSpacing;
                }
                else
                {
                    itemGrid[k][1] = oddY + (itemGrid[k][4] >> 1);
                    itemGrid[k][0] = oddX;
                    oddY += itemGrid[k][4] + oddSpacing;
                }
            }
        }
        else
        {
            int marginWidth = Animation.getWidth(ConstantTable.marginAnim, 0);
            int rightX = screenWidth - Animation.getWidth(ConstantTable.barAnim, 0);
            int maxHeight = 0;
            int maxWidth = 0;
            int totalHeight = 0;
            int totalWidth = 0;
            int k;
            for (k = 0; k < itemGrid.length; ++k)
            {
                totalWidth += itemGrid[k][3];
                totalHeight += itemGrid[k][4];
                if (itemGrid[k][3] > maxWidth)
                {
                    maxWidth = itemGrid[k][3];
                }
                if (itemGrid[k][4] > maxHeight)
                {
                    maxHeight = itemGrid[k][4];
                }
            }
            int spaceWidth = rightX - marginWidth;
            int spacing = (spaceWidth - totalWidth) / (itemIds.length + 1);
            int minY = screenHeight - (maxHeight >> 1);
            int startX = marginWidth + ((spaceWidth - ((itemIds.length + 1) * spacing + totalWidth)) >> 1);
            startX += spacing;
            for (k = 0; k < itemGrid.length; ++k)
            {
                itemGrid[k][0] = startX + (itemGrid[k][3] >> 1);
                itemGrid[k][1] = minY;
                startX += itemGrid[k][3] + spacing;
            }
        }
    }

    public final static void changeModeAlias(int modeId)
    {
        shareUrl = altBaseUrl + modeId + getLangSuffix();
        lastShareIndex = -1;
    }

    private final static void changeMode(int newMode, boolean init)
    {
        startAnimation(newMode, init);
    }

    public final static void setEncodedLink(String text)
    {
        encodedUrl = urlEncode(text);
        shareTitle = text;
    }

    public final static void checkStart()
    {
        if (autoStarted || !Dialogs.active || animState != 0)
        {
            return;
        }
        boolean shouldStart = Dialogs.selectState == 2 && (
            Dialogs.pressedItem == 0 || Dialogs.pressedItem == 19) && (
            Dialogs.screenId == 12 || Dialogs.screenId == 20);
        if (useServiceText && Dialogs.selectState == 2 && Dialogs.screenId == 1 && !Dialogs.scrollBack)
        {
            shouldStart = true;
        }
        if (shouldStart)
        {
            changeMode(1, false);
            autoStarted = true;
            selectedIndex = -1;
        }
    }

    private static final int[] createItem(int itemId)
    {
        int index = indexOfId(itemId, itemIds);
        // [0] x, [1] y, [2] id, [3] width, [4] height, [5] target x, [6] target y, [7] visible
        int[] item = new int[8];
        item[2] = itemId;
        item[3] = images[index].getWidth();
        item[4] = images[index].getHeight();
        item[7] = 1;
        return item;
    }

    private static MapImage loadImage(String path)
    {
        MapImage img = null;
        try
        {
            img = MapImage.createFromFile(path + ".png");
        }
        catch (Exception ex)
        {
            try
            {
                img = MapImage.createFromFile(path + ".jpg");
            }
            catch (Exception e) {}
        }
        return img;
    }

    private final static String getServiceText(int value)
    {
        String text = null;
        switch (value)
        {
        case 1:
        {
            text = getVkUrl();
            break;
        }
        case 2:
        {
            text = getFacebookUrl();
            break;
        }
        case 3:
        {
            text = getTwitterUrl();
            break;
        }
        case 4:
        {
            text = getMailUrl();
            break;
        }
        case 5:
        {
            text = getGoogleUrl();
            break;
        }
        }
        return text;
    }

    public final static boolean isReady()
    {
        if (!enabled)
        {
            return false;
        }
        return ready;
    }

    private final static int findItemIndex(int itemId)
    {
        for (int k = 0; k < itemGrid.length; ++k)
        {
            if (itemGrid[k][2] == itemId)
            {
                return k;
            }
        }
        return -1;
    }

    public final static boolean isEnabled()
    {
        return enabled;
    }

    private static boolean dispatchShare(String url)
    {
        boolean success = false;
        try
        {
            success = display.openUrl(url);
        }
        catch (Exception ex) {}
        return success;
    }

    private static String urlEncode(String value)
    {
        StringBuffer result = new StringBuffer();
        byte[] bytes = toUtf8Bytes(value);
        for (int k = 0; k < bytes.length;)
        {
            byte b = bytes[k++];
            if ((b < 97 || b > 122) && (b < 65 || b > 90) &&
                (b < 48 || b > 57) && b != 46 && b != 45 &&
                b != 42 && b != 95 && b != 33)
            {
                if (b == 32)
                {
                    result.append('+');
                }
                else if (b < 128)
                {
                    appendPercentByte(b & 255, result);
                }
                else if (b < 224)
                {
                    appendPercentByte(b & 255, result);
                    appendPercentByte(bytes[k++] & 255, result);
                }
                else
                {
                    if (b >= 240)
                    {
                        continue;
                    }
                    appendPercentByte(b & 255, result);
                    appendPercentByte(bytes[k++] & 255, result);
                    appendPercentByte(bytes[k++] & 255, result);
                }
                continue;
            }
            result.append((char)(b & 255));
        }
        return result.toString();
    }

    private final static int handleSelection()
    {
        if (!autoStarted && (selectedIndex == -1 || itemGrid[selectedIndex][2] != 255))
        {
            if (indexOfId(0, itemIds) != selectedIndex)
            {
                Fonts.incrementCounter(itemGrid[selectedIndex][2]);
                String url = getServiceText(itemGrid[selectedIndex][2]);
                int chosen = selectedIndex;
                selectedIndex = -1;
                if (url == null)
                {
                    if (indexOfId(7, itemIds) == chosen)
                    {
                        return 7;
                    }
                    return -1;
                }
                if (!dispatchShare(url))
                {
                    return -1;
                }
                display.refreshStore();
            }
            else if (indexOfId(0, itemIds) == selectedIndex)
            {
                Fonts.incrementCounter(0);
                selectedIndex = -1;
                SmsDialog dialog = new SmsDialog();
                if (dialog.showNumberDialog() && !SmsSender.sendSms(pendingText, shareSuffixA))
                {
                    dialog.showSendError();
                }
                pendingText = nullString;
            }
            return -1;
        }
        release(false);
        return 1;
    }

    private static byte[] toUtf8Bytes(String text)
    {
        int length = text.length();
        byte[] bytes = new byte[utf8Length(text, 0, length)];
        int offset = 0;
        for (int k = 0; k < length; ++k)
        {
            char c = text.charAt(k);
            if (c >= '\u0001' && c <= '\u007f')
            {
                bytes[offset++] = (byte)c;
            }
            else if (c == '\0' || (c >= '\u0080' && c <= '\u07ff'))
            {
                bytes[offset++] = (byte)((c >> 6 & 31) | 192);
                bytes[offset++] = (byte)((c & 63) | 128);
            }
            else
            {
                bytes[offset++] = (byte)((c >> 12 & 15) | 224);
                bytes[offset++] = (byte)((c >> 6 & 63) | 128);
                bytes[offset++] = (byte)((c & 63) | 128);
            }
        }
        return bytes;
    }

    private final static void layoutByCount()
    {
        if (useServiceText)
        {
            layoutSingleRow();
            return;
        }
        int maxWidth = 0;
        int maxHeight = 0;
        int totalHeight = 0;
        int totalWidth = 0;
        for (int k = 0; k < itemGrid.length; ++k)
        {
            totalWidth += itemGrid[k][3];
            totalHeight += itemGrid[k][4];
            if (itemGrid[k][3] > maxWidth)
            {
                maxWidth = itemGrid[k][3];
            }
            if (itemGrid[k][4] > maxHeight)
            {
                maxHeight = itemGrid[k][4];
            }
        }
        if (screenWidth >= screenHeight)
        {
            int spacing = maxWidth >> 2;
            if ((screenWidth - (totalWidth +  (itemIds.length - 1) * spacing)) >> 1 < 0)
            {
                spacing = (screenWidth - totalWidth) / (itemIds.length - 1);
            }
            int minY = screenHeight >> 1;
            int spaceWidth = screenWidth - (totalWidth + (itemIds.length - 1) * spacing);
            int startX = spaceWidth >> 1;
            for (int k = 0; k < itemGrid.length; ++k)
            {
                itemGrid[k][0] = startX + (itemGrid[k][3] >> 1);
                itemGrid[k][1] = minY;
                startX += itemGrid[k][3] + spacing;
            }
        }
        else
        {
            int spacing = maxHeight >> 2;
            if ((screenHeight - (totalHeight + (itemIds.length - 1) * spacing)) >> 1 < 0)
            {
                spacing = (screenHeight - totalHeight) / (itemIds.length - 1);
            }
            int spaceHeight = screenHeight - (totalHeight + (itemIds.length - 1) * spacing);
            int startY = spaceHeight >> 1;
            int minX = screenWidth >> 1;
            for (int k = 0; k < itemGrid.length; ++k)
            {
                itemGrid[k][0] = minX;
                itemGrid[k][1] = startY + (itemGrid[k][4] >> 1);
                startY += itemGrid[k][4] + spacing;
            }
        }
    }

    private static void layoutSingleRow()
    {
        int startX = Fonts.tileWidth << 1;
        int minY = screenHeight - (itemGrid[0][4] >> 1);
        int x = 0;
        for (int k = 0; k < itemGrid.length; ++k)
        {
            if (itemGrid[k][7] == 1)
            {
                itemGrid[k][0] = startX + x;
                itemGrid[k][1] = minY;
                x += itemGrid[k][3];
            }
        }
    }

    private final static String getVkUrl()
    {
        return useServiceText
            ? vkText
            : shareBaseUrls[1] + urlEncode(shareUrl);
    }

    private final static String getFacebookUrl()
    {
        return useServiceText
            ? facebookText
            : shareBaseUrls[2] + urlEncode(shareUrl);
    }

    private final static String getTwitterUrl()
    {
        String twitterUrl;
        if (useServiceText)
        {
            twitterUrl = twitterText;
        }
        else
        {
            String[] hashTags = {" #gamestudio", " #gaming", " #android"};
            String body;
            int sepIndex;
            if ((sepIndex = shareUrl.indexOf("?")) == -1)
            {
                body = shareUrl;
            }
            else
            {
                body = shareUrl.substring(0, sepIndex);
            }
            body = shareTitle + " " + body;
            // append hashtags while the text stays within 136 characters
            for (int k = 0; k < hashTags.length && (body + hashTags[k]).length() <= 136; ++k)
            {
                body += hashTags[k];
            }
            twitterUrl = shareBaseUrls[3] + urlEncode(body);
        }
        return twitterUrl;
    }

    private final static String getMailUrl()
    {
        return shareBaseUrls[4] + urlEncode(shareUrl);
    }

    private final static String getGoogleUrl()
    {
        return shareBaseUrls[5] + urlEncode(shareUrl);
    }

    private final static String getLangSuffix()
    {
        return language == null
                ? ""
                : "&lang=" + language;
    }

    private final static void updatePointerState()
    {
        if (pointerMode != 0)
        {
            pointerX = touchX;
            pointerY = touchY;
        }
        else
        {
            pointerX = touchX;
            pointerY = touchY;
        }
        if (touchPending != -1 && touchPending != -2)
        {
            lastPointerState = pointerMode;
            switch (touchPending)
            {
            case 0:
                pointerMode = 0;
                break;
            case 1:
                pointerMode = 1;
                break;
            case 2:
                pointerMode = 2;
                break;
            }
            if (touchPending == 0)
            {
                touchPending = -1;
            }
            if (touchPending == 1)
            {
                touchPending = -2;
            }
            return;
        }
        if (pointerMode == 0)
        {
            lastPointerState = pointerMode;
        }
    }

    private final static void resetKeys()
    {
        keyUp = keyDown = keyLeft = keyRight = keyFire = false;
    }
}
