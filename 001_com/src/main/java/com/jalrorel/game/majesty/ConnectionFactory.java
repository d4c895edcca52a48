package com.jalrorel.game.majesty;

/**
 * Returns a ConnectionHandle for the given name.
 */
public interface ConnectionFactory {

    ConnectionHandle open(String name);
}
