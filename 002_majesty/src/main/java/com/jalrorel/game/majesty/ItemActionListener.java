package com.jalrorel.game.majesty;

/**
 * Callbacks for the item with the given id in a RecordStore after it is accepted, rejected or
 * cancelled.
 */
public interface ItemActionListener
{	
	public void onAccept( RecordStore store, int id );
	
	public void onReject( RecordStore store, int id );
	
	public void onCancel( RecordStore store, int id );
}
