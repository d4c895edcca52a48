/*
 * Holds a set of named on/off flags with a parallel alias list, and serializes them together with
 * extra data from a SlotCallback.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class OptionGroup {

	final GameDataStore owner;
	
	public String[] names, aliases;
	
	private boolean[] checked;
	
	private SlotCallback serializer;
	
	OptionGroup(final GameDataStore o, final String[] p,final String[] q, final SlotCallback m){
		
		owner = o;
		
		names = p;
		aliases = q;
		
		checked = new boolean[ names.length ];
		
		serializer = m;
	}
	/**
	 * Must read the layout writeTo produced: the flag array first, then the serializer's own data.
	 */
	public void readFrom(DataInputStream stream) throws IOException{
		
		RandomUtil.readBooleans( stream, checked );
		
		serializer.read(stream);
	}
	public void writeTo(DataOutputStream stream) throws IOException{
		
		RandomUtil.writeBooleans( stream, checked );
		
		serializer.write(stream);
	}
	/**
	 * Unknown keys are ignored, and the serializer is told of a change only for a known key.
	 */
	public void setChecked(final String key, final boolean state){
		final int k = RandomUtil.indexOf( names, key );
		if ( k != -1){
			checked[k] = state;
			serializer.setOption(key, state);
		}
	}		
	public boolean isChecked(final String key){
		boolean r = false;
		final int k = RandomUtil.indexOf( names, key );
		if ( k != -1){
			r = checked[k];
		}
		return r;
	}
	/**
	 * Finds key in aliases and returns the name at the same index, so the two arrays must line up;
	 * an unknown alias yields names[0].
	 */
	public String getAlias(final String key){
		String r = names[0];
		final int k = RandomUtil.indexOf( aliases, key);
		if ( k != -1){
			r = names[k];
		}
		return r;
	}
}
