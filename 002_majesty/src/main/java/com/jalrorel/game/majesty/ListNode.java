/*
 * Implements an intrusive doubly linked list of MapObject values in which any node can serve as
 * the handle, with a static pool that reuses unlinked nodes. An empty list is a single node whose
 * item is null. addItem fills that node first and afterwards inserts each new node directly after
 * the node it is called on. Removal moves items between nodes instead of unlinking the node it is
 * called on, so held node references other than the head may end up with a different item or be
 * pooled.
 */
package com.jalrorel.game.majesty;

import java.util.Vector;

public class ListNode {

	private static boolean debug = false;

	private static Vector pool = new Vector();
	/**
	 * Index of the last pooled node, so -1 means empty; it must stay equal to pool.size() - 1.
	 */
	private static int poolSize = -1;

	private ListNode prev, next;

	private MapObject item;

	// CACHING Begin

	public static void clearPool() {

		poolSize = -1;

		pool.removeAllElements();
	}

	private static void recycle(final ListNode item) {

		pool.addElement(item);
		poolSize++;
	}

	/**
	 * Pops the last pooled node, or allocates a fresh one when poolSize is -1.
	 */
	private static ListNode obtain() {

		ListNode r;

		if (poolSize < 0) {
			r = new ListNode();
		} else {
			r = (ListNode) pool.elementAt(poolSize);
			pool.removeElementAt(poolSize);
			poolSize--;
		}

		return r;
	}

	/**
	 * Walks pos links forward and returns null once the list ends; for example, nodeAt(3) on a
	 * two-node list is null.
	 */
	public ListNode nodeAt(final int pos) {

		ListNode r = this;

		for (int i = 0; i < pos; i++) {
			r = r.next;
			if (r == null) {
				break;
			}
		}

		return r;
	}

	// CACHING End

	public void addItem(final MapObject item) {

		if (this.item != null) {

			ListNode nn = obtain();

			nn.next = next;
			nn.prev = this;
			nn.item = item;

			next = nn;
		} else {
			this.item = item;
		}
	}

	/**
	 * Overwrites items along existing nodes without adding or removing any, and stops at whichever
	 * of list and array ends first.
	 */
	public void setItems(final MapObject[] items) {

		final int length = items.length;

		int i = 0;
		ListNode node = this;
		while (node != null && i < length){
			node.item = items[i];

			node = node.next;
			i++;
		}
	}

	/**
	 * With a successor, the successor's item is copied here and the successor node is unlinked and
	 * pooled. On the tail, this node's item is swapped with the predecessor's, and the
	 * predecessor's remove then drops this tail node, so the predecessor keeps its own item. A
	 * lone node just loses its item.
	 */
	public void remove() {

		if (item != null) {

			if (prev == null && next == null) {
				item = null;
			} else {

				if (next == null && prev != null) {

					final MapObject temp = prev.item;
					prev.item = item;
					item = temp;

					prev.remove();

				} else if (next != null) {

					final ListNode old = next;

					item = next.item;
					next = next.next;

					if (next != null) {
						next.prev = this;
					}

					// return node to free list
					old.prev = null;
					old.item = null;
					old.next = null;
					recycle(old);
				}
			}
		}
	}

	public void removeItem(final MapObject go) {

		final ListNode node = findNode(go);
		if (node != null) {
			node.remove();
		} else {
			if (debug) System.out.println("WARNING: ListItem.del(Object go) - element notFound...type=" + (int) go.type);
		}
	}

	public MapObject getItem() {
		return item;
	}

	/**
	 * Matches by identity, checking this node first, then walking backwards, then forwards.
	 */
	public ListNode findNode(final MapObject item) {

		ListNode r = null;

		if (this.item != null) {

			if (this.item == item) {
				r = this;
			} else {

				if (prev != null) {
					ListNode node = prev;
					while (node != null) {
						if (node.item == item) {
							r = node;
							break;
						}
						node = node.prev;
					}
				}

				if (r == null && next != null) {
					ListNode node = next;
					while (node != null) {
						if (node.item == item) {
							r = node;
							break;
						}
						node = node.next;
					}
				}
			}
		}

		return r;
	}

	public ListNode getNext() {
		return next;
	}

	/**
	 * Counts the head only if it holds an item, plus every node after it.
	 */
	public int size() {
		int r = 0;
		ListNode itemLoop = this;

		if (item != null) {
			r++;
		}
		while (itemLoop.next != null) {
			r++;
			itemLoop = itemLoop.next;
		}
		return r;
	}

	public void clear() {
		while (item != null) {
			remove();
		}
	}

	/**
	 * Returns null, not an empty array, for an empty list.
	 */
	public MapObject[] toArray() {

		MapObject[] r = null;

		int s = size();
		if (s == 0) {
			r = null;
		} else {
			r = new MapObject[s];

			int i = 0;
			ListNode node = this;

			while (node != null) {
				r[i++] = node.item;
				node = node.next;
			}
		}
		return r;
	}
}
