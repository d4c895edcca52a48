/*
 * Keeps purchase events pending per account, plus a small key/value map, and stores both in one
 * record of the "lonpntl" record store. setAccountId loads the stored state. enqueue stamps a new
 * record with the current account and saves. dispatchPending hands the records whose token matches
 * the current account to the listener, drops them and saves. Call setAccountId before enqueue,
 * since each record takes the account id set when it is created.
 */
package com.jalrorel.game.majesty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EventQueue
{
	private StringEventListener listener;
	private String accountId;
	private Hashtable extras;
	private Vector pending;

	public EventQueue()
	{
		extras = new Hashtable();
		pending = new Vector();
	}

	//========================================================================
	public void dispatchPending()
	{
		if( listener != null )
		{
			Vector removed = new Vector();

			synchronized( pending )
			{
				Enumeration e = pending.elements();

				while( e.hasMoreElements() )
				{
					PurchaseRecord record = (PurchaseRecord)e.nextElement();

					// Records saved under another account stay queued until that account is set.
					if( record.token.equals( accountId ) )
					{
						// The listener runs while the queue lock is held.
						listener.onEvent( record.name, record.quantity, record.revision );
						removed.addElement( record );
					}
				}
				pending.removeAll( removed );
				save();
			}
		}
	}

	//========================================================================
	public void setListener( StringEventListener listener )
	{
		this.listener = listener;
		dispatchPending();
	}

	//========================================================================
	public void setAccountId( String token )
	{
		this.accountId = token;
		load();
	}

	//========================================================================
	public void enqueue( String name, int quantity, int revision )
	{
		PurchaseRecord record = new PurchaseRecord( this, name, accountId, quantity, revision );

		synchronized( pending )
		{
			// A duplicate, as judged by PurchaseRecord's equals, is neither queued nor saved
			// again.
			if( pending.contains( record ) == false )
			{
				pending.addElement( record );
				save();
			}
		}
	}

	//========================================================================
	public void put( String key, String value )
	{
		synchronized( extras )
		{
			extras.put( key, value );
		}
	}

	//========================================================================
	public String take( String key )
	{
		synchronized( extras )
		{
			// A value can be read only once: take removes it, so a second take of the same key
			// returns null.
			String value = (String)extras.get( key );

			if( value != null )
			{
				extras.remove( key );
			}
			return value;
		}
	}

	//========================================================================
	public void save()
	{
		ByteArrayOutputStream arrayOut = null;
		DataOutputStream dataOut = null;
		RecordStore file = null;

		try
		{
			arrayOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream( arrayOut );

			synchronized( pending )
			{
				// Layout: record count, each record, then entry count and UTF key/value pairs.
				// load reads them back in this same order.
				dataOut.writeInt( pending.size() );

				Enumeration e = pending.elements();

				while( e.hasMoreElements() )
				{
					PurchaseRecord record = (PurchaseRecord)e.nextElement();

					record.writeTo( dataOut );
				}
			}

			synchronized( extras )
			{
				dataOut.writeInt( extras.size() );

				Enumeration e = extras.keys();

				while( e.hasMoreElements() )
				{
					String key = (String)e.nextElement();
					String value = (String)extras.get( key );

					dataOut.writeUTF( key );
					dataOut.writeUTF( value );
				}
			}

			file = RecordStore.open( "lonpntl", true );

			byte[] data = arrayOut.toByteArray();

			// Only record 1 is used. It is overwritten once it exists and created otherwise.
			if( file.getNumRecords() != 0 )
			{
				file.setRecord( 1, data, 0, data.length );
			}
			else
			{
				file.addRecord( data, 0, data.length );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			// Each close has its own try, so a null or failing stream doesn't skip the others.
			try
			{
				dataOut.close();
			}
			catch( Exception e )
			{
			}
			try
			{
				arrayOut.close();
			}
			catch( Exception e )
			{
			}
			try
			{
				file.close();
			}
			catch( Exception e )
			{
			}
		}
	}

	//========================================================================
	public void load()
	{
		ByteArrayInputStream arrayIn = null;
		DataInputStream dataIn = null;
		RecordStore file = null;

		try
		{
			file = RecordStore.open( "lonpntl", true );
			// Any exception here or below is printed and ends the load, keeping whatever was read
			// before it.
			arrayIn = new ByteArrayInputStream( file.readRecord( 1 ) );
			dataIn = new DataInputStream( arrayIn );

			int count = dataIn.readInt();

			synchronized( pending )
			{
				for( int i = 0; i < count; i++ )
				{
					PurchaseRecord record = new PurchaseRecord( this );

					record.readFrom( dataIn );
					pending.add( record );
				}
			}

			count = dataIn.readInt();
			synchronized( extras )
			{
				for( int i = 0; i < count; i++ )
				{
					String key = dataIn.readUTF();
					String value = dataIn.readUTF();

					extras.put( key, value );
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				dataIn.close();
			}
			catch( Exception e )
			{
			}
			try
			{
				arrayIn.close();
			}
			catch( Exception e )
			{
			}
			try
			{
				file.close();
			}
			catch( Exception e )
			{
			}
		}
	}
}
