/*
 * Answers each access check through GameBootstrap.queryCode with SaveStorage.handle.
 */
package com.jalrorel.game.majesty;

class ImeiStatusChecker implements AccessPolicy {

   @Override
   public int check(String s) {
      return GameBootstrap.queryCode(SaveStorage.handle, s);
   }
}
