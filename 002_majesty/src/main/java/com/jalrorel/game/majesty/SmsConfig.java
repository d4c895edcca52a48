/*
 * Sets up two SMS payment slots from GameResources strings and sends them through SmsSender.
 * Per-carrier variants are picked by matching the device's SMS centre number. A sent flag is kept
 * per slot in a RecordStore: close reloads these flags, while flush and appendValue write them.
 * The slot arrays exist only if SmsSender.isSupported() held at construction; otherwise a slot's
 * setup fails and it stays disabled.
 */
package com.jalrorel.game.majesty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SmsConfig implements KeyValueStore
{
	private String[] smsNumbers;
	private String[] smsMessages;
	private String[] smscArray;
	private String[] suffixArray;
	private boolean[][] savedBooleans;
	private boolean[] smsFlags = new boolean[2];

	/**
	 * Returns the index of the first '|'-separated code that prefixes the centre number, or -1.
	 * The number comes from the system property when key is null, and a leading '+' is dropped.
	 * Example: +4412345 against 33|44 gives 1.
	 */
	private static int matchSmsc(String codes, String key)
	{
		String smscNum;
		int idx = -1;

		if (key == null)
		{
			smscNum = System.getProperty("wireless.messaging.sms.smsc");
			if (smscNum == null)
				return -1;
		}
		else
			smscNum = GameResources.getString(key);

		if (smscNum.startsWith("+"))
			smscNum = smscNum.substring(1);

		String[] parts = GameResources.splitString(codes, '|');

		for (int i = 0; i < parts.length; i++)
		{
			if (smscNum.startsWith(parts[i]))
				return i;
		}

		return idx;
	}

	/**
	 * -1 keeps the whole string. A list with too few parts throws, which putValue catches by
	 * disabling the slot.
	 */
	private static String pickPart(String str, int idx)
	{
		if (idx == -1)
			return str;

		String[] parts = GameResources.splitString(str, '|');

		return parts[idx];
	}

	@Override
	public void close()
	{
		loadState();
	}

	/**
	 * keys[0] enables the slot with "1", keys[1] holds carrier codes, and keys[2] to keys[4] hold
	 * the message, number and suffix.
	 */
	@Override
	public void putValue(int idx, Object data)
	{
		Object[] vals = (Object[])data;

		String[] keys = (String[])vals[0];
		boolean isCsConfig = ((Boolean)vals[1]).booleanValue();
		String[] valuesToLoad = (String[])vals[2];

		// Each name is resolved through GameResources and then read from the manifest. A value
		// found there replaces the string under keys[i+2].
		if ((isCsConfig & valuesToLoad != null))
		{
			for (int i = 0; i < valuesToLoad.length; i++)
			{
				String value = GameResources.getString(valuesToLoad[i]);
				value = Main.instance.getManifestValue(value);

				if (value != null)
					GameResources.strings.put(keys[i + 2], value);
			}
		}
		try
		{
			smsFlags[idx] = GameResources.getString(keys[0]).equals("1");

			if (smsFlags[idx])
			{
				smscArray[idx] = GameResources.getString(keys[1]);
				smsMessages[idx] = GameResources.getString(keys[2]);
				smsNumbers[idx] = GameResources.getString(keys[3]);
				suffixArray[idx] = GameResources.getString(keys[4]);

				// An empty message, number or suffix disables the slot.
				if (smsMessages[idx].equals("") || smsNumbers[idx].equals("") || suffixArray[idx].equals(""))
				{
					smsFlags[idx] = false;
					return;
				}

				// "0" turns off carrier matching; otherwise an unmatched centre disables the slot.
				if (!smscArray[idx].equals("0"))
				{
					int smscId = matchSmsc(smscArray[idx], null);

					if (smscId == -1)
					{
						smsFlags[idx] = false;
						return;
					}

					smsMessages[idx] = pickPart(smsMessages[idx], smscId);
					smsNumbers[idx] = pickPart(smsNumbers[idx], smscId);
					suffixArray[idx] = pickPart(suffixArray[idx], smscId);
				}

				String suffix = Main.instance.getManifestValue("HC-MP-suffix");
				if (suffix != null)
					suffixArray[idx] = suffixArray[idx] + " " + suffix;
			}

		}
		catch (Exception e)
		{
			// Any failure, such as the arrays being absent, leaves the slot disabled.
			if (smsFlags != null)
			{
				if ((idx >= 0) && (idx < smsFlags.length))
					smsFlags[idx] = false;
			}
		}
	}

	@Override
	public void addValue(Object data)
	{
	}

	@Override
	public boolean hasKey(int idx)
	{
		return smsFlags[idx];
	}

	/**
	 * Sends the suffix, plus the "suffix" preference if set, to the slot's number. It returns 0
	 * and marks the slot sent on success, or 1 otherwise, and saves the flags either way.
	 */
	@Override
	public int appendValue(int id, Object key)
	{
		String text = suffixArray[id];
		String phone = GameBootstrap.getPref("suffix");

		if (phone != null)
			text = text + phone;

		int res;

		if (SmsSender.sendSms(smsNumbers[id], text))
		{
			savedBooleans[id][0] = true;
			res = 0;
		}
		else
		{
			res = 1;
		}

		saveState();

		return res;
	}

	@Override
	public String getString(int idx)
	{
		return smsMessages[idx];
	}

	@Override
	public void flush()
	{
		saveState();
	}

	@Override
	public void clear()
	{
	}

	/**
	 * Only reports the saved sent flag; nothing is stored.
	 */
	@Override
	public boolean putIfAbsent(int idx, Object data)
	{
		return savedBooleans[idx][0];
	}

	@Override
	public String getId()
	{
		return null;
	}

	public void saveState()
	{
		DataOutputStream out = null;
		ByteArrayOutputStream bOut = null;
		RecordStore rs = null;

		try
		{
			bOut = new ByteArrayOutputStream();
			out = new DataOutputStream(bOut);
			// The format is a short slot count followed by each slot's booleans. Errors are
			// ignored, and each close is tried on its own.
			out.writeShort(savedBooleans.length);

			for (int i = 0; i < savedBooleans.length; i++)
				RandomUtil.writeBooleans(out, savedBooleans[i]);

			rs = RecordStore.open("puhl1n", true);
			byte[] data = bOut.toByteArray();

			// Record 1 is overwritten once it exists; otherwise it is added.
			if (rs.getNumRecords() != 0)
				rs.setRecord(1, data, 0, data.length);
			else
				rs.addRecord(data, 0, data.length);

		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				out.close();
			}
			catch (Exception e) {}

			try
			{
				bOut.close();
			}
			catch (Exception e) {}

			try
			{
				rs.close();
			}
			catch (Exception e) {}
		}
	}

	public void loadState()
	{
		RecordStore rs = null;
		ByteArrayInputStream bIn = null;
		DataInputStream in = null;

		try
		{
			rs = RecordStore.open("puhl1n", true);
			bIn = new ByteArrayInputStream(rs.readRecord(1));
			in = new DataInputStream(bIn);
			// A missing record or a count above the slots stops reading quietly and leaves the
			// remaining flags as they were.
			short count = in.readShort();

			for (int i = 0; i < count; i++)
				RandomUtil.readBooleans(in, savedBooleans[i]);

		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception e) {}

			try
			{
				bIn.close();
			}
			catch (Exception e) {}

			try
			{
				rs.close();
			}
			catch (Exception e) {}
		}
	}

	public SmsConfig()
	{
		for (int i = 0; i < 2; i++)
			smsFlags[i] = false;

		if (SmsSender.isSupported())
		{
			smsNumbers = new String[2];
			smsMessages = new String[2];
			smscArray = new String[2];
			suffixArray = new String[2];
			savedBooleans = new boolean[2][1];
		}
	}
}
