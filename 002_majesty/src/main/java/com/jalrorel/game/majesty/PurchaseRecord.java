/*
 * Value object for one purchase (name, token, quantity, revision) with a fixed binary form and
 * field-by-field equality.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class PurchaseRecord {
	
	final EventQueue owner;
	
	public String name = null;
	public String token = null;
	public int quantity = 0;
	public int revision = 0;
	
	public PurchaseRecord(final EventQueue o){
		owner = o;
	}
	public PurchaseRecord(final EventQueue o, String name_, String token_, int quantity_, int revision_){
		
		owner = o;
		
		name = name_;
		quantity = quantity_;
		revision = revision_;
		token = token_;
	}
	/**
	 * Field order must match writeTo: name, token, quantity, revision.
	 */
	public void readFrom(DataInputStream stream) throws IOException{
		name = stream.readUTF();
		token = stream.readUTF();		
		quantity = stream.readInt();
		revision = stream.readInt();
	}
	/**
	 * name and token must be non-null, because writeUTF rejects null.
	 */
	public void writeTo(DataOutputStream stream) throws IOException{
		stream.writeUTF(name);
		stream.writeUTF(token);
		stream.writeInt(quantity);
		stream.writeInt(revision);
	}
	
	/**
	 * Equal only to another PurchaseRecord with the same four fields; owner is not compared, and
	 * this record's name and token must be non-null.
	 */
	@Override
	public boolean equals(final Object o){
		boolean r = false;
		if (o instanceof PurchaseRecord){
			final PurchaseRecord d = (PurchaseRecord) o;
			r = name.equals(d.name) && quantity == d.quantity && revision == d.revision && token.equals(d.token);
		}
		return r;
	}
}
