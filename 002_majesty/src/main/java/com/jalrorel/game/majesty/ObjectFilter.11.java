package com.jalrorel.game.majesty;

// Unit AI helpers: choosing buildings to visit, walk animations, sprite and armor lookups.
public class ObjectFilter implements AnimationHolder {
	public static int[] primaryTable;
	public static int[] secondaryTable;
	public static int[] smallBuffer = new int[4];

	/**
	 * Always sets state 11 and frameTimer 22. The animation changes only for speedFactor 2 or 3
	 * with facing2 0 to 7; otherwise it is kept.
	 */
	public static void applyAnimation(Unit unit) {
		unit.state = 11;
		unit.frameTimer = 22;
		switch( unit.facing2) {
		case 0: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR0_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR0_SPEED2);
			}
			break;
		}
		case 1: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR1_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR1_SPEED2);
			}
			break;
		}
		case 2: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR2_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR2_SPEED2);
			}
			break;
		}
		case 3: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR3_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR3_SPEED2);
			}
			break;
		}
		case 4: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR4_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR4_SPEED2);
			}
			break;
		}
		case 5: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR5_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR5_SPEED2);
			}
			break;
		}
		case 6: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR6_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR6_SPEED2);
			}
			break;
		}
		case 7: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR7_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.resolveAnim( unit.animation, AnimIds.ANIM_DIR7_SPEED2);
			}
			break;
		}
		default: {
		}
		}
	}

	public static void depositResources(Unit unit) {
		// Splits the accumulated cooldownTicks: 40% (rounded down) goes to unit.base, the rest to
		// energy2, then the pool is cleared. Example: 55 gives 22 to the base and 33 to energy2.
		int n = unit.cooldownTicks * 40 / 100;
		unit.base.cooldownTicks += n;
		unit.energy2 += unit.cooldownTicks - n;
		unit.cooldownTicks = 0;
	}

	/**
	 * Returns 0 if nothing is picked, 1 for an affordable level, 2 for a target level; unit.target
	 * is set only on a nonzero result. Types 7, 8 and 9 never pick.
	 */
	public static int selectRangedAttack(Unit unit) {
		if( World.towerList.size() == 0) {
			return 0;
		}
		if( unit.type == 8 || unit.type == 9 || unit.type == 7) {
			return 0;
		}
		// The list is reordered in place, nearest first, so closer towers get the first roll. Only
		// type 35 with state low byte 7 qualifies.
		World.towerList.setItems( sortByDistance( World.towerList, unit)  );
		for( ListNode item_ = World.towerList; item_ != null; item_ = item_.getNext()) {
			Unit i = (Unit)item_.getItem();
			if( i == null) {
				continue;
			}
			if( i.type != 35 || (i.state & 255) != 7) {
				continue;
			}
			int dist = Math.abs(unit.tileX - i.tileX) + Math.abs( unit.tileY - i.tileY);
			int chance = 0;
			// Chance falls off with Manhattan distance: full up to 20, 70% up to 50, half up to
			// 70, 30% up to 100, 20% beyond. Example: regenRate 60 gives 60, 42, 30, 18, 12.
			if( dist<=20) {
				chance = unit.regenRate;
			} else if( dist>20 && dist<=50) {
				chance = unit.regenRate - 30*unit.regenRate/100;
			} else if( dist>50 && dist<=70) {
				chance = unit.regenRate>>1;
			} else if( dist>70 && dist<=100) {
				chance = 30*unit.regenRate/100;
			} else if( dist>100) {
				chance = 20*unit.regenRate/100;
			}
			int r = Main.randomNonNegative(100);
			if( r <= chance) {
				// try both options in random order
				r = Main.randomNonNegative(100);
				if( r <= 50) {
					if( ObjectFilter.getAffordableLevel( unit, i) != -1) {
						unit.target = i;
						return 1;
					}
					if( ObjectFilter.getTargetLevel( unit, i) != -1) {
						unit.target = i;
						return 2;
					}
				} else {
					if( ObjectFilter.getTargetLevel( unit, i) != -1) {
						unit.target = i;
						return 2;
					}
					if( ObjectFilter.getAffordableLevel( unit, i) != -1) {
						unit.target = i;
						return 1;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Same distance falloff as selectRangedAttack, using blindTimer, over type 39 entries. No unit
	 * types are excluded here. Returns 1 for getPromotionLevel and 2 for
	 * getSecondaryPromotionLevel.
	 */
	public static int selectSpecialAttack(Unit unit) {
		if( World.libraryList.size() == 0) {
			return 0;
		}
		World.libraryList.setItems(  sortByDistance( World.libraryList, unit)  );
		for( ListNode item_ = World.libraryList; item_ != null; item_ = item_.getNext()) {
			Unit i = (Unit)item_.getItem();
			if( i == null) {
				continue;
			}
			if( i.type != 39 || (i.state & 255) != 7) {
				continue;
			}
			int dist = Math.abs(unit.tileX - i.tileX) + Math.abs( unit.tileY - i.tileY);
			int chance = 0;
			if( dist<=20) {
				chance = unit.blindTimer;
			} else if( dist>20 && dist<=50) {
				chance = unit.blindTimer - 30*unit.blindTimer/100;
			} else if( dist>50 && dist<=70) {
				chance = unit.blindTimer>>1;
			} else if( dist>70 && dist<=100) {
				chance = 30*unit.blindTimer/100;
			} else if( dist>100) {
				chance = 20*unit.blindTimer/100;
			}
			int r = Main.randomNonNegative(100);
			if( r <= chance) {
				// try both options in random order
				r = Main.randomNonNegative(100);
				if( r <= 50) {
					if( ObjectFilter.getPromotionLevel( unit, i) != -1) {
						unit.target = i;
						return 1;
					}
					if( ObjectFilter.getSecondaryPromotionLevel( unit, i) != -1) {
						unit.target = i;
						return 2;
					}
				} else {
					if( ObjectFilter.getSecondaryPromotionLevel( unit, i) != -1) {
						unit.target = i;
						return 2;
					}
					if( ObjectFilter.getPromotionLevel( unit, i) != -1) {
						unit.target = i;
						return 1;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Picks a type 37 entry with the same distance falloff, using charmTimer. Success also needs
	 * flag bit 23 clear and energy2 plus cooldownTicks of at least 200.
	 */
	public static boolean acquireTarget(Unit unit) {
		if( World.listF.size() == 0) {
			return false;
		}
		if( unit.type == 8 || unit.type == 9 || unit.type == 7) {
			return false;
		}
		World.listF.setItems(  sortByDistance( World.listF, unit)  );
		for( ListNode item_ = World.listF; item_ != null; item_ = item_.getNext()) {
			Unit i = (Unit)item_.getItem();
			if( i == null) {
				continue;
			}
			if( i.type != 37 || (i.state & 255) != 7) {
				continue;
			}
			int dist = Math.abs(unit.tileX - i.tileX) + Math.abs( unit.tileY - i.tileY);
			int chance = 0;
			if( dist<=20) {
				chance = unit.charmTimer;
			} else if( dist>20 && dist<=50) {
				chance = unit.charmTimer - 30*unit.charmTimer/100;
			} else if( dist>50 && dist<=70) {
				chance = unit.charmTimer>>1;
			} else if( dist>70 && dist<=100) {
				chance = 30*unit.charmTimer/100;
			} else if( dist>100) {
				chance = 20*unit.charmTimer/100;
			}
			int r = Main.randomNonNegative(100);
			if( r <= chance) {
				if( !unit.hasFlag( 1<<23) && unit.energy2 + unit.cooldownTicks >= 200) {
					unit.target = i;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only type 41 entries with attackCooldown of -1 count. Returns 1 for a skill bonus, 2 for a
	 * level up, 3 for an upgrade, 0 for none.
	 */
	public static int selectCombatAction(Unit unit) {
		int n;
		
		n = 0;
		if( World.guildList.size() == 0) {
			return 0;
		}
		World.guildList.setItems(  sortByDistance( World.guildList, unit)  );
		for( ListNode item_ = World.guildList; item_ != null; item_ = item_.getNext()) {
			Unit i = (Unit)item_.getItem();
			if( i == null) {
				continue;
			}
			if( i.type != 41 || i.attackCooldown != -1 || (i.state & 255) != 7) {
				continue;
			}
			int dist = Math.abs(unit.tileX - i.tileX) + Math.abs( unit.tileY - i.tileY);
			int chance = 0;
			if( dist<=20) {
				chance = unit.fearTimer;
			} else if( dist>20 && dist<=50) {
				chance = unit.fearTimer - 30*unit.fearTimer/100;
			} else if( dist>50 && dist<=70) {
				chance = unit.fearTimer>>1;
			} else if( dist>70 && dist<=100) {
				chance = 30*unit.fearTimer/100;
			} else if( dist>100) {
				chance = 20*unit.fearTimer/100;
			}
			int r = Main.randomNonNegative(100);
			if( r <= chance) {
				// the random value picks the order in which the three options are tried
				r = Main.randomNonNegative(100);
				// The three bands decide which option is tried first; each tries all three, so a
				// failure in one still falls through to the others.
				if( r <= 30) {
					n = ObjectFilter.getSkillBonus( unit, i);
					if( n > 0) {
						unit.target = i;
						return 1;
					}
					if( ObjectFilter.canLevelUp( unit, i)) {
						unit.target = i;
						return 2;
					}
					if( ObjectFilter.canUpgradeOver( unit, i)) {
						unit.target = i;
						return 3;
					}
				} else if( r > 30 && r <= 60) {
					if( ObjectFilter.canUpgradeOver( unit, i)) {
						unit.target = i;
						return 3;
					}
					n = ObjectFilter.getSkillBonus( unit, i);
					if( n > 0) {
						unit.target = i;
						return 1;
					}
					if( ObjectFilter.canLevelUp( unit, i)) {
						unit.target = i;
						return 2;
					}
				} else if( r > 60) {
					if( ObjectFilter.canLevelUp( unit, i)) {
						unit.target = i;
						return 2;
					}
					n = ObjectFilter.getSkillBonus( unit, i);
					if( n > 0) {
						unit.target = i;
						return 1;
					}
					if( ObjectFilter.canUpgradeOver( unit, i)) {
						unit.target = i;
						return 3;
					}
				}
			}
		}
		return 0;
	}

	public static int[] sortPointsByDistance(Unit unit) {
		int dist = 0;
		int x = 0;
		int y = 0;
		int j = 0;
		int n2 = World.pointCount;
		int[] arr = new int[n2];
		for( int i = 0; i < n2; ++i) {
			arr[i] = i;
		}
		// insertion sort of point indices by Manhattan distance to the unit
		for( int k = 1; k < n2; ++k) {
			x = World.pointData[arr[k] << 2];
			y = World.pointData[(arr[k] << 2) + 1];
			j = arr[k];
			dist = Math.abs(x - unit.tileX) + Math.abs(y - unit.tileY);
			int idx = k - 1;
			while( idx >= 0) {
				x = World.pointData[arr[idx] << 2];
				y = World.pointData[(arr[idx] << 2) + 1];
				int dist2 = Math.abs(x - unit.tileX) + Math.abs(y - unit.tileY);
				if( dist2 >= dist) {
					arr[idx + 1] = arr[idx]; // move right
					--idx;
					continue;
				}
				break;
			}
			arr[idx + 1] = j;
		}
		return arr;
	}

	public static void moveToNearestPoint(Unit unit) {
		int r = ObjectFilter.getPromotionLevel( unit, unit.target);
		if( r != -1) {
			// r and facing are used as 1-based indexes into STEP_DELAYS, so both must be at least
			// 1. The rotation is the delay difference between the new facing and the old one.
			rotateBy( unit, STEP_DELAYS[r-1] - STEP_DELAYS[unit.facing-1], true);
			unit.facing = (byte)r;
			// This must come after facing is updated, because the weapon id is derived from the
			// new facing.
			unit.weaponId = getWeaponId( unit.type, unit.facing);
			unit.setFlag( 1<<17, true);
		}
	}

	public static void assignNearestGoal(Unit unit) {
		int r = ObjectFilter.getAffordableLevel( unit, unit.target);
		if( r != -1) {
			// The target's affordable level is stored in ammo.
			rotateBy( unit, 200, true);
			unit.ammo = r;
		}
	}

	/**
	 * Unknown armor codes are logged and yield 1. Codes 8, 10 and 13 share the value 6.
	 */
	public static int getArmorValue(int arm) {
		switch(arm){
			default:
				Main.logMessage("!!!!!!getArmorValue armor="+arm+" not found");
				return 1;
			case 0:
				return 0;
			case 1:
				return 9;
			case 2:
				return 10;
			case 3:
				return 11;
			case 4:
				return 12;
			case 5:
				return 3;
			case 6:
				return 4;
			case 7:
				return 5;
			case 9:
				return 5;
			case 11:
				return 7;
			case 12:
				return 8;
			case 14:
				return 7;
			case 15:
				return 8;
			case 16:
				return 9;
			case 8: case 10: case 13:
				return 6;
		}
	}

	/**
	 * Returns -1 for unknown ids. Any level other than 1 or 2 selects the L3 sprite. Ids 39 and 41
	 * reuse the L1 and L2 sprites of 28 and 27.
	 */
	public static int getSpriteId(int id, int level) {
		int n = -1;
		switch( id) {
		case 11:
			n = AnimIds.SPRITE_11;
			break;
		case 12: case 247:
			n = AnimIds.SPRITE_12;
			break;
		case 13:
			n = AnimIds.SPRITE_13;
			break;
		case 14:
			n = AnimIds.SPRITE_14;
			break;
		case 27:
			n = level == 1 ? AnimIds.SPRITE_27_L1 : level == 2 ? AnimIds.SPRITE_27_L2 : AnimIds.SPRITE_27_L3;
			break;
		case 28:
			n = level == 1 ? AnimIds.SPRITE_28_L1 : level == 2 ? AnimIds.SPRITE_28_L2 : AnimIds.SPRITE_28_L3;
			break;
		case 29:
			n = AnimIds.SPRITE_29;
			break;
		case 30:
			n = AnimIds.SPRITE_30;
			break;
		case 32:
			n = level == 1 ? AnimIds.SPRITE_32_L1 : level == 2 ? AnimIds.SPRITE_32_L2 : AnimIds.SPRITE_32_L3;
			break;
		case 33:
			n = AnimIds.SPRITE_33;
			break;
		case 34:
			n = AnimIds.SPRITE_34;
			break;
		case 35:
			n = level == 1 ? AnimIds.SPRITE_35_L1 : level == 2 ? AnimIds.SPRITE_35_L2 : AnimIds.SPRITE_35_L3;
			break;
		case 36:
			n = level == 1 ? AnimIds.SPRITE_36_L1 : level == 2 ? AnimIds.SPRITE_36_L2 : AnimIds.SPRITE_36_L3;
			break;
		case 37:
			n = level == 1 ? AnimIds.SPRITE_37_L1 : level == 2 ? AnimIds.SPRITE_37_L2 : AnimIds.SPRITE_37_L3;
			break;
		case 38:
			n = AnimIds.SPRITE_38;
			break;
		case 39:
			n = level == 1 ? AnimIds.SPRITE_28_L1 : level == 2 ? AnimIds.SPRITE_28_L2 : AnimIds.SPRITE_39_L3;
			break;
		case 40: case 241:
			n = AnimIds.SPRITE_40;
			break;
		case 41:
			n = level == 1 ? AnimIds.SPRITE_27_L1 : level == 2 ? AnimIds.SPRITE_27_L2 : AnimIds.SPRITE_41_L3;
			break;
		case 42:
			n = AnimIds.SPRITE_42;
			break;
		case 43: case 244: case 245: case 246: case 250:
			n = AnimIds.SPRITE_43;
			break;
		case 44:
			n = AnimIds.SPRITE_44;
			break;
		case 45:
			n = AnimIds.SPRITE_29;
			break;
		case 46:
			n = AnimIds.SPRITE_46;
			break;
		case 47:
			n = AnimIds.SPRITE_47;
			break;
		case 48:
			// Here every level except 1 uses L2.
			n = level == 1 ? AnimIds.SPRITE_48_L1 : AnimIds.SPRITE_48_L2;
			break;
		case 49:
			n = AnimIds.SPRITE_49;
			break;
		case 50:
			n = AnimIds.SPRITE_50;
			break;
		case 51:
			n = AnimIds.SPRITE_51;
			break;
		case 52:
			n = AnimIds.SPRITE_52;
			break;
		case 53:
			n = level == 1 ? AnimIds.SPRITE_53_L1 : level == 2 ? AnimIds.SPRITE_53_L2 : AnimIds.SPRITE_53_L3;
			break;
		case 54:
			n = AnimIds.SPRITE_54;
			break;
		case 55:
			n = AnimIds.SPRITE_55;
			break;
		case 56:
			n = AnimIds.SPRITE_56;
			break;
		case 57:
			n = AnimIds.SPRITE_57;
			break;
		case 59:
			n = AnimIds.SPRITE_59;
			break;
		case 60:
			n = AnimIds.SPRITE_60;
			break;
		case 61:
			n = AnimIds.SPRITE_61;
			break;
		case 62:
			n = AnimIds.SPRITE_62;
			break;
		case 63:
			n = AnimIds.SPRITE_63;
			break;
		case 64:
			n = AnimIds.SPRITE_64;
			break;
		case 65:
			n = AnimIds.SPRITE_65;
			break;
		case 66:
			n = AnimIds.SPRITE_66;
			break;
		case 67:
			n = AnimIds.SPRITE_67;
			break;
		case 68:
			n = AnimIds.SPRITE_68;
			break;
		case 69:
			n = AnimIds.SPRITE_69;
			break;
		case 70:
			n = AnimIds.SPRITE_70;
			break;
		case 71:
			n = AnimIds.SPRITE_71;
			break;
		case 72:
			n = AnimIds.SPRITE_72;
			break;
		case 73:
			n = AnimIds.SPRITE_73;
			break;
		case 74:
			n = AnimIds.SPRITE_74;
			break;
		case 75: case 249:
			n = AnimIds.SPRITE_75;
			break;
		case 76:
			n = AnimIds.SPRITE_76;
			break;
		case 77:
			n = AnimIds.SPRITE_77;
			break;
		case 78:
			n = AnimIds.SPRITE_78;
			break;
		case 79:
			n = AnimIds.SPRITE_79;
			break;
		case 96:
			n = AnimIds.SPRITE_96;
			break;
		case 97:
			n = AnimIds.SPRITE_97;
			break;
		case 98:
			n = AnimIds.SPRITE_98;
			break;
		case 99:
			n = AnimIds.SPRITE_99;
			break;
		case 100:
			n = AnimIds.SPRITE_100;
			break;
		case 101:
			n = AnimIds.SPRITE_101;
			break;
		case 102:
			n = AnimIds.SPRITE_102;
			break;
		case 103:
			n = AnimIds.SPRITE_103;
			break;
		case 104:
			n = AnimIds.SPRITE_104;
			break;
		case 105:
			n = AnimIds.SPRITE_105;
			break;
		case 106:
			n = AnimIds.SPRITE_106;
			break;
		case 107:
			n = AnimIds.SPRITE_107;
			break;
		case 108:
			n = AnimIds.SPRITE_108;
			break;
		case 109:
			n = AnimIds.SPRITE_109;
			break;
		case 110:
			n = AnimIds.SPRITE_110;
			break;
		case 111:
			n = AnimIds.SPRITE_111;
			break;
		case 112:
			n = AnimIds.SPRITE_112;
			break;
		case 113:
			n = AnimIds.SPRITE_113;
			break;
		case 114:
			n = AnimIds.SPRITE_114;
			break;
		case 115:
			n = AnimIds.SPRITE_115;
			break;
		case 116:
			n = AnimIds.SPRITE_116;
			break;
		case 118:
			n = AnimIds.SPRITE_118;
			break;
		case 119:
			n = AnimIds.SPRITE_119;
			break;
		case 121:
			n = AnimIds.SPRITE_121;
			break;
		case 122:
			n = AnimIds.SPRITE_122;
			break;
		case 123:
			n = AnimIds.SPRITE_123;
			break;
		case 124:
			n = AnimIds.SPRITE_124;
			break;
		case 125:
			n = AnimIds.SPRITE_125;
			break;
		case 126:
			n = AnimIds.SPRITE_126;
			break;
		case 131:
			n = AnimIds.SPRITE_131;
			break;
		case 132:
			n = AnimIds.SPRITE_132;
			break;
		case 133:
			n = AnimIds.SPRITE_133;
			break;
		case 134:
			n = AnimIds.SPRITE_134;
			break;
		case 135:
			n = AnimIds.SPRITE_135;
			break;
		case 136:
			n = AnimIds.SPRITE_136;
			break;
		case 144:
			n = AnimIds.SPRITE_144;
			break;
		case 145:
			n = AnimIds.SPRITE_145;
			break;
		case 146:
			n = AnimIds.SPRITE_146;
			break;
		case 147:
			n = AnimIds.SPRITE_147;
			break;
		case 148:
			n = AnimIds.SPRITE_148;
			break;
		case 149:
			n = AnimIds.SPRITE_149;
			break;
		case 150:
			n = AnimIds.SPRITE_150;
			break;
		case 151:
			n = AnimIds.SPRITE_151;
			break;
		case 152:
			n = AnimIds.SPRITE_152;
			break;
		case 153:
			n = AnimIds.SPRITE_153;
			break;
		case 154:
			n = AnimIds.SPRITE_154;
			break;
		case 155:
			n = AnimIds.SPRITE_155;
			break;
		case 156:
			n = AnimIds.SPRITE_156;
			break;
		case 160:
			n = AnimIds.SPRITE_160;
			break;
		case 161:
			n = AnimIds.SPRITE_161;
			break;
		case 162:
			n = AnimIds.SPRITE_162;
			break;
		case 163:
			n = AnimIds.SPRITE_163;
			break;
		case 164:
			n = AnimIds.SPRITE_164;
			break;
		case 165:
			n = AnimIds.SPRITE_165;
			break;
		case 166:
			n = AnimIds.SPRITE_166;
			break;
		case 167:
			n = AnimIds.SPRITE_167;
			break;
		case 168:
			n = AnimIds.SPRITE_168;
			break;
		case 169:
			n = AnimIds.SPRITE_169;
			break;
		case 170:
			n = AnimIds.SPRITE_170;
			break;
		case 171:
			n = AnimIds.SPRITE_171;
			break;
		case 172:
			n = AnimIds.SPRITE_172;
			break;
		case 173:
			n = AnimIds.SPRITE_173;
			break;
		case 174:
			n = AnimIds.SPRITE_174;
			break;
		case 175:
			n = AnimIds.SPRITE_175;
			break;
		case 176:
			n = AnimIds.SPRITE_176;
			break;
		case 177:
			n = AnimIds.SPRITE_177;
			break;
		case 178:
			n = AnimIds.SPRITE_178;
			break;
		case 179:
			n = AnimIds.SPRITE_179;
			break;
		case 180:
			n = AnimIds.SPRITE_180;
			break;
		case 181:
			n = AnimIds.SPRITE_181;
			break;
		case 182:
			n = AnimIds.SPRITE_182;
			break;
		case 183:
			n = AnimIds.SPRITE_183;
			break;
		case 184:
			n = AnimIds.SPRITE_184;
			break;
		case 185:
			n = AnimIds.SPRITE_185;
			break;
		case 186:
			n = AnimIds.SPRITE_186;
			break;
		case 187:
			n = AnimIds.SPRITE_187;
			break;
		case 188:
			n = AnimIds.SPRITE_188;
			break;
		case 189:
			n = AnimIds.SPRITE_189;
			break;
		case 190:
			n = AnimIds.SPRITE_190;
			break;
		case 191:
			n = AnimIds.SPRITE_191;
			break;
		case 192:
			n = AnimIds.SPRITE_192;
			break;
		case 193:
			n = AnimIds.SPRITE_193;
			break;
		case 194:
			n = AnimIds.SPRITE_194;
			break;
		case 195:
			n = AnimIds.SPRITE_195;
			break;
		case 196:
			n = AnimIds.SPRITE_196;
			break;
		case 197:
			n = AnimIds.SPRITE_197;
			break;
		case 198:
			n = AnimIds.SPRITE_198;
			break;
		case 199:
			n = AnimIds.SPRITE_199;
			break;
		case 200:
			n = AnimIds.SPRITE_200;
			break;
		case 201:
			n = AnimIds.SPRITE_201;
			break;
		case 237: case 238:
			n = AnimIds.SPRITE_36_L1;
			break;
		case 248:
			n = AnimIds.SPRITE_37_L1;
			break;
		default:
			n = -1;
			break;
		}
		return n;
	}

	public static int getRandomGoingPoint(int x_, int y_, int minCoord, int step) {
		int x = 0;
		int y = 0;
		int counter = 0;
		int res = -1;
		while( true) {
			++counter;
			// Each candidate is clamped to minCoord, then to 0, then to the map's last row or
			// column. This can land back on the start tile, which is rejected.
			x = x_ + Main.randomRemainder( step) + 1;
			if( x < minCoord) {
				x = minCoord;
			}
			if( x < 0) {
				x = 0;
			}
			y = y_ + Main.randomRemainder( step) + 1;
			if( y < minCoord) {
				y = minCoord;
			}
			if( y < 0) {
				y = 0;
			}
			if( x > (World.mapWidth - 1)) {
				x = World.mapWidth - 1;
			}
			if( y > (World.mapHeight - 1)) {
				y = World.mapHeight - 1;
			}
			if( x == x_ && y == y_) {
				continue;
			}
			// go away while pos occupied
			if( (World.tileFlags[x][y] >> 1 & 1) == 1) {
				if( counter > 50) {
					break;
				}
				continue;
			}
			// else go to this point
			res = x << 16 | y; // pack x and y into one int
			return res;
		}
		Main.logMessage("getRandomGoingPoint, counter > 50");
		return res;
	}

	public static int findNearbyPoint(Unit unit, int mode, int radius) {
		int i = 0;
		int j = 0;
		int n = 0;
		int n2 = -1;
		int[] arr = null;
		int n5 = 0;
		int n6 = 0;
		int n7 = 0;
		int n8 = 0;
		int n9 = 0;
		if( World.pointCount <= 0) {
			return -1;
		}
		// Mode 1 returns the first point in index order, not the nearest, whose x and y are each
		// within radius. Any mode other than 1 or 2 returns -1.
		if( mode == 1 && radius > 0) {
			i = 0;
			while( i < World.pointCount) {
				j = World.pointData[i << 2];
				n6 = World.pointData[(i << 2) + 1];
				if( Math.abs( unit.tileX - j) <= radius && Math.abs( unit.tileY - n6) <= radius) {
					n2 = i;
					return n2;
				}
				++i;
			}
			return -1;
		}
		if( mode == 2) {
			arr = sortPointsByDistance(unit);
			// Base chance is defense plus twice chanceBonus, scaled by unit type, plus (point
			// value - energy2) / 50. Example: defense 10 and chanceBonus 5 give 20; type 6 makes
			// it 100; a value of 300 against energy2 100 adds 4, for 104.
			n = unit.defense + World.chanceBonus * 2;
			if( unit.type == 6) {
				n *= 5;
			} else if( unit.type == 5) {
				n *= 10;
			} else if( unit.type == 3) {
				n = n >> 2;
			}
			i = 0;
			while( i < arr.length) {
				n6 = World.pointValues[arr[i]];
				// Points whose value is 0 are never chosen. A point inside attackRange on both
				// axes is taken without a roll.
				if( n6 != 0) {
					n7 = World.pointData[arr[i] << 2];
					n8 = World.pointData[(arr[i] << 2) + 1];
					if( Math.abs( unit.tileX - n7) <= unit.attackRange && Math.abs( unit.tileY - n8) <= unit.attackRange) {
						n2 = arr[i];
						return n2;
					}
					n9 = n6 - unit.energy2;
					n5 = n + n9 / 50;
					int r = Main.randomNonNegative( 100);
					if( r <= n5) {
						n2 = arr[i];
						return n2;
					}
				}
				++i;
			}
		}
		return n2;
	}

}
