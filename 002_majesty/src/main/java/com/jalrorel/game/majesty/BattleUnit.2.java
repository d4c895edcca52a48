package com.jalrorel.game.majesty;

public class BattleUnit extends MapObject {
	public static String label = "";
	int attackRange2;
	int idleTicks;
	public int attackStat;
	public int defenseStat;
	int blockChance;
	public int[] path;
	public int pathIndex;
	int chaseRange;
	public int deaths;
	public MapObject[] attackers;
	int hitCounter;
	int animPhase;
	public int hitStreak;
	int lastCount;
	public int bestDist = -1;
	public int boundaryTopMax;
	public int boundaryBottomMax;
	ListNode behavior;
	public int armor;
	public int idleTicks2;
	public int attackRange;
	int animId2 = -1;
	int memorySize = 0;
	public int boundaryTop = -1;
	public int boundaryBottom = -1;
	int facing2;
	public MapObject target;
	public int attackX;
	public BattleUnit guardUnit;
	public int blockedFlagC, blockedFlagD;
	int healTarget, homeX;
	Animation mainSprite;
	Animation activeItem;
	Animation attackEffect;
	Animation deathEffect;
	Animation idleEffect;
	Animation auraSprite;
	Animation deathAnim;

	@Override
	public void render(AbstractGraphics g) {

		// The shared group is drawn only by the unit registered in actors[animId2], so it is drawn
		// once per group.
		if (animId2 != -1 && World.actors[animId2] == this) {
			World.renderGroup(g, animId2, mapX-World.cameraX2, mapY-World.cameraY);
		}

		// With flag 0x20, only the location overlay is drawn and every later layer is skipped.
		if (animId2 != -1 && (flags & 0x20) != 0) {
			World.renderLocations(g, animId2, mapX-World.cameraX2, mapY-World.cameraY);
			return;
		}

		if (phase == 2 && (flags & 0x2010) != 0) {
			World.auraEffect.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (activeItem != null && type != 244) {
			activeItem.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (auraSprite != null) {
			auraSprite.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (attackEffect != null) {
			attackEffect.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (deathAnim != null) {
			deathAnim.draw(g, mapX-World.cameraX2, mapY-World.cameraY+(BasePanel.emptyValue>>1));
		}

		super.render(g);

		if (deathEffect != null && state!=6 && state!=11) {
			deathEffect.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (type == 35 && World.cooldownActive && speedFactor == 3) {
			World.auraEffectB.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		// lastAttackTick is a countdown shown above the unit. -1 means none; die() sets that and
		// removes the unit from the pending list.
		if ( lastAttackTick >= 0 ) {
			World.hintEffect.draw(g, mapX-World.cameraX2, (mapY+BasePanel.screenInfo)-World.cameraY );
			Fonts.textFont.drawString(g, String.valueOf(lastAttackTick), mapX-World.cameraX2,
					World.hintEffect.offsetY + (mapY + BasePanel.screenInfo) - World.cameraY, 33);
		}

		if ((phase == 1 || phase == 2 || phase == 4 || phase == 5 || phase == 3)
				&& state != 11
				&& state != 6
				&& armorBonus > 0
				&& (state & 0xff) != 12
				&& type != 51
				&& type != 52
				&& type != 53
				&& (World.tileFlags[tileX][tileY] & 1) != 0
			)
		{
			UnitAnimator.drawUnitBar(g, this);
			// progress bar for the current action
			switch (state & 0xFF00) {
				case 256:
				case 512:
				case 768:
				case 1024:
					if (boundaryTopMax > 0) {
						// Bar width is progress scaled to 50 px. For example, 30 of 120 gives 12
						// px. The 51x4 outline sits one pixel outside the fill.
						int prog = (boundaryTop * 50 / boundaryTopMax);
						g.setColor(0);
						g.drawRect( (mapX - World.cameraX2) - (50 >> 1) - 1, (mapY - World.cameraY) + BasePanel.screenInfo - 2, 51, 4);
						g.setColor(22015);
						g.fillRect( (mapX - World.cameraX2) - (50 >> 1), (mapY - World.cameraY) + BasePanel.screenInfo - 1, prog, 3);
					}
					break;
				case 4096:
				case 4352:
				case 4608:
				case 4864:
				case 5120:
				case 5376:
				case 5632:
				case 5888:
				case 6144:
				case 6400:
					if (boundaryBottom > 0) {
						int prog = (boundaryBottom * 50 / boundaryBottomMax);
						g.setColor(0);
						g.drawRect((mapX - World.cameraX2) - (50 >> 1) - 1, (mapY - World.cameraY) + BasePanel.screenInfo - 2, 51, 4);
						g.setColor(22015);
						g.fillRect((mapX - World.cameraX2) - (50 >> 1), (mapY - World.cameraY) + BasePanel.screenInfo - 1, prog, 3);
					}
					break;
				default:
					break;
			}
		}

		if (state == 11 && (phase == 3 || phase == 5)) {
			if (mainSprite != null) {
				mainSprite.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
			}
		} else if (mainSprite != null && state!=11) {
			mainSprite.draw(g, mapX-World.cameraX2, mapY-World.cameraY+BasePanel.screenInfo);
		}

		if (idleEffect != null && state!=11 && state!=12) {
			idleEffect.draw(g, mapX - World.cameraX2, mapY - World.cameraY - (BasePanel.emptyValue >> 2));
		}

		if ( Fonts.currentStage == 22 && LoadingScreen.screenMode == 13 ) {
			if (LoadingScreen.currentCard == this && World.lastPhase != 6) {
				World.hintEffectB.draw(g, mapX - World.cameraX2, (mapY + BasePanel.screenInfo) - World.cameraY);
			}
		}

		if (type == 32 && (state & 0xff) != 12) {
			if ((state & 0xff) == 18 || ((state & 0xff) == 15)) {
				World.sceneState = 0;
			} else {
				if (World.sceneFrames == 0) {
					// sceneFrames holds four counts per animation frame, because the drawn frame
					// is sceneState>>2. For example, 6 frames give 24 counts and frame indexes 0
					// to 5.
					World.sceneFrames = (Animation.getFrameCount(AnimIds.statusAnim)) << 2;
				}
				Animation.drawFrame(g, mapX - World.cameraX2, mapY - World.cameraY, AnimIds.statusAnim, (World.sceneState >> 2));
				if (behavior.getItem() == null && (World.tileFlags[respawnX][respawnY] & 2) == 0) {
					World.sceneState --;
				} else {
					World.sceneState ++;
				}
				// The counter steps up or down each render and is clamped to [0, sceneFrames-1].
				if (World.sceneState < 0) {
					World.sceneState = 0;
				}

				if (World.sceneState >= World.sceneFrames) {
					World.sceneState = World.sceneFrames - 1;
				}
			}
		}

		boolean drawArrows =
				((state & 0xff) == 19 && bestDist != -1)
						|| (state & 0xff) == 16;
		if (
				damageBonus < armorBonus
						&& (phase == 5
						|| phase == 3 && drawArrows
						|| type == 28
						|| type == 29
						|| type == 27
						|| type == 241
				)
						&& ((state & 0xff) != 12)
				) {
			// Each entry is {dx, dy, kind}. Kinds 0 to 8 pick an arrow sprite, and any other kind
			// is not drawn.
			int[][] trapArrows = GameResources.getFrameData(type, speedFactor, BasePanel.controller);
			if (trapArrows != null) {
				for (int i = 0; i < trapArrows.length; i++) {
					Animation workingAnim;
					switch (trapArrows[i][2]) {
						case 0: {
							workingAnim = World.buttonLeft;
							break;
						}
						case 1: {
							workingAnim = World.buttonLeftAlt;
							break;
						}
						case 2: {
							workingAnim = World.buttonLeftBack;
							break;
						}
						case 3: {
							workingAnim = World.buttonRight;
							break;
						}
						case 4: {
							workingAnim = World.buttonRightAlt;
							break;
						}
						case 5: {
							workingAnim = World.buttonRightBack;
							break;
						}
						case 6: {
							workingAnim = World.buttonUp;
							break;
						}
						case 7: {
							workingAnim = World.buttonUpAlt;
							break;
						}
						case 8: {
							workingAnim = World.buttonUpBack;
							break;
						}
						default: {
							workingAnim = null;
							break;
						}
					}

					if (workingAnim != null) {
						workingAnim.draw(g, mapX - World.cameraX2 + trapArrows[i][0], mapY - World.cameraY + trapArrows[i][1]);
					}

				}
			}
		}

		if (animId2 != -1 && World.actors[animId2] == this) {
			World.renderLocations(g, animId2, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (phase == 1) {
			Fonts.textFont.drawString(g,GameResources.getName(type, hitCounter)+" ("+String.valueOf(speedFactor)+")", mapX-World.cameraX2,
										BasePanel.emptyValue + (mapY - World.cameraY + BasePanel.screenInfo),
										17);
		}

		if ( phase == 3
				&& ( (state & 0xff) == 14 || (state & 0xff) == 15)  ) {
			if (KingdomMenu.isSpecialBuilding(this.type)) {
				World.buttonDown.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
			} else {
				World.buttonDownAlt.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
			}
		}

		if (type == 244 && World.goalCapacity > 0) {
			activeItem.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}
	}

	public void tickSprite(Animation anim) {
		if (anim != null && anim.isActive() && anim.isVisible()) {
			anim.nextFrame();
			// A sprite is hidden only after it has ended on a frame change, so its last frame is
			// still shown once.
			if (anim.isEnded() && anim.frameChanged) {
				anim.setVisible(false);
			}
		}
	}

	public void refreshSprite(boolean usePower) {
		if (path == null || path.length == 0) {
			return;
		}

		if (type == 81) {
			// memorySize changes only while flagActive is set. It becomes 0 for the listed
			// controllers; all other controllers get the difficulty-scaled value.
			if (((BasePanel.controller == 7 || BasePanel.controller == 8 || BasePanel.controller == 9)
					|| (BasePanel.controller == 14
					|| BasePanel.controller == 1
					|| BasePanel.controller == 2)) && BasePanel.flagActive) {
				memorySize = 0;
			} else if (BasePanel.flagActive) {
				memorySize = UnitAnimator.scaleByDifficulty(0x0800);
			}
		} else if (type == 87) {
			if (((BasePanel.controller == 3 || BasePanel.controller == 4) || (BasePanel.controller == 10 || BasePanel.controller == 11)) && BasePanel.flagActive) {
				memorySize = 0;
			} else if (BasePanel.flagActive) {
				memorySize = UnitAnimator.scaleByDifficulty(0x0800);
			}
		}

		// Flag 524288 holds the stepMove result. When it is false, the current tile is released
		// and (homeX, healTarget) is occupied instead.
		setFlag(524288, stepMove(this));
		if (blockedFlagC != -1 && blockedFlagD != -1) {
			World.setCellFlag(blockedFlagC, blockedFlagD, 0);
		}
		if ( !hasFlag(524288) ) {
			World.setCellFlag(tileX, tileY, 0);
			World.setCellFlag(homeX, healTarget, 1);
		} else {
			World.setCellFlag(tileX, tileY, 1);
			if(usePower && attackRange > 0 && combatType == 1) {
				UnitAnimator.markBorderFlags(tileX, tileY, attackRange, facing2);
			}
		}
	}

	public void updateBehavior(boolean usePower, int leaderDistance) {

		// Movement is processed only on frame timer value 5.
		if (this.frameTimer != 5) {
			return;
		}
		boolean flag = false;
		if ((hasFlag(1024) || hasFlag(4096)) && (path != null && path.length != 0)) {
			// Once the unit has been idle for 600 ticks, leaderDistance 9999 disables re-pathing.
			// Otherwise re-pathing is attempted on every tenth increment of deaths.
			if ( leaderDistance != 9999 && idleTicks2 >= 600) {
				setFlag(524288, false);
				deaths ++;
				if ((deaths % 10) == 0) {
					// The old position is saved first, because followPath moves the unit and both
					// the departure and arrival events need coordinates.
					int oldMapX = mapX;
					int oldMapY = mapY;
					short oldTileX = tileX;
					short oldTileY = tileY;
					flag = UnitAnimator.followPath(this, leaderDistance, hasFlag(4096));

					if (flag) {
						if ( ! World.cooldownLocked && combatType == 1 ) {
							UnitAnimator.revealArea(tileX, tileY, attackRange);
						}

						World.spawnEventAt(oldMapX, oldMapY, oldTileX, oldTileY, null, 21);
						World.spawnEventAt(mapX, mapY, tileX, tileY, null, 22);
					}

				}
			}
		}
		if (!flag) {
			if (homeX != -1 && healTarget != -1) {
				// The next cell must lie strictly inside the map, away from the border row and
				// column. Otherwise the path is dropped and the reservation is reset to -1.
				if (homeX > 0 && healTarget > 0 && homeX < World.mapWidth - 1 && healTarget < World.mapHeight - 1) {
					refreshSprite(usePower);
				} else {
					// left the map area
					clearPath();
					if (this.phase == 1) {

                        if (home != null && (home.state & 0xff) == 7) {
                            UnitAnimator.changeAction(this, 6);
                        } else {
                            UnitAnimator.changeAction(this, 24);
                        }
                    } else if (this.phase == 2) {
						UnitAnimator.setPhase(this, 1);
						UnitAnimator.setIdleAnim(this);
					} else if (type == 15) {
                        if (home != null && (home.state & 0xff) == 7) {
                            UnitAnimator.setState(this, 6);
                        } else {
                            UnitAnimator.setState(this, 1);
                            UnitAnimator.setIdleAnim(this);
                        }
                    } else if (type == 10) {
                        if (home != null && (home.state & 0xff) == 7) {
                            UnitAnimator.changeState(this, 6);
                        } else {
                            UnitAnimator.changeState(this, 1);
                            UnitAnimator.setIdleAnim(this);
                        }
                    }
					setFlag(524288, true);
					healTarget = -1;
					homeX = -1;
				}

			} else {
				refreshSprite(usePower);
			}
		}
	}

	public boolean die(int attackerMaxHp, BattleUnit enemy) {

		if (this.phase == 1 && this.combatType == 1) {
			// This tests hitStreak - 1, the same value the decrement below produces. The death
			// message is posted only when this death will not be undone.
			if (type != 8 || home == null || hitStreak - 1 < 0) {
				Main.addMessage(GameResources.getName(type, hitCounter) + " (" +KingdomMenu.getHeaderKey(type) + ") " + GameResources.getString("deadHero"), true);
			}
			Dialogs.addMonsterProgress(1);
		} else if (this.phase == 2 && this.combatType != 1) {
			Dialogs.addAchProgress(type,1);
		}
		addBonus(this);
		Fonts.removeUnit(this);
		setFlag(524288, true);
		energy = 0;
		lastMoveX = 0;
		lastMoveY = 0;
		if (type == 30) {
			World.deferredList.removeItem(this);
		}
		// The leader keeps a per-layer count in lastMoveX (layer 1) and lastMoveY (layer 2). Each
		// count is clamped so it never goes below 0.
		if (leader != null) {
			if (layer == 1) {
				leader.lastMoveX --;
			}
			if (leader.lastMoveX <  0) {
				leader.lastMoveX = 0;
			}
			if (layer == 2) {
				leader.lastMoveY --;
			}
			if (leader.lastMoveY < 0) {
				leader.lastMoveY = 0;
			}
		}

		if (type == 10) {
			attackRange2 = 0;
			if (target != null) {
				target.energy = 0;
			}
		}
		damageBonus = 0;
		releaseAnims();

		{
			// In battle mode 14, the nearest valid type 29 within 7 tiles on both axes switches to
			// combat type 1 and loses its leader.
			if (World.battleMode == 14 && type == 249) {
				ListNode list = new ListNode();
				for ( ListNode currList = World.activeList ; currList != null ; currList = currList.getNext() ) {
					MapObject currItem = currList.getItem();
					if (!UnitAnimator.isInvalidTarget(currItem)) {
						if (currItem.type == 29) {
							list.addItem(currItem);
						}
					}
				}
				if (list != null) {
					if (list.size() > 0) {
						MapObject candidate = UnitAnimator.sortByDistance(list, this)[0];
						if (Math.abs(tileX - candidate.tileX) <= 7) {
							if (Math.abs(tileY - candidate.tileY) <= 7) {
								candidate.combatType = 1;
								candidate.leader = null;
								World.bonusCount ++;
							}
						}
					}
				}
			}
			if (World.battleMode == 16 && type == 241) {
				World.reserveCount --;
				if (World.reserveCount < 0) {
					World.reserveCount = 0;
				}
			}
		}
		UnitAnimator.distributeXp(this, 10, -1);

		if (lastAttackTick >= 0) {
			lastAttackTick = -1;
			World.pendingList.removeItem(this);
		}
		// A type 8 unit with a home uses up hitStreak. While it stays >= 0, the unit goes to state
		// 11 and die() returns false, skipping the cell release and reference cleanup below.
		if ( type == 8 && home != null ) {
			hitStreak --;
			if (hitStreak >= 0) {
				state = 11;
				World.spawnEventFor(this, null, 2);
				return false;
			}
		}
		// This releases the cell reserved at (homeX, healTarget). It happens only after the revive
		// check above, so a revived unit keeps its reservation.
		World.setCellFlag(homeX, healTarget, 0);

		hitFlags = 0;
		UnitAnimator.selectAnimation(this);
		animation.setLooping(true);

		if (leader != null) {
			leader.sourceUnit = null;
		}
		if ( leader != null && (leader.type == 8 || leader.type == 236) && leader.leader == this) {
			leader.leader = null;
		}

		// Every active object's leader and sourceUnit links to this unit are cleared, so no object
		// keeps pointing at the dead unit.
		for ( ListNode currList = World.activeList ; currList != null ; currList = currList.getNext() ) {
			MapObject currItem = currList.getItem();
			if ( currItem != null ){
				if (this == currItem.leader) {
					currItem.leader = null;
				}
				if (this == currItem.sourceUnit) {
					currItem.sourceUnit = null;
				}
			}
		}
		sourceUnit = null;
		leader = null;
		guardUnit = null;
		attackers = null;

		if (type == 84 && carriedItem != null) {
			carriedItem.carriedItem = null;
		}
		if ( carriedItem != null && type == 9) {
			carriedItem.die(attackerMaxHp, null);
		}
		carriedItem = null;

		// The tile flag is cleared only when the weapon has no bitmap entry. Type 95 never clears
		// it.
		int weapon = UnitAnimator.getWeaponIdLevel1(type);
		int[] array = (int[]) GameResources.intData.get("bitmap" + weapon);
		if (array == null) {
			if (type != 95) {
				World.setCellFlag(tileX, tileY, 0);
			}
		}

		// remove the matching linked object around this one
		if (type == 54 || type == 55 || type == 56  || type == 57) {
			// This scans a clipped radius of 15 around the tile. Each break leaves only the
			// current cell's list, so matching objects in other cells are removed too.
			UnitAnimator.setClipBounds(tileX, tileY, 15, World.airObjects.length, World.airObjects[0].length);
			int sx = UnitAnimator.bounds[0];
			int sy = UnitAnimator.bounds[1];
			int ex = UnitAnimator.bounds[2];
			int ey = UnitAnimator.bounds[3];
			for ( int x = sx; x <= ex; x++ ) {
				for (int y = sy; y <= ey; y++) {

					ListNode airCell = World.airObjects[x][y];
					while (airCell != null) {
						MapObject currItem = airCell.getItem();
						if (currItem != null) {
							if (currItem.type == 59 && type == 54) {
								World.fastMode = false;
								currItem.remove();
								break;
							}
							if (currItem.type == 60 && type == 55) {
								World.hideMenu = false;
								currItem.remove();
								break;
							}
							if (currItem.type == 61 && type == 56) {
								World.hideTimer = false;
								currItem.remove();
								break;
							}
							if (currItem.type == 62 && type == 57) {
								World.hideStatus = false;
								currItem.remove();
								break;
							}
						}
						airCell = airCell.getNext();
					}
				}
			}
		}

		return true;
	}

	public boolean takeHit(int attackerMaxHp, BattleUnit enemy, int attackP) {

		if (
			(state & 0xFF) == 11
			|| (state & 0xFF) == 12
		) {
			return false;
		}
		boolean rollStatus = false;
		setFlag(1048576, true);
		sourceUnit = enemy;

		if ((flags & 0x1000) != 0 || (flags & 0x20) != 0) return false;

		int enemyHit = (enemy != null) ? enemy.chaseRange : 0;

		int hitBonus = 100;

		// hitBonus is the top of the random roll. Battle mode 17 always keeps 100. Otherwise
		// difficulty 2 gives 45 and difficulty 1 gives 65, or 65 and 85 in battle mode 10.
		if ( World.battleMode != 17 ) {
			if ( Fonts.difficulty == 2 ) {
				hitBonus = ( (World.battleMode == 10) ? 65 : 45 );
			} else if ( Fonts.difficulty == 1 ) {
				hitBonus = ( (World.battleMode == 10) ? 85 : 65 );
			} else if ( Fonts.difficulty == 0 ) {
				hitBonus = 100;
			}

		}

		// hit roll against the block chance
		if ((
				(Main.randomInRange(1, hitBonus)) + (attackerMaxHp * 5)
                        + enemyHit
				)
				>
				(this.blockChance + 20) ) {

			// Damage is a quarter of enemyHit plus attackP minus defense, clamped at 0. For
			// example, 40>>2 + 10 - 12 = 8.
			int damage = (enemyHit >> 2) + attackP - this.defenseStat;

			if (damage < 0) {
				damage = 0;
			}

			damageBonus -= damage;

			rollStatus = damageBonus > 0;
			UnitAnimator.startBossPhase(enemy, this);


			// When the attacker is type 84 carrying a living type 9, it earns ticks even in phase
			// 2, and they are credited to the carried unit.
			if (enemy != null && (damage > 0 && enemy.phase != 3 && enemy.phase != 2
					|| enemy.phase == 2 && enemy.type == 84 && enemy.carriedItem != null && enemy.carriedItem.type == 9
					&& enemy.carriedItem.state != 6 && enemy.carriedItem.state != 11
				)
			) {
				int xpForKill = scaleDamage(damage);
				if (enemy.type == 84) {
					UnitAnimator.addTicks(enemy.carriedItem, xpForKill);
				} else {
					UnitAnimator.addTicks(enemy, xpForKill);
				}
			}

			// Health is clamped at 0 before die(). The attacker's phase is passed as
			// attackerMaxHp, or -1 when there is no attacker.
			if (damageBonus <= 0) {
				damageBonus = 0;
				if (enemy != null) {
					die(enemy.phase, null);
				} else {
					die(-1, null);
				}
			}
			return (rollStatus);

		} else {
			return false;
		}
	}

}
