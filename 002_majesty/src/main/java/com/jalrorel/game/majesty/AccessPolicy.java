package com.jalrorel.game.majesty;

/**
 * Asks the purchase backend for the product behind an alias (GameDataStore.appendValue). The
 * answer is the backend's code: 1 or 2 refuse the request, 3 means it was sent.
 */
interface AccessPolicy
{
	int check(String alias);
}
