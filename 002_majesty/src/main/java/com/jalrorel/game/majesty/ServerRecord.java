/*
 * Parses a server response of the form fields:payload. The part before the first colon holds at
 * least six '|'-separated fields: user id, level, name, token, host and timestamp. toString writes
 * those six fields back without the payload.
 */
package com.jalrorel.game.majesty;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.regex.Pattern;

class ServerRecord {
    public int userId;
    public int level;
    public String name;
    public String token;
    public String host;
    public long timestamp;
    public String payload;

    ServerRecord() {
    }

    /**
     * Only the first two colon segments are read, so any text after a second colon is lost. A
     * missing segment throws "Blank response.", and fewer than six fields also throws. A
     * non-numeric id, level or timestamp raises NumberFormatException.
     */
    public static ServerRecord parse(String string) {
        TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(string);
        Iterator<String> iterator = splitter.iterator();
        if (iterator.hasNext()) {
            String tSegment = iterator.next();
            String tPayload = iterator.hasNext() ? iterator.next() : "";
            // Pattern.quote is needed because TextUtils.split takes a regex, where a bare | would
            // match the empty string.
            String[] fields = TextUtils.split(tSegment, Pattern.quote("|"));
            if (fields.length < 6) {
                throw new IllegalArgumentException("Wrong number of fields.");
            }
            ServerRecord tServerRecord = new ServerRecord();
            tServerRecord.payload = (tPayload);
            tServerRecord.userId = (Integer.parseInt(fields[0]));
            tServerRecord.level = (Integer.parseInt(fields[1]));
            tServerRecord.name = fields[2];
            tServerRecord.token = fields[3];
            tServerRecord.host = fields[4];
            tServerRecord.timestamp = Long.parseLong(fields[5]);
            return tServerRecord;
        }
        throw new IllegalArgumentException("Blank response.");
    }

    @Override
    public String toString() {
        return TextUtils.join("|", new Object[]{this.userId, this.level, this.name, this.token, this.host, this.timestamp});
    }
}
