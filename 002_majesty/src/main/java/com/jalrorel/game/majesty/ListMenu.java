/*
 * A dialog screen listing BasePanel items in order in its content layout. Each item is added
 * through its container view, whose tag leads back to the panel. The panel's screenInfo points
 * back to this menu while the menu owns it. Counts, lookups and duplicate checks all read the
 * layout's children, so the layout is the only item list. addLabel wraps plain text in a
 * MessagePopup item.
 */
package com.jalrorel.game.majesty;

import java.util.Objects;

public class ListMenu
        extends DialogScreen
{
    protected ItemChangeListener eventListener = null;

    public ListMenu(String title)
    {
        this(title, null);
    }
    
    public ListMenu(String title, BasePanel[] items)
    {
        super();
        setTitle(title);
        if (items != null) {
            for (int index = 0; index < items.length; index++) {
                addItem(items[index]);
            }
        }
    }

    public int addItem(BasePanel item) {
        insertItem(getCount(), item);
        return getCount() - 1;
    }

    protected int addEntry(BasePanel sentinel, byte[] data, String key, Object source) {
        Checksum payload = new Checksum(key);
        try
        {
            // Needs both the sentinel's title and key to be decimal numbers, the title as an
            // in-range index into EMPTY_LABELS. The ServiceCall result is stored at that index and
            // appended with the parsed key to build the label text.
            addLabel(sentinel.getTitle() + (EMPTY_LABELS[Integer.parseInt(sentinel.getTitle())] = new ServiceCall(Objects.requireNonNull((TextInputField) source), payload, data, key).invoke()) + Integer.parseInt(key));
            EMPTY_LABELS[2] = sentinel.getTitle();
        }
        catch (Exception e) {
            // On any failure, such as a non-numeric title or key, a bad index or a null source,
            // the sentinel itself is added, followed by a label made from EMPTY_LABELS[0].
            addItem(sentinel);
            addLabel(EMPTY_LABELS[0] + "");
        }
        return getCount();
    }
    
    public void removeItem(int index)
    {
        if ((index < 0) || (index >= getCount())) {
            throw new IndexOutOfBoundsException();
        }
        BasePanel component = getItem(index);
        // Clears the back-reference only when this menu owns the item.
        if (component.screenInfo == this) {
            component.screenInfo = null;
        }
        this.contentLayout.removeView(component.getContainer());
    }
    
    public void insertItem(int index, BasePanel item)
    {
        if (item == null) {
            throw new NullPointerException();
        }
        if ((index < 0) || (index > getCount())) {
            throw new IndexOutOfBoundsException();
        }
        // An item can appear once; the identity check in containsItem rejects a second insert.
        if (containsItem(item)) {
            throw new IllegalStateException();
        }
        // The owner link is set before the view is added, so the item belongs to this menu as soon
        // as it is shown.
        item.screenInfo = this;
        this.contentLayout.addView(item.getContainer(), index);
    }
    
    public void setEventListener(ItemChangeListener listener)
    {
        this.eventListener = listener;
    }
    
    public int getCount()
    {
        return this.contentLayout.getChildCount();
    }
    
    public int addLabel(String message)
    {
        if (message == null) {
            throw new NullPointerException();
        }
        return addItem(new MessagePopup(null, message));
    }
    
    public BasePanel getItem(int index)
    {
        if ((index < 0) || (index >= getCount())) {
            throw new IndexOutOfBoundsException();
        }
        // Assumes every child view's tag is its BasePanel, which holds for views added through
        // insertItem.
        return (BasePanel) this.contentLayout.getChildAt(index).getTag();
    }
    
    protected boolean containsItem(BasePanel item)
    {
        int itemCount = getCount();
        for (int index = 0; index < itemCount; index++) {
            // Compares by identity, so a different but equal panel is not treated as already
            // present.
            if (this.contentLayout.getChildAt(index).getTag() == item) {
                return true;
            }
        }
        return false;
    }
}
