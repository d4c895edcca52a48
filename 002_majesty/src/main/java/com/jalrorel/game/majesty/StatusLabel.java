/*
 * Label that also carries an OrderedMap of stats, which starts out empty.
 */
package com.jalrorel.game.majesty;

public class StatusLabel extends Label {
    public OrderedMap stats = new OrderedMap();

    public StatusLabel(int firstValue, int secondValue, String text) {
        super(firstValue, secondValue, text);
    }
}
