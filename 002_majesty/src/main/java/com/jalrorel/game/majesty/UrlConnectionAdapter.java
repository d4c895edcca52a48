package com.jalrorel.game.majesty;

import java.net.URLConnection;

class UrlConnectionAdapter extends UrlStreamConnection implements SizedStream {

    protected UrlConnectionAdapter(URLConnection con) {
        super(con);
    }

    /**
     * Returns -1 when the server does not report a length.
     */
    @Override
    public long getLength() {
        return (long) connection.getContentLength();
    }
}
